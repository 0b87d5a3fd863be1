/*
 * Cuts a file into numbered chunk files in a folder next to it and lists them again in order.
 * getSplitFile clears the folder, then copies up to chunkSize bytes into chunk 0, 1, 2 and so on
 * until the input ends. getLittlefilelist reads that folder back and sorts it by chunk number. The
 * two methods only share the folder naming in chunkDir.
 */
package com.zalmevel.app.util.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Cuts a file into chunks (for chunked upload): "&lt;file&gt;_chunks/0, 1, ...". */
public class FileCutUtils {

    private static final FileCutUtils INSTANCE = new FileCutUtils();

    public static FileCutUtils getInstance() {
        return INSTANCE;
    }

    /**
     * The folder is named after the full path, so /a/b.mp4 uses /a/b.mp4_chunks.
     */
    private static File chunkDir(String path) {
        return new File(path + "_chunks");
    }

    /** Writes file's chunks of chunkSize bytes, replacing earlier ones. */
    public void getSplitFile(File file, long chunkSize) {
        File dir = chunkDir(file.getAbsolutePath());
        // Old chunks are removed first, so a shorter file does not leave stale higher-numbered
        // chunks behind.
        File[] old = dir.listFiles();
        if (old != null) {
            for (File f : old) {
                f.delete();
            }
        }
        dir.mkdirs();
        byte[] buf = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            int index = 0;
            boolean more = true;
            while (more) {
                long written = 0;
                File part = new File(dir, String.valueOf(index));
                try (FileOutputStream out = new FileOutputStream(part)) {
                    while (written < chunkSize) {
                        // Reads at most what the chunk still needs, so every chunk but the last
                        // has exactly chunkSize bytes. A 20000-byte file with chunkSize 8192 gives
                        // chunks of 8192, 8192 and 3616 bytes.
                        int n = in.read(buf, 0, (int) Math.min(buf.length, chunkSize - written));
                        if (n < 0) {
                            more = false;
                            break;
                        }
                        out.write(buf, 0, n);
                        written += n;
                    }
                }
                // The pass that meets end of input at once leaves an empty file, which is removed;
                // for 20000 bytes that is chunk 3, and for exactly 16384 it is chunk 2.
                if (written == 0) {
                    part.delete();
                }
                index++;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a read or write error all chunks written so far are removed and the error is
            // rethrown unchecked.
            File[] partial = dir.listFiles();
            if (partial != null) {
                for (File f : partial) {
                    f.delete();
                }
            }
            throw new RuntimeException(e);
        }
    }

    /** The chunks of the file at path, in order. */
    public List<File> getLittlefilelist(String path) {
        File[] files = chunkDir(path).listFiles();
        List<File> list = new ArrayList<>();
        if (files != null) {
            list.addAll(Arrays.asList(files));
            // Sorting by number puts 10 after 9, where name order would put it before 2; every
            // name must be a number, as getSplitFile writes them.
            list.sort((a, b) -> Integer.compare(Integer.parseInt(a.getName()), Integer.parseInt(b.getName())));
        }
        return list;
    }
}
