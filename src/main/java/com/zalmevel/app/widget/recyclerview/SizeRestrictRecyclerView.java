/*
 * Reads an optional maxHeight attribute from the app namespace and converts it to pixels. In
 * onMeasure it replaces the parent's height spec with an AT_MOST spec of that size, so the list
 * wraps its items up to the cap and scrolls past it. setMaxHeight changes the cap at runtime and
 * requests a new layout.
 */
package com.zalmevel.app.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that grows with its content up to a maximum height (app:maxHeight in the layout,
 * a dimension), then scrolls. Without a maximum it measures like a plain RecyclerView.
 */
public class SizeRestrictRecyclerView extends RecyclerView {
    private static final String NS = "http://schemas.android.com/apk/res-auto";
    private int maxHeight;

    public SizeRestrictRecyclerView(Context context) {
        this(context, null);
    }

    public SizeRestrictRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            String v = attrs.getAttributeValue(NS, "maxHeight");
            if (v != null) maxHeight = parseDimension(v);
        }
    }

    /**
     * Accepts three forms: a resource reference written as @ followed by a decimal id; a number
     * ending in dp or dip, scaled by display density (100dp at density 2 gives 200); or plain
     * pixels with an optional px. Any other suffix makes parsing throw, which returns 0 and so
     * leaves measuring unlimited.
     */
    private int parseDimension(String v) {
        try {
            if (v.startsWith("@")) return getResources().getDimensionPixelSize(Integer.parseInt(v.substring(1)));
            if (v.endsWith("dip") || v.endsWith("dp")) {
                float n = Float.parseFloat(v.replace("dip", "").replace("dp", ""));
                return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, n, getResources().getDisplayMetrics());
            }
            return (int) Float.parseFloat(v.replace("px", ""));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Zero or negative means no cap. Otherwise the incoming height spec is discarded; for
        // example, a cap of 600 with 900 px of items measures 600 tall.
        if (maxHeight > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
