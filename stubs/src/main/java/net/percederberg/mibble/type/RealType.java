package net.percederberg.mibble.type;

import net.percederberg.mibble.MibType;

/**
 * Stand-in for the MIB parser library mibble: a REAL type (SMI defines none, so the loader makes none).
 */
public class RealType extends MibType
{
}
