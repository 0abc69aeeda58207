package com.valtarex.protocols.socket;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Makes TLS sockets that authenticate with a given private key and certificate chain and trust a given
 * set of certificates. The socket factories are kept per key, chain and trusted set.
 */
public class SSLHelper
{
    /**
     * When set, SSHHelper reseeds its random generator from the blocking entropy source.
     */
    public static boolean enabled;

    private static final int MAX_CACHE_SIZE = 16;
    /**
     * Factories are looked up and stored only while holding this map's lock.
     */
    private static final LruCacheMap factories = new LruCacheMap(MAX_CACHE_SIZE, 0.75f, true);

    static int getMaxCacheSize()
    {
        return MAX_CACHE_SIZE;
    }

    /**
     * Returns a socket factory whose sockets offer the key and chain and trust the given certificates
     * (the platform's trusted certificates when they are null).
     */
    public static SSLSocketFactory getSSLSocketFactory(PrivateKey key, X509Certificate[] chain,
        X509Certificate[] trusted) throws IOException
    {
        // The cache is keyed by this set of the three arguments.
        KeyCertificateSet set = new KeyCertificateSet(key, chain, trusted);
        // Lookup and insert happen under one lock, so two threads asking for the same set can't
        // both build and store a factory.
        synchronized (factories)
        {
            SSLSocketFactory factory = (SSLSocketFactory) factories.get(set);
            if (factory == null)
            {
                try
                {
                    // Null trust managers make SSLContext.init use the platform's default trust.
                    TrustManager[] trust = null;
                    if (trusted != null)
                    {
                        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
                        // load(null, null) creates an empty store. A KeyStore must be loaded
                        // before entries can be set.
                        store.load(null, null);
                        for (int i = 0; i < trusted.length; i++)
                        {
                            // Aliases trusted0, trusted1 and so on differ per index, so no
                            // certificate replaces another.
                            store.setCertificateEntry("trusted" + i, trusted[i]);
                        }
                        TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                            TrustManagerFactory.getDefaultAlgorithm());
                        tmf.init(store);
                        trust = tmf.getTrustManagers();
                    }
                    SSLContext context = SSLContext.getInstance("TLS");
                    // A null SecureRandom makes the context use the platform default.
                    context.init(new KeyManager[] { new StaticKeyManager(key, chain, null) }, trust, null);
                    factory = context.getSocketFactory();
                }
                catch (GeneralSecurityException e)
                {
                    // Security failures reach callers as IOException with the cause kept, and
                    // nothing is cached.
                    throw new IOException(e);
                }
                factories.put(set, factory);
            }
            return factory;
        }
    }

    /**
     * Connects from the local address (any when null) to host:port within the timeout, layers TLS from
     * the factory over the connection with the given cipher suites and sees the handshake complete; a
     * timeout of 0 waits without limit, as the socket does.
     *
     * @throws ExceptionRequestFailed when the handshake has not completed within the timeout
     */
    public static SSLSocket createSSLSocket(InetAddress localAddress, String host, int port, int timeout,
        String[] ciphers, SSLSocketFactory factory) throws IOException, ExceptionRequestFailed
    {
        Socket socket = new Socket();
        // Port 0 lets the system choose the local port. A null address binds the wildcard address.
        socket.bind(new InetSocketAddress(localAddress, 0));
        socket.connect(new InetSocketAddress(host, port), timeout);
        // With autoClose true, closing the TLS socket also closes the plain socket beneath it.
        SSLSocket sslSocket = (SSLSocket) factory.createSocket(socket, host, port, true);
        sslSocket.setEnabledCipherSuites(ciphers);
        SSLHandshakeCompletedListener listener = new SSLHandshakeCompletedListener();
        sslSocket.addHandshakeCompletedListener(listener);

        // A timeout of 0 becomes Long.MAX_VALUE, so the timer doesn't end the wait early.
        SleepThread timer = new SleepThread(timeout == 0 ? Long.MAX_VALUE : timeout);
        // The same timeout applies to reads during the handshake. For setSoTimeout, 0 means no
        // limit.
        sslSocket.setSoTimeout(timeout);
        sslSocket.startHandshake();
        try
        {
            // JSSE tells the listener from a thread of its own
            while (!listener.isHandshakeCompleted() && timer.isAlive())
            {
                // Polls every 10 ms, so the loop ends soon after the listener's thread reports
                // completion.
                timer.join(10);
            }
        }
        catch (InterruptedException e)
        {
        }
        // The timer is interrupted in both outcomes, so it doesn't outlive the call.
        timer.interrupt();
        if (!listener.isHandshakeCompleted())
        {
            // Also closes the plain socket, since it was wrapped with autoClose.
            sslSocket.close();
            throw new ExceptionRequestFailed();
        }
        return sslSocket;
    }
}
