package com.valtarex.lib.exceptions;

/**
 * An argument is out of its allowed range.
 */
public class ExceptionInvalidArgument extends Exception
{
    /**
     * Checked, so every caller of BlockingQueue.remove must handle a negative timeout.
     */
    public ExceptionInvalidArgument()
    {
    }

    public ExceptionInvalidArgument(String message)
    {
        super(message);
    }
}
