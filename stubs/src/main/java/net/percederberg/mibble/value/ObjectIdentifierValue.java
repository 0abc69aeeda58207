package net.percederberg.mibble.value;

import net.percederberg.mibble.MibValue;

/**
 * Stand-in for the MIB parser library mibble: an OID value: its last number and the OID of its parent (null at the top).
 */
public class ObjectIdentifierValue extends MibValue
{
    /**
     * The parent chain holds the rest of the OID. toString gives only the last number here, unlike
     * mibble, where it gives the whole dotted OID.
     */
    private final ObjectIdentifierValue parent;
    private final int value;

    public ObjectIdentifierValue(ObjectIdentifierValue parent, int value)
    {
        super(value);
        this.parent = parent;
        this.value = value;
    }

    public ObjectIdentifierValue getParent()
    {
        return parent;
    }

    public int getValue()
    {
        return value;
    }
}
