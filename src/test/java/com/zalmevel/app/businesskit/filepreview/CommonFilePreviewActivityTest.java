/*
 * Builds a three-page PDF in a temporary folder and opens the preview activity on it with an
 * intent carrying the path, the title, an id and the sn value. It then checks that the view
 * controller holds a loaded document with three pages, and that back finishes the screen.
 */
package com.zalmevel.app.businesskit.filepreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The file preview screen opens a PDF as CommandPreviewFileData starts it. */
@RunWith(RobolectricTestRunner.class)
public class CommonFilePreviewActivityTest {
    /**
     * JUnit gives each test its own directory and deletes it afterwards, so the PDF cannot collide
     * with files from other runs.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void opensThePdfAndShowsItsPages() throws Exception {
        File pdf = tmp.newFile("minutes.pdf");
        // try-with-resources closes the PDFBox document after save, so the file is complete on
        // disk before the activity reads it.
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < 3; i++) {
                doc.addPage(new PDPage());
            }
            doc.save(pdf);
        }
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CommonFilePreviewActivity.class)
                .putExtra("sn", Utils.sn)
                .putExtra("filePath", pdf.getPath())
                .putExtra("title", "minutes")
                .putExtra("id", "user-1");

        CommonFilePreviewActivity screen = Robolectric.buildActivity(CommonFilePreviewActivity.class, intent)
                .setup().get();
        // Runs the tasks that setup queued on the main looper, so loading finishes before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(screen.getUiFragment().getOfdViewCtrl().getDoc());
        assertEquals(3, screen.getUiFragment().getOfdViewCtrl().getPageCount());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
