/*
 * Holds one proxied session: an id, a target host and port, and an expiry time fixed one hour
 * after construction. The constructor open to other classes is package-private and needs a
 * SessionCtorTag, so only code in this package can create sessions. hostOf and portOf read the
 * fields directly.
 */
package com.valtarex.protocols.app;

public class ProxyServer$Session
{
    private long id;
    private long expiresAt;
    private String host;
    private int port;

    final ProxyServer server;

    private ProxyServer$Session( final ProxyServer server, long id, String host, int port )
    {
        this.server    = server;
        // sessions expire one hour after creation
        this.expiresAt = System.currentTimeMillis() + 60 * 60 * 1000;
        this.id        = id;
        this.host      = host;
        this.port      = port;
    }

    ProxyServer$Session( ProxyServer server, long id, String host, int port, SessionCtorTag tag )
    {
        this( server, id, host, port );
    }

    public long getId()
    {
        return id;
    }

    public int getPort()
    {
        return port;
    }

    public String getHost()
    {
        return host;
    }

    public boolean isExpired()
    {
        // A session counts as expired only once the clock has passed expiresAt; at that exact
        // millisecond it is still live.
        return expiresAt < System.currentTimeMillis();
    }

    static String hostOf( ProxyServer$Session session )
    {
        return session.host;
    }

    static int portOf( ProxyServer$Session session )
    {
        return session.port;
    }

}
