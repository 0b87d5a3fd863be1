/*
 * Checks how LanguageUtil resolves a text id: the default text while nothing is cached, the saved
 * table's text once a JSON table is stored under key "7", and the default again once that key's
 * cache is cleared.
 */
package com.zalmevel.app.util.language;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageUtilTest {

    @Test
    public void labelOfIdElseDefaultText() {
        // Clearing key "7" first keeps the default-text case independent of whatever an earlier
        // run left cached.
        LanguageUtil.clearMultiLanguageCacheData("7");
        assertEquals("提示", LanguageUtil.getTextFromId("40291", "提示"));

        LanguageUtil.saveMultiLanguageCacheData("{\"40291\":\"Notice\",\"1\":\"\"}", "7");
        assertEquals("Notice", LanguageUtil.getTextFromId(RuntimeEnvironment.getApplication(), "40291", "提示"));
        // An id stored with an empty text still yields the default.
        assertEquals("fallback", LanguageUtil.getTextFromId("1", "fallback"));
        assertEquals("max 3", LanguageUtil.getTextFromIdFormat(null, "2", "max %d", 3));

        // Emptying the in-memory map and reloading it from key "7" shows the table was kept
        // outside the map.
        LanguageUtil.getInstance().getMultiLanguageHashMap().clear();
        LanguageUtil.setMultiLanguageCacheDataToHashMap(RuntimeEnvironment.getApplication(), "7");
        assertEquals("Notice", LanguageUtil.getTextFromId("40291", "提示"));

        LanguageUtil.clearMultiLanguageCacheData("7");
        assertEquals("提示", LanguageUtil.getTextFromId("40291", "提示"));
    }
}
