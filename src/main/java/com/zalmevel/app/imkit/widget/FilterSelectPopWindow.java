/*
 * Builds the whole list once in the constructor: one text row per FilterItem, in list order, each
 * keeping its own index. A tap on a row closes the window and then passes that index to the
 * listener. The listener is read at tap time, so it may be set after construction or left null.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * Drop-down list of filter choices, each a name with an optional icon; a tap reports the
 * choice's index and closes the list.
 */
public class FilterSelectPopWindow extends PopupWindow {

    /**
     * One filter choice.
     */
    public static class FilterItem {
        public final CharSequence name;
        /** Drawable resource shown before the name, 0 for none. */
        public final int icon;

        public FilterItem(String name, int icon) {
            this.name = name;
            this.icon = icon;
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    private OnItemClickListener onItemClickListener;

    public FilterSelectPopWindow(Context context, List<FilterItem> items) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        float density = context.getResources().getDisplayMetrics().density;
        int padH = (int) (16 * density);
        int padV = (int) (12 * density);
        // A null list gives an empty window rather than an error.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                // Copied into a final local so each click listener keeps its own row's index.
                final int position = i;
                FilterItem item = items.get(i);
                TextView row = new TextView(context);
                row.setText(item.name);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                row.setTextColor(Color.parseColor("#333333"));
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(padH, padV, padH, padV);
                if (item.icon != 0) {
                    // The icon goes on the start side, which is left or right depending on layout
                    // direction, with 8dp between it and the name.
                    row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, 0, 0, 0);
                    row.setCompoundDrawablePadding((int) (8 * density));
                }
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissed before the callback, so a listener that opens another window
                        // or changes the screen does so after this one has closed.
                        dismiss();
                        if (onItemClickListener != null) {
                            onItemClickListener.onClick(position);
                        }
                    }
                });
                list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable together let a tap outside the list close it; the
        // transparent background gives the window a background without drawing one.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
