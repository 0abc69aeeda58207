package com.valtarex.lib.exceptions;

/**
 * A request could not be carried out.
 */
public class ExceptionRequestFailed extends Exception
{
    /**
     * Carries no message. Adsap2Session throws it for any reply the request rejects.
     */
    public ExceptionRequestFailed()
    {
    }
}
