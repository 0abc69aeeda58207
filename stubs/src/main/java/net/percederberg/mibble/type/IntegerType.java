package net.percederberg.mibble.type;

import net.percederberg.mibble.MibType;

/**
 * Stand-in for the MIB parser library mibble: an INTEGER type or one derived from it (Integer32, counters, enumerations).
 */
public class IntegerType extends MibType
{
}
