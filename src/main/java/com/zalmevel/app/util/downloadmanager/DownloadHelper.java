/*
 * Runs each download on its own Worker thread, keyed by URL plus absolute file path in a
 * concurrent map that Task.submit and the workers share. submit either flags the running worker as
 * paused or starts a new worker. A new worker first waits for the one it replaces, then resumes
 * from the current file length. Workers report through package-restricted broadcasts carrying one
 * FileInfo and remove themselves from the map when they end.
 */
package com.zalmevel.app.util.downloadmanager;

import android.content.Context;
import android.content.Intent;

import com.zalmevel.app.network.EmOkHttp;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Resumable downloads: addTask(url, file, action).submit(context) downloads url into file,
 * continuing after the bytes already there (HTTP Range), and broadcasts action with a FileInfo
 * (extra "yaoxiaowen_download_extra") as it goes; pauseTask stops it, keeping the partial file.
 */
public class DownloadHelper {

    public static final String EXTRA = "yaoxiaowen_download_extra";

    private static final DownloadHelper INSTANCE = new DownloadHelper();

    /**
     * Holds the latest worker for each key; a worker removes its own entry when its run ends.
     */
    private final Map<String, Worker> running = new ConcurrentHashMap<>();

    public static DownloadHelper getInstance() {
        return INSTANCE;
    }

    /** A start or pause request; nothing happens until submit. */
    public class Task {
        private final String url;
        private final File file;
        private final String action;
        private final boolean pause;

        Task(String url, File file, String action, boolean pause) {
            this.url = url;
            this.file = file;
            this.action = action;
            this.pause = pause;
        }

        public void submit(Context context) {
            if (context == null) {
                return;
            }
            String key = url + "|" + file.getAbsolutePath();
            Worker worker = running.get(key);
            // Pause only sets a flag, which the worker checks at its next received chunk. A key
            // with no worker is ignored.
            if (pause) {
                if (worker != null) {
                    worker.paused = true;
                }
                return;
            }
            // A live, unpaused worker makes a repeated submit do nothing. A paused or finished
            // worker is replaced, and the new worker keeps it as previous so that its writes
            // finish first.
            if (worker == null || worker.done || worker.paused) {
                Worker previous = worker;
                worker = new Worker(context.getApplicationContext(), key, url, file, action);
                worker.previous = previous;
                running.put(key, worker);
                worker.start();
            }
        }
    }

    public Task addTask(String url, File file, String action) {
        return new Task(url, file, action, false);
    }

    public Task pauseTask(String url, File file, String action) {
        return new Task(url, file, action, true);
    }

    private class Worker extends Thread {
        final Context context;
        final String key;
        final String url;
        final File file;
        final String action;
        volatile boolean paused;
        volatile boolean done;
        Worker previous;

        Worker(Context context, String key, String url, File file, String action) {
            this.context = context;
            this.key = key;
            this.url = url;
            this.file = file;
            this.action = action;
        }

        @Override
        public void run() {
            FileInfo info = new FileInfo(url, file.getAbsolutePath());
            try {
                if (previous != null) {
                    // Joining the replaced worker before reading the file length makes the resume
                    // point include every byte that worker wrote.
                    previous.join();
                    previous = null;
                }
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                // The bytes already on disk set the resume point: with 1000 bytes the request asks
                // for "bytes=1000-".
                long start = file.exists() ? file.length() : 0;
                Request.Builder rb = new Request.Builder().url(EmOkHttp.resolveUrl(url));
                if (start > 0) {
                    rb.header("Range", "bytes=" + start + "-");
                }
                EmOkHttp.applyHeaders(rb, null);
                try (Response response = EmOkHttp.getInstance().getOkHttpClient().newCall(rb.build()).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IllegalStateException("HTTP " + response.code());
                    }
                    // A server that ignores Range sends the whole body. Writing then restarts at
                    // zero, and setLength below truncates the old bytes.
                    if (response.code() != 206) {
                        start = 0;
                    }
                    long length = response.body().contentLength();
                    // An unknown length (-1) stays -1 until the end. With start 1000 and 500 bytes
                    // announced, the size is 1500.
                    info.setSize(length < 0 ? -1 : start + length);
                    try (InputStream in = response.body().byteStream();
                         RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                        out.setLength(start);
                        out.seek(start);
                        byte[] buf = new byte[16 * 1024];
                        long pos = start;
                        long lastReport = 0;
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            // On pause, the chunk just read is dropped and the file keeps pos
                            // bytes; the PAUSE broadcast reports that position.
                            if (paused) {
                                info.setDownloadLocation(pos);
                                info.setDownloadStatus(FileInfo.STATUS_PAUSE);
                                send(info);
                                return;
                            }
                            out.write(buf, 0, n);
                            pos += n;
                            // Progress broadcasts are limited to one per 300 ms. Because
                            // lastReport starts at 0, the first chunk reports at once.
                            if (System.currentTimeMillis() - lastReport > 300) {
                                lastReport = System.currentTimeMillis();
                                info.setDownloadLocation(pos);
                                info.setDownloadStatus(FileInfo.STATUS_LOADING);
                                send(info);
                            }
                        }
                        if (info.getSize() < 0) {
                            info.setSize(pos);
                        }
                        info.setDownloadLocation(pos);
                        info.setDownloadStatus(FileInfo.STATUS_COMPLETE);
                        send(info);
                    }
                }
            } catch (Exception e) {
                // Any failure, including a non-success HTTP code, sends FAIL with whatever
                // position info last held.
                info.setDownloadStatus(FileInfo.STATUS_FAIL);
                send(info);
            } finally {
                done = true;
                // Removing only while the map still points to this worker keeps a replacement that
                // started meanwhile registered.
                if (running.get(key) == this) {
                    running.remove(key);
                }
            }
        }

        private void send(FileInfo info) {
            Intent intent = new Intent(action);
            // setPackage limits delivery to receivers in this app.
            intent.setPackage(context.getPackageName());
            intent.putExtra(EXTRA, info);
            context.sendBroadcast(intent);
        }
    }
}
