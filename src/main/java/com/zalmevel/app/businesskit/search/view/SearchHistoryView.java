/*
 * Shows a vertical list of past search texts, one tappable row each, in the order given. setData
 * rebuilds every row on each call and hides the view when there is nothing to show. A tap passes
 * that row's text to the listener.
 */
package com.zalmevel.app.businesskit.search.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The search page's history block: one row per earlier search text, newest first as given. A
 * tap hands the text to the listener; with no history the block is GONE.
 */
public class SearchHistoryView extends LinearLayout {

    public interface OnItemClickListener {
        void onClick(String data);
    }

    private OnItemClickListener onItemClickListener;

    public SearchHistoryView(Context context) {
        this(context, null);
    }

    public SearchHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setData(List<String> data) {
        // Old rows are removed first, so each call replaces the list rather than appending to it.
        removeAllViews();
        if (data == null || data.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        // 8dp converted to pixels; rows get twice this on the left and right.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        for (final String text : data) {
            TextView item = new TextView(getContext());
            item.setText(text);
            item.setTextColor(Color.parseColor("#333333"));
            item.setPadding(padding * 2, padding, padding * 2, padding);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so it may be set after setData; with no
                    // listener, taps do nothing.
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(text);
                    }
                }
            });
            addView(item);
        }
        setVisibility(View.VISIBLE);
    }
}
