/*
 * Draws group headers over a list. BaseDecoration's getItemOffsets leaves groupHeight of room
 * above the first item of each group. onDrawOver paints the header into that room after the items
 * are drawn, so headers sit over the content. The topmost visible child always gets a header, held
 * at the list top and pushed up when the next group's header reaches it. Group names come from the
 * GroupListener, and all settings are written through the Builder.
 */
package com.zalmevel.app.imkit.widget.stickyheader;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.imkit.widget.stickyheader.listener.GroupListener;

/**
 * Text headers for groups of a list; the header of the group at the top stays pinned while the
 * group scrolls, and is pushed up by the next group's header.
 */
public class StickyDecoration extends BaseDecoration {

    private final GroupListener groupListener;
    /**
     * Both paints are reused across frames; their colour and size are reset from the current
     * fields on each draw.
     */
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private StickyDecoration(GroupListener groupListener) {
        this.groupListener = groupListener;
    }

    @Override
    protected String getGroupName(int position) {
        // A missing listener or a negative position such as NO_POSITION (-1) gives no name, which
        // the base class treats as no header.
        return groupListener == null || position < 0 ? null : groupListener.getGroupName(position);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A zero or negative height turns headers off entirely; getItemOffsets also leaves no room
        // then.
        if (groupHeight <= 0) {
            return;
        }
        backgroundPaint.setColor(groupBackground);
        textPaint.setColor(groupTextColor);
        textPaint.setTextSize(groupTextSize);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || isFiltered(position)) {
                continue;
            }
            String name = getGroupName(position);
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            // The first visible child stands for the pinned header, even when it is not the first
            // item of its group.
            boolean pinned = i == 0;
            if (!pinned && !isFirstInGroup(position)) {
                continue;
            }
            // Once the pinned item scrolls under the list top, its header stays there with its
            // bottom at groupHeight. For example, with groupHeight 80 and an item top of -200, the
            // bottom is still 80.
            int bottom = pinned ? Math.max(groupHeight, child.getTop()) : child.getTop();
            // When the next visible item starts a new group, the pinned header is moved up so it
            // ends where that item's header begins. For example, a next top of 130 gives a bottom
            // of min(80, 130 - 80) = 50, so the header spans -30 to 50 and slides off as the next
            // one rises.
            if (pinned && position + 1 < state.getItemCount() && i + 1 < count
                    && isFirstInGroup(position + 1)) {
                bottom = Math.min(bottom, parent.getChildAt(i + 1).getTop() - groupHeight);
                bottom = Math.max(bottom, Math.min(groupHeight, child.getBottom()));
            }
            int top = bottom - groupHeight;
            c.drawRect(left, top, right, bottom, backgroundPaint);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // Centres the text in the header. The font height (metrics.bottom - metrics.top) is
            // taken from groupHeight, and half of the rest is left below the text. Subtracting
            // metrics.bottom then lifts the baseline above the text's lowest point.
            float baseline = bottom - (groupHeight - (metrics.bottom - metrics.top)) / 2f - metrics.bottom;
            c.drawText(name, left + textSideMargin, baseline, textPaint);
        }
    }

    /**
     * Builds a decoration: {@code Builder.init(listener).setGroupHeight(..)...build()}.
     */
    public static class Builder {
        /**
         * build returns this same instance, so setter calls made after build still change the
         * decoration that is already in use.
         */
        private final StickyDecoration decoration;

        private Builder(GroupListener listener) {
            decoration = new StickyDecoration(listener);
        }

        public static Builder init(GroupListener listener) {
            return new Builder(listener);
        }

        public Builder setGroupBackground(int color) {
            decoration.groupBackground = color;
            return this;
        }

        public Builder setGroupTextColor(int color) {
            decoration.groupTextColor = color;
            return this;
        }

        public Builder setGroupTextSize(int px) {
            decoration.groupTextSize = px;
            return this;
        }

        public Builder setGroupHeight(int px) {
            decoration.groupHeight = px;
            return this;
        }

        public Builder setTextSideMargin(int px) {
            decoration.textSideMargin = px;
            return this;
        }

        public Builder setFilter(Filter filter) {
            decoration.filter = filter;
            return this;
        }

        public StickyDecoration build() {
            return decoration;
        }
    }
}
