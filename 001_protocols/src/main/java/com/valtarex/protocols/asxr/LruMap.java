package com.valtarex.protocols.asxr;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LinkedHashMap that drops its eldest entry once its size exceeds
 * CacheSettings.getMaxEntries().
 */
class LruMap extends LinkedHashMap
{
    final CacheSettings cacheSettings;

    LruMap(CacheSettings cacheSettings)
    {
        super(16, 0.75f, true);
        this.cacheSettings = cacheSettings;
    }

    @Override
    public boolean removeEldestEntry(Map.Entry oldestEntry)
    {
        return size() > CacheSettings.getMaxEntries();
    }
}
