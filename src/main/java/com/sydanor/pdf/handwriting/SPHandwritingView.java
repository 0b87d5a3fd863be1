/*
 * Captures handwriting on top of a document view and keeps it both as pixels in an offscreen
 * bitmap and as a list of recorded strokes. In draw mode each touch sample goes through addPoint,
 * which keeps the last four samples, turns the middle pair into a cubic Bezier with
 * calculateCurveControlPoints and hands it to drawCurve, which stamps dots into the bitmap and
 * appends each dot to the current stroke. Undo, redo and eraser lift rebuild the bitmap from the
 * stroke list. Eraser mode clears pixels under the finger and, on lift, drops every stroke with a
 * point inside the erased region.
 */
package com.sydanor.pdf.handwriting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.view.MotionEvent;
import android.view.View;

import com.sydanor.pdf.core.SPBoxEnum;
import com.sydanor.pdf.core.SPRect;
import com.sydanor.pdf.viewer.SPView;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 签批view
 */
public class SPHandwritingView extends View {


    /**
     * Selects whether onTouchEvent draws or erases; switched by doEarseHandwriteInfo and
     * cancelEarseHandwriteInfo.
     */
    public enum Mode {
        DRAW, ERASER
    }

    /**
     * onClear and onSigned fire only when the empty flag actually flips; cvtCoor receives a point
     * in view coordinates, may rewrite it in place, and a false answer makes drawCurve abandon the
     * rest of the current curve.
     */
    public interface OnSignedListener {
        void onClear();

        void onSigned();
        boolean cvtCoor(PointF pt);
    }

    private static final String TAG = "SPHandwritingView";

    /**
     * True when nothing is shown; changed only through setIsEmpty so the listener hears each flip
     * once.
     */
    private boolean empty;

    private float lastVelocity;
    /**
     * End width of the last drawn curve, used as the start width of the next so widths change
     * smoothly; reset to 0 by redrawStrokes and to the midpoint of minWidth and strokeWidth by
     * clearing.
     */
    private float lastWidth;
    private float downX;
    private float downY;

    /**
     * Ring buffer of the last four samples, indexed by pointCount modulo 4; the first sample of a
     * stroke fills two slots so the first curve can start at it.
     */
    private SPTimedPoint[] pointBuffer = new SPTimedPoint[4];
    /**
     * Samples pushed since touch down, counting the duplicated first one; reset to 0 on
     * ACTION_DOWN.
     */
    private int pointCount;

    /**
     * Bounding box of drawn points across strokes; seeded at the down point only while the view is
     * empty, grown by updateDirtyRect, and rebuilt from all stored points by redrawStrokes.
     */
    private RectF dirtyRect;
    /**
     * 签批bitmap
     */
    public Bitmap bitmap = null;
    /**
     * Created lazily by ensureBitmap at the view's size and drawn by onDraw; null after clearing
     * until the next drawing.
     */
    public Canvas canvas = null;
    /**
     * Lower bound for strokeWidth(float), and part of the width that clearing resets lastWidth to.
     */
    private float minWidth = 0.0f;

    //笔的宽度
    private float strokeWidth = 3.0f;
    private float strokeScale = 1.0f;


    /**
     * Reused for every segment; addPoint updates it instead of allocating a new curve.
     */
    private SPBezier bezier;
    private Paint paint;
    /**
     * Finished strokes in drawing order; undo removes the last one.
     */
    private LinkedList<SPStrokeTimedPoint> strokes;
    /**
     * Strokes removed by undo, most recent last; finishing a new stroke empties it.
     */
    private LinkedList<SPStrokeTimedPoint> redoStack;
    /**
     * Stroke being recorded between ACTION_DOWN and ACTION_UP; drawCurve appends to it.
     */
    private SPStrokeTimedPoint currentStroke;

    // 当前点的中间结果.
    private SPTimedPoint currentPoint1;
    private SPTimedPoint currentPoint2;
    // 两个中点按线段长度加权得到的点.
    private SPTimedPoint weightedPoint;

    // 贝塞尔曲线控制点.
    private SPControlTimedPoints tangentControls1;
    /**
     * Scratch outputs of calculateCurveControlPoints for the older and newer sample triples,
     * overwritten on every addPoint.
     */
    private SPControlTimedPoints tangentControls2;

