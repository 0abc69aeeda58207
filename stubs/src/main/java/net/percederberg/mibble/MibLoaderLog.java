package net.percederberg.mibble;

import java.io.PrintWriter;

/**
 * Stand-in for the MIB parser library mibble: the problems the parser reported while loading a MIB.
 */
public class MibLoaderLog
{
    private final String text;

    public MibLoaderLog(String text)
    {
        this.text = text;
    }

    public void printTo(PrintWriter out)
    {
        out.print(text);
    }

    @Override
    public String toString()
    {
        return text;
    }
}
