package com.zalmevel.app.util.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/** Rounds the corners of a bitmap. */
public class BitmapFillet {

    /** A copy of bitmap with corners of radius; size is the edge (px) the result is scaled to (0 keeps it). */
    public static Bitmap fillet(Bitmap bitmap, int radius, int size) {
        if (bitmap == null) {
            return null;
        }
        Bitmap src = size > 0 ? Bitmap.createScaledBitmap(bitmap, Math.max(size, 1), Math.max(size, 1), true) : bitmap;
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), radius, radius, paint);
        return out;
    }
}
