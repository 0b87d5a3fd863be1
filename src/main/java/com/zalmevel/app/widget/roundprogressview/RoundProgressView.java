/*
 * Draws a translucent disc inside the padding and, over it, a pie wedge whose sweep is progress
 * divided by max. setMax and setProgress clamp their input and redraw.
 */
package com.zalmevel.app.widget.roundprogressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A filled pie showing progress out of max, over a translucent disc (video download progress). */
public class RoundProgressView extends View {
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public RoundProgressView(Context context) {
        this(context, null);
    }

    public RoundProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backPaint.setColor(0x80000000);
        progressPaint.setColor(0xCCFFFFFF);
    }

    public void setMax(int max) {
        // Max is kept at least 1 so the division in onDraw never divides by zero.
        this.max = Math.max(1, max);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        oval.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.drawOval(oval, backPaint);
        // The wedge starts at 12 o'clock (-90 degrees) and sweeps clockwise with its centre filled
        // in; for example, 25 of 100 sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / max, true, progressPaint);
    }
}
