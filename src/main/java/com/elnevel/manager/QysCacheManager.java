/*
 * Caches seal images by key serial in a static map shared by the whole process, and in one file
 * per serial under the app's files directory. Every public method is synchronized on the class, so
 * the map and the files change under one lock. Reading from disk fills the map, but saving only
 * clears the map entry, so memory lookups miss until loadUkeyDiskCache runs again.
 */
package com.elnevel.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.elnevel.bean.UkeyModel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Seal images read from keys, by key serial: in memory and in the app's files ("ukey_seal/").
 * A disk entry found is also kept in memory.
 */
public class QysCacheManager {
    private static final Map<String, UkeyModel> MEMORY = new HashMap<>();

    private static File cacheFile(Context context, String sn) {
        File dir = new File(context.getFilesDir(), "ukey_seal");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The serial's bytes become URL-safe Base64 without padding, so any serial yields a legal
        // file name with no '/', and equal serials map to the same file.
        return new File(dir, Base64.encodeToString(sn.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
    }

    public static synchronized UkeyModel loadUkeyMemoryCache(String sn) {
        if (TextUtils.isEmpty(sn)) {
            return null;
        }
        return MEMORY.get(sn);
    }

    public static synchronized UkeyModel loadUkeyDiskCache(Context context, String sn) {
        if (context == null || TextUtils.isEmpty(sn)) {
            return null;
        }
        File file = cacheFile(context, sn);
        if (!file.exists()) {
            return null;
        }
        // The layout matches savaUkeyDiskCache: writeUTF file name (a 2-byte length, then the
        // text), a 4-byte image length, then the image bytes; for example, name "a.png" with 3
        // image bytes takes 2+5+4+3 = 14 bytes.
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            String fileName = in.readUTF();
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            UkeyModel model = new UkeyModel();
            // UkeyModel takes Base64, so the raw bytes are re-encoded; setSealModel also measures
            // the image.
            model.setSealModel(Base64.encodeToString(data, Base64.NO_WRAP), fileName);
            MEMORY.put(sn, model);
            return model;
        } catch (IOException e) {
            return null;
        }
    }

    public static synchronized void savaUkeyDiskCache(Context context, String sn, String fileName, byte[] data) {
        if (context == null || TextUtils.isEmpty(sn) || data == null) {
            return;
        }
        // Dropping the memory entry first keeps memory from holding an older image than disk; a
        // failed write is only printed, and the file keeps whatever it held.
        MEMORY.remove(sn);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(cacheFile(context, sn)))) {
            out.writeUTF(fileName == null ? "" : fileName);
            out.writeInt(data.length);
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static synchronized void deleteUkeyCache(Context context, String sn) {
        if (TextUtils.isEmpty(sn)) {
            return;
        }
        MEMORY.remove(sn);
        // Without a context, only the memory entry is removed.
        if (context != null) {
            cacheFile(context, sn).delete();
        }
    }
}
