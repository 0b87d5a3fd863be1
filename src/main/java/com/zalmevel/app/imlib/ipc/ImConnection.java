/*
 * Keeps one TCP connection to the IM server, where each message is a JSON object on its own line
 * in both directions. connect opens the socket and starts a daemon reader thread that parses each
 * line and passes it to the Listener. When the stream ends or fails, the reader reports onClosed
 * unless close was called first. send may be called from any thread only after connect has
 * succeeded.
 */
package com.zalmevel.app.imlib.ipc;

import com.zalmevel.app.imlib.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * One TCP connection to the IM server. The protocol is JSON, one object per line, both ways; a
 * reader thread hands every line to the listener and reports the end of the stream.
 */
class ImConnection {
    interface Listener {
        void onLine(ImConnection connection, JSONObject json);

        void onClosed(ImConnection connection, IOException cause);
    }

    private static final String TAG = "IM_SDK";
    /**
     * Milliseconds allowed for the TCP connect only; no read timeout is set, so readLine waits
     * until a line arrives or the socket closes.
     */
    private static final int CONNECT_TIMEOUT = 5000;

    private final Socket socket = new Socket();
    private final Listener listener;
    private BufferedWriter writer;
    /**
     * Volatile because close sets it on a caller thread while the reader thread checks it after
     * its loop ends.
     */
    private volatile boolean closedByUs;

    ImConnection(Listener listener) {
        this.listener = listener;
    }

    void connect(String host, int port) throws IOException {
        socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
        // The writer exists only once connect has succeeded, so send throws "not connected" until
        // then.
        writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
        final BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                IOException cause = null;
                try {
                    String line;
                    // readLine returns null at a clean end of stream, which leaves cause null in
                    // the onClosed report.
                    while ((line = reader.readLine()) != null) {
                        try {
                            listener.onLine(ImConnection.this, new JSONObject(line));
                        } catch (JSONException e) {
                            // A line that is not a JSON object is logged and skipped, and the
                            // connection stays open.
                            LogUtils.e(TAG, "bad line from IM server: " + line);
                        }
                    }
                } catch (IOException e) {
                    cause = e;
                }
                // Closing the socket from close makes readLine throw, and this check keeps that
                // self-made close from being reported as a drop.
                if (!closedByUs) {
                    listener.onClosed(ImConnection.this, cause);
                }
            }
        }, "im-reader");
        // A daemon thread does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Synchronized so that lines sent from several threads are never interleaved on the stream.
     */
    synchronized void send(JSONObject json) throws IOException {
        if (writer == null) {
            throw new IOException("not connected");
        }
        writer.write(json.toString());
        writer.write('\n');
        writer.flush();
    }

    void close() {
        // Must be set before the socket is closed, or the reader could report onClosed first.
        closedByUs = true;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
