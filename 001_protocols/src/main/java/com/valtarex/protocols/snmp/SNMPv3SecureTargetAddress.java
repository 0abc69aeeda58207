/*
 * Holds the SNMPv3 settings for one target on top of the plain address, and SNMPv3Provider reads
 * them to build the USM user and user target. It keeps its own version string, returned by the
 * overridden getSnmpVersion instead of the inherited field; the provider compares it to choose the
 * v3 path. getAuthID and getPrivDESID turn the authType and privDES names into SNMP4J protocol
 * OIDs unless an OID was set directly. setSecurityLevel parses a level name into SNMP4J's numeric
 * level.
 */
package com.valtarex.protocols.snmp;

import java.util.ArrayList;

import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivAES192;
import org.snmp4j.security.PrivAES256;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.smi.OID;

public class SNMPv3SecureTargetAddress extends SNMPv3TargetAddress
{
    /**
     * Numeric SNMP4J security level (1 no auth, 2 auth only, 3 auth and privacy); starts at no
     * auth and no privacy.
     */
    private int secureLevel = SecurityLevel.NOAUTH_NOPRIV;

    private String securityName;
    private String userName;

    // SNMPv3
    private String authPassword;
    private String privPassword;
    private String authType;
    private String privDES;
    private OID authId;
    private OID privDesId;

    /**
     * Kept apart from the inherited snmpVersion because getSnmpVersion returns this field; the
     * inherited value set by the superclass constructor is never returned by this class.
     */
    private String snmpVersionString;

    /**
     * Built at class load from literals through toCharArrayXor and decodeStrings; the entries are
     * default names, level names, protocol names and error text used by the methods below.
     */
    private final static String[] encodedStrings =
    {
        decodeStrings(toCharArrayXor("")),
        decodeStrings(toCharArrayXor("")),
        decodeStrings(toCharArrayXor("")),
        decodeStrings(toCharArrayXor("")),
        decodeStrings(toCharArrayXor("")),
        decodeStrings(toCharArrayXor("")), decodeStrings(toCharArrayXor("")),
        decodeStrings(toCharArrayXor("")), decodeStrings(toCharArrayXor("")),
        decodeStrings(toCharArrayXor("")), decodeStrings(toCharArrayXor(""))
    };

    /**
     * Sets only IP and OIDs; authType and the version string take table defaults, and the level
     * stays at no auth and no privacy until set.
     */
    public SNMPv3SecureTargetAddress(String ip, ArrayList<String> oid)
    {
        super(ip, oid);
        authType = encodedStrings[10];
        snmpVersionString = encodedStrings[9];
    }

    /**
     * Full constructor. authType is first set to a table default and then replaced by the
     * argument. Retries, timeout, protocol and port keep the superclass defaults.
     */
    public SNMPv3SecureTargetAddress(String ip, ArrayList<String> oid, int pduType, int secureLevel, String userName, String securityName, String authPassword, String privPassword, String authType, String privDES)
    {
        super(ip, oid);
        this.authType = encodedStrings[0];
        this.snmpVersionString = encodedStrings[1];

        this.pduType = pduType;
        this.secureLevel = secureLevel;
        this.userName = userName;
        this.securityName = securityName;
        this.authPassword = authPassword;
        this.privPassword = privPassword;
        this.authType = authType;
        this.privDES = privDES;
    }

    @Override
    public String getSnmpVersion()
    {
        return snmpVersionString;
    }

    @Override
    public void setSnmpVersion(String snmpVersion)
    {
        this.snmpVersionString = snmpVersion;
    }

    public String getAuthType()
    {
        return authType;
    }

    public String getPrivDES()
    {
        return privDES;
    }

    public void setPrivDES(String privDES)
    {
        this.privDES = privDES;
    }

