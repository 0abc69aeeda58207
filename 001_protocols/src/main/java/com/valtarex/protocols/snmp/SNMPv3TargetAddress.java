/*
 * Describes where and how to reach one SNMP agent: protocol, IP, port, version string, community,
 * the OIDs to query, PDU type, retries and timeout. SNMPv3Provider reads these through the getters
 * to build the address string, pick the target kind and fill the PDU. Every constructor first sets
 * the defaults, including 2 retries, a 4000 ms timeout and a GET PDU, and then overwrites the
 * fields it was given. SNMPv3SecureTargetAddress extends it with v3 security settings.
 */
package com.valtarex.protocols.snmp;

import java.util.ArrayList;

import org.snmp4j.PDU;

public class SNMPv3TargetAddress
{
    /**
     * Package-private, so other classes in this package can read and write these fields directly,
     * without the setters.
     */
    String protocol, ip, port, snmpVersion;
    /**
     * OID strings sent as bindings for every non-SET request. Constructors store the caller's list
     * itself, so later changes through addOid show in the caller's list and the other way round.
     */
    ArrayList<String> oid;
    String community;
    /**
     * Read by SNMPv3Provider only for v3 user targets; community targets use their own fixed
     * values.
     */
    private int retries;
    private long timeoutMs;

    /**
     * Protected so that the subclass constructor can set it directly.
     */
    protected int pduType;

    /**
     * Built at class load from literals through toCharArrayXor and decodeStrings. The entries are
     * per-constructor defaults and the labels used by toString.
     */
    private final static String[] encodedStrings =
    {
        decodeStrings(toCharArrayXor("")),
        decodeStrings(toCharArrayXor("")),
        decodeStrings(toCharArrayXor("")),
        decodeStrings(toCharArrayXor("")), decodeStrings(toCharArrayXor("")),
        decodeStrings(toCharArrayXor("")), decodeStrings(toCharArrayXor("")),
        decodeStrings(toCharArrayXor("")),
        decodeStrings(toCharArrayXor("")),
        decodeStrings(toCharArrayXor("")),
        decodeStrings(toCharArrayXor("")), decodeStrings(toCharArrayXor("")),
        decodeStrings(toCharArrayXor("")),
        decodeStrings(toCharArrayXor("")), decodeStrings(toCharArrayXor("")),
        decodeStrings(toCharArrayXor("")), decodeStrings(toCharArrayXor("")),
        decodeStrings(toCharArrayXor("")), decodeStrings(toCharArrayXor("")),
        decodeStrings(toCharArrayXor("")), decodeStrings(toCharArrayXor("")),
        decodeStrings(toCharArrayXor("")), decodeStrings(toCharArrayXor(""))
    };

    /**
     * Protocol, port, version and community come from the table. The list created below is
     * replaced by the argument, so a null oid leaves the field null and addOid then throws
     * NullPointerException.
     */
    public SNMPv3TargetAddress(String ip, ArrayList<String> oid)
    {
        this.protocol = encodedStrings[21];
        this.port = encodedStrings[20];
        this.snmpVersion = encodedStrings[19];
        this.oid = new ArrayList<String>();
        this.community = encodedStrings[22];
        retries = 2;
        timeoutMs = 4000;
        pduType = PDU.GET;
        this.ip = ip;
        this.oid = oid;
    }

    /**
     * Like the IP-only constructor, but the given protocol replaces the default; port, version and
     * community keep their table values.
     */
    public SNMPv3TargetAddress(String protocol, String ip, ArrayList<String> oid)
    {
        this.protocol = encodedStrings[12];
        this.port = encodedStrings[11];
        this.snmpVersion = encodedStrings[13];
        this.oid = new ArrayList<String>();
        this.community = encodedStrings[14];
        retries = 2;
        timeoutMs = 4000;
        pduType = PDU.GET;

        this.protocol = protocol;
        this.ip = ip;
        this.oid = oid;
    }

    /**
     * Sets protocol, IP and version from the arguments; port and community keep their table
     * defaults.
     */
    public SNMPv3TargetAddress(String protocol, String ip, String snmpVersion, ArrayList<String> oid)
    {
        this.protocol = encodedStrings[5];
        this.port = encodedStrings[4];
        this.snmpVersion = encodedStrings[6];
        this.oid = new ArrayList<String>();
        this.community = encodedStrings[3];
        retries = 2;
        timeoutMs = 4000;
        pduType = PDU.GET;

        this.protocol = protocol;
        this.ip = ip;
        this.snmpVersion = snmpVersion;
        this.oid = oid;
    }

