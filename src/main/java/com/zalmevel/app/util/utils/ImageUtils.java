package com.zalmevel.app.util.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.UtilContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Image sizes for chat bubbles, favicons and the quick-menu icon store. */
public class ImageUtils {

    private static final float MAX_SIDE_DP = 150f;
    private static final float MIN_SIDE_DP = 60f;

    /**
     * Display size {w, h} (px) of an image of width x height: fitted into the bubble's maximum
     * side, never below the minimum; isChat uses the chat bubble's limits, else half of them.
     */
    public static float[] getImageScaleSize(boolean isChat, float width, float height) {
        float density = UtilContext.getApp().getResources().getDisplayMetrics().density;
        float max = (isChat ? MAX_SIDE_DP : MAX_SIDE_DP / 2) * density;
        float min = (isChat ? MIN_SIDE_DP : MIN_SIDE_DP / 2) * density;
        if (width <= 0 || height <= 0) {
            return new float[]{max, max};
        }
        float scale = Math.min(max / width, max / height);
        float w = width * scale;
        float h = height * scale;
        if (w < min) {
            h = h * min / w;
            w = min;
        }
        if (h < min) {
            w = w * min / h;
            h = min;
        }
        return new float[]{Math.min(w, max), Math.min(h, max)};
    }

    /** The site's /favicon.ico, or null. Blocking: call off the main thread. */
    public static Bitmap fetchFavicon(String url) {
        try {
            Uri uri = Uri.parse(EmOkHttp.resolveUrl(url));
            URL icon = new URL(uri.getScheme() + "://" + uri.getAuthority() + "/favicon.ico");
            HttpURLConnection c = (HttpURLConnection) icon.openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            try (InputStream in = c.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static File iconFile(Object menuId) {
        File dir = new File(UtilContext.getApp().getFilesDir(), "quick_icons");
        dir.mkdirs();
        return new File(dir, String.valueOf(menuId) + ".png");
    }

    public static void saveQuickIconBitmap(Bitmap bitmap, Object menuId) {
        if (bitmap == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(iconFile(menuId))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception ignored) {
        }
    }

    public static Bitmap getQuickIconBitmap(Object menuId) {
        File f = iconFile(menuId);
        return f.exists() ? BitmapFactory.decodeFile(f.getAbsolutePath()) : null;
    }
}
