package net.percederberg.mibble;

/**
 * Stand-in for the MIB parser library mibble: a named symbol of a MIB.
 */
public class MibSymbol
{
    private final String name;
    private final Mib mib;

    public MibSymbol(String name, Mib mib)
    {
        this.name = name;
        this.mib = mib;
    }

    public String getName()
    {
        return name;
    }

    public Mib getMib()
    {
        return mib;
    }
}
