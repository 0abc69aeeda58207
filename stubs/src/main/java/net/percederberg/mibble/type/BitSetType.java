package net.percederberg.mibble.type;

import net.percederberg.mibble.MibType;

/**
 * Stand-in for the MIB parser library mibble: a BITS type.
 */
public class BitSetType extends MibType
{
}
