/*
 * Holds one shared keyed pool of sessions, built when the class loads, whose limits come from
 * system properties with built-in defaults: 4 active, 1 idle, a 100 ms wait, and an eviction run
 * every 10 s that drops sessions idle for 10 min. The parent pool may hand out either a ready
 * session or a String, and borrowObject turns a String into a session through the shared factory.
 * Observers, the initial count and the wait delay are reached through static methods.
 */
package com.valtarex.protocols.asmp;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Observer;

import org.apache.commons.pool.impl.GenericKeyedObjectPool;

public class AnonymousAsmpConnectionPool extends GenericKeyedObjectPool
{
	/**
	 * Each setting is parsed once at class load, so a property value that is not a number makes
	 * parsing throw and the class fails to initialize.
	 */
	private static final int maxActive = Integer.parseInt(System.getProperty(xorToString(toXorChars("")), Integer.toString(4)));
	private static final int maxIdle = Integer.parseInt(System.getProperty(xorToString(toXorChars("")), Integer.toString(1)));
	/**
	 * The default of -1 is a negative limit, which GenericKeyedObjectPool treats as no cap on the
	 * total across all keys.
	 */
	private static final int maxTotal = Integer.parseInt(System.getProperty(xorToString(toXorChars("")), Integer.toString(-1)));
	private static final long maxWait = Long.parseLong(System.getProperty(xorToString(toXorChars("")), Long.toString(100L)));
	private static final long timeBetweenEvictionRunsMillis = Long.parseLong(System.getProperty(xorToString(toXorChars("")), Long.toString(10000L)));
	private static final long minEvictableIdleTimeMillis = Long.parseLong(System.getProperty(xorToString(toXorChars("")),	Long.toString(600000L)));
	private static final int initialCount = Integer.parseInt(System.getProperty(xorToString(toXorChars("")), Integer.toString(0)));
	private static final int waitDelayMillis = Integer.parseInt(System.getProperty(xorToString(toXorChars("")), Integer.toString(500)));
	/**
	 * This line must stay above instance, because static initializers run in text order: the
	 * constructor sets the factory after this null has been stored, and moving this line below
	 * would wipe the factory back to null.
	 */
	private static AnonymousAsmpSessionFactory sessionFactory = null;
	private static AnonymousAsmpConnectionPool instance = new AnonymousAsmpConnectionPool();

	private AnonymousAsmpConnectionPool()
	{
		sessionFactory = new AnonymousAsmpSessionFactory(null);
		setFactory(sessionFactory);
		setMaxActive(maxActive);
		setMaxIdle(maxIdle);
		setMaxTotal(maxTotal);
		setMaxWait(maxWait);
		setTestOnBorrow(true);
		setTestOnReturn(true);
		setTestWhileIdle(true);
		setTimeBetweenEvictionRunsMillis(timeBetweenEvictionRunsMillis);
		setMinEvictableIdleTimeMillis(minEvictableIdleTimeMillis);
		// When the pool is exhausted, a borrower blocks for up to maxWait milliseconds (100 by
		// default) before the parent pool gives up.
		setWhenExhaustedAction(WHEN_EXHAUSTED_BLOCK);
	}

	public static AnonymousAsmpConnectionPool getInstance()
	{
		return instance;
	}

	@Override
	public Object borrowObject(Object key) throws UnknownHostException,
			IOException, Exception
	{
		// Any failure while building a session from a String hands the slot back with
		// returnObject(key, null) and then rethrows the same exception, so the caller sees the
		// original error.
		Object session = super.borrowObject(key);
		if (session instanceof String)
		{
			try
			{
				session = sessionFactory.createSession((String) session);
			}
			catch (UnknownHostException e)
			{
				returnObject(key, null);
				throw e;
			}
			catch (IOException e)
			{
				returnObject(key, null);
				throw e;
			}
			catch (RuntimeException e)
			{
				returnObject(key, null);
				throw e;
			}
			catch (Error e)
			{
				returnObject(key, null);
				throw e;
			}
		}
		return session;
	}

	/**
	 * Observers are attached to the factory stored by the constructor, which has already run by
	 * the time any static method is called.
	 */
	public static void addObserver(Observer o)
	{
		sessionFactory.addObserver(o);
	}

	public static void deleteObserver(Observer o)
	{
		sessionFactory.deleteObserver(o);
	}

	/**
	 * Package-level accessors for two settings that this class reads but does not apply to the
	 * pool itself.
	 */
	static int getInitialCount()
	{
		return initialCount;
	}

	static int getWaitDelayMillis()
	{
		return waitDelayMillis;
	}

	// First step of decoding an obfuscated string constant.
	private static char[] toXorChars(String input)
	{
		// A one-character input has its only character XORed with 7, and input of any other length
		// is returned unchanged.
		char[] result = input.toCharArray();
		if (result.length == 1)
		{
			int i = 0;
			result[i] = (char) (result[i] ^ 7);
		}
		return result;
	}

	// Second step of decoding an obfuscated string constant.
	private static String xorToString(char[] input) {
		for (int i = 0, x = input.length; i < x; i++) {
			int mask = 0;
			switch (i % 5) {
			case 0:
				mask = 116;
				break;
			case 1:
				mask = 56;
				break;
			case 2:
				mask = 71;
				break;
			case 3:
				mask = 82;
				break;
			default:
				mask = 7;
			}
			input[i] = (char) (input[i] ^ mask);
		}
		return new String(input).intern();
	}

}
