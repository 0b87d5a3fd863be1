/*
 * Draws a full oval as the track and an arc over it as the progress, both inset from the view's
 * bounds and padding. setProgress and setReachBarColor each request a redraw, so onDraw always
 * uses the latest value and colour.
 */
package com.zalmevel.app.widget.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring showing progress 0-100: a grey track and an arc in the reached-bar colour from 12 o'clock. */
public class CircleProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint reachPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both strokes are 2 dp wide: at density 3.0 that is 6 px.
        float stroke = 2 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0xFFE5E5E5);
        reachPaint.setStyle(Paint.Style.STROKE);
        reachPaint.setStrokeWidth(stroke);
        reachPaint.setStrokeCap(Paint.Cap.ROUND);
        reachPaint.setColor(0xFF2C7CF6);
    }

    public void setProgress(int progress) {
        // The value is clamped, so -5 is stored as 0 and 150 as 100.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setReachBarColor(int color) {
        reachPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on the oval's edge, so the oval is inset by half its width to keep
        // it inside the view: a 6 px stroke puts the edge 3 px in.
        float half = reachPaint.getStrokeWidth() / 2;
        oval.set(half + getPaddingLeft(), half + getPaddingTop(),
                getWidth() - half - getPaddingRight(), getHeight() - half - getPaddingBottom());
        canvas.drawOval(oval, trackPaint);
        // An angle of -90 degrees starts at 12 o'clock and a positive sweep runs clockwise;
        // progress 25 gives 360 * 25 / 100 = 90 degrees, a quarter ring ending at 3 o'clock.
        canvas.drawArc(oval, -90, 360f * progress / 100f, false, reachPaint);
    }
}
