/*
 * Turns a sequence of timed touch points into smoothed handwriting strokes in page coordinates.
 * addPoint is the entry point: ACTION_DOWN starts a new stroke, and each point goes into a
 * four-slot ring buffer. Once three points are held, the middle segment is fitted with a cubic
 * Bezier whose control points come from calculateCurveControlPoints. addCurvePoints samples that
 * curve about once per unit of length while interpolating the pen width, and each sample passes
 * through convertPoint, which builds and caches the inverse zoom and page matrices on first use.
 * ACTION_UP appends the finished stroke to strokes, and dirtyRect grows over every raw input
 * point, in input coordinates.
 */
package com.almetix.iapppdf.handwritingutil;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.sydanor.pdf.core.SPBoxEnum;
import com.sydanor.pdf.core.SPRect;
import com.sydanor.pdf.handwriting.SPBezier;
import com.sydanor.pdf.handwriting.SPControlTimedPoints;
import com.sydanor.pdf.handwriting.SPStrokeTimedPoint;
import com.sydanor.pdf.handwriting.SPTimedPoint;
import com.sydanor.pdf.viewer.SPView;

import java.util.LinkedList;

public class SPHandwritingInfo {
	
	private static final String TAG = "SPHandwritingInfo";

	private SPView view;
	private int pageIndex;
	
	private Matrix pageMatrix;// page matrix
	private Matrix zoomMatrix;// page view matrix
	private RectF pageViewBounds;// page view bounds
	
	private boolean saveRelativeVector = true;
	private boolean relativeCoordinate;// Whether to use relative coordinates
	
	private float offsetX;
	private float offsetY;
	
	private String userName;// user name
	private String uniqueName;// unique name
	private String annotInfo;
	
	private float maxPenWidth;
	private RectF dirtyRect;
	
	private int penColor;

	// Pen width
	private float penWidth;

	private float lastPenWidth;
	
	private float sizeScale;
	/**
	 * Tool 2 selects pressure-scaled widths in addPoint; any other value draws every segment at
	 * penWidth.
	 */
	private int tool = 2;
	private int pointCount = 0;
	/**
	 * Ring buffer indexed by pointCount % 4; pointCount keeps growing through the stroke, so the
	 * modulo keeps addressing the latest four points.
	 */
	private SPTimedPoint[] pointBuffer = new SPTimedPoint[4];
	private SPBezier bezier = new SPBezier(null, null, null, null);
	private PointF tempPoint = new PointF();
	
	/**
	 * Scratch points overwritten by each calculateCurveControlPoints call; their values hold only
	 * until the next call.
	 */
	private SPTimedPoint midPoint1 = new SPTimedPoint(0, 0, 0, 0, 0);
	private SPTimedPoint midPoint2 = new SPTimedPoint(0, 0, 0, 0, 0);
	private SPTimedPoint interpolatedPoint = new SPTimedPoint(0, 0, 0, 0, 0);
	
	private SPTimedPoint firstPoint = new SPTimedPoint(0, 0, 0, 0, 0);
	private SPTimedPoint secondPoint = new SPTimedPoint(0, 0, 0, 0, 0);
	/**
	 * Two separate holders, so the c2 from the first fit and the c1 from the second fit both
	 * survive until bezier.update reads them.
	 */
	private SPControlTimedPoints firstControlPoints = new SPControlTimedPoints(firstPoint, secondPoint);
	
	private SPTimedPoint thirdPoint = new SPTimedPoint(0, 0, 0, 0, 0);
	private SPTimedPoint fourthPoint = new SPTimedPoint(0, 0, 0, 0, 0);
	private SPControlTimedPoints secondControlPoints = new SPControlTimedPoints(thirdPoint, fourthPoint);
	
	/**
	 * Never reset, so only the very first point seeds dirtyRect and later strokes extend the same
	 * rectangle.
	 */
	private boolean isFirstPoint = true;
	private LinkedList<SPStrokeTimedPoint> strokes = new LinkedList<SPStrokeTimedPoint>();
	private SPStrokeTimedPoint currentStroke;
	
	/**
	 * Set once by initMatrices; after that, scroll, zoom and page bounds are not read again, so
	 * later view changes do not alter the conversion.
	 */
	private boolean initialized = false;
	
