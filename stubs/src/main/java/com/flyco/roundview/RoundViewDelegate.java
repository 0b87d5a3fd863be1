// Stand-in for FlycoRoundView (com.flyco.roundview), which no registry serves.
package com.flyco.roundview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws the round background of its view: a GradientDrawable with a fill colour, corner radii
 * (all four, or each corner), an optional stroke, and a pressed colour. Every setter redraws.
 * XML attributes rv_* (app namespace) are read by name.
 */
public class RoundViewDelegate {
    private static final String NS = "http://schemas.android.com/apk/res-auto";

    private final View view;
    private final Context context;
    private final GradientDrawable gdBackground = new GradientDrawable();
    private final GradientDrawable gdBackgroundPress = new GradientDrawable();
    private final float[] radiusArr = new float[8];

    private int backgroundColor;
    private int backgroundPressColor = Integer.MAX_VALUE;
    private int cornerRadius;
    private int cornerRadius_TL;
    private int cornerRadius_TR;
    private int cornerRadius_BL;
    private int cornerRadius_BR;
    private int strokeWidth;
    private int strokeColor;
    private int strokePressColor = Integer.MAX_VALUE;
    private boolean isRadiusHalfHeight;
    private boolean isWidthHeightEqual;

    public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        this.context = context;
        // Each rv_* value is read by name from the tag's own attributes, so values set only
        // through a style or theme are not seen here, unlike the library, which reads them with
        // obtainStyledAttributes.
        if (attrs != null) {
            backgroundColor = color(attrs, "rv_backgroundColor", Color.TRANSPARENT);
            backgroundPressColor = color(attrs, "rv_backgroundPressColor", Integer.MAX_VALUE);
            cornerRadius = dimen(attrs, "rv_cornerRadius");
            strokeWidth = dimen(attrs, "rv_strokeWidth");
            strokeColor = color(attrs, "rv_strokeColor", Color.TRANSPARENT);
            strokePressColor = color(attrs, "rv_strokePressColor", Integer.MAX_VALUE);
            isRadiusHalfHeight = attrs.getAttributeBooleanValue(NS, "rv_isRadiusHalfHeight", false);
            isWidthHeightEqual = attrs.getAttributeBooleanValue(NS, "rv_isWidthHeightEqual", false);
            cornerRadius_TL = dimen(attrs, "rv_cornerRadius_TL");
            cornerRadius_TR = dimen(attrs, "rv_cornerRadius_TR");
            cornerRadius_BL = dimen(attrs, "rv_cornerRadius_BL");
            cornerRadius_BR = dimen(attrs, "rv_cornerRadius_BR");
        }
    }

    private int color(AttributeSet attrs, String name, int def) {
        String v = attrs.getAttributeValue(NS, name);
        if (v == null) return def;
        try {
            if (v.startsWith("@")) return context.getResources().getColor(Integer.parseInt(v.substring(1)), null);
            if (v.startsWith("#")) return Color.parseColor(v);
            return (int) Long.parseLong(v.startsWith("0x") ? v.substring(2) : v, v.startsWith("0x") ? 16 : 10);
        } catch (RuntimeException e) {
            return def;
        }
    }

    private int dimen(AttributeSet attrs, String name) {
        String v = attrs.getAttributeValue(NS, name);
        if (v == null) return 0;
        try {
            if (v.startsWith("@")) return context.getResources().getDimensionPixelSize(Integer.parseInt(v.substring(1)));
            String[][] units = {{"dip", "" + TypedValue.COMPLEX_UNIT_DIP}, {"dp", "" + TypedValue.COMPLEX_UNIT_DIP},
                    {"sp", "" + TypedValue.COMPLEX_UNIT_SP}, {"px", "" + TypedValue.COMPLEX_UNIT_PX}};
            for (String[] u : units) {
                if (v.endsWith(u[0])) {
                    float n = Float.parseFloat(v.substring(0, v.length() - u[0].length()));
                    return (int) (TypedValue.applyDimension(Integer.parseInt(u[1]), n,
                            context.getResources().getDisplayMetrics()) + 0.5f);
                }
            }
            return (int) Float.parseFloat(v);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    protected int dp2px(float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        setBgSelector();
    }

    public void setBackgroundPressColor(int backgroundPressColor) {
        this.backgroundPressColor = backgroundPressColor;
        setBgSelector();
    }

    /** Radius in dp, as the library takes it. */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = dp2px(cornerRadius);
        setBgSelector();
    }

    /** Width in dp. */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = dp2px(strokeWidth);
        setBgSelector();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        setBgSelector();
    }

    public void setCornerRadius_TL(int cornerRadius_TL) {
        this.cornerRadius_TL = dp2px(cornerRadius_TL);
        setBgSelector();
    }

    public void setCornerRadius_TR(int cornerRadius_TR) {
        this.cornerRadius_TR = dp2px(cornerRadius_TR);
        setBgSelector();
    }

    public boolean isRadiusHalfHeight() {
        return isRadiusHalfHeight;
    }

    public boolean isWidthHeightEqual() {
        return isWidthHeightEqual;
    }

    private void setDrawable(GradientDrawable gd, int color, int strokeColor) {
        gd.setColor(color);
        if (cornerRadius_TL > 0 || cornerRadius_TR > 0 || cornerRadius_BR > 0 || cornerRadius_BL > 0) {
            radiusArr[0] = cornerRadius_TL;
            radiusArr[1] = cornerRadius_TL;
            radiusArr[2] = cornerRadius_TR;
            radiusArr[3] = cornerRadius_TR;
            radiusArr[4] = cornerRadius_BR;
            radiusArr[5] = cornerRadius_BR;
            radiusArr[6] = cornerRadius_BL;
            radiusArr[7] = cornerRadius_BL;
            gd.setCornerRadii(radiusArr);
        } else {
            gd.setCornerRadius(cornerRadius);
        }
        gd.setStroke(strokeWidth, strokeColor);
    }

    /** Rebuilds the background and sets it on the view. */
    public void setBgSelector() {
        if (isRadiusHalfHeight && view.getHeight() > 0) {
            cornerRadius = view.getHeight() / 2;
        }
        setDrawable(gdBackground, backgroundColor, strokeColor);
        if (backgroundPressColor == Integer.MAX_VALUE && strokePressColor == Integer.MAX_VALUE) {
            view.setBackground(gdBackground);
            return;
        }
        // Pressed feedback here is always a plain colour swap, unlike the library, which draws a
        // ripple on Android 5.0 and later when rv_isRippleEnable is on (its default).
        StateListDrawable bg = new StateListDrawable();
        setDrawable(gdBackgroundPress,
                backgroundPressColor == Integer.MAX_VALUE ? backgroundColor : backgroundPressColor,
                strokePressColor == Integer.MAX_VALUE ? strokeColor : strokePressColor);
        bg.addState(new int[]{android.R.attr.state_pressed}, gdBackgroundPress);
        bg.addState(new int[]{}, gdBackground);
        view.setBackground(bg);
    }
}
