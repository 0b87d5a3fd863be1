/*
 * Draws a round check box that flips its own state on every click and then passes the click to the
 * listener given through setOnClickListener. The checked state and colour are redrawn on each
 * change.
 */
package com.zalmevel.app.util.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** A round check box: filled with the checked colour and a tick when checked, a grey ring if not. */
public class CustomCheckBox extends View {

    private boolean checked;
    private int checkedColor = 0xFF2F7FF0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnClickListener userListener;

    public CustomCheckBox(Context context) {
        this(context, null);
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The toggling listener is registered through super, because the overridden
        // setOnClickListener only stores the caller's listener; the toggle therefore always runs
        // before that listener.
        super.setOnClickListener(v -> {
            toggle();
            if (userListener != null) {
                userListener.onClick(v);
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    /** animate is accepted for the callers; the change is drawn at once. */
    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked);
    }

    public void toggle() {
        setChecked(!checked);
    }

    public void setCheckedColor(int color) {
        checkedColor = color;
        invalidate();
    }

    /** l runs after the box has toggled. */
    @Override
    public void setOnClickListener(OnClickListener l) {
        userListener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle fits the shorter side; for example, a 40×30 px view gives r = 15 centred at
        // (20, 15).
        float r = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (checked) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(checkedColor);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            // The tick stroke is a fifth of the radius (3 px when r = 15). Its path runs from left
            // of centre, down to just below the centre, then up to the upper right.
            paint.setStrokeWidth(r / 5);
            paint.setColor(Color.WHITE);
            Path tick = new Path();
            tick.moveTo(cx - r / 2, cy);
            tick.lineTo(cx - r / 8, cy + r / 3);
            tick.lineTo(cx + r / 2, cy - r / 3);
            canvas.drawPath(tick, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(r / 8);
            paint.setColor(0xFFCCCCCC);
            // The ring is drawn at radius r - r/8 with an r/8 stroke, so it stays inside the view;
            // for example, r = 16 gives radius 14 and a 2 px stroke.
            canvas.drawCircle(cx, cy, r - r / 8, paint);
        }
    }
}
