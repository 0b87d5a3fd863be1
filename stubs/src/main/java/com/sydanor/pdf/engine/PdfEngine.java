// Stand-in for the native PDF engine (libistylepdfengine) behind com.sydanor.pdf.core: a plain
// in-memory model of open documents, with PDFBox reading the file (pages, sizes, rotation,
// existing annotations, form fields, outline, text) and writing the saved file.
package com.sydanor.pdf.engine;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.ExternalSigningSupport;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureOptions;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDComboBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDListBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDPushButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.text.PDFTextStripper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The engine's objects live in one handle table: documents, pages, annotations, fields, outline
 * items. Subtype numbers follow com.sydanor.pdf.core.SPAnnotSubtype's order; field types follow
 * SPFields.FieldType's order.
 */
public final class PdfEngine {
    /** Annotation subtype names in SPAnnotSubtype order. */
    static final String[] SUBTYPES = {"Unknown", "Text", "Link", "FreeText", "Line", "Square", "Circle", "Polygon",
            "PolyLine", "Highlight", "Underline", "Squiggly", "StrikeOut", "Stamp", "Caret", "Ink", "Popup",
            "FileAttachment", "Sound", "Movie", "Widget"};

    /** The field's key for the reader's private data (the signature's property string). */
    static final COSName ISP = COSName.getPDFName("ISP");
    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final Map<Long, Object> HANDLES = new HashMap<>();

    private PdfEngine() {
    }

    static synchronized long register(Object o) {
        long h = NEXT.getAndIncrement();
        HANDLES.put(h, o);
        return h;
    }

    @SuppressWarnings("unchecked")
    static synchronized <T> T get(long handle, Class<T> type) {
        Object o = HANDLES.get(handle);
        return type.isInstance(o) ? (T) o : null;
    }

    static synchronized void release(long handle) {
        HANDLES.remove(handle);
    }

    /** One open document. */
    public static final class Doc {
        PDDocument pd;
        final String path;
        final List<Page> pages = new ArrayList<>();
        final List<Field> fields = new ArrayList<>();
        boolean modified;
        /** The file on disk holds a signature made since opening: an unchanged document is not rewritten. */
        boolean signed;
        long handle;
        Page searchPage;
        String searchKey;
        boolean searchCase;
        int searchPos = -1;
        boolean searchActive;

        Doc(PDDocument pd, String path) {
            this.pd = pd;
            this.path = path;
            for (PDPage p : pd.getPages()) {
                Page page = new Page(this, p);
                pages.add(page);
                try {
                    for (PDAnnotation a : p.getAnnotations()) {
                        if (!"Widget".equals(a.getSubtype()) && !"Popup".equals(a.getSubtype())) {
                            page.annots.add(new Annot(page, a.getCOSObject()));
                        }
                    }
                } catch (IOException ignored) {
                    // a page whose annotations cannot be read shows none
                }
            }
            PDAcroForm form = pd.getDocumentCatalog().getAcroForm();
            if (form != null) {
                for (PDField f : form.getFieldTree()) {
                    if (f.getWidgets().isEmpty() || f instanceof org.apache.pdfbox.pdmodel.interactive.form.PDNonTerminalField) {
                        continue;
                    }
                    Field field = new Field(this, typeOf(f));
                    field.pd = f;
                    field.name = f.getFullyQualifiedName();
                    field.value = f.getValueAsString();
                    PDAnnotationWidget w = f.getWidgets().get(0);
                    PDRectangle r = w.getRectangle();
                    if (r != null) {
                        field.rect = new float[]{r.getLowerLeftX(), r.getLowerLeftY(), r.getUpperRightX(), r.getUpperRightY()};
                    }
                    PDPage wp = w.getPage();
                    field.pageIndex = wp == null ? 0 : Math.max(0, pd.getPages().indexOf(wp));
                    field.flags = f.getFieldFlags();
                    field.isp = f.getCOSObject().getString(ISP);
                    if (f instanceof PDSignatureField && ((PDSignatureField) f).getSignature() != null) {
                        field.sig = new Sig(field);
                        try {
                            field.sig.read(((PDSignatureField) f).getSignature(), path);
                        } catch (IOException e) {
                            field.sig.contents = null;
                        }
                        // a signature's widget is one of its page's annotations, so it can be deleted
                        field.widget = new Annot(pages.get(field.pageIndex), w.getCOSObject());
                        field.widget.field = field;
                        pages.get(field.pageIndex).annots.add(field.widget);
                    }
                    fields.add(field);
                }
            }
        }

