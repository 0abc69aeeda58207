/*
 * Tests how ThreadAsmpSession connects to the ASMP port on loopback. The first test lets a local
 * listener accept the connection and expects startSession to stop at an initializer error. The
 * second has no listener and measures the total time spent retrying the refused connect.
 */
package com.valtarex.protocols.asmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.MissingResourceException;

import org.junit.jupiter.api.Test;

class ThreadAsmpSessionTest
{
    @Test
    void sessionConnectsToTheAsmpPortAndStopsAtTheReceiversBundle() throws Exception
    {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // Binding Asmp.ASMP_PORT needs that port to be free on this host.
        try (ServerSocket appliance = new ServerSocket(Asmp.ASMP_PORT, 1, loopback))
        {
            // The 5-second accept timeout makes the test fail instead of hang if the session never
            // connects.
            appliance.setSoTimeout(5000);
            ThreadAsmpSession session = new ThreadAsmpSession(loopback, false, 5000, 0, 500);
            // starting the session stops where ThreadAsmpRx loads its ResourceBundle under a hidden name, "" (ThreadAsmpRx.java:24)
            ExceptionInInitializerError stop = assertThrows(ExceptionInInitializerError.class, session::startSession);
            assertEquals(MissingResourceException.class, stop.getCause().getClass());
            // A successful accept shows the connect happened before the initializer error.
            try (Socket accepted = appliance.accept())
            {
                assertEquals(loopback, accepted.getInetAddress());
            }
            session.stopThread();
        }
    }

    @Test
    void failedConnectIsRetriedAfterEachWait()
    {
        ThreadAsmpSession session = new ThreadAsmpSession(InetAddress.getLoopbackAddress(), false, 2000, 3, 300);
        long start = System.nanoTime();
        assertThrows(ConnectException.class, session::startSession);
        // Three waits of 300 ms give at least 900 ms, which is 900,000,000 ns.
        assertTrue(System.nanoTime() - start >= 900_000_000L);
    }
}
