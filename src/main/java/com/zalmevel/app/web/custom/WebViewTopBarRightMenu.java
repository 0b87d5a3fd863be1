package com.zalmevel.app.web.custom;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalmevel.app.web.R;

/**
 * The web screen's own right-hand menu in the top bar: a "more" button and a close button in one
 * rounded capsule. Pages may hide the "more" button; the capsule then shrinks to what is shown.
 */
public class WebViewTopBarRightMenu extends LinearLayout {

    private final ImageView moreView;
    private final ImageView closeView;
    private final int itemSize;

    public WebViewTopBarRightMenu(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        itemSize = (int) (32 * getResources().getDisplayMetrics().density);
        moreView = new ImageView(context);
        moreView.setImageResource(R.drawable.ic_icon_more);
        closeView = new ImageView(context);
        addView(moreView, new LayoutParams(itemSize, itemSize));
        addView(closeView, new LayoutParams(itemSize, itemSize));
        refreshBgAndMenuSize();
    }

    public ImageView getMoreView() {
        return moreView;
    }

    public ImageView getCloseView() {
        return closeView;
    }

    public void setMoreVisible(int visibility) {
        moreView.setVisibility(visibility);
    }

    /** Resizes the capsule to the buttons that are visible and hides it when none is. */
    public void refreshBgAndMenuSize() {
        int visible = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() == View.VISIBLE) visible++;
        }
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(itemSize / 2f);
        bg.setStroke(1, 0x33000000);
        setBackground(visible > 0 ? bg : null);
        setVisibility(visible > 0 ? View.VISIBLE : View.GONE);
        LayoutParams lp = getLayoutParams() instanceof LayoutParams ? (LayoutParams) getLayoutParams() : null;
        if (lp != null) {
            lp.width = visible * itemSize;
            setLayoutParams(lp);
        }
    }
}
