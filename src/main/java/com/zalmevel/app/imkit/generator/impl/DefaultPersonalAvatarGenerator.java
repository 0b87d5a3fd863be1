/*
 * Draws a square 48dp bitmap holding a filled circle in the given colour. When shortName gives any
 * text, up to two characters of it are drawn in white and centred. size is fixed at construction
 * from the display density; for example, density 3 gives 144-pixel avatars with 48-pixel text.
 */
package com.zalmevel.app.imkit.generator.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.zalmevel.app.imkit.generator.PersonalAvatarGenerator;

/**
 * Default avatar: a circle in the given colour with the last two characters of the name in white.
 */
public class DefaultPersonalAvatarGenerator implements PersonalAvatarGenerator {

    private final int size;

    public DefaultPersonalAvatarGenerator(Context context) {
        this.size = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public Bitmap generate(String name, int color) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        String text = shortName(name);
        if (!text.isEmpty()) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(size / 3f);
            paint.setTextAlign(Paint.Align.CENTER);
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            // drawText positions text by its baseline, so half the text's bounds height is added
            // to centre it vertically. Align.CENTER centres it horizontally on x.
            canvas.drawText(text, size / 2f, size / 2f + bounds.height() / 2f, paint);
        }
        return bitmap;
    }

    static String shortName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        String trimmed = name.trim();
        // Characters are counted in code points so a supplementary character is not split. For
        // example, ' Li Wei ' trims to 'Li Wei' (6 points) and gives 'ei'. A null, empty or
        // all-space name gives empty text, so only the circle is drawn.
        int count = trimmed.codePointCount(0, trimmed.length());
        if (count <= 2) {
            return trimmed;
        }
        int start = trimmed.offsetByCodePoints(0, count - 2);
        return trimmed.substring(start);
    }
}
