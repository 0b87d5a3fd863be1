/*
 * Slides a row's surface left over a menu child and tracks whether the row is open.
 * onInterceptTouchEvent takes over a gesture once a mostly horizontal move passes the touch slop.
 * onTouchEvent then moves the offset with the finger and, on release, snaps the row open or
 * closed. All movement goes through setOffset, which clamps the offset and has applyOffset
 * translate both children. Listeners hear start, update, release and end events, and each layout
 * reapplies the offset because the menu width is known only after layout.
 */
package com.zalmevel.app.imkit.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Row that slides left to show a menu behind it (drag edge right). The menu view is set with
 * {@link #setDrag}; the other child is the surface. In LayDown mode the menu stays put under the
 * surface, in PullOut mode it slides in with it. A release past half the menu width opens it.
 */
public class SwipeLayout extends FrameLayout {

    public enum DragEdge {
        Right
    }

    public enum ShowMode {
        LayDown,
        PullOut
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    public interface OnLayout {
        void onLayout(SwipeLayout layout);
    }

    /**
     * Both listener lists are walked over copies, so a listener may add another listener while it
     * is being called.
     */
    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final List<OnLayout> layoutListeners = new ArrayList<>();
    private final int touchSlop;
    private View dragView;
    private ShowMode showMode = ShowMode.PullOut;
    private boolean swipeEnabled = true;
    private float downX;
    private float downY;
    private boolean dragging;
    /**
     * Horizontal translation of the surface, kept between -menuWidth() and 0, where 0 means
     * closed.
     */
    private int offset;
    /**
     * Changes only when a release, open or close settles, so during a drag it still holds the
     * state from before the gesture.
     */
    private boolean open;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        this.showMode = mode;
        applyOffset();
    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    public void setDrag(DragEdge edge, View child) {
        this.dragView = child;
        applyOffset();
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void addOnLayoutListener(OnLayout listener) {
        layoutListeners.add(listener);
    }

    public boolean isOpen() {
        return open;
    }

    private View getSurfaceView() {
        // Returns the last child that is not the menu, which a FrameLayout draws on top.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != dragView) {
                return child;
            }
        }
        return null;
    }

    private int menuWidth() {
        // The width is 0 before the first layout, so any offset set before then is clamped to 0.
        return dragView == null ? 0 : dragView.getWidth();
    }

    private void applyOffset() {
        View surface = getSurfaceView();
        if (surface != null) {
            surface.setTranslationX(offset);
        }
        if (dragView != null) {
            // In PullOut mode the menu starts just past the right edge and moves with the surface.
            // For example, with a 200 px menu, an offset of -50 puts the menu at 150, showing its
            // first 50 px; at -200 it sits at 0. In LayDown mode the menu stays still under the
            // surface.
            dragView.setTranslationX(showMode == ShowMode.PullOut ? menuWidth() + offset : 0);
        }
    }

    private void setOffset(int value) {
        int clamped = Math.max(-menuWidth(), Math.min(0, value));
        // Listeners are called only when the clamped value changes, so dragging past either end
        // sends no further onUpdate.
        if (clamped != offset) {
            offset = clamped;
            applyOffset();
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onUpdate(this, offset, 0);
            }
        }
    }

    public void open() {
        for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
            listener.onStartOpen(this);
        }
        setOffset(-menuWidth());
        open = true;
        for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
            listener.onOpen(this);
        }
    }

    /**
     * @param smooth kept for callers; the row closes at once
     * @param notify whether the listeners hear about it
     */
    public void close(boolean smooth, boolean notify) {
        if (notify) {
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onStartClose(this);
            }
        }
        setOffset(0);
        open = false;
        if (notify) {
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onClose(this);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Reapplied after each layout so that the PullOut menu position uses the laid-out menu
        // width instead of the 0 seen before.
        applyOffset();
        for (OnLayout listener : new ArrayList<>(layoutListeners)) {
            listener.onLayout(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || dragView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down position is only recorded here; the children still get the event, so
                // taps on the surface keep working.
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // The move must pass the system touch slop and be more horizontal than vertical,
                // so vertical scrolls stay with the parent.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    // Stops the parent from taking the rest of the gesture once the row is being
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // onStartOpen is sent here only from the closed state; the release code checks
                    // dragging so that it is not sent a second time.
                    if (!open) {
                        for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                            listener.onStartOpen(this);
                        }
                    }
                    // Returning true takes the gesture from the children, and later events go to
                    // onTouchEvent.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || dragView == null) {
            return super.onTouchEvent(ev);
        }
        // The offset follows the finger from the row's position at the start of the gesture. For
        // example, an open row with a 200 px menu dragged 80 px right gives -200 + 80 = -120.
        int base = open ? -menuWidth() : 0;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Claims the down event when no child took it, so that the move events still
                // arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                setOffset(base + (int) (ev.getX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                    listener.onHandRelease(this, ev.getX() - downX, 0);
                }
                // True when the intercept code already sent onStartOpen for this gesture.
                boolean startSent = dragging && !open;
                dragging = false;
                // The row opens when dragged past half the menu width, using integer division.
                // With a 200 px menu, an offset of -101 opens it and -100 closes it.
                if (-offset > menuWidth() / 2) {
                    if (startSent) {
                        setOffset(-menuWidth());
                        open = true;
                        for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                            listener.onOpen(this);
                        }
                    } else {
                        // Without an earlier onStartOpen, open() sends both onStartOpen and
                        // onOpen.
                        open();
                    }
                } else {
                    // Any shorter drag closes the row with notification, even when the row was
                    // already closed.
                    close(true, true);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