    /**
     * Sets everything except the community, which keeps its table default.
     */
    public SNMPv3TargetAddress(String protocol, String ip, String port, String snmpVersion, ArrayList<String> oid)
    {
        this.protocol = encodedStrings[8];
        this.port = encodedStrings[9];
        this.snmpVersion = encodedStrings[7];
        this.oid = new ArrayList<String>();
        this.community = encodedStrings[10];
        retries = 2;
        timeoutMs = 4000;
        pduType = PDU.GET;

        this.protocol = protocol;
        this.ip = ip;
        this.port = port;
        this.snmpVersion = snmpVersion;
        this.oid = oid;
    }

    /**
     * Sets every addressing field, including the community used by v1 and v2c targets; retries,
     * timeout and PDU type still take the defaults.
     */
    public SNMPv3TargetAddress(String protocol, String ip, String port, String snmpVersion, ArrayList<String> oid, String community)
    {
        this.protocol = encodedStrings[15];
        this.port = encodedStrings[16];
        this.snmpVersion = encodedStrings[17];
        this.oid = new ArrayList<String>();
        this.community = encodedStrings[18];
        retries = 2;
        timeoutMs = 4000;
        pduType = PDU.GET;

        this.protocol = protocol;
        this.ip = ip;
        this.port = port;
        this.snmpVersion = snmpVersion;
        this.oid = oid;
        this.community = community;
    }

    public ArrayList<String> getOid()
    {
        return oid;
    }

    public void setOid(ArrayList<String> oid)
    {
        this.oid = oid;
    }

    /**
     * Appends to whichever list the field holds, which is the caller's list when one was passed
     * in.
     */
    public void addOid(String oid)
    {
        this.oid.add(oid);
    }

    public String getIp()
    {
        return ip;
    }

    public void setIp(String ip)
    {
        this.ip = ip;
    }

    public String getPort()
    {
        return port;
    }

    public void setPort(String port)
    {
        this.port = port;
    }

    public String getProtocol()
    {
        return protocol;
    }

    public void setProtocol(String protocol)
    {
        this.protocol = protocol;
    }

    public String getSnmpVersion()
    {
        return snmpVersion;
    }

    public void setSnmpVersion(String snmpVersion)
    {
        this.snmpVersion = snmpVersion;
    }

    public String getComunity()
    {
        return community;
    }

    public void setComunity(String community)
    {
        this.community = community;
    }

    /**
     * Prefixes protocol, IP and port each with a table label; the version, community and OIDs are
     * left out.
     */
    @Override
    public String toString()
    {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(encodedStrings[2] + this.protocol);
        strBuilder.append(encodedStrings[0] + this.ip);
        strBuilder.append(encodedStrings[1] + this.port);
        return strBuilder.toString();
    }

    public int getPduType()
    {
        return pduType;
    }

    public void setPduType(int pduType)
    {
        this.pduType = pduType;
    }

    public int getRetries()
    {
        return retries;
    }

    public void setRetries(int retries)
    {
        this.retries = retries;
    }

    public long getTimeoutMs()
    {
        return timeoutMs;
    }

    public void setTimeoutMs(long timeout)
    {
        this.timeoutMs = timeout;
    }

    /**
     * Copies the literal into a new char array. A one-character literal also has its only char
     * XORed with 86 first.
     */
    private final static char[] toCharArrayXor(String s)
    {
        char[] c = s.toCharArray();
        if(c.length == 1)
        {
            c[0] = (char) (c[0] ^ 86);
        }
        return c;
    }

    /**
     * XORs each char in place with one of five keys chosen by index modulo 5; index 8 gives 8 % 5
     * = 3 and uses 0x4a. The result is interned.
     */
    private final static String decodeStrings(char[] c)
    {
        for(int i = 0; i < c.length; i++)
        {
            switch (i % 5)
            {
                case 0:
                    c[i] = (char) (c[i] ^ ((char) 0x26));
                    break;
                case 1:
                    c[i] = (char) (c[i] ^ ((char) 0x02));
                    break;
                case 2:
                    c[i] = (char) (c[i] ^ ((char) 0x71));
                    break;
                case 3:
                    c[i] = (char) (c[i] ^ ((char) 0x4a));
                    break;
                default:
                    c[i] = (char) (c[i] ^ ((char) 0x56));
                    break;
            }
        }
        return new String(c).intern();
    }
}
