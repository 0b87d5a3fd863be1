/*
 * Covers QR code pictures in both directions. One test opens the group code page and decodes the
 * bitmap it draws with the zxing QRCodeReader in read. The others write a code with writeCode into
 * a PNG file and hand it to a scanner: the web page's scanner through BridgeTestBed, or
 * ScanByHwBitmapActivity given the file path, with NewAPIConst.HOST pointed at a local
 * BackendServer for that test and reset to an empty string afterwards. Each test creates its own
 * bed or server and releases it in a finally block, so a failing assertion still cleans up.
 */
package com.zalmevel.app.businesskit.module.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.command.BridgeTestBed;
import com.zalmevel.app.businesskit.fileTransfer.activity.FileTransferActivity;
import com.zalmevel.app.businesskit.fileTransfer.fragment.FileTransferContainerFragment;
import com.zalmevel.app.businesskit.fileTransfer.util.FileTransferManager;
import com.zalmevel.app.businesskit.module.message.ui.GroupQrCodeActivity;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imlib.ImlibTestBed;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.dialog.EMobileDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

/**
 * Code images: the group code page draws a code that reads back as the group's join link, and a
 * picture with a code picked for the page's scanner is read and its text handed to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeImagesTest {

    @Test
    public void groupCodePageShowsTheGroupLink() throws Exception {
        // Each test builds its own bed and stops it in the finally block.
        ImlibTestBed bed = new ImlibTestBed();
        try {
            bed.loginA();
            final GroupInfo[] created = new GroupInfo[1];
            created[0] = ImlibTestBed.createGroup("Team", Collections.singletonList(new User("1", "b")));
            FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // startQRcode receives a group_page Uri and the created group, and must start
            // GroupQrCodeActivity by explicit component.
            AppLandModeManager.getInstance().startQRcode(caller, Uri.parse("weaver://group_page"), created[0]);
            Intent intent = shadowOf(caller).getNextStartedActivity();
            assertEquals(GroupQrCodeActivity.class.getName(), intent.getComponent().getClassName());

            Activity page = Robolectric.buildActivity(GroupQrCodeActivity.class, intent).setup().get();
            ImageView image = page.findViewById(com.zalmevel.app.imkit.R.id.et_qr_image);
            // The code bitmap is set after setup, so the test polls until the image holds a
            // BitmapDrawable.
            ImlibTestBed.await(() -> image.getDrawable() instanceof BitmapDrawable);
            String text = read(((BitmapDrawable) image.getDrawable()).getBitmap());
            // Only the prefix is checked: the group_page Uri with the group's id and a token
            // parameter whose value the test does not fix; the message shows the decoded text on
            // failure.
            assertTrue(text, text.startsWith("weaver://group_page?group_id=" + created[0].groupId + "&token="));
            // The image's content description must carry the same text the code encodes.
            assertEquals(image.getContentDescription().toString(), text);
        } finally {
            bed.stop();
        }
    }

    @Test
    public void pageScannerReadsTheCodeInAPicture() throws Exception {
        BridgeTestBed bed = new BridgeTestBed();
        try {
            // Camera and storage permissions are granted up front, so no permission request
            // interrupts the flow.
            shadowOf(bed.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            File picture = new File(bed.activity.getCacheDir(), "code.png");
            // The URL is written into the picture before the page asks to scan.
            writeCode("https://example.test/meeting?id=7", picture);
            // Sends listenScanQRCode as the web page would, with empty parameters.
            bed.send("listenScanQRCode", new JSONObject());
            bed.activity.findViewById(R.id.take_photo).performClick();
            // Idling lets the click's posted work run, so the picture picker has been started
            // before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            // The picker's intent is answered with the Uri of the prepared picture file.
            ShadowActivity.IntentForResult picker = shadowOf(bed.activity).getNextStartedActivityForResult();
            shadowOf(bed.activity).receiveResult(picker.intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(picture)));
            shadowOf(Looper.getMainLooper()).idle();

            // The scanner shows its result in an EMobileDialog, whose content text must be the
            // decoded URL.
            EMobileDialog dialog = (EMobileDialog) ShadowDialog.getLatestDialog();
            assertNotNull("no result dialog", dialog);
            assertEquals("https://example.test/meeting?id=7", dialog.getContentText().toString());
            // The confirm button is found by its exact label text and clicked, which passes the
            // result on to the page.
            findText(dialog.getWindow().getDecorView(), "确定").performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The last script evaluated on the WebView is a call of _handleMessageFromNative(...);
            // the regex keeps only the argument, so a script ending in
            // _handleMessageFromNative({"handlerName":"listenScanQRCode","data":"..."}); yields
            // that JSON object.
            JSONObject message = new JSONObject(shadowOf(bed.webView).getLastEvaluatedJavascript()
                    .replaceAll("^.*_handleMessageFromNative\\((.*)\\);$", "$1"));
            assertEquals("listenScanQRCode", message.getString("handlerName"));
            assertEquals("https://example.test/meeting?id=7", message.getString("data"));
        } finally {
            bed.close();
        }
    }

    @Test
    public void pictureScreenHandsTheCodeItFindsOn() throws Exception {
        standin.backend.BackendServer backend = new standin.backend.BackendServer();
        // HOST is a static field, so every request of the app in this test goes to the local
        // server.
        com.zalmevel.app.util.AppCommonParams.NewAPIConst.HOST = backend.url();
        try {
            android.app.Application app = androidx.test.core.app.ApplicationProvider.getApplicationContext();
            File picture = new File(app.getCacheDir(), "group.png");
            JSONObject share = new JSONObject().put("s_groupId", "42").put("token", "t1");
            // The code text is {"groupShare":{"s_groupId":"42","token":"t1"}}, the same shape the
            // group card flow reads.
            writeCode(new JSONObject().put("groupShare", share).toString(), picture);
            // The activity gets only the file path extra; reading the picture starts during setup.
            Robolectric.buildActivity(com.zalmevel.scan.ScanByHwBitmapActivity.class, new Intent()
                    .putExtra(com.zalmevel.scan.ScanByHwBitmapActivity.EXTRA_IMAGE_PATH, picture.getPath())).setup();
            // The backend gives no action for it, so the code is handled in the app: the group card opens.
            Intent[] card = new Intent[1];
            // The card is started from the application context, so it is taken from the
            // application's shadow rather than an activity's.
            ImlibTestBed.await(() -> (card[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(com.zalmevel.app.businesskit.share.activity.GroupShareDetailActivity.class.getName(),
                    card[0].getComponent().getClassName());
        } finally {
            backend.stop();
            // Reset to an empty string so later tests do not reach the stopped server.
            com.zalmevel.app.util.AppCommonParams.NewAPIConst.HOST = "";
        }
    }

    @Test
    public void pictureOfTheTransferCodeOpensTheTransferPageAsClient() throws Exception {
        standin.backend.BackendServer backend = new standin.backend.BackendServer();
        com.zalmevel.app.util.AppCommonParams.NewAPIConst.HOST = backend.url();
        try {
            android.app.Application app = androidx.test.core.app.ApplicationProvider.getApplicationContext();
            File picture = new File(app.getCacheDir(), "transfer.png");
            // the code the other side's Wi-Fi page draws (FileTransferWifiConnectFragment.initQrCode)
            JSONObject code = new JSONObject().put("port", 52330).put("password", "pw123456").put("style", 1)
                    .put("host", "127.0.0.2").put("name", "AndroidShare_42")
                    .put("user", new JSONObject().put("uid", "u2").put("cid", "c2"));
            // The JSON carries port, password, style, host, hotspot name and the sending user; the
            // code is written from its string form.
            writeCode(code.toString(), picture);
            Robolectric.buildActivity(com.zalmevel.scan.ScanByHwBitmapActivity.class, new Intent()
                    .putExtra(com.zalmevel.scan.ScanByHwBitmapActivity.EXTRA_IMAGE_PATH, picture.getPath())).setup();
            Intent[] page = new Intent[1];
            // As above, the transfer page is started from the application context and found on its
            // shadow.
            ImlibTestBed.await(() -> (page[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(FileTransferActivity.class.getName(), page[0].getComponent().getClassName());
            FileTransferActivity transfer = Robolectric.buildActivity(FileTransferActivity.class, page[0]).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            // the hotspot is joined, the page connects to its host as the client and waits for the sender
            android.net.wifi.WifiManager wifi = app.getSystemService(android.net.wifi.WifiManager.class);
            // WifiManager keeps SSIDs wrapped in double quotes, so the hotspot name is compared
            // with its quotes.
            assertEquals("\"AndroidShare_42\"", wifi.getConfiguredNetworks().get(0).SSID);
            // The fragments are found by tag down the nesting: the container, then the match
            // container, then the person list inside it.
            FileTransferContainerFragment container = (FileTransferContainerFragment) transfer.getSupportFragmentManager()
                    .findFragmentByTag("FileTransferContainerFragment");
            FileTransferManager manager = container.getFileTransferManager();
            assertEquals("127.0.0.2", manager.getHostAddress());
            // socketType has no getter, so it is read through reflection after setAccessible.
            java.lang.reflect.Field socketType = FileTransferManager.class.getDeclaredField("socketType");
            socketType.setAccessible(true);
            assertEquals("ClientSocket", socketType.get(manager));
            // This side is the receiving end, waiting for the sender, matching the client socket
            // checked above.
            assertTrue(manager.isReceivingEnd());
            androidx.fragment.app.Fragment match = container.getChildFragmentManager()
                    .findFragmentByTag("FileTransferMatchContainerFragment");
            assertNotNull(match.getChildFragmentManager().findFragmentByTag("FileTransferPersonListFragment"));
        } finally {
            backend.stop();
            com.zalmevel.app.util.AppCommonParams.NewAPIConst.HOST = "";
        }
    }

    /**
     * Copies the bitmap's ARGB pixels row by row with a stride of width into one array, e.g. 300
     * by 300 gives 90000 ints, then binarizes and decodes them; decode throws NotFoundException
     * when no code is found.
     */
    private static String read(Bitmap bitmap) throws Exception {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels)))).getText();
    }

    /** A PNG file of a code, as a camera roll holds it. */
    private static void writeCode(String text, File file) throws Exception {
        // zxing pads the symbol with a quiet zone and scales it to at least the requested 300 by
        // 300 size.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Set modules become black and all other pixels white; TYPE_INT_RGB has no alpha
                // channel.
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // PNG is lossless, so the scanner reads exactly the pixels written here.
        ImageIO.write(image, "png", file);
    }

    /**
     * Same search as in ChatInfoHostsTest, but returns the match as a View; null when no TextView
     * has exactly that text.
     */
    private static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
