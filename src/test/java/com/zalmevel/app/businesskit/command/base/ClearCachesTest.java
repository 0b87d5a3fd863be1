/*
 * Checks which files each cache-clearing command deletes. setUp creates three empty files: one in
 * the cache dir's WebView HTTP cache, one in a thumbs folder of the cache dir, and one under the
 * web download path. Each test then asserts which of the three remain after clearWebCaches,
 * clearFileCaches or clearAllCaches. clearAllCaches must also empty a value stored through
 * AppCacheUtils.
 */
package com.zalmevel.app.businesskit.command.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalmevel.app.businesskit.command.BridgeTestBed;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.file.AppFileUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** A page clears the web caches, the file caches, or everything. */
@RunWith(RobolectricTestRunner.class)
public class ClearCachesTest {

    private BridgeTestBed bed;
    private File webCache;
    private File cachedFile;
    private File downloaded;

    @Before
    public void setUp() throws Exception {
        bed = new BridgeTestBed();
        webCache = touch(new File(bed.activity.getCacheDir(), "WebView/Default/HTTP Cache/data_0"));
        cachedFile = touch(new File(bed.activity.getCacheDir(), "thumbs/a.jpg"));
        downloaded = touch(new File(AppFileUtils.getWebDownloadFilePath(), "123/1/report.pdf"));
    }

    @After
    public void tearDown() {
        bed.close();
    }

    /**
     * Makes the parent folders and asserts that createNewFile succeeds, so a file left over from
     * an earlier run fails setUp instead of being reused.
     */
    private static File touch(File file) throws Exception {
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        return file;
    }

    @Test
    public void clearWebCachesRemovesOnlyTheWebViewCache() throws Exception {
        assertEquals(0, bed.call("clearWebCaches", new JSONObject()).getInt("errCode"));
        assertFalse(webCache.exists());
        assertTrue(cachedFile.exists());
        assertTrue(downloaded.exists());
    }

    @Test
    public void clearFileCachesRemovesCachedAndDownloadedFiles() throws Exception {
        assertEquals(0, bed.call("clearFileCaches", new JSONObject()).getInt("errCode"));
        // it answers first, then clears
        bed.waitFor(() -> !downloaded.exists() && !cachedFile.exists());
        assertFalse(cachedFile.exists());
        assertFalse(downloaded.exists());
    }

    @Test
    public void clearAllCachesAlsoEmptiesTheKeptValues() throws Exception {
        AppCacheUtils.putString("pageKey", "v");
        // answers nothing: the app logs out
        bed.send("clearAllCaches", new JSONObject());
        assertFalse(webCache.exists());
        assertFalse(downloaded.exists());
        // The default "" comes back only once the stored "v" is gone.
        assertEquals("", AppCacheUtils.get("pageKey", ""));
    }
}