	/**
	 * Scratch array for mapPoint, reused to avoid an allocation per sample.
	 */
	private float[] matrixValues = new float[9];
	
	/**
	 * widthScale and aspectScale are computed on the first pressure-width segment and then kept
	 * for the life of the object.
	 */
	private boolean sizeScaleInitialized = false;
	
	private float widthScale = 1.0f;
	private float aspectScale = 1.0f;
	
	public SPHandwritingInfo(SPView view, int pageIndex, boolean relative, String userName, String uniqueName, String annotInfo, boolean saveRelativeVector) {
		this.view = view;
		this.pageIndex = pageIndex;
		this.dirtyRect = new RectF();
		this.userName = userName;
		this.uniqueName = uniqueName;
		this.annotInfo = annotInfo;
		this.relativeCoordinate = relative;
		this.saveRelativeVector = saveRelativeVector;
	}
	
	/**
	 * Samples the curve at t = i / floor(length) for i from 0 to floor(length) - 1, so t never
	 * reaches 1 and the end point is left for the next segment to start from. Example: length 3.7
	 * gives samples at t = 0, 1/3 and 2/3, with widths startWidth, startWidth + delta/3 and
	 * startWidth + 2·delta/3. Each sample keeps both the raw x, y and the converted page
	 * coordinates.
	 */
	private void addCurvePoints(SPBezier bezier, float startWidth, float endWidth, int action) {
		float widthDelta = endWidth - startWidth;

		float drawSteps = (float) Math.floor(bezier.length());
		
		// An empty stroke first gets the curve start with action 0, which the saver treats as the
		// start of a new path; its width is endWidth, not startWidth.
		if(currentStroke.getTimedPoints().size() <= 0) {
			tempPoint.set(bezier.startPoint.x, bezier.startPoint.y);
			convertPoint(tempPoint);
			currentStroke.add(new SPTimedPoint(bezier.startPoint.x, bezier.startPoint.y, endWidth, tempPoint.x, tempPoint.y, 0, tool));
		}
		
		// A curve shorter than one unit gives zero steps, so the loop adds nothing and only the
		// end point is recorded, with action 2.
		if(Float.compare(drawSteps, 0.0F) == 0) {
			tempPoint.set(bezier.endPoint.x, bezier.endPoint.y);
			convertPoint(tempPoint);
			currentStroke.add(new SPTimedPoint(bezier.endPoint.x, bezier.endPoint.y, endWidth, tempPoint.x, tempPoint.y, 2, tool));
		}
		
		float t, x, y;
		for (int i=0; i < drawSteps; i += 1) {
			t = ((float) i) / drawSteps;
			
			x = (float) bezier.point(t, bezier.startPoint.x, bezier.control1.x, 
					bezier.control2.x, bezier.endPoint.x);
			y = (float) bezier.point(t, bezier.startPoint.y, bezier.control1.y, 
					bezier.control2.y, bezier.endPoint.y);
			
			tempPoint.set(x, y);
			convertPoint(tempPoint);
			
			// When drawSteps is 1, the only sample is i == 0, so it takes the start point's action
			// and the end branch is not reached.
			if(i == 0) { // start point of the curve
				currentStroke.add(new SPTimedPoint(x, y, startWidth + t * widthDelta, tempPoint.x, tempPoint.y, bezier.startPoint.action, tool));
			} else if(i == drawSteps - 1) { // end point of the curve
				currentStroke.add(new SPTimedPoint(x, y, startWidth + t * widthDelta, tempPoint.x, tempPoint.y, bezier.endPoint.action, tool));
			} else {
				currentStroke.add(new SPTimedPoint(x, y, startWidth + t * widthDelta, tempPoint.x, tempPoint.y, 2, tool));
			}
		}
		
		// A stroke is added to strokes only here, so a stroke whose ACTION_UP arrives before its
		// third point never reaches this method and is not kept.
		if(action == MotionEvent.ACTION_UP) {
			strokes.add(currentStroke);
		}
	}
	
	private void convertPoint(PointF pt) {
		
		if(!initialized) {
			initMatrices(pt);
		}
		
		if(!initialized) {
			return;
		}
		
		transformPoint(pt);
	}
	
