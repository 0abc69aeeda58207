package com.valtarex.lib.util;

/**
 * A thread that runs {@link #performTask()} again and again, sleeping the interval between two runs,
 * until {@link #stopThread()} is called; then it runs {@link #cleanup()}. It is started with start().
 */
public abstract class ThreadContinuous extends Thread
{
    private final long interval;
    /**
     * Volatile, so a stopThread call from another thread is seen by the loop.
     */
    private volatile boolean running = true;

    protected ThreadContinuous(long interval)
    {
        this.interval = interval;
    }

    protected abstract void performTask();

    protected void cleanup()
    {
    }

    @Override
    public void run()
    {
        try
        {
            while (running)
            {
                performTask();
                // Rechecked so that a stop during performTask skips the sleep. An interval of 0 or
                // less runs the tasks back to back.
                if (running && interval > 0)
                    Thread.sleep(interval);
            }
        }
        catch (InterruptedException e)
        {
            // stopped while sleeping
        }
        finally
        {
            // Runs however the loop ends, including when performTask throws.
            cleanup();
        }
    }

    public void stopThread()
    {
        running = false;
    }

    /**
     * Stops the thread, wakes it when it sleeps or waits, and waits at most the given time for it to end.
     */
    public void stopThreadAndWait(long millis) throws InterruptedException
    {
        stopThread();
        // The interrupt cuts a sleep short; stopThread alone would leave the thread sleeping out
        // its interval.
        interrupt();
        join(millis);
    }
}
