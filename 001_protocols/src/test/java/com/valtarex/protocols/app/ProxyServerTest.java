/*
 * Drives ProxyServer with hand-built open-tunnel requests over loopback sockets. A background
 * target server accepts any number of connections; each one sends a fixed line, echoes one byte
 * and closes. One test opens 30 tunnels in a row, each with a session from createSession, and
 * checks that the whole exchange arrives in order. The other sends malformed headers and expects a
 * failure reply followed by a close.
 */
package com.valtarex.protocols.app;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.time.Duration;

import org.junit.jupiter.api.Test;

class ProxyServerTest
{
    /**
     * The request is built by hand with the full 10-byte header: ProxyPacket.toByteArray writes the hidden
     * signature getString(9) = "", so its headers are 6 bytes and the parser takes the body length from the body.
     */
    private static byte[] openTunnelRequest(long sessionId)
    {
        // This builds 23 bytes in all. The 10-byte header is a byte, an int, the type byte and a
        // body length of 12. It is followed by an 11-byte session-id field (id byte, 2-byte length
        // 8, 8-byte long) and two closing bytes, 255 and 13.
        return ByteBuffer.allocate(23).put((byte) 1).putInt(0).put((byte) AppConstants.OPEN_TUNNEL_REQUEST).putInt(12)
            .put((byte) AppConstants.OPEN_TUNNEL_REQUEST_FIELD_SESSION_ID).putShort((short) 8).putLong(sessionId)
            .put((byte) 255).put((byte) 13).array();
    }

    /** Each tunnel's target sends "QUIT\n", echoes one byte and closes; all of it reaches the client. */
    @Test
    void tunnelRelaysBothWaysUpToTheTargetsClose() throws Exception
    {
        // A backlog of 50 lets the 30 tunnels in the loop queue up if the accept thread lags.
        try (ServerSocket target = new ServerSocket(0, 50, InetAddress.getLoopbackAddress()))
        {
            new Thread(() -> {
                // The loop ends only when accept throws, which happens once try-with-resources
                // closes the target socket after the test.
                while (true)
                {
                    try (Socket socket = target.accept())
                    {
                        socket.getOutputStream().write("QUIT\n".getBytes());
                        // write(int) sends the low byte of what read returns, so the client's 'x'
                        // comes straight back.
                        socket.getOutputStream().write(socket.getInputStream().read());
                    }
                    catch (IOException e)
                    {
                        return;
                    }
                }
            }).start();
            ProxyServer server = new ProxyServer(0);
            server.start();
            ProxyPacket reply = new ProxyPacket(AppConstants.OPEN_TUNNEL_REPLY);
            // The expected bytes are a success reply with status 0, then the target's line and the
            // echoed byte.
            reply.addField(AppConstants.OPEN_TUNNEL_REPLY_FIELD_STATUS, new byte[] { 0 });
            ByteArrayOutputStream expected = new ByteArrayOutputStream();
            expected.write(reply.toByteArray());
            expected.write("QUIT\nx".getBytes());
            assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
                for (int i = 0; i < 30; i++)
                {
                    try (Socket client = new Socket("127.0.0.1", server.getPort()))
                    {
                        // Each iteration uses a new session from createSession, so every tunnel
                        // goes through the open-tunnel path.
                        client.getOutputStream().write(openTunnelRequest(server.createSession("127.0.0.1",
                            target.getLocalPort())));
                        ByteArrayOutputStream received = new ByteArrayOutputStream();
                        // Reading everything but the last byte first makes the client wait for the
                        // reply and "QUIT\n" before it sends 'x'. The target reads 'x' only after
                        // writing its line.
                        received.write(client.getInputStream().readNBytes(expected.size() - 1));
                        client.getOutputStream().write('x');
                        // readAllBytes returns after the echoed 'x' only because the target's
                        // close ends the tunnel.
                        received.write(client.getInputStream().readAllBytes());
                        assertArrayEquals(expected.toByteArray(), received.toByteArray(), "tunnel " + i);
                    }
                }
            });
            server.stop();
        }
    }

    /** A body length with its top bit set, or a stray byte after the last field, is answered with a failure. */
    @Test
    void malformedRequestsGetAFailedReply() throws Exception
    {
        ProxyServer server = new ProxyServer(0);
        server.start();
        ProxyPacket reply = new ProxyPacket(AppConstants.OPEN_TUNNEL_REPLY);
        // Status 1 is the reply both malformed requests must get, byte for byte.
        reply.addField(AppConstants.OPEN_TUNNEL_REPLY_FIELD_STATUS, new byte[] { 1 });
        // 0x80000000 is Integer.MIN_VALUE when read as a signed int, so the length is negative.
        byte[] topBitLength = ByteBuffer.allocate(10).put((byte) 1).putInt(0)
            .put((byte) AppConstants.OPEN_TUNNEL_REQUEST).putInt(0x80000000).array();
        // This is the valid request with body length 13 and an extra byte 7 before the final 13,
        // giving 24 bytes.
        byte[] strayByte = ByteBuffer.allocate(24).put((byte) 1).putInt(0).put((byte) AppConstants.OPEN_TUNNEL_REQUEST)
            .putInt(13).put((byte) AppConstants.OPEN_TUNNEL_REQUEST_FIELD_SESSION_ID).putShort((short) 8).putLong(1)
            .put((byte) 255).put((byte) 7).put((byte) 13).array();
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
            for (byte[] request : new byte[][] { topBitLength, strayByte })
            {
                try (Socket client = new Socket("127.0.0.1", server.getPort()))
                {
                    client.getOutputStream().write(request);
                    // readAllBytes matching exactly also requires the server to close the
                    // connection after its failure reply.
                    assertArrayEquals(reply.toByteArray(), client.getInputStream().readAllBytes());
                }
            }
        });
        server.stop();
    }
}