        /** The field's SPFields.FieldType ordinal. */
        private static int typeOf(PDField f) {
            if (f instanceof PDTextField) {
                return 3;
            } else if (f instanceof PDPushButton) {
                return 0;
            } else if (f instanceof PDCheckBox) {
                return 1;
            } else if (f instanceof PDRadioButton) {
                return 2;
            } else if (f instanceof PDComboBox) {
                return 4;
            } else if (f instanceof PDListBox) {
                return 5;
            } else if (f instanceof PDSignatureField) {
                return 6;
            }
            return 7;
        }

        PDRectangle box(int pageIndex, int boxType) {
            PDPage p = pages.get(pageIndex).pd;
            return boxType == 0 ? p.getMediaBox() : p.getCropBox();
        }
    }

    /** One page of a document. */
    public static final class Page {
        final Doc doc;
        PDPage pd;
        final List<Annot> annots = new ArrayList<>();
        String pageId;
        String text;
        long handle;

        Page(Doc doc, PDPage pd) {
            this.doc = doc;
            this.pd = pd;
        }

        int index() {
            return doc.pages.indexOf(this);
        }
    }

    /** One annotation: its PDF dictionary, kept in step with the setters. */
    public static final class Annot {
        final Page page;
        COSDictionary dict;
        final Map<String, Object> props = new HashMap<>();
        boolean deleted;
        long handle;
        Field field;

        Annot(Page page, COSDictionary dict) {
            this.page = page;
            this.dict = dict;
        }

        Annot(Page page, int subtype) {
            this(page, new COSDictionary());
            dict.setItem(COSName.TYPE, COSName.ANNOT);
            dict.setName(COSName.SUBTYPE, SUBTYPES[Math.max(0, Math.min(subtype, SUBTYPES.length - 1))]);
            setRect(new float[]{0, 0, 0, 0});
        }

        int type() {
            String st = dict.getNameAsString(COSName.SUBTYPE);
            for (int i = 0; i < SUBTYPES.length; i++) {
                if (SUBTYPES[i].equals(st)) {
                    return i;
                }
            }
            return 0;
        }

        String subtype() {
            String st = dict.getNameAsString(COSName.SUBTYPE);
            return st == null ? "" : st;
        }

        void setRect(float[] r) {
            COSArray a = new COSArray();
            a.add(new COSFloat(Math.min(r[0], r[2])));
            a.add(new COSFloat(Math.min(r[1], r[3])));
            a.add(new COSFloat(Math.max(r[0], r[2])));
            a.add(new COSFloat(Math.max(r[1], r[3])));
            dict.setItem(COSName.RECT, a);
        }

        float[] rect() {
            COSArray a = (COSArray) dict.getDictionaryObject(COSName.RECT);
            float[] r = new float[4];
            if (a != null && a.size() == 4) {
                for (int i = 0; i < 4; i++) {
                    r[i] = ((org.apache.pdfbox.cos.COSNumber) a.getObject(i)).floatValue();
                }
            }
            return r;
        }

        String string(String key) {
            String s = dict.getString(COSName.getPDFName(key));
            return s == null ? "" : s;
        }

        void setString(String key, String value) {
            if (value == null) {
                dict.removeItem(COSName.getPDFName(key));
            } else {
                dict.setString(COSName.getPDFName(key), value);
            }
            page.doc.modified = true;
        }
    }

    /** One form field. */
    public static final class Field {
        final Doc doc;
        final int type;
        PDField pd;
        String name = "";
        String value = "";
        float[] rect = {0, 0, 0, 0};
        int pageIndex;
        int flags;
        String isp;
        Annot widget;
        Sig sig;

        Field(Doc doc, int type) {
            this.doc = doc;
            this.type = type;
        }
    }

    /** A field's digital signature: set up by the reader, then signed into the file on disk. */
    public static final class Sig {
        final Field field;
        String name;
        String location;
        String subFilter = PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED.getName();
        Calendar date;
        int[] byteRange;
        byte[] contents;
        String file;
        boolean invalid;
        long handle;
        Prepared pending;

        Sig(Field field) {
            this.field = field;
        }

        boolean isSigned() {
            return contents != null && byteRange != null;
        }

        /** Takes the values of a signature dictionary the file at path holds. */
        void read(PDSignature ps, String path) throws IOException {
            name = ps.getName();
            location = ps.getLocation();
            subFilter = ps.getSubFilter();
            date = ps.getSignDate();
            byteRange = ps.getByteRange();
            file = path;
            if (path != null && byteRange != null && byteRange.length == 4) {
                contents = trimDer(ps.getContents(Files.readAllBytes(new File(path).toPath())));
            }
        }

