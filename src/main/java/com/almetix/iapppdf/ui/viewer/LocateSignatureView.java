/*
 * Shows a movable, resizable selection frame over a parent view and reports its position and
 * button presses to listeners. The frame lives in floatFrame, in the parent's coordinates, and is
 * drawn as viewRect, which computeViewRect maps through a copy of the parent's matrix. On
 * ACTION_DOWN, onTouchEvent picks a target with hitTestEdge or hitTestButtons. ACTION_MOVE deltas
 * then go through handleMotion to moveBy or growBy, which keep the frame inside screenRect.
 * ACTION_UP ends the drag and fires any button callback. Each constructor sets the base bounds and
 * the matrix before applyFrame, which needs both.
 */
package com.almetix.iapppdf.ui.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.almetix.iapppdf.util.SPLayoutUtil;

public class LocateSignatureView extends View {

    public static final String LOG_TAG = "LocateSignatureView";

    /**
     * Only the border colour depends on the mode: GROW draws with growColor, NONE and MOVE with
     * borderColor.
     */
    public enum DragMode {NONE, MOVE, GROW}

    /**
     * The values are distinct powers of two and handleMotion tests EDGE_LEFT with a bitwise AND,
     * but each hit test returns a single code, never a combination.
     */
    private static final int EDGE_NONE = 1;
    private static final int EDGE_LEFT = 2;
    private static final int EDGE_RIGHT = 4;
    private static final int EDGE_TOP = 8;
    private static final int EDGE_BOTTOM = 16;
    private static final int EDGE_MOVE = 32;

    /**
     * Button codes share the hit-test result space with the edge codes and are passed unchanged as
     * buttonid to ClickViewBtnListener.
     */
    private static final int BUTTON_CLOSE = 64;
    private static final int BUTTON_OK = 128;

    /**
     * Size and origin of the area the frame is confined to, taken from moveRect when it is
     * non-empty, else from width, height and the parent's left and top; getScreenRect builds
     * screenRect from them.
     */
    private float baseWidth;
    private float baseHeight;
    private float baseLeft;

    private float baseTop;
    private int borderColor;
    /**
     * Refreshed from floatFrame by computeViewRect after every change; used for drawing and for
     * the corner hit areas.
     */
    private Rect viewRect = new Rect(); // layout rectangle.
    private RectF floatFrame = new RectF(); // Rect we are messing with (in screen coordinates)
    private boolean growEnabled = true;
    private int growColor;

    //-- touch interaction
    private float lastX, lastY;
    /**
     * Set on each ACTION_DOWN, true only when the hit test found nothing; later events of the same
     * gesture reuse that value for onTouchEvent's return.
     */
    private boolean touchInside = false;
    private boolean transferEvent = false;
    private boolean moved;
    /**
     * When true, each move drag ends with the frame shifted so its right edge meets
     * screenRect.right.
     */
    private boolean alwaysRight = false;

    private DragMode mode = DragMode.NONE;

    /**
     * Hit code chosen on ACTION_DOWN and fed to handleMotion on each move; reset to EDGE_NONE on
     * ACTION_UP and when a button is pressed.
     */
    private int activeEdge = EDGE_NONE;
    /**
     * 0, BUTTON_CLOSE or BUTTON_OK: set on ACTION_DOWN and read on ACTION_UP to choose the click
     * callback.
     */
    private int pressedButton = 0;
    private Bitmap scaleBitmap;
    /**
     * Set on the canvas in drawHandle; with a clear mask of 0, it turns on anti-aliasing and
     * bitmap filtering so scaled handle images draw smoothly.
     */
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private float handleHalfSize, handleRadius;
    private float handleMargin;
    /**
     * growBy drops any step that leaves width minus handleMargin below this value; 0 adds no limit
     * beyond the 2 * handleMargin floor.
     */
    private int minScaleWidth = 0;
    private float maxGrowWidth = 0;//放大限制
    private float maxGrowHeight = 0;//放大限制

