package com.valtarex.protocols.snmp;

/**
 * <code>StringLengthMibConstraint</code> determines the valid length for a
 * given MIB string object.
 */
public class StringLengthMibConstraint implements MibConstraint
{

    /**
     * minimum length of string.
     */
    private int minLength;

    /**
     * maximum length of string.
     */
    private int maxLength;

    /**
     * Constructor.
     * 
     * @param minLength minimum length of String
     * @param maxLength maximum length of String
     */
    public StringLengthMibConstraint(int minLength, int maxLength)
    {
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    /**
     * @return minimum length of string
     */
    public int getMinLength()
    {
        return minLength;
    }

    /**
     * @return maximum length of string
     */
    public int getMaxLength()
    {
        return maxLength;
    }

    /**
     * check to see if a string is valid.
     * 
     * @see com.valtarex.protocols.snmp.MibConstraint#isValid(java.lang.Object)
     */
    @Override
    public boolean isValid(Object object)
    {
        return (object instanceof String)
                && ((String) object).length() >= getMinLength()
                && ((String) object).length() <= getMaxLength();
    }

    @Override
    public int hashCode()
    {
        return minLength + maxLength;
    }

    @Override
    public boolean equals(Object object)
    {
        return (object instanceof StringLengthMibConstraint)
                && ((StringLengthMibConstraint) object).minLength == this.minLength
                && ((StringLengthMibConstraint) object).maxLength == this.maxLength;
    }
}
