package com.valtarex.protocols.socket;

import java.util.LinkedHashMap;
import java.util.Map;

final class LruCacheMap extends LinkedHashMap
{

    LruCacheMap(int i, float f, boolean flag)
    {
        super(i, f, flag);
    }

    protected boolean removeEldestEntry(Map.Entry entry)
    {
        return size() > SSLHelper.getMaxCacheSize();
    }
}
