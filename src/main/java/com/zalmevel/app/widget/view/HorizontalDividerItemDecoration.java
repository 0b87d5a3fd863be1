/*
 * Decides per adapter position whether an item gets a divider. When offset is on, it reserves the
 * divider's thickness below that item, and it paints a filled rectangle of the configured colour
 * for each attached child that has one. getItemOffsets and onDraw share hasDivider, so the
 * reserved gap and the drawn line stay in step. Instances come from the Builder.
 */
package com.zalmevel.app.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a horizontal line of the given colour and thickness below each item, inset by the left
 * and right margins. With offset the items are pushed apart by the line's thickness; otherwise the
 * line is drawn over the item's bottom edge. The last item has no line; hideFirstDivider also drops
 * the first item's line.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int size;
    private final int marginLeft;
    private final int marginRight;
    private final boolean offset;
    private final boolean hideFirstDivider;

    /**
     * Copies the builder's values, so later builder changes do not affect this decoration.
     */
    protected HorizontalDividerItemDecoration(Builder builder) {
        paint.setColor(builder.color);
        paint.setStyle(Paint.Style.FILL);
        size = builder.size;
        marginLeft = builder.marginLeft;
        marginRight = builder.marginRight;
        offset = builder.offset;
        hideFirstDivider = builder.hideFirstDivider;
    }

    /**
     * Excludes the last position and NO_POSITION (-1, returned for a view no longer bound to the
     * adapter). For example, with 5 items positions 0 to 3 get a line, or 1 to 3 with
     * hideFirstDivider.
     */
    private boolean hasDivider(int position, int count) {
        if (position < 0 || position >= count - 1) return false;
        return !(hideFirstDivider && position == 0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With no adapter the count is 0, so no item gets a divider.
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        boolean line = offset && hasDivider(parent.getChildAdapterPosition(view), count);
        outRect.set(0, 0, 0, line ? size : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The line spans the list's inner width less the left and right margins.
        int left = parent.getPaddingLeft() + marginLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - marginRight;
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent.getChildAdapterPosition(child), count)) continue;
            // With offset, the line fills the gap reserved below the child. Without it, the line
            // covers the child's last size pixels.
            int top = offset ? child.getBottom() : child.getBottom() - size;
            c.drawRect(left, top, right, top + size, paint);
        }
    }

    public static class Builder {
        /**
         * Defaults: a 1 px line, no margins, offset on, first line shown.
         */
        private int color = 0xFFEBEBEB;
        private int size = 1;
        private int marginLeft;
        private int marginRight;
        private boolean offset = true;
        private boolean hideFirstDivider;

        public Builder(Context context) {
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder margin(int left, int right) {
            this.marginLeft = left;
            this.marginRight = right;
            return this;
        }

        public Builder offset(boolean offset) {
            this.offset = offset;
            return this;
        }

        public Builder hideFirstDivider(boolean hideFirstDivider) {
            this.hideFirstDivider = hideFirstDivider;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
