/*
 * Plain SurfaceView for the camera preview; getSurfaceHolder hands its holder to
 * QYSCameraInterface.doOpenCamera.
 */
package com.lorsalia.sdk.util.camera.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Surface the camera preview is drawn on.
 */
public class QYSCameraSurfaceView extends SurfaceView {

    public QYSCameraSurfaceView(Context context) {
        super(context);
    }

    public QYSCameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SurfaceHolder getSurfaceHolder() {
        return getHolder();
    }
}
