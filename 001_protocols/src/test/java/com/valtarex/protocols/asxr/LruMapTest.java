/*
 * Checks that LruMap holds at most CacheSettings.getMaxEntries() entries and drops the least
 * recently used one when a new key comes in.
 */
package com.valtarex.protocols.asxr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LruMapTest
{
    @Test
    void keepsTheMaxEntriesMostRecentlyUsed()
    {
        LruMap map = new LruMap(new CacheSettings());
        for (int i = 0; i < CacheSettings.getMaxEntries(); i++)
            map.put(i, "v" + i);
        // Reading key 0 counts as a use, which leaves key 1 as the oldest, so the next put evicts
        // 1 and keeps 0.
        map.get(0);
        map.put(-1, "new");
        assertEquals(CacheSettings.getMaxEntries(), map.size());
        assertTrue(map.containsKey(0));
        assertFalse(map.containsKey(1));
    }
}
