/*
 * Exercises IappPdfV4Activity, the PDF editor, on a two-page PDF that PDFBox writes to a temporary
 * folder before each test. Most tests open the editor as EditPdfByIapp.editFile does, taking the
 * started intent from a host activity and building the screen from it, then click its back, submit
 * or handwriting controls and poll the main looper while background work finishes. Results are
 * checked through the screen's result code and by reloading the file with PDFBox. The signing
 * tests also run local signature and stamp services, sign through the viewer and verify the
 * signatures with a fresh IAppPDFView.
 */
package com.zalmevel.iapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.almetix.iapppdf.DeleteSignatureTask;
import com.almetix.iapppdf.ui.viewer.IAppPDFView;
import com.almetix.iapppdf.ui.viewer.PDFHandWriteView;
import com.almetix.signatureserver.ConnectStampSystemUtil;
import com.almetix.signatureserver.SignatureInfo;
import com.sydanor.pdf.core.SPField;
import com.zalmevel.iapp.api.EditPdfByIapp;
import com.zalmevel.app.businesskit.command.BridgeTestBed;
import com.zalmevel.iapppdfedit.R;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import standin.seal.SealKeys;
import standin.seal.SealSignServer;
import standin.seal.StampSystem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** The PDF editing screen as a page's editFile opens it (EditPdfByIapp): open, page navigation, submit and result. */
@RunWith(RobolectricTestRunner.class)
public class IappPdfV4ActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The file openScreen opens; one test points it at a copy so a second screen edits that copy.
     */
    private File pdf;

    @Before
    public void makePdf() throws Exception {
        pdf = tmp.newFile("contract.pdf");
        try (PDDocument doc = new PDDocument()) {
            // Two pages of different sizes, A4 then Letter, give the page count and navigation
            // something to check.
            doc.addPage(new PDPage(PDRectangle.A4));
            doc.addPage(new PDPage(PDRectangle.LETTER));
            doc.save(pdf);
        }
    }

    /** The editing screen for pdf, started as EditPdfByIapp.editFile starts it and laid out on a phone screen. */
    private Activity openScreen() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("filePath", pdf.getPath());
        // The same code is given to every reader in this class, including verify's through
        // setCopyRight.
        bundle.putString("pdfAndroidOfficeSecret", "auth-code");
        // The page's reply is ignored; only the started intent is wanted.
        new EditPdfByIapp().editFile(host, bundle, reply -> { });
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(IappPdfV4Activity.class, intent).setup().get();
        layOut(screen);
        return screen;
    }

    private static void layOut(Activity screen) {
        View root = screen.getWindow().getDecorView();
        // Measuring and laying out the window at a fixed 1080 x 1920 gives the views real sizes,
        // so touches at fixed points fall inside them.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done() holds, the worker threads having up to 5 s. */
    private static void await(Callable<Boolean> done) throws Exception {
        // 100 rounds of 50 ms give the 5 s; each round idles the looper after sleeping, so work
        // posted back from other threads runs.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A condition still false after the last round fails the test here.
        assertTrue(done.call());
    }

    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private static IAppPDFView pdfViewOf(Activity activity) {
        FrameLayout frame = activity.findViewById(R.id.book_frame);
        // The frame holds the PDF view as its only child.
        assertEquals(1, frame.getChildCount());
        return (IAppPDFView) frame.getChildAt(0);
    }

    @Test
    public void opensThePdfNavigatesAndReturnsOkAfterSubmit() throws Exception {
        BridgeTestBed bed = new BridgeTestBed();
        FragmentActivity host = bed.activity;
        // Sent through the bridge as a page would, with an empty fileSignData.
        bed.send("editFile", new JSONObject().put("filePath", pdf.getPath()).put("fileSignData", "")
                .put("pdfAndroidOfficeSecret", "auth-code"));

        // getNextStartedActivityForResult consumes the intent, and the screen is built from
        // exactly what editFile started.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(IappPdfV4Activity.class.getName(), started.intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(IappPdfV4Activity.class, started.intent).setup().get();

        IAppPDFView view = pdfViewOf(screen);
        assertEquals(2, view.getPageCount());
        view.jumpToPage(1);
        assertEquals(1, view.getCurrentPageNo());

        // Submit finishes the screen asynchronously, so the looper is polled for up to 5 s until
        // it does.
        screen.findViewById(R.id.layout_submit).performClick();
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The written file still loads with both pages.
        try (PDDocument saved = PDDocument.load(pdf)) {
            assertEquals(2, saved.getNumberOfPages());
        }

        // The result is handed to the host by hand, which makes editFile answer the page.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        // the page's callback gets the editor's answer
        String js = shadowOf(bed.webView).getLastEvaluatedJavascript();
        // Everything after the first comma up to the last parenthesis is the reply's quoted JSON
        // string, which assumes the callback id holds no comma. Wrapping it in [ ] lets JSONArray
        // undo the escapes before the reply is parsed.
        JSONObject reply = new JSONObject(new JSONArray("[" + js.substring(js.indexOf(",") + 1, js.lastIndexOf(")")) + "]")
                .getString(0));
        bed.close();
        assertEquals("editFile:ok", reply.getString("errMsg"));
        assertEquals("upload", reply.getString("action"));
        assertEquals(pdf.getPath(), reply.getString("localId"));
    }

    @Test
    public void backReturnsCanceled() {
        // Built straight from an intent carrying filePath and the code, with no host and no
        // layout.
        Intent intent = new Intent().putExtra("filePath", pdf.getPath()).putExtra("pdfAndroidOfficeSecret", "auth-code");
        Activity screen = Robolectric.buildActivity(IappPdfV4Activity.class, intent).setup().get();

        screen.findViewById(R.id.layout_back).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    /** Opens the handwriting layer, draws a stroke, taps done and confirms the save. */
    private static void drawAndConfirmSave(Activity screen) {
        // The sign button adds the handwriting layer, which needs laying out again before it takes
        // touches.
        screen.findViewById(R.id.layout_sign).performClick();
        layOut(screen);
        PDFHandWriteView pen = screen.findViewById(R.id.v_canvas);
        // Down, move and up draw one stroke from (200, 300) through (260, 340) to (320, 380).
        pen.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 300));
        pen.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 260, 340));
        pen.onTouchEvent(touch(MotionEvent.ACTION_UP, 320, 380));

        screen.findViewById(R.id.iv_done_hq).performClick();
        // The positive button confirms the save that the done button's dialog asks about.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Handwriting saved with the done button leaves the screen, and Submit does not write it again. */
    @Test
    public void handwritingSavedWithDoneIsWrittenOnce() throws Exception {
        Activity screen = openScreen();
        drawAndConfirmSave(screen);
        // Waits until the handwriting canvas has left the screen before submitting.
        await(() -> screen.findViewById(R.id.v_canvas) == null);
        screen.findViewById(R.id.layout_submit).performClick();
        await(screen::isFinishing);

        // Counts Stamp annotations on every page; exactly one shows Submit did not write the
        // stroke a second time.
        int stamps = 0;
        try (PDDocument saved = PDDocument.load(pdf)) {
            for (PDPage page : saved.getPages()) {
                for (PDAnnotation a : page.getAnnotations()) {
                    stamps += "Stamp".equals(a.getSubtype()) ? 1 : 0;
                }
            }
        }
        assertEquals(1, stamps);
    }

    /** Back while the confirmed handwriting save still runs closes the screen, canceled, without a crash. */
    @Test
    public void backWhileTheHandwritingSaveRunsClosesCanceled() throws Exception {
        Activity screen = openScreen();
        drawAndConfirmSave(screen);
        // Back is pressed at once, while the confirmed save may still be running.
        screen.findViewById(R.id.layout_back).performClick();

        // The canvas still goes away, and the result is canceled even though the save was
        // confirmed.
        await(() -> screen.findViewById(R.id.v_canvas) == null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void aDamagedFileShowsItsDialog() throws Exception {
        // A PDF header followed by an unterminated object makes the file unreadable, so opening it
        // brings up the damaged-file dialog.
        Files.write(pdf.toPath(), "%PDF-1.4\n1 0 obj <<".getBytes(StandardCharsets.ISO_8859_1));

        Activity screen = openScreen();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("损坏的文件", shadowOf(dialog).getTitle().toString());
        // Its positive button closes the screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    private File sealImage() throws Exception {
        File image = tmp.newFile("seal.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A blank 40 x 40 bitmap saved as JPEG at quality 90 gives the seals an image file.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return image;
    }

    /** The signatures of the file, each checked as the viewer checks it (0: valid). */
    private static List<Long> verify(Activity screen, File file) {
        // A fresh view with the same code, so the check reads the file as saved rather than the
        // editor's state.
        IAppPDFView reader = new IAppPDFView(screen);
        reader.setCopyRight("auth-code");
        // 0 is the successful open the check requires.
        assertEquals(0, reader.openDocument(file.getPath()));
        List<Long> results = new ArrayList<>();
        // Walks the field list from its root through getNext and collects signVerifyNew for each
        // signed field, in list order.
        for (SPField f = reader.getDocument().getFields().getRootField(); f != null; f = f.getNext()) {
            if (f.getSignature() != null) {
                results.add(f.getSignature().signVerifyNew());
            }
        }
        return results;
    }

    /**
     * A GM seal signed through the seal system's signature server and a GB seal through the stamp
     * system go into the file, verify in the viewer after a note is added and saved (not once the
     * file changes), and a deleted signature leaves the file.
     */
    @Test
    public void signsWithGmAndGbSealsThatTheViewerVerifiesAndDeletes() throws Exception {
        // One set of keys serves both services: the signature server accepts key-1, and the stamp
        // system keeps the seal under gb-seal-1.
        SealKeys keys = new SealKeys("Seal Signer");
        byte[] seal = keys.seal("seal-001", "Contract seal");
        SealSignServer signatureServer = new SealSignServer(keys, "key-1");
        StampSystem stampSystem = new StampSystem(keys);
        stampSystem.addSeal("gb-seal-1", seal);
        // Both services run until the finally block stops them, even when an assertion fails.
        signatureServer.start();
        stampSystem.start();
        File image = sealImage();
        // The key id key-1 in the signature info matches the one the signature server was given.
        SignatureInfo info = new SignatureInfo("seal.png", "Test Co", "alice", "key-1", "sign-1", 40, 40, seal);
        try {
            Activity screen = openScreen();
            IAppPDFView view = pdfViewOf(screen);

            // GM seal at (100, 100), 80 by 80, on page 0, signed through the signature server with
            // the keys' certificate.
            view.doSaveGMSealForPDF(100, 100, 80, 80, 0, image.getPath(), "Beijing", info, keys.certificate(),
                    signatureServer.url());
            // GB seal on page 1, signed through the stamp system by the seal id it keeps.
            view.doSaveGBSealForPDF(300, 100, 80, 80, 1, image.getPath(), "Shanghai", info,
                    new ConnectStampSystemUtil(stampSystem.url(), "gb-seal-1"));
            // a note added after the seals and saved keeps them
            view.insertTextAnnotation(1, 100, 500, "Please check", "alice", "2024-01-02 03:04:05", "a-1");
            // 0 from saveDocument is success.
            assertEquals(0, view.saveDocument());

            try (PDDocument signed = PDDocument.load(pdf)) {
                // The GM signature comes first among the dictionaries, under its GM.SM2 subfilter.
                assertEquals(2, signed.getSignatureDictionaries().size());
                assertEquals("GM.SM2", signed.getSignatureDictionaries().get(0).getSubFilter());
                assertTrue(signed.getPage(1).getAnnotations().stream().anyMatch(a -> "Please check".equals(a.getContents())));
            }
            // Both signatures check as 0, valid, in the saved file.
            assertEquals(java.util.Arrays.asList(0L, 0L), verify(screen, pdf));
            byte[] bytes = Files.readAllBytes(pdf.toPath());
            int at = new String(bytes, StandardCharsets.ISO_8859_1).indexOf("/MediaBox");
            // indexOf finds the slash, so at + 1 is the M: /MediaBox becomes /mediaBox in a copy,
            // a one-byte change to the file.
            bytes[at + 1] = 'm';
            File changed = tmp.newFile("changed.pdf");
            Files.write(changed.toPath(), bytes);
            // The first signature no longer verifies once that byte has changed.
            assertTrue(verify(screen, changed).get(0) != 0);

            // the GM signature, deleted in the editor and submitted, is gone from the file
            Activity again = openScreen();
            IAppPDFView reader = pdfViewOf(again);
            // -1 marks that the listener has not run yet; the task reports its result through it.
            AtomicInteger deleted = new AtomicInteger(-1);
            reader.setOnDeleteSignatureCompleteListener(deleted::set);
            // Deletes the signature found in page 0's annotations, where the GM seal was placed;
            // the three empty strings are passed as they stand.
            new DeleteSignatureTask(reader, reader.getDocument().getPages().getPage(0).loadAnnotation(), "", "", "").execute();
            await(() -> deleted.get() != -1);
            assertEquals(0, deleted.get());
            // Submitting saves the deletion, leaving only the GB signature, recognised by its
            // location.
            again.findViewById(R.id.layout_submit).performClick();
            await(again::isFinishing);
            try (PDDocument saved = PDDocument.load(pdf)) {
                assertEquals(1, saved.getSignatureDictionaries().size());
                assertEquals("Shanghai", saved.getSignatureDictionaries().get(0).getLocation());
            }
            // the signature kept stays valid: the file was appended to, not rewritten
            assertEquals(java.util.Arrays.asList(0L), verify(again, pdf));
        } finally {
            signatureServer.stop();
            stampSystem.stop();
        }
    }

    /** After a good GM seal, one whose key the signature server refuses fails and signs nothing. */
    @Test
    public void aGmSealTheSignatureServerRefusesLeavesNoSignature() throws Exception {
        // Signs the original file once with the accepted key, so the server has served a good
        // request before the refused one.
        SealKeys keys = new SealKeys("Seal Signer");
        byte[] seal = keys.seal("seal-001", "Contract seal");
        SealSignServer signatureServer = new SealSignServer(keys, "key-1");
        signatureServer.start();
        File image = sealImage();
        File second = tmp.newFile("second.pdf");
        // An unsigned copy, made before any signing, which the second screen edits.
        Files.copy(pdf.toPath(), second.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        try {
            pdfViewOf(openScreen()).doSaveGMSealForPDF(100, 100, 80, 80, 0, image.getPath(), "Beijing",
                    new SignatureInfo("seal.png", "Test Co", "alice", "key-1", "sign-1", 40, 40, seal),
                    keys.certificate(), signatureServer.url());
            // openScreen reads pdf, so the next screen opens the copy.
            pdf = second;
            IAppPDFView view = pdfViewOf(openScreen());
            try {
                // key-2 is unknown to the signature server, so the seal throws with the error
                // message checked below.
                view.doSaveGMSealForPDF(100, 100, 80, 80, 0, image.getPath(), "Beijing",
                        new SignatureInfo("seal.png", "Test Co", "bob", "key-2", "sign-2", 40, 40, seal),
                        keys.certificate(), signatureServer.url());
                fail();
            } catch (RuntimeException e) {
                assertEquals("签名时发生错误！", e.getMessage());
            }
            // Saving after the failure still succeeds, and the copy gains neither a signature nor
            // an annotation on page 0.
            assertEquals(0, view.saveDocument());
            try (PDDocument saved = PDDocument.load(second)) {
                assertTrue(saved.getSignatureDictionaries().isEmpty());
                assertTrue(saved.getPage(0).getAnnotations().isEmpty());
            }
        } finally {
            signatureServer.stop();
        }
    }

    /** A stamp system that does not keep the seal signs nothing: the GB seal fails and leaves no signature. */
    @Test
    public void aGbSealTheStampSystemRefusesLeavesNoSignature() throws Exception {
        SealKeys keys = new SealKeys("Seal Signer");
        SignatureInfo info = new SignatureInfo("seal.png", "Test Co", "alice", "key-1", "sign-1", 40, 40,
                keys.seal("seal-001", "Contract seal"));
        // No seal is added, so the stamp system keeps nothing under unknown-seal.
        StampSystem stampSystem = new StampSystem(keys);
        stampSystem.start();
        try {
            IAppPDFView view = pdfViewOf(openScreen());
            try {
                view.doSaveGBSealForPDF(300, 100, 80, 80, 0, sealImage().getPath(), "Shanghai", info,
                        new ConnectStampSystemUtil(stampSystem.url(), "unknown-seal"));
                fail();
            } catch (RuntimeException e) {
                assertEquals("签名时发生错误！", e.getMessage());
            }
            // The failed GB seal leaves nothing behind: saving succeeds, and page 0 has no
            // signature or annotation.
            assertEquals(0, view.saveDocument());
            try (PDDocument saved = PDDocument.load(pdf)) {
                assertTrue(saved.getSignatureDictionaries().isEmpty());
                assertTrue(saved.getPage(0).getAnnotations().isEmpty());
            }
        } finally {
            stampSystem.stop();
        }
    }
}
