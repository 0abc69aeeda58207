package com.valtarex.lib.util;

import java.util.ArrayList;
import java.util.List;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;

/**
 * A first-in first-out queue whose remove waits for an element.
 */
public class BlockingQueue
{
    private final List<Object> elements = new ArrayList<>();

    public synchronized void add(Object element)
    {
        elements.add(element);
        // Wakes every waiting remover; each one rechecks emptiness in its loop, so only one takes
        // a single element.
        notifyAll();
    }

    /**
     * Removes the oldest element, waiting at most the given time for one.
     * 
     * @throws ExceptionNoValue when the queue is still empty after the timeout or the wait is interrupted
     * @throws ExceptionInvalidArgument when the timeout is negative
     */
    public synchronized Object remove(long timeoutMillis) throws ExceptionNoValue, ExceptionInvalidArgument
    {
        if (timeoutMillis < 0)
            throw new ExceptionInvalidArgument("negative timeout " + timeoutMillis);
        // The deadline is absolute, so an early or spurious wakeup waits only for the time that
        // remains.
        long end = System.currentTimeMillis() + timeoutMillis;
        try
        {
            while (elements.isEmpty())
            {
                long left = end - System.currentTimeMillis();
                // A zero timeout on an empty queue fails at once. left is at least 1 at the wait,
                // so wait(0), which has no limit, is never reached.
                if (left <= 0)
                    throw new ExceptionNoValue();
                wait(left);
            }
        }
        catch (InterruptedException e)
        {
            // Restores the interrupt flag so the caller can still see the interruption.
            Thread.currentThread().interrupt();
            throw new ExceptionNoValue();
        }
        // Index 0 is the oldest element; the remaining elements shift down.
        return elements.remove(0);
    }

    public synchronized int size()
    {
        return elements.size();
    }

    public synchronized Object elementAt(int index)
    {
        return elements.get(index);
    }

    public synchronized boolean removeElement(Object element)
    {
        // Removes the first equal element, not an index, because the argument is an Object.
        return elements.remove(element);
    }
}
