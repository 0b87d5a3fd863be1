/*
 * Exercises IAppPDFView end to end under Robolectric. openPdf builds a two-page PDF with PDFBox,
 * opens it in the view and lays the window out at 1080x1920. Each test then drives one reader job
 * and checks the result by saving through the view and reloading the same file with PDFBox.
 * savedAnnotations is the shared check: it lists a page's annotations with form Widgets left out,
 * so the text field built in setup never counts. Work the view finishes later is awaited by
 * polling the main looper, so callbacks posted to it can run.
 */
package com.almetix.iapppdf.ui.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.CancellationSignal;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.almetix.iapppdf.Annotation;
import com.almetix.iapppdf.DeleteSignatureTask;
import com.almetix.iapppdf.KGPdfPrintDocumentAdapter;
import com.almetix.iapppdf.OutlineLink;
import com.almetix.iapppdf.annotation.SPInkView;
import com.almetix.iapppdf.util.JsonAnnotUtil;
import com.sydanor.pdf.core.SPAnnotation;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** The reader's annotation, field, search and outline jobs, saved through the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IAppPDFViewTest {
    /**
     * TemporaryFolder gives each test a fresh directory that is deleted afterwards. The source PDF
     * lives there and is reloaded after saveDocument, so the tests depend on the view saving back
     * to the path it opened.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The file the view opened; checks reload it after every saveDocument.
     */
    private File pdf;
    /**
     * The reader under test, opened on pdf and attached to activity's content in openPdf.
     */
    private IAppPDFView view;
    private Activity activity;

    /** Two pages, "Hello world" on the first, a text field "name" and a two-entry outline. */
    @Before
    public void openPdf() throws Exception {
        pdf = tmp.newFile("form.pdf");
        try (PDDocument doc = new PDDocument()) {
            PDPage first = new PDPage(PDRectangle.A4);
            PDPage second = new PDPage(PDRectangle.A4);
            doc.addPage(first);
            doc.addPage(second);
            // Only the first page gets a content stream, so text search can hit only page 0. The
            // text origin (72,700) is in PDF points from the lower-left corner.
            try (PDPageContentStream cs = new PDPageContentStream(doc, first)) {
                cs.beginText();
                cs.setFont(PDType1Font.HELVETICA, 12);
                cs.newLineAtOffset(72, 700);
                cs.showText("Hello world");
                cs.endText();
            }
            PDAcroForm form = new PDAcroForm(doc);
            doc.getDocumentCatalog().setAcroForm(form);
            PDTextField name = new PDTextField(form);
            name.setPartialName("name");
            // A new PDTextField comes with one widget. Giving it a rectangle, a page and a place
            // in page 0's annotation array makes it show on that page, which is why
            // savedAnnotations filters the Widget subtype.
            PDAnnotationWidget widget = name.getWidgets().get(0);
            widget.setRectangle(new PDRectangle(72, 600, 200, 20));
            widget.setPage(first);
            first.getAnnotations().add(widget);
            form.getFields().add(name);
            PDDocumentOutline outline = new PDDocumentOutline();
            doc.getDocumentCatalog().setDocumentOutline(outline);
            // Entry i points at page i with a fit destination, so "Chapter 2" leads to page index
            // 1.
            for (int i = 0; i < 2; i++) {
                PDOutlineItem item = new PDOutlineItem();
                item.setTitle("Chapter " + (i + 1));
                PDPageFitDestination dest = new PDPageFitDestination();
                dest.setPage(doc.getPage(i));
                item.setDestination(dest);
                outline.addLast(item);
            }
            // The document is saved and closed before the view opens it, so the view reads a
            // complete file.
            doc.save(pdf);
        }
        // setup() runs the activity through create, start and resume, so it has a window to host
        // the view.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new IAppPDFView(activity);
        // Given before openDocument, as the OFD test does too; setup passes only if openDocument
        // then answers 0.
        view.setCopyRight("auth-code");
        assertEquals(0, view.openDocument(pdf.getPath()));
        // The view goes into a FrameLayout set as content, so layOut's measure and layout of the
        // decor view reach it.
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(view);
        layOut();
    }

    /**
     * Measures and lays out the whole window at a fixed 1080x1920 pixels so the view has a real
     * size before any touch, then idles the main looper so work posted during layout runs. Touch
     * coordinates in the tests are in this pixel space.
     */
    private void layOut() {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done() holds, the background tasks having up to 5 s. */
    private static void await(Callable<Boolean> done) throws Exception {
        // done() is checked before each sleep, so finished work returns at once. The sleep lets
        // background work go on, and idle() then delivers what it posted to the main thread. The
        // last done() call fails the test if the time ran out.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /**
     * Builds a single-pointer event with equal down and event times and no meta state; each call
     * makes a new event.
     */
    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /**
     * Saving is asserted first, so a failed save stops the test here instead of showing up as a
     * wrong count.
     */
    private List<PDAnnotation> savedAnnotations(int page) throws Exception {
        assertEquals(0, view.saveDocument());
        try (PDDocument saved = PDDocument.load(pdf)) {
            List<PDAnnotation> list = new ArrayList<>();
            for (PDAnnotation a : saved.getPage(page).getAnnotations()) {
                // Page 0 always carries the name field's widget, so widgets are skipped to count
                // only annotations the test added.
                if (!"Widget".equals(a.getSubtype())) {
                    list.add(a);
                }
            }
            return list;
        }
    }

    @Test
    public void savesATextAnnotation() throws Exception {
        // Page index 0 at (100,500). The assertion below expects the saved left edge at exactly
        // 100, so these values must be used as page coordinates without scaling.
        view.insertTextAnnotation(0, 100, 500, "Please check", "alice", "2024-01-02 03:04:05", "a-1");

        List<PDAnnotation> annots = savedAnnotations(0);
        assertEquals(1, annots.size());
        assertEquals("Text", annots.get(0).getSubtype());
        assertEquals("Please check", annots.get(0).getContents());
        assertEquals(100f, annots.get(0).getRectangle().getLowerLeftX(), 0.01f);
    }

    @Test
    public void savesASoundAnnotation() throws Exception {
        // Silent samples are enough because only the subtype is checked, not the sound data.
        byte[] pcm = new byte[800];
        view.insertSoundAnnotation("/sdcard/note.wav", 1, 50, 50, "bob", pcm, 8000, 1, 2, "2024-01-02 03:04:05", "s-1");

        // The sound was inserted on page index 1, so the second page's annotations are read.
        List<PDAnnotation> annots = savedAnnotations(1);
        assertEquals(1, annots.size());
        assertEquals("Sound", annots.get(0).getSubtype());
    }

    @Test
    public void fillsATextField() throws Exception {
        // "name" is the partial name set in openPdf. The value must read back through the view
        // before saving and from the AcroForm after saving.
        view.setFieldContent("name", "Bob Smith");

        assertEquals("Bob Smith", view.getFieldContent("name"));
        assertEquals(0, view.saveDocument());
        try (PDDocument saved = PDDocument.load(pdf)) {
            assertEquals("Bob Smith", saved.getDocumentCatalog().getAcroForm().getField("name").getValueAsString());
        }
    }

    @Test
    public void findsTextOnThePage() {
        // Only page 0 carries text, so the hits come from "Hello world".
        ArrayList<RectF> hits = view.searchText("world", Color.YELLOW);

        assertNotNull(hits);
        assertFalse(hits.isEmpty());
        // A miss may come back as either null or an empty list; both are accepted.
        assertTrue(view.searchText("absent words", Color.YELLOW) == null || view.searchText("absent words", Color.YELLOW).isEmpty());
    }

    @Test
    public void listsAndFollowsTheOutline() {
        ArrayList<OutlineLink> outline = view.getOutlineList();

        // openPdf's two entries come back in insertion order.
        assertEquals(2, outline.size());
        assertEquals("Chapter 2", outline.get(1).title);
        // Following the second entry must move the view to page index 1, the page its destination
        // names.
        view.gotoOutlineItem(outline.get(1));
        assertEquals(1, view.getCurrentPageNo());
    }

    @Test
    public void savesHandwritingAsAnImageStamp() throws Exception {
        // The pen fills its own layer, and openHandWriteAnnotation takes both. The layer is laid
        // out again after it is opened so the pen has a size before the touches arrive.
        PDFHandWriteView pen = new PDFHandWriteView(activity);
        FrameLayout layer = new FrameLayout(activity);
        layer.addView(pen, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        view.openHandWriteAnnotation(layer, pen);
        layOut();
        pen.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 300));
        pen.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 260, 340));
        pen.onTouchEvent(touch(MotionEvent.ACTION_UP, 320, 380));
        // The down-move-up stroke must leave something saveable before the save is asked for.
        assertTrue(pen.canSave());

        // The save finishes later; the layer leaving its parent is taken as the sign that it is
        // done.
        view.doSaveHandwriteInfo(true, false, pen);
        await(() -> layer.getParent() == null);

        List<PDAnnotation> annots = savedAnnotations(0);
        assertEquals(1, annots.size());
        // A handwriting layer is written as a Stamp, not as an Ink annotation.
        assertEquals("Stamp", annots.get(0).getSubtype());
    }

    @Test
    public void insertsASealAndDeletesIt() throws Exception {
        // A real 80x40 JPEG on disk, because doSaveKGSeal is given the seal image as a file path.
        File seal = tmp.newFile("seal.jpg");
        Bitmap image = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(seal)) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AtomicReference<Integer> result = new AtomicReference<>();
        // Empty certificate and signature strings still lead to a written seal. The result code
        // arrives later through the callback, so it goes into an AtomicReference that await polls.
        view.doSaveKGSeal("", "", "hash", seal.getPath(), 80, 40, 100, 200, 0, null, (ok, code) -> result.set(code));
        await(() -> result.get() != null);
        assertEquals(Integer.valueOf(0), result.get());
        List<PDAnnotation> annots = savedAnnotations(0);
        assertEquals(1, annots.size());
        // Seals are stored under a custom subtype rather than a standard PDF one.
        assertEquals("GoldGrid:AddSeal", annots.get(0).getSubtype());

        // The annotation is read back from the view's pdfDoc, so DeleteSignatureTask gets the
        // engine's object and not a PDFBox one.
        SPAnnotation sealAnnot = view.pdfDoc.getPages().getPage(0).loadAnnotation();
        AtomicInteger deleted = new AtomicInteger(-1);
        // The listener receives the delete result. The starting value -1 means "not yet", because
        // 0 is success.
        view.setOnDeleteSignatureCompleteListener(deleted::set);
        new DeleteSignatureTask(view, sealAnnot, "", "", "").execute();
        await(() -> deleted.get() != -1);

        assertEquals(0, deleted.get());
        // After deletion a fresh save must leave page 0 with no annotations besides the widget.
        assertTrue(savedAnnotations(0).isEmpty());
    }

    /** A certificate that cannot be converted, as from a malformed server answer, fails the seal and writes none. */
    @Test
    public void aSealWhoseCertificateCannotBeConvertedFailsAndWritesNothing() throws Exception {
        File seal = tmp.newFile("seal.jpg");
        Bitmap image = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(seal)) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AtomicReference<Boolean> ok = new AtomicReference<>();
        AtomicReference<Integer> result = new AtomicReference<>();
        // The only difference from insertsASealAndDeletesIt is these two unparsable strings. The
        // callback must then report failure with code 3004.
        view.doSaveKGSeal("not a certificate", "not a signature", "hash", seal.getPath(), 80, 40, 100, 200, 0, null,
                (success, code) -> { ok.set(success); result.set(code); });
        await(() -> result.get() != null);

        assertFalse(ok.get());
        assertEquals(Integer.valueOf(3004), result.get());
        // Nothing may be written even though the seal image itself is valid.
        assertTrue(savedAnnotations(0).isEmpty());
    }

    /** Free text exported as JSON comes back with its text and font size when that JSON is read in again. */
    @Test
    public void readsExportedFreeTextBackWithItsTextAndFontSize() throws Exception {
        Annotation note = new Annotation();
        note.setAuthorName("alice");
        note.setAnnoContent("Approved");
        note.setAnnotFontSize(20);
        // Placed at (300,400). After the JSON round trip only the text, the style and the font
        // size are checked.
        view.doSaveFreeTextAnnot(note, 300, 400);

        // exportAnnot's output goes straight into JsonAnnotUtil, so the export format and this
        // reader must stay in step.
        ArrayList<Annotation> read = new JsonAnnotUtil().getAnnotsFromJson(view.exportAnnot(5));

        assertEquals(1, read.size());
        assertEquals("FreeText", read.get(0).getStyleName());
        assertEquals("Approved", read.get(0).getAnnoContent());
        assertEquals(20, read.get(0).getAnnotFontSize());
    }

    /** The print layout offers every page (Robolectric has no PdfDocument backend for the write step). */
    @Test
    public void laysOutEveryPageForPrinting() throws Exception {
        // The adapter is given the view's page count, 2 here, which onLayout must report.
        KGPdfPrintDocumentAdapter adapter = new KGPdfPrintDocumentAdapter(activity, view, view.getPageCount());
        AtomicReference<PrintDocumentInfo> layout = new AtomicReference<>();
        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("r", "r", 300, 300))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        // Null old attributes mean a first layout, and the extras bundle is null as well.
        adapter.onLayout(null, attributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                layout.set(info);
            }
        }, null);
        // The layout callback may come later, so await polls for it.
        await(() -> layout.get() != null);
        assertEquals(2, layout.get().getPageCount());
    }

    @Test
    public void savesAnAreaHandwriting() throws Exception {
        // The pen is laid out by hand because it is never attached to a window.
        view.openAreaHandwrite(activity);
        PDFHandWriteView pen = new PDFHandWriteView(activity);
        pen.layout(0, 0, 1080, 1920);
        pen.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, 400));
        pen.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 350, 420));
        pen.onTouchEvent(touch(MotionEvent.ACTION_UP, 400, 450));

        // The stamp may land on either page depending on where the area falls, so the wait polls
        // both pages.
        view.closeAreaHandwrite(pen, false);
        await(() -> view.pdfDoc.getPages().getPage(0).loadAnnotation() != null
                || view.pdfDoc.getPages().getPage(1).loadAnnotation() != null);

        // Stamps are counted over every page because their page is not fixed, and exactly one must
        // exist.
        assertEquals(0, view.saveDocument());
        try (PDDocument saved = PDDocument.load(pdf)) {
            int stamps = 0;
            for (PDPage page : saved.getPages()) {
                for (PDAnnotation a : page.getAnnotations()) {
                    if ("Stamp".equals(a.getSubtype())) {
                        stamps++;
                    }
                }
            }
            assertEquals(1, stamps);
        }
    }

    @Test
    public void savesAnInkAnnotation() throws Exception {
        // The ink view is bound to the reader's inner pdfView and is fed events directly, not
        // through touch dispatch.
        SPInkView ink = new SPInkView(activity, view.pdfView);
        ink.doInkAnnotation(touch(MotionEvent.ACTION_DOWN, 200, 300));
        ink.doInkAnnotation(touch(MotionEvent.ACTION_MOVE, 240, 330));
        ink.doInkAnnotation(touch(MotionEvent.ACTION_UP, 280, 360));

        // saveInk must answer true and leave one Ink annotation on page 0.
        assertTrue(ink.saveInk());

        List<PDAnnotation> annots = savedAnnotations(0);
        assertEquals(1, annots.size());
        assertEquals("Ink", annots.get(0).getSubtype());
        // One down-move-up stroke must give exactly one path in InkList.
        assertEquals(1, ((org.apache.pdfbox.cos.COSArray) annots.get(0).getCOSObject()
                .getDictionaryObject(org.apache.pdfbox.cos.COSName.getPDFName("InkList"))).size());
    }

    @Test
    public void insertsACertificateSealAcrossThePages() throws Exception {
        // A solid red fill gives the seal bitmap visible content.
        Bitmap seal = Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888);
        seal.eraseColor(Color.RED);
        AtomicReference<Integer> result = new AtomicReference<>();

        // The seal is passed as a Bitmap rather than a file, with null or empty certificate parts.
        // The result code arrives through the callback.
        view.doSavePerforationDivSeal(seal, 300, null, null, "seal-1", "", null, (ok, code) -> result.set(code));
        await(() -> result.get() != null);

        assertEquals(Integer.valueOf(0), result.get());
        assertEquals(1, savedAnnotations(0).size());
        // A seal across the pages puts one annotation on each of the two pages.
        assertEquals(1, savedAnnotations(1).size());
        assertEquals("GoldGrid:AddSeal", savedAnnotations(1).get(0).getSubtype());
    }

    /**
     * Builds an event whose single pointer reports TOOL_TYPE_STYLUS at full pressure, which the
     * short MotionEvent.obtain used by touch() cannot set. The tool type is the only way these
     * events differ from touch().
     */
    private static MotionEvent stylus(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties props = new MotionEvent.PointerProperties();
        props.id = 0;
        props.toolType = MotionEvent.TOOL_TYPE_STYLUS;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = x;
        coords.y = y;
        coords.pressure = 1f;
        return MotionEvent.obtain(now, now, action, 1, new MotionEvent.PointerProperties[]{props},
                new MotionEvent.PointerCoords[]{coords}, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    /** Pen strokes go through the handwriting engine and are saved as a filled vector stamp. */
    @Test
    public void savesPenHandwritingAsAVectorStamp() throws Exception {
        String ops = savedPenStampOperators();
        // The PDF content-stream operators m (moveto), c (curveto) and f (fill) show that the
        // stroke was written as a filled outline built from curves.
        assertTrue(ops, ops.contains(" m") && ops.contains(" c") && ops.contains("f"));
    }

    /** Draws a pen stroke, saves it and the document, and answers the stamp's content stream. */
    private String savedPenStampOperators() throws Exception {
        // The mode is switched on before openHandwriting, and the stylus events then go to pdfView
        // itself.
        view.setSupportEbenT7Mode(true);
        view.openHandwriting();
        view.pdfView.onTouchEvent(stylus(MotionEvent.ACTION_DOWN, 300, 400));
        view.pdfView.onTouchEvent(stylus(MotionEvent.ACTION_MOVE, 360, 430));
        view.pdfView.onTouchEvent(stylus(MotionEvent.ACTION_UP, 420, 470));
        AtomicInteger saved = new AtomicInteger();
        // The listener is set before the save and counts its calls, so await can require exactly
        // one.
        view.setOnHandwritingSavedListener(result -> saved.incrementAndGet());

        view.doSaveHandwriting();
        await(() -> saved.get() == 1);

        assertEquals(0, view.saveDocument());
        try (PDDocument written = PDDocument.load(pdf)) {
            PDAnnotation stamp = null;
            // If page 0 held several stamps the last one would be used; the field widget is
            // skipped by its subtype.
            for (PDAnnotation a : written.getPage(0).getAnnotations()) {
                if ("Stamp".equals(a.getSubtype())) {
                    stamp = a;
                }
            }
            assertNotNull(stamp);
            try (java.io.InputStream in = stamp.getNormalAppearanceStream().getContents()) {
                // ISO-8859-1 maps each byte to one char, so the operators read as text whatever
                // bytes the stream holds.
                return new String(readAll(in), java.nio.charset.StandardCharsets.ISO_8859_1);
            }
        }
    }

    /**
     * Copies the stream in 4 KB chunks until read answers -1; the caller closes the stream.
     */
    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1; ) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    /** An OFD package opens with the pages its document lists. */
    @Test
    public void opensAnOfdFileWithItsPages() throws Exception {
        // The OFD file is built as a zip of XML entries. OFD.xml names the document root, and that
        // document lists two pages with their content paths.
        File ofd = tmp.newFile("notice.ofd");
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new FileOutputStream(ofd))) {
            String[][] entries = {
                    {"OFD.xml", "<ofd:OFD xmlns:ofd=\"http://www.ofdspec.org/2016\"><ofd:DocBody>"
                            + "<ofd:DocRoot>Doc_0/Document.xml</ofd:DocRoot></ofd:DocBody></ofd:OFD>"},
                    {"Doc_0/Document.xml", "<ofd:Document xmlns:ofd=\"http://www.ofdspec.org/2016\"><ofd:CommonData>"
                            + "<ofd:PageArea><ofd:PhysicalBox>0 0 210 297</ofd:PhysicalBox></ofd:PageArea></ofd:CommonData>"
                            + "<ofd:Pages><ofd:Page ID=\"1\" BaseLoc=\"Pages/Page_0/Content.xml\"/>"
                            + "<ofd:Page ID=\"2\" BaseLoc=\"Pages/Page_1/Content.xml\"/></ofd:Pages></ofd:Document>"},
                    {"Doc_0/Pages/Page_0/Content.xml", "<ofd:Page xmlns:ofd=\"http://www.ofdspec.org/2016\"/>"},
                    {"Doc_0/Pages/Page_1/Content.xml", "<ofd:Page xmlns:ofd=\"http://www.ofdspec.org/2016\"/>"}};
            // Each entry is written as UTF-8 and closed before the next one opens, as
            // ZipOutputStream requires.
            for (String[] e : entries) {
                zip.putNextEntry(new java.util.zip.ZipEntry(e[0]));
                zip.write(e[1].getBytes(java.nio.charset.StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        // A fresh view that is never attached to a window, so the page count is read without any
        // layout.
        IAppPDFView reader = new IAppPDFView(activity);
        reader.setCopyRight("auth-code");

        assertEquals(0, reader.openDocument(ofd.getPath()));

        assertEquals(2, reader.getPageCount());
    }

    /** Under a decimal-comma locale the pen strokes are still written with decimal points. */
    @Test
    public void savesPenHandwritingWithDecimalPointsUnderAGermanLocale() throws Exception {
        // The default locale is changed for the whole JVM, so it is put back in finally even when
        // the assertion fails.
        java.util.Locale before = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            String ops = savedPenStampOperators();
            // A comma anywhere in the stream would mean a number was formatted with the locale's
            // decimal separator.
            assertTrue(ops, ops.contains(" m") && !ops.contains(","));
        } finally {
            java.util.Locale.setDefault(before);
        }
    }

    /** The host's OK button ends the seal placement and reports the chosen place. */
    @Test
    public void theLocateOkButtonReportsThePlace() {
        // Only the page index is recorded; the coordinates are not checked.
        AtomicReference<Integer> page = new AtomicReference<>();
        view.setOnClickLocateViewOkBtnListener(new com.almetix.iapppdf.listener.OnClickLocateViewOkBtnListener() {
            public void clickOkBtn(int pageIndex, float x, float y, float width, float height) { page.set(pageIndex); }
            public void clickCancelBtn(int pageIndex, float x, float y, float width, float height) { }
        });
        // The placement must start and give a non-null answer before the button is pressed.
        assertNotNull(view.openLocateSignature(Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888), 120, 60, Color.RED, true));

        // true selects the OK path, since clickOkBtn is the listener method that must fire.
        view.callLocateViewBtn(true);

        // Page index 0 is the first page, where the view sits after setup.
        assertEquals(Integer.valueOf(0), page.get());
    }
}
