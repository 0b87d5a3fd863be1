/*
 * Draws one picker tile. Its colour comes from the rect_color attribute or from setColor, and its
 * border follows the standard View selected state. Both setters call invalidate, so onDraw
 * repaints with the new colour or border.
 */
package com.zalmevel.app.businesskit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalmevel.app.businesskit.R;

/**
 * A colour tile of the bubble-colour picker: a rounded rectangle of its colour (attribute
 * rect_color), outlined while selected.
 */
public class RectColorView extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int color = Color.GRAY;

    public RectColorView(Context context) {
        this(context, null);
    }

    public RectColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // The TypedArray must be recycled after reading; a missing attribute keeps the gray
            // default.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RectColorView);
            color = a.getColor(R.styleable.RectColorView_rect_color, color);
            a.recycle();
        }
        borderPaint.setStyle(Paint.Style.STROKE);
        // The border is 3 dp converted to pixels: at density 2 it is 6 px.
        borderPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.DKGRAY);
        // Clickable so the view takes touch events and reports clicks.
        setClickable(true);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by the full stroke width so the border, drawn centred on the rect edge, stays
        // inside the view; the fill uses the same rect, so the tile keeps its size when selected.
        // At density 2 on a 100 px view the rect is 6..94 with an 8 px corner radius.
        float inset = borderPaint.getStrokeWidth();
        float radius = 4 * getResources().getDisplayMetrics().density;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        fillPaint.setColor(color);
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
        if (isSelected()) {
            canvas.drawRoundRect(rect, radius, radius, borderPaint);
        }
    }
}
