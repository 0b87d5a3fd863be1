/*
 * A vertical LinearLayout shows a bitmap inside a rounded, bordered frame, lets the user drag it
 * inside a bounding rectangle, and then offers two text options (ids 1 and 2) that report the
 * image's rectangle to a listener. Touch events drive the flow. Down hides the options, move
 * shifts the view with layout() clamped to getScreenRect(), and up places the options below or
 * above the image, shows them and writes the final position into RelativeLayout margins. The
 * cached left/top/right/bottom fields and optionsOnTop are shared by these steps, and the parent
 * must supply RelativeLayout.LayoutParams because onTouchEvent casts to them.
 */
package com.almetix.iapppdf.ui.viewer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almetix.iapppdf.util.SPLayoutUtil;

/**
 * 可移动布局类
 */
public class MovableLayout extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "MovableLayout";

    private static final int STATE_HIDDEN = 0;

    private static final int STATE_SHOWN = 1;

    private static final int STATE_MOVING = 2;

    /**
     * 1 when the option views sit above the image (re-inserted at index 0), 0 when they follow it;
     * onTouchEvent shifts top by optionViewHeight according to this flag.
     */
    private int optionsOnTop = 0;

    /**
     * Bounds from which movingRange is built lazily, taken from the constructor's range argument
     * or, when that is empty, from the screen size and the host layout's left/top.
     */
    private int moveLeft;

    private int moveTop;

    private int moveWidth;

    private int moveHeight;

    private int screenWidth;

    private int screenHeight;

    /**
     * Clamping rectangle for drags; stays null until getScreenRect first builds it.
     */
    private RectF movingRange;

    private int backgroundColor;

    private float borderWidth;

    private int borderColor;

    private Context context;

    private ImageView imageView;

    private TextView completeView;

    private TextView cancelView;

    private View dividerView;

    private LinearLayout.LayoutParams dividerParams;

    /**
     * Summed measured height of the three option views; it stays 0 until calculateOptionViewHeight
     * is called, so the placement tests and top offsets only account for the options after that
     * call.
     */
    private int optionViewHeight;

    public MovableLayout(Context context, View layout, int screenWidth,
                         int screenHeight, RectF srcPos, RectF movingRange, Bitmap bitmap,
                         int backgroundColor, float borderWidth, int borderColor) {
        super(context);

        this.context = context;

        this.borderColor = borderColor;

        this.borderWidth = borderWidth;

        this.backgroundColor = backgroundColor;

        // RectF.isEmpty is true when width or height is not positive, so a zero-sized range falls
        // back to the full screen size anchored at the host layout's position.
        if (!movingRange.isEmpty()) {
            moveWidth = (int) movingRange.width();
            moveHeight = (int) movingRange.height();
            moveLeft = (int) movingRange.left;
            moveTop = (int) movingRange.top;
        } else {
            moveWidth = screenWidth;
            moveHeight = screenHeight;
            moveLeft = layout.getLeft();
            moveTop = layout.getTop();
        }

        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        Log.d(TAG, "MovableLayout screenW = " + this.screenWidth + ", screenH = " + this.screenHeight);

        // Start frame is the source rectangle truncated to ints; moveLayout later rewrites these
        // fields and onTouchEvent uses left/top as margins.
        this.left = (int) srcPos.left;
        this.top = (int) srcPos.top;
        this.right = (int) srcPos.right;
        this.bottom = (int) srcPos.bottom;

        initMatrix(layout);

        // frameRect keeps the source size; both the image view and the rectangle reported in
        // onClick take its width and height.
        this.frameRect.set(srcPos);

        this.addImageView(bitmap, this.frameRect);

        this.initDividerParams();

        // Options are added after the image so that, with optionsOnTop at 0, they start below it;
        // the border colour passed here becomes the text colour of the first option.
        this.initOptionViews(borderColor);

        this.setBackgound(backgroundColor);

        this.setOrientation(LinearLayout.VERTICAL);
    }

    // add the image view
    private void addImageView(Bitmap bitmap, RectF rectF) {
        // FIT_CENTER keeps the bitmap's aspect ratio inside a box sized exactly to the rectangle,
        // with an 8dp margin on every side.
        imageView = new ImageView(this.context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);

        final int margin = SPLayoutUtil.dip2px(this.context, 8f);

        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;
        layoutParams.topMargin = margin;
        layoutParams.bottomMargin = margin;

        // Fixed sizes replace WRAP_CONTENT, e.g. a 200x100 rectangle gives a 200x100 view, plus 16
        // px of margin per axis when 8dp converts to 8 px.
        layoutParams.width = (int) rectF.width();
        layoutParams.height = (int) rectF.height();

        this.addView(imageView, layoutParams);
    }

    /*
     * 移除选项标签
     */
    private void removeOptionViews() {
        // Each view is removed only if still present and then cleared, so a second call does
        // nothing.
        if (completeView != null) {
            this.removeView(completeView);

            completeView = null;
        }

        if (dividerView != null) {
            this.removeView(dividerView);
            dividerView = null;
        }

        if (cancelView != null) {
            this.removeView(cancelView);
            cancelView = null;
        }

    }

    // 获取移动范围
    private RectF getScreenRect() {

        // The range is built once from the move bounds and then reused; a zero move width or
        // height leaves it unbuilt.
        if (movingRange == null && moveWidth != 0 && moveHeight != 0) {

            movingRange = new RectF(moveLeft, moveTop, moveLeft + moveWidth,
                    moveTop + moveHeight);

        }

        Log.d(TAG, "screenRect left: " + movingRange.left + ", top: "
                + movingRange.top + ", right: " + movingRange.right
                + ", bottom: " + movingRange.bottom);

        return movingRange;
    }

    /*
     * 设置背景
     */
    private void setBackgound(int backgroundColor) {

        // The rounded 5dp background is filled with the background colour and stroked in the
        // border colour.
        GradientDrawable drawable = new GradientDrawable();

        final int cornerRadius = SPLayoutUtil.dip2px(context, 5f);

        drawable.setCornerRadius(cornerRadius);

        drawable.setColor(backgroundColor);

        // The stroke width is truncated to whole pixels, e.g. borderWidth 2.7 gives a 2 px border.
        drawable.setStroke((int) borderWidth, borderColor);

        this.setBackgroundDrawable(drawable);
    }

    /*
     * 设置布局状态，用来显示或隐藏标签
     */
    private void setLayoutState(int state) {

        // Visibility changes only when the state differs, so repeated MOVING calls during a drag
        // do nothing; any state other than SHOWN, including MOVING, hides all three option views.
        if (layoutState != state) {

            layoutState = state;

            if (state == STATE_SHOWN) {

                completeView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                cancelView.setVisibility(View.VISIBLE);

            } else {

                completeView.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                cancelView.setVisibility(View.GONE);
            }
        }
    }

    private RectF frameRect = new RectF();

    private int layoutState = STATE_HIDDEN;

    /**
     * 选项点击回调
     */
    public static interface OnItemViewClickListener {
        /**
         * Receives the clicked option's id (1 or 2 from initOptionViews) and the image rectangle
         * computed in onClick from the layout's position in its parent.
         */
        void onItemClick(int id, RectF rect);
    }

    // 计算选项标签的高度
    public void calculateOptionViewHeight() {
        // measure(0, 0) passes UNSPECIFIED specs, so each size comes from the view's own content
        // and padding rather than from its LayoutParams; this must run after initOptionViews has
        // created the views.
        completeView.measure(0, 0);
        dividerView.measure(0, 0);
        cancelView.measure(0, 0);

        optionViewHeight = completeView.getMeasuredHeight()
                + dividerView.getMeasuredHeight()
                + cancelView.getMeasuredHeight();
    }

    @Override
    public void onClick(View view) {

        final int id = view.getId();

        Log.d(TAG, "onClick view id = " + id);

        if (this.itemClickListener != null) {

            // The image sits inside the 8dp margin and the border, so its left edge is the
            // layout's left plus both.
            final int margin = SPLayoutUtil.dip2px(context, 8f);

            float left = getLeft() + margin + borderWidth;
            float top;

            // When the room below the cached bottom is smaller than the options, they sit above
            // the image and push it down by their height; e.g. screenHeight 1920, bottom 1800,
            // optionViewHeight 200 gives 120 < 200, so 200 is added to top.
            if (screenHeight - bottom < optionViewHeight) {

                top = getTop() + optionViewHeight + margin + borderWidth;

            } else {
                top = getTop() + margin + borderWidth;

            }

            // The rectangle keeps frameRect's size, so only its origin follows the drag.
            RectF newRect = new RectF(left, top, left + frameRect.width(),
                    top + frameRect.height());

            this.itemClickListener.onItemClick(id, newRect);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Raw screen coordinates of the gesture: down and up are compared to detect a tap, and last
     * holds the previous move point for deltas.
     */
    private int downRawX;

    private int downRawY;

    private int upRawX;

    private int upRawY;

    private int lastRawX;

    private int lastRawY;

    /**
     * Cached frame in parent coordinates, written by moveLayout during drags and turned into
     * margins by onTouchEvent.
     */
    private int left;

    private int top;

    private int right;

    private int bottom;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        Log.d(TAG, "onTouchEvent");

        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {

            Log.d(TAG, "onTouchEvent ACTION DOWN");

            // Raw coordinates are used because the view itself moves, which would make
            // view-relative deltas drift with it.
            downRawX = lastRawX = (int) event.getRawX();
            downRawY = lastRawY = (int) event.getRawY();

            // Entering MOVING hides the options, so the layout shrinks to the image alone.
            this.setLayoutState(STATE_MOVING);

            // With the options on top, hiding them would pull the image up, so top grows by their
            // height to keep the image where it was.
            if (optionsOnTop == 1) {
                top += optionViewHeight;
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this
                    .getLayoutParams();
            layoutParams.setMargins(left, top, 0, 0);
            this.setLayoutParams(layoutParams);

        } else if (action == MotionEvent.ACTION_MOVE) {

            Log.d(TAG, "onTouchEvent ACTION MOVE");

            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            // The delta since the previous event, not since down, is applied, so each move adds
            // only the new motion.
            moveLayout(x - lastRawX, y - lastRawY);
            lastRawX = x;
            lastRawY = y;

        } else if (action == MotionEvent.ACTION_UP) {

            Log.d(TAG, "onTouchEvent ACTION UP");

            // the moving range is only created once the layout has been moved
            Log.d(TAG, "ACTION_UP movingRange bottom = "
                    + (movingRange != null ? String.valueOf(movingRange.bottom) : "null")
                    + ", mBottom = " + bottom);

            Log.d(TAG, "ACTION_UP optionViewHeight = " + optionViewHeight);

            Log.d(TAG, "ACTION_UP layout height = " + this.getHeight());

            // Same room test as onClick: less than optionViewHeight below the bottom edge puts the
            // options above the image, otherwise below.
            if (screenHeight - bottom < optionViewHeight) {

                moveOptionsView(false);

            } else {
                moveOptionsView(true);

            }

            this.setLayoutState(STATE_SHOWN);

            Log.d(TAG, "ACTION_UP mLeft = " + left + ", mTop = " + top);

            // With the options now shown on top, the margin moves up by their height so the image
            // stays where the drag left it.
            if (optionsOnTop == 1) {
                top -= optionViewHeight;
            }

            Log.d(TAG, "ACTION_UP changed after mTop = " + top);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this
                    .getLayoutParams();
            layoutParams.setMargins(left, top, 0, 0);
            this.setLayoutParams(layoutParams);

            upRawX = (int) event.getRawX();
            upRawY = (int) event.getRawY();

            // A gesture that moves under 3 px on both axes counts as a tap, e.g. down (100,200)
            // and up (102,201) calls performClick.
            if (Math.abs(downRawX - upRawX) < 3
                    && Math.abs(downRawY - upRawY) < 3) {

                performClick();
            }

        }

        // Returning true consumes every event, so the view keeps receiving the rest of the
        // gesture.
        return true;
    }

    private OnItemViewClickListener itemClickListener;

    /**
     * Without a listener, onClick only logs.
     */
    public void setOnItemClickListener(OnItemViewClickListener l) {
        itemClickListener = l;
    }

    public void showOptionView() {

        // Acts only from HIDDEN; while MOVING or already SHOWN it changes nothing, unlike
        // setLayoutState.
        if (layoutState == STATE_HIDDEN) {
            layoutState = STATE_SHOWN;

            completeView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            cancelView.setVisibility(View.VISIBLE);

        }

    }

    // 初始化布局中的选项
    private void initOptionViews(int backgroundColor) {

        final int margin = SPLayoutUtil.dip2px(context, 8f);

        // Ids 1 and 2 are what onClick forwards to the listener, and both text views send their
        // clicks to this layout.
        completeView = new TextView(context);
        completeView.setText("完成");
        completeView.setTextColor(backgroundColor);
        completeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        completeView.setBackgroundColor(Color.TRANSPARENT);
        completeView.setGravity(Gravity.CENTER_HORIZONTAL);
        completeView.setPadding(0, margin, 0, margin);
        completeView.setOnClickListener(this);
        completeView.setId(1);

        dividerView = new View(context);
        dividerView.setBackgroundColor(Color.parseColor("#E2E2E2"));

        cancelView = new TextView(context);
        cancelView.setText("取消");
        cancelView.setTextColor(Color.parseColor("#999999"));
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        cancelView.setBackgroundColor(Color.TRANSPARENT);
        cancelView.setGravity(Gravity.CENTER_HORIZONTAL);
        cancelView.setPadding(0, margin, 0, margin);
        cancelView.setOnClickListener(this);
        cancelView.setId(2);

        // Text options fill the width, while the divider uses the separate 1dp-high, 8dp-inset
        // params.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        this.addView(completeView, layoutParams);
        this.addView(dividerView, dividerParams);
        this.addView(cancelView, layoutParams);

        // The options start hidden, matching the initial HIDDEN state.
        completeView.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        cancelView.setVisibility(View.GONE);

    }

    // 初始化分割线的布局
    private void initDividerParams() {
        // Must run before initOptionViews, which adds the divider with these params.
        final int margin = SPLayoutUtil.dip2px(context, 8f);

        dividerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        dividerParams.height = SPLayoutUtil.dip2px(context, 1f);

        dividerParams.leftMargin = margin;
        dividerParams.rightMargin = margin;

    }

    /**
     * Moves the three option views below (isDown) or above the image by removing and re-adding
     * them, only when optionsOnTop actually changes, and returns whether it did.
     */
    private boolean moveOptionsView(boolean isDown) {

        boolean isChanged = false;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        if (isDown) {

            if (optionsOnTop == 1) {
                isChanged = true;

                optionsOnTop = 0;

                this.removeView(completeView);
                this.removeView(dividerView);
                this.removeView(cancelView);

                this.addView(completeView, layoutParams);
                this.addView(dividerView, dividerParams);
                this.addView(cancelView, layoutParams);

            }

        } else {

            if (optionsOnTop == 0) {
                isChanged = true;

                optionsOnTop = 1;

                this.removeView(completeView);
                this.removeView(dividerView);
                this.removeView(cancelView);

                // Each insert at index 0 goes in front of the previous one, so the order from the
                // top becomes cancel, divider, complete, then the image.
                this.addView(completeView, 0, layoutParams);
                this.addView(dividerView, 0, dividerParams);
                this.addView(cancelView, 0, layoutParams);

            }

        }

        return isChanged;

    }

    private Matrix matrix;

    @SuppressLint("NewApi")
    private void initMatrix(View view) {

        // View.getMatrix needs API 11, so on older versions matrix stays null.
        if (11 <= Build.VERSION.SDK_INT) {
            matrix = new Matrix(view.getMatrix());
        }
    }

    /*
     * 布局位置跟随移动，限制在移动范围内
     */
    private void moveLayout(int left, int top) {

        // The parameters are deltas despite their names: the new edges are the current frame
        // shifted by them and then clamped to the range.
        RectF screenRectF = getScreenRect();

        Log.d(TAG, "mTop before: " + this.getTop());
        this.left = getLeft() + left;
        this.top = getTop() + top;
        this.right = getRight() + left;
        this.bottom = getBottom() + top;

        Log.d(TAG, "mTop after: " + this.top);
        Log.d(TAG, "layout height: " + this.getHeight());

        // An overflowing edge is pinned and the opposite edge rebuilt from the view size, so the
        // size is kept; e.g. range left 0, getLeft 10 and delta -30 give -20, which is pinned to 0
        // with right at the width.
        if (this.left < screenRectF.left) {

            this.left = (int) screenRectF.left;
            this.right = this.left + this.getWidth();

        }

        if (this.right > screenRectF.right) {
            this.right = (int) screenRectF.right;
            this.left = this.right - this.getWidth();

        }

        if (this.top < screenRectF.top) {

            this.top = (int) screenRectF.top;
            this.bottom = this.top + this.getHeight();

        }

        // Bottom is checked last, so a view taller than the range ends aligned to the range's
        // bottom.
        if (this.bottom > screenRectF.bottom) {
            this.bottom = (int) screenRectF.bottom;
            this.top = this.bottom - this.getHeight();

        }

        Log.d(TAG, "layout: " + this.left + ", " + this.top + ", " + this.right
                + ", " + this.bottom);

        // layout() repositions the view directly during the drag; margins are written only on down
        // and up.
        this.layout(this.left, this.top, this.right, this.bottom);

    }
}
