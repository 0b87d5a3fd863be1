/*
 * Builds a dark, rounded bubble with white text. showContent sets the text, and showAbove places
 * the bubble centred over an anchor view. Sizes are in dp scaled by screen density, and the text
 * wraps at 280dp.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Dark bubble with a longer text (for example why input is disabled), shown above an anchor.
 */
public class DetailInfoPopupWindow extends PopupWindow {

    private final TextView content;

    public DetailInfoPopupWindow(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        content = new TextView(context);
        content.setTextColor(Color.WHITE);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int pad = (int) (10 * density);
        content.setPadding(pad, pad, pad, pad);
        content.setMaxWidth((int) (280 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(6 * density);
        content.setBackground(background);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(null);
    }

    /**
     * Only replaces the text; the window appears when showAbove is called.
     */
    public void showContent(String text) {
        content.setText(text);
    }

    /**
     * Shows the bubble centred above the anchor.
     */
    public void showAbove(View anchor) {
        // The content is measured first because the offsets below need its size before the window
        // has laid it out.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = (anchor.getWidth() - content.getMeasuredWidth()) / 2;
        // A drop-down would sit under the anchor, so lifting it by both heights puts its bottom at
        // the anchor's top. A 100px anchor with a 50px bubble gives y = -150, and a 200px-wide
        // anchor with a 120px bubble gives x = 40.
        int y = -(anchor.getHeight() + content.getMeasuredHeight());
        showAsDropDown(anchor, x, y);
    }
}
