/*
 * Recolours drawables through DrawableCompat, so tinting works on older platform versions too.
 */
package com.zalmevel.app.util.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

/** Recolours drawables. */
public class DrawableTintUtil {

    public static Drawable tintDrawable(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        // mutate gives the drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    /**
     * Does nothing when the view or its drawable is null; otherwise the view's image is replaced
     * by the wrapped drawable, whose colour follows the view's state through colors.
     */
    public static void tintListDrawable(ColorStateList colors, ImageView imageView) {
        if (imageView != null && imageView.getDrawable() != null) {
            Drawable wrapped = DrawableCompat.wrap(imageView.getDrawable().mutate());
            DrawableCompat.setTintList(wrapped, colors);
            imageView.setImageDrawable(wrapped);
        }
    }
}
