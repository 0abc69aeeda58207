package com.valtarex.protocols.asxr;

/**
 * Settings of the ASXR caches: a cache keeps at most getMaxEntries() entries.
 */
class CacheSettings
{
    /**
     * A fixed limit; no property changes it.
     */
    private static final int MAX_ENTRIES = 16;

    static int getMaxEntries()
    {
        return MAX_ENTRIES;
    }
}
