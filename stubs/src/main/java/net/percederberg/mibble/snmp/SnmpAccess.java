package net.percederberg.mibble.snmp;

/**
 * Stand-in for the MIB parser library mibble: the access of an OBJECT-TYPE (others are null).
 */
public enum SnmpAccess
{
    /**
     * Has no NOT_ACCESSIBLE or ACCESSIBLE_FOR_NOTIFY constants, unlike mibble, so such access is
     * null in this stub.
     */
    READ_ONLY, READ_CREATE, READ_WRITE, WRITE_ONLY
}
