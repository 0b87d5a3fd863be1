package com.zalmevel.app.businesskit.search.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text face of CustomIconView: centred text on a filled circle whose colour is given as a
 * colour string ("#4D7AD8").
 */
public class RoundText extends AppCompatTextView {

    public RoundText(Context context) {
        this(context, null);
    }

    public RoundText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * An unparsable colour leaves the current background.
     */
    public void setBackgroundColor(String color) {
        int value;
        try {
            value = Color.parseColor(color);
        } catch (IllegalArgumentException | NullPointerException | StringIndexOutOfBoundsException e) {
            return;
        }
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(value);
        setBackground(circle);
    }
}
