// Stand-in for the e-ink pen SDK (com.ebensz.eink), which no registry serves.
package com.ebensz.eink.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A transparent layer that records pen strokes in document coordinates: touches are mapped
 * through the inverse of the view transform, drawn through it, and exported through the export
 * transform. select finds strokes by area; export renders an area to a bitmap.
 */
public class PennableLayout extends FrameLayout {

    public enum SelectMode {
        INTERSECT, CONTAIN
    }

    /** A recorded stroke. */
    public static class Stroke {
        final Path path = new Path();
        final int color;
        final float width;

        Stroke(int color, float width) {
            this.color = color;
            this.width = width;
        }

        RectF bounds() {
            RectF r = new RectF();
            path.computeBounds(r, true);
            r.inset(-width / 2, -width / 2);
            return r;
        }
    }

    /** The view and export transforms of the layer. */
    public class Transform {
        private final Matrix view = new Matrix();
        private final Matrix export = new Matrix();

        public void move(float dx, float dy) {
            view.postTranslate(dx, dy);
            invalidate();
        }

        public void scale(float sx, float sy) {
            view.postScale(sx, sy);
            invalidate();
        }

        public void getViewTransform(Matrix out) {
            out.set(view);
        }

        public void setExportTransform(Matrix m) {
            export.set(m);
        }
    }

    private final List<Stroke> strokes = new ArrayList<>();
    private final Transform transform = new Transform();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Stroke current;
    private int strokeColor = 0xFF000000;
    private float strokeWidth = 2f;
    private boolean dataModified;
    private boolean eraserMode;

    public PennableLayout(Context context) {
        super(context);
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
    }

    public Transform getTransform() {
        return transform;
    }

    public void setTransform(Matrix matrix) {
        transform.view.set(matrix);
        invalidate();
    }

    public boolean isDataModified() {
        return dataModified;
    }

    public boolean isEraserMode() {
        return eraserMode;
    }

    public void setEraserMode(boolean eraserMode) {
        this.eraserMode = eraserMode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Matrix inverse = new Matrix();
        transform.view.invert(inverse);
        float[] pt = {event.getX(), event.getY()};
        inverse.mapPoints(pt);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke(strokeColor, strokeWidth);
                current.path.moveTo(pt[0], pt[1]);
                strokes.add(current);
                dataModified = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) current.path.lineTo(pt[0], pt[1]);
                break;
            default:
                current = null;
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.concat(transform.view);
        drawStrokes(canvas);
        canvas.restore();
    }

    private void drawStrokes(Canvas canvas) {
        for (Stroke s : strokes) {
            paint.setColor(s.color);
            paint.setStrokeWidth(s.width);
            canvas.drawPath(s.path, paint);
        }
    }

    /** The strokes that meet (or lie inside) the area, in document coordinates. */
    public Stroke[] select(RectF area, SelectMode mode) {
        List<Stroke> found = new ArrayList<>();
        for (Stroke s : strokes) {
            RectF b = s.bounds();
            if (mode == SelectMode.CONTAIN ? area.contains(b) : RectF.intersects(area, b)) found.add(s);
        }
        return found.toArray(new Stroke[0]);
    }

    /** Renders the area (document coordinates) into a width x height bitmap. */
    public Bitmap export(Rect area, int width, int height) {
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.concat(transform.export);
        canvas.scale((float) width / Math.max(1, area.width()), (float) height / Math.max(1, area.height()));
        canvas.translate(-area.left, -area.top);
        drawStrokes(canvas);
        return bmp;
    }

    public void clear() {
        strokes.clear();
        current = null;
        dataModified = false;
        invalidate();
    }
}
