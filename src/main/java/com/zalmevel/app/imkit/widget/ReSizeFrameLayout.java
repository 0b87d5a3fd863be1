/*
 * Caps the width offered to FrameLayout at the screen width minus totalPaddingWidth before it
 * measures its children. The padding defaults to 64dp and can be changed or reset.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame whose width is capped at the screen width minus a total horizontal padding
 * (default 64dp), so a message bubble never touches both screen edges.
 */
public class ReSizeFrameLayout extends FrameLayout {

    private static final int DEFAULT_PADDING_DP = 64;
    private int totalPaddingWidth;

    public ReSizeFrameLayout(Context context) {
        this(context, null);
    }

    public ReSizeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetDefaultPaddingWidth();
    }

    public void setTotalPaddingWidth(int px) {
        // Negative values become 0, and a new layout pass applies the cap at once.
        totalPaddingWidth = Math.max(0, px);
        requestLayout();
    }

    public void resetDefaultPaddingWidth() {
        setTotalPaddingWidth((int) (DEFAULT_PADDING_DP * getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int max = getResources().getDisplayMetrics().widthPixels - totalPaddingWidth;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // At 1080px and density 3, the 192px default gives max 888. An offered 1000px or an
        // unspecified width then becomes at most 888, while an offer of 600px passes unchanged. A
        // max of 0 or less is not applied.
        if (max > 0 && (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width > max)) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
