/*
 * Three full-size children are stacked in the frame: the left menu, the secondary menu and, drawn
 * on top, the content layer. Opening a menu records it in shown, makes only that menu visible and
 * translates the content layer sideways by the behind width; showContent resets shown and
 * translates back. ViewAbove reads isMenuShowing, so while shown is not 0 it takes every touch
 * from the content and closes the menu on release. The width comes from setBehindWidth, or else
 * from the screen width less setBehindOffsetRes.
 */
package com.zalmevel.app.businesskit.view.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A side menu behind the screen's content: attachToActivity moves the activity's content into the
 * "above" layer; showMenu slides it aside by the behind width and shows the menu (left, mode 0) or
 * showSecondaryMenu the secondary menu (right); showContent slides it back. While a menu shows, a
 * tap on the content closes it.
 */
public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }

    /** The content layer. */
    public class ViewAbove extends FrameLayout {

        private boolean touchAllowed = true;

        ViewAbove(Context context) {
            super(context);
        }

        public void setTouchAllowed(boolean allowed) {
            touchAllowed = allowed;
        }

        public boolean isTouchAllowed() {
            return touchAllowed;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Intercepting while a menu shows keeps the content's own views from reacting to the
            // tap that closes it.
            return isMenuShowing() || super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (isMenuShowing()) {
                // Every event of the gesture is consumed, but only the release closes the menu,
                // with animation.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showContent(true);
                }
                return true;
            }
            return super.onTouchEvent(event);
        }
    }

    private final FrameLayout menuLayout;
    private final FrameLayout secondaryMenuLayout;
    private final ViewAbove viewAbove;
    private int mode = LEFT;
    /**
     * -1, or any value up to 0, makes currentBehindWidth derive the width from the screen width
     * and behindOffset.
     */
    private int behindWidth = -1;
    private int behindOffset;
    private int shown; // 0 content, 1 menu, 2 secondary menu
    private OnOpenListener onOpenListener;
    private OnCloseListener onCloseListener;
    private float fadeDegree;
    private float offsetFadeDegree;
    private boolean fadeEnabled = true;
    private float behindScrollScale;
    private int touchModeAbove;
    private int touchModeBehind;
    private int shadowWidth;
    private int selectorDrawable;

    public SlidingMenu(Context context) {
        super(context);
        menuLayout = new FrameLayout(context);
        secondaryMenuLayout = new FrameLayout(context);
        viewAbove = new ViewAbove(context);
        addView(menuLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(secondaryMenuLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added last so the content layer is drawn over both menus; the menus start invisible.
        addView(viewAbove, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        menuLayout.setVisibility(View.INVISIBLE);
        secondaryMenuLayout.setVisibility(View.INVISIBLE);
    }

    /** Puts the activity's window content into the content layer and this menu into the window. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        // Nothing is moved when the window has no content, or when this menu is already attached,
        // so a second call does nothing.
        if (content == null || content == this) {
            return;
        }
        // A view has only one parent, so the content must leave the decor view before joining the
        // content layer; this menu is then added to the decor view instead.
        decor.removeView(content);
        viewAbove.addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutRes) {
        // Clears the old menu so repeated calls replace it rather than stacking layouts.
        menuLayout.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, menuLayout, true);
    }

    public void setSecondaryMenu(int layoutRes) {
        secondaryMenuLayout.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, secondaryMenuLayout, true);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        // Resizes both menu frames, keeping their width equal to the distance the content slides.
        applyMenuWidth();
    }

    /** The content stays this far in view when a menu shows. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        applyMenuWidth();
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setOffsetFadeDegree(float degree) {
        offsetFadeDegree = degree;
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    public void setBehindScrollScale(float scale) {
        behindScrollScale = scale;
    }

    public void setSelectorDrawable(int resId) {
        selectorDrawable = resId;
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setTouchModeBehind(int touchMode) {
        touchModeBehind = touchMode;
    }

    public ViewAbove getViewAbove() {
        return viewAbove;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        onOpenListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        onCloseListener = listener;
    }

    public boolean isMenuShowing() {
        return shown != 0;
    }

    public void showMenu(boolean animate) {
        show(1, animate);
    }

    public void showSecondaryMenu(boolean animate) {
        show(2, animate);
    }

    public void showContent() {
        showContent(true);
    }

    public void showContent(boolean animate) {
        // Already on the content: no move and no onClose call.
        if (shown == 0) {
            return;
        }
        shown = 0;
        move(0, animate);
        menuLayout.setVisibility(View.INVISIBLE);
        secondaryMenuLayout.setVisibility(View.INVISIBLE);
        if (onCloseListener != null) {
            onCloseListener.onClose();
        }
    }

    private void show(int which, boolean animate) {
        // onOpen fires on every call, even when the same menu already shows. The content slides
        // right (positive x) for the left menu and left for the secondary one.
        shown = which;
        menuLayout.setVisibility(which == 1 ? View.VISIBLE : View.INVISIBLE);
        secondaryMenuLayout.setVisibility(which == 2 ? View.VISIBLE : View.INVISIBLE);
        int width = currentBehindWidth();
        move(which == 1 ? width : -width, animate);
        if (onOpenListener != null) {
            onOpenListener.onOpen();
        }
    }

    private void move(float x, boolean animate) {
        if (animate) {
            // The 250 ms animation starts from the current translation, so a move begun midway
            // starts where the previous one stopped.
            viewAbove.animate().translationX(x).setDuration(250).start();
        } else {
            viewAbove.setTranslationX(x);
        }
    }

    private int currentBehindWidth() {
        if (behindWidth > 0) {
            return behindWidth;
        }
        // A 1080 px wide screen with a 200 px offset gives 880 px; an offset wider than the screen
        // gives 0.
        int screen = getResources().getDisplayMetrics().widthPixels;
        return Math.max(0, screen - behindOffset);
    }

    private void applyMenuWidth() {
        int width = currentBehindWidth();
        // The cast holds because the constructor added both menus with FrameLayout params; START
        // and END pin the left and secondary menus to opposite sides.
        LayoutParams left = (LayoutParams) menuLayout.getLayoutParams();
        left.width = width;
        left.gravity = android.view.Gravity.START;
        menuLayout.setLayoutParams(left);
        LayoutParams right = (LayoutParams) secondaryMenuLayout.getLayoutParams();
        right.width = width;
        right.gravity = android.view.Gravity.END;
        secondaryMenuLayout.setLayoutParams(right);
    }
}
