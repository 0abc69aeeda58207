/*
 * LinkedHashMap that drops its eldest entry whenever an insert pushes its size above
 * SSLHelper.getMaxCacheSize().
 */
package com.valtarex.protocols.socket;

import java.util.LinkedHashMap;
import java.util.Map;

final class LruCacheMap extends LinkedHashMap
{

    LruCacheMap(int initialCapacity, float loadFactor, boolean accessOrder)
    {
        super(initialCapacity, loadFactor, accessOrder);
    }

    protected boolean removeEldestEntry(Map.Entry entry)
    {
        return size() > SSLHelper.getMaxCacheSize();
    }
}