        /** The bytes the signature covers, read from its file now. */
        byte[] signedBytes() throws IOException {
            byte[] all = Files.readAllBytes(new File(file).toPath());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(all, byteRange[0], byteRange[1]);
            out.write(all, byteRange[2], Math.min(byteRange[3], all.length - byteRange[2]));
            return out.toByteArray();
        }
    }

    /** The DER object at the start of a zero-padded /Contents value. */
    static byte[] trimDer(byte[] padded) {
        if (padded == null || padded.length < 2) {
            return padded;
        }
        int len = padded[1] & 0xff;
        int header = 2;
        if (len > 0x80) {
            int n = len - 0x80;
            len = 0;
            for (int i = 0; i < n; i++) {
                len = (len << 8) | (padded[2 + i] & 0xff);
            }
            header += n;
        }
        return header + len <= padded.length ? Arrays.copyOf(padded, header + len) : padded;
    }

    /** An outline item of a document. */
    public static final class Outline {
        final Doc doc;
        final PDOutlineItem item;

        Outline(Doc doc, PDOutlineItem item) {
            this.doc = doc;
            this.item = item;
        }
    }

    static synchronized long handleOf(Annot a) {
        if (a.handle == 0) {
            a.handle = register(a);
        }
        return a.handle;
    }

    static synchronized long handleOf(Sig s) {
        if (s.handle == 0) {
            s.handle = register(s);
        }
        return s.handle;
    }

    static synchronized long handleOf(Field f) {
        Long h = null;
        for (Map.Entry<Long, Object> e : HANDLES.entrySet()) {
            if (e.getValue() == f) {
                h = e.getKey();
            }
        }
        return h != null ? h : register(f);
    }

    // ---- documents ----

    static long open(File file) {
        try {
            PDDocument pd = PDDocument.load(file);
            Doc doc = new Doc(pd, file.getPath());
            doc.handle = register(doc);
            return doc.handle;
        } catch (IOException e) {
            return 0;
        }
    }

    static long open(byte[] data) {
        try {
            PDDocument pd = PDDocument.load(new ByteArrayInputStream(data));
            Doc doc = new Doc(pd, null);
            doc.handle = register(doc);
            return doc.handle;
        } catch (IOException e) {
            return 0;
        }
    }

