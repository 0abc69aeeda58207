/*
 * Holds connection settings for one session whose kind is given by the SESSION_TYPE constants. The
 * settings are address, SSL flag, user name, community or password, timeout, retries and three
 * certificate settings. Every constructor and setSessionInfoNone go through setSessionInfo, so all
 * fields are assigned together. The empty session uses type NONE, no SSL, a null address, empty
 * strings, timeout 30 and retries 3, which match the field initializers.
 */
package com.valtarex.protocols.snmp;

import java.net.InetAddress;

public class SnmpSessionInfo
{
    public static final int SESSION_TYPE_NONE = 0;

    public static final int SESSION_TYPE_SNMP = 1;

    public static final int SESSION_TYPE_ASMP = 2;

    public static final int SESSION_TYPE_AIDP = 3;

    /**
     * Package-private, so classes in this package can read and change these fields directly.
     */
    int sessionType = SESSION_TYPE_NONE;

    InetAddress address = null;

    String username = "";

    String communityPassword = "";

    int timeout = 30;

    int retries = 3;

    boolean ssl = false;

    /**
     * Public, so these three certificate fields can be changed without going through
     * setSessionInfo.
     */
    public String m_szClientCertFile = "";

    public String m_szClientFilePassphrase = "";

    public String m_szCertAuthCertFile = "";

    /**
     * Constructs a new SnmpSessionInfo class.
     */
    public SnmpSessionInfo()
    {
        // Same reset values as setSessionInfoNone.
        this.setSessionInfo(SESSION_TYPE_NONE, false, null, "", "", "", "", "",
                30, 3);
    }

    /**
     * Constructs a new SnmpSessionInfo class.
     */
    public SnmpSessionInfo(int sessionType, boolean ssl, InetAddress address,
            String username, String communityPassword, int timeout, int retries)
    {
        // Leaves the three certificate settings empty.
        this.setSessionInfo(sessionType, ssl, address, username,
                communityPassword, "", "", "", timeout, retries);
    }

    /**
     * Constructs a new SnmpSessionInfo class.
     */
    public SnmpSessionInfo(int sessionType, boolean ssl, InetAddress address,
            String username, String communityPassword, String sClientCertFile,
            String sClientFilePassphrase, String sCertAuthCertFile,
            int timeout, int retries)
    {
        this.setSessionInfo(sessionType, ssl, address, username,
                communityPassword, sClientCertFile, sClientFilePassphrase,
                sCertAuthCertFile, timeout, retries);
    }

    // Sets the SNMP settings
    public void setSessionInfo(int sessionType, boolean ssl,
            InetAddress address, String username, String communityPassword,
            String sClientCertFile, String sClientFilePassphrase,
            String sCertAuthCertFile, int timeout, int retries)
    {
        // The three certificate strings come before timeout and retries in the argument list.
        // Nothing is checked, so null strings or a negative timeout are stored as given.
        this.sessionType = sessionType;
        this.ssl = ssl;
        this.address = address;
        this.username = username;
        this.communityPassword = communityPassword;
        this.m_szClientCertFile = sClientCertFile;
        this.m_szClientFilePassphrase = sClientFilePassphrase;
        this.m_szCertAuthCertFile = sCertAuthCertFile;
        this.timeout = timeout;
        this.retries = retries;
    }

    public void setSessionInfoNone()
    {
        // Restores the same values the no-argument constructor sets, including a null address.
        this.setSessionInfo(SESSION_TYPE_NONE, false, null, "", "", "", "", "",
                30, 3);
    }

    public int getSessionType()
    {
        return sessionType;
    }

    public boolean isSSL()
    {
        return this.ssl;
    }

    /**
     * @return Returns the address.
     */
    public InetAddress getAddress()
    {
        return address;
    }

    /**
     * @return Returns the username.
     */
    public String getUsername()
    {
        return username;
    }

    /**
     * @return Returns the community.
     */
    public String getCommunityPassword()
    {
        return communityPassword;
    }

    /**
     * @return Returns the timeout.
     */
    public int getTimeout()
    {
        return timeout;
    }

    /**
     * @return Returns the retries.
     */
    public int getRetries()
    {
        return retries;
    }

    public String getClientCertFile()
    {
        return m_szClientCertFile;
    }

    public String getCertAuthCertFile()
    {
        return m_szCertAuthCertFile;
    }

    /**
     * Returns the value passed as sClientFilePassphrase.
     */
    public String getClientCertFilePassphrase()
    {
        return m_szClientFilePassphrase;
    }
}
