/*
 * Builds the home top bar's overflow menu as a PopupWindow with one row per non-null
 * TopBarMenuItem. Each row shows the name, an icon loaded with Glide and, for types -5 and -8, a
 * count read from the app cache. A row tap dismisses the popup, then tells the OnItemClick. The
 * popup installs its own dismiss listener on the base class, and setOnDismissListener is
 * overridden to store the caller's listener instead, so a dismiss reaches both the caller and the
 * OnLaterHandleRequestListener.
 */
package com.zalmevel.app.businesskit.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.module.main.model.TopBarMenuItem;
import com.zalmevel.app.businesskit.view.adapter.OnItemClick;
import com.zalmevel.app.util.cache.AppCacheUtils;

import java.util.List;

/**
 * The overflow menu of the home top bar: one row per top-bar item (icon, name, and for DING (-5)
 * and handle-later (-8) the cached count). A tap dismisses it and tells the OnItemClick; on
 * dismiss the OnLaterHandleRequestListener is told, so the bar refreshes its counts.
 */
public class HomePopupWindow extends PopupWindow {

    /** Told when the popup closed, so the bar can show the DING and handle-later counts again. */
    public interface OnLaterHandleRequestListener {
        void onSuccess();
    }

    /**
     * Holds one child per shown row; getItemCount counts them.
     */
    private final LinearLayout mContainer;
    private OnItemClick mOnItemClick;
    private OnLaterHandleRequestListener mOnLaterHandleRequestListener;

    public HomePopupWindow(PBaseActivity activity, List<TopBarMenuItem> items) {
        super(activity);
        // Inflated without a parent, since the root goes to the popup through setContentView.
        View root = LayoutInflater.from(activity).inflate(R.layout.main_popup_home, null);
        mContainer = root.findViewById(R.id.home_popup_items);
        for (final TopBarMenuItem item : items) {
            // Null entries are skipped, so the row count can be lower than items.size().
            if (item == null) {
                continue;
            }
            View row = LayoutInflater.from(activity).inflate(R.layout.main_item_home_popup, mContainer, false);
            ((TextView) row.findViewById(R.id.home_popup_name)).setText(item.name);
            ImageView icon = row.findViewById(R.id.home_popup_icon);
            // The icon is used as a string; a null or empty one leaves the image view as inflated.
            if (item.icon != null && !item.icon.toString().isEmpty()) {
                Glide.with(activity).load(item.icon.toString()).into(icon);
            }
            TextView count = row.findViewById(R.id.home_popup_count);
            int number = 0;
            if (item.type == -5) {
                number = AppCacheUtils.get("DING_DING_NUMBER", 0);
            } else if (item.type == -8) {
                // This count is stored as a Long, so it is unboxed, then narrowed to int.
                number = (int) (long) AppCacheUtils.get("DEAL_LATER_COUNT", 0L);
            }
            count.setText(String.valueOf(number));
            // A zero count is hidden, so the badge shows only for types -5 and -8 with a positive
            // cached number.
            count.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed first, so both dismiss listeners run before the item click is
                    // reported.
                    dismiss();
                    if (mOnItemClick != null) {
                        mOnItemClick.onClickItem(item);
                    }
                }
            });
            mContainer.addView(row);
        }
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Set on the base class directly, because this class's own setOnDismissListener only
        // stores a listener and would not register this one.
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                notifyDismissed();
            }
        });
    }

    /**
     * The caller's dismiss listener, called from notifyDismissed rather than registered with the
     * base class.
     */
    private OnDismissListener mOnDismissListener;

    private void notifyDismissed() {
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
        // Runs after the caller's listener on every dismiss, whether from a row tap or from
        // outside.
        if (mOnLaterHandleRequestListener != null) {
            mOnLaterHandleRequestListener.onSuccess();
        }
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    public void setOnLaterHandleRequestListener(OnLaterHandleRequestListener listener) {
        mOnLaterHandleRequestListener = listener;
    }

    /** The number of rows shown. */
    public int getItemCount() {
        return mContainer.getChildCount();
    }
}
