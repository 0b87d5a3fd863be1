package com.zalmevel.app.imkit.widget.stickyheader;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Group headers over a vertical list: room for a header is left above the first item of each
 * group; items the filter takes out get no header.
 */
public abstract class BaseDecoration extends RecyclerView.ItemDecoration {

    /**
     * Takes items out of the header logic.
     */
    public interface Filter {
        /**
         * @return true when the item gets no header.
         */
        boolean filter(int position);
    }

    protected int groupHeight = 80;
    protected int groupBackground = 0xFFF5F5F5;
    protected int groupTextColor = 0xFF888888;
    protected int groupTextSize = 36;
    protected int textSideMargin = 30;
    protected Filter filter;

    /**
     * @return the group name of an item, or null when it has none.
     */
    protected abstract String getGroupName(int position);

    protected boolean isFiltered(int position) {
        return filter != null && filter.filter(position);
    }

    /**
     * Whether the item starts a group: it has a name that differs from the item above.
     */
    protected boolean isFirstInGroup(int position) {
        if (position < 0 || isFiltered(position)) {
            return false;
        }
        String name = getGroupName(position);
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        if (position == 0) {
            return true;
        }
        return isFiltered(position - 1) || !name.equals(getGroupName(position - 1));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (groupHeight > 0 && isFirstInGroup(position)) {
            outRect.top = groupHeight;
        } else {
            outRect.top = 0;
        }
    }
}
