package net.percederberg.mibble.type;

/**
 * Stand-in for the MIB parser library mibble: a constraint on the values of a type.
 */
public interface Constraint
{
}
