/*
 * Serves MIB get, get-next and set for one SnmpPeer by passing each VarBindList to SnmpHelper
 * together with that peer. Loading the class starts the shared ThreadSnmpService before any
 * instance exists.
 */
package com.valtarex.protocols.snmp;

import com.valtarex.lib.debug.Trace;

import java.net.SocketException;

public class SnmpMibAccess extends AbstractMibAccess
{
    private SnmpPeer peer;

    /**
     * Runs once when the class loads. A SocketException from startup is logged with the exception
     * and then swallowed, so the class still loads and instances can be built even though the
     * service did not start.
     */
    static
    {
        try
        {
            ThreadSnmpService.startup();
        }
        catch (SocketException ex)
        {
            Trace.logError(decodeString(decodeChars("")),
                    decodeString(decodeChars("")), ex);
        }
    }

    public SnmpMibAccess(SnmpPeer peer)
    {
        this.peer = peer;
    }

    @Override
    protected SnmpResponse get(VarBindList list)
    {
        return SnmpHelper.get(list, peer);
    }

    @Override
    protected SnmpResponse getNext(VarBindList list)
    {
        return SnmpHelper.getNext(list, peer);
    }

    @Override
    protected SnmpResponse set(VarBindList list)
    {
        return SnmpHelper.set(list, peer);
    }

    /**
     * A one-character input is XORed with 57 here and again in decodeString. Other lengths pass
     * through unchanged.
     */
    private static char[] decodeChars(String s)
    {
        final char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= (char) 57;
        }
        return chars;
    }

    /**
     * XORs each character with a mask that cycles by i % 5 through 11, 41, 18, 1, 57, then interns
     * the result.
     */
    private static String decodeString(char[] chars)
    {
        for (int i = 0, mask = 57, len = chars.length; i < len; i++)
        {
            switch (i % 5)
            {
                case 0:
                    mask = 11;
                    break;

                case 1:
                    mask = 41;
                    break;

                case 2:
                    mask = 18;
                    break;

                case 3:
                    mask = 1;
                    break;

                default:
                    mask = 57;
                    break;
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }

}
