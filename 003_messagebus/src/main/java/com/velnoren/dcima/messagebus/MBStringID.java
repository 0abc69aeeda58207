package com.velnoren.dcima.messagebus;

/**
 * Id of a localizable string, as carried on the bus.
 */
public class MBStringID
{
    private final String id;

    /**
     * Kept as given; toString returns it unchanged for the wire.
     */
    public MBStringID(String id)
    {
        this.id = id;
    }

    @Override
    public String toString()
    {
        return id;
    }
}
