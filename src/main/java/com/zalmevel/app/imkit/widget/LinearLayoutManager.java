/*
 * A RecyclerView LinearLayoutManager whose vertical scrolling can be switched off at runtime. It
 * also catches exceptions thrown during child layout.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {
    private boolean scrollable = true;

    public LinearLayoutManager(Context context) {
        super(context);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Any exception from the layout pass is printed and swallowed instead of being rethrown.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean canScrollVertically() {
        // Scrolls vertically only when both the flag and the orientation allow it; horizontal
        // scrolling is unaffected.
        return scrollable && super.canScrollVertically();
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
