/*
 * Checks that the IPv6Socket constructor throws an IOException when the connect to the IPv6
 * loopback is refused.
 */
package com.valtarex.protocols.socket;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

class IPv6SocketTest
{
    /** A connect that fails reaches the caller; it gets no unconnected socket. */
    @Test
    void refusedConnectThrows() throws Exception
    {
        InetAddress remote = InetAddress.getByName("::1");
        int port;
        // The listener is opened and closed at once. That frees a port on ::1 with nothing
        // listening, so the connect is refused instead of waiting out the 2000 ms timeout.
        try (ServerSocket listener = new ServerSocket(0, 1, remote))
        {
            port = listener.getLocalPort();
        }
        assertThrows(IOException.class, () -> new IPv6Socket(remote, port, 2000));
    }
}
