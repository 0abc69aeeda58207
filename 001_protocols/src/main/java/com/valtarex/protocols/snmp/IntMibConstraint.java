package com.valtarex.protocols.snmp;

public class IntMibConstraint implements com.valtarex.protocols.snmp.MibConstraint
{
    private int value;

    /**
     * Constructs a new IntMibConstraint.
     * @param value the required value
     */
    public IntMibConstraint( int value)
    {
        this.value = value;
    }

    /**
     * Returns the value for this int.
     * @return value
     */
    public int getValue()
    {
        return value;
    }

    /**
     * Checks the specified object for conformence to this constraint.
     * @return true when the object is valid.
     * @param object to check.
     */
    public boolean isValid(Object obj)
    {
    	if ( obj instanceof String )
    	{
    		return ( obj.equals( "" + value ) );
    	}
    	else if ( obj instanceof Number )
    	{
    		return ( ( (Number) obj ).intValue() == value);
    	}
        return false;
    }

    /**
     * Returns the hashcode for this object.
     * @return hashcode
     * @see Object#hashCode()
     */
    public int hashCode()
    {
        return value;
    }

    /**
     * Determines wether this object is equal to the specified object.
     * @return true when both objects are equal.
     * @param specified object.
     * @see MibConstraint
     */
    public boolean equals(Object obj)
    {
        return (obj instanceof IntMibConstraint) && ( ( (IntMibConstraint)obj ).value == value);
    }

}
