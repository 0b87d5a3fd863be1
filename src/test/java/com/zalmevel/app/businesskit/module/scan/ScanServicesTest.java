/*
 * Checks the entry points that start scanning: the web page's listenScanQRCode through
 * BridgeTestBed, the ServerActivity scan button, and ScanUtils.doScanResultSelf given group share
 * JSON. Each test builds a real activity, captures the intent it starts through its Robolectric
 * shadow, answers with a built result where the flow waits for one, and idles the main looper
 * before asserting. The bridge bed is closed in a finally block.
 */
package com.zalmevel.app.businesskit.module.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.ServerActivity;
import com.zalmevel.app.businesskit.command.BridgeTestBed;
import com.zalmevel.app.businesskit.share.activity.GroupShareDetailActivity;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import mlkitscanner.ui.ScanPreviewActivity;

/**
 * Scanning as the program starts it: the page's listenScanQRCode picks a picture for the scanner,
 * the server screen's scan button opens the scan screen and takes the text it reads, and a scanned
 * group code opens the shared group card.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanServicesTest {

    @Test
    public void pageScannerPicksAPictureToRead() throws Exception {
        BridgeTestBed bed = new BridgeTestBed();
        try {
            // Permissions are granted before the request, so no permission prompt stands between
            // the click and the picker.
            shadowOf(bed.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            bed.send("listenScanQRCode", new JSONObject());
            bed.activity.findViewById(R.id.take_photo).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            ShadowActivity.IntentForResult picker = shadowOf(bed.activity).getNextStartedActivityForResult();
            assertNotNull("no picture picker", picker);
            // The picker must be a GET_CONTENT request limited to images.
            assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
            assertEquals("image/*", picker.intent.getType());
            // An empty temporary file: it holds no code for the scanner to find.
            File picture = Files.createTempFile("code", ".png").toFile();
            shadowOf(bed.activity).receiveResult(picker.intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(picture)));
            shadowOf(Looper.getMainLooper()).idle();
            // the picture reached the scanner, which reads no code from it in this build
            assertEquals("二维码内容为空", ShadowToast.getTextOfLatestToast());
        } finally {
            bed.close();
        }
    }

    @Test
    public void serverScanButtonTakesTheScannedAddress() {
        // HOST is a static field other tests set, so it is reset before the screen is built.
        NewAPIConst.HOST = "";
        ServerActivity activity = Robolectric.buildActivity(ServerActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.scan_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The scan button must start ScanPreviewActivity for a result.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("scan screen not opened", scan);
        assertEquals(ScanPreviewActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scan result is returned under ScanServiceImp.EXTRA_SCAN_RESULT, as the scan screen
        // replies.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra(ScanServiceImp.EXTRA_SCAN_RESULT, "http://127.0.0.1:8080"));
        shadowOf(Looper.getMainLooper()).idle();
        // The scanned address must end up in the server input field.
        assertEquals("http://127.0.0.1:8080", ((EditText) activity.findViewById(R.id.server_edit)).getText().toString());
    }

    @Test
    public void scannedGroupCodeOpensTheGroupCard() throws Exception {
        FragmentActivity scanScreen = Robolectric.buildActivity(ScanPreviewActivity.class).setup().get();
        JSONObject share = new JSONObject().put("s_groupId", "42").put("s_groupName", "Site team")
                .put("token", "t1").put("u_name", "Alice");
        // The decoding step is skipped: the scanned text is handed straight to doScanResultSelf.
        ScanUtils.doScanResultSelf(scanScreen, new JSONObject().put("groupShare", share).toString());

        Intent card = shadowOf(scanScreen).getNextStartedActivity();
        assertNotNull("group card not opened", card);
        assertEquals(GroupShareDetailActivity.class.getName(), card.getComponent().getClassName());
        // The card carries a UIMessage parcel under SHARE_MESSAGE whose share data repeats the
        // group id and token from the JSON.
        UIMessage message = card.getParcelableExtra(GroupShareDetailActivity.SHARE_MESSAGE);
        assertEquals("42", message.msgShareData.s_groupId);
        assertEquals("t1", message.msgShareData.token);
    }
}