	/**
	 * Builds the page matrix from the crop box with y flipped and the page rotation negated.
	 * Builds the zoom matrix from the page view size scaled by the real zoom. Both are then
	 * inverted in place, so transformPoint maps view coordinates back into page space.
	 */
	private void initMatrices(PointF pt) {
		
		SPRect rect = view.getDocument().getPageBounds(pageIndex, SPBoxEnum.CROP);
		
		int rotation = (int) view.getDocument().getPageRotate(pageIndex);
		
		RectF r = new RectF(rect.llx, rect.lly, rect.urx, rect.ury);
		
		pageMatrix = createMatrix(r, 1.0f, -1.0f, -rotation);
		
		pageViewBounds = view.getPageViewBounds(pageIndex);
		
		float ratio = view.getPageRealZoom(pageIndex);
		
		r.set(0, 0, pageViewBounds.width(), pageViewBounds.height());
		
		zoomMatrix = createMatrix(r, ratio, ratio, 0);
		
		// Relative mode stores an additive shift from the scrolled view to the page view's origin.
		// Absolute mode stores the ratio of the page view size to the size from
		// getPageView1fBounds, used as a multiplier; for example, a 1200-wide view over a 600-wide
		// reference gives offsetX 2.
		if (relativeCoordinate) {
			offsetX = view.getScrollX() - pageViewBounds.left;
			offsetY = view.getScrollY() - pageViewBounds.top;
		} else {
			offsetX = pageViewBounds.width() / view.getPageView1fBounds(pageIndex).width();
			offsetY = pageViewBounds.height() / view.getPageView1fBounds(pageIndex).height();
		}
		
		// createMatrix maps page to view, so the inversion is what lets points be carried back
		// from view to page.
		pageMatrix.invert(pageMatrix);
		zoomMatrix.invert(zoomMatrix);
		
		initialized = true;
	}
	
	private void applyZoomMatrix(PointF pt) {
		mapPoint(zoomMatrix, pt, pt.x, pt.y);
	}
	
	private void applyPageMatrix(PointF pt) {
		mapPoint(pageMatrix, pt, pt.x, pt.y);
	}
	
	/**
	 * Each stroke must begin with ACTION_DOWN, because that call creates currentStroke, which
	 * addCurvePoints dereferences from the third point on.
	 */
	public void addPoint(SPTimedPoint newPoint, int action) {
		
		if(action == MotionEvent.ACTION_DOWN) {
			this.pointCount = 0;
			this.currentStroke = new SPStrokeTimedPoint();
			this.currentStroke.setStrokeColor(getPenColor());
		}
		
		if (this.isFirstPoint) {
			this.dirtyRect.left = this.dirtyRect.right = newPoint.x;
			this.dirtyRect.top = this.dirtyRect.bottom = newPoint.y;
			this.isFirstPoint = false;
		} else {
			expandDirtyRect(newPoint.x, newPoint.y);
		}

		
		// The first point is stored twice so the first fit has a preceding point; pointCount jumps
		// to 2, and the next point fills slot 2 without drawing.
		if (this.pointCount == 0) {
			this.pointBuffer[0] = newPoint;
			this.pointBuffer[1] = newPoint;
			this.pointCount += 2;
		} else {
			
			this.pointBuffer[this.pointCount % 4] = newPoint;
			
			// With pointCount n, the curve runs from slot n-2 to slot n-1, shaped by the
			// neighbours on each side. Example: n = 5 writes slot 1, fits slots 2,3,0 and 3,0,1,
			// and draws from slot 3 to slot 0, so drawing lags one point behind input.
			if (this.pointCount >= 3) {
				SPTimedPoint c1 = calculateCurveControlPoints(this.firstControlPoints, 
						this.pointBuffer[(this.pointCount - 3) % 4], this.pointBuffer[(this.pointCount - 2) % 4], this.pointBuffer[(this.pointCount - 1) % 4]).c2;
				
				SPTimedPoint c2 = calculateCurveControlPoints(this.secondControlPoints, 
						this.pointBuffer[(this.pointCount - 2) % 4], this.pointBuffer[(this.pointCount - 1) % 4], this.pointBuffer[this.pointCount % 4]).c1;
				
				this.bezier.update(this.pointBuffer[(this.pointCount - 2) % 4], c1, c2, this.pointBuffer[(this.pointCount - 1) % 4]);

				float value = 0;
				
				if(tool == 2) {
					if(!sizeScaleInitialized) {
						// Example: a 1190-wide view with a page aspect ratio of 1 gives widthScale
						// 2.
						widthScale = view.getWidth() / 595.0f / view.getPageViewAspectRatio(pageIndex);
						
						float w = view.getWidth();
						float h = view.getHeight();
						
						// A landscape view with sizeScale at most 1 scales widths by height/width.
						// A portrait view with sizeScale below 1 uses sizeScale. Otherwise
						// aspectScale stays 1.
						if(w > h && sizeScale <= 1.0f) {
							aspectScale = h / w;
						} else if(h > w && sizeScale < 1.0f) {
							aspectScale = sizeScale;
						}
						
						sizeScaleInitialized = true;
					}
					
					// Width follows the pressure at the segment's end point. Example: p 0.5,
					// penWidth 10 and both scales 1 give 0.5 × 10 × 0.8 = 4.
					value = this.bezier.endPoint.p * penWidth * 0.8f * widthScale * aspectScale;
					
				} else {
					value = penWidth;
				}
				
				// lastPenWidth carries the previous segment's end width, so the width ramps
				// continuously across segments.
				this.addCurvePoints(this.bezier, lastPenWidth, value, action);
				lastPenWidth = value;
			}
			
			this.pointCount++;
		}
	}
	
