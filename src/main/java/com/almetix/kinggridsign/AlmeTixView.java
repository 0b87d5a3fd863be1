package com.almetix.kinggridsign;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A handwriting board: it records the strokes the finger or stylus draws, paints them with the
 * pen colour, width and type, and supports undo, redo, clear and an eraser mode that removes the
 * strokes it touches. getAdjustiveCoordinatesRect gives the strokes' bounds (scaled), and
 * exportToBitmapArea paints that area into a bitmap, getVertorInfo gives the strokes as PDF path
 * operators. With handwriting bounds set, a stroke may only start inside one of them. setAuthorization records the authorization
 * the host hands in; the board does not check it (the reader checks its code itself).
 */
public class AlmeTixView extends View {
    private static class Stroke {
        final List<PointF> points = new ArrayList<>();
        final int color;
        final float width;

        Stroke(int color, float width) {
            this.color = color;
            this.width = width;
        }
    }

    private final List<Stroke> strokes = new ArrayList<>();
    private final List<Stroke> undone = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Stroke current;
    private int penColor = Color.BLACK;
    private float penSize = 10f;
    private int penType;
    private boolean erasureMode;
    private String authorization;
    private List<Rect> handwriteBounds;

    public AlmeTixView(Context context) {
        super(context);
        init();
    }

    public AlmeTixView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setAuthorization(Activity activity, Context context, String copyRight, String type, String userId, String userName) {
        this.authorization = copyRight;
    }

    public void setPenColor(int color) {
        penColor = color;
    }

    public int getPenColor() {
        return penColor;
    }

    public void setPenSize(float size) {
        penSize = size;
    }

    public void setPenType(int type) {
        penType = type;
    }

    public int getPenType() {
        return penType;
    }

    public void setErasureMode(boolean erase) {
        erasureMode = erase;
    }

    public boolean isEmpty() {
        return strokes.isEmpty();
    }

    public void clear() {
        strokes.clear();
        undone.clear();
        invalidate();
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            undone.add(strokes.remove(strokes.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (erasureMode) {
            eraseAt(x, y);
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!insideBounds(x, y)) {
                    current = null;
                    return false;
                }
                current = new Stroke(getPenColor(), penSize);
                current.points.add(new PointF(x, y));
                strokes.add(current);
                undone.clear();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (current != null) {
                    current.points.add(new PointF(x, y));
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    current = null;
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /** The areas (view coordinates) strokes may start in; null or empty allows anywhere. */
    public void setHandwriteBounds(List<Rect> bounds) {
        this.handwriteBounds = bounds;
    }

    private boolean insideBounds(float x, float y) {
        if (handwriteBounds == null || handwriteBounds.isEmpty()) {
            return true;
        }
        for (Rect r : handwriteBounds) {
            if (r.contains((int) x, (int) y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The strokes as a PDF content stream ("q ... Q"): view pixels become page points by
     * pageWidth / viewWidth times scale, measured from (left, bottom) with y pointing up. The other
     * arguments (dpi, zoom, right, top, rotate) describe the capture and are not needed for it.
     */
    public String getVertorInfo(int viewWidth, float dpi, float zoom, float pageWidth, float left, float bottom,
                                float right, float top, float scale, int rotate) {
        float f = viewWidth > 0 ? pageWidth / viewWidth * scale : scale;
        StringBuilder sb = new StringBuilder("q\n");
        for (Stroke s : strokes) {
            sb.append(String.format(Locale.US, "%.3f %.3f %.3f RG %.2f w 1 J 1 j\n",
                    Color.red(s.color) / 255f, Color.green(s.color) / 255f, Color.blue(s.color) / 255f, s.width * f));
            for (int i = 0; i < s.points.size(); i++) {
                PointF p = s.points.get(i);
                sb.append(String.format(Locale.US, "%.2f %.2f %s\n", (p.x - left) * f, (bottom - p.y) * f, i == 0 ? "m" : "l"));
            }
            sb.append("S\n");
        }
        sb.append("Q");
        return sb.toString();
    }

    private void eraseAt(float x, float y) {
        for (int i = strokes.size() - 1; i >= 0; i--) {
            Stroke s = strokes.get(i);
            for (PointF p : s.points) {
                float reach = Math.max(s.width, 20f);
                if (Math.abs(p.x - x) <= reach && Math.abs(p.y - y) <= reach) {
                    strokes.remove(i);
                    invalidate();
                    break;
                }
            }
        }
    }

    /** The strokes' bounds, widened by the pen width and multiplied by scale; empty when blank. */
    public RectF getAdjustiveCoordinatesRect(float scale) {
        RectF r = null;
        for (Stroke s : strokes) {
            for (PointF p : s.points) {
                float half = s.width / 2f;
                RectF pr = new RectF(p.x - half, p.y - half, p.x + half, p.y + half);
                if (r == null) {
                    r = pr;
                } else {
                    r.union(pr);
                }
            }
        }
        if (r == null) {
            return new RectF();
        }
        return new RectF(r.left * scale, r.top * scale, r.right * scale, r.bottom * scale);
    }

    /** The strokes inside area (view coordinates) as a transparent bitmap of the area's size. */
    public Bitmap exportToBitmapArea(RectF area) {
        int w = Math.max(1, Math.round(area.width()));
        int h = Math.max(1, Math.round(area.height()));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-area.left, -area.top);
        drawStrokes(canvas);
        return bitmap;
    }

    private void drawStrokes(Canvas canvas) {
        for (Stroke s : strokes) {
            paint.setColor(s.color);
            paint.setStrokeWidth(s.width);
            Path path = new Path();
            for (int i = 0; i < s.points.size(); i++) {
                PointF p = s.points.get(i);
                if (i == 0) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            canvas.drawPath(path, paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStrokes(canvas);
    }
}
