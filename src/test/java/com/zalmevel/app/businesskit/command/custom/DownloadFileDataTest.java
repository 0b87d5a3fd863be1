package com.zalmevel.app.businesskit.command.custom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.command.BridgeTestBed;
import com.zalmevel.app.businesskit.filepreview.CommonFilePreviewActivity;
import com.zalmevel.app.util.file.AppFileUtils;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.backend.WebRoutes;

/** A page downloads files from the server (downloadFile; topic files: downloadFileData, list by id, preview with neighbours, clear). */
@RunWith(RobolectricTestRunner.class)
public class DownloadFileDataTest {

    private BridgeTestBed bed;

    @Before
    public void setUp() throws Exception {
        bed = new BridgeTestBed();
        WebRoutes files = bed.backend.area(WebRoutes.class);
        files.putFile("f1", new JSONObject().put("text", "first"));
        files.putFile("f2", new JSONObject().put("text", "second"));
    }

    @After
    public void tearDown() {
        bed.close();
    }

    @Test
    public void downloadsListsAndClearsTopicFiles() throws Exception {
        // f1 is requested twice in one batch under different names. The listing later shows
        // one.txt but not again.txt.
        JSONArray data = new JSONArray()
                .put(new JSONObject().put("fileId", "f1").put("name", "one.txt"))
                .put(new JSONObject().put("fileId", "f2"))
                .put(new JSONObject().put("fileId", "f1").put("name", "again.txt"));
        // loadType "0" is sent with every batch that is meant to succeed.
        JSONObject answer = bed.call("downloadFileData", new JSONObject().put("loadType", "0").put("data", data));
        assertEquals(0, answer.getInt("errCode"));
        File one = new File(AppFileUtils.getTopicFilePath("f1"), "one.txt");
        assertEquals("{\"text\":\"first\"}", new String(Files.readAllBytes(one.toPath()), StandardCharsets.UTF_8));
        // no name given: saved as <fileId>.pdf
        assertEquals("{\"text\":\"second\"}", new String(Files.readAllBytes(
                new File(AppFileUtils.getTopicFilePath("f2"), "f2.pdf").toPath()), StandardCharsets.UTF_8));

        // Names are sorted, so the check does not depend on download order. f2 had no name and is
        // listed as f2.pdf.
        assertEquals("[f2.pdf, one.txt]", names(bed.call("getDownloadFileData", new JSONObject())));

        assertEquals(0, bed.call("clearDownloadFile", new JSONObject()).getInt("errCode"));
        assertFalse(one.exists());
        // clearDownloadFile without data clears every topic file, so both the listing and one.txt
        // are gone.
        assertEquals("[]", names(bed.call("getDownloadFileData", new JSONObject())));
    }

    @Test
    public void aDownloadedTopicIsListedByIdPreviewedWithItsNeighboursAndCleared() throws Exception {
        WebRoutes files = bed.backend.area(WebRoutes.class);
        // The two PDFs have 2 and 3 pages, so the page count shows which one the preview is
        // displaying.
        files.putFile("t1", pdf(2));
        files.putFile("t2", pdf(3));
        JSONArray topics = new JSONArray()
                .put(new JSONObject().put("fileId", "t1").put("name", "budget.pdf").put("meetingId", "m7"))
                .put(new JSONObject().put("fileId", "t2").put("name", "plan.pdf").put("meetingId", "m7"));
        assertEquals(0, bed.call("downloadFileData", new JSONObject().put("loadType", "0").put("data", topics))
                .getInt("errCode"));
        JSONArray list = bed.call("getDownloadFileData", new JSONObject()).getJSONArray("data");
        assertEquals(2, list.length());
        for (int i = 0; i < list.length(); i++) {
            File file = new File(list.getJSONObject(i).getString("filePath"));
            // Each listed file lies in a folder named after its own fileId.
            assertEquals(file.getParentFile().getName(), list.getJSONObject(i).getString("fileId"));
        }

        // t2 is the second topic of meeting m7, so its preview has no next topic, and "previous"
        // moves to t1.
        assertEquals(0, bed.call("previewFileData", new JSONObject().put("data", "t2")).getInt("errCode"));
        Intent intent = shadowOf(bed.activity).getNextStartedActivity();
        CommonFilePreviewActivity screen = Robolectric.buildActivity(CommonFilePreviewActivity.class, intent)
                .setup().get();
        // The document loads through posted work, so the looper is idled before the page count is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, screen.getUiFragment().getOfdViewCtrl().getPageCount());
        assertEquals("plan.pdf", ((TextView) screen.findViewById(R.id.preview_title)).getText().toString());
        assertFalse(screen.findViewById(R.id.next_topic_tv).isClickable());
        screen.findViewById(R.id.pre_topic_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("budget.pdf", ((TextView) screen.findViewById(R.id.preview_title)).getText().toString());
        assertEquals(2, screen.getUiFragment().getOfdViewCtrl().getPageCount());

        File t1 = new File(AppFileUtils.getTopicFilePath("t1"), "budget.pdf");
        // With data, only the listed fileIds are deleted, so t2's file remains.
        bed.call("clearDownloadFile", new JSONObject().put("data", new JSONArray().put(new JSONObject().put("fileId", "t1"))));
        assertFalse(t1.exists());
        assertTrue(new File(AppFileUtils.getTopicFilePath("t2"), "plan.pdf").exists());
    }

    /**
     * Builds a PDF of the given number of empty pages and returns its saved bytes.
     */
    private static byte[] pdf(int pages) throws Exception {
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (int i = 0; i < pages; i++) {
                doc.addPage(new PDPage());
            }
            doc.save(out);
            return out.toByteArray();
        }
    }

