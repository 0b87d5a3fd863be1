/*
 * Recognises a zip by its four-byte signature and extracts entries one by one with ZipInputStream.
 * Any entry whose canonical path falls outside the destination is refused.
 */
package com.zalmevel.app.util.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Zip archives: recognise one and unpack it. */
public class Zip4jUtils {

    /** Whether file starts with the zip signature "PK\3\4". */
    public static boolean isArchiveFile(File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] head = new byte[4];
            // A file shorter than four bytes makes read return less than 4, so it counts as not an
            // archive.
            return in.read(head) == 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4;
        } catch (IOException e) {
            return false;
        }
    }

    /** Unpacks zipPath into destDir; entries leaving destDir are refused. */
    public static void unzipAll(String zipPath, String destDir) throws IOException {
        File dest = new File(destDir).getCanonicalFile();
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(dest, entry.getName()).getCanonicalFile();
                String destPath = dest.getPath().endsWith(File.separator) ? dest.getPath() : dest.getPath() + File.separator;
                // Canonical paths resolve ".." and links. Comparing against the path plus a
                // separator stops /out from matching /outside. For example, entry "../x" under
                // /data/out resolves to /data/x and throws.
                if (!out.getPath().equals(dest.getPath()) && !out.getPath().startsWith(destPath)) {
                    throw new IOException("bad zip entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Entries can arrive without their directory entries, so parent directories are
                // made here.
                out.getParentFile().mkdirs();
                try (FileOutputStream fos = new FileOutputStream(out)) {
                    int n;
                    // zin.read returns -1 at the end of the current entry, so each file receives
                    // only its own bytes.
                    while ((n = zin.read(buf)) > 0) {
                        fos.write(buf, 0, n);
                    }
                }
            }
        }
    }
}
