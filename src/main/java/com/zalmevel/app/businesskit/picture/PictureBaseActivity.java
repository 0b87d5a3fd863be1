package com.zalmevel.app.businesskit.picture;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmevel.app.businesskit.picture.config.PictureSelectionConfig;
import com.zalmevel.app.businesskit.picture.entity.LocalMedia;
import com.zalmevel.app.businesskit.picture.tools.PictureFileUtils;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.file.FileProviderUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the picture selector screens: holds the request's options (config), starts the camera,
 * video or sound capture into cameraPath (request code 909), fixes and compresses the captured
 * picture, and hands the result to the request's callback and to the caller as
 * EXTRA_RESULT_SELECTION.
 */
public abstract class PictureBaseActivity extends AppCompatActivity {
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
    protected static final int REQUEST_CAMERA = 909;
    private static final String KEY_CAMERA_PATH = "CameraPath";
    /** A gallery entry added this long before the capture's result counts as the capture's copy. */
    private static final long RECENT_SECONDS = 60;

    protected Context mContext;
    protected PictureSelectionConfig config;
    protected String cameraPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        config = PictureSelectionConfig.getInstance();
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString(KEY_CAMERA_PATH);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CAMERA_PATH, cameraPath);
    }

    protected void startOpenCamera() {
        startCapture(MediaStore.ACTION_IMAGE_CAPTURE, ".jpg");
    }

    protected void startOpenCameraVideo() {
        startCapture(MediaStore.ACTION_VIDEO_CAPTURE, ".mp4");
    }

    /** The sound recorder returns its recording's address in the result (see getAudioPath). */
    protected void startOpenCameraAudio() {
        Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        startCameraActivity(intent);
    }

    private void startCapture(String action, String suffix) {
        File dir = TextUtils.isEmpty(config.outputCameraPath)
                ? getExternalFilesDir(Environment.DIRECTORY_PICTURES) : new File(config.outputCameraPath);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + suffix);
        cameraPath = file.getAbsolutePath();
        Intent intent = new Intent(action);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtils.getUriForFile(this, file));
        if (config.cameraFront) {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        }
        if (config.recordVideoSecond > 0) {
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, config.recordVideoSecond);
        }
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startCameraActivity(intent);
    }

    private void startCameraActivity(Intent intent) {
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            // no camera or recorder app
            closeActivity();
        }
    }

    /** File path of the recording the sound recorder returned. */
    protected String getAudioPath(Intent data) {
        if (data == null || data.getData() == null) {
            return cameraPath;
        }
        return PictureFileUtils.getPath(this, data.getData());
    }

    /**
     * Id of the newest gallery entry (images, or videos), when it was added in the last minute:
     * the copy some camera apps add besides the file they were given. -1 when there is none.
     */
    protected int getLastImageId(boolean isVideo) {
        Uri uri = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        long since = System.currentTimeMillis() / 1000 - RECENT_SECONDS;
        try (Cursor cursor = getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA},
                MediaStore.MediaColumns.DATE_ADDED + " >= ?", new String[]{String.valueOf(since)},
                MediaStore.MediaColumns._ID + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                String data = cursor.getString(1);
                // the file the capture was written to is not a copy
                if (data != null && data.equals(cameraPath)) {
                    return -1;
                }
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            // no media store access
        }
        return -1;
    }

    protected void removeImage(int id, boolean isVideo) {
        Uri uri = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try {
            getContentResolver().delete(ContentUris.withAppendedId(uri, id), null, null);
        } catch (Exception e) {
            // not ours to delete
        }
    }

    /** Turns the picture file upright by the degrees its Exif data recorded. */
    protected void rotateImage(int degree, File file) {
        if (degree <= 0 || file == null || !file.exists()) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        try (OutputStream out = new FileOutputStream(file)) {
            rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            // the original stays
        }
    }

    /** Writes a JPEG copy of each picture to config.compressSavePath (or the cache), then returns. */
    protected void compressImage(List<LocalMedia> result) {
        File dir = TextUtils.isEmpty(config.compressSavePath) ? getCacheDir() : new File(config.compressSavePath);
        dir.mkdirs();
        int index = 0;
        for (LocalMedia media : result) {
            String source = !TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getAndroidQToPath() : media.getPath();
            Bitmap bitmap = BitmapFactory.decodeFile(source);
            if (bitmap == null) {
                continue;
            }
            File out = new File(dir, "compress_" + System.currentTimeMillis() + "_" + (index++) + ".jpg");
            try (OutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                media.setCompressPath(out.getAbsolutePath());
                media.setCompressed(true);
            } catch (Exception e) {
                // sent uncompressed
            }
        }
        onResult(result);
    }

    /** Hands the items to the request's callback and to the caller, then closes. */
    protected void onResult(List<LocalMedia> images) {
        Intent data = new Intent();
        data.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, new ArrayList<>(images));
        setResult(RESULT_OK, data);
        CommonCallback<List<LocalMedia>, Throwable> callback = config.callback;
        config.callback = null;
        if (callback != null) {
            callback.onSuccess(images);
        }
        closeActivity();
    }

    /** Closes the screen; a request still waiting for its result learns it was cancelled. */
    protected void closeActivity() {
        CommonCallback<List<LocalMedia>, Throwable> callback = config.callback;
        config.callback = null;
        if (callback != null) {
            callback.onFail(new Exception("canceled"));
        }
        finish();
        overridePendingTransition(0, 0);
    }
}
