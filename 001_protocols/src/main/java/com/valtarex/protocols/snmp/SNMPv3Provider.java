/*
 * Sends one SNMP request to a single agent through SNMP4J and returns the response event.
 * sentEvent turns the target's protocol, IP and port into an address string. createSessionTarget
 * then closes any earlier session, opens a new UDP transport and Snmp instance in the shared snmp
 * field, and builds either a USM user target or a community target. sendPdu fills a PDU and sends
 * it synchronously through that same field, so it must run after createSessionTarget. disconnect
 * releases the session once the caller is done.
 */
package com.valtarex.protocols.snmp;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.TransportMapping;
import org.snmp4j.UserTarget;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SNMPv3Provider
{
    private static final OID wrongDigestsOid = new OID(SnmpConstants.usmStatsWrongDigests);
    private static final OID unknownUserNamesOid = new OID(SnmpConstants.usmStatsUnknownUserNames);
    private static final OID unsupportedSecLevelsOid = new OID(SnmpConstants.usmStatsUnsupportedSecLevels);
    /**
     * Session shared by the methods of this class: createSessionTarget replaces it on every
     * request, sendPdu sends through it, and disconnect closes it; null until the first request.
     */
    private Snmp snmp = null;
    /**
     * Held only for callers through the getter and setter; sentEvent takes its target as an
     * argument and does not read this field.
     */
    private SNMPv3TargetAddress targetAddress;
    public static final String SNMP_VERSION3 = decodeStrings(toCharArrayXor(""));
    /**
     * Built at class load by passing each literal through toCharArrayXor and then decodeStrings.
     * The indexes used below pick the version names, the default protocol and port, and the log
     * and error text.
     */
    private final static String[] encodedStrings =
    {
        decodeStrings(toCharArrayXor("")),
        decodeStrings(toCharArrayXor("")), decodeStrings(toCharArrayXor("")),
        decodeStrings(toCharArrayXor("")),
        decodeStrings(toCharArrayXor("")), decodeStrings(toCharArrayXor("")),
        decodeStrings(toCharArrayXor("")), decodeStrings(toCharArrayXor("")),
        decodeStrings(toCharArrayXor(""))
    };

    public SNMPv3TargetAddress getTargetAddress()
    {
        return targetAddress;
    }

    public void setTargetAddress(SNMPv3TargetAddress targetAddress)
    {
        this.targetAddress = targetAddress;
    }

    /**
     * Runs the full request in order (address string, fresh session and target, then the PDU send)
     * and returns SNMP4J's ResponseEvent, whose response is null when the agent does not answer in
     * time. An IOException from opening the transport or sending reaches the caller.
     */
    public ResponseEvent sentEvent(SNMPv3TargetAddress snmptargetAddress, List<VariableBinding> listVariableBinding) throws IOException
    {
        String addr = formatAddress(snmptargetAddress);

        Target targetSession = null;

        targetSession = createSessionTarget(addr, snmptargetAddress);

        return sendPdu(snmptargetAddress.getOid(), targetSession, snmptargetAddress.getPduType(), listVariableBinding);

    }

    /**
     * Each call builds a new transport and Snmp instance, so a provider serves one target at a
     * time and the previous session is no longer usable after this runs.
     */
    private Target createSessionTarget(String addr, SNMPv3TargetAddress snmptargetAddress) throws IOException
    {
        Address targetAddress = GenericAddress.parse(addr);
        Target targetSession = null;

        USM usm = null;

        TransportMapping transport = null;
        // Closes the prior Snmp before the field is overwritten; without this the old transport
        // would stay open with no reference left to close it.
        disconnect();
        transport = new DefaultUdpTransportMapping();

        snmp = new Snmp(transport);

        // When the version matches this table entry the USM path is taken, and the argument must
        // then be an SNMPv3SecureTargetAddress or the cast below throws ClassCastException. A null
        // version string throws NullPointerException here.
        if(snmptargetAddress.getSnmpVersion().equalsIgnoreCase(encodedStrings[0]))
        {
            // New USM with a freshly generated local engine ID and engine boots of 0, registered
            // with the process-wide SecurityModels instance so the Snmp session can process v3
            // messages.
            usm = new USM(SecurityProtocols.getInstance(), new OctetString(MPv3.createLocalEngineID()), 0);
            SecurityModels.getInstance().addSecurityModel(usm);
            SNMPv3SecureTargetAddress secureSNMP = (SNMPv3SecureTargetAddress) snmptargetAddress;
            UsmUser usmUser = createUsmUser(secureSNMP);
            usm.addUser(new OctetString(secureSNMP.getUserName()), usmUser);
            targetSession = createUserTarget(targetAddress, secureSNMP);
        }
        else
            targetSession = createCommunityTarget(targetAddress, snmptargetAddress.getSnmpVersion(), snmptargetAddress.getComunity());

        // Starts listening on the UDP transport so that responses to the PDU sent later can be
        // received.
        transport.listen();
        return targetSession;
    }

    /**
     * Maps the numeric security level to a UsmUser: 1 gives a user with no authentication or
     * privacy, 2 adds the authentication protocol and password, and any other value, including 3,
     * also adds the privacy protocol and password.
     */
    private UsmUser createUsmUser(SNMPv3SecureTargetAddress secureSNMP)
    {
        UsmUser usmUser = null;
        if(1 == secureSNMP.getSecureLevel())
            usmUser = new UsmUser(new OctetString(secureSNMP.getSecurityName()), null, null, null, null);
        else if(2 == secureSNMP.getSecureLevel())
            usmUser = new UsmUser(new OctetString(secureSNMP.getSecurityName()), secureSNMP.getAuthID(), new OctetString(secureSNMP.getAuthPassword()), null, null);
        else
            usmUser = new UsmUser(new OctetString(secureSNMP.getSecurityName()), secureSNMP.getAuthID(), new OctetString(secureSNMP.getAuthPassword()), secureSNMP.getPrivDESID(), new OctetString(
                secureSNMP.getPrivPassword()));
        return usmUser;
    }

    /**
     * Does nothing before the first request. A close failure is logged rather than thrown, so
     * callers can always call this.
     */
    public void disconnect()
    {
        try
        {
            if(null == snmp)
                return;
            snmp.close();
        }
        catch(IOException ioe)
        {
            Trace.logError(encodedStrings[6], ioe.getMessage());
        }
    }

    /**
     * Joins protocol, IP and port, falling back to table defaults when protocol or port is null or
     * empty. For example, a target with only an IP set takes both the default protocol and the
     * default port.
     */
    private String formatAddress(SNMPv3TargetAddress snmptarget)
    {
        StringBuilder address = null;

        String protocol = "";
        String port = "";

        if((null != snmptarget.getProtocol()) && !"".equals(snmptarget.getProtocol()))
            protocol = snmptarget.getProtocol();
        else
            protocol = encodedStrings[8];

        if((null != snmptarget.getPort()) && !"".equals(snmptarget.getPort()))
            port = snmptarget.getPort();
        else
            port = encodedStrings[7];

        address = new StringBuilder().append(protocol).append("").append(snmptarget.getIp()).append("").append(port);
        return address.toString();
    }

    /**
     * Returns null without sending when there is no target. For a SET the caller's bindings, with
     * their values, are sent. Every other PDU type sends one binding per OID string from the
     * address, each with no value.
     */
    private ResponseEvent sendPdu(ArrayList<String> oid, Target target, int pduType, List<VariableBinding> listVariableBinding) throws IOException
    {
        if(null == target)
            return null;

        PDU pdu = null;
        ResponseEvent event = null;

        // Version 3 targets need a ScopedPDU so that the context fields of a v3 message can be
        // carried; v1 and v2c use a plain PDU.
        if(SnmpConstants.version3 == target.getVersion())
            pdu = new ScopedPDU();
        else
            pdu = new PDU();

        pdu.setType(pduType);

        if(pduType == PDU.SET)
        {
            pdu.addAll(listVariableBinding);
        }
        else
        {
            for(String s : oid)
                pdu.add(new VariableBinding(new OID(s)));
        }

        // Synchronous send: blocks until a response arrives or the target's retries and timeout
        // are used up.
        event = snmp.send(pdu, target);

        return event;
    }

    /**
     * Community targets always get 2 retries and a 2000 ms timeout; the retries and timeout stored
     * on the address are not read here.
     */
    private CommunityTarget createCommunityTarget(Address targetAddress, String snmpVersion, String comunity)
    {
        CommunityTarget target = new CommunityTarget();
        target.setCommunity(new OctetString(comunity));
        target.setAddress(targetAddress);
        target.setRetries(2);
        target.setTimeout(2000);
        int compatibleVersion = 0;

        // Case-insensitive match: one table entry selects version1 and three others all select
        // version2c. Any other string throws UnsupportedOperationException whose message ends with
        // the given version.
        if(snmpVersion.equalsIgnoreCase(encodedStrings[5]))
            compatibleVersion = SnmpConstants.version1;
        else if(snmpVersion.equalsIgnoreCase(encodedStrings[1]))
            compatibleVersion = SnmpConstants.version2c;
        else if(snmpVersion.equalsIgnoreCase(encodedStrings[2]))
            compatibleVersion = SnmpConstants.version2c;
        else if(snmpVersion.equalsIgnoreCase(encodedStrings[4]))
            compatibleVersion = SnmpConstants.version2c;
        else
            throw new UnsupportedOperationException(encodedStrings[3] + snmpVersion);

        target.setVersion(compatibleVersion);

        return target;
    }

    /**
     * The numeric security level is passed straight to the target and must match the level of the
     * user created in createUsmUser. Retries and timeout come from the address, so their defaults
     * of 2 and 4000 ms apply unless changed.
     */
    private Target createUserTarget(Address targetAddress, SNMPv3SecureTargetAddress secureUserTarget)
    {
        UserTarget session = new UserTarget();
        session.setVersion(SnmpConstants.version3);
        session.setSecurityLevel(secureUserTarget.getSecureLevel());
        session.setSecurityName(new OctetString(secureUserTarget.getSecurityName()));
        session.setRetries(secureUserTarget.getRetries());
        session.setTimeout(secureUserTarget.getTimeoutMs());
        session.setAddress(targetAddress);
        return session;
    }

    /**
     * Copies the literal into a new char array. A one-character literal also has its only char
     * XORed with 64 before decoding; longer literals are returned unchanged.
     */
    private final static char[] toCharArrayXor(String s)
    {
        char[] c = s.toCharArray();
        if(c.length == 1)
        {
            c[0] = (char) (c[0] ^ 64);
        }
        return c;
    }

    /**
     * XORs each char in place with one of five fixed keys chosen by its index modulo 5. Index 7,
     * for example, gives 7 % 5 = 2 and uses the key of case 2. The result is interned, so equal
     * strings share one instance.
     */
    private final static String decodeStrings(char[] c)
    {
        for(int i = 0; i < c.length; i++)
        {
            switch (i % 5)
            {
                case 0:
                    c[i] = (char) (c[i] ^ ((char) 0x11));
                    break;
                case 1:
                    c[i] = (char) (c[i] ^ ((char) 0x26));
                    break;
                case 2:
                    c[i] = (char) (c[i] ^ ((char) 0x7c));
                    break;
                case 3:
                    c[i] = (char) (c[i] ^ ((char) 0x7c));
                    break;
                default:
                    c[i] = (char) (c[i] ^ ((char) 0x40));
                    break;
            }
        }
        return new String(c).intern();
    }
}
