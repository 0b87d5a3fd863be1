package com.zalmevel.app.imlib.i18n;

import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.ImMultiLanguageMemoryCache;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;

/**
 * The IM text templates (id18n key to text) kept in a file, loaded into
 * ImMultiLanguageMemoryCache at start.
 */
public class I18nManager {
    private static final String FILE = "im_i18n_templates.json";

    private static File file() {
        return new File(WeaverIMClient.getContext().getFilesDir(), FILE);
    }

    /** Loads the stored templates into memory; nothing to load is no error. */
    public static CompletableSource initialize() {
        return Completable.fromAction(() -> {
            File f = file();
            if (!f.isFile()) {
                return;
            }
            JSONObject json = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                ImMultiLanguageMemoryCache.cacheId18nTemplate(key, json.optString(key));
            }
        });
    }

    /** Forgets the stored templates (after a language change). */
    public static void clearFileCache() {
        File f = file();
        if (f.exists()) {
            f.delete();
        }
    }
}
