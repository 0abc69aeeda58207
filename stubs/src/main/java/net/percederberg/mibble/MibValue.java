package net.percederberg.mibble;

/**
 * Stand-in for the MIB parser library mibble: a value of a MIB; its text is the value itself, e.g. a number.
 */
public class MibValue
{
    private final Object value;

    public MibValue(Object value)
    {
        this.value = value;
    }

    @Override
    public String toString()
    {
        return String.valueOf(value);
    }
}
