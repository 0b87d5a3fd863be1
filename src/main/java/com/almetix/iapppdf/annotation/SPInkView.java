/*
 * Collects finger strokes drawn over the page viewer and draws them live in red. On saveInk it
 * turns them into one red ink annotation on the page under the first point. Touch events go
 * through doInkAnnotation: a down starts a new stroke, moves append points, and strokes accumulate
 * until clearInk empties them. Points stay in view coordinates and are converted to page user
 * coordinates only while saving.
 */
package com.almetix.iapppdf.annotation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.sydanor.pdf.core.SPAnnotSubtype;
import com.sydanor.pdf.core.SPAnnotation;
import com.sydanor.pdf.core.SPPage;
import com.sydanor.pdf.viewer.SPView;

import java.util.ArrayList;
import java.util.Iterator;

public class SPInkView extends View
{
	private SPView view;
	private static final float TOUCH_TOLERANCE = 2.0F;
	/**
	 * Each inner list is one stroke in view coordinates; null means nothing has been drawn yet.
	 */
	private ArrayList<ArrayList<PointF>> inkStrokes;
	private float lastX;
	private float lastY;
	private final Paint paint;
	
	public SPInkView(Context context,SPView view) 
	{
		super(context);
		this.view = view;
		this.paint = this.createPaint();
	}
	
	private Paint createPaint()
	{
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(2.0F);
		// Matches the colour (1,0,0) saved on the ink annotation.
		paint.setColor(Color.RED);
		
		return paint;
	}
	
	private void startStroke(float x,float y)
	{
		if (this.inkStrokes == null) 
		{
			this.inkStrokes = new ArrayList<ArrayList<PointF>>();
		}
		
		ArrayList<PointF> stroke = new ArrayList<PointF>();
		stroke.add(new PointF(x, y));
		this.inkStrokes.add(stroke);
		
		this.lastX = x;
		this.lastY = y;
	}
	
	private void addPoint(float x,float y)
	{
		float dx = Math.abs(x - this.lastX);
		float dy = Math.abs(y - this.lastY);
		
		// A move is kept only when it travels at least 2 on either axis from the last kept point:
		// from (10,10), (11,11.5) is dropped and (12,10.5) is kept. Dropped moves leave lastX and
		// lastY unchanged, so small steps add up.
		if ((dx >= 2.0F) || (dy >= 2.0F)) 
		{
			if ((this.inkStrokes != null) && (this.inkStrokes.size() > 0)) 
			{
				ArrayList<PointF> stroke = (ArrayList<PointF>)this.inkStrokes.get(this.inkStrokes.size() - 1);
				stroke.add(new PointF(x, y));
				this.invalidate();
			}
			
			this.lastX = x;
			this.lastY = y;
		}
	}
	
	private void endStroke()
	{
	}
	
	public void clearInk()
	{
		this.inkStrokes = null;
		this.invalidate();
	}
	
	public boolean doInkAnnotation(MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();

		// Masking removes the pointer-index bits, so multi-touch events still match these actions.
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
				this.startStroke(x, y);
				break;
			
			case MotionEvent.ACTION_MOVE:
				
				this.addPoint(x, y);
				
				break ;
			
			case MotionEvent.ACTION_UP:
				this.endStroke();
			// UP falls through into CANCEL's break.
			case MotionEvent.ACTION_CANCEL:
				break ;
				
		}

		return true;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.showInkAnnotation(canvas);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		
		this.performClick();
		
		// Every touch is consumed as ink, so while this view is on top the page underneath
		// receives none.
		return this.doInkAnnotation(event);
	}
	
	@Override
	public boolean performClick() {
		super.performClick();
		return true;
	}
	
	public boolean saveInk()
	{
		if (this.inkStrokes == null) 
		{
			return false;
		}
		
		// Every stroke goes on the page found under the first point of the first stroke.
		PointF firstPoint = (PointF)((ArrayList<?>)this.inkStrokes.get(0)).get(0);
		int pageIndex = this.view.pageIndexFromPoint(firstPoint);
		if (pageIndex < 0) 
		{
			return false;
		}
		
		int inkListCount = this.inkStrokes.size();
        // inkList holds each stroke as flat x,y pairs in user coordinates and inkCount its number
        // of points; a 3-point stroke gives 6 floats and a count of 3.
        float[][] inkList = new float[inkListCount][];
        int[] inkCount = new int[inkListCount];

		for (int i = 0;i < inkListCount;i++)
		{
			ArrayList<PointF> stroke = (ArrayList<PointF>)this.inkStrokes.get(i);

			inkList[i] = new float[stroke.size() * 2];
			inkCount[i] = stroke.size();

			int index = 0;
			for (int j = 0;j<stroke.size(); j++)
			{
				PointF point = stroke.get(j);
				this.view.coordinateViewToUser(pageIndex, point);
				inkList[i][index] = point.x;
				inkList[i][(index + 1)] = point.y;
				index += 2;
			}
		}

		SPPage page = this.view.getDocument().getPages().getPage(pageIndex);
		if (page != null)
		{
			SPAnnotation annotation = page.addAnnotation(SPAnnotSubtype.SP_ANNOT_INK);
			annotation.setColor(new float[]{1.0F,0.0F,0.0F});
			annotation.setBorderWidth(2.0F);
			annotation.setInkList(inkList, inkCount, inkListCount);
			annotation.updateAppearance();
			page.free();
			this.view.getDocument().refreshPage(pageIndex, false);
			this.view.refresh(pageIndex);
			return true;
		}
		return false;
	}
	
	public void showInkAnnotation(Canvas canvas)
	{
		if (this.inkStrokes == null)
		{
			return ;
		}
		//绘制路线
		Path path = new Path();
		// Single-point strokes are drawn at once as filled dots of radius 5; longer strokes share
		// one path drawn in STROKE style at the end.
		this.paint.setStyle(Paint.Style.FILL);
		
		for (ArrayList<PointF> stroke : this.inkStrokes) 
		{
			if (stroke.size() < 2) 
			{
				PointF point = (PointF)stroke.get(0);
				canvas.drawCircle(point.x *1.0F, point.y * 1.0F, 5.0F, this.paint);
			}else
			{
				Iterator<PointF> iterator = stroke.iterator();
				PointF point = (PointF)iterator.next();
				
				float x = point.x * 1.0F;
				float y= point.y * 1.0F;
				
				path.moveTo(x, y);
				
				while (iterator.hasNext()) 
				{
					point = (PointF)iterator.next();
					float x2 = point.x * 1.0F;
					float y2 = point.y * 1.0F;
					// Each segment curves with the previous point as control to the midpoint
					// between it and the next point, and the final lineTo reaches the last point.
					// Points (0,0),(10,0),(20,10) give curves ending at (5,0) and (15,5), then a
					// line to (20,10).
					path.quadTo(x,y, (x2 + x) / 2.0F,(y2 + y) / 2.0F);
					x = x2;
					y = y2;
				}
				
				path.lineTo(x, y);
			}
		}
		this.paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path, this.paint);
	}
}