    private SPView spView;
    private OnSignedListener signedListener;
    private int penColor;
    /**
     * -1 until the first touch; then the tool type of the latest event, stamped on each recorded
     * point and choosing pressure-based width for a stylus.
     */
    private int penToolType;
    /**
     * Scratch point handed to cvtCoor so each conversion avoids an allocation.
     */
    private PointF tempPoint;


    private Paint eraserPaint;        //橡皮擦的笔
    private Region eraseRegion;       //擦除区域
    /**
     * Each sample erases a square of side 2 * eraserRadius, 20 px with the default.
     */
    private int eraserRadius = 10;   //橡皮擦半径，单位为pixel
    private Mode mode;

    private RectF strokeRect; //当前笔画触摸点的范围

    //仿射矩阵相关
    private Matrix pageMatrix;
    /**
     * Both matrices are stored already inverted by updatePageTransform: pageViewMatrix divides out
     * the page zoom and pageMatrix maps flipped, unrotated page units back into the crop box's
     * coordinate space.
     */
    private Matrix pageViewMatrix;
    private RectF pageViewBounds;
    /**
     * Document view scroll minus the page's left and top, added to a point to make it relative to
     * the page's corner.
     */
    private float scrollOffsetX;
    private float scrollOffsetY;
    private float viewZoom;
    private int pageIndex;
    /**
     * Scratch array for Matrix.getValues in transformPoint.
     */
    private float[] matrixValues;

    /**
     * Allocates the scratch points and the shared Bezier once so touch handling allocates little;
     * the closing doClearHandwriteInfo call needs dirtyRect to exist already.
     */
    public SPHandwritingView(Context context) {
        super(context);
        viewZoom = 1.0f;
        matrixValues = new float[9];
        mode = Mode.DRAW;
        eraseRegion = new Region();
        redoStack = new LinkedList<SPStrokeTimedPoint>();
        strokes = new LinkedList<SPStrokeTimedPoint>();
        penToolType = -1;
        currentPoint1 = new SPTimedPoint(0, 0, 0, 0, 0);
        currentPoint2 = new SPTimedPoint(0, 0, 0, 0, 0);
        weightedPoint = new SPTimedPoint(0, 0, 0, 0, 0);
        tempPoint = new PointF();
        tangentControls1 = new SPControlTimedPoints(
                new SPTimedPoint(0, 0, 0, 0, 0),
                new SPTimedPoint(0, 0, 0, 0, 0));
        tangentControls2 = new SPControlTimedPoints(
                new SPTimedPoint(0, 0, 0, 0, 0),
                new SPTimedPoint(0, 0, 0, 0, 0));

        bezier = new SPBezier(null, null, null, null);

        pointCount = 0;
        penColor = Color.BLACK;
        //画笔
        paint = new Paint();
        //开启抗锯齿
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(penColor);
        strokeWidth = 3.0f;
        eraserPaint = createEraserPaint();

        strokeRect = new RectF();
        dirtyRect = new RectF();
        doClearHandwriteInfo();
    }

