package com.zalmevel.app.basekit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads images with Glide from a small description built by {@link #map()}: the source, the
 * placeholder / error / fallback images and an optional circle crop.
 */
public class ImgDisplayUtils {
    private static final ImgDisplayUtils INSTANCE = new ImgDisplayUtils();

    public static ImgDisplayUtils getInstance() {
        return INSTANCE;
    }

    public static Builder map() {
        return new Builder();
    }

    /** What to load and how. */
    public static class ImageParams {
        final Object source;
        final RequestOptions options;

        ImageParams(Object source, RequestOptions options) {
            this.source = source;
            this.options = options;
        }
    }

    public static class Builder {
        private Object source;
        private RequestOptions options = new RequestOptions();

        public Builder load(Object source) {
            this.source = source;
            return this;
        }

        public Builder placeholder(int resId) {
            options = options.placeholder(resId);
            return this;
        }

        public Builder error(int resId) {
            options = options.error(resId);
            return this;
        }

        public Builder fallback(int resId) {
            options = options.fallback(resId);
            return this;
        }

        public Builder optionalCircleCrop() {
            options = options.optionalCircleCrop();
            return this;
        }

        public ImageParams build() {
            return new ImageParams(source, options);
        }
    }

    /** Loads into the image view. */
    public void display(Context context, ImageView imageView, ImageParams params) {
        if (context == null || imageView == null || params == null) return;
        Glide.with(context.getApplicationContext()).load(params.source).apply(params.options).into(imageView);
    }

    /** Loads as a bitmap and hands it to the target (which decides whether to show it). */
    public void display(Context context, ImageView imageView, ImageParams params, SimpleTarget<Bitmap> target) {
        if (context == null || params == null || target == null) return;
        RequestBuilder<Bitmap> request = Glide.with(context.getApplicationContext()).asBitmap().load(params.source).apply(params.options);
        request.into(target);
    }
}
