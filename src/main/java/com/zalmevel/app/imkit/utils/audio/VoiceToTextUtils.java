package com.zalmevel.app.imkit.utils.audio;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Turns a voice message's audio file into text through the speech engine, one file at a time,
 * and reports on the main thread: state 1 with the text, 3 when the audio holds no speech, 2 when
 * the file is missing or recognition failed.
 */
public class VoiceToTextUtils {

    public static final int STATE_SUCCESS = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_EMPTY = 3;

    /**
     * Results of one recognition; the same callback as {@link com.zalmevel.app.imkit.utils.audio.VoiceToTextCallBack}.
     */
    public interface VoiceToTextCallBack extends com.zalmevel.app.imkit.utils.audio.VoiceToTextCallBack {
    }

    /**
     * The speech SDK seen from here: recognises one audio file.
     */
    public interface SpeechEngine {
        /**
         * @return the recognised text, "" when there was no speech
         * @throws Exception when recognition fails
         */
        String recognize(File audio) throws Exception;
    }

    private static final VoiceToTextUtils INSTANCE = new VoiceToTextUtils();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SpeechEngine engine = new WavSpeechEngine();
    private Activity activity;

    public static VoiceToTextUtils getInstance() {
        return INSTANCE;
    }

    public VoiceToTextUtils init(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void setSpeechEngine(SpeechEngine engine) {
        this.engine = engine == null ? new WavSpeechEngine() : engine;
    }

    public void startListening(final String path, final VoiceToTextCallBack callBack) {
        final SpeechEngine current = engine;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int state;
                String text = "";
                File file = TextUtils.isEmpty(path) ? null : new File(path);
                if (file == null || !file.isFile()) {
                    state = STATE_FAILED;
                } else {
                    try {
                        text = current.recognize(file);
                        state = TextUtils.isEmpty(text) ? STATE_EMPTY : STATE_SUCCESS;
                    } catch (Exception e) {
                        state = STATE_FAILED;
                    }
                }
                final int finalState = state;
                final String finalText = text == null ? "" : text;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            if (finalState == STATE_SUCCESS) {
                                callBack.onResult(finalText);
                            }
                            callBack.onCompelte(path, finalText, finalState);
                        }
                    }
                });
            }
        });
    }

    /**
     * Stand-in for the speech SDK: it can tell silence from sound in a PCM WAV file, but holds no
     * speech model, so sound is reported as a failed recognition.
     */
    static class WavSpeechEngine implements SpeechEngine {
        @Override
        public String recognize(File audio) throws Exception {
            byte[] data = java.nio.file.Files.readAllBytes(audio.toPath());
            int start = data.length > 44 ? 44 : 0;
            long sum = 0;
            int samples = 0;
            for (int i = start; i + 1 < data.length; i += 2) {
                short sample = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
                sum += Math.abs((int) sample);
                samples++;
            }
            if (samples == 0 || sum / samples < 200) {
                return "";
            }
            throw new UnsupportedOperationException("no speech model in this build");
        }
    }
}
