/*
 * Manages one process-wide SNMP request worker. startup creates a RequestDispatcher if none
 * exists, and shutdown detaches and stops it. request hands each SnmpRequest to the current
 * worker, or marks it NORESOURCE when there is none. All state is static, and the class also keeps
 * a shared DatagramSocket and a timeout read from a system property.
 */
package com.valtarex.protocols.snmp;

import java.net.DatagramSocket;
import java.net.SocketException;

public class ThreadSnmpService
{
    public static final int MAX_DATAGRAM = 8192;

    /**
     * 161 and 162 are the standard SNMP agent and trap ports.
     */
    public static final int SNMP_REQUEST_PORT = 161;

    public static final int SNMP_TRAP_PORT = 162;

    /**
     * Must stay above timeoutMillis, because static fields initialize in text order and
     * timeoutMillis reads this value.
     */
    private static final String timeoutProperty = System
            .getProperty(decodeString(decodeChars("")));

    /**
     * Uses 1000 when the property is absent. A non-numeric value makes Long.parseLong throw during
     * class initialization.
     */
    private static final long timeoutMillis = (timeoutProperty != null) ? Long
            .parseLong(timeoutProperty)
            : 1000L;

    private static ThreadSnmpService instance = new ThreadSnmpService();

    private static RequestDispatcher worker;

    private static DatagramSocket socket;

    private ThreadSnmpService()
    {
        // nothing since this is a singleton, and functions are static
    }

    public static ThreadSnmpService getInstance()
    {
        return instance;
    }

    /**
     * Synchronized with shutdown, so a call while a worker exists changes nothing. If the
     * RequestDispatcher constructor throws SocketException, the worker stays null and the
     * exception reaches the caller.
     */
    public static synchronized void startup() throws SocketException
    {
        try
        {
            ThreadSnmpService snmpService = getInstance();
            if (snmpService.worker == null)
            {
                snmpService.worker = new RequestDispatcher(null);
            }
        }
        catch (SocketException e)
        {
            throw e;
        }
    }

    public static synchronized void shutdown()
    {
        ThreadSnmpService snmpService = getInstance();
        if (snmpService.worker != null)
        {
            RequestDispatcher workerToShutdown = snmpService.worker;
            // Cleared before stopping, so a request arriving during the wait gets NORESOURCE.
            // Exceptions from stopThreadAndWait are ignored.
            snmpService.worker = null;
            try
            {
                workerToShutdown.stopThreadAndWait(8000L);
            }
            catch (Exception e)
            {
                // just ignore it.
            }
        }
    }

    public boolean request(SnmpRequest req)
    {
        ThreadSnmpService snmpService = getInstance();
        // Read once into a local, so the null check and the call use the same worker even if
        // shutdown runs in between.
        RequestDispatcher requestDispatcher = snmpService.worker;
        if (requestDispatcher == null)
        {
            req.setErrorStatus(SnmpErrorStatus.NORESOURCE);
            return false;
        }
        else
        {
            return requestDispatcher.request(req);
        }
    }

    static DatagramSocket setSocket(DatagramSocket socket)
    {
        // Returns the socket just stored.
        return ThreadSnmpService.socket = socket;
    }

    static DatagramSocket getSocket()
    {
        return socket;
    }

    static long getTimeoutMillis()
    {
        return timeoutMillis;
    }

    /**
     * A one-character input is XORed with 108 here and again in decodeString.
     */
    private static char[] decodeChars(String s)
    {
        final char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= (char) 108;
        }
        return chars;
    }

    /**
     * XORs each character with a mask that cycles by i % 5 through 24, 93, 116, 18, 108, then
     * interns the result.
     */
    private static String decodeString(char[] chars)
    {
        for (int i = 0, mask = 108, len = chars.length; i < len; i++)
        {
            switch (i % 5)
            {
                case 0:
                    mask = 24;
                    break;

                case 1:
                    mask = 93;
                    break;

                case 2:
                    mask = 116;
                    break;

                case 3:
                    mask = 18;
                    break;

                default:
                    mask = 108;
                    break;
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }

}
