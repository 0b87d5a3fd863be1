/*
 * Draws an image span centred on the text line, with extra space on its left and right, and shades
 * it when it lies inside the current text selection. Each instance registers with
 * SelectPosDispatcher when constructed; the dispatcher pushes the selected range into
 * selectPosChange, and draw compares that range with the span's own start offset.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.selecttextlibrary.SelectPosDispatcher;
import com.zalmevel.app.selecttextlibrary.TextLayoutUtil;

/**
 * 实现文字居中对齐的ImageSpan
 */
public class CenterAlignImageSpan extends ImageSpan implements SelectPosDispatcher.NofitySelectPop{

    /**
     * label的左右两边的空出点
     */
    private int mMarginLeft = 0;
    private int mMarginRight = 0;

    /**
     * Selection range set by selectPosChange; both start at 0, so nothing is shaded before a range
     * arrives.
     */
    private int mStart ;
    private int mEnd ;
    private Context mContext;

    public CenterAlignImageSpan(Context context, Drawable drawable, int left, int right) {
        super(drawable);
        mContext = context;
        mMarginLeft = left;
        mMarginRight = right;
        SelectPosDispatcher.getDefault().add(this);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        //垂直居中，文字中线减去图片高度的一半
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The text centre is the midpoint of ascent and descent around baseline y: y 100, ascent
        // -40 and descent 10 give 85, so a drawable 30 tall gets a top of 70.
        int transY = (y+y+fm.descent + fm.ascent)/2  - drawable.getBounds().bottom / 2;

        /**
         * 选中的时候，添加背景
         */
        if (mStart <= start && start < mEnd){
            // Shades only when the span's start lies in [mStart, mEnd); the rectangle covers the
            // full line height and the drawable plus both margins.
            paint.setColor(TextLayoutUtil.getColorWithAlpha(0.5f, ImThemeUtils.getPrimaryColor(mContext)));
            //画一个矩形，加上label的左右两边空间
            Rect rect = new Rect();
            rect.left = (int)x;
            rect.top = top;
            rect.bottom = bottom;
            rect.right = (int)( x + drawable.getBounds().width() + mMarginRight +mMarginLeft);
            canvas.drawRect(rect,paint);
        }

        // The image starts after the left margin, inside the width getSize reserves.
        x = x + mMarginLeft;

        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Reports the drawable's size plus both margins so the surrounding text leaves room for
        // them.
        return mMarginLeft + super.getSize(paint, text, start, end, fm) + mMarginRight;
    }

    @Override
    public void selectPosChange(int start, int end) {
        mStart = start;
        mEnd = end;
    }
}
