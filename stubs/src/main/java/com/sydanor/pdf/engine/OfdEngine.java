// Stand-in for the native OFD engine (the KGDoc library behind com.almetix.ireader.core.KgOfd*):
// reads an OFD package's page list and page sizes, renders pages as blank white sheets.
package com.sydanor.pdf.engine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Open OFD documents, their pages and rendered pixmaps, by handle. */
public final class OfdEngine {
    private static final Pattern DOC_ROOT = Pattern.compile("<(?:\\w+:)?DocRoot>\\s*([^<\\s]+)\\s*<");
    private static final Pattern PAGE = Pattern.compile("<(?:\\w+:)?Page\\b[^>]*\\bBaseLoc=\"([^\"]+)\"");
    private static final Pattern BOX = Pattern.compile("<(?:\\w+:)?PhysicalBox>\\s*([^<]+)<");
    private static final float MM_TO_PT = 72f / 25.4f;

    private OfdEngine() {
    }

    /** One open OFD document: its file and the page sizes in points. */
    static final class Doc {
        final String path;
        final List<float[]> pageSizes = new ArrayList<>();
        final Map<Integer, Long> pageHandles = new HashMap<>();

        Doc(String path) {
            this.path = path;
        }
    }

    /** One loaded page (1-based number, as the engine counts). */
    static final class Page {
        final Doc doc;
        final int number;

        Page(Doc doc, int number) {
            this.doc = doc;
            this.number = number;
        }
    }

    /** A rendered area: width, height and ARGB_4444 samples. */
    static final class Pixmap {
        final int width;
        final int height;
        final byte[] samples;

        Pixmap(int width, int height) {
            this.width = Math.max(0, width);
            this.height = Math.max(0, height);
            samples = new byte[this.width * this.height * 2];
            java.util.Arrays.fill(samples, (byte) 0xff);
        }
    }

    /** Opens the OFD package at path; 0 when it is no OFD file. */
    static long open(String path) {
        if (path == null || !new File(path).isFile()) {
            return 0;
        }
        try (ZipFile zip = new ZipFile(path)) {
            Matcher root = DOC_ROOT.matcher(read(zip, "OFD.xml"));
            if (!root.find()) {
                return 0;
            }
            String docRoot = strip(root.group(1));
            String docDir = docRoot.contains("/") ? docRoot.substring(0, docRoot.lastIndexOf('/') + 1) : "";
            String document = read(zip, docRoot);
            float[] defaultSize = size(document, new float[]{210 * MM_TO_PT, 297 * MM_TO_PT});
            Doc doc = new Doc(path);
            Matcher page = PAGE.matcher(document);
            while (page.find()) {
                String loc = strip(page.group(1));
                String pageXml = "";
                try {
                    pageXml = read(zip, loc.startsWith("/") ? loc.substring(1) : docDir + loc);
                } catch (IOException e) {
                    // a page whose content is missing keeps the document's page size
                }
                doc.pageSizes.add(size(pageXml, defaultSize));
            }
            return PdfEngine.register(doc);
        } catch (IOException e) {
            return 0;
        }
    }

    private static String strip(String p) {
        return p.startsWith("/") ? p.substring(1) : p;
    }

    private static float[] size(String xml, float[] fallback) {
        Matcher m = BOX.matcher(xml);
        if (m.find()) {
            String[] v = m.group(1).trim().split("\\s+");
            if (v.length == 4) {
                return new float[]{Float.parseFloat(v[2]) * MM_TO_PT, Float.parseFloat(v[3]) * MM_TO_PT};
            }
        }
        return fallback;
    }

    private static String read(ZipFile zip, String name) throws IOException {
        ZipEntry e = zip.getEntry(name);
        if (e == null) {
            throw new IOException("no " + name);
        }
        try (InputStream in = zip.getInputStream(e)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) != -1) {
                out.write(b, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** The number of pages of the OFD file at path; -1 when it is no OFD file. */
    public static int countPages(String path) {
        long h = open(path);
        if (h == 0) {
            return -1;
        }
        int n = doc(h).pageSizes.size();
        PdfEngine.release(h);
        return n;
    }

    static Doc doc(long h) {
        return PdfEngine.get(h, Doc.class);
    }

    static Page page(long h) {
        return PdfEngine.get(h, Page.class);
    }

    static Pixmap pixmap(long h) {
        return PdfEngine.get(h, Pixmap.class);
    }
}
