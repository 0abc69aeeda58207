/*
 * Runs IPv6ProxyServer against one-shot loopback target servers and talks to it through plain
 * client sockets. One test checks that data flows both ways and that the target's close reaches
 * the client as end of stream. Another checks that the client's half-close reaches the target. A
 * third checks that getPort returns -1 when the proxy cannot be set up.
 */
package com.valtarex.protocols.app;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import org.junit.jupiter.api.Test;

class IPv6ProxyServerTest
{
    @Test
    void relaysBothWaysAndEndsWhenTargetCloses() throws Exception
    {
        // Port 0 takes a free ephemeral port. A backlog of 1 is enough for the single connection
        // each test makes.
        try (ServerSocket target = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            // Reads exactly five bytes, writes them back, then closes through try-with-resources.
            // That close is what the proxy must pass on to the client.
            Thread echoOnce = new Thread(() -> {
                try (Socket s = target.accept())
                {
                    byte[] line = new byte[5];
                    new DataInputStream(s.getInputStream()).readFully(line);
                    s.getOutputStream().write(line);
                }
                catch (Exception e)
                {
                    // An exception here ends only this thread. The test then fails through the
                    // client's read or the preemptive timeout.
                    throw new RuntimeException(e);
                }
            });
            echoOnce.start();

            IPv6ProxyServer proxy = new IPv6ProxyServer("127.0.0.1", target.getLocalPort(), 10000);
            assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
                int port = proxy.getPort();
                try (Socket client = new Socket("127.0.0.1", port))
                {
                    OutputStream out = client.getOutputStream();
                    out.write("hello".getBytes());
                    byte[] back = new byte[5];
                    InputStream in = client.getInputStream();
                    new DataInputStream(in).readFully(back);
                    assertArrayEquals("hello".getBytes(), back);
                    // the echo server has closed: the client sees the end of the stream, not 0xFF bytes
                    assertEquals(-1, in.read());
                }
                // The listening port stays the same after a client has come and gone.
                assertEquals(port, proxy.getPort());
            });
            // The proxy is stopped inside the try so it closes before the target socket.
            proxy.stop();
        }
    }

    @Test
    void clientsEndReachesTheTarget() throws Exception
    {
        try (ServerSocket target = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            Thread answerAtEnd = new Thread(() -> {
                try (Socket s = target.accept())
                {
                    // readAllBytes returns only when the target sees end of stream, so the echo
                    // arrives only if the proxy forwards the client's half-close.
                    s.getOutputStream().write(s.getInputStream().readAllBytes());
                }
                catch (Exception e)
                {
                    throw new RuntimeException(e);
                }
            });
            answerAtEnd.start();

            IPv6ProxyServer proxy = new IPv6ProxyServer("127.0.0.1", target.getLocalPort(), 10000);
            assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
                try (Socket client = new Socket("127.0.0.1", proxy.getPort()))
                {
                    client.getOutputStream().write("hello".getBytes());
                    client.shutdownOutput();
                    // The client's readAllBytes ends only when the proxy closes its side after the
                    // target has closed.
                    assertArrayEquals("hello".getBytes(), client.getInputStream().readAllBytes());
                }
            });
            proxy.stop();
        }
    }

    @Test
    void getPortAnswersMinusOneWhenThePortCannotBeBound()
    {
        // 70000 is above the highest TCP port, 65535. The test expects getPort to return -1 within
        // five seconds rather than block.
        IPv6ProxyServer proxy = new IPv6ProxyServer("127.0.0.1", 70000, 1000);
        assertEquals(-1, assertTimeoutPreemptively(Duration.ofSeconds(5), proxy::getPort));
    }
}