    @Test
    public void missingFilesAndUnsafeNamesStillFinishTheBatch() throws Exception {
        JSONArray data = new JSONArray()
                .put(new JSONObject().put("fileId", "nosuch").put("name", "x.txt"))
                .put(new JSONObject().put("fileId", "f1").put("name", "../../escape.txt"));
        // The batch still answers errCode 0 when one file is missing on the server and another
        // carries a name with parent-directory steps.
        assertEquals(0, bed.call("downloadFileData", new JSONObject().put("loadType", "0").put("data", data))
                .getInt("errCode"));
        assertFalse(new File(AppFileUtils.getTopicFilePath("nosuch"), "x.txt").exists());
        assertFalse(new File(AppFileUtils.getTopicFilePath(""), "../escape.txt").exists());

        // nothing to download is an error
        assertEquals(-1, bed.call("downloadFileData", new JSONObject().put("data", new JSONArray()))
                .getInt("errCode"));
    }

    @Test
    public void downloadFileSavesUnderTheWebDownloadFolder() throws Exception {
        // Bytes cycle through 0 to 255, since the cast wraps, so a byte-for-byte comparison
        // catches any text decoding of binary content.
        byte[] pdf = new byte[600];
        for (int i = 0; i < pdf.length; i++) {
            pdf[i] = (byte) i;
        }
        bed.backend.area(WebRoutes.class).putFile("bin", pdf);
        String url = bed.backend.url() + "/api/app/file/valid/remotedownload/bin";
        JSONObject answer = bed.call("downloadFile", new JSONObject().put("downloadUrl", url)
                .put("fileName", "report.pdf").put("fileVer", "3"));
        assertEquals(0, answer.getInt("errCode"));
        File saved = new File(answer.getString("localId"));
        // The saved path is the web download folder, then the URL's hashCode, then fileVer, then
        // fileName. Here that is <folder>/<hash>/3/report.pdf.
        assertEquals(new File(AppFileUtils.getWebDownloadFilePath() + "/" + url.hashCode() + "/3", "report.pdf")
                .getCanonicalPath(), saved.getCanonicalPath());
        assertArrayEquals(pdf, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aLaterRequestWithoutANameSavesTheFileUnderItsId() throws Exception {
        JSONObject named = new JSONObject().put("fileId", "f1").put("name", "one.txt");
        bed.call("downloadFileData", new JSONObject().put("loadType", "0").put("data", new JSONArray().put(named)));
        JSONObject unnamed = new JSONObject().put("fileId", "f1");
        assertEquals(0, bed.call("downloadFileData", new JSONObject().put("loadType", "0")
                .put("data", new JSONArray().put(unnamed))).getInt("errCode"));
        // A later batch without a name saves f1 as f1.pdf, even though an earlier batch saved it
        // as one.txt.
        assertTrue(new File(AppFileUtils.getTopicFilePath("f1"), "f1.pdf").exists());
    }

    @Test
    public void downloadFileAgainAnswersWithTheSavedFile() throws Exception {
        String url = bed.backend.url() + "/api/app/file/valid/remotedownload/f1";
        JSONObject params = new JSONObject().put("downloadUrl", url).put("fileName", "f1.txt").put("fileVer", "1");
        String first = bed.call("downloadFile", params).getString("localId");
        // A repeated request with the same URL, name and version answers with the path saved the
        // first time.
        JSONObject again = bed.call("downloadFile", params);
        assertEquals(0, again.getInt("errCode"));
        assertEquals(new File(first).getCanonicalPath(), new File(again.getString("localId")).getCanonicalPath());
    }

    private static String names(JSONObject answer) throws Exception {
        List<String> names = new ArrayList<>();
        // optJSONArray returns null when data is absent, and the loop treats that as an empty
        // list, giving "[]".
        JSONArray list = answer.optJSONArray("data");
        for (int i = 0; list != null && i < list.length(); i++) {
            names.add(list.getJSONObject(i).getString("fileName"));
        }
        Collections.sort(names);
        return names.toString();
    }
}
