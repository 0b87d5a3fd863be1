package com.zalmevel.app.widget.roundimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image clipped to rounded corners: a circle by default (avatars), or corners of the radius
 * set with {@link #setCornerRadius(int)} in pixels. With {@link #setShouldDrawBackGround(boolean)}
 * the clipped shape is first filled with {@link #setDrawBackColor(int)} (icons on a coloured disc).
 */
public class RoundedImageView extends AppCompatImageView {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int cornerRadius = -1;
    private boolean shouldDrawBackGround;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    public void setDrawBackColor(int color) {
        backPaint.setColor(color);
        invalidate();
    }

    public void setShouldDrawBackGround(boolean shouldDrawBackGround) {
        this.shouldDrawBackGround = shouldDrawBackGround;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        if (cornerRadius < 0) {
            clipPath.addOval(bounds, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(clipPath);
        if (shouldDrawBackGround) canvas.drawPath(clipPath, backPaint);
        super.onDraw(canvas);
        canvas.restore();
    }
}
