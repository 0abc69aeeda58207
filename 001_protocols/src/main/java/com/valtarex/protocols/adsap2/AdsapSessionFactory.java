package com.valtarex.protocols.adsap2;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Observable;

import org.apache.commons.pool.KeyedPoolableObjectFactory;

/**
 * Pool factory for <code>Adsap2Client</code> sessions. The pool makes the key itself, which
 * <code>Adsap2ConnectionPool.borrowObject</code> turns into a session through createSession.
 * Observers are notified when a pooled client fails validation.
 */
class AdsapSessionFactory extends Observable implements KeyedPoolableObjectFactory
{
    AdsapSessionFactory(MessageFieldStub stub)
    {
    }

    public Object makeObject(Object key)
    {
        // The pool's object is the key itself; createSession makes the real client.
        return key;
    }

    /**
     * Opens a client session to the key's address and records it under the key.
     */
    public Adsap2Client createSession(Adsap2Key key)
            throws UnknownHostException, IOException, ExceptionRequestFailed
    {
        Adsap2Client client = new Adsap2Client(InetAddress.getByName(key.getAddress()),
                key.getPrivateKey(), key.getClientCertificateChain(), key.getTrustedCertificateChain());
        // The session is established before the client is recorded, so a failure leaves no entry
        // in clientKeys.
        client.establishSession();
        HashMap clientKeys = Adsap2ConnectionPool.getClientKeys();
        // clientKeys is shared with the pool. It is locked for every access here, and the stale
        // map is read and changed under the same lock.
        synchronized (clientKeys)
        {
            clientKeys.put(client, key);
        }
        return client;
    }

    public void destroyObject(Object key, Object obj)
    {
        // A key returned by makeObject has no session to close.
        if (!(obj instanceof Adsap2Client))
            return;

        Adsap2Client client = (Adsap2Client) obj;
        HashMap clientKeys = Adsap2ConnectionPool.getClientKeys();
        synchronized (clientKeys)
        {
            clientKeys.remove(client);
            Adsap2ConnectionPool.getStaleClientKeys().remove(client);
        }
        // The map entries are removed first, so the client is gone from both maps even if
        // stopSession throws.
        try
        {
            client.stopSession();
        }
        catch (Exception e)
        {
            // the session is gone either way
        }
    }

    public boolean validateObject(Object key, Object obj)
    {
        // A non-client object, such as a key from makeObject, stays valid unless it is null.
        if (!(obj instanceof Adsap2Client))
            return obj != null;

        // a client marked stale or no longer connected is dropped from the pool
        Adsap2Client client = (Adsap2Client) obj;
        boolean stale;
        synchronized (Adsap2ConnectionPool.getClientKeys())
        {
            stale = Adsap2ConnectionPool.getStaleClientKeys().containsKey(client);
        }
        if (stale || !client.isSessionActive())
        {
            // Observers are told about the client before false is returned.
            notifyObservers(client);
            return false;
        }
        return true;
    }

    public void activateObject(Object key, Object obj)
    {
        // nothing to do
    }

    public void passivateObject(Object key, Object obj)
    {
        // nothing to do
    }

    @Override
    public void notifyObservers(Object arg)
    {
        // Observable notifies only after setChanged, so every call here reaches the observers.
        setChanged();
        super.notifyObservers(arg);
    }
}
