/*
 * Keeps one shared keyed pool of sessions whose limits come from system properties with defaults
 * of 4 active, 1 idle, 50 in total, a 5 s wait, eviction runs every 5 s and a 60 s idle limit, and
 * the constructor logs each setting. borrowObject turns an AsmpKey handed back by the parent pool
 * into a session through the shared factory. Two static maps are shared with the rest of the
 * package: activeSessions maps each ThreadAsmpSession to its AsmpKey, and clearByAddress copies
 * matching entries into pendingClears for that other code to act on.
 */
package com.valtarex.protocols.asmp;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observer;

import org.apache.commons.pool.impl.GenericKeyedObjectPool;

public class AsmpConnectionPool extends GenericKeyedObjectPool {
	private static final int maxActive;
	private static final int maxIdle;
	private static final int maxTotal;

	static {
		// These static blocks and the field initializers below run in text order, so every limit,
		// and logMessages, is set before instance is built at the end.
		maxActive = Integer.parseInt(System.getProperty(
				xorToString(toXorChars("")), Integer.toString(4)));
		maxIdle = Integer.parseInt(System.getProperty(
				xorToString(toXorChars("")), Integer.toString(1)));
		maxTotal = Integer.parseInt(System.getProperty(
				xorToString(toXorChars("")), Integer.toString(50)));
	}

	private static final long maxWait;

	static {
		maxWait = Long.parseLong(System.getProperty(
				xorToString(toXorChars("")),
				Long.toString(5000L)));
	}

	private static final long timeBetweenEvictionRunsMillis;

	static {
		timeBetweenEvictionRunsMillis = Long.parseLong(System.getProperty(
				xorToString(toXorChars("")),
				Long.toString(5000L)));
	}

	private static final long minEvictableIdleTimeMillis;

	static {
		minEvictableIdleTimeMillis = Long.parseLong(System.getProperty(
				xorToString(toXorChars("")),
				Long.toString(60000L)));
	}

	private static final int initialCount;

	static {
		initialCount = Integer.parseInt(System.getProperty(
				xorToString(toXorChars("")), Integer.toString(0)));
	}

	private static final int waitDelayMillis;

	static {
		waitDelayMillis = Integer.parseInt(System.getProperty(
				xorToString(toXorChars("")), Integer.toString(500)));
	}

	/**
	 * This line must stay above instance, or it would reset to null the factory that the
	 * constructor stores.
	 */
	private static AsmpSessionFactory sessionFactory = null;
	private static HashMap activeSessions = new HashMap();
	private static HashMap pendingClears = new HashMap();
	/**
	 * The twelve entries are indexed 0 to 11 by the constructor, so removing or reordering one
	 * changes which text goes with which setting.
	 */
	private static final String[] logMessages = { xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")) };
	private static AsmpConnectionPool instance = new AsmpConnectionPool();

	private AsmpConnectionPool() {
		sessionFactory = new AsmpSessionFactory(null);
		setFactory(sessionFactory);
		setMaxActive(maxActive);
		setMaxIdle(maxIdle);
		setMaxTotal(maxTotal);
		setMaxWait(maxWait);
		// Each call pairs two logMessages entries, the first as the first argument and the second
		// as a prefix for the value, and the six calls use each of the twelve indexes exactly
		// once.
		Trace.logInfo(logMessages[11], logMessages[7] + maxActive);
		Trace.logInfo(logMessages[0], logMessages[1] + maxIdle);
		Trace.logInfo(logMessages[6], logMessages[8] + maxTotal);
		Trace.logInfo(logMessages[4], logMessages[5] + maxWait);
		Trace.logInfo(logMessages[3], logMessages[9] + timeBetweenEvictionRunsMillis);
		Trace.logInfo(logMessages[10], logMessages[2] + minEvictableIdleTimeMillis);
		setTestOnBorrow(true);
		setTestOnReturn(true);
		setTestWhileIdle(true);
		setTimeBetweenEvictionRunsMillis(timeBetweenEvictionRunsMillis);
		setMinEvictableIdleTimeMillis(minEvictableIdleTimeMillis);
		setWhenExhaustedAction(WHEN_EXHAUSTED_BLOCK);
	}

	public static AsmpConnectionPool getInstance() {
		return instance;
	}

	@Override
	public Object borrowObject(Object key) throws UnknownHostException, IOException, Exception {
		// Any failure while building a session from an AsmpKey hands the slot back with
		// returnObject(key, null) and then rethrows the original exception.
		Object session = super.borrowObject(key);
		if (session instanceof AsmpKey) {
			try {
				session = sessionFactory.createSession((AsmpKey) session);
			} catch (UnknownHostException e) {
				returnObject(key, null);
				throw e;
			} catch (IOException e) {
				returnObject(key, null);
				throw e;
			} catch (RuntimeException e) {
				returnObject(key, null);
				throw e;
			} catch (Error e) {
				returnObject(key, null);
				throw e;
			}
		}
		return session;
	}

	public static void addObserver(Observer o) {
		sessionFactory.addObserver(o);
	}

	public static void deleteObserver(Observer o) {
		sessionFactory.deleteObserver(o);
	}

	public static void clearByAddress(String address) {
		// The flag is read once before locking, and when it is nonzero the loop stops after the
		// first entry whether or not that entry matched.
		int flag = ThreadAsmpSession.controlFlag;
		// pendingClears is written here while only the activeSessions lock is held.
		synchronized (activeSessions) {
			Iterator it = activeSessions.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry pair = (Map.Entry) it.next();
				ThreadAsmpSession session = (ThreadAsmpSession) pair.getKey();
				AsmpKey key = (AsmpKey) pair.getValue();
				// With the flag at 0 and two sessions whose keys share the given address, both
				// sessions end up in pendingClears, and a session already there is simply
				// overwritten with the same key.
				if (key.getAddress().equals(address)) {
					pendingClears.put(session, key);
				}
				if (flag != 0) {
					break;
				}
			}
		}
	}

	static int getInitialCount() {
		return initialCount;
	}

	static int getWaitDelayMillis() {
		return waitDelayMillis;
	}

	/**
	 * The getters return the live maps themselves, so callers that change them affect the state
	 * that clearByAddress reads and writes.
	 */
	static HashMap getActiveSessions() {
		return activeSessions;
	}

	static HashMap getPendingClears() {
		return pendingClears;
	}

	// First step of decoding an obfuscated string constant.
	private static char[] toXorChars(String input) {
		// A one-character input has its only character XORed with 0x3d, and input of any other
		// length is returned unchanged.
		char[] result = input.toCharArray();
		if (result.length == 1) {
			int i = 0;
			result[i] = (char) (result[i] ^ 0x3d);
		}
		return result;
	}

	// Second step of decoding an obfuscated string constant.
	private static String xorToString(char[] input) {
		// XORs each character in place with a key chosen by index modulo 5 (index 0 uses 108,
		// index 4 uses 61), then returns the interned String.
		for (int i = 0, x = input.length; i < x; i++) {
			int mask = 0;
			switch (i % 5) {
			case 0:
				mask = 108;
				break;
			case 1:
				mask = 121;
				break;
			case 2:
				mask = 124;
				break;
			case 3:
				mask = 68;
				break;
			default:
				mask = 61;
			}
			input[i] = (char) (input[i] ^ mask);
		}
		return new String(input).intern();
	}
}
