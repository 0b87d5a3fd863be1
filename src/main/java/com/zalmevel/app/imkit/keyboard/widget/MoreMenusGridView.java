package com.zalmevel.app.imkit.keyboard.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The "more" panel of the chat input: a 4-column grid; the host sets the menu adapter.
 */
public class MoreMenusGridView extends RecyclerView {

    public static final int COLUMNS = 4;

    public MoreMenusGridView(Context context) {
        super(context);
        setLayoutManager(new GridLayoutManager(context, COLUMNS));
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }
}
