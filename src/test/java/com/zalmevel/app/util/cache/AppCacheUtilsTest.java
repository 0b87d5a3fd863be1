/*
 * Checks the static cache helpers. Missing keys return the given default, and values can be
 * overwritten, removed and cleared. Server-scoped keys depend on the API host, and whole objects
 * can be stored under their class.
 */
package com.zalmevel.app.util.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.utils.CacheType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppCacheUtilsTest {

    @Test
    public void keepsReplacesAndClears() {
        assertEquals("def", AppCacheUtils.get("k", "def"));
        AppCacheUtils.putString("k", "v1");
        AppCacheUtils.putLong("n", 42L);
        AppCacheUtils.putBoolean(CacheType.DEFAULT, "b", true);
        assertEquals("v1", AppCacheUtils.get("k", ""));
        assertEquals(42L, (long) AppCacheUtils.get("n", 0L));
        // A long stored as 42 reads back as an int when the default is an int, so the getter
        // follows the default's type.
        assertEquals(42, (int) AppCacheUtils.get("n", 0));
        assertTrue(AppCacheUtils.get(CacheType.DEFAULT, "b", false));

        AppCacheUtils.putString("k", "v2");
        // A null default still returns the stored value.
        assertEquals("v2", AppCacheUtils.get("k", null));

        AppCacheUtils.remove("n");
        // After the removal, the default 7 comes back.
        assertEquals(7L, (long) AppCacheUtils.get("n", 7L));
        AppCacheUtils.clearAll();
        assertFalse(AppCacheUtils.haveKey("k"));
        assertNull(AppCacheUtils.get("k", null));
    }

    @Test
    public void serverScopedValuesFollowTheHost() {
        NewAPIConst.HOST = "http://127.0.0.1:1";
        AppCacheUtils.putString(CacheType.SERVER_KEY, "s", "one");
        NewAPIConst.HOST = "http://127.0.0.1:2";
        // Under a different host the same key is absent, and switching back to the first host
        // finds the value again.
        assertEquals("", AppCacheUtils.get(CacheType.SERVER_KEY, "s", ""));
        NewAPIConst.HOST = "http://127.0.0.1:1";
        assertEquals("one", AppCacheUtils.get(CacheType.SERVER_KEY, "s", ""));
        // Clears the static host, so the other tests do not run under this test's host.
        NewAPIConst.HOST = "";
    }

    @Test
    public void cacheApiStoresObjectsByClass() {
        Item item = new Item();
        item.name = "x";
        // Saved with no key given; getSyn reads it back by class alone.
        CacheAPI.save(item);
        assertEquals("x", CacheAPI.getSyn(Item.class).name);
        CacheAPI.remove(CacheType.DEFAULT, "", Item.class);
        assertNull(CacheAPI.getSyn(Item.class));
    }

    static class Item {
        String name;
    }
}
