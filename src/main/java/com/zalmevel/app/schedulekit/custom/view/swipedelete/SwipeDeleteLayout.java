/*
 * Shows or hides a menu by switching the visibility of every child after the first, driven by
 * horizontal drags. onInterceptTouchEvent takes a gesture away from the children once the finger
 * moves past the touch slop, and onTouchEvent decides when the finger lifts: a move to the left
 * opens, a move to the right closes, and a short move is a click. open and close both check the
 * open flag first, so the listener hears only real changes of state.
 */
package com.zalmevel.app.schedulekit.custom.view.swipedelete;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A row whose first child is the content and whose other children form a menu (delete) shown
 * after a swipe to the left and hidden after a swipe to the right. With delete disabled the menu
 * never shows.
 */
public class SwipeDeleteLayout extends LinearLayout {

    /** Told when the menu opens or closes. */
    public interface OnSwipeListener {
        void onOpen(SwipeDeleteLayout layout);

        void onClose(SwipeDeleteLayout layout);
    }

    /**
     * While this is false, open does nothing, so a swipe to the left cannot show the menu.
     */
    private boolean deleteEnable = true;
    private boolean open;
    private float downX;
    private final int touchSlop;
    private OnSwipeListener onSwipeListener;

    public SwipeDeleteLayout(Context context) {
        this(context, null);
    }

    public SwipeDeleteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Hides the menu children as soon as the layout is inflated, matching open starting as
        // false.
        showMenu(false);
    }

    public void setDeleteEnable(boolean deleteEnable) {
        this.deleteEnable = deleteEnable;
        // Disabling closes a menu that is open, and the listener is told through close.
        if (!deleteEnable) {
            close();
        }
    }

    public boolean isDeleteEnable() {
        return deleteEnable;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        if (!deleteEnable || open) {
            return;
        }
        open = true;
        showMenu(true);
        if (onSwipeListener != null) {
            onSwipeListener.onOpen(this);
        }
    }

    public void close() {
        if (!open) {
            return;
        }
        open = false;
        showMenu(false);
        if (onSwipeListener != null) {
            onSwipeListener.onClose(this);
        }
    }

    private void showMenu(boolean show) {
        // Starts at 1 so the content child stays visible; GONE also takes the menu children out of
        // the layout instead of only hiding them.
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Records where the gesture began, because onTouchEvent does not get the DOWN when a child
        // handles it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // A horizontal move past the slop takes the rest of the gesture from the children,
            // which then receive a cancel; only the x distance is checked.
            return Math.abs(ev.getX() - downX) > touchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            // Claims the gesture when no child took the DOWN, so that the UP arrives here.
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            // With a slop of 16 px, lifting 40 px left of the start opens, 40 px right closes, and
            // 10 px either way counts as a tap.
            if (dx < -touchSlop) {
                open();
            } else if (dx > touchSlop) {
                close();
            } else {
                performClick();
            }
            return true;
        }
        // Move and cancel events get the default handling; only the position at UP decides the
        // outcome.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
