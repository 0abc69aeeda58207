package net.percederberg.mibble;

import net.percederberg.mibble.type.Constraint;

/**
 * Stand-in for the MIB parser library mibble: a type of a MIB: the named type it refers to, its constraint and its named numbers.
 * The loader sets the fields.
 */
public class MibType
{
    MibTypeSymbol referenceSymbol;
    Constraint constraint;
    MibValueSymbol[] symbols;

    public MibTypeSymbol getReferenceSymbol()
    {
        return referenceSymbol;
    }

    public Constraint getConstraint()
    {
        return constraint;
    }

    public MibValueSymbol[] getAllSymbols()
    {
        return symbols;
    }
}
