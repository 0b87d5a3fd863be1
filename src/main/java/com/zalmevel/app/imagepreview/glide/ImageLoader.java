package com.zalmevel.app.imagepreview.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** Reads Glide's disk cache. */
public class ImageLoader {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /** The cached file of the URL, or null when it is not in Glide's disk cache. */
    public static File getGlideCacheFile(Context context, String url) {
        if (context == null || url == null) return null;
        final Context app = context.getApplicationContext();
        try {
            Future<File> future = EXECUTOR.submit(() -> Glide.with(app).downloadOnly().load(url)
                    .apply(new RequestOptions().onlyRetrieveFromCache(true)).submit().get());
            return future.get(3, TimeUnit.SECONDS);
        } catch (Exception e) {
            return null;
        }
    }
}
