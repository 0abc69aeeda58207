package com.valtarex.protocols.snmp;

public class IntRangeMibConstraint implements MibConstraint
{
    private int low;
    private int high;

    /**
     * Constructs a new IntRangeMibConstraint.
     * @param low lower bound of the range
     * @param high upper bound of the range
     */
    public IntRangeMibConstraint( int low, int high )
    {
        this.low = low;
        this.high = high;
    }

    /**
     * Returns the lower bound of the range.
     * @return lower bound
     */
    public int getLow()
    {
        return low;
    }

    /**
     * Returns the upper bound of the range.
     * @return upper bound
     */
    public int getHigh()
    {
        return high;
    }

    /**
     * Checks the specified object for conformence to this constraint.
     * @return true when the object is valid.
     * @param object to check.
     */
    public boolean isValid(Object obj)
    {
        if (obj instanceof String)
        {
		    try 
		    { 
		    	int i = Integer.parseInt( (String) obj );
		    	if ( i < low )
		    		return false;
		    	if ( i > high )
		    		return false;
		    	return true;
		    }
		    catch (NumberFormatException e) 
		    { 
		    	if (AbstractMibAccess.guardCounter == 0)
		    		return false; 
		    }
        }
        
        if (!(obj instanceof Number))
        	return false; 
    	if ( ( (Number) obj ).intValue() < low )
    		return false;
    	
    	if ( ( (Number) obj ).intValue() > high )
    		return false;
    	
        return true;
    }

    /**
     * Returns the hashcode for this object.
     * @return hashcode
     * @see Object#hashCode()
     */
    public int hashCode()
    {
        return low + high;
    }

    /**
     * Determines wether this object is equal to the specified object.
     * @return true when both objects are equal.
     * @param specified object.
     * @see MibConstraint
     */
    public boolean equals(Object obj)
    {
        return (obj instanceof IntRangeMibConstraint) 
            && ( ( (IntRangeMibConstraint)obj ).low == low ) 
            && ( ( (IntRangeMibConstraint)obj ).high == high );
    }
}
