package net.percederberg.mibble.type;

import net.percederberg.mibble.MibType;

/**
 * Stand-in for the MIB parser library mibble: an OCTET STRING type or one derived from it.
 */
public class StringType extends MibType
{
}
