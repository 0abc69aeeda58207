package net.percederberg.mibble.type;

import java.util.ArrayList;

/**
 * Stand-in for the MIB parser library mibble: several alternative constraints, e.g. INTEGER (1..5 | 9).
 */
public class CompoundConstraint implements Constraint
{
    private final ArrayList<Constraint> constraints;

    public CompoundConstraint(ArrayList<Constraint> constraints)
    {
        this.constraints = constraints;
    }

    public ArrayList<Constraint> getConstraintList()
    {
        return constraints;
    }
}
