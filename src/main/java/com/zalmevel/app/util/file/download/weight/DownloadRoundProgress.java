/*
 * A custom View that draws progress as a ring. setProgress clamps the value into 0..max and
 * redraws, and onDraw sizes the stroke from the view's size on every draw. The full track circle
 * is drawn first, so the progress arc paints over it.
 */
package com.zalmevel.app.util.file.download.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Round download progress (0..100): a grey ring with a coloured arc for the part done. */
public class DownloadRoundProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Always kept within 0..max by setProgress, for example 150 becomes 100 and -5 becomes 0.
     */
    private int progress;
    private int max = 100;

    public DownloadRoundProgress(Context context) {
        this(context, null);
    }

    public DownloadRoundProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public void setMax(int max) {
        // A max below 1 is raised to 1, so onDraw never divides by zero.
        this.max = Math.max(1, max);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the shorter side, at least 2 px; a 120 px view gets a 10 px
        // stroke, and the oval is inset by that width.
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 12f);
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(0xFFE5E5E5);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(0xFF2F7FF0);
        // The arc starts at -90 degrees, the top, and sweeps clockwise; progress 25 of 100 sweeps
        // 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
    }
}
