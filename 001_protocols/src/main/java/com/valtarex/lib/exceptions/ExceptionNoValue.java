package com.valtarex.lib.exceptions;

/**
 * No value is available, e.g. a queue stayed empty until its timeout.
 */
public class ExceptionNoValue extends Exception
{
    /**
     * Checked. BlockingQueue.remove also throws it when its wait is interrupted.
     */
    public ExceptionNoValue()
    {
    }
}
