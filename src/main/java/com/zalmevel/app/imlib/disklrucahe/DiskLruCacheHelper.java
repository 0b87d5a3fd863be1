/*
 * Each put writes the whole text to its own file and then trims the folder by file modification
 * time, while getAsString reads the file directly. Both methods are synchronized on the helper, so
 * a single helper's write and trim never interleave with its reads.
 */
package com.zalmevel.app.imlib.disklrucahe;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A small disk cache of texts under the app's cache folder, one file per key, holding at most
 * maxCount entries: the least recently written go first.
 */
public class DiskLruCacheHelper {
    private final File dir;
    private final int maxCount;

    public DiskLruCacheHelper(Context context, int maxCount) {
        this.dir = new File(context.getCacheDir(), "im_disk_lru");
        this.maxCount = maxCount;
        // Failing to create the folder throws IllegalStateException, so a helper is only built
        // once the folder exists.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot create " + dir);
        }
    }

    private File file(String key) {
        // Hex-encoding the key's UTF-8 bytes makes any key a valid file name: "ab" becomes "6162",
        // and "é" becomes "c3a9".
        StringBuilder name = new StringBuilder();
        for (byte b : key.getBytes(StandardCharsets.UTF_8)) {
            name.append(String.format("%02x", b));
        }
        return new File(dir, name.toString());
    }

    public synchronized void put(String key, Object value) {
        try {
            // String.valueOf stores a null value as the text "null". A failed write returns before
            // any trimming happens.
            Files.write(file(key).toPath(), String.valueOf(value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null && files.length > maxCount) {
            // Files are sorted oldest first, so with maxCount 3 and 5 files the first 2 are
            // deleted.
            Arrays.sort(files, Comparator.comparingLong(File::lastModified));
            for (int i = 0; i < files.length - maxCount; i++) {
                files[i].delete();
            }
        }
    }

    /** The text stored for key, or null. */
    public synchronized String getAsString(String key) {
        File f = file(key);
        try {
            return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
