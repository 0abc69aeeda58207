/*
 * Keeps one process-wide keyed pool of ADSAP2 sessions, configured once from system properties
 * when the class loads. Borrowers pass a key to borrowObject; when the pool hands back an
 * Adsap2Key instead of a session, the shared session factory turns it into a live session. The
 * same factory also holds observers. Two static maps pair Adsap2Client objects with their
 * Adsap2Key, so clearByAddress can mark every client of one address as stale for package code that
 * reads the maps.
 */
package com.valtarex.protocols.adsap2;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observer;

import org.apache.commons.pool.impl.GenericKeyedObjectPool;

public class Adsap2ConnectionPool extends GenericKeyedObjectPool
{
	// Names of the system properties holding the pool configuration
	private static final String SYSTEM_MAXACTIVE = 
		decodeString(toXorChars(""));
	private static final String SYSTEM_MAXIDLE = 
		decodeString(toXorChars(""));
	private static final String SYSTEM_MAXTOTAL = 
		decodeString(toXorChars(""));
	private static final String SYSTEM_MAXWAITMILLIS = 
		decodeString(toXorChars(""));
	private static final String SYSTEM_TIMEBETWEENEVICTIONRUNSMILLIS = 
		decodeString(toXorChars(""));
	private static final String SYSTEM_MINEVICTABLEIDLETIMEMILLIS = 
		decodeString(toXorChars(""));
	private static final String SYSTEM_MINIDLE = 
		decodeString(toXorChars(""));
	private static final String SYSTEM_RETRYDELAYMILLIS = 
		decodeString(toXorChars(""));

	/**
	 * Each limit is read once at class load; a property that is not a valid number makes parseInt
	 * throw and class initialization fail.
	 */
	private static final int maxActive = Integer.parseInt(System.getProperty(
		SYSTEM_MAXACTIVE, Integer.toString(4)));
	
	private static final int maxIdle = Integer.parseInt(System.getProperty(
		SYSTEM_MAXIDLE, Integer.toString(1)));
	
	/**
	 * A negative total, the default -1, means commons-pool puts no overall cap on objects across
	 * all keys.
	 */
	private static final int maxTotal = Integer.parseInt(System.getProperty(
		SYSTEM_MAXTOTAL, Integer.toString(-1)));
	
	private static final long maxWaitMillis = Long.parseLong(System.getProperty(
		SYSTEM_MAXWAITMILLIS, Long.toString(100L)));
	
	private static final long timeBetweenEvictionRunsMillis = Long.parseLong(System.getProperty(
		SYSTEM_TIMEBETWEENEVICTIONRUNSMILLIS, Long.toString(10000L)));
	
	private static final long minEvictableIdleTimeMillis = Long.parseLong(System.getProperty(
		SYSTEM_MINEVICTABLEIDLETIMEMILLIS, Long.toString(600000L)));
	
	private static final int minIdle = Integer.parseInt(System.getProperty(
		SYSTEM_MINIDLE, Integer.toString(0)));
	
	private static final int retryDelayMillis = Integer.parseInt(System.getProperty(
		SYSTEM_RETRYDELAYMILLIS, Integer.toString(500)));

	private static AdsapSessionFactory sessionFactory = null;
	private static HashMap clientKeys = new HashMap();
	private static HashMap staleClientKeys = new HashMap();
	/**
	 * Static initializers run in textual order, so this instance is built after every limit above
	 * and both maps exist; the constructor then assigns the static sessionFactory that addObserver
	 * and deleteObserver use.
	 */
	private static Adsap2ConnectionPool sharedInstance = 
		new Adsap2ConnectionPool();

