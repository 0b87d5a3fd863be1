/*
 * A vertical, centred LinearLayout built in code with one ImageView above one TextView; the
 * setters fill them, and getEmptyText reads back what the text view currently holds.
 */
package com.zalmevel.app.schedulekit.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * What a schedule list shows when it has nothing: an image over a line of text.
 */
public class CoopEmptyView extends LinearLayout {
    private final ImageView imageView;
    private final TextView textView;

    public CoopEmptyView(Context context) {
        this(context, null);
    }

    public CoopEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(imageView);
        addView(textView);
    }

    /**
     * Takes a drawable resource id; calling it again replaces the image.
     */
    public void setEmptyImage(int resId) {
        imageView.setImageResource(resId);
    }

    /**
     * Accepts any CharSequence, so styled text keeps its spans.
     */
    public void setEmptyText(CharSequence text) {
        textView.setText(text);
    }

    public CharSequence getEmptyText() {
        return textView.getText();
    }
}