    /**
     * Built once, on first use, from the base fields and never rebuilt; it stays null while
     * baseWidth or baseHeight is 0.
     */
    private RectF screenRect;//屏幕坐标系
    private ILocatePosition positionListener;
    private ClickViewBtnListener clickListener;

    private Paint strokePaint = new Paint();

    /**
     * When true, onDraw draws no corner handles and touches go to hitTestEdge, which returns only
     * edge codes, so no button callback can fire.
     */
    private boolean showButtons;

    private Bitmap exitBitmap; // close
    private Bitmap okBitmap; // ok
    private IAppPDFView pdfView;

    private int reservedA, reservedB;

    /**
     * Disabling grow hides the resize handle and turns growBy into a no-op, but a press on the
     * bottom-right corner still enters GROW mode and recolours the border.
     */
    public void setGrowState(boolean enabled) {
        growEnabled = enabled;
    }

    public void setOnClickViewBtnListener(ClickViewBtnListener listener) {
        clickListener = listener;
    }

    public void setLocatePosition(ILocatePosition listener) {
        positionListener = listener;
    }

    public void setMinScaleWidth(int minWidth) {
        minScaleWidth = minWidth;
    }

    public void setIsAlwaysRight(boolean value){
        alwaysRight = value;
    }

    public void setTransferEvent(boolean value) {
        transferEvent = value;
    }

    /**
     * Returns the live frame, not a copy: it changes as the user drags, and changes made by a
     * caller alter the frame itself.
     */
    public RectF getFloatFrame() {
        return floatFrame;
    }

    /**
     * Copy of the parent's transform from captureMatrix; below API 11 it stays null and
     * computeViewRect uses floatFrame unmapped.
     */
    private Matrix matrix;

    /**
     * The border starts with stroke width 2, and borderColor stays 0 here, so applyFrame
     * substitutes the default purple.
     */
    public LocateSignatureView(Context context, View parent, int width, int height, RectF motion_init_rectF,IAppPDFView pdfView, boolean isShowBtn,RectF moveRect) {
        super(context);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2);
        showButtons = isShowBtn;
        this.pdfView = pdfView;

        // A non-empty moveRect overrides the passed width, height and parent position as the
        // bounds.
        if(!moveRect.isEmpty()){
            baseWidth = moveRect.width();
            baseHeight = moveRect.height();
            baseLeft = moveRect.left;
            baseTop = moveRect.top;
        }else{
            baseWidth = width;
            baseHeight = height;
            baseLeft = parent.getLeft();
            baseTop = parent.getTop();
        }

        // Builds screenRect now from the base fields just set.
        getScreenRect();

        Log.i(LOG_TAG, "====parent left & top:" + baseLeft + ", " + baseTop);
        scaleBitmap = SPLayoutUtil.getBitmapByStream(context, "scale.png");
        exitBitmap = SPLayoutUtil.getBitmapByStream(context, "exit.png");
        okBitmap = SPLayoutUtil.getBitmapByStream(context, "ok.png");
        if (okBitmap == null) {
            Log.i(LOG_TAG, "====okImg is NULL");
        } else {
            Log.i(LOG_TAG, "====okImg is not NULL");
            Log.i(LOG_TAG, "====okImg w&h:(" + okBitmap.getWidth() + ", " + okBitmap.getHeight() + ")");
        }

