package com.velnoren.dcima.messagebus;

/**
 * The appliance answered a request with an error, or its reply could not be decoded.
 */
public class MBException extends Exception
{
    /**
     * Carries only text; callers put the cause's text into the message.
     */
    public MBException(String message)
    {
        super(message);
    }
}
