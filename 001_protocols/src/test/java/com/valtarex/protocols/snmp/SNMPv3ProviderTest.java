/*
 * Checks that SNMPv3Provider.disconnect closes the UDP transports that sentEvent opened. After the
 * disconnect it looks for snmp4j's listen threads, and any that are still running count as open
 * transports.
 */
package com.valtarex.protocols.snmp;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.snmp4j.PDU;

class SNMPv3ProviderTest
{
    /** snmp4j names the listen thread of each UDP transport it opens so. */
    private static boolean transportListening() throws InterruptedException
    {
        // Each listen thread is given up to a second to end. A transport that was closed just
        // before the check then has time to stop and is not counted.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().startsWith("DefaultUDPTransportMapping"))
                thread.join(1000);
        // True only if such a thread is still running after the waits.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(
                thread -> thread.getName().startsWith("DefaultUDPTransportMapping"));
    }

    @Test
    void disconnectClosesEverySessionTheProviderOpened() throws Exception
    {
        SNMPv3Provider provider = new SNMPv3Provider();
        SNMPv3SecureTargetAddress target = new SNMPv3SecureTargetAddress("127.0.0.1",
                new ArrayList<>(List.of("1.3.6.1.2.1.1.1.0")), PDU.GET, 1, "user", "user", null, null, null, null);
        // With no retries and a 100 ms timeout, each send ends quickly.
        target.setRetries(0);
        target.setTimeoutMs(100);
        // Sending twice checks that disconnect covers every send, not only the last one.
        for (int i = 0; i < 2; i++)
        {
            try
            {
                provider.sentEvent(target, List.of());
            }
            catch (NullPointerException e)
            {
                // the send stops at the hidden address separators (SNMPv3Provider.formatAddress); the session is open
            }
        }
        provider.disconnect();
        assertFalse(transportListening());
    }
}
