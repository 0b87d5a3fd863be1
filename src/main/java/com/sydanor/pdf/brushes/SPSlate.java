package com.sydanor.pdf.brushes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A drawing surface for a hand signature. It keeps every stroke the finger draws, paints them
 * with the pen colour and width, and gives them back as a bitmap, as PDF path operators
 * (getPDFVectorData) and as the rectangle they cover (getUsedRange).
 */
public class SPSlate extends View {
    private final List<List<float[]>> strokes = new ArrayList<>();
    private List<float[]> current;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int penColor = Color.BLACK;
    private float minWidth = 1.0f;
    private float maxWidth = 10.0f;
    private int backgroundColor = Color.TRANSPARENT;

    public SPSlate(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setPenColor(int color) {
        penColor = color;
        invalidate();
    }

    public void setPenSize(float min, float max) {
        minWidth = min;
        maxWidth = Math.max(min, max);
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        super.setBackgroundColor(color);
    }

    public boolean isEmpty() {
        return strokes.isEmpty();
    }

    public void clear() {
        strokes.clear();
        current = null;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] pt = {event.getX(), event.getY()};
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new ArrayList<>();
                current.add(pt);
                strokes.add(current);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (current != null) {
                    current.add(pt);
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

    private float strokeWidth() {
        return (minWidth + maxWidth) / 2f;
    }

    private void drawStrokes(Canvas canvas) {
        paint.setColor(penColor);
        paint.setStrokeWidth(strokeWidth());
        for (List<float[]> stroke : strokes) {
            Path path = new Path();
            for (int i = 0; i < stroke.size(); i++) {
                float[] p = stroke.get(i);
                if (i == 0) {
                    path.moveTo(p[0], p[1]);
                } else {
                    path.lineTo(p[0], p[1]);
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

    /** The rectangle the strokes cover, widened by the pen width; empty when nothing is drawn. */
    public RectF getUsedRange() {
        RectF r = null;
        for (List<float[]> stroke : strokes) {
            for (float[] p : stroke) {
                if (r == null) {
                    r = new RectF(p[0], p[1], p[0], p[1]);
                } else {
                    r.union(p[0], p[1]);
                }
            }
        }
        if (r == null) {
            return new RectF();
        }
        float half = strokeWidth() / 2f;
        r.inset(-half, -half);
        return r;
    }

    /**
     * The strokes as PDF path operators, relative to the used range with y pointing up:
     * colour (r g b RG), width (w), then "x y m", "x y l"... and "S" per stroke.
     */
    public String getPDFVectorData() {
        RectF range = getUsedRange();
        StringBuilder sb = new StringBuilder();
        sb.append(String.format(Locale.US, "%.3f %.3f %.3f RG %.2f w 1 J 1 j\n",
                Color.red(penColor) / 255f, Color.green(penColor) / 255f, Color.blue(penColor) / 255f, strokeWidth()));
        for (List<float[]> stroke : strokes) {
            for (int i = 0; i < stroke.size(); i++) {
                float[] p = stroke.get(i);
                sb.append(String.format(Locale.US, "%.2f %.2f %s\n", p[0] - range.left, range.bottom - p[1], i == 0 ? "m" : "l"));
            }
            sb.append("S\n");
        }
        return sb.toString();
    }

    /**
     * The drawing as a bitmap of the view's size; withBackground paints the background colour
     * under the strokes. Null when the view has no size.
     */
    public Bitmap copyBitmap(boolean withBackground) {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (withBackground) {
            canvas.drawColor(backgroundColor);
        }
        drawStrokes(canvas);
        return bitmap;
    }
}
