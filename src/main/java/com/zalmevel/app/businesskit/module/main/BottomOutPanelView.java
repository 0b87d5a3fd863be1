/*
 * A grid of four columns that renders the menu items it is given as tappable icon-and-name cells.
 * renderHomeMenuSettingItems replaces the whole content and keeps its own list of the items, and
 * getItems hands out a copy, so callers cannot change the kept list. Each cell reads the listener
 * at the moment of the tap, so the listener may be set before or after rendering.
 */
package com.zalmevel.app.businesskit.module.main;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalmevel.app.businesskit.module.main.model.HomePageMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The slide-up panel under the bottom tabs: the menus beyond the first five (and the edit entry),
 * four to a row; a tap tells the OnItemClickListener which menu it was.
 */
public class BottomOutPanelView extends GridLayout {

    public interface OnItemClickListener {
        void onItemClick(View view, HomePageMenuItem item);
    }

    /**
     * Holds the rendered items in the same order as the child cells, one item per cell after each
     * render.
     */
    private final List<HomePageMenuItem> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public BottomOutPanelView(Context context) {
        this(context, null);
    }

    public BottomOutPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Four columns, matching the quarter-screen cell width set during rendering.
        setColumnCount(4);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public List<HomePageMenuItem> getItems() {
        return new ArrayList<>(items);
    }

    public void renderHomeMenuSettingItems(List<HomePageMenuItem> menuItems) {
        removeAllViews();
        items.clear();
        // A null list leaves the panel empty, the same as an empty list.
        if (menuItems == null) {
            return;
        }
        items.addAll(menuItems);
        float density = getResources().getDisplayMetrics().density;
        // Each cell takes a quarter of the screen width, not of this view: on a 1080 px wide
        // screen that is 270 px, so four cells fill a row.
        int cellWidth = getResources().getDisplayMetrics().widthPixels / 4;
        for (final HomePageMenuItem item : items) {
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            int padding = (int) (10 * density);
            cell.setPadding(0, padding, 0, padding);
            ImageView icon = new ImageView(getContext());
            // Items without an icon address keep an empty 28 dp image, so their names stay level
            // with the others.
            if (!TextUtils.isEmpty(item.icon)) {
                Glide.with(getContext()).load(item.icon).into(icon);
            }
            cell.addView(icon, new LinearLayout.LayoutParams((int) (28 * density), (int) (28 * density)));
            TextView name = new TextView(getContext());
            name.setText(item.name);
            name.setTextSize(12);
            cell.addView(name);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at the time of the tap; with none set, the tap does
                    // nothing.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, item);
                    }
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = cellWidth;
            addView(cell, params);
        }
    }
}
