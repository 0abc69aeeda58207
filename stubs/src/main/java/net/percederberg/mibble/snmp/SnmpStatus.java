package net.percederberg.mibble.snmp;

/**
 * Stand-in for the MIB parser library mibble: the status of an OBJECT-TYPE.
 */
public enum SnmpStatus
{
    CURRENT, DEPRECATED, MANDATORY, OBSOLETE, OPTIONAL
}
