/*
 * Scroller whose scrolls can be made instant: after setNoDuration(true), every startScroll runs
 * with duration 0 and ends at once. While the flag is false, the default, the caller's duration is
 * used unchanged.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class XScroller extends Scroller {

    private boolean noDuration = false;

    public XScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    public XScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public XScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, noDuration ? 0 : duration);
    }

    public void setNoDuration(boolean noDuration) {
        this.noDuration = noDuration;
    }
}
