/*
 * Positions two children: the content, sized to end above the panel's collapsed strip, and the
 * panel, whose top follows slideOffset from collapsed (0) to fully shown (1).
 * onInterceptTouchEvent records where each gesture starts and decides whether to take it from the
 * children. onTouchEvent then turns vertical moves into a new offset and settles it on release.
 * Each offset change requests layout and notifies the listeners.
 */
package com.zalmevel.app.widget.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout of two children: the main content, and a panel at the bottom that shows panelHeight
 * pixels when COLLAPSED and its full height when EXPANDED. Dragging the visible edge up or down
 * (when touch is enabled) moves the panel and it settles on the nearer state on release. While
 * the panel is open, a tap on the content calls the fade click listener. Listeners hear each
 * slide offset (0 collapsed .. 1 expanded) and each state change.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    /**
     * setPanelState gives EXPANDED an offset of 1 and every other accepted state an offset of 0.
     * DRAGGING is entered only from a touch move.
     */
    public enum PanelState {
        EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    /**
     * Callbacks run over a copy, so a listener may add another listener while it is being
     * notified.
     */
    private final List<PanelSlideListener> listeners = new ArrayList<>();
    private PanelState state = PanelState.COLLAPSED;
    private int panelHeight;
    private float slideOffset;
    private boolean touchEnabled = true;
    private OnClickListener fadeOnClickListener;
    private View scrollableView;
    /**
     * Set at ACTION_DOWN in onInterceptTouchEvent. onTouchEvent measures each move from these
     * values, and dragging tells a drag from a tap on release.
     */
    private float downY;
    private float downOffset;
    private boolean dragging;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        panelHeight = (int) (16 * getResources().getDisplayMetrics().density);
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void setFadeOnClickListener(OnClickListener listener) {
        this.fadeOnClickListener = listener;
    }

    /** The view inside the panel that scrolls (it keeps its own vertical drags while expanded). */
    public void setScrollableView(View scrollableView) {
        this.scrollableView = scrollableView;
    }

    public void setPanelHeight(int panelHeight) {
        this.panelHeight = panelHeight;
        requestLayout();
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public PanelState getPanelState() {
        return state;
    }

    public void setPanelState(PanelState newState) {
        if (newState == null || newState == PanelState.DRAGGING) return;
        setSlideOffset(newState == PanelState.EXPANDED ? 1f : 0f);
        changeState(newState);
    }

    private View panel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int range() {
        View panel = panel();
        // Travel between collapsed and expanded; for example, a 400 px panel with a 32 px strip
        // moves 368 px. A panel shorter than the strip cannot move.
        return panel == null ? 0 : Math.max(0, panel.getMeasuredHeight() - panelHeight);
    }

    private void changeState(PanelState newState) {
        if (newState == state) return;
        PanelState previous = state;
        state = newState;
        for (PanelSlideListener l : new ArrayList<>(listeners)) l.onPanelStateChanged(panel(), previous, newState);
    }

    private void setSlideOffset(float offset) {
        slideOffset = Math.max(0f, Math.min(1f, offset));
        requestLayout();
        for (PanelSlideListener l : new ArrayList<>(listeners)) l.onPanelSlide(panel(), slideOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The panel first: the content ends above its collapsed strip instead of lying under it.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            // The content gets exactly the parent height less the strip (1000 minus 32 is 968), or
            // less the whole panel if the panel is shorter. The panel may take up to the full
            // height.
            int childHeightSpec = i == 0 ? MeasureSpec.makeMeasureSpec(height - (panel() == null ? 0
                    : Math.min(panelHeight, panel().getMeasuredHeight())), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        if (getChildCount() > 0) getChildAt(0).layout(0, 0, r - l, getChildAt(0).getMeasuredHeight());
        View panel = panel();
        if (panel != null) {
            // With height 1000, strip 32 and range 368, offset 0 puts the top at 968, 0.5 at 784,
            // and 1 at 600, where the panel's bottom meets the parent's.
            int top = height - panelHeight - (int) (range() * slideOffset);
            panel.layout(0, top, r - l, top + panel.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View panel = panel();
        if (panel == null) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            downOffset = slideOffset;
            dragging = false;
            // While the panel is open, a press on the content above it is taken even with touch
            // off, so its release can reach the fade click listener.
            if (state != PanelState.COLLAPSED && ev.getY() < panel.getTop()) return true;
            // A collapsed panel without a scrollable view is taken at once. Otherwise the children
            // get the press, and the move branch may take it later.
            return touchEnabled && ev.getY() >= panel.getTop() && scrollableView == null && state == PanelState.COLLAPSED;
        }
        // Only a move of more than 8 px from a press on the panel is taken. An open panel is taken
        // only when its scrollable view cannot scroll further up, so the list keeps its own
        // scrolling.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && touchEnabled && downY >= panel.getTop()) {
            boolean atTop = scrollableView == null || !scrollableView.canScrollVertically(-1);
            return Math.abs(ev.getY() - downY) > 8 && (state == PanelState.COLLAPSED || atTop);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View panel = panel();
        if (panel == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                // && binds tighter than ||, so moves are ignored in three cases: touch is off;
                // there is no travel, which also keeps the division below from dividing by zero;
                // or the press began above the panel and no drag has started.
                if (!touchEnabled || range() == 0 || downY < panel.getTop() - 1 && !dragging) return true;
                dragging = true;
                changeState(PanelState.DRAGGING);
                // Moving the finger up raises the offset; for example, starting collapsed and
                // moving up 184 px with a 368 px range gives 0.5.
                setSlideOffset(downOffset + (downY - ev.getY()) / range());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Release settles on the nearer end, with exactly half counting as expanded.
                    setPanelState(slideOffset >= 0.5f ? PanelState.EXPANDED : PanelState.COLLAPSED);
                } else if (state != PanelState.COLLAPSED && ev.getY() < panel.getTop() && fadeOnClickListener != null) {
                    // A release without a drag above an open panel counts as a tap on the faded
                    // content.
                    fadeOnClickListener.onClick(this);
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
