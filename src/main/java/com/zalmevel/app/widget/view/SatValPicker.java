package com.zalmevel.app.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The saturation (left to right) / value (top to bottom) square of the current hue. Touching it
 * picks a colour; a new hue from {@link #refreshSatValPicker(float)} keeps the picked point. Each
 * pick is reported as the colour and its "#rrggbb" text. The can-update-hex flag is for the caller
 * to tell its own updates from the user's.
 */
public class SatValPicker extends View {

    public interface OnColorSelectedListener {
        void onColorSelected(int color, String hex);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float hue;
    private float saturation = 1f;
    private float value = 1f;
    private boolean canUpdateHexVal = true;
    private OnColorSelectedListener listener;

    public SatValPicker(Context context) {
        this(context, null);
    }

    public SatValPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        markerPaint.setColor(Color.WHITE);
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public boolean isCanUpdateHexVal() {
        return canUpdateHexVal;
    }

    public void setCanUpdateHexVal(boolean canUpdateHexVal) {
        this.canUpdateHexVal = canUpdateHexVal;
    }

    /** Moves the picked point; with notify the new colour is reported at once. */
    public void setSaturationAndValue(float saturation, float value, boolean notify) {
        this.saturation = clamp(saturation);
        this.value = clamp(value);
        invalidate();
        if (notify) report();
    }

    /** Shows the square of a new hue and reports the colour at the picked point. */
    public void refreshSatValPicker(float hue) {
        this.hue = hue;
        invalidate();
        report();
    }

    private static float clamp(float f) {
        return Math.max(0f, Math.min(1f, f));
    }

    private void report() {
        if (listener == null) return;
        int color = Color.HSVToColor(new float[]{hue, saturation, value});
        listener.onColorSelected(color, String.format("#%06x", color & 0xFFFFFF));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) return;
        Shader sat = new LinearGradient(0, 0, w, 0, Color.WHITE, Color.HSVToColor(new float[]{hue, 1f, 1f}), Shader.TileMode.CLAMP);
        Shader val = new LinearGradient(0, 0, 0, h, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        paint.setShader(new ComposeShader(val, sat, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(0, 0, w, h, paint);
        canvas.drawCircle(saturation * w, (1f - value) * h, 8 * getResources().getDisplayMetrics().density, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0 || getHeight() == 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                setSaturationAndValue(event.getX() / getWidth(), 1f - event.getY() / getHeight(), true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
