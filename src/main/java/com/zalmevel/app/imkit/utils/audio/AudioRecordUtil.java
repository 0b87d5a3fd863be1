/*
 * A process-wide recorder: start launches a capture thread that streams microphone buffers into
 * VoiceToIntranetTextUtils2 until the volatile recording flag clears. stop clears the flag and
 * closes the current segment, so start and stop may alternate several times before end, which also
 * drops the recognition callback. The three public methods are synchronized on the single
 * instance.
 */
package com.zalmevel.app.imkit.utils.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Microphone capture for voice notes: start and stop (pause) feed 16 kHz mono PCM to
 * {@link VoiceToIntranetTextUtils2}; end closes the note.
 */
public class AudioRecordUtil {

    private static final int SAMPLE_RATE = 16000;
    private static final AudioRecordUtil INSTANCE = new AudioRecordUtil();

    private volatile boolean recording;
    private Thread thread;

    public static AudioRecordUtil getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        // A second start while recording is ignored.
        if (recording) {
            return;
        }
        recording = true;
        thread = new Thread(this::capture, "AudioRecordUtil");
        thread.start();
    }

    private void capture() {
        // At least 3200 bytes per read, which is 100 ms of 16 kHz 16-bit mono audio (16000 × 2 ×
        // 0.1).
        int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 3200);
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            record.startRecording();
            byte[] buffer = new byte[size];
            while (recording) {
                int read = record.read(buffer, 0, buffer.length);
                // A negative read is an error code and ends capture; a zero read is skipped.
                if (read < 0) {
                    break;
                }
                if (read > 0) {
                    VoiceToIntranetTextUtils2.feed(buffer, read);
                }
            }
        } catch (RuntimeException ignored) {
            // No microphone (or no permission): nothing is captured.
        } finally {
            if (record != null) {
                try {
                    // stop throws IllegalStateException if recording never started, and that must
                    // not keep release from running.
                    record.stop();
                } catch (IllegalStateException ignored) {
                }
                record.release();
            }
        }
    }

    public synchronized void stop() {
        recording = false;
        VoiceToIntranetTextUtils2.segmentEnd();
    }

    public synchronized void end() {
        stop();
        VoiceToIntranetTextUtils2.release();
    }
}
