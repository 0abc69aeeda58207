package com.valtarex.lib.debug;

import java.io.PrintStream;

/**
 * Trace log of the library. Nothing is written until {@link #startLogging(PrintStream)} is called.
 */
public final class Trace
{
    /**
     * Null means tracing is off. It is volatile so that a call to startLogging on one thread is
     * seen by threads that log.
     */
    private static volatile PrintStream out = null;

    private Trace()
    {
    }

    /**
     * Starts writing trace messages to the given stream, or to standard error when it is null.
     */
    public static void startLogging(PrintStream stream)
    {
        out = (stream != null) ? stream : System.err;
    }

    public static boolean isTraceEnabled()
    {
        return out != null;
    }

    public static void logFine(String source, String message)
    {
        log("FINE", source, message, null);
    }

    public static void logInfo(String source, String message)
    {
        log("INFO", source, message, null);
    }

    public static void logError(String source, String message)
    {
        log("ERROR", source, message, null);
    }

    public static void logError(String source, String message, Throwable cause)
    {
        log("ERROR", source, message, cause);
    }

    private static void log(String level, String source, String message, Throwable cause)
    {
        // The field is read once, so the null check and both writes use the same stream even if
        // startLogging runs in between.
        PrintStream stream = out;
        if (stream == null)
            return;
        stream.println(level + " " + source + " " + message);
        if (cause != null)
            cause.printStackTrace(stream);
    }
}
