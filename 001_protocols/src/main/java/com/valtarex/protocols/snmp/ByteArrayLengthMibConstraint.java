package com.valtarex.protocols.snmp;

public class ByteArrayLengthMibConstraint implements MibConstraint
{
    private int minLength;
    private int maxLength;

    /**
     * Constructs a new ByteArrayLengthMibConstraint.
     * @param minLength minimum length
     * @param maxLength maximum length
     */
    public ByteArrayLengthMibConstraint( int minLength, int maxLength )
    {
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    /**
     * Returns the minimum length for an OctetString or ByteArray.
     * @return minumum length
     */
    public int getMinLength()
    {
        return minLength;
    }

    /**
     * Returns the maximum length for an OctetString or ByteArray.
     * @return maximum length
     */
    public int getMaxLength()
    {
        return maxLength;
    }

    /**
     * Checks the specified object for conformence to this constraint.
     * @return true when the object is valid.
     * @param object to check.
     */
    public boolean isValid(Object obj)
    {
        byte[] b = (byte[]) obj;
        return (b.length >= getMinLength() && b.length <= getMaxLength());
    }

    /**
     * Returns the hashcode for this object.
     * @return hashcode
     * @see Object#hashCode()
     */
    public int hashCode()
    {
        return minLength + maxLength;
    }

    /**
     * Determines wether this object is equal to the specified object.
     * @return true when both objects are equal.
     * @param specified object.
     * @see MibConstraint
     */
    public boolean equals(Object obj)
    {
        return (obj instanceof ByteArrayLengthMibConstraint) 
            && ( ( (ByteArrayLengthMibConstraint)obj ).minLength == minLength ) 
            && ( ( (ByteArrayLengthMibConstraint)obj ).maxLength == maxLength );
    }
}
