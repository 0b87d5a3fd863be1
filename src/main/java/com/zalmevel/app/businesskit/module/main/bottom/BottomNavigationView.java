/*
 * The bar is rebuilt from scratch by setupNavigationMenuItemList, which fills the parallel names
 * and badges lists so that index i of each is tab i. setCurrentItem, setBadgeNumber and
 * setThemeConfig then reach a tab by that index. The selection is kept in currentItem across
 * rebuilds and colour changes and is reapplied after each. Taps are not turned into a selection
 * here, so the caller must call setCurrentItem itself. Swipes are watched in
 * onInterceptTouchEvent, which takes over a gesture once it has moved far enough upward.
 */
package com.zalmevel.app.businesskit.module.main.bottom;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalmevel.app.businesskit.module.theme.model.ThemeConfigInfo;
import com.zalmevel.app.widget.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.Badge;

/**
 * The home screen's bottom tabs: one cell per NavigationMenuItem (icon, name, badge). A tap is
 * handed to the item's listener; the selected cell takes the theme's primary colour. A long press
 * on a badge clears it and tells the OnDragCompleteImp. With the slide-up panel enabled, a swipe
 * up on the bar expands the panel.
 */
public class BottomNavigationView extends LinearLayout {

    /** One tab: its name, icon address and what a tap does. */
    public static class NavigationMenuItem {
        public final String name;
        public final String icon;
        public final NavigationMenuItemListener listener;

        public NavigationMenuItem(String name, String icon, NavigationMenuItemListener listener) {
            this.name = name;
            this.icon = icon;
            this.listener = listener;
        }
    }

    /** Told when the user cleared a tab's badge (position = the tab). */
    public interface OnDragCompleteImp {
        void onDragComplete(Badge badge, int position);
    }

    /**
     * Parallel lists filled in tab order. Index i holds the name and badge of tab i, and
     * badges.size() is the bound that setBadgeNumber checks.
     */
    private final List<TextView> names = new ArrayList<>();
    private final List<TextView> badges = new ArrayList<>();
    /**
     * -1 means no tab is selected. The value is kept across setupNavigationMenuItemList and
     * setThemeConfig so the same tab stays coloured.
     */
    private int currentItem = -1;
    /**
     * This default holds until setThemeConfig brings a non-zero primary colour.
     */
    private int selectedColor = Color.parseColor("#2B7DFF");
    private int normalColor = Color.parseColor("#666666");
    private OnDragCompleteImp onDragCompleteImp;
    private SlidingUpPanelLayout slidingUpPanelLayout;
    private boolean slidingUpEnabled;
    private boolean isLessFive;
    /**
     * The y of the last ACTION_DOWN, in this view's coordinates, which each later move is compared
     * against.
     */
    private float downY;

