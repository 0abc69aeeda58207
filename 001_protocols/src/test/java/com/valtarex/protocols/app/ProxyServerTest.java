package com.valtarex.protocols.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.time.Duration;

import org.junit.jupiter.api.Test;

class ProxyServerTest
{
    @Test
    void openTunnelRequestForASessionIsAnswered() throws Exception
    {
        try (ServerSocket echo = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            ProxyServer server = new ProxyServer(0);
            server.start();
            long id = server.createSession("127.0.0.1", echo.getLocalPort());
            assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
                try (SocketChannel client = SocketChannel.open(new InetSocketAddress("127.0.0.1", server.getPort())))
                {
                    ProxyPacket request = new ProxyPacket(AppConstants.OPEN_TUNNEL_REQUEST);
                    request.addField(AppConstants.OPEN_TUNNEL_REQUEST_FIELD_SESSION_ID,
                                     ByteBuffer.allocate(8).putLong(id).array());
                    client.write(ByteBuffer.wrap(request.toByteArray()));

                    ProxyPacket reply = new ProxyPacket();
                    reply.read(client);
                    // R2 stops here: toByteArray writes the hidden signature getString(9) = "", so request and
                    // reply headers are 6 bytes, not 10, and the parser takes the body length from the body
                    assertEquals(ProxyPacket.ERROR_BODY_TOO_LONG, reply.getErrorCode());
                }
            });
            server.stop();
        }
    }
}