    /**
     * Samples the curve about once per pixel of length, stamps a round dot of linearly
     * interpolated width at each sample and appends each sample to currentStroke. The painted
     * width is multiplied by viewZoom while the stored width is not.
     */
    private void drawCurve(SPBezier curve, float startWidth, float endWidth) {
        ensureBitmap();
        // Kept in unzoomed units so the paint's width can be restored after the loop.
        float originalWidth = paint.getStrokeWidth() / viewZoom;
        float widthDelta = endWidth - startWidth;
        // One step per whole pixel of length: a length of 4.7 gives 4 steps with t = 0, 0.25, 0.5
        // and 0.75; t = 1 is not drawn because the next segment starts there.
        float drawSteps = (float) Math.floor(curve.length());
        // The first curve of a stroke also records its start as an ACTION_DOWN point, using
        // endWidth as its width.
        if (currentStroke.getTimedPoints().size() <= 0) {
            if (this.signedListener != null) {
                tempPoint.set(curve.startPoint.x, curve.startPoint.y);
                if (!this.signedListener.cvtCoor(tempPoint)) {
                    return;
                }
                currentStroke.add(new SPTimedPoint(curve.startPoint.x, curve.startPoint.y, endWidth, tempPoint.x, tempPoint.y, MotionEvent.ACTION_DOWN, penToolType));
            } else {
                currentStroke.add(new SPTimedPoint(curve.startPoint.x, curve.startPoint.y, endWidth, MotionEvent.ACTION_DOWN, penToolType));
            }
        }
        // A curve shorter than one pixel yields no loop steps, so one dot at its end point is
        // drawn and recorded instead.
        if (Float.compare(drawSteps, 0.0f) == 0) {
            paint.setStrokeWidth(endWidth * viewZoom);
            canvas.drawPoint(curve.endPoint.x, curve.endPoint.y, paint);
            if (this.signedListener != null) {
                tempPoint.set(curve.endPoint.x, curve.endPoint.y);
                if (!this.signedListener.cvtCoor(tempPoint)) {
                    return;
                }
                currentStroke.add(new SPTimedPoint(curve.endPoint.x, curve.endPoint.y, endWidth, tempPoint.x, tempPoint.y, MotionEvent.ACTION_MOVE, penToolType));
            } else {
                currentStroke.add(new SPTimedPoint(curve.endPoint.x, curve.endPoint.y, endWidth, MotionEvent.ACTION_MOVE, penToolType));
            }
            expandStrokeRect(curve.endPoint.x, curve.endPoint.y);
        }
        for (int i = 0; i < drawSteps; i++) {
            float t = ((float) i) / drawSteps;

            float x = (float) curve.point(t, curve.startPoint.x, curve.control1.x, curve.control2.x, curve.endPoint.x);
            float y = (float) curve.point(t, curve.startPoint.y, curve.control1.y, curve.control2.y, curve.endPoint.y);
            // Width moves from startWidth toward endWidth; with 2 and 4 over 4 steps the dots get
            // 2, 2.5, 3 and 3.5 before zooming.
            paint.setStrokeWidth((startWidth + (t * widthDelta)) * viewZoom);
            canvas.drawPoint(x, y, paint);
            if (this.signedListener != null) {
                tempPoint.set(x, y);
                if (!this.signedListener.cvtCoor(tempPoint)) {
                    return;
                }
                // The first sample keeps the start point's action and the last keeps the end
                // point's; with a single step only the first rule applies.
                if (i == 0) {
                    currentStroke.add(new SPTimedPoint(x, y, (startWidth + (t * widthDelta)), tempPoint.x, tempPoint.y, curve.startPoint.action, penToolType));
                } else if (((float) i) == drawSteps - 1.0f) {
                    currentStroke.add(new SPTimedPoint(x, y, (startWidth + (t * widthDelta)), tempPoint.x, tempPoint.y, curve.endPoint.action, penToolType));
                } else {
                    currentStroke.add(new SPTimedPoint(x, y, (startWidth + (t * widthDelta)), tempPoint.x, tempPoint.y, MotionEvent.ACTION_MOVE, penToolType));
                }
            } else if (i == 0) {
                currentStroke.add(new SPTimedPoint(x, y, (startWidth + (t * widthDelta)), curve.startPoint.action, penToolType));
            } else if (((float) i) == drawSteps - 1.0f) {
                currentStroke.add(new SPTimedPoint(x, y, (startWidth + (t * widthDelta)), curve.endPoint.action, penToolType));
            } else {
                currentStroke.add(new SPTimedPoint(x, y, (startWidth + (t * widthDelta)), MotionEvent.ACTION_MOVE, penToolType));
            }
            expandStrokeRect(x, y);
        }
        paint.setStrokeWidth(originalWidth * viewZoom);
    }


    /**
     * Paints with alpha 0 under DST_IN, which multiplies the destination by the source alpha, so
     * every pixel it covers becomes fully transparent.
     */
    private Paint createEraserPaint() {
        Paint paint = new Paint();
        paint.setAlpha(0);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(10.0f);
        return paint;

    }

    /**
     * Rebuilds the bitmap by replaying each stored point as a dot of its recorded width times the
     * current viewZoom, recomputes dirtyRect as the box around all points and invalidates that box
     * padded by strokeWidth, so the pixels match the stroke list after undo, redo or erasing.
     */
    private void redrawStrokes() {
        lastVelocity = 0;
        // A start width of 0 makes the next stroke's first curve grow from zero width.
        lastWidth = 0;
        // Dropping the old bitmap lets ensureBitmap create an empty one at the current view size.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            System.gc();
        }
        invalidate();

