/*
 * Draws a text view on a rounded background with a 4 dp radius and 6 dp by 2 dp padding. The
 * background has no fill colour until setSolidColor sets one on the same drawable and redraws.
 */
package com.jaltenia.sdk.mobilecert.ui.widget.shapeview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Small rounded tag with a filled background.
 */
public class TagShapeView extends AppCompatTextView {
    private final GradientDrawable shape = new GradientDrawable();

    public TagShapeView(Context context) {
        this(context, null);
    }

    public TagShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        shape.setCornerRadius(4 * density);
        setPadding((int) (6 * density), (int) (2 * density), (int) (6 * density), (int) (2 * density));
        setBackground(shape);
    }

    public void setSolidColor(int color) {
        shape.setColor(color);
        invalidate();
    }
}
