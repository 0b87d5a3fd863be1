/*
 * Custom view that draws a round check mark centered in the smaller of its width and height. The
 * setters store the new state and invalidate, so onDraw repaints from it.
 */
package com.zalmevel.app.businesskit.file.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形勾选框：选中时以 normalColor 填充并画对勾，未选中时画灰色圆圈
 */
public class CheckBox extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path tick = new Path();

    /**
     * Fill color of the checked state only; the unchecked outline is always light gray.
     */
    private int normalColor = Color.parseColor("#FF4D8CF5");

    private boolean checked;

    public CheckBox(Context context) {
        this(context, null);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNormalColor(int color) {
        normalColor = color;
        invalidate();
    }

    /**
     * @param animate 是否动画（此控件直接切换）
     */
    public void setChecked(boolean checked, boolean animate) {
        this.checked = checked;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The 2px inset keeps the 2px unchecked outline inside the view. For example, a 40x40 view
        // gets radius 18, and its stroke reaches 19.
        float radius = size / 2f - 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (checked) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(normalColor);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            // The tick's stroke is a tenth of the smaller side, 4px for a 40px view.
            paint.setStrokeWidth(size / 10f);
            paint.setColor(Color.WHITE);
            tick.reset();
            // Tick points are fractions of the radius. At radius 18 they are (cx-9, cy), then
            // (cx-2.25, cy+6), then (cx+9, cy-6).
            tick.moveTo(cx - radius / 2f, cy);
            tick.lineTo(cx - radius / 8f, cy + radius / 3f);
            tick.lineTo(cx + radius / 2f, cy - radius / 3f);
            canvas.drawPath(tick, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2f);
            paint.setColor(Color.LTGRAY);
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
