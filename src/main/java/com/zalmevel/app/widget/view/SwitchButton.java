package com.zalmevel.app.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch drawn as a track with a round thumb: the theme-free default is green when on,
 * grey when off. A tap toggles it and reports to the OnCheckedChangeListener;
 * setChecked(checked, false) changes it without telling the listener.
 */
public class SwitchButton extends CompoundButton {
    private static final int ON_COLOR = 0xFF4CD964;
    private static final int OFF_COLOR = 0xFFE5E5E5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private OnCheckedChangeListener listener;
    private boolean notify = true;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
        setButtonDrawable(null);
        setBackground(null);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener((button, checked) -> {
            if (notify && this.listener != null) this.listener.onCheckedChanged(button, checked);
        });
    }

    /** Sets the state; with notifyListener false the listener is not told. */
    public void setChecked(boolean checked, boolean notifyListener) {
        notify = notifyListener;
        try {
            setChecked(checked);
        } finally {
            notify = true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (51 * d), widthMeasureSpec), resolveSize((int) (31 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2f;
        paint.setColor(isChecked() ? ON_COLOR : OFF_COLOR);
        paint.setAlpha(isEnabled() ? 255 : 128);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xFFFFFFFF);
        paint.setAlpha(255);
        float inset = h * 0.08f;
        float cx = isChecked() ? w - r : r;
        canvas.drawCircle(cx, r, r - inset, paint);
    }
}
