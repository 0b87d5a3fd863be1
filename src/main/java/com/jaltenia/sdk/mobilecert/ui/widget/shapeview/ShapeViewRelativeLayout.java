/*
 * Uses one GradientDrawable as the background of a RelativeLayout: an 8 dp corner radius, a white
 * fill and a light grey stroke one dp wide. setStrokeColor changes only the stroke colour on that
 * same drawable and redraws.
 */
package com.jaltenia.sdk.mobilecert.ui.widget.shapeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Relative layout drawn as a rounded white box with a coloured border.
 */
public class ShapeViewRelativeLayout extends RelativeLayout {
    private final GradientDrawable shape = new GradientDrawable();
    /**
     * Stored so setStrokeColor can reuse the same one-dp stroke width.
     */
    private final float density;

    public ShapeViewRelativeLayout(Context context) {
        this(context, null);
    }

    public ShapeViewRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        shape.setCornerRadius(8 * density);
        shape.setColor(Color.WHITE);
        shape.setStroke((int) density, Color.parseColor("#E5E7EA"));
        setBackground(shape);
    }

    public void setStrokeColor(int color) {
        shape.setStroke((int) density, color);
        invalidate();
    }
}
