/*
 * Carries one SNMP request and, once answered, its result. It stores the address, community,
 * timeout, retries, request type, var bind list and a request id, plus the error status, error
 * index and response flag that setResponse fills in. Ids come from a class-wide counter, so each
 * construction and each setNewVarBindList call draws a new one. getErrorStatusMessage turns the
 * stored status into text from a nine-entry array built at class initialization.
 */
package com.valtarex.protocols.snmp;

import java.net.InetAddress;

public class SnmpRequest
{
    /**
     * Shared by all instances and starts at 0, so the first request gets id 0.
     */
    private static int requestCounter = 0;

    /**
     * Synchronized so that requests built on different threads at the same time get distinct
     * values. Past Integer.MAX_VALUE the increment wraps to negative ids.
     */
    private static synchronized int nextRequestId()
    {
        return requestCounter++;
    }

    protected InetAddress m_addr;

    protected String m_szCommunity;

    protected int m_nTimeout;

    protected int m_nRetries;

    protected VarBindList m_vblist;

    protected int m_nRequestType;

    protected int m_nRequestId;

    protected int m_nErrorStatus;

    protected int m_nErrorIndex;

    protected boolean m_bResponse;

    protected String m_szUsername = null;

    private static final String[] message =
    {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    /**
     * Starts with no error, error index 0 and no response. The arguments are stored as given,
     * without checks.
     */
    public SnmpRequest(VarBindList vblist, InetAddress addr,
            String szCommunity, int nRequestType, int nTimeout, int nRetries)
    {
        m_addr = addr;
        m_vblist = vblist;
        m_szCommunity = szCommunity;
        m_nTimeout = nTimeout;
        m_nRetries = nRetries;
        m_nRequestType = nRequestType;

        m_nRequestId = nextRequestId();
        m_nErrorStatus = SnmpErrorStatus.NOERROR;
        m_nErrorIndex = 0;
        m_bResponse = false;
    }

    public int getErrorStatus()
    {
        return m_nErrorStatus;
    }

    /**
     * Statuses that point at one variable append the error index: noSuchName, badValue, readOnly,
     * genErr and any code without a case. For example, status 3 with index 2 gives message[3]
     * followed by "2". tooBig, timeout, noResource and noError add no index.
     */
    public String getErrorStatusMessage()
    {
        String errorStatusMessage;
        switch (m_nErrorStatus)
        {
            case SnmpErrorStatus.NOERROR:
                errorStatusMessage = message[8];
                break;
            case SnmpErrorStatus.TOOBIG:
                errorStatusMessage = message[0];
                break;
            case SnmpErrorStatus.NOSUCHNAME:
                errorStatusMessage = message[7] + m_nErrorIndex;
                break;
            case SnmpErrorStatus.BADVALUE:
                errorStatusMessage = message[3] + m_nErrorIndex;
                break;
            case SnmpErrorStatus.READONLY:
                errorStatusMessage = message[1] + m_nErrorIndex;
                break;
            case SnmpErrorStatus.GENERR:
                errorStatusMessage = message[5] + m_nErrorIndex;
                break;
            case SnmpErrorStatus.TIMEOUT:
                errorStatusMessage = message[2];
                break;
            case SnmpErrorStatus.NORESOURCE:
                errorStatusMessage = message[4];
                break;
            default:
                // NOACCESS has no case here, so it lands in this branch with the index appended.
                errorStatusMessage = message[6] + m_nErrorIndex;
                break;
        }
        return errorStatusMessage;
    }

    public void setErrorStatus(int sErrorStatus)
    {
        m_nErrorStatus = sErrorStatus;
    }

    public int getErrorIndex()
    {
        return m_nErrorIndex;
    }

    public void setErrorIndex(int sErrorIndex)
    {
        m_nErrorIndex = sErrorIndex;
    }

    public VarBindList getVarBindList()
    {
        return m_vblist;
    }

    public String getCommunity()
    {
        return m_szCommunity;
    }

    public InetAddress getAddress()
    {
        return m_addr;
    }

    public int getRequestId()
    {
        return m_nRequestId;
    }

    public int getRequestType()
    {
        return m_nRequestType;
    }

    public void setRequestType(int nRequestType)
    {
        m_nRequestType = nRequestType;
    }

    public int getTimeout()
    {
        return m_nTimeout;
    }

    public int getRetries()
    {
        return m_nRetries;
    }

    // Sets a new VarBindList under a new request id and clears the error and
    // response state.
    public void setNewVarBindList(VarBindList vblist)
    {
        // Each reuse consumes one more counter value, exactly as a new construction does.
        m_nRequestId = nextRequestId();
        m_nErrorStatus = SnmpErrorStatus.NOERROR;
        m_nErrorIndex = 0;
        m_bResponse = false;

        m_vblist = vblist;
    }

    /**
     * Replaces the stored var bind list with the response's list, so getVarBindList afterwards
     * returns the reply values rather than the sent list. Only this method sets the response flag
     * to true.
     */
    public void setResponse(GetResponse r)
    {
        m_nErrorStatus = r.getErrorStatus();
        m_nErrorIndex = r.getErrorIndex();
        m_vblist = r.getVarBindList();
        m_bResponse = true;
    }

    public boolean isResponseAvailable()
    {
        return m_bResponse;
    }

    public String getUsername()
    {
        return m_szUsername;
    }

    public void setUsername(String username)
    {
        m_szUsername = username;
    }

    /**
     * A one-character input is XORed with 40 here and again in decodeString.
     */
    private static char[] decodeChars(String s)
    {
        final char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= (char) 40;
        }
        return chars;
    }

    /**
     * XORs each character with a mask that cycles by i % 5 through 14, 15, 115, 47, 40, then
     * interns the result.
     */
    private static String decodeString(char[] chars)
    {
        for (int i = 0, mask = 40, len = chars.length; i < len; i++)
        {
            switch (i % 5)
            {
                case 0:
                    mask = 14;
                    break;

                case 1:
                    mask = 15;
                    break;

                case 2:
                    mask = 115;
                    break;

                case 3:
                    mask = 47;
                    break;

                default:
                    mask = 40;
                    break;
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }

}
