/*
 * Writes the collected handwriting of each SPHandwritingInfo into its page as a stamp annotation.
 * saveHandwriting walks the list and calls saveStrokes for each entry. saveStrokes pads the dirty
 * rectangle, converts it to user space, optionally rebases stroke points onto the padded corner,
 * and serializes every stroke into PDF content-stream operators. That stream becomes the
 * annotation's vector data or its appearance, after which the page is freed and refreshed.
 * saveHandwriting sets the pageIndex and relativeVector fields for each info, and saveStrokes
 * reads them.
 */
package com.almetix.iapppdf.handwritingutil;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.sydanor.pdf.core.SPAnnotSubtype;
import com.sydanor.pdf.core.SPAnnotation;
import com.sydanor.pdf.core.SPPage;
import com.sydanor.pdf.handwriting.SPStrokeTimedPoint;
import com.sydanor.pdf.handwriting.SPTimedPoint;
import com.sydanor.pdf.viewer.SPView;
import com.almetix.iapppdf.util.SPStringConstant;
import com.almetix.iapppdf.util.ToastUtils;

import java.io.FileOutputStream;
import java.util.LinkedList;

public class SPHandwritingUtils {
	
	public static final String LOG_TAG = "SPHandwritingUtils";
	
	private LinkedList<SPHandwritingInfo> handwritingInfos;
	
	private SPView view;
	/**
	 * Stays -1 until saveHandwriting reaches an info, and is returned unchanged when the list is
	 * empty.
	 */
	private int pageIndex = -1;
	
	private boolean relativeVector = true;
	
	private boolean blendMode;
	
	public SPHandwritingUtils(SPView view, LinkedList<SPHandwritingInfo> handwritingInfos, boolean blendMode) {
		this.view = view;
		this.handwritingInfos = handwritingInfos;
		this.blendMode = blendMode;
	}
	