	/**
	 * Takes the midpoints of s1-s2 and s2-s3 and finds the point between them that splits that
	 * line in the ratio len1 : len2. Both midpoints are then shifted by the offset that moves this
	 * point onto s2, and pressure and timestamp are blended the same way. The results are written
	 * into ctps and returned, so callers read c1 or c2 from the holder they passed in.
	 */
	public SPControlTimedPoints calculateCurveControlPoints(SPControlTimedPoints ctps, SPTimedPoint s1, SPTimedPoint s2, SPTimedPoint s3) {
		
		float dx1 = s1.x - s2.x;
		float dy1 = s1.y - s2.y;
		
		float dx2 = s2.x - s3.x;
		float dy2 = s2.y - s3.y;
		
		midPoint1.update(
				(s1.x + s2.x) / 2.0f,
				(s1.y + s2.y) / 2.0f,
				(s1.p + s2.p) / 2.0f,
				(s1.timestamp + s2.timestamp) / 2,
				2, 
				tool);
		
		midPoint2.update(
				(s2.x + s3.x) / 2.0f, 
				(s2.y + s3.y) / 2.0f,
				(s2.p + s3.p) / 2.0f,
				(s2.timestamp + s3.timestamp) / 2,
				2, 
				tool);
		
		float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
		float len2 = (float) Math.sqrt(dx2 * dx2 + dy2 * dy2);
		
		// When s1 equals s2, len1 is 0 and the ratio is 1, so the split point is midPoint1, which
		// is s2 itself, and the offset is 0. When all three points coincide, len1 + len2 is 0 and
		// the ratio is NaN.
		float midx = (midPoint1.x - midPoint2.x) * (len2 / (len1 + len2)) + midPoint2.x;
		float midy = (midPoint1.y - midPoint2.y) * (len2 / (len1 + len2)) + midPoint2.y;
		float midp = (midPoint1.p - midPoint2.p) * (len2 / (len1 + len2)) + midPoint2.p;
		long midTime = (long) ((midPoint1.timestamp - midPoint2.timestamp) * (len2 / (len1 + len2)) + midPoint2.timestamp);
		
		interpolatedPoint.update(
				midx, midy, midp, midTime, 
				2, 
				tool);
		
		float offsetx = s2.x - interpolatedPoint.x;
		float offsety = s2.y - interpolatedPoint.y;
		float offsetp = s2.p - interpolatedPoint.p;
		float offsetTime = s2.timestamp - interpolatedPoint.timestamp;
		
		ctps.c1.update(
				(midPoint1.x + offsetx), 
				(midPoint1.y + offsety), 
				(midPoint1.p + offsetp),
				(long) (midPoint1.timestamp + offsetTime), 
				2, 
				tool);
		
		ctps.c2.update(
				(midPoint2.x + offsetx), 
				(midPoint2.y + offsety), 
				(midPoint2.p + offsetp),
				(long) (midPoint2.timestamp + offsetTime), 
				2, 
				tool);
		
		return ctps;
	}
	
