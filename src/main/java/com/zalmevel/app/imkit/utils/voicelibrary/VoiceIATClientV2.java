/*
 * Runs one shared dictation session at a time. Call initClientV3 and initBaseUrl, plus any
 * setParameter, before startIAT; without a context startIAT does nothing. startIAT opens the
 * socket, starts a record thread and schedules the time limit, and stopIAT, the timeout and
 * releaseAllResources all end the session through finish. Socket results and errors are posted to
 * the main thread, while onOpen and onClose run on the thread that starts or ends the session.
 */
package com.zalmevel.app.imkit.utils.voicelibrary;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalmevel.app.imkit.utils.voicelibrary.listeners.OnMessageListener;
import com.zalmevel.app.util.cache.AppCacheUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Dictation client. A session records 16 kHz mono PCM to {@link #savedFilePath} and streams it
 * over a WebSocket to the speech service given to {@link #initBaseUrl} (ws or wss
 * ://host:port/sessionId): first the parameters as a JSON text frame, then the audio as binary
 * frames, then {"end":true} when the session stops (or reaches the time limit, closing with
 * "recording time out"). The service's text frames {"text","segments","final"} are the recognised
 * text, reported through onProgressMessage. The setting {@link #KEY_SPEECH_SERVER} (a ws or wss
 * address), when set, names the service instead of the screen's host.
 */
public class VoiceIATClientV2 {

    private static final String TAG = "VoiceIATClientV2";
    /** Setting: the speech service's address (ws or wss ://host:port), used in place of the given host. */
    public static final String KEY_SPEECH_SERVER = "KEY_SPEECH_SERVER";
    private static final int SAMPLE_RATE = 16000;

    /** PCM file of the last session. */
    public static String savedFilePath = "";

    private static final VoiceIATClientV2 INSTANCE = new VoiceIATClientV2();

    /**
     * Sent as one JSON object in the first text frame; entries stay set across sessions.
     */
    private final Map<String, String> parameters = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnMessageListener listener;
    private Context context;
    private String serverAddress;
    /**
     * Time limit in milliseconds; 60000 ends a session after one minute unless it is stopped
     * earlier.
     */
    private int maxRecordTime = 60000;
    private boolean debugLog;
    private volatile boolean recording;
    private Thread recordThread;
    private volatile WebSocket socket;

    public static VoiceIATClientV2 getInstance() {
        return INSTANCE;
    }

    public VoiceIATClientV2 initBaseUrl(String host, String port, String sessionId, String protocol, boolean ssl) {
        String server = AppCacheUtils.get(KEY_SPEECH_SERVER, "");
        this.serverAddress = (server.isEmpty() ? (ssl ? "wss" : "ws") + "://" + host + ":" + port : server) + "/" + sessionId;
        return this;
    }

    public VoiceIATClientV2 initClientV3(Context context) {
        // The application context is kept so the singleton holds no activity, with the given
        // context as fallback when it is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return this;
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    public void setMaxRecordTime(int millis) {
        this.maxRecordTime = millis;
    }

    public void setMessageListener(OnMessageListener listener) {
        this.listener = listener;
    }

    public synchronized void startIAT() {
        // A second start during a session, or a start before initClientV3, is ignored.
        if (recording || context == null) {
            return;
        }
        // A new raw PCM file per session, named by the current time, in the app's cache directory;
        // savedFilePath points at it from here on.
        final File file = new File(context.getCacheDir(), "iat_" + System.currentTimeMillis() + ".pcm");
        savedFilePath = file.getAbsolutePath();
        recording = true;
        socket = connect();
        if (listener != null) {
            // onOpen is reported at once, before the socket has connected; connection errors
            // arrive later through onError.
            listener.onOpen((short) 0, "open");
        }
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(file);
            }
        }, TAG);
        recordThread.start();
        // If finish runs first, it removes this callback, so a stopped session never reports a
        // time-out.
        mainHandler.postDelayed(timeout, maxRecordTime);
    }

    private WebSocket connect() {
        Request request = new Request.Builder().url(serverAddress).build();
        WebSocket webSocket = new OkHttpClient().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                try {
                    // Frames arrive on OkHttp's thread and are parsed there; only the listener
                    // call moves to the main thread. A missing segments array is passed as an
                    // empty one, and a frame that isn't JSON is logged and dropped.
                    JSONObject result = new JSONObject(text);
                    final JSONArray segments = result.optJSONArray("segments");
                    final String message = result.optString("text");
                    final boolean isFinal = result.optBoolean("final");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onProgressMessage(message, segments == null ? new JSONArray() : segments, isFinal);
                            }
                        }
                    });
                } catch (JSONException e) {
                    Log.e(TAG, "result: " + text, e);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answering the server's close with the normal code 1000 completes the closing
                // handshake.
                webSocket.close(1000, null);
            }

            @Override
            public void onFailure(WebSocket webSocket, final Throwable t, Response response) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // The listener takes an Exception, so an Error or other Throwable is
                            // wrapped first.
                            listener.onError(t instanceof Exception ? (Exception) t : new Exception(t));
                        }
                    }
                });
            }
        });
        // Sent right after newWebSocket returns; OkHttp queues it until the connection opens, so
        // it goes out ahead of every audio frame.
        webSocket.send(new JSONObject(parameters).toString());
        return webSocket;
    }

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            finish("recording time out");
        }
    };

    private void record(File file) {
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = null;
        try (FileOutputStream out = new FileOutputStream(file)) {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, 3200));
            audioRecord.startRecording();
            byte[] buffer = new byte[Math.max(minBuffer, 3200)];
            while (recording) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read > 0) {
                    out.write(buffer, 0, read);
                    // The socket is read once into a local because finish may set the field to
                    // null between the check and the send. Audio read after that still goes to the
                    // file but is no longer sent.
                    WebSocket session = socket;
                    if (session != null) {
                        session.send(ByteString.of(buffer, 0, read));
                    }
                } else if (read < 0) {
                    break;
                }
            }
        } catch (IOException | RuntimeException e) {
            // Failures such as an unopenable file or a recorder that fails to start reach the
            // listener as onError on the main thread.
            if (debugLog) {
                Log.e(TAG, "record", e);
            }
            final Exception error = e;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(error);
                    }
                }
            });
        } finally {
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (IllegalStateException ignored) {
                }
                audioRecord.release();
            }
        }
    }

    public void stopIAT() {
        finish("stop");
    }

    private synchronized void finish(String reason) {
        // Synchronized and guarded by the flag, so stop, time-out and release together close a
        // session once and report onClose once.
        if (!recording) {
            return;
        }
        recording = false;
        mainHandler.removeCallbacks(timeout);
        if (socket != null) {
            // The end marker tells the service no more audio follows. The socket is not closed
            // here, and clearing the field stops the record thread from sending.
            socket.send("{\"end\":true}");
            socket = null;
        }
        if (listener != null) {
            listener.onClose(0, reason, false);
        }
    }

    public void releaseAllResources() {
        finish("release");
        // Dropping the listener after finish also silences results already posted, since each
        // posted runnable reads the field when it runs.
        listener = null;
        recordThread = null;
    }
}
