package net.percederberg.mibble;

/**
 * Stand-in for the MIB parser library mibble: a symbol that names a value (an OID or a named number), with its type.
 */
public class MibValueSymbol extends MibSymbol
{
    private final MibValue value;
    private final MibType type;

    public MibValueSymbol(String name, Mib mib, MibValue value, MibType type)
    {
        super(name, mib);
        this.value = value;
        this.type = type;
    }

    public MibValue getValue()
    {
        return value;
    }

    public MibType getType()
    {
        return type;
    }
}
