package net.percederberg.mibble;

/**
 * Stand-in for the MIB parser library mibble: a symbol that names a type, e.g. a textual convention.
 */
public class MibTypeSymbol extends MibSymbol
{
    public MibTypeSymbol(String name, Mib mib)
    {
        super(name, mib);
    }
}