	private void saveStrokes(int pageIndex, final LinkedList<SPStrokeTimedPoint> strokes, RectF dirtyRect, float maxPenWidth, 
			int color, String userName, String uniqueName, String annotInfo, boolean relativeCoordinate) {
		
		StringBuilder buffer = new StringBuilder();
		
		PointF leftBottom = new PointF(dirtyRect.left, dirtyRect.bottom);
		PointF rightTop = new PointF(dirtyRect.right, dirtyRect.top);
		
		// Padding is twice the largest pen width. Example: left 100, right 200, top 50 and bottom
		// 150 with a max width of 3 pad by 6, giving corners (94, 156) and (206, 44).
		maxPenWidth *= 2;
		
		PointF rLeftBottomResize = new PointF(dirtyRect.left - maxPenWidth, dirtyRect.bottom + maxPenWidth);
		PointF rRightTopResize = new PointF(dirtyRect.right + maxPenWidth, dirtyRect.top - maxPenWidth);
		
		// Relative mode converts through the view. Absolute mode loads the page and goes from
		// device to page to user space, scaled by the page view aspect ratio; if page.load()
		// fails, the corners stay in view coordinates.
		if (relativeCoordinate) {
			view.coordinateViewToUser(pageIndex, rLeftBottomResize);
			view.coordinateViewToUser(pageIndex, rRightTopResize);
			
			view.coordinateViewToUser(pageIndex, leftBottom);
			view.coordinateViewToUser(pageIndex, rightTop);
			
		} else {
			
			float[] point = new float[2];
			
			// this.pageIndex equals the pageIndex argument here, because saveHandwriting sets the
			// field before the call.
			SPPage page = view.getDocument().getPages().getPage(this.pageIndex);
			
			float userUnit = view.getPageViewAspectRatio(this.pageIndex) * 1.0f;
			
			if (page.load()) {
				point[0] = rLeftBottomResize.x;
				point[1] = rLeftBottomResize.y;
	
				page.transformDevToPage(userUnit, 0L, point);
				page.transformPointPageToUser(point);
				rLeftBottomResize.set(point[0], point[1]);
	
				point[0] = rRightTopResize.x;
				point[1] = rRightTopResize.y;
	
				page.transformDevToPage(userUnit, 0L, point);
				page.transformPointPageToUser(point);
				rRightTopResize.set(point[0], point[1]);
				
				point[0] = leftBottom.x;
				point[1] = leftBottom.y;
				
				page.transformDevToPage(userUnit, 0L, point);
				page.transformPointPageToUser(point);
				leftBottom.set(point[0], point[1]);
				
				point[0] = rightTop.x;
				point[1] = rightTop.y;
				
				page.transformDevToPage(userUnit, 0L, point);
				page.transformPointPageToUser(point);
				rightTop.set(point[0], point[1]);
			}
		}
		
		// Conversion can flip an axis, so each pair is swapped to make the first corner the
		// minimum and the second the maximum.
		if(rLeftBottomResize.x > rRightTopResize.x) {
			float x = rLeftBottomResize.x;
			rLeftBottomResize.x = rRightTopResize.x;
			rRightTopResize.x = x;
		}
		
		if(rLeftBottomResize.y > rRightTopResize.y) {
			float y = rLeftBottomResize.y;
			rLeftBottomResize.y = rRightTopResize.y;
			rRightTopResize.y = y;
		}
		
		if(leftBottom.x > rightTop.x) {
			float x = leftBottom.x;
			leftBottom.x = rightTop.x;
			rightTop.x = x;
		}
		
		if(leftBottom.y > rightTop.y) {
			float y = leftBottom.y;
			leftBottom.y = rightTop.y;
			rightTop.y = y;
		}
		
		// Rebases cvtX and cvtY onto the padded lower-left corner and keeps the raw x and y.
		// Points change in place, so saving the same list twice would subtract the corner twice.
		if(relativeVector) {
			for(SPStrokeTimedPoint stroke : strokes) {
				for(SPTimedPoint stp : stroke.getTimedPoints()) {
					float x = stp.x;
					float y = stp.y;
					float cvtX = stp.cvtX;
					float cvtY = stp.cvtY;
					
					float newX = cvtX - rLeftBottomResize.x;
					float newY = cvtY - rLeftBottomResize.y;
					
					stp.update(x, y, stp.p, newX, newY, stp.action, stp.tool);
				}
			}
		}
		
		Log.d(LOG_TAG, "Save------1");
		
		// q saves the graphics state, so the colour and line settings stay inside this stream.
		buffer.append("q\n");
		
		boolean isFirst = true;
		
		try {
			
			String oldSp = "";
			
			for(SPStrokeTimedPoint stroke : strokes) {
				
				int strokeColor = stroke.getStrokeColor();
				
				float red = Color.red(strokeColor) / 255.0f;
				float green = Color.green(strokeColor) / 255.0f;
				float blue = Color.blue(strokeColor) / 255.0f;
				
				// Each stroke is wrapped in a marked-content section tagged Handwriting. It sets
				// stroke and fill colour from the stroke's RGB scaled to 0..1 with two decimals,
				// plus round joins and caps.
				buffer.append("/Handwriting BMC\n");
				buffer.append(SPTimedPoint.fastFormat(red, 2));
				buffer.append(" ");
				buffer.append(SPTimedPoint.fastFormat(green, 2));
				buffer.append(" ");
				buffer.append(SPTimedPoint.fastFormat(blue, 2));
				buffer.append(" RG\n");
				
				buffer.append(SPTimedPoint.fastFormat(red, 2));
				buffer.append(" ");
				buffer.append(SPTimedPoint.fastFormat(green, 2));
				buffer.append(" ");
				buffer.append(SPTimedPoint.fastFormat(blue, 2));
				buffer.append(" rg\n");

				buffer.append(" 1 j 1 J\n");
				
				for (SPTimedPoint point : stroke.getTimedPoints()) {
					
					// Action 0 starts a new path. The first point of each stroke has no earlier
					// path to end.
					if (point.action == 0) {
						
						// close the previous path unless this is the first point of the stroke
						if(!isFirst) {
							buffer.append("S f\n");
						}
						
						// oldSp remembers the width operand in force, so later points can tell
						// whether the width changed.
						oldSp = point.sp;
						buffer.append(point.sp);
						buffer.append(" w\n");

						buffer.append(point.scoor);
						buffer.append(" m\n");

					} else if (oldSp.compareTo(point.sp) != 0) {

						// A width change ends the path at this point and restarts from the same
						// point with the new width, so the sections join without a gap.
						buffer.append(point.scoor);
						buffer.append(" l\n");

						buffer.append("S f\n");

						oldSp = point.sp;
						buffer.append(point.sp);
						buffer.append(" w\n");

						buffer.append(point.scoor);
						buffer.append(" m\n");
					} else {
						buffer.append(point.scoor);
						buffer.append(" l\n");
					}
					
					isFirst = false;
				}
				
				// Ends the stroke's last path and resets isFirst, so the next stroke does not
				// begin by ending a path.
				if(!isFirst) {
					buffer.append("S f\n");
					isFirst = true;
				}
				
				buffer.append("EMC\n");
			}
		} catch(OutOfMemoryError e) {
			// If memory runs out while building, the user is told and no annotation is added.
			ToastUtils.showToast(view.getContext(), SPStringConstant.OUT_OF_MEMORY);
			return;
		}
		
		// Restores the state saved by q.
		buffer.append("Q");
		
		Log.d(LOG_TAG, "Save------2");
		
		SPPage page = view.getDocument().getPages().getPage(pageIndex);
		
		if(page != null) {
		
			SPAnnotation annot = page.addAnnotation(SPAnnotSubtype.SP_ANNOT_STAMP);
			
			if(blendMode) {
				annot.setBlendMode("Multiply");
			}
			
			annot.setTitle(userName);
			annot.setUniqueName(uniqueName);
			annot.setAnnotInfo(annotInfo);
			annot.setAnnotID(null);
			
			if (view.getAnnotLock())
				annot.setLock(true);
			
			// Relative data sets the annotation rectangle to the padded corners and passes the
			// stream as vector data. Otherwise the stream bytes, in the platform default charset,
			// become the appearance at absolute coordinates.
			if(relativeVector) {

				Log.i(LOG_TAG, "====handwriteUtil saveVectorData call.");

				float[] rect = new float[] { rLeftBottomResize.x, rLeftBottomResize.y, rRightTopResize.x, rRightTopResize.y };
				annot.setRect(rect);
				annot.setVertorData(rLeftBottomResize.x, rLeftBottomResize.y, rRightTopResize.x, rRightTopResize.y, buffer.toString());
			}
			else
				annot.setFormApByAbsoluteCoordinate(rLeftBottomResize.x, rLeftBottomResize.y, rRightTopResize.x, rRightTopResize.y, buffer.toString().getBytes());

			// The refresh below uses the field pageIndex, which matches the argument.
			page.free();
			
			// refresh the current page
			view.getDocument().refreshPage(this.pageIndex, false);
		}
		
		Log.d(LOG_TAG, "Save------3");
	}
	