        // Handle geometry from SPLayoutUtil.dip2px: half-size of each handle image, radius of its
        // disc, and handleMargin, which sizes the corner hit areas and the growBy limits.
        handleHalfSize = SPLayoutUtil.dip2px(context, 6);
        handleRadius = SPLayoutUtil.dip2px(context, 11);
        handleMargin = SPLayoutUtil.dip2px(context, 13);
        // Example: baseWidth 400 and handleMargin 39 give maxGrowWidth 322; height loses
        // handleMargin only once.
        maxGrowWidth = baseWidth - 2 * handleMargin;
        maxGrowHeight = baseHeight - handleMargin;
        // The matrix must exist before applyFrame, because computeViewRect there maps floatFrame
        // through it.
        captureMatrix(parent);
        applyFrame(motion_init_rectF);
    }

    /**
     * Same setup as the other constructor, but with caller-chosen stroke width and border colour,
     * and showButtons forced true, so hitTestEdge handles touches and no handles are drawn.
     */
    public LocateSignatureView(Context context, View parent, int width, int height, RectF motion_init_rectF, IAppPDFView pdfView,
            RectF moveRect, float backgroundColor, float borderWidth, int borderColor) {
        super(context);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(borderWidth);
        this.borderColor = borderColor;
        showButtons = true;
        this.pdfView = pdfView;

        if(!moveRect.isEmpty()){
            baseWidth = moveRect.width();
            baseHeight = moveRect.height();
            baseLeft = moveRect.left;
            baseTop = moveRect.top;
        }else{
            baseWidth = width;
            baseHeight = height;
            baseLeft = parent.getLeft();
            baseTop = parent.getTop();
        }

        getScreenRect();

        Log.i(LOG_TAG, "====parent left & top:" + baseLeft + ", " + baseTop);
        scaleBitmap = SPLayoutUtil.getBitmapByStream(context, "scale.png");
        exitBitmap = SPLayoutUtil.getBitmapByStream(context, "exit.png");
        okBitmap = SPLayoutUtil.getBitmapByStream(context, "ok.png");
        if (okBitmap == null) {
            Log.i(LOG_TAG, "====okImg is NULL");
        } else {
            Log.i(LOG_TAG, "====okImg is not NULL");
            Log.i(LOG_TAG, "====okImg w&h:(" + okBitmap.getWidth() + ", " + okBitmap.getHeight() + ")");
        }

        handleHalfSize = SPLayoutUtil.dip2px(context, 6);
        handleRadius = SPLayoutUtil.dip2px(context, 11);
        handleMargin = SPLayoutUtil.dip2px(context, 13);
        maxGrowWidth = baseWidth - 2 * handleMargin;
        maxGrowHeight = baseHeight - handleMargin;
        captureMatrix(parent);
        applyFrame(motion_init_rectF);
    }

    private void applyFrame(RectF motion_init_rectF) {
        // 0 counts as unset, so a transparent (0) border colour also falls back to the default.
        if (borderColor == 0) {
            borderColor = Color.parseColor("#7B68EE");//紫色
        }
        growColor = Color.parseColor("#87CEEB");//天蓝色
        // Copies the values; the caller's RectF is not kept.
        floatFrame.set(motion_init_rectF);
        viewRect = computeViewRect();
        invalidate();
    }

    private void dismissPopup() {
        if (pdfView != null) pdfView.dismissPopWindow();
    }

    //各边同时放大
    private void growBy(float xPx, float yPx) {
        Log.i(LOG_TAG, "====growBy x&y:(" + xPx + ", " + yPx + ")");
        if (!growEnabled) return;

        // Works on a copy, so a step that fails a size check below leaves floatFrame untouched.
        RectF frame = new RectF(floatFrame);
        getScreenRect();
        // Positive deltas are capped so the grown size fits screenRect: for a screen width of 300
        // and a frame width of 280, xPx 20 would give 320, so it becomes (300 - 280) / 2 = 10.
        // Negative deltas shrink the frame and are not capped.
        if (xPx > 0 && frame.width() + 2 * xPx > screenRect.width()) { //左右也放大，所以是2倍
            xPx = (screenRect.width() - frame.width()) / 2;
        }
        if (yPx > 0 && frame.height() + 2 * yPx > screenRect.height()) {//上下也放大，所以是2倍
            yPx = (screenRect.height() - frame.height()) / 2;
        }

        // A negative inset moves every side outward: a 100x60 frame with xPx 10 and yPx 10 becomes
        // 120x80 about the same centre.
        frame.inset(-xPx, -yPx);

        // Pads width and height up to 25 around the centre.
        if (frame.width() < 25) frame.inset(-(25 - frame.width()) / 2, 0);
        if (frame.height() < 25) frame.inset(0, -(25 - frame.height()) / 2);

        // ---- enforce screen bounds ----

        if (frame.left < screenRect.left) {
            // Shifts the frame without resizing it; left is checked before right and top before
            // bottom, so at most one side per axis is corrected.
            frame.offset(screenRect.left - frame.left, 0);
        } else if (frame.right > screenRect.right) {
            frame.offset(-(frame.right - screenRect.right), 0);
        }
        if (frame.top < screenRect.top) {
            frame.offset(0, screenRect.top - frame.top);
        } else if (frame.bottom > screenRect.bottom) {
            frame.offset(0, -(frame.bottom - screenRect.bottom));
        }

        // ---- enforce hard-bounds ----
        // enforce minimum size
        if ((frame.width() - handleMargin) < minScaleWidth || frame.width() < handleMargin * 2) {
            // A failed size check drops the whole step instead of clamping, so the frame keeps its
            // previous size.
            return;
        }

        // enforce maximum size:
        if (frame.width() > maxGrowWidth) {
            return;
        }
        if (frame.height() > maxGrowHeight) {
            return;
        }

        // The final clamp keeps each side handleMargin inside the bounds, left and top measured
        // from 0 and right and bottom from screenRect; unlike the shifts above, it can shrink the
        // frame.
        frame.left = Math.max(0 + handleMargin, frame.left);
        frame.top = Math.max(0 + handleMargin, frame.top);
        frame.right = Math.min(screenRect.right - handleMargin, frame.right);
        frame.bottom = Math.min(screenRect.bottom - handleMargin, frame.bottom);

        floatFrame.set(frame);
        viewRect = computeViewRect();
        invalidate();
    }

    private void moveBy(float x, float y) {
        // Keeps the old view rectangle so the repaint below covers both the old and new positions.
        Rect before = new Rect(viewRect);

        getScreenRect();

        RectF frame = new RectF(floatFrame); // local copy

        // move
        frame.offset(x, y);

        // enforce 1-screen bounds:
        frame.offset(Math.max(0, screenRect.left - frame.left), Math.max(
                0, screenRect.top - frame.top));
        // The first offset pushes the frame right or down past the left or top edge; this one
        // pulls it back from the right or bottom edge, and for a frame larger than screenRect this
        // one wins. Example: with screen right 500 and frame right 520, the frame shifts by -20.
        frame.offset(Math.min(0, screenRect.right - frame.right), Math
                .min(0, screenRect.bottom - frame.bottom));
        floatFrame.set(frame);

        viewRect = computeViewRect();
        // Repaints only the union of the old and new rectangles, widened by 10 px on each side.
        before.union(viewRect);
        before.inset(-10, -10);
        invalidate(before);
    }

    private RectF getScreenRect() {
        if (screenRect == null) {
            if (baseWidth != 0 && baseHeight != 0)
                screenRect = new RectF(baseLeft, baseTop, baseLeft + baseWidth , baseTop + baseHeight);
        }
        return screenRect;
    }

    /**
     * Repaints only when the mode actually changes.
     */
    private void setMode(DragMode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            invalidate();
        }
    }

    /**
     * Used when showButtons is false. Each target is a square of side 2 * handleMargin centred on
     * a corner of viewRect: bottom-right gives EDGE_BOTTOM (resize), top-right BUTTON_CLOSE,
     * top-left BUTTON_OK, matching where onDraw puts the scale, exit and ok images. Later tests
     * override earlier ones, and any other point inside the frame gives EDGE_MOVE.
     */
    private int hitTestButtons(float x, float y) {
        Rect local = computeViewRect();
        RectF ok = new RectF(viewRect.right - handleMargin, viewRect.bottom - handleMargin, viewRect.right + handleMargin, viewRect.bottom + handleMargin);
        RectF close = new RectF(viewRect.right - handleMargin, viewRect.top - handleMargin, viewRect.right + handleMargin, viewRect.top + handleMargin);
        RectF invert = new RectF(viewRect.left - handleMargin, viewRect.top - handleMargin, viewRect.left + handleMargin, viewRect.top + handleMargin);

        // test for overlap first:
        int result = EDGE_NONE;
        if (ok.contains(x, y))
            result = EDGE_BOTTOM; // grow-bottom
        if (!showButtons) {
            if (close.contains(x, y)) {
                result = BUTTON_CLOSE;
            }
            if (invert.contains(x, y)) {
                result = BUTTON_OK;
            }
        }

        if (result == EDGE_NONE && local.contains((int) x, (int) y)) {
            result = EDGE_MOVE;
        }

        return result;
    }

    /**
     * Copies the matrix of the given view, on API 11 and up.
     */
    private void captureMatrix(final View destView) {
        if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
            // The copy is taken once, so later changes to the parent's transform do not reach
            // viewRect.
            matrix = new Matrix(destView.getMatrix());
        }
    }

    /**
     * Called after every touch event with the live floatFrame and the raw getAction() value as
     * eventid, including actions the switch ignores.
     */
    public interface ILocatePosition {
        void setLocatePosition(RectF floatFrame, int eventid);
    }

    /**
     * buttonid is BUTTON_CLOSE (64) or BUTTON_OK (128).
     */
    public interface ClickViewBtnListener {
        void onClickViewBtn(RectF floatFrame, int buttonid);
    }

    @Override
    public void onDraw(Canvas canvas) {

        // Draws selection bounds
        if (mode != DragMode.GROW) {
            strokePaint.setColor(borderColor);
        } else {
            strokePaint.setColor(growColor);
        }

        // viewRect is drawn rather than floatFrame, so the border follows the parent's transform.
        canvas.drawRect(viewRect, strokePaint);

        // Handles appear only when showButtons is false; the resize handle also needs growEnabled.
        if (growEnabled && !showButtons) {
            // and "resize" image
            drawHandle(canvas, scaleBitmap, viewRect.right, viewRect.bottom);
        }

        if (!showButtons) {
            // and close
            drawHandle(canvas, exitBitmap, viewRect.right, viewRect.top);
            // and ok
            drawHandle(canvas, okBitmap, viewRect.left, viewRect.top);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false, leaving the event unconsumed, only when transferEvent is set and the last
        // ACTION_DOWN hit nothing; a false return on ACTION_DOWN means Android stops delivering
        // the rest of that gesture here.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                // Every new touch first closes the PDF view's popup.
                dismissPopup();
                pressedButton = 0;

                int testv = showButtons ? hitTestEdge(event.getX(), event.getY()) : hitTestButtons(event.getX(), event.getY());
                // A button press only records the button and starts no drag; its callback fires on
                // ACTION_UP, wherever the pointer is then.
                if (testv == BUTTON_CLOSE) { // close-image
                    activeEdge = EDGE_NONE;
                    pressedButton = BUTTON_CLOSE;
                    touchInside = false;
                } else if (testv == BUTTON_OK) {
                    activeEdge = EDGE_NONE;
                    pressedButton = BUTTON_OK;
                    touchInside = false;
                } else if (testv == EDGE_NONE) {
                    // Nothing was hit, so no drag starts and activeEdge keeps EDGE_NONE from the
                    // last ACTION_UP.
                    touchInside = true;
                } else {
                    touchInside = false;
                    activeEdge = testv;
                    // Anchors the incremental deltas computed on ACTION_MOVE.
                    lastX = event.getX();
                    lastY = event.getY();
                    setMode(activeEdge == EDGE_MOVE ? DragMode.MOVE : DragMode.GROW);
                }

                break;

            case MotionEvent.ACTION_UP:
                // After a move drag, the frame snaps to the right edge of screenRect: with its
                // right edge at 420 and the screen's at 500, dx is 80; moveBy still clamps the
                // result.
                if (alwaysRight && activeEdge == EDGE_MOVE) {
                    float dx = screenRect.right - floatFrame.right;
                    moveBy(dx, 0);
                }
                activeEdge = EDGE_NONE;
                setMode(DragMode.NONE);
                break;

            case MotionEvent.ACTION_MOVE:

                if (activeEdge != EDGE_NONE) {
                    // Delta since the previous event, in view pixels; lastX and lastY advance so
                    // each move applies only new motion.
                    handleMotion(activeEdge, event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                if (!moved) {
                    moved = true;
                }
                break;

        }

        if (positionListener != null) {
            positionListener.setLocatePosition(floatFrame, event.getAction());
        }

        // Click callbacks fire after the position callback for the same ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (clickListener != null) {
                if (pressedButton == BUTTON_CLOSE) {
                    clickListener.onClickViewBtn(floatFrame, BUTTON_CLOSE);
                } else if (pressedButton == BUTTON_OK) {
                    clickListener.onClickViewBtn(floatFrame, BUTTON_OK);
                }
            }
        }
        // We should only consume the event if we're inside the selection box.
        // If we're outside we'll ideally pass the event off to the other forms.
        return !transferEvent || !touchInside;

    }

    /**
     * Maps floatFrame through the parent matrix, if any, and rounds each edge to the nearest
     * pixel; with a pure 2x scale, a frame spanning 10 to 60 becomes 20 to 120.
     */
    private Rect computeViewRect() {
        RectF mapped = new RectF(floatFrame.left, floatFrame.top, floatFrame.right, floatFrame.bottom);
        if (matrix != null) {
            matrix.mapRect(mapped);
        }
        return new Rect(Math.round(mapped.left), Math.round(mapped.top), Math.round(mapped.right), Math
                .round(mapped.bottom));
    }


    /**
     * 改变盖章的大小
     */
    private void handleMotion(int edge, float x, float y) {
        Log.i(LOG_TAG, "====handleMotion edge: " + edge);
        Log.i(LOG_TAG, "====handleMotion x&y:(" + x + ", " + y + ")");
        Rect local = computeViewRect();
        Log.i(LOG_TAG, "====handleMotion floatFrame:" + floatFrame);
        Log.i(LOG_TAG, "====handleMotion computeLayout rect:" + local);
        Log.i(LOG_TAG, "====handleMotion floatFrame w&h:" + floatFrame.width() + ", " + floatFrame.height());
        Log.i(LOG_TAG, "====handleMotion computeLayout rect w&h:" + local.width() + ", " + local.height());

        // EDGE_NONE means no drag target, so nothing changes.
        if (edge == EDGE_NONE) {
            return;
        } else if (edge == EDGE_MOVE) {
            // Deltas are scaled by frame size over view size to undo the matrix: a frame 100 wide
            // shown 200 wide turns a 20 px drag into 10.
            moveBy(x * (floatFrame.width() / local.width()), y * (floatFrame.height() / local.height()));
        } else {
            // Convert to frame-local coordinates:
            x *= (floatFrame.width() / local.width());
            y *= (floatFrame.height() / local.height());
            Log.i(LOG_TAG, "====handleMotion xDelta&yDelta:(" + x + ", " + y + ")");
            // Both deltas must be non-zero, so a purely horizontal or vertical drag does not
            // resize.
            if (x != 0 && y != 0) {
                // A top or bottom grab grows by both deltas, which growBy applies to every side.
                if (edge == EDGE_TOP || edge == EDGE_BOTTOM) {
                    Log.i(LOG_TAG, "====handleMotion edge & GROW_TOP_EDGE: " + (edge & EDGE_TOP));
                    Log.i(LOG_TAG, "====handleMotion edge & GROW_BOTTOM_EDGE: " + (edge & EDGE_BOTTOM));
                    growBy(x, y);
                } else {
                    // left and right edges grow both directions by the horizontal delta
                    int leftEdge = edge & EDGE_LEFT;
                    // Left and right grabs use the horizontal delta for both axes, negated for the
                    // left edge so that dragging it outward grows the frame: a left-edge delta of
                    // -8 calls growBy(8, 8).
                    growBy((leftEdge != 0 ? -1 : 1) * x, (leftEdge != 0 ? -1 : 1) * x);
                }
            }
        }
    }

    /**
     * Used when showButtons is true, and returns only edge or move codes. A point within 15 px of
     * an edge, and within 15 px of the frame along it, selects that edge; bottom wins over top,
     * top over right, right over left.
     */
    private int hitTestEdge(float x, float y) {
        final int SNAP_DELTA = 15; // pixel snapping range.
        final int GROW_FRAME_SIZE = 25;
        Rect local = computeViewRect();

        // pixel slop
        boolean vmiddle = y >= local.top - SNAP_DELTA && y < local.bottom + SNAP_DELTA;
        boolean hmiddle = x >= local.left - SNAP_DELTA && x < local.right + SNAP_DELTA;

        int result = EDGE_NONE;

        if (Math.abs(local.left - x) < SNAP_DELTA && vmiddle)
            result = EDGE_LEFT;
        if (Math.abs(local.right - x) < SNAP_DELTA && vmiddle)
            result = EDGE_RIGHT;
        if (Math.abs(local.top - y) < SNAP_DELTA && hmiddle)
            result = EDGE_TOP;
        if (Math.abs(local.bottom - y) < SNAP_DELTA && hmiddle)
            result = EDGE_BOTTOM;

        // A 50 x 50 square centred on the bottom-right corner always means EDGE_BOTTOM, the resize
        // grab.
        RectF ok = new RectF(viewRect.right - GROW_FRAME_SIZE, viewRect.bottom - GROW_FRAME_SIZE,
                viewRect.right + GROW_FRAME_SIZE, viewRect.bottom + GROW_FRAME_SIZE);
        if (ok.contains(x, y))
            result = EDGE_BOTTOM;

        // Only a point that hit no edge and lies inside the frame starts a move.
        if (result == EDGE_NONE && local.contains((int) x, (int) y)) {
            result = EDGE_MOVE;
        }

        return result;
    }

    /**
     * Draws a light disc with a grey outline of radius handleRadius at (cx, cy), then the bitmap
     * scaled into a square of half-size handleHalfSize centred there, reusing strokePaint.
     */
    private void drawHandle(Canvas canvas, Bitmap image, float cx, float cy) {

        RectF limitbitMapRect = new RectF(cx - handleHalfSize, cy - handleHalfSize, cx + handleHalfSize, cy + handleHalfSize);

        // draw the button's background circle
        int strpColor = strokePaint.getColor();
        strokePaint.setStrokeWidth(1);
        strokePaint.setColor(Color.parseColor("#f5f5f5"));
        strokePaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, handleRadius, strokePaint);
        strokePaint.setColor(Color.parseColor("#8a8a8a"));
        strokePaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, handleRadius, strokePaint);

        // smooth bitmap scaling
        canvas.setDrawFilter(drawFilter);
        canvas.drawBitmap(image, null, limitbitMapRect, strokePaint);
        // Only the colour is restored; the paint keeps style STROKE and stroke width 3, not the
        // constructor's value, and later border draws use that width.
        strokePaint.setColor(strpColor);
        strokePaint.setStrokeWidth(3);
    }
}
