/*
 * Builds one tappable text row per item, in list order, stacks them in a white vertical list and
 * shows that list as a fixed-width popup under an anchor view. The constructor fixes the content
 * and size. The click listener is read when a row is tapped, so setOnItemClick may be called
 * before or after the popup is shown. The dimming is done by changing the host activity's window
 * before the popup appears.
 */
package com.zalmevel.app.web.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmevel.app.web.callback.OnPopWindowItemClick;
import com.zalmevel.app.web.model.ItemVo;

import java.util.ArrayList;

/**
 * Drop-down menu of a web page's navigation items. Tapping an item closes the menu and hands the
 * item to the click callback; while shown, the screen behind is dimmed.
 */
public class CustomPopWindow extends PopupWindow {

    private final Activity activity;
    private OnPopWindowItemClick onItemClick;

    public CustomPopWindow(Activity activity, ArrayList<ItemVo> items) {
        super(activity);
        this.activity = activity;
        // Density turns dp into pixels: at density 2.0 the 12 dp padding becomes 24 px and the 140
        // dp width becomes 280 px.
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        int pad = (int) (12 * density);
        for (final ItemVo item : items) {
            TextView tv = new TextView(activity);
            tv.setText(item.getName());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setTextColor(Color.BLACK);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setPadding(pad, pad, pad, pad);
            // dismiss runs before the callback, so a callback that opens another screen or menu
            // finds this popup already closed; with no listener set, a tap only closes the menu.
            tv.setOnClickListener(v -> {
                dismiss();
                if (onItemClick != null) onItemClick.onClickItem(item);
            });
            list.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(list);
        setWidth((int) (140 * density));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background drawable leaves the white list as the only visible surface of
        // the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnItemClick(OnPopWindowItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public void showAsDropDown(android.view.View anchor, int xoff, int yoff) {
        // These are the attributes of the activity's own window, not the popup's, so everything
        // behind the menu is drawn at 70% opacity.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);
        super.showAsDropDown(anchor, xoff, yoff);
    }
}
