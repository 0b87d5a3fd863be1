package com.zalmevel.app.businesskit.command.custom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zalmevel.app.businesskit.command.BridgeTestBed;
import com.zalmevel.app.util.file.AppFileUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.backend.WebRoutes;

/** A page downloads files from the server (downloadFile; topic files: downloadFileData, list, clear). */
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
        JSONArray data = new JSONArray()
                .put(new JSONObject().put("fileId", "f1").put("name", "one.txt"))
                .put(new JSONObject().put("fileId", "f2"))
                .put(new JSONObject().put("fileId", "f1").put("name", "again.txt"));
        JSONObject answer = bed.call("downloadFileData", new JSONObject().put("loadType", "0").put("data", data));
        assertEquals(0, answer.getInt("errCode"));
        File one = new File(AppFileUtils.getTopicFilePath("f1"), "one.txt");
        assertEquals("{\"text\":\"first\"}", new String(Files.readAllBytes(one.toPath()), StandardCharsets.UTF_8));
        // no name given: saved as <fileId>.pdf
        assertEquals("{\"text\":\"second\"}", new String(Files.readAllBytes(
                new File(AppFileUtils.getTopicFilePath("f2"), "f2.pdf").toPath()), StandardCharsets.UTF_8));

        assertEquals("[f2.pdf, one.txt]", names(bed.call("getDownloadFileData", new JSONObject())));

        assertEquals(0, bed.call("clearDownloadFile", new JSONObject()).getInt("errCode"));
        assertFalse(one.exists());
        assertEquals("[]", names(bed.call("getDownloadFileData", new JSONObject())));
    }

    @Test
    public void missingFilesAndUnsafeNamesStillFinishTheBatch() throws Exception {
        JSONArray data = new JSONArray()
                .put(new JSONObject().put("fileId", "nosuch").put("name", "x.txt"))
                .put(new JSONObject().put("fileId", "f1").put("name", "../../escape.txt"));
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
        assertEquals(new File(AppFileUtils.getWebDownloadFilePath() + "/" + url.hashCode() + "/3", "report.pdf")
                .getCanonicalPath(), saved.getCanonicalPath());
        assertArrayEquals(pdf, Files.readAllBytes(saved.toPath()));
    }

    private static String names(JSONObject answer) throws Exception {
        List<String> names = new ArrayList<>();
        JSONArray list = answer.optJSONArray("data");
        for (int i = 0; list != null && i < list.length(); i++) {
            names.add(list.getJSONObject(i).getString("fileName"));
        }
        Collections.sort(names);
        return names.toString();
    }
}
