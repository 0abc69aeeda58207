package net.percederberg.mibble;

/**
 * Stand-in for the MIB parser library mibble: a MIB file or one of its imports could not be loaded.
 */
public class MibLoaderException extends Exception
{
    private final MibLoaderLog log;

    public MibLoaderException(MibLoaderLog log)
    {
        super(log.toString());
        this.log = log;
    }

    public MibLoaderLog getLog()
    {
        return log;
    }
}
