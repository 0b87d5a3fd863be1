/*
 * Wraps the deprecated android.hardware.Camera in a single instance shared through getInstance.
 * Calls run in the order doOpenCamera, then any number of doTakePicture, then doStopCamera. The
 * camera, the previewing flag and the last JPEG are guarded by the instance lock, and the picture
 * callback takes that lock too. previewing blocks a second capture until the callback has
 * restarted the preview.
 */
package com.lorsalia.sdk.util.camera;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Drives the back camera for the seal camera view: opens it with its preview on a surface, takes
 * a picture (the last JPEG is kept) and stops it.
 */
@SuppressWarnings("deprecation")
public class QYSCameraInterface {
    private static final String TAG = "QYSCameraInterface";
    private static final QYSCameraInterface INSTANCE = new QYSCameraInterface();

    private Camera camera;
    private boolean previewing;
    private byte[] lastPicture;

    public static QYSCameraInterface getInstance() {
        return INSTANCE;
    }

    public synchronized void doOpenCamera(SurfaceHolder holder, float previewRate) {
        try {
            // An already open camera is reused, so a second open only re-targets the preview
            // surface.
            if (camera == null) {
                camera = Camera.open();
            }
            // Camera.open returns null when the device has no back-facing camera.
            if (camera == null) {
                return;
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            previewing = true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "open camera failed", e);
        }
    }

    public synchronized void doTakePicture() {
        if (camera != null && previewing) {
            // Cleared before the call so a second tap cannot start another capture while the first
            // is pending.
            previewing = false;
            camera.takePicture(null, null, (data, cam) -> {
                synchronized (QYSCameraInterface.this) {
                    lastPicture = data;
                    // Restarts the preview only if this camera is still the open one; after
                    // doStopCamera, camera is null and the released camera is left alone.
                    if (cam == camera) {
                        cam.startPreview();
                        previewing = true;
                    }
                }
            });
        }
    }

    public synchronized void doStopCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        previewing = false;
    }
}