	private Adsap2ConnectionPool()
	{
		// Create session factory
		sessionFactory = new AdsapSessionFactory(null);

		// Configure the object pool from the system properties
		setFactory(sessionFactory);
		setMaxActive(maxActive);
		setMaxIdle(maxIdle);
		setMaxTotal(maxTotal);
		setMinIdle(minIdle);
		setMaxWait(maxWaitMillis);
		// With all three tests on, the factory validates a session when it is borrowed, when it is
		// returned and during each eviction run.
		setTestOnBorrow(true);
		setTestOnReturn(true);
		setTestWhileIdle(true);
		setTimeBetweenEvictionRunsMillis(timeBetweenEvictionRunsMillis);
		setMinEvictableIdleTimeMillis(minEvictableIdleTimeMillis);
		// Blocking applies only up to maxWait: with the defaults of 4 active per key and 100 ms, a
		// fifth borrower for one key waits 100 ms and then the pool throws.
		setWhenExhaustedAction(GenericKeyedObjectPool.WHEN_EXHAUSTED_BLOCK);
	}

	public static Adsap2ConnectionPool getInstance()
	{
		return sharedInstance;
	}

	/**
	 * Fetches new connection as necessary
	 * 
	 * @param key (Adsap2Key)
	 * @return Borrowed object; a newly created session when the pool
	 *         returned an Adsap2Key
	 * @throws IOException
	 * @throws UnknownHostException
	 */
	@Override
	public Object borrowObject(Object key)
		throws UnknownHostException, IOException, ExceptionRequestFailed, Exception
	{
		Object obj = super.borrowObject(key);

		// If an adsap key was provided, create a new session.
		if (obj instanceof Adsap2Key)
		{
			// The flag stays true if createSession throws, so the finally block gives the slot
			// back under the same key before the exception propagates; on success the new session
			// is returned to the caller.
			boolean borrowFailed = true;
			try
			{
				obj = sessionFactory.createSession((Adsap2Key)obj);
				borrowFailed = false;
			}
			finally
			{
				if (borrowFailed)
				{
					this.returnObject(key, null);
				}
			}
		}
		return obj;
	}

	public static void addObserver(Observer o)
	{
		sessionFactory.addObserver(o);
	}

	public static void deleteObserver(Observer o)
	{
		sessionFactory.deleteObserver(o);
	}

	/**
	 * Marks every client connected to the given address as stale.
	 */
	public static void clearByAddress(String address)
	{
		synchronized (clientKeys)
		{
			Iterator it = clientKeys.entrySet().iterator();
			while (it.hasNext())
			{
				Map.Entry mEntry = (Map.Entry)it.next();
				Adsap2Client adsapClient = (Adsap2Client)mEntry.getKey();
				Adsap2Key adsapKey = (Adsap2Key) mEntry.getValue();

				// Entries are copied into staleClientKeys but left in clientKeys; a client already
				// marked is simply overwritten with the same key.
				if (adsapKey.getAddress().equals(address))
					staleClientKeys.put(adsapClient, adsapKey);
			}
		}
	}

	static HashMap getClientKeys()
	{
		return clientKeys;
	}

	static HashMap getStaleClientKeys()
	{
		return staleClientKeys;
	}

	private static char[] toXorChars(String inputString)
	{
		char[] encodedChar = inputString.toCharArray();
		// Only single-character input is masked here; longer input passes through unchanged to
		// decodeString.
		if (encodedChar.length == 1)
		{
			encodedChar[0] ^= 0x17;
		}
		return encodedChar;
	}
	
	private static String decodeString(char[] inputChars)
	{
		char[] xorChar = inputChars;
		// Each character is XORed with a mask picked by its position modulo 5, and the result is
		// interned.
		for (int i = 0, len = xorChar.length; i < len; i++)
		{
			switch (i % 5)
			{
				case 0:
					xorChar[i] ^= 0xf;
					break;
				case 1:
					xorChar[i] ^= 0x38;
					break;
				case 2:
					xorChar[i] ^= 0x7b;
					break;
				case 3:
					xorChar[i] ^= 0x4c;
					break;
			    default:
			    	xorChar[i] ^= 0x17;
				    break;
			}
		}
		return new String(xorChar).intern();
	}
}
