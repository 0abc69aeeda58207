/*
 * Checks HttpHelper.httpPing twice: once against a running loopback HTTP server, where it must be
 * true, and once against a port with no listener, where it must be false.
 */
package com.valtarex.protocols.http;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class HttpHelperTest
{
    @Test
    void pingIsTrueForListeningServerAndFalseForClosedPort() throws Exception
    {
        // Port 0 lets the system choose a free port, which is read back through getAddress() to
        // build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.start();
        try
        {
            assertTrue(HttpHelper.httpPing("http://127.0.0.1:" + server.getAddress().getPort() + "/"));
        }
        finally
        {
            server.stop(0);
        }

        // The socket is bound and then closed at once. That leaves a port that was free a moment
        // ago and now has no listener, so the ping's connect is refused.
        int closedPort;
        try (ServerSocket s = new ServerSocket(0))
        {
            closedPort = s.getLocalPort();
        }
        assertFalse(HttpHelper.httpPing("http://127.0.0.1:" + closedPort + "/"));
    }
}
