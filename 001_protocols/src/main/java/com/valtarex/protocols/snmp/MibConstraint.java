package com.valtarex.protocols.snmp;

/**
 * A rule of a MIB on the values of an object, such as a range or a size.
 */
public interface MibConstraint
{
    /**
     * Returns whether the object meets this rule.
     */
    boolean isValid(Object object);
}