    public BottomNavigationView(Context context) {
        this(context, null);
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setupNavigationMenuItemList(List<NavigationMenuItem> items) {
        // Views and both lists are cleared together so that indexes restart at 0 and no old
        // TextView keeps a tab's index.
        removeAllViews();
        names.clear();
        badges.clear();
        // The density turns the 24 dp icon size into pixels: 24 × 3.0 = 72 px on a screen of
        // density 3.
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < items.size(); i++) {
            final NavigationMenuItem item = items.get(i);
            // A final copy of i, so that the long-press listener reports this tab's own index.
            final int position = i;
            FrameLayout cell = new FrameLayout(getContext());
            LinearLayout column = new LinearLayout(getContext());
            column.setOrientation(VERTICAL);
            column.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            // A null or empty address leaves the icon blank and skips Glide.
            if (!TextUtils.isEmpty(item.icon)) {
                Glide.with(getContext()).load(item.icon).into(icon);
            }
            column.addView(icon, new LayoutParams((int) (24 * density), (int) (24 * density)));
            TextView name = new TextView(getContext());
            name.setText(item.name);
            name.setTextSize(11);
            // Every name starts in normalColor; the setCurrentItem call after the loop colours the
            // selected one.
            name.setTextColor(normalColor);
            column.addView(name);
            cell.addView(column, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            final TextView badge = new TextView(getContext());
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(10);
            badge.setBackgroundColor(Color.RED);
            // Badges start hidden and only setBadgeNumber or TabBadge shows them.
            badge.setVisibility(GONE);
            badge.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    badge.setVisibility(GONE);
                    if (onDragCompleteImp != null) {
                        // TabBadge wraps this same TextView, so the listener can put a number back
                        // on the tab it cleared.
                        onDragCompleteImp.onDragComplete(new TabBadge(badge), position);
                    }
                    // true marks the long press as handled.
                    return true;
                }
            });
            cell.addView(badge, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            // A tap anywhere in the cell goes to the item's listener. Its boolean result is
            // ignored, and the selection is not changed here.
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.listener != null) {
                        item.listener.onClick(v);
                    }
                }
            });
            // Width 0 with weight 1 gives every tab an equal share: four tabs on a 1080 px bar get
            // 270 px each.
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            names.add(name);
            badges.add(badge);
        }
        // Reapplies the stored selection to the new names. An index past the new list colours no
        // tab but stays in currentItem.
        setCurrentItem(currentItem);
    }

    /** Marks the tab selected; -1 selects none. */
    public void setCurrentItem(int index) {
        currentItem = index;
        // Every name is recoloured, so the tab selected before goes back to normalColor. An index
        // out of range leaves all of them normal.
        for (int i = 0; i < names.size(); i++) {
            names.get(i).setTextColor(i == index ? selectedColor : normalColor);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Shows number on the tab's badge (showNumber false: a dot only); 0 or less hides it. */
    public void setBadgeNumber(int index, int number, boolean showNumber) {
        // An index outside the built tabs is ignored, as happens before
        // setupNavigationMenuItemList has run.
        if (index < 0 || index >= badges.size()) {
            return;
        }
        TextView badge = badges.get(index);
        badge.setVisibility(number > 0 ? VISIBLE : GONE);
        // Numbers above 99 read "99+", for example 150 gives "99+". With showNumber false the text
        // is empty, so only the red background shows as a dot.
        badge.setText(showNumber ? (number > 99 ? "99+" : String.valueOf(number)) : "");
    }

    /**
     * Only hides the badges; their text stays until the next setBadgeNumber.
     */
    public void resetBadge() {
        for (TextView badge : badges) {
            badge.setVisibility(GONE);
        }
    }

    public void setIsLessFive(boolean isLessFive) {
        this.isLessFive = isLessFive;
    }

    public void setThemeConfig(ThemeConfigInfo info) {
        if (info == null) {
            return;
        }
        // 0 counts as "not set" and keeps the current colour. The same rule applies to the
        // background below.
        if (info.primaryColor != 0) {
            selectedColor = info.primaryColor;
        }
        if (info.homeBottomMenuBackgroundColor != 0) {
            setBackgroundColor(info.homeBottomMenuBackgroundColor);
        }
        // Recolours at once, so the new selectedColor shows on the current tab without a rebuild.
        setCurrentItem(currentItem);
    }

    public void setOnDragCompleteImp(OnDragCompleteImp onDragCompleteImp) {
        this.onDragCompleteImp = onDragCompleteImp;
    }

    public void setSlidingUpPanelLayout(SlidingUpPanelLayout layout) {
        slidingUpPanelLayout = layout;
    }

    public void setSlidingUpEnabled(boolean enabled) {
        slidingUpEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
        if (ev.getAction() == android.view.MotionEvent.ACTION_DOWN) {
            // Stores the start point for every gesture; the move check below needs it.
            downY = ev.getY();
        } else if (ev.getAction() == android.view.MotionEvent.ACTION_MOVE && slidingUpEnabled
                && slidingUpPanelLayout != null && downY - ev.getY() > getHeight() / 2f) {
            // Upward travel is downY minus the current y. On a 150 px bar, moving up more than 75
            // px expands the panel. Returning true takes the rest of the gesture, so the tab under
            // the finger gets no click.
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            return true;
        }
        // Any other event is left to the default handling, so taps reach the cells.
        return super.onInterceptTouchEvent(ev);
    }

    /** The badge of one tab, as OnDragCompleteImp gets it (to put a number back). */
    private static class TabBadge implements Badge {
        private final TextView view;

        TabBadge(TextView view) {
            this.view = view;
        }

        @Override
        public Badge setBadgeNumber(int badgeNum) {
            // Unlike setBadgeNumber there is no "99+" cap; the number is shown as given, and 0 or
            // less hides the badge.
            view.setText(String.valueOf(badgeNum));
            view.setVisibility(badgeNum > 0 ? VISIBLE : GONE);
            return this;
        }
    }
}
