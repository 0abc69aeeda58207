package net.percederberg.mibble.type;

import net.percederberg.mibble.MibValue;

/**
 * Stand-in for the MIB parser library mibble: a range of allowed values.
 */
public class ValueRangeConstraint implements Constraint
{
    private final MibValue lowerBound;
    private final MibValue upperBound;

    public ValueRangeConstraint(MibValue lowerBound, MibValue upperBound)
    {
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    public MibValue getLowerBound()
    {
        return lowerBound;
    }

    public MibValue getUpperBound()
    {
        return upperBound;
    }
}
