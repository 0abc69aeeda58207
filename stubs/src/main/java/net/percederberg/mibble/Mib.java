package net.percederberg.mibble;

import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the MIB parser library mibble: one loaded MIB module with its symbols.
 */
public class Mib
{
    private final String name;
    private final List<MibSymbol> symbols;

    public Mib(String name, List<MibSymbol> symbols)
    {
        this.name = name;
        this.symbols = symbols;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Holds only the OID value symbols MibLoader gives it, unlike mibble, whose list also has the
     * MIB's type symbols.
     */
    public Collection<MibSymbol> getAllSymbols()
    {
        return symbols;
    }
}