        dirtyRect.setEmpty();
        // The first point sets all four edges, since an empty dirtyRect would otherwise pull the
        // box toward 0,0.
        boolean first = true;
        ensureBitmap();
        for (SPStrokeTimedPoint stroke : strokes) {
            for (SPTimedPoint p : stroke.getTimedPoints()) {
                paint.setStrokeWidth(p.p * viewZoom);
                canvas.drawPoint(p.x, p.y, paint);
                if (!first) {
                    dirtyRect.left = Math.min(dirtyRect.left, p.x);
                    dirtyRect.right = Math.max(dirtyRect.right, p.x);
                    dirtyRect.top = Math.min(dirtyRect.top, p.y);
                    dirtyRect.bottom = Math.max(dirtyRect.bottom, p.y);
                } else {
                    dirtyRect.left = p.x;
                    dirtyRect.top = p.y;
                    dirtyRect.right = p.x;
                    dirtyRect.bottom = p.y;
                    first = false;
                }
            }
        }
        invalidate((int) (dirtyRect.left - this.strokeWidth), (int) (dirtyRect.top - this.strokeWidth),
                (int) (dirtyRect.right + this.strokeWidth), (int) (dirtyRect.bottom + this.strokeWidth));
        // An empty list marks the view empty and fires onClear; a non-empty one fires onSigned if
        // it was empty.
        setIsEmpty(strokes.isEmpty());
    }

    /**
     * 使用页面矩阵变换点
     *
     * @param pt 待变换的点
     */
    private void mapToPage(PointF pt) {
        // pageMatrix is null until updatePageTransform has built it.
        transformPoint(pageMatrix, pt, pt.x, pt.y);
    }

    /**
     * 添加坐标点
     *
     * @param newPoint 需要添加的点
     */
    public void addPoint(SPTimedPoint newPoint) {
        float f = 0.0f;
        if (pointCount == 0) {
            pointBuffer[0] = newPoint;
            pointBuffer[1] = newPoint;
            pointCount += 2;
            return;
        }
        pointBuffer[pointCount % 4] = newPoint;
        if (pointCount >= 3) {
            SPControlTimedPoints result1 = calculateCurveControlPoints(tangentControls1, pointBuffer[(pointCount - 3) % 4], pointBuffer[(pointCount - 2) % 4], pointBuffer[(pointCount - 1) % 4]);
            SPControlTimedPoints result2 = calculateCurveControlPoints(tangentControls2, pointBuffer[(pointCount - 2) % 4], pointBuffer[(pointCount - 1) % 4], pointBuffer[pointCount % 4]);
            bezier.update(pointBuffer[(pointCount - 2) % 4], result1.c2, result2.c1, pointBuffer[(pointCount - 1) % 4]);
            SPTimedPoint endPoint = bezier.endPoint;
            // A stylus scales strokeWidth by the end point's pressure, for example 3 * 0.5 = 1.5;
            // other tools draw at strokeWidth whatever the pressure.
            if (penToolType == MotionEvent.TOOL_TYPE_STYLUS) {
                f = endPoint.p * strokeWidth;
            } else {
                f = strokeWidth;
            }
            // Width runs from the previous curve's end width to this one's, keeping joins
            // continuous.
            drawCurve(bezier, lastWidth, f);
            lastWidth = f;
        }
        pointCount++;
    }

    /**
     * 计算贝塞尔控制点。
     */
    public SPControlTimedPoints calculateCurveControlPoints(SPControlTimedPoints ctps, SPTimedPoint s1, SPTimedPoint s2, SPTimedPoint s3) {
        // Takes the midpoints of s1-s2 and s2-s3, picks the point between them split in the ratio
        // of the two segment lengths, and shifts both midpoints so that point lands on s2; the
        // shifted midpoints become c1 and c2. Results go into ctps, and the shared currentPoint1,
        // currentPoint2 and weightedPoint are overwritten.
        float dx1 = s1.x - s2.x;
        float dy1 = s1.y - s2.y;
        float dx2 = s2.x - s3.x;
        float dy2 = s2.y - s3.y;

        currentPoint1.update((s1.x + s2.x) / 2.0f, (s1.y + s2.y) / 2.0f, (s1.p + s2.p) / 2.0f, (s1.timestamp + s2.timestamp) / 2, MotionEvent.ACTION_MOVE, penToolType);
        currentPoint2.update((s2.x + s3.x) / 2.0f, (s2.y + s3.y) / 2.0f, (s2.p + s3.p) / 2.0f, (s2.timestamp + s3.timestamp) / 2, MotionEvent.ACTION_MOVE, penToolType);

        float l1 = (float) Math.sqrt((dx1 * dx1) + (dy1 * dy1));
        float l2 = (float) Math.sqrt((dx2 * dx2) + (dy2 * dy2));

        // If both segments have zero length k falls back to 0.5 instead of dividing by zero.
        // Example: s1=(0,0), s2=(10,0), s3=(10,5) gives l1=10, l2=5, k=1/3, midpoints (5,0) and
        // (10,2.5), weighted point (8.33,1.67).
        float k = (l1 + l2) > 0.0f ? l2 / (l1 + l2) : 0.5f;
        weightedPoint.update(currentPoint2.x + (currentPoint1.x - currentPoint2.x) * k,
                currentPoint2.y + (currentPoint1.y - currentPoint2.y) * k,
                currentPoint2.p + (currentPoint1.p - currentPoint2.p) * k,
                (long) (currentPoint2.timestamp + (currentPoint1.timestamp - currentPoint2.timestamp) * k),
                MotionEvent.ACTION_MOVE, penToolType);

        // Continuing the example, the shift is (1.67,-1.67), so c1=(6.67,-1.67) and
        // c2=(11.67,0.83); pressure and timestamp are shifted the same way.
        float dx = s2.x - weightedPoint.x;
        float dy = s2.y - weightedPoint.y;
        float dp = s2.p - weightedPoint.p;
        float dt = s2.timestamp - weightedPoint.timestamp;

        ctps.c1.update(currentPoint1.x + dx, currentPoint1.y + dy, currentPoint1.p + dp, (long) (currentPoint1.timestamp + dt), MotionEvent.ACTION_MOVE, penToolType);

        ctps.c2.update(currentPoint2.x + dx, currentPoint2.y + dy, currentPoint2.p + dp, (long) (currentPoint2.timestamp + dt), MotionEvent.ACTION_MOVE, penToolType);
        return ctps;
    }

    /**
     * 是否有可保存的笔画
     */
    public boolean canSave() {
        // Only the stroke list counts, so strokes held for redo do not make the view savable.
        if (strokes.size() == 0) {
            return false;
        }
        return true;
    }

    //退出橡皮擦模式
    public void cancelEarseHandwriteInfo() {
        mode = Mode.DRAW;
    }

    //清除签批
    public void doClearHandwriteInfo() {
        // Empties both histories, so a cleared drawing cannot be redone, and drops the bitmap so
        // the next drawing starts on a fresh one.
        for (SPStrokeTimedPoint stroke : redoStack) {
            stroke.clear();
        }
        redoStack.clear();
        for (SPStrokeTimedPoint stroke : strokes) {
            stroke.clear();
        }
        strokes.clear();
        lastVelocity = 0;
        // With minWidth 0 and strokeWidth 3 the first curve after clearing starts at width 1.5.
        lastWidth = (minWidth + strokeWidth) / 2.0f;
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        dirtyRect.setEmpty();
        setIsEmpty(true);
        invalidate();
    }

    //橡皮擦
    public void doEarseHandwriteInfo() {
        mode = Mode.ERASER;
    }

    //Redo
    public boolean doRedoHandwriteInfo() {
        // Moves the most recently undone stroke back and replays everything; returns false when
        // there is nothing to redo.
        if (redoStack.size() <= 0) {
            return false;
        }
        strokes.add(redoStack.removeLast());
        redrawStrokes();
        return true;
    }

    //Undo
    public boolean doUndoHandwriteInfo() {
        // Undo and redo move whole strokes between the two lists and replay every stored point, so
        // their cost grows with the total stored points.
        if (strokes.size() <= 0) {
            return false;
        }
        redoStack.add(strokes.removeLast());
        redrawStrokes();
        return true;
    }

    public void eraserTouchDown(float x, float y) {
        // Replaces any region left from an earlier erase gesture with one square around the down
        // point.
        eraseRegion.set(((int) x) - eraserRadius, ((int) y) - eraserRadius, ((int) x) + eraserRadius, eraserRadius + ((int) y));
        if (canvas != null) {
            // Each rectangle of the region is cleared with the transparent paint; without a bitmap
            // there is nothing to clear.
            RegionIterator iter = new RegionIterator(eraseRegion);
            Rect rect = new Rect();
            while (iter.next(rect)) {
                canvas.drawRect(new Rect(rect.left, rect.top, rect.right, rect.bottom), eraserPaint);
            }
        }
    }

    public void eraserTouchMove(float x, float y, MotionEvent event) {
        // The region grows by a square per sample, historical ones included, and the whole union
        // is cleared again on each move.
        eraseRegion.op(((int) x) - eraserRadius, ((int) y) - eraserRadius, eraserRadius + ((int) x), eraserRadius + ((int) y), Region.Op.UNION);
        int historySize = event.getHistorySize();
        for (int i = 0; i < historySize; i++) {
            float historicalX = event.getHistoricalX(i);
            float historicalY = event.getHistoricalY(i);
            eraseRegion.op(((int) historicalX) - eraserRadius, ((int) historicalY) - eraserRadius, ((int) historicalX) + eraserRadius, ((int) historicalY) + eraserRadius, Region.Op.UNION);
        }
        if (canvas != null) {
            RegionIterator iter = new RegionIterator(eraseRegion);
            Rect rect = new Rect();
            while (iter.next(rect)) {
                canvas.drawRect(new Rect(rect.left, rect.top, rect.right, rect.bottom), eraserPaint);
            }
        }
    }

    public void eraserTouchUp(float x, float y) {
        eraseRegion.op(((int) x) - eraserRadius, ((int) y) - eraserRadius, eraserRadius + ((int) x), eraserRadius + ((int) y), Region.Op.UNION);
        if (canvas != null) {
            RegionIterator iter = new RegionIterator(eraseRegion);
            Rect rect = new Rect();
            while (iter.next(rect)) {
                canvas.drawRect(new Rect(rect.left, rect.top, rect.right, rect.bottom), eraserPaint);
            }
        }
        // After the final clear, any stroke with at least one recorded point inside the region is
        // removed whole; removed strokes are not kept for redo.
        Iterator<SPStrokeTimedPoint> iter;
        boolean bFind;
        for (iter = strokes.iterator(); iter.hasNext(); ) {
            bFind = false;
            for (SPTimedPoint point : iter.next().getTimedPoints()) {
                if (eraseRegion.contains((int) point.x, (int) point.y)) {
                    bFind = true;
                    break;
                }
            }
            if (bFind) {
                iter.remove();
            }
        }
        // Rebuilding from the remaining strokes makes the final pixels follow the stroke list
        // rather than the per-pixel clearing.
        redrawStrokes();
    }

    /**
     * Returns the field itself, so changes by a caller change the view's own bounds.
     */
    public RectF getDirtyRect() {
        return this.dirtyRect;
    }

    public boolean getEarseState() {
        return mode == Mode.ERASER;
    }


    public int getPenColor() {
        return penColor;
    }

    public float getPenWidth() {
        return strokeWidth;
    }

    /**
     * 获取签名图像
     */
    public Bitmap getSignatureBitmap() {
        ensureBitmap();
        // Composites onto white so transparent and erased areas come out white; creates an empty
        // bitmap first if nothing has been drawn.
        Bitmap signatureBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(signatureBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        return signatureBitmap;
    }

    /**
     * Returns the same list that undo, redo and erasing change.
     */
    public LinkedList<SPStrokeTimedPoint> getStrokes() {
        return strokes;
    }

    public boolean isEmpty() {
        return empty;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until a bitmap exists.
        if (this.bitmap != null) {
            canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, this.paint);
        }
    }

    /**
     * In draw mode only down, move and up are handled; any other action returns false without
     * repainting, while handled events return true so the gesture keeps coming here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float pressure = event.getPressure();
        if (mode == Mode.DRAW) {
            penToolType = event.getToolType(event.getActionIndex());
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Stops a scrolling parent from taking over the gesture while writing.
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                    // Resetting pointCount makes addPoint treat the next sample as the start of a
                    // new stroke.
                    pointCount = 0;
                    downX = x;
                    downY = y;
                    currentStroke = new SPStrokeTimedPoint();

                    addPoint(new SPTimedPoint(x,
                            y,
                            pressure,
                            MotionEvent.ACTION_DOWN,
                            penToolType));
                    // Only the first stroke after the view was empty seeds dirtyRect at the down
                    // point; later strokes grow the existing box.
                    if (empty) {
                        dirtyRect.left = x;
                        dirtyRect.top = y;
                        dirtyRect.right = x;
                        dirtyRect.bottom = y;
                    }
                    setIsEmpty(false);
                    // 继续按 ACTION_MOVE 处理
                case MotionEvent.ACTION_MOVE:
                    // Through the fall-through, a down event adds its own coordinates a second
                    // time as a move sample. strokeRect is reset to the box between the down point
                    // and this point, then widened by the historical samples.
                    updateDirtyRect(x, y);
                    int historySize = event.getHistorySize();
                    // Batched historical samples are fed oldest first, before the current one, so
                    // the curve follows the real path.
                    for (int i = 0; i < historySize; i++) {
                        float historicalX = event.getHistoricalX(i);
                        float historicalY = event.getHistoricalY(i);
                        float historicalPressure = event.getHistoricalPressure(i);
                        expandStrokeRect(historicalX, historicalY);
                        addPoint(new SPTimedPoint(historicalX, historicalY, historicalPressure, MotionEvent.ACTION_MOVE, penToolType));
                    }
                    addPoint(new SPTimedPoint(x, y, pressure, MotionEvent.ACTION_MOVE, penToolType));
                    break;
                case MotionEvent.ACTION_UP:
                    updateDirtyRect(x, y);
                    addPoint(new SPTimedPoint(x,
                            y,
                            pressure,
                            MotionEvent.ACTION_UP,
                            penToolType));

                    // The stroke is stored only on ACTION_UP, and a new stroke empties the redo
                    // stack.
                    strokes.add(currentStroke);
                    redoStack.clear();
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                default:
                    return false;
            }

        } else if (mode == Mode.ERASER) {
            handleEraser(event);
        }
        // Repaints only the current stroke's box padded by one pen width.
        invalidate((int) (strokeRect.left - strokeWidth), (int) (strokeRect.top - strokeWidth),
                (int) (strokeRect.right + strokeWidth), (int) (strokeRect.bottom + strokeWidth));
        return true;
    }

    public void setOnSignedListener(OnSignedListener listener) {
        signedListener = listener;
    }

    public void setPenColor(int color) {
        if (color != this.penColor) {
            paint.setColor(color);
            this.penColor = color;
        }
    }

    /**
     * Applies from the next curve on; stored strokes keep their recorded widths.
     */
    public void setPenWidth(float fWidth) {
        strokeWidth = fWidth;
    }

    public void setSPView(SPView spView) {
        this.spView = spView;
    }

    /**
     * Scales painted widths only; stored widths stay unzoomed, so redrawStrokes re-renders them at
     * the new zoom.
     */
    public void setViewZoom(float zoom) {
        viewZoom = zoom;
    }

    /**
     * Width shrinks as velocity rises but not below minWidth: strokeWidth 3 and velocity 2 give 1.
     */
    public float strokeWidth(float velocity) {
        return Math.max(strokeWidth / (velocity + 1.0f), minWidth);
    }

    /**
     * strokeRect is reset to the box spanned by the down point and (x, y), while dirtyRect only
     * grows.
     */
    private void updateDirtyRect(float x, float y) {
        strokeRect.left = Math.min(downX, x);
        strokeRect.right = Math.max(downX, x);
        strokeRect.top = Math.min(downY, y);
        strokeRect.bottom = Math.max(downY, y);
        dirtyRect.left = Math.min(dirtyRect.left, x);
        dirtyRect.right = Math.max(dirtyRect.right, x);
        dirtyRect.top = Math.min(dirtyRect.top, y);
        dirtyRect.bottom = Math.max(dirtyRect.bottom, y);
    }

    /**
     * Finds the page under pt and builds both conversion matrices for it; with no page there it
     * returns and keeps the previous matrices. The crop box is flipped in y and rotated by the
     * negative page rotation, and both matrices are inverted at the end; viewZoom is set to the
     * page's zoom.
     */
    private void updatePageTransform(PointF pt) {
        pageIndex = spView.pageIndexFromPoint(pt.x, pt.y);
        if (pageIndex < 0) {
            return;
        }
        SPRect cropBox = spView.getDocument().getPageBounds(pageIndex, SPBoxEnum.CROP);
        int rotation = (int) spView.getDocument().getPageRotate(pageIndex);
        RectF pageRect = new RectF(cropBox.llx, cropBox.lly, cropBox.urx, cropBox.ury);
        pageMatrix = createPageMatrix(pageRect, 1.0f, -1.0f, -rotation);
        pageViewBounds = spView.getPageViewBounds(pageIndex);
        float zoom = spView.getPageRealZoom(pageIndex);
        // createPageMatrix rewrote pageRect, so it is reused here for the page's size in view
        // pixels.
        pageRect.set(0, 0, pageViewBounds.width(), pageViewBounds.height());
        pageViewMatrix = createPageMatrix(pageRect, zoom, zoom, 0);
        scrollOffsetX = spView.getScrollX() - pageViewBounds.left;
        scrollOffsetY = spView.getScrollY() - pageViewBounds.top;
        pageMatrix.invert(pageMatrix);
        pageViewMatrix.invert(pageViewMatrix);
        setViewZoom(zoom);
    }

    /**
     * 使用页面视图矩阵变换点
     * @param pt 待变换的点
     */
    private void mapToView(PointF pt) {
        transformPoint(pageViewMatrix, pt, pt.x, pt.y);
    }

    /**
     * 橡皮擦
     * @param event 触摸事件
     */
    private void handleEraser(MotionEvent event) {
        // Eraser coordinates include this view's scroll offset.
        float x = event.getX() + getScrollX();
        float y = event.getY() + getScrollY();
        switch (event.getAction()) {
            // A down event falls through to the move case, so its square is cleared a second time
            // before returning.
            case MotionEvent.ACTION_DOWN:
                eraserTouchDown(x, y);
                invalidate();
            case MotionEvent.ACTION_MOVE:
                eraserTouchMove(x, y, event);
                invalidate();
                return;
            case MotionEvent.ACTION_UP:
                eraserTouchUp(x, y);
                invalidate();
                return;
            default:
                return;
        }
    }

    /**
     * Each axis widens on at most one side, which covers every point while left is not greater
     * than right.
     */
    private void expandStrokeRect(float historicalX, float historicalY) {
        if (historicalX < strokeRect.left) {
            strokeRect.left = historicalX;
        } else if (historicalX > strokeRect.right) {
            strokeRect.right = historicalX;
        }
        if (historicalY < strokeRect.top) {
            strokeRect.top = historicalY;
        } else if (historicalY > strokeRect.bottom) {
            strokeRect.bottom = historicalY;
        }
    }

    /**
     * 若{@link SPHandwritingView#bitmap}和{@link SPHandwritingView#canvas}尚未初始化则创建.
     */
    private void ensureBitmap() {
        // Sized to the view, so it needs the view laid out; Bitmap.createBitmap rejects a zero
        // width or height.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
    }

    private void setIsEmpty(boolean newValue) {
        if (empty != newValue) {
            empty = newValue;
            if (signedListener != null) {
                if (newValue) {
                    signedListener.onClear();
                } else {
                    signedListener.onSigned();
                }
            }
        }
    }

    /**
     * Rotates, then scales, measures where pageRect lands with mapRect (which overwrites pageRect)
     * and moves that box's top-left to the origin; the final 1,1 scale changes nothing. For a 612
     * by 792 box at rotation 0 with scales 1 and -1, y maps to 792 - y.
     */
    private Matrix createPageMatrix(RectF pageRect, float dpiX, float dpiY, int rotate) {
        Matrix matrix = new Matrix();
        Matrix temp = new Matrix();
        matrix.postRotate(rotate);
        temp.postScale(dpiX, dpiY);
        matrix.postConcat(temp);
        matrix.mapRect(pageRect);
        temp.reset();
        temp.postTranslate(-pageRect.left, -pageRect.top);
        matrix.postConcat(temp);
        temp.reset();
        temp.postScale(1.0f, 1.0f);
        matrix.postConcat(temp);
        return matrix;
    }


    /**
     * Adds the scroll offset, divides out the zoom with mapToView, then maps into page coordinates
     * with mapToPage; each step expects the previous one's units. Always returns true.
     */
    private boolean convertPoint(PointF pt) {
        pt.x += scrollOffsetX;
        pt.y += scrollOffsetY;
        mapToView(pt);
        mapToPage(pt);
        return true;
    }

    /**
     * Applies only the affine part of the 3x3 matrix; x and y arrive as separate values, so pt can
     * be both input and output.
     */
    private void transformPoint(Matrix matrix, PointF pt, float x, float y) {
        matrix.getValues(matrixValues);
        pt.x = ((matrixValues[0] * x) + (matrixValues[1] * y)) + matrixValues[2];
        pt.y = ((matrixValues[3] * x) + (matrixValues[4] * y)) + matrixValues[5];
    }
}
