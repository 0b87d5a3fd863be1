package com.zalmevel.iapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.almetix.iapppdf.ui.viewer.IAppPDFView;
import com.zalmevel.app.businesskit.command.BridgeTestBed;
import com.zalmevel.iapppdfedit.R;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** The PDF editing screen as a page's editFile opens it (EditPdfByIapp): open, page navigation, submit and result. */
@RunWith(RobolectricTestRunner.class)
public class IappPdfV4ActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File pdf;

    @Before
    public void makePdf() throws Exception {
        pdf = tmp.newFile("contract.pdf");
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage(PDRectangle.A4));
            doc.addPage(new PDPage(PDRectangle.LETTER));
            doc.save(pdf);
        }
    }

    private static IAppPDFView pdfViewOf(Activity activity) {
        FrameLayout frame = activity.findViewById(R.id.book_frame);
        assertEquals(1, frame.getChildCount());
        return (IAppPDFView) frame.getChildAt(0);
    }

    @Test
    public void opensThePdfNavigatesAndReturnsOkAfterSubmit() throws Exception {
        BridgeTestBed bed = new BridgeTestBed();
        FragmentActivity host = bed.activity;
        bed.send("editFile", new JSONObject().put("filePath", pdf.getPath()).put("fileSignData", "")
                .put("pdfAndroidOfficeSecret", "auth-code"));

        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(IappPdfV4Activity.class.getName(), started.intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(IappPdfV4Activity.class, started.intent).setup().get();

        IAppPDFView view = pdfViewOf(screen);
        assertEquals(2, view.getPageCount());
        view.jumpToPage(1);
        assertEquals(1, view.getCurrentPageNo());

        screen.findViewById(R.id.layout_submit).performClick();
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        try (PDDocument saved = PDDocument.load(pdf)) {
            assertEquals(2, saved.getNumberOfPages());
        }

        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        // the page's callback gets the editor's answer
        String js = shadowOf(bed.webView).getLastEvaluatedJavascript();
        JSONObject reply = new JSONObject(new JSONArray("[" + js.substring(js.indexOf(",") + 1, js.lastIndexOf(")")) + "]")
                .getString(0));
        bed.close();
        assertEquals("editFile:ok", reply.getString("errMsg"));
        assertEquals("upload", reply.getString("action"));
        assertEquals(pdf.getPath(), reply.getString("localId"));
    }

    @Test
    public void backReturnsCanceled() {
        Intent intent = new Intent().putExtra("filePath", pdf.getPath()).putExtra("pdfAndroidOfficeSecret", "auth-code");
        Activity screen = Robolectric.buildActivity(IappPdfV4Activity.class, intent).setup().get();

        screen.findViewById(R.id.layout_back).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
