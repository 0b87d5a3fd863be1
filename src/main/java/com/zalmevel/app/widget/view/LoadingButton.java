/*
 * Shows a spinning CircularProgressDrawable as one compound drawable of the button while loading,
 * then a result icon, then nothing. start, complete and cancel all go through showDrawable.
 * restoreButton is the single path that stops the ring and puts back text hidden by shrink. A
 * posted restore must be removed before a new start or a cancel, so a late restore does not undo
 * them.
 */
package com.zalmevel.app.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

/**
 * A button that shows a spinning ring while loading. {@link #start()} begins loading (taps are
 * ignored meanwhile when asked to), {@link #complete(boolean)} shows the success or fail icon for
 * the keep duration and then restores the button, {@link #cancel()} restores it at once.
 */
public class LoadingButton extends AppCompatButton {
    private final CircularProgressDrawable loadingDrawable;
    private boolean isLoading;
    private boolean enableShrink;
    private boolean disableClickOnLoading;
    private long shrinkDuration;
    private int loadingPosition;
    private int successDrawable;
    private int failDrawable;
    private long endDrawableKeepDuration;
    private boolean enableRestore;
    private int loadingEndDrawableSize;
    /**
     * Text hidden by start with shrink on. It is kept until restoreButton runs, so a second start
     * does not save the empty text over it.
     */
    private CharSequence savedText;
    /**
     * A single instance, so removeCallbacks can find the runnable that complete posted.
     */
    private final Runnable restore = this::restoreButton;

    public LoadingButton(Context context) {
        this(context, null);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingDrawable = new CircularProgressDrawable(context);
        // With the button as its callback, the ring's frames invalidate the button. verifyDrawable
        // must accept the ring for those frames to draw.
        loadingDrawable.setCallback(this);
    }

    public CircularProgressDrawable getLoadingDrawable() {
        return loadingDrawable;
    }

    public boolean isIsloading() {
        return isLoading;
    }

    public LoadingButton setEnableShrink(boolean enableShrink) {
        this.enableShrink = enableShrink;
        return this;
    }

    public LoadingButton setDisableClickOnLoading(boolean disableClickOnLoading) {
        this.disableClickOnLoading = disableClickOnLoading;
        return this;
    }

    public LoadingButton setShrinkDuration(long shrinkDuration) {
        this.shrinkDuration = shrinkDuration;
        return this;
    }

    /** Where the ring sits: 0 start, 1 top, 2 end, 3 bottom. */
    public LoadingButton setLoadingPosition(int loadingPosition) {
        this.loadingPosition = loadingPosition;
        return this;
    }

    public LoadingButton setSuccessDrawable(int successDrawable) {
        this.successDrawable = successDrawable;
        return this;
    }

    public LoadingButton setFailDrawable(int failDrawable) {
        this.failDrawable = failDrawable;
        return this;
    }

    public LoadingButton setEndDrawableKeepDuration(long endDrawableKeepDuration) {
        this.endDrawableKeepDuration = endDrawableKeepDuration;
        return this;
    }

    public LoadingButton setEnableRestore(boolean enableRestore) {
        this.enableRestore = enableRestore;
        return this;
    }

    public LoadingButton setLoadingEndDrawableSize(int loadingEndDrawableSize) {
        this.loadingEndDrawableSize = loadingEndDrawableSize;
        return this;
    }

    private void showDrawable(Drawable d) {
        // The bounds must be set because setCompoundDrawablesRelative uses a drawable's existing
        // bounds. The size falls back to the text size in pixels.
        int size = loadingEndDrawableSize > 0 ? loadingEndDrawableSize : (int) getTextSize();
        if (d != null) d.setBounds(0, 0, size, size);
        Drawable[] slots = new Drawable[4];
        // Out-of-range positions are clamped, so 5 becomes 3 (bottom). The other three slots are
        // set to null, which clears any compound drawables set elsewhere.
        slots[Math.max(0, Math.min(3, loadingPosition))] = d;
        setCompoundDrawablesRelative(slots[0], slots[1], slots[2], slots[3]);
    }

    /** Begins loading: the ring spins and, with shrink on, the text is hidden. */
    public void start() {
        // Drops a restore still pending from an earlier complete, which would otherwise end this
        // new loading state.
        removeCallbacks(restore);
        isLoading = true;
        if (enableShrink) {
            if (savedText == null) savedText = getText();
            setText("");
        }
        showDrawable(loadingDrawable);
        loadingDrawable.start();
    }

    /** Ends loading with the success or fail icon; with restore on, the button returns after the keep time. */
    public void complete(boolean success) {
        loadingDrawable.stop();
        isLoading = false;
        int res = success ? successDrawable : failDrawable;
        // A resource id of 0 shows no icon. Without restore, the icon and any hidden text stay
        // until cancel.
        showDrawable(res != 0 ? getContext().getDrawable(res) : null);
        if (enableRestore) postDelayed(restore, endDrawableKeepDuration);
    }

    /** Stops loading and restores the button now. */
    public void cancel() {
        removeCallbacks(restore);
        restoreButton();
    }

    private void restoreButton() {
        loadingDrawable.stop();
        isLoading = false;
        showDrawable(null);
        if (savedText != null) {
            setText(savedText);
            savedText = null;
        }
    }

    @Override
    public boolean performClick() {
        // Returning false without calling super means the click listener is not called while
        // loading.
        if (isLoading && disableClickOnLoading) return false;
        return super.performClick();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == loadingDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow stops the ring, so it restarts here if loading is still in
        // progress.
        if (isLoading) loadingDrawable.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        loadingDrawable.stop();
        super.onDetachedFromWindow();
    }
}
