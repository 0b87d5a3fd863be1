/*
 * Records a voice message while a trigger TextView is held. Its touch listener calls start on
 * press and finish on release or cancel, and switches the trigger's label between the two prompts.
 * start releases any earlier recorder and records AMR narrowband audio from the microphone into a
 * new file in the cache directory. finish stops and releases the recorder, then either deletes the
 * file and reports a cancel, or reports the path and the length in whole seconds. A non-null
 * recorder marks a recording in progress, and file is cleared after every finish. destroy ends any
 * recording as a cancel and removes the touch listener.
 */
package com.zalmevel.app.imkit.keyboard.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zalmevel.app.imkit.keyboard.interfaces.RecordListener;
import com.zalmevel.app.util.language.LanguageUtil;

import java.io.File;

/**
 * "Hold to talk": pressing the trigger starts recording a voice message, releasing sends it
 * (at least one second long), sliding up off the trigger and releasing cancels it.
 */
public class SimpleVoiceView {

    private static final String TAG = "SimpleVoiceView";
    private static final long MIN_MILLIS = 1000;

    private final Context context;
    private RecordListener recordListener;
    private TextView triggerView;
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    public SimpleVoiceView(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setRecordListener(RecordListener listener) {
        this.recordListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setTriggerView(TextView trigger) {
        this.triggerView = trigger;
        trigger.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        start();
                        triggerView.setText(LanguageUtil.getTextFromId("66587", "松开 发送"));
                        return true;
                    case MotionEvent.ACTION_UP:
                        triggerView.setText(LanguageUtil.getTextFromId("66586", "按住 说话"));
                        // y is measured from the trigger's top, so a release counts as sliding off
                        // only above the trigger by more than its own height. For example, with a
                        // 120px trigger, a release at y=-130 cancels and a release at y=-100
                        // sends.
                        finish(event.getY() < -v.getHeight());
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        triggerView.setText(LanguageUtil.getTextFromId("66586", "按住 说话"));
                        finish(true);
                        return true;
                    default:
                        // Every event is consumed so the whole gesture stays with the trigger.
                        return true;
                }
            }
        });
    }

    private void start() {
        // A recorder left over from an unfinished press is released before a new one is made.
        release();
        file = new File(context.getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            startTime = SystemClock.elapsedRealtime();
            if (recordListener != null) {
                recordListener.onRecordStart();
            }
        } catch (Exception e) {
            Log.e(TAG, "start", e);
            // On any setup failure the partly built recorder is released and file is cleared. The
            // following finish then returns at once, and no listener callback is made.
            release();
            file = null;
        }
    }

    private void finish(boolean cancel) {
        if (recorder == null) {
            return;
        }
        // The duration is taken before stop, so the time stop takes is not counted.
        long duration = SystemClock.elapsedRealtime() - startTime;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // MediaRecorder.stop throws when no usable data was recorded, such as after a very
            // short press. That case is treated as a cancel and the file is deleted.
            cancel = true;
        }
        release();
        if (cancel || duration < MIN_MILLIS || file == null) {
            if (file != null) {
                file.delete();
            }
            if (recordListener != null) {
                recordListener.onRecordCancel();
            }
        } else if (recordListener != null) {
            // Seconds are rounded down, with a minimum of one. For example, 1500 ms reports 1 and
            // 2999 ms reports 2; presses under 1000 ms have already been cancelled above.
            recordListener.onRecordFinish(file.getAbsolutePath(), (int) Math.max(1, duration / 1000));
        }
        file = null;
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    public void destroy() {
        if (recorder != null) {
            // An active recording is ended as a cancel, so its file is deleted and the listener
            // gets onRecordCancel.
            finish(true);
        }
        if (triggerView != null) {
            triggerView.setOnTouchListener(null);
        }
    }
}
