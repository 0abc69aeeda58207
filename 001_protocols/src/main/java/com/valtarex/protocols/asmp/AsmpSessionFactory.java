package com.valtarex.protocols.asmp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Observable;

import org.apache.commons.pool.KeyedPoolableObjectFactory;

/**
 * Pool factory for the <code>ThreadAsmpSession</code>s of AsmpConnectionPool, keyed by <code>AsmpKey</code>: a
 * session logs in with the key's user name and password, or authenticates over SSL with the key's certificates.
 * The pool's active sessions map each session to its key; a session among its pending clears fails validation.
 * Observers are notified when a pooled session fails validation because it is no longer ready.
 */
class AsmpSessionFactory extends Observable implements KeyedPoolableObjectFactory
{
    AsmpSessionFactory(AsmpMarker marker)
    {
    }

    public Object makeObject(Object key)
    {
        return key;
    }

    public ThreadAsmpSession createSession(AsmpKey key) throws UnknownHostException, IOException
    {
        ThreadAsmpSession session = new ThreadAsmpSession(InetAddress.getByName(key.getAddress()), true, 30000,
                AsmpConnectionPool.getInitialCount(), AsmpConnectionPool.getWaitDelayMillis());
        if (key.isCertificateBased())
            session.setCertificates(key.getPrivateKey(), key.getClientCertificate(), key.getTrustedCertificate());

        try
        {
            if (!session.startSession()
                    || !(key.isCertificateBased() || session.login(key.getUsername(), key.getPassword())))
                throw new IOException(key.getAddress());
        }
        catch (IOException ex)
        {
            AnonymousAsmpSessionFactory.closeSession(session);
            throw ex;
        }

        session.setUsername(key.getUsername());
        synchronized (AsmpConnectionPool.getActiveSessions())
        {
            AsmpConnectionPool.getActiveSessions().put(session, key);
        }
        return session;
    }

    public void destroyObject(Object key, Object obj)
    {
        if (obj == null || obj instanceof AsmpKey)
            return;

        synchronized (AsmpConnectionPool.getActiveSessions())
        {
            AsmpConnectionPool.getActiveSessions().remove(obj);
            AsmpConnectionPool.getPendingClears().remove(obj);
        }
        AnonymousAsmpSessionFactory.closeSession((ThreadAsmpSession) obj);
    }

    public boolean validateObject(Object key, Object obj)
    {
        if (obj == null || obj instanceof AsmpKey)
            return obj != null;

        ThreadAsmpSession session = (ThreadAsmpSession) obj;
        synchronized (AsmpConnectionPool.getActiveSessions())
        {
            if (AsmpConnectionPool.getPendingClears().containsKey(session))
                return false;
        }

        if (session.getSessionStatus() != 2)
        {
            notifyObservers(session);
            return false;
        }
        return true;
    }

    public void activateObject(Object key, Object obj)
    {
        if (obj instanceof ThreadAsmpSession)
            ((ThreadAsmpSession) obj).setUsername(((AsmpKey) key).getUsername());
    }

    public void passivateObject(Object key, Object obj)
    {
        if (obj instanceof ThreadAsmpSession)
            ((ThreadAsmpSession) obj).setUsername(null);
    }

    @Override
    public void notifyObservers(Object arg)
    {
        setChanged();
        super.notifyObservers(arg);
    }
}