	public String getAnnotInfo() {
		return annotInfo;
	}
	
	public RectF getDirtyRect() {
		return dirtyRect;
	}
	
	public float getMaxPenWidth() {
		return maxPenWidth;
	}
	
	public int getPageIndex() {
		return pageIndex;
	}
	
	public int getPenColor() {
		return this.penColor;
	}
	
	public float getPenWidth() {
		return penWidth;
	}
	
	public LinkedList<SPStrokeTimedPoint> getStrokes() {
		return strokes;
	}
	
	public String getUniqueName() {
		return uniqueName;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public boolean isRelativeCoordinate() {
		return relativeCoordinate;
	}
	
	public boolean isSaveRelativeVector() {
		return saveRelativeVector;
	}
	
	public void setPenColor(int color) {
		this.penColor = color;
	}
	
	public void setPenWidth(float penWidth) {
		// A changed width resets lastPenWidth, so the next segment ramps up from 0; maxPenWidth
		// only grows, and the saver uses it to pad the rectangle.
		if(Math.abs(this.penWidth - penWidth) > 1e-8) {
			this.lastPenWidth = 0;
		}
		
		this.penWidth = penWidth;
		this.maxPenWidth = Math.max(penWidth, maxPenWidth);
	}
	
	public void setSizeScale(float sizeScale) {
		this.sizeScale = sizeScale;
	}
	
	/**
	 * Order matters: the offset applies in view space, the inverse zoom then undoes scaling, and
	 * the inverse page matrix undoes rotation, flip and translation.
	 */
	private void transformPoint(PointF pt) {
		
		if(this.relativeCoordinate) {
			pt.x += offsetX;
			pt.y += offsetY;
		} else {
			pt.x *= offsetX;
			pt.y *= offsetY;
		}
		
		applyZoomMatrix(pt);
		applyPageMatrix(pt);
	}
	
	
	/**
	 * Applies only the affine part of the matrix; xIn and yIn are passed by value, so pointOut may
	 * be the same object as the input point.
	 */
	private void mapPoint(Matrix matrix, PointF pointOut, float xIn, float yIn) {
		matrix.getValues(matrixValues);
		pointOut.x = matrixValues[Matrix.MSCALE_X] * xIn + matrixValues[Matrix.MSKEW_X] * yIn + matrixValues[Matrix.MTRANS_X];
		pointOut.y = matrixValues[Matrix.MSKEW_Y] * xIn + matrixValues[Matrix.MSCALE_Y] * yIn + matrixValues[Matrix.MTRANS_Y];
	}
	
	private void expandDirtyRect(float x, float y) {
		dirtyRect.left = Math.min(dirtyRect.left, x);
		dirtyRect.right = Math.max(dirtyRect.right, x);
		dirtyRect.top = Math.min(dirtyRect.top, y);
		dirtyRect.bottom = Math.max(dirtyRect.bottom, y);
	}
	
	
	/**
	 * Rotates and scales, maps bounds in place through that transform, overwriting the caller's
	 * rectangle, then translates so the mapped top-left lands on the origin. Example: crop box
	 * (0,0,600,800) with no rotation and scale (1,-1) maps to (0,-800,600,0), giving a translation
	 * of (0,800), so page y 800 ends at 0.
	 */
	public Matrix createMatrix(RectF bounds, float hdpi, float vdpi, int rotation) {
		Matrix matrix = new Matrix();
		Matrix temp = new Matrix();
		
		matrix.postRotate(rotation);
		temp.postScale(hdpi, vdpi);
		matrix.postConcat(temp);
		
		matrix.mapRect(bounds);
		
		temp.reset();
		temp.postTranslate(-bounds.left, -bounds.top);
		matrix.postConcat(temp);
		
		temp.reset();
		temp.postScale(1.0f, 1.0f);
		matrix.postConcat(temp);
		
		return matrix;
	}

}
