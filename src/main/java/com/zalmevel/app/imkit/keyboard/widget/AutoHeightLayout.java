package com.zalmevel.app.imkit.keyboard.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * Input bar that watches the soft keyboard: from the window's visible frame it tells when the
 * keyboard opens (with its height) and closes, so panels below the input can take the
 * keyboard's place at the same height.
 */
public abstract class AutoHeightLayout extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    /** Changes smaller than this (status or navigation bar) are not a keyboard. */
    private static final int MIN_KEYBOARD_DP = 80;

    protected Context mContext;
    protected boolean mIsSoftKeyboardPop;
    protected int mSoftKeyboardHeight;
    /** Set when the emoji button closes the keyboard, so the panel opens once it is gone. */
    protected boolean keyBoardToEmojiClick;
    /** Set when the more button closes the keyboard, so the panel opens once it is gone. */
    protected boolean keyBoardToPlugnClick;
    private int maxBottom;

    public AutoHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onGlobalLayout() {
        View root = getRootView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        maxBottom = Math.max(maxBottom, visible.bottom);
        onVisibleFrameChanged(maxBottom - visible.bottom);
    }

    /**
     * @param covered pixels of the window hidden at the bottom (0 without keyboard)
     */
    protected void onVisibleFrameChanged(int covered) {
        int min = (int) (MIN_KEYBOARD_DP * getResources().getDisplayMetrics().density);
        if (covered > min) {
            if (covered != mSoftKeyboardHeight) {
                mSoftKeyboardHeight = covered;
                onSoftKeyboardHeightChanged(covered);
            }
            if (!mIsSoftKeyboardPop) {
                OnSoftPop(covered);
            }
        } else if (mIsSoftKeyboardPop) {
            OnSoftClose();
        }
    }

    public boolean isSoftKeyboardPop() {
        return mIsSoftKeyboardPop;
    }

    public abstract void onSoftKeyboardHeightChanged(int height);

    public void OnSoftPop(int height) {
        mIsSoftKeyboardPop = true;
    }

    public void OnSoftClose() {
        mIsSoftKeyboardPop = false;
    }
}
