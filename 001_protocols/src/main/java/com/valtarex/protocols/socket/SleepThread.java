/*
 * Thread that starts itself on construction, yields once, then sleeps the given milliseconds. An
 * interrupt simply ends it early.
 */
package com.valtarex.protocols.socket;

class SleepThread extends Thread
{

    public SleepThread(long time)
    {
        sleepMillis = time;
        start();
    }

    public void run()
    {
        Thread.yield();
        try
        {
            Thread.sleep(sleepMillis);
        }
        catch(InterruptedException ex) {}
    }

    long sleepMillis;
}
