/*
 * Tests the picture selector's camera and gallery flows. The camera test goes from the caller to
 * PictureSelectorCameraEmptyActivity and then to the camera intent, writes the file the screen
 * points the camera at, and checks the LocalMedia handed to the callback. The gallery tests use
 * the IPictureSelectorService from EmobileServiceLoader, answer its GET_CONTENT picker with file
 * or content Uris, and check the list of paths kept through into. Callbacks store their results in
 * an AtomicReference, which is read only after the reply and any looper idling.
 */
package com.zalmevel.app.businesskit.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.picture.entity.LocalMedia;
import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IPictureSelectorService;
import com.zalmevel.app.util.callback.CommonCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A camera request of the picture selector opens the camera through the empty camera screen and
 * hands the captured picture back to the request's callback; a gallery request through the picker
 * service returns paths, leaving out files over the size limit.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureCameraCaptureTest {

    @Test
    public void capturedPictureComesBackToTheRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UtilContext.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // A temporary external directory and the MANAGE_EXTERNAL_STORAGE app op, allowed for this
        // uid and package, give the screen a storage location to write the photo to.
        ShadowEnvironment.addExternalDir(Files.createTempDirectory("sdcard").toString());
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(),
                app.getPackageName(), AppOpsManager.MODE_ALLOWED);

        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicReference<List<LocalMedia>> picked = new AtomicReference<>();
        // onFail does nothing, so on failure picked stays null and the size assertion below fails
        // with a NullPointerException.
        PictureSelector.create(caller).openCamera(1).forResult(new CommonCallback<List<LocalMedia>, Throwable>() {
            @Override
            public void onSuccess(List<LocalMedia> result) {
                picked.set(result);
            }

            @Override
            public void onFail(Throwable failure) {
            }
        });
        // The request does not open the camera itself; it starts the empty camera screen.
        Intent screen = shadowOf(caller).getNextStartedActivity();
        assertEquals(PictureSelectorCameraEmptyActivity.class.getName(), screen.getComponent().getClassName());

        PictureSelectorCameraEmptyActivity activity =
                Robolectric.buildActivity(PictureSelectorCameraEmptyActivity.class, screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen, once set up and idled, starts the camera for a result with
        // ACTION_IMAGE_CAPTURE.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera writes the screen's file, which EXTRA_OUTPUT addresses through the file provider
        File photo = new File(activity.cameraPath);
        // Seven bytes framed by the JPEG start marker FF D8 and end marker FF D9; this length is
        // the size asserted below.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});

        // The result carries no data intent, so the screen must use its own cameraPath to find the
        // photo.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, picked.get().size());
        LocalMedia media = picked.get().get(0);
        assertEquals(photo.getAbsolutePath(), media.getPath());
        assertEquals("image/jpeg", media.getMimeType());
        assertEquals(7, media.getSize());
        // The screen finishes itself after handing the picture to the callback.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void galleryPicksComeBackAsPathsWithoutThoseOverTheSizeLimit() throws Exception {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File dir = Files.createTempDirectory("gallery").toFile();
        File small = new File(dir, "small.jpg");
        File large = new File(dir, "large.jpg");
        Files.write(small.toPath(), new byte[100]);
        // Files of 100 and 4000 bytes lie on opposite sides of the size limit set below.
        Files.write(large.toPath(), new byte[4000]);
        AtomicReference<Object> picked = new AtomicReference<>();
        // setSingleSize(0.002) sets the per-file limit; MULTIPLE allows several picks in one
        // reply.
        EmobileServiceLoader.load(IPictureSelectorService.class).cretae(caller)
                .openGallery(IPictureSelectorService.TYPE_IMAGE).setSingleSize(0.002)
                .selectionMode(IPictureSelectorService.MULTIPLE)
                .forResult(into(picked));
        Intent picker = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // The multiple-selection mode appears on the picker intent as EXTRA_ALLOW_MULTIPLE.
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        Intent data = new Intent();
        // Several picks come back as ClipData: the small file first, then the large one.
        ClipData clip = ClipData.newRawUri("media", Uri.fromFile(small));
        clip.addItem(new ClipData.Item(Uri.fromFile(large)));
        data.setClipData(clip);
        shadowOf(caller).receiveResult(picker, Activity.RESULT_OK, data);
        // Only the small file's path comes back; the file over the limit is dropped.
        assertEquals(java.util.Collections.singletonList(small.getPath()), picked.get());
    }

    @Test
    public void galleryPickedPictureComesBackAsACompressedCopyWhenCompressionIsAsked() throws Exception {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File photo = File.createTempFile("photo", ".png");
        try (OutputStream out = new FileOutputStream(photo)) {
            // A 40 by 30 PNG, whose width is checked on the compressed copy.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AtomicReference<Object> picked = new AtomicReference<>();
        EmobileServiceLoader.load(IPictureSelectorService.class).cretae(caller)
                .openGallery(IPictureSelectorService.TYPE_IMAGE).setImageCompressType(1).forResult(into(picked));
        Intent picker = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        File copy = new File(((List<?>) picked.get()).get(0).toString());
        // The returned path must differ from the original, be an existing file and decode to the
        // same width of 40.
        assertNotEquals(photo.getPath(), copy.getPath());
        assertTrue(copy.isFile());
        assertEquals(40, BitmapFactory.decodeFile(copy.getPath()).getWidth());
    }

    @Test
    public void galleryPickWithoutALocalFileIsNotReturnedAsAPath() throws Exception {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File small = File.createTempFile("small", ".jpg");
        AtomicReference<Object> picked = new AtomicReference<>();
        EmobileServiceLoader.load(IPictureSelectorService.class).cretae(caller)
                .openGallery(IPictureSelectorService.TYPE_IMAGE).selectionMode(IPictureSelectorService.MULTIPLE)
                .forResult(into(picked));
        Intent picker = shadowOf(caller).getNextStartedActivityForResult().intent;
        // the second pick is a document no provider here can open, so no local copy exists
        Intent data = new Intent();
        ClipData clip = ClipData.newRawUri("media", Uri.fromFile(small));
        // A content Uri whose authority no provider in this test environment serves, so no local
        // copy can be made.
        clip.addItem(new ClipData.Item(Uri.parse("content://com.example.cloud/photo/7")));
        data.setClipData(clip);
        shadowOf(caller).receiveResult(picker, Activity.RESULT_OK, data);
        // Only the local file's path comes back; the unreadable pick is left out.
        assertEquals(java.util.Collections.singletonList(small.getPath()), picked.get());
    }

    /** A picker callback that keeps the picked paths, or the failure, in picked. */
    private static CommonCallback<List<String>, Throwable> into(AtomicReference<Object> picked) {
        return new CommonCallback<List<String>, Throwable>() {
            @Override
            public void onSuccess(List<String> result) {
                picked.set(result);
            }

            @Override
            public void onFail(Throwable failure) {
                picked.set(failure);
            }
        };
    }
}
