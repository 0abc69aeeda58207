package net.percederberg.mibble.type;

import net.percederberg.mibble.MibValue;

/**
 * Stand-in for the MIB parser library mibble: a single allowed value.
 */
public class ValueConstraint implements Constraint
{
    private final MibValue value;

    public ValueConstraint(MibValue value)
    {
        this.value = value;
    }

    public MibValue getValue()
    {
        return value;
    }
}
