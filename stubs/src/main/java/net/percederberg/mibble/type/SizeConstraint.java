package net.percederberg.mibble.type;

import java.util.ArrayList;

/**
 * Stand-in for the MIB parser library mibble: the allowed sizes of a string, each a ValueConstraint or a ValueRangeConstraint.
 */
public class SizeConstraint implements Constraint
{
    private final ArrayList<Constraint> values;

    public SizeConstraint(ArrayList<Constraint> values)
    {
        this.values = values;
    }

    public ArrayList<Constraint> getValues()
    {
        return values;
    }
}
