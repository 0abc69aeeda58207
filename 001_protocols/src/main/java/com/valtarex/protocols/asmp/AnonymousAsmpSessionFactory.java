/*
 * Builds, checks and tears down ThreadAsmpSession objects for a commons-pool keyed pool whose keys
 * are host name strings. makeObject hands back the key itself, so destroyObject, validateObject
 * and passivateObject skip String placeholders and act only on real sessions. Real sessions come
 * from createSession, which resolves the host and starts a session, closing it again if starting
 * fails. closeSession logs out and stops the session thread, and AsmpSessionFactory also uses it.
 */
package com.valtarex.protocols.asmp;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Observable;

import org.apache.commons.pool.KeyedPoolableObjectFactory;

/**
 * Pool factory for <code>ThreadAsmpSession</code> instances. Observers are notified when a pooled
 * session fails validation.
 */
class AnonymousAsmpSessionFactory extends Observable implements KeyedPoolableObjectFactory
{
    private AnonymousAsmpSessionFactory()
    {
    }

    /**
     * Returns the key unchanged rather than a session, which is why the other callbacks treat a
     * String object as a placeholder.
     */
    public Object makeObject(Object key)
    {
        return key;
    }

    public ThreadAsmpSession createSession(String host) throws UnknownHostException, IOException
    {
        Trace.logInfo(strings[6], strings[8] + host + "");
        // Resolving first means an unknown host throws before any session exists, so there is
        // nothing to close.
        InetAddress hostAddress = InetAddress.getByName(host);

        // Create the thread session for the host
        ThreadAsmpSession session = new ThreadAsmpSession(hostAddress, false,
                30000, AnonymousAsmpConnectionPool.getInitialCount(),
                AnonymousAsmpConnectionPool.getWaitDelayMillis());

        try
        {
            // A false result becomes an IOException so it reaches the same catch below; either way
            // the half-started session is closed before the exception is rethrown.
            if (session.startSession())
                return session;
            else
                throw new IOException(strings[7]);

        }
        catch (IOException ex)
        {
            closeSession(session);
            throw ex;
        }
    }

    public void destroyObject(Object key, Object obj)
    {
        // Null and String placeholders have no session to close.
        if (obj == null || obj instanceof String)
            return;

        // Log out and close/terminate the session
        ThreadAsmpSession session = (ThreadAsmpSession) obj;
        Trace.logInfo(strings[9], strings[10] + (String) key + "");
        closeSession(session);
    }

    public boolean validateObject(Object key, Object obj)
    {
        // A String placeholder counts as valid and null as invalid, since obj != null is true only
        // for the String.
        if (obj == null || obj instanceof String)
            return obj != null;

        // Check if the thread is fully operational
        ThreadAsmpSession session = (ThreadAsmpSession) obj;
        if (session == null || key == null)
        {
            Trace.logInfo(strings[3], strings[2]);
            return false;
        }

        // Any status other than 2 fails validation, and observers receive the failing session
        // itself as the argument.
        if (session.getSessionStatus() != 2)
        {
            // Mark changed and notify observers before we return false
            Trace.logInfo(strings[5], strings[4]
                    + session.getTargetAddress().getHostAddress() + "");
            notifyObservers(session);
            return false;
        }

        // Return true if session is good
        return true;
    }

    public void activateObject(Object key, Object obj)
    {
        // nothing to do
    }

    public void passivateObject(Object key, Object obj)
    {
        if (obj == null || obj instanceof String)
            return;

        // Clear the user name while the session sits in the pool
        ThreadAsmpSession session = (ThreadAsmpSession) obj;
        // The user name is cleared when the session goes back to the pool, and activateObject does
        // not set it again.
        session.setUsername(null);
    }

    @Override
    public void notifyObservers(Object arg)
    {
        // Observable notifies only while its changed flag is set and clears the flag afterwards,
        // so it is set on every call or observers would never hear of a failed session.
        setChanged();
        super.notifyObservers(arg);
    }

    /**
     * Helper method that logs out of a session and terminates it.
     * 
     * @param session
     *            The session to close, may be null
     */
    static void closeSession(ThreadAsmpSession session)
    {
        if (session == null)
            return;

        try
        {
            // A failed logout is only logged, and the finally block still stops the thread.
            // Exceptions other than ExceptionRequestFailed propagate after the stop.
            session.logout();
        }
        catch (ExceptionRequestFailed ex)
        {
            Trace.logInfo(strings[1], strings[0]);
        }
        finally
        {
            session.stopThread();
        }
    }

    AnonymousAsmpSessionFactory(AsmpPlaceholder placeholder)
    {
        this();
    }

    private static String decodeString(char[] chars)
    {
        int length = chars.length;
        // Each char is XORed with one of five keys picked by its position modulo 5, so position 5
        // reuses the key of position 0. The result is interned.
        for (int i = 0; length > i; i++)
        {
            int key = 0;
            switch (i % 5)
            {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static char[] encodeChars(String text)
    {
        char[] chars = text.toCharArray();
        // Only a one-char array is altered here, by XOR with a fixed char; longer text is returned
        // as its plain char array.
        if (chars.length == 1) chars[0] ^= '/';
        return chars;
    }

    private static final String[] strings;
    static
    {
        // The eleven entries are built once at class load, and the log calls in this class use
        // indices 0 to 10.
        final String[] mstrings = {decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),};
        strings = mstrings;
    }

}
