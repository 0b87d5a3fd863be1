/*
 * Fetches a page on a shared background pool, scrapes preview fields with regular expressions, and
 * reports back on the main thread. makePreview cancels any earlier run, calls onPre synchronously,
 * then submits crawl. crawl downloads roughly the first 200000 characters and hands them to parse,
 * which fills a SourceContent. The per-instance currentRun token ties each posted result to the
 * run that made it, so a result from a cancelled or replaced run is dropped. A network or read
 * failure yields a SourceContent with only the URL set.
 */
package com.zalmevel.app.imkit.preview;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a web page's title, description and image (the og: meta tags, or the title tag) for a link
 * preview. One preview runs at a time; {@link #cancel()} drops the running one.
 */
public class TextCrawler {

    /**
     * Shared by all instances; a cached pool creates threads as needed and reuses idle ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Group 1 is the meta tag's property or name and group 2 its content, in single or double
     * quotes; a tag only matches when the key attribute comes before content.
     */
    private static final Pattern META = Pattern.compile(
            "<meta[^>]+(?:property|name)=[\"']([^\"']+)[\"'][^>]*content=[\"']([^\"']*)[\"']",
            Pattern.CASE_INSENSITIVE);
    /**
     * Group 1 is the text between the title tags; a title containing another '<' does not match.
     */
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>([^<]*)</title>",
            Pattern.CASE_INSENSITIVE);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Future<?> running;
    private Object currentRun;

    public void makePreview(final LinkPreviewCallback callback, final String url) {
        cancel();
        if (callback != null) {
            callback.onPre();
        }
        // A fresh object identifies this run; the posted Runnable compares it by reference to tell
        // whether cancel or a later makePreview has replaced it.
        final Object run = new Object();
        currentRun = run;
        running = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                final SourceContent content = crawl(url);
                // Set when cancel(true) interrupted this worker, in which case nothing is posted.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Catches a cancel or a newer run that came after the post but before this
                        // runs, which the interrupt check alone cannot catch.
                        if (callback != null && currentRun == run) {
                            // isNull is true only when both title and description are empty; a
                            // page with images alone still counts as nothing found.
                            callback.onPos(content, TextUtils.isEmpty(content.getTitle())
                                    && TextUtils.isEmpty(content.getDescription()));
                        }
                    }
                });
            }
        });
    }

    static SourceContent crawl(String url) {
        SourceContent content = new SourceContent();
        content.setUrl(url);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds each for connecting and for reading, so a stalled page ends in an empty
            // preview instead of hanging.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            StringBuilder html = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                String line;
                // The length check runs before each append, so the text can overrun 200000 by one
                // line; the rest of the page is not read.
                while ((line = reader.readLine()) != null && html.length() < 200000) {
                    html.append(line).append('\n');
                }
            }
            parse(html.toString(), content);
        } catch (Exception ignored) {
            // An unreachable page gives an empty preview.
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return content;
    }

    /**
     * When tags repeat, the last non-empty og:title wins, the first non-empty og:description or
     * description wins, and each non-empty og:image is appended in page order.
     */
    static void parse(String html, SourceContent content) {
        Matcher m = META.matcher(html);
        while (m.find()) {
            // Only the key is lowercased, so "OG:Title" matches while the value keeps its case.
            String key = m.group(1).toLowerCase();
            String value = m.group(2).trim();
            if (key.equals("og:title") && !value.isEmpty()) {
                content.setTitle(value);
            } else if ((key.equals("og:description") || key.equals("description"))
                    && TextUtils.isEmpty(content.getDescription())) {
                content.setDescription(value);
            } else if (key.equals("og:image") && !value.isEmpty()) {
                content.getImages().add(value);
            }
        }
        // The title tag is used only when no og:title gave a non-empty value.
        if (TextUtils.isEmpty(content.getTitle())) {
            Matcher t = TITLE.matcher(html);
            if (t.find()) {
                content.setTitle(t.group(1).trim());
            }
        }
    }

    /**
     * Clearing currentRun first turns an already-posted result of this run into a no-op;
     * cancel(true) interrupts the worker so that it skips posting.
     */
    public void cancel() {
        currentRun = null;
        if (running != null) {
            running.cancel(true);
            running = null;
        }
    }
}
