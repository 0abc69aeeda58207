package net.percederberg.mibble.type;

import net.percederberg.mibble.MibType;

/**
 * Stand-in for the MIB parser library mibble: a SEQUENCE type (a table row).
 */
public class SequenceType extends MibType
{
}
