package com.velnoren.dcima.messagebus;

/**
 * Base of every nested Response class of a request.
 */
public class MBGeneralResponse
{
    /**
     * Subclasses need a public no-argument constructor: decode creates replies through it.
     */
    public MBGeneralResponse()
    {
    }
}
