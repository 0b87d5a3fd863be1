/*
 * Lets a stylus draw one straight line at a time and hands its two end points to a listener.
 * onTouchEvent records the start on ACTION_DOWN, moves the end and repaints on ACTION_MOVE, and on
 * ACTION_UP stops the preview and calls OnSaveLineListener. onDraw paints the segment only while a
 * stroke is in progress, with a paint built from the constructor's colour and width.
 */
package com.almetix.iapppdf.ui.viewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 * 画直线
 */
public class LineView extends View {

    private OnSaveLineListener saveListener;

    private Paint paint;

    //线的起始点、终点坐标
    private PointF startPoint;
    private PointF endPoint;

    //线的颜色和粗细
    private int lineColor;
    private float lineWidth;

    //是否正在画线
    private boolean drawing;

    private Context context;


    public LineView(Context context,float lineWidth, int lineColor) {
        super(context);
        this.lineColor = lineColor;
        this.lineWidth = lineWidth;
        initPaint();
    }

    private void initPaint(){
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineWidth);
    }


    @Override
    public void onDraw(Canvas canvas) {
        //画线
        if(drawing){
            // Only the in-progress segment is drawn; after ACTION_UP the view shows nothing.
            canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paint);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //是否为手写笔
        boolean isStylus = (event.getToolType(event.getActionIndex())
                == MotionEvent.TOOL_TYPE_STYLUS);
        // Only the pointer that caused this action is checked; fingers and other tools fall
        // through to View's default handling.
        if(isStylus){
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    // Start and end both begin at the touch point, so the segment starts at zero
                    // length; nothing repaints until the first ACTION_MOVE.
                    drawing = true;
                    if(startPoint == null){
                        startPoint = new PointF(event.getX(),event.getY());
                    }else{
                        startPoint.set(event.getX(),event.getY());
                    }
                    if(endPoint == null){
                        endPoint = new PointF(event.getX(),event.getY());
                    }else{
                        endPoint.set(event.getX(),event.getY());
                    }
                    break;


                case MotionEvent.ACTION_MOVE:
                    if(endPoint == null){
                        endPoint = new PointF(event.getX(),event.getY());
                    }else{
                        endPoint.set(event.getX(),event.getY());
                    }
                    invalidate();
                    break;

                case MotionEvent.ACTION_UP:
                    // Clearing drawing before invalidate makes this repaint erase the preview.
                    drawing = false;
                    if(endPoint == null){
                        endPoint = new PointF(event.getX(),event.getY());
                    }else{
                        endPoint.set(event.getX(),event.getY());
                    }
                    invalidate();

                    //保存直线时回调
                    if(saveListener != null){
                        // The listener receives the view's own PointF objects, which the next
                        // stroke overwrites in place, so a listener that keeps them must copy
                        // them.
                        saveListener.onSave(startPoint, endPoint);
                    }
                    break;
            }
        }else {
            return super.onTouchEvent(event);
        }
        // Stylus events are consumed so the rest of the gesture keeps arriving here.
        return true;
    }

    /**
     * Both setters change the paint only; the new value shows at the next draw, since no repaint
     * is requested.
     */
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        paint.setColor(lineColor);
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        paint.setStrokeWidth(lineWidth);
    }

    public void setOnSaveLineListener(OnSaveLineListener onSaveLineListener){
        saveListener = onSaveLineListener;
    }

    //保存直线时回调
    public interface OnSaveLineListener{
        void onSave(PointF startPoint,PointF endPoint);
    }



}