    /** Writes the document with its annotations and fields to path; 0 on success. */
    static long save(Doc doc, String path) {
        if (path == null) {
            return -1;
        }
        if (doc.signed && !doc.modified && path.equals(doc.path) && new File(path).exists()) {
            return 0;
        }
        try {
            File target = new File(path);
            File tmp = new File(target.getPath() + ".tmp");
            try (OutputStream out = new FileOutputStream(tmp)) {
                write(doc, out);
            }
            if (!replace(tmp, target)) {
                return -1;
            }
            doc.modified = false;
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    private static boolean replace(File tmp, File target) {
        if (!tmp.renameTo(target)) {
            target.delete();
            return tmp.renameTo(target);
        }
        return true;
    }

    /**
     * Writes the document with the annotations and fields the reader keeps; one holding signatures
     * is appended to (an incremental update), so the byte ranges they were signed over stay as they are.
     */
    private static void write(Doc doc, OutputStream out) throws IOException {
        flush(doc);
        if (doc.pd.getSignatureDictionaries().isEmpty()) {
            doc.pd.save(out);
            return;
        }
        COSDictionary form = doc.pd.getDocumentCatalog().getAcroForm().getCOSObject();
        form.setNeedToBeUpdated(true);
        ((COSArray) form.getDictionaryObject(COSName.FIELDS)).setNeedToBeUpdated(true);
        for (Page page : doc.pages) {
            // the page and the page tree above it, up to the catalog
            for (COSBase node = page.pd.getCOSObject(); node instanceof COSDictionary;
                    node = ((COSDictionary) node).getDictionaryObject(COSName.PARENT)) {
                ((COSDictionary) node).setNeedToBeUpdated(true);
            }
            for (Annot an : page.annots) {
                an.dict.setNeedToBeUpdated(true);
            }
        }
        for (Field f : doc.fields) {
            // a field's value and the look of its widgets
            if (f.pd != null) {
                f.pd.getCOSObject().setNeedToBeUpdated(true);
                for (PDAnnotationWidget w : f.pd.getWidgets()) {
                    w.getCOSObject().setNeedToBeUpdated(true);
                }
            }
        }
        doc.pd.getDocumentCatalog().getCOSObject().setNeedToBeUpdated(true);
        doc.pd.saveIncremental(out);
    }

    /** Puts the annotations and new fields the reader keeps into the PDFBox document. */
    private static void flush(Doc doc) throws IOException {
        for (Page page : doc.pages) {
            List<PDAnnotation> list = page.pd.getAnnotations();
            List<PDAnnotation> kept = new ArrayList<>();
            for (PDAnnotation a : list) {
                boolean ours = false;
                for (Annot an : page.annots) {
                    if (an.dict == a.getCOSObject()) {
                        ours = true;
                    }
                }
                if (!ours) {
                    kept.add(a);
                }
            }
            for (Annot an : page.annots) {
                // a widget of a field made since opening is written with its field
                if (!an.deleted && (an.field == null || an.field.pd != null)) {
                    kept.add(PDAnnotation.createAnnotation(an.dict));
                } else if (an.deleted && an.field != null && an.field.pd != null && doc.fields.remove(an.field)) {
                    COSArray fields = (COSArray) doc.pd.getDocumentCatalog().getAcroForm().getCOSObject()
                            .getDictionaryObject(COSName.FIELDS);
                    fields.removeObject(an.field.pd.getCOSObject());
                }
            }
            page.pd.setAnnotations(kept);
        }
        writeFields(doc);
    }

    /**
     * Signs the document into path (the document's own file when empty): the reader's pages,
     * annotations and fields are written, a signature field in the field's place gets a
     * signature dictionary, and the PKCS#7 over its byte range comes from the reader's signing
     * callback, as the native engine asks the Java side for it. 0 on success.
     */
    static long signPkcs7(Sig sig, String saveAs) {
        try {
            Prepared prepared = prepare(sig, saveAs, SignCallback.length());
            byte[] p7 = SignCallback.sign(prepared.content);
            return merge(sig, prepared, p7);
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    /**
     * GM signing, first step: the document is prepared in its own file with room for
     * IAppPDFView.getPDFSignatureLength() bytes, and the reader's pdfSignature callback is given
     * the bytes of the byte range (it keeps the signature it gets for mergeSignature). 0 on success.
     */
    static long signSm2(Sig sig) {
        try {
            sig.pending = prepare(sig, null, SignCallback.pdfLength());
            SignCallback.pdfSign(sig.pending.content);
            return 0;
        } catch (IOException | RuntimeException e) {
            sig.pending = null;
            return -1;
        }
    }

    /** GM signing, second step: the signature goes into the prepared file's /Contents. 0 on success. */
    static long mergeSm2(Sig sig, byte[] signature) {
        Prepared prepared = sig.pending;
        sig.pending = null;
        return merge(sig, prepared, signature);
    }

    /** A signed file before its /Contents are filled in: its bytes, byte range and covered bytes. */
    static final class Prepared {
        String path;
        byte[] file;
        int[] byteRange;
        byte[] content;
    }

    private static Prepared prepare(Sig sig, String saveAs, int length) throws IOException {
        Doc doc = sig.field.doc;
        String path = saveAs == null || saveAs.isEmpty() ? doc.path : saveAs;
        if (path == null) {
            throw new IOException("the document has no file");
        }
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        write(doc, written);
        try (PDDocument signing = PDDocument.load(written.toByteArray());
             SignatureOptions options = new SignatureOptions()) {
            PDSignature ps = new PDSignature();
            ps.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
            ps.setSubFilter(COSName.getPDFName(sig.subFilter));
            ps.setName(sig.name);
            ps.setLocation(sig.location);
            ps.setSignDate(Calendar.getInstance());
            options.setPage(sig.field.pageIndex);
            options.setPreferredSignatureSize(Math.max(length, 8192));
            signing.addSignature(ps, options);
            for (PDField f : signing.getDocumentCatalog().getAcroForm().getFields()) {
                if (f instanceof PDSignatureField && ((PDSignatureField) f).getSignature() != null
                        && ((PDSignatureField) f).getSignature().getCOSObject() == ps.getCOSObject()) {
                    f.setPartialName(sig.field.name);
                    f.getCOSObject().setString(ISP, sig.field.isp);
                    float[] r = sig.field.widget != null ? sig.field.widget.rect() : sig.field.rect;
                    f.getWidgets().get(0).setRectangle(new PDRectangle(r[0], r[1], r[2] - r[0], r[3] - r[1]));
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ExternalSigningSupport external = signing.saveIncrementalForExternalSigning(out);
            Prepared prepared = new Prepared();
            prepared.content = readAll(external.getContent());
            external.setSignature(new byte[0]);
            prepared.path = path;
            prepared.file = out.toByteArray();
            prepared.byteRange = ps.getByteRange();
            return prepared;
        }
    }

    private static long merge(Sig sig, Prepared prepared, byte[] signature) {
        if (prepared == null || signature == null) {
            return -1;
        }
        Doc doc = sig.field.doc;
        StringBuilder hex = new StringBuilder();
        for (byte b : signature) {
            hex.append(String.format("%02X", b & 0xff));
        }
        int at = prepared.byteRange[1] + 1;
        if (hex.length() > prepared.byteRange[2] - 1 - at) {
            return -1;
        }
        byte[] file = prepared.file.clone();
        byte[] digits = hex.toString().getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        System.arraycopy(digits, 0, file, at, digits.length);
        try {
            File target = new File(prepared.path);
            File tmp = new File(target.getPath() + ".tmp");
            Files.write(tmp.toPath(), file);
            if (!replace(tmp, target)) {
                return -1;
            }
            try (PDDocument saved = PDDocument.load(target)) {
                for (PDSignature ps : saved.getSignatureDictionaries()) {
                    if (ps.getName() == null ? sig.name == null : ps.getName().equals(sig.name)) {
                        sig.read(ps, target.getPath());
                    }
                }
            }
            if (prepared.path.equals(doc.path)) {
                reload(doc);
                doc.signed = true;
                doc.modified = false;
            }
            return sig.isSigned() ? 0 : -1;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    /**
     * The open document goes on from the file it was signed into, so a later save appends to that
     * file: its pages, annotations and fields take the file's objects (page i's annotation j there
     * is the one the document wrote as its annotation j, the signature's widget coming after).
     */
    private static void reload(Doc doc) throws IOException {
        PDDocument signed = PDDocument.load(new File(doc.path));
        for (Page page : doc.pages) {
            List<PDAnnotation> was = page.pd.getAnnotations();
            page.pd = signed.getPage(page.index());
            List<PDAnnotation> now = page.pd.getAnnotations();
            for (Annot an : page.annots) {
                for (int j = 0; j < was.size(); j++) {
                    if (was.get(j).getCOSObject() == an.dict) {
                        an.dict = now.get(j).getCOSObject();
                    }
                }
            }
        }
        for (Field f : doc.fields) {
            if (f.pd != null) {
                f.pd = signed.getDocumentCatalog().getAcroForm().getField(f.pd.getFullyQualifiedName());
            }
        }
        doc.pd.close();
        doc.pd = signed;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) != -1) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    private static void writeFields(Doc doc) throws IOException {
        for (Field f : doc.fields) {
            if (f.pd != null) {
                if (f.type == 3 && f.value != null && !f.value.equals(f.pd.getValueAsString())) {
                    f.pd.setValue(f.value);
                }
                continue;
            }
            if (f.type != 3) {
                continue;
            }
            PDAcroForm form = doc.pd.getDocumentCatalog().getAcroForm();
            if (form == null) {
                form = new PDAcroForm(doc.pd);
                doc.pd.getDocumentCatalog().setAcroForm(form);
            }
            PDTextField tf = new PDTextField(form);
            tf.setPartialName(f.name);
            PDAnnotationWidget w = tf.getWidgets().get(0);
            w.setRectangle(new PDRectangle(f.rect[0], f.rect[1], f.rect[2] - f.rect[0], f.rect[3] - f.rect[1]));
            PDPage page = doc.pages.get(f.pageIndex).pd;
            w.setPage(page);
            page.getAnnotations().add(w);
            form.getFields().add(tf);
            form.setNeedAppearances(true);
            if (f.value != null && !f.value.isEmpty()) {
                tf.getCOSObject().setString(COSName.V, f.value);
            }
            f.pd = tf;
        }
    }

    static void close(Doc doc) {
        try {
            doc.pd.close();
        } catch (IOException ignored) {
            // closing a document that cannot be closed leaves nothing to do
        }
        release(doc.handle);
    }

    /** The page's text, read once. */
    static String text(Page page) {
        if (page.text == null) {
            try {
                PDFTextStripper stripper = new PDFTextStripper();
                int n = page.index() + 1;
                stripper.setStartPage(n);
                stripper.setEndPage(n);
                page.text = stripper.getText(page.doc.pd);
            } catch (IOException e) {
                page.text = "";
            }
        }
        return page.text;
    }

    static PDOutlineItem firstOutline(Doc doc) {
        PDOutlineNode root = doc.pd.getDocumentCatalog().getDocumentOutline();
        return root == null ? null : root.getFirstChild();
    }
}
