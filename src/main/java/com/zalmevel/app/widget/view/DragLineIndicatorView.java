/*
 * Draws two stroked segments that meet at the centre. Their ends rise and their middle drops by a
 * bend proportional to the clamped drag scale.
 */
package com.zalmevel.app.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The handle of a drag-up panel: a short line that bends into a downward chevron as the drag
 * scale goes from 0 (flat) to 1 (fully bent).
 */
public class DragLineIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float dragScale;

    public DragLineIndicatorView(Context context) {
        this(context, null);
    }

    public DragLineIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFCCCCCC);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setDragScale(float dragScale) {
        this.dragScale = Math.max(0f, Math.min(1f, dragScale));
        invalidate();
    }

    public float getDragScale() {
        return dragScale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float cy = getHeight() / 2f;
        // Half the line's length: 12 dp, or half the view width if that is smaller.
        float half = Math.min(w, 24 * getResources().getDisplayMetrics().density) / 2f;
        float cx = w / 2f;
        // At density 2 and scale 1, half is 24 and bend is 8, so the ends sit 8 px above centre
        // and the tip 8 px below. At scale 0 both segments lie flat on the centre line.
        float bend = dragScale * half / 3f;
        canvas.drawLine(cx - half, cy - bend, cx, cy + bend, paint);
        canvas.drawLine(cx, cy + bend, cx + half, cy - bend, paint);
    }
}
