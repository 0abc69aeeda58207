package net.percederberg.mibble.type;

import net.percederberg.mibble.MibType;

/**
 * Stand-in for the MIB parser library mibble: a SEQUENCE OF type (a table).
 */
public class SequenceOfType extends MibType
{
}