    public void setAuthType(String authType)
    {
        this.authType = authType;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public int getSecureLevel()
    {
        return secureLevel;
    }

    public void setSecureLevel(int secureLevel)
    {
        this.secureLevel = secureLevel;
    }

    public String getSecurityName()
    {
        return securityName;
    }

    public void setSecurityName(String securityName)
    {
        this.securityName = securityName;
    }

    public String getAuthPassword()
    {
        return authPassword;
    }

    public void setAuthPassword(String authPassword)
    {
        this.authPassword = authPassword;
    }

    public String getPrivPassword()
    {
        return privPassword;
    }

    public void setPrivPassword(String privPassword)
    {
        this.privPassword = privPassword;
    }

    /**
     * An OID set through setAuthID wins. Otherwise authType is compared case-sensitively against
     * two table names, one giving SHA, and any other value, including null, gives MD5.
     */
    public OID getAuthID()
    {
        OID oid = null;
        if(null == authId)
        {
            if(encodedStrings[7].equals(authType))
                oid = AuthMD5.ID;
            else if(encodedStrings[6].equals(authType))
                oid = AuthSHA.ID;
            else
                oid = AuthMD5.ID;
        }
        else
            oid = authId;
        return oid;
    }

    /**
     * An OID set through setPrivDESID wins. Otherwise privDES is matched against the AES-128,
     * AES-192 and AES-256 values of SnmpPeer.enumSNMPv3PrivType, and every other value gives DES.
     */
    public OID getPrivDESID()
    {
        OID oid = null;
        if(null == privDesId)
        {
        	if (SnmpPeer.enumSNMPv3PrivType.AES_128.getValue().equals(privDES))
        		oid = PrivAES128.ID;
        	else if (SnmpPeer.enumSNMPv3PrivType.AES_192.getValue().equals(privDES))
        		oid = PrivAES192.ID;
        	else if (SnmpPeer.enumSNMPv3PrivType.AES_256.getValue().equals(privDES))
        		oid = PrivAES256.ID;
            else if (encodedStrings[8].equals(privDES))
                oid = PrivDES.ID;
            else
                oid = PrivDES.ID;
        }
        else
            oid = privDesId;
        return oid;
    }

    public void setAuthID(OID authId)
    {
        this.authId = authId;
    }

    public void setPrivDESID(OID privDesId)
    {
        this.privDesId = privDesId;
    }

    /**
     * Parses a level name case-insensitively into NOAUTH_NOPRIV, AUTH_NOPRIV or AUTH_PRIV. Any
     * other string throws UnsupportedOperationException whose message ends with the given text.
     */
    public void setSecurityLevel(String securityLevel)
    {
        if(encodedStrings[2].equalsIgnoreCase(securityLevel))
            this.secureLevel = SecurityLevel.NOAUTH_NOPRIV;
        else if(encodedStrings[3].equalsIgnoreCase(securityLevel))
            this.secureLevel = SecurityLevel.AUTH_NOPRIV;
        else if(encodedStrings[4].equalsIgnoreCase(securityLevel))
            this.secureLevel = SecurityLevel.AUTH_PRIV;
        else
            throw new UnsupportedOperationException(encodedStrings[5] + securityLevel);
    }

    /**
     * Copies the literal into a new char array. A one-character literal also has its only char
     * XORed with 29 first.
     */
    private final static char[] toCharArrayXor(String s)
    {
        char[] c = s.toCharArray();
        if(c.length == 1)
        {
            c[0] = (char) (c[0] ^ 29);
        }
        return c;
    }

    /**
     * XORs each char in place with one of five keys chosen by index modulo 5; index 6 gives 6 % 5
     * = 1 and uses 0x19. The result is interned.
     */
    private final static String decodeStrings(char[] c)
    {
        for(int i = 0; i < c.length; i++)
        {
            switch (i % 5)
            {
                case 0:
                    c[i] = (char) (c[i] ^ ((char) 0x05));
                    break;
                case 1:
                    c[i] = (char) (c[i] ^ ((char) 0x19));
                    break;
                case 2:
                    c[i] = (char) (c[i] ^ ((char) 0x6a));
                    break;
                case 3:
                    c[i] = (char) (c[i] ^ ((char) 0x68));
                    break;
                default:
                    c[i] = (char) (c[i] ^ ((char) 0x1d));
                    break;
            }
        }
        return new String(c).intern();
    }
}
