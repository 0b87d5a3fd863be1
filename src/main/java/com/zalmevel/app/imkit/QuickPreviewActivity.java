/*
 * Shows a just-captured image or video full screen and lets the user keep it or retake it. The
 * caller passes the file path and a media type through the intent. When the type is non-zero and
 * the file exists, onCreate shows the image with Glide, or waits for the video surface. playVideo
 * then builds a looping MediaPlayer on the client's executor, under the activity's lock.
 * releaseMediaPlayer takes the same lock on destroy, and the mDestroyed flag stops a late playback
 * task from building a player after release.
 */
package com.zalmevel.app.imkit;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.utils.FileUtils;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.network.glide.GlideApp;

import java.io.File;
import java.io.IOException;

/**
 * 视频、图片选择后，快速预览界面
 */
public class QuickPreviewActivity extends AppCompatActivity implements View.OnClickListener, SurfaceHolder.Callback {

    public static final String TAG = "QuickPreviewActivity";
    /**
     * Created lazily by playVideo and reused on replays; only releaseMediaPlayer sets it back to
     * null.
     */
    private MediaPlayer mMediaPlayer;
    private VideoView videoView;
    private ImageView imageView;
    private View finishOpLayout;            //结束操作界面
    private View playerResume;
    /**
     * The captured file; it is deleted when the user chooses to retake.
     */
    private File mediaFile;
    private View ivResume, ivEdit, ivOk;
    /**
     * 1 for image, 2 for video, 0 when the extra is absent, in which case nothing is shown.
     */
    private int mediaType;
    /**
     * Set in onDestroy and read by the background playback task inside the activity lock, so a
     * task queued just before destruction returns without creating a player.
     */
    private volatile boolean mDestroyed;

    /**
     * 拉起快速预览界面
     *
     * @param mediaType 1 为图片类型，2为视频类型
     */
    public static void launch(Activity activity, String mediaPath, int mediaType, int requestCode) {
        Intent intent = new Intent(activity, QuickPreviewActivity.class);
        intent.putExtra("EXTRA_MEDIA_PATH", mediaPath);
        intent.putExtra("EXTRA_MEDIA_TYPE", mediaType);
        // Started for result, so the caller learns from RESULT_OK or RESULT_CANCELED whether to
        // keep the media.
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.et_animation_alpha_in, R.anim.et_animation_alpha_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.et_activity_quick_preview);
        videoView = findViewById(R.id.et_video_preview);
        imageView = findViewById(R.id.et_image_preview);
        finishOpLayout = findViewById(R.id.et_finish_op_layout);
        ivResume = findViewById(R.id.et_iv_resume);
        ivEdit = findViewById(R.id.et_iv_edit);
        ivOk = findViewById(R.id.et_iv_ok);
        playerResume = findViewById(R.id.et_player_resume);
        //这里controller恢复提供提供三个方法：重新拍摄、编辑、发送
        ivResume.setOnClickListener(this);
        ivEdit.setOnClickListener(this);
        ivOk.setOnClickListener(this);
        playerResume.setOnClickListener(this);

        Intent intent = getIntent();
        mediaType = intent.getIntExtra("EXTRA_MEDIA_TYPE", 0);
        String mediaPath = intent.getStringExtra("EXTRA_MEDIA_PATH");
        mediaFile = new File(mediaPath);
        // An unknown type or a missing file leaves both preview views in their layout state.
        if (!(mediaType == 0) && mediaFile.exists()) {
            onMediaCaptured();
        }
    }

    /**
     * Only landscape video is resized. A 1920x1080 video in a 1080-pixel-wide window gives a ratio
     * of 0.5625 and a view 607 pixels tall, centred; portrait or square video keeps the layout
     * size.
     */
    private void updateVideoViewSize(float videoWidth, float videoHeight) {
        if (videoWidth > videoHeight) {//横屏视频处理
            float ratio = videoHeight / videoWidth;
            int playerHeight = (int) (getWindow().getDecorView().getWidth() * ratio);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, playerHeight);
            lp.gravity = Gravity.CENTER;
            videoView.setLayoutParams(lp);
        }
    }

    private void onMediaCaptured() {
        if (mediaType == 1) {
            imageView.setVisibility(View.VISIBLE);
            GlideApp.with(this).load(mediaFile).into(imageView);
        } else if (mediaType == 2) {
            videoView.setVisibility(View.VISIBLE);
            // Playback needs an existing surface, so the video path only registers this callback
            // and surfaceCreated starts playback.
            videoView.getHolder().addCallback(this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        WLog.d(TAG, "surfaceCreated...");
        playVideo();
    }

    private void playVideo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playerResume.setVisibility(View.GONE);
            }
        });
        // prepare() blocks until the file is ready, so setup runs on the shared executor instead
        // of the UI thread.
        WeaverIMClient.getInstance().getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                // Same monitor as the synchronized releaseMediaPlayer, so setup and release never
                // overlap.
                synchronized (QuickPreviewActivity.this) {
                if (mDestroyed) {
                    return;
                }
                try {
                    if (mMediaPlayer == null) {
                        mMediaPlayer = new MediaPlayer();
                    } else {
                        // A replay after onPause reuses the stopped player; reset returns it to
                        // idle so setDataSource can be called again.
                        mMediaPlayer.reset();
                    }
                    mMediaPlayer.setDataSource(mediaFile.getPath());
                    mMediaPlayer.setSurface(videoView.getHolder().getSurface());
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                        mMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                    }
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                            WLog.d(TAG, "onVideoSizeChanged, width: " + width + ", height: " + height);
                            updateVideoViewSize(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
                        }
                    });
                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Playback starts from the prepared callback, and setLooping(true)
                            // repeats the clip until it is stopped.
                            mMediaPlayer.start();
                            WLog.d(TAG, "media player start play...");
                        }
                    });
                    mMediaPlayer.setLooping(true);
                    mMediaPlayer.prepare();
                    WLog.d(TAG, "media player start prepare...");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                }
            }
        });

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        WLog.d(TAG, "surfaceChanged...");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        WLog.d(TAG, "surfaceDestroyed...");
    }

    @Override
    public void onClick(View view) {
        // Retake deletes the file before returning RESULT_CANCELED, so the caller must not reuse
        // the path.
        if (view == ivResume) {
            //重新拍摄，需要删除数据文件
            FileUtils.deleteFile(mediaFile);
            setResult(RESULT_CANCELED);
            finish();
        } else if (view == ivOk) {
            if (mediaFile != null) {
                setResult(RESULT_OK);
            }
            finish();
        } else if (view == playerResume) {
            playVideo();
        }
    }

    /**
     * Stops only a playing player, then resets and releases it; nulling the field lets onPause
     * skip it and lets playVideo create a fresh one.
     */
    private synchronized void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops rather than pauses, so resuming goes through the resume control, which prepares
        // the file again from the start.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            playerResume.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.et_animation_alpha_in, R.anim.et_animation_alpha_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before release, so a playback task waiting on the lock sees it and returns.
        mDestroyed = true;
        releaseMediaPlayer();
    }
}
