package com.valtarex.lib.exceptions;

/**
 * The operation or message type is not supported.
 */
public class ExceptionNotSupported extends RuntimeException
{
    /**
     * Unchecked, so it need not be declared, though handleRequest declares it.
     */
    public ExceptionNotSupported()
    {
    }
}
