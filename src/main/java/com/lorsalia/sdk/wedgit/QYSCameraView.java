/*
 * Compound camera widget. It inflates a layout holding a QYSCameraSurfaceView and a zoom icon, and
 * forwards open, stop and capture calls to the QYSCameraInterface singleton. Opening follows the
 * surface lifecycle: the camera opens at once if the surface exists, or later from surfaceCreated,
 * and surfaceDestroyed stops it. A two-state zoom flag toggles on icon clicks and is reported to
 * one optional listener.
 */
package com.lorsalia.sdk.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorsalia.sdk.R;
import com.lorsalia.sdk.util.camera.QYSCameraInterface;
import com.lorsalia.sdk.util.camera.preview.QYSCameraSurfaceView;

public class QYSCameraView extends RelativeLayout implements SurfaceHolder.Callback {
    public final static int ZOOM_SMALL = 1;
    public final static int ZOOM_BIG = 2;

    private View mContentView;
    private Context mContent;
    private QYSCameraSurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private boolean hasSurfaceCreated = false;

    private ImageView mZoomIv;

    /**
     * The field starts at ZOOM_SMALL, and only the two constants above are ever assigned to it.
     */
    private int mCurZoomType = ZOOM_SMALL;
    private onZoomTypeChangeListener mZoomListener;


    public interface onZoomTypeChangeListener {
        void zoomTypeChanged(int zoomType);
    }

    public QYSCameraView(Context context) {
        this(context, null);
    }

    public QYSCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here. init must run before initData, because initData reads
     * the mSurfaceView that init looks up.
     */
    public QYSCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
        initData();
        initEvent();
    }

    private void init(Context context) {
        mContent = context;
        // With attachToRoot true the returned root is this layout itself, so the lookups below
        // search its newly inflated children.
        mContentView = LayoutInflater.from(context).inflate(R.layout.qys_camera_view, this, true);
        mSurfaceView = mContentView.findViewById(R.id.surfaceview);
        mZoomIv = mContentView.findViewById(R.id.iv_zoom);

    }

    private void initData() {
        mSurfaceHolder = mSurfaceView.getSurfaceHolder();
    }

    private void initEvent() {
        mZoomIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips on every click, but the icon update and the callback happen
                // together and only while a listener is set.
                mCurZoomType = mCurZoomType == ZOOM_SMALL ? ZOOM_BIG : ZOOM_SMALL;
                if (mZoomListener != null) {
                    setZoomResourse();
                    mZoomListener.zoomTypeChanged(mCurZoomType);
                }
            }
        });
    }

    private void setZoomResourse() {
        if (mCurZoomType == ZOOM_SMALL){
            mZoomIv.setImageResource(R.drawable.icon_zoom_out_seal_sdk);
        }else {
            mZoomIv.setImageResource(R.drawable.icon_zoom_in_seal_sdk);
        }
    }

    /**
     * If the surface is not ready, this view registers as a holder callback so surfaceCreated
     * opens the camera later. Repeated calls before then register again, but the guard in
     * surfaceCreated opens the camera only once.
     */
    public void onStartPreview() {
        if (hasSurfaceCreated) {
            openCamera();
        } else {
            mSurfaceHolder.addCallback(this);
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    private void openCamera() {
        float previewRate = 1.33F;
        QYSCameraInterface.getInstance().doOpenCamera(mSurfaceHolder, previewRate);
    }

    public void onStopCamera() {
        QYSCameraInterface.getInstance().doStopCamera();
    }

    public void shutter() {
        QYSCameraInterface.getInstance().doTakePicture();
    }

    /**
     * If the zoom is big, this switches it back to small, notifies the listener like a click, and
     * returns true; if small, nothing changes. After one click, two calls return true and then
     * false.
     */
    public boolean isZoomTypeBig() {
        if (mCurZoomType == ZOOM_SMALL) {
            return false;
        } else {
            mCurZoomType = ZOOM_SMALL;
            if (mZoomListener != null) {
                setZoomResourse();
                mZoomListener.zoomTypeChanged(mCurZoomType);
            }
            return true;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurfaceCreated) {
            hasSurfaceCreated = true;
            openCamera();
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag sends the next onStartPreview down the waiting path, so the camera
        // reopens only when a new surface is created.
        hasSurfaceCreated = false;
        QYSCameraInterface.getInstance().doStopCamera();
    }

    public void setonZoomTypeChangeListener(onZoomTypeChangeListener listener) {
        mZoomListener = listener;
    }
}
