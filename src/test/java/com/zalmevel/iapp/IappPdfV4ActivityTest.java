package com.zalmevel.iapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.almetix.iapppdf.ui.viewer.IAppPDFView;
import com.zalmevel.iapp.api.EditPdfByIapp;
import com.zalmevel.iapppdfedit.R;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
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
import java.util.concurrent.atomic.AtomicReference;

/** The PDF editing screen as EditPdfByIapp opens it: open, page navigation, submit and result. */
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
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("filePath", pdf.getPath());
        bundle.putString("fileSignData", "");
        bundle.putString("pdfAndroidOfficeSecret", "auth-code");
        AtomicReference<JSONObject> reply = new AtomicReference<>();
        new EditPdfByIapp().editFile(host, bundle, reply::set);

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
        assertNotNull(reply.get());
        assertEquals("upload", reply.get().getString("action"));
        assertEquals(pdf.getPath(), reply.get().getString("localId"));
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
