/*
 * Drives FileManageSelect on a plain FragmentActivity by catching the picker intent it starts. The
 * test feeds a result back through the activity shadow, then checks what reaches a
 * FileResultCallback. Options are chained on the builder from create, and forIntentCallBack then
 * starts the picker. The last test checks FileUtil's size text, suffix matching and icon choice
 * directly.
 */
package com.zalmevel.app.businesskit.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.file.activity.FileManageSelect;
import com.zalmevel.app.businesskit.file.bean.FileResultCallback;
import com.zalmevel.app.businesskit.file.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * File picking as the transfer and download pages call it, and the file helpers' rules.
 */
@RunWith(RobolectricTestRunner.class)
public class FileManageSelectTest {

    /**
     * Keeps the last success list and counts error calls. paths stays null when no success
     * arrives.
     */
    private static class Result extends FileResultCallback {
        List<String> paths;
        int errors;

        @Override
        public void onFileResultSuccess(List<String> paths) {
            this.paths = paths;
        }

        @Override
        public void onFileResultError() {
            errors++;
        }
    }

    @Test
    public void pickedFilesComeBackAsLocalPathsUpToTheMaximum() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Result result = new Result();
        // setMaxSelect(2) turns on multiple selection in the picker intent.
        FileManageSelect.create(activity).openFile().setMaxSelect(2).forIntentCallBack(result);

        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        Intent data = new Intent();
        ClipData clip = ClipData.newRawUri("files", Uri.fromFile(new File("/sdcard/a.pdf")));
        clip.addItem(new ClipData.Item(Uri.fromFile(new File("/sdcard/b.doc"))));
        clip.addItem(new ClipData.Item(Uri.fromFile(new File("/sdcard/c.txt"))));
        data.setClipData(clip);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, data);

        // Only the first two, in clip order, come back, each as the path of its file URI.
        assertEquals(2, result.paths.size());
        assertEquals("/sdcard/a.pdf", result.paths.get(0));
        assertEquals("/sdcard/b.doc", result.paths.get(1));
    }

    @Test
    public void saveAsPicksAFolderAndCancelReportsNothing() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Result result = new Result();
        // setSaveAs(true) switches the picker to choosing a folder tree instead of documents.
        FileManageSelect.create(activity).openFile().setSaveAs(true).forIntentCallBack(result);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // A tree URI for primary:Download maps to a local path ending in /Download.
        Intent data = new Intent().setData(DocumentsContract.buildTreeDocumentUri(
                "com.android.externalstorage.documents", "primary:Download"));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, data);
        assertTrue(result.paths.get(0).endsWith("/Download"));

        Result cancelled = new Result();
        // Without setMaxSelect the picker allows one file only.
        FileManageSelect.create(activity).openFile().forIntentCallBack(cancelled);
        Intent second = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertFalse(second.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));
        // A cancelled result with no data gives neither a success nor an error call.
        shadowOf(activity).receiveResult(second, Activity.RESULT_CANCELED, null);
        assertNull(cancelled.paths);
        assertEquals(0, cancelled.errors);
    }

    @Test
    public void sizesAndSuffixesAndIcons() {
        // Sizes under 1024 print as whole bytes. Larger ones step by 1024 to KB, MB and GB with
        // two decimals; for example, 1536 / 1024 = 1.50KB.
        assertEquals("0B", FileUtil.FormetFileSize(0));
        assertEquals("1023B", FileUtil.FormetFileSize(1023));
        assertEquals("1.50KB", FileUtil.FormetFileSize(1536));
        assertEquals("5.00MB", FileUtil.FormetFileSize(5L * 1024 * 1024));
        assertEquals("2.00GB", FileUtil.FormetFileSize(2L * 1024 * 1024 * 1024));

        // Matching ignores case and accepts listed suffixes with or without a leading dot. A name
        // with no dot matches nothing.
        assertTrue(FileUtil.checkSuffix("Plan.DOCX", new String[]{"doc", "docx"}));
        assertTrue(FileUtil.checkSuffix("scan.pdf", new String[]{".pdf"}));
        assertFalse(FileUtil.checkSuffix("notes.txt", new String[]{"doc", "docx"}));
        assertFalse(FileUtil.checkSuffix("README", new String[]{"doc"}));

        // The icon follows the suffix regardless of case, and an unknown suffix gets the default
        // icon. A null first argument is accepted here.
        assertEquals(R.drawable.coop_ic_pdf, FileUtil.getFileTypeImageId(null, "a.PDF"));
        assertEquals(R.drawable.et_ic_file_default, FileUtil.getFileTypeImageId(null, "a.zip"));
    }
}
