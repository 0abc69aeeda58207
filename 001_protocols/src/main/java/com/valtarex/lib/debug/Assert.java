package com.valtarex.lib.debug;

import java.awt.EventQueue;

/**
 * Run-time checks of the library's threading rules.
 */
public final class Assert
{
    /**
     * Holds only static checks and is never instantiated.
     */
    private Assert()
    {
    }

    /**
     * Blocking network work must not run on the user interface's event dispatch thread.
     */
    public static void isNotEventDispatchThread()
    {
        // Checks the calling thread, so the check must be made on the thread that will block.
        if (EventQueue.isDispatchThread())
            throw new IllegalStateException("called on the event dispatch thread");
    }
}
