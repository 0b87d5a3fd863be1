package com.zalmevel.app.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/** One-call Glide loads used by the app's screens. */
public class AppGlide {

    /**
     * Loads url into imageView. placeholder is also the error image (0 for none); cache false
     * skips the caches; radius (px) rounds the corners when given. The listener hears the outcome.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void loadImage(Context context, boolean cache, String url, ImageView imageView,
                                 int placeholder, Integer radius, RequestListener listener) {
        if (context == null || imageView == null) return;
        RequestOptions options = new RequestOptions();
        if (placeholder != 0) options = options.placeholder(placeholder).error(placeholder);
        if (!cache) options = options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        if (radius != null && radius > 0) options = options.transform(new RoundedCorners(radius));
        RequestBuilder request = Glide.with(context.getApplicationContext()).load(url).apply(options);
        if (listener != null) request = request.listener(listener);
        request.into(imageView);
    }

    /** Loads url into imageView cropped to a circle. */
    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        if (context == null || imageView == null) return;
        Glide.with(context.getApplicationContext()).load(url)
                .apply(RequestOptions.circleCropTransform()).into(imageView);
    }
}
