package com.zalmevel.app.businesskit.view.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A pull-to-refresh container. CoContext is the shared state its decorators work on: the layout
 * they belong to.
 */
public class TwinklingRefreshLayout extends FrameLayout {

    private final CoContext cp = new CoContext();

    public TwinklingRefreshLayout(Context context) {
        super(context);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoContext getCoContext() {
        return cp;
    }

    /** What the decorators of this layout share. */
    public class CoContext {

        public TwinklingRefreshLayout getLayout() {
            return TwinklingRefreshLayout.this;
        }
    }
}
