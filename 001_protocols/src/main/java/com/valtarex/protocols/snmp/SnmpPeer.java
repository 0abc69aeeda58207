/*
 * Holds the settings for talking to one SNMP agent: address, timeout, retry count, read and write
 * communities, protocol version and SNMPv3 security fields. Defaults for timeout, retries and read
 * community come from system properties read once at class initialization, and every new instance
 * starts from them. The setters change one instance only and check nothing.
 */
package com.valtarex.protocols.snmp;

import java.net.InetAddress;

public class SnmpPeer
{
    /**
     * Read once when the class loads, with 8000 used if the property is absent. A non-numeric
     * property makes Integer.parseInt throw, which fails class initialization.
     */
    private static final int DEFAULT_TIMEOUT = Integer.parseInt(System
            .getProperty(decodeString(decodeChars("")), Integer
                    .toString(8000)));

    /**
     * Same pattern, with 2 as the default when the property is absent.
     */
    public static final int DEFAULT_RETRIES = Integer.parseInt(System
            .getProperty(decodeString(decodeChars("")),
                    Integer.toString(2)));

    /**
     * If the property is absent, the default comes from a string built by decodeString.
     */
    public static final String DEFAULT_COMMUNITY = System.getProperty(
            decodeString(decodeChars("")),
            decodeString(decodeChars("")));

    /**
     * Copied from the class defaults per instance, so later changes to one peer do not affect
     * others.
     */
    private int timeout = DEFAULT_TIMEOUT;

    private int retryCount = DEFAULT_RETRIES;

    private String community = DEFAULT_COMMUNITY;

    /**
     * While null, getWriteCommunity answers with the read community.
     */
    private String writeCommunity = null;

    private InetAddress address;

    /**
     * Starts at v1, the only constant the enum declares.
     */
    private enumSNMPversion snmpVersion = enumSNMPversion.v1;

    /**
     * This and the other v3 fields stay null until their setters are called.
     */
    private enumSNMPv3SecurityLevel v3SecurityLevel;

    private String v3UserName;

    private String v3SecurityName;

    private String v3AuthPassword;

    private String v3PrivPassword;

    private enumSNMPv3AuthType v3AuthType;

    private enumSNMPv3PrivType v3PrivType;

    /**
     * Only the address is taken. Every other setting keeps its default.
     */
    public SnmpPeer(InetAddress address)
    {
        this.address = address;
    }

    public int getTimeout()
    {
        return timeout;
    }

    public void setTimeout(int timeout)
    {
        this.timeout = timeout;
    }

    public int getRetryCount()
    {
        return retryCount;
    }

    public void setRetryCount(int retryCount)
    {
        this.retryCount = retryCount;
    }

    public String getCommunity()
    {
        return community;
    }

    public void setCommunity(String community)
    {
        this.community = community;
    }

    /**
     * Returns the read community when no write community is set, so setWriteCommunity(null) brings
     * that fallback back.
     */
    public String getWriteCommunity()
    {
        if (writeCommunity != null)
        {
            return writeCommunity;
        }

        return community;
    }

    public void setWriteCommunity(String writeCommunity)
    {
        this.writeCommunity = writeCommunity;
    }

    public InetAddress getAddress()
    {
        return address;
    }

    public void setAddress(InetAddress address)
    {
        this.address = address;
    }

    public enumSNMPv3SecurityLevel getV3SecurityLevel()
    {
        return v3SecurityLevel;
    }

    public void setV3SecurityLevel(enumSNMPv3SecurityLevel v3SecurityLevel)
    {
        this.v3SecurityLevel = v3SecurityLevel;
    }

    public String getV3UserName()
    {
        return v3UserName;
    }

    public void setV3UserName(String v3UserName)
    {
        this.v3UserName = v3UserName;
    }

    public String getV3SecurityName()
    {
        return v3SecurityName;
    }

    public void setV3SecurityName(String v3SecurityName)
    {
        this.v3SecurityName = v3SecurityName;
    }

    public String getV3AuthPassword()
    {
        return v3AuthPassword;
    }

    public void setV3AuthPassword(String v3AuthPassword)
    {
        this.v3AuthPassword = v3AuthPassword;
    }

    public String getV3PrivPassword()
    {
        return v3PrivPassword;
    }

    public void setV3PrivPassword(String v3PrivPassword)
    {
        this.v3PrivPassword = v3PrivPassword;
    }

    public enumSNMPv3AuthType getV3AuthType()
    {
        return v3AuthType;
    }

    public void setV3AuthType(enumSNMPv3AuthType v3AuthType)
    {
        this.v3AuthType = v3AuthType;
    }

    public enumSNMPversion getSnmpVersion()
    {
        return snmpVersion;
    }

    public void setSnmpVersion(enumSNMPversion configSnmpVersion)
    {
        this.snmpVersion = configSnmpVersion;
    }

    public enumSNMPv3PrivType getV3PrivType()
    {
        return v3PrivType;
    }

    public void setV3PrivType(enumSNMPv3PrivType v3PrivType)
    {
        this.v3PrivType = v3PrivType;
    }

    public enum enumSNMPversion
    {
        v1
    }

    public enum enumSNMPv3SecurityLevel
    {
    }

    public enum enumSNMPv3AuthType
    {
    }

    public enum enumSNMPv3PrivType
    {
        AES_128, AES_192, AES_256;

        /**
         * Returns the constant's own name, for example "AES_128" for AES_128.
         */
        public String getValue()
        {
            return name();
        }
    }

    /**
     * A one-character input is XORed with 48 here and again in decodeString.
     */
    private static char[] decodeChars(String s)
    {
        final char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= (char) 48;
        }
        return chars;
    }

    /**
     * XORs each character with a mask that cycles by i % 5 through 127, 123, 23, 104, 48, then
     * interns the result.
     */
    private static String decodeString(char[] chars)
    {
        for (int i = 0, mask = 48, len = chars.length; i < len; i++)
        {
            switch (i % 5)
            {
                case 0:
                    mask = 127;
                    break;

                case 1:
                    mask = 123;
                    break;

                case 2:
                    mask = 23;
                    break;

                case 3:
                    mask = 104;
                    break;

                default:
                    mask = 48;
                    break;
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }

}
