/*
 * Stacks a centred picture, a main message and a second line in a vertical column. setContent
 * fills them in, and show() does the same and also makes the view visible; nothing here hides it
 * again.
 */
package com.jaltenia.sdk.mobilecert.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Placeholder of an empty or failed list: a picture, a message and an optional second line.
 */
public class EmptyView extends LinearLayout {
    public final ImageView imageView;
    public final TextView contentText;
    public final TextView subText;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        contentText = new TextView(context);
        subText = new TextView(context);
        contentText.setGravity(Gravity.CENTER);
        subText.setGravity(Gravity.CENTER);
        addView(imageView);
        addView(contentText);
        addView(subText);
    }

    public void setContent(String content, String sub, int imageRes) {
        contentText.setText(content);
        subText.setText(sub);
        // An empty or null second line is hidden so it takes no space.
        subText.setVisibility(TextUtils.isEmpty(sub) ? View.GONE : View.VISIBLE);
        // Zero keeps whatever image was shown before, so there is no way here to clear it.
        if (imageRes != 0) {
            imageView.setImageResource(imageRes);
        }
    }

    public void show(String content, String sub, int imageRes) {
        setContent(content, sub, imageRes);
        setVisibility(View.VISIBLE);
    }
}