	/**
	 * Saves each info in order and returns the page index of the last one saved. An info with no
	 * strokes stops the loop and returns -1, so earlier infos are already saved and later ones are
	 * not.
	 */
	public int saveHandwriting() {
	
		if(handwritingInfos.size() == 0) {
			return pageIndex;
		}
		
		for(SPHandwritingInfo hwInfo : handwritingInfos) {
			this.pageIndex = hwInfo.getPageIndex();
			
			LinkedList<SPStrokeTimedPoint> strokes = hwInfo.getStrokes();
			
			if(strokes.size() == 0) {
				return -1;
			}
			
			this.relativeVector = hwInfo.isSaveRelativeVector();
			RectF dirtyRect = hwInfo.getDirtyRect();
			saveStrokes(this.pageIndex, strokes, dirtyRect, hwInfo.getMaxPenWidth(), hwInfo.getPenColor(), hwInfo.getUserName(), 
				hwInfo.getUniqueName(), hwInfo.getAnnotInfo(), hwInfo.isRelativeCoordinate());
		}
		
		return pageIndex;
	}
	
	/**
	 * Writes the string as UTF-8, replacing any file already at filePath; any exception is printed
	 * and otherwise ignored.
	 */
	private void writeStringToFile(String fileString, String filePath) {
		FileOutputStream fout;
		try {
			fout = new FileOutputStream(filePath);
			byte[] bytes = fileString.getBytes("UTF-8");
			fout.write(bytes);
			fout.flush();
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
