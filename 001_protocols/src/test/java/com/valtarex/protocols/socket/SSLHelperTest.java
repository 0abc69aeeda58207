/*
 * Tests the TLS client of SSLHelper against a one-connection echo server built with the same
 * helper, with certificates checked on both sides. Keys and certificates are made once for the
 * class. echoServer accepts one connection on its own thread, wraps it in TLS that needs a client
 * certificate, and echoes one byte. connect opens a client socket that trusts only the certificate
 * it is given. The tests cover a trusted server with a fixed cipher suite, a server whose
 * certificate is not trusted, and repeated handshakes with no timeout.
 */
package com.valtarex.protocols.socket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.valtarex.lib.security.PKIHelper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLSocket;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SSLHelperTest
{
    /**
     * This is the only suite the client offers, so a successful session must use it.
     */
    private static final String SUITE = "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256";
    private static KeyPair serverKeys, clientKeys;
    private static X509Certificate serverCert, clientCert, strangerCert;

    @BeforeAll
    static void makeKeys() throws Exception
    {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        serverKeys = generator.generateKeyPair();
        clientKeys = generator.generateKeyPair();
        serverCert = PKIHelper.generateCertificate("CN=server", serverKeys);
        clientCert = PKIHelper.generateCertificate("CN=client", clientKeys);
        // The subject is the same as the server's but the key pair is different, so trust has to
        // rest on the certificate itself and not on its name.
        strangerCert = PKIHelper.generateCertificate("CN=server", generator.generateKeyPair());
    }

    /** Server side as the ADSAP2 server makes it: TLS over an accepted socket, client authentication. */
    private static int echoServer(ServerSocket listener)
    {
        // The thread serves one connection and then ends. An IOException, such as a handshake the
        // client refuses, only ends the thread, so a failure shows on the client's side.
        new Thread(() -> {
            try (Socket plain = listener.accept();
                SSLSocket tls = (SSLSocket) SSLHelper.getSSLSocketFactory(serverKeys.getPrivate(),
                    new X509Certificate[] { serverCert }, new X509Certificate[] { clientCert })
                    .createSocket(plain, "127.0.0.1", plain.getPort(), true))
            {
                // The server requires client authentication, so the handshake fails unless the
                // client presents clientCert, the only certificate this factory trusts.
                tls.setNeedClientAuth(true);
                tls.setUseClientMode(false);
                // In JSSE the first read starts the handshake, and the one byte read is then
                // written back.
                tls.getOutputStream().write(tls.getInputStream().read());
            }
            catch (IOException e)
            {
            }
        }).start();
        // The port is returned at once, while accept waits on the thread for the client.
        return listener.getLocalPort();
    }

    private static SSLSocket connect(int port, X509Certificate trusted, int timeout) throws Exception
    {
        // The client factory holds the client key and certificate and trusts only the certificate
        // passed in as trusted.
        return SSLHelper.createSSLSocket(null, "127.0.0.1", port, timeout, new String[] { SUITE },
            SSLHelper.getSSLSocketFactory(clientKeys.getPrivate(), new X509Certificate[] { clientCert },
                new X509Certificate[] { trusted }));
    }

    @Test
    void connectsWithTrustedServer() throws Exception
    {
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            SSLSocket socket = connect(echoServer(listener), serverCert, 5000))
        {
            assertEquals(SUITE, socket.getSession().getCipherSuite());
            socket.getOutputStream().write(42);
            // The echoed byte shows that data went both ways over the negotiated session.
            assertEquals(42, socket.getInputStream().read());
        }
    }

    @Test
    void refusesUntrustedServer() throws Exception
    {
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            int port = echoServer(listener);
            // strangerCert is not the certificate the server presents, so the client refuses the
            // handshake and the connect throws.
            assertThrows(IOException.class, () -> connect(port, strangerCert, 5000));
        }
    }

    /** Timeout 0 is no limit: a completed handshake gives its socket, however late JSSE tells the listener. */
    @Test
    void completedHandshakeWithoutTimeoutGivesSocket() throws Exception
    {
        // Ten rounds, each with a new listener and timeout 0, give a late report of a completed
        // handshake more chances to show up.
        for (int i = 0; i < 10; i++)
        {
            try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
                SSLSocket socket = connect(echoServer(listener), serverCert, 0))
            {
                socket.getOutputStream().write(i);
                assertEquals(i, socket.getInputStream().read());
            }
        }
    }
}
