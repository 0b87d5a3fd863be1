/*
 * Converts a point from view coordinates to page coordinates. On first use it builds two affine
 * matrices, one for the crop box of the page with y flipped and the page rotation undone, and one
 * for the view bounds scaled by the aspect ratio. It inverts both and then caches them. Later
 * calls reuse the cached matrices, whatever page they name, until setInitTransformState(false)
 * forces a rebuild.
 */
package com.sydanor.pdf.viewer;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.sydanor.pdf.core.SPBoxEnum;
import com.sydanor.pdf.core.SPDocument;
import com.sydanor.pdf.core.SPRect;

public class CvtPointUtil {
    private boolean initTransformed = false;
    private float aspectRatio;
    
    private SPPageView pageView;
    private RectF pageBounds;
    
    private Matrix pageMatrix;
    private Matrix viewMatrix;
    
    private SPDocument document;
    
    private float matrixValues[] = new float[9];
    
    public CvtPointUtil(SPDocument document){
    	this.document = document;
    }
    
    /**
     * When no pageView is set, pageBounds and aspectRatio must already come from their setters,
     * because pageBounds.width() is read below.
     */
    private void initTransform(PointF calPoint,int page){
    	SPRect rect = document.getPageBounds(page, SPBoxEnum.CROP); //get page bounds info
        int rotation = (int) document.getPageRotate(page);
        RectF pageBound = new RectF(rect.llx,rect.lly,rect.urx,rect.ury);
        // The page is rotated by the negative of its rotation and y is scaled by -1, which turns
        // the upward y of the PDF box into a y that grows downward.
        pageMatrix = buildMatrix(pageBound,1.0f,-1.0f,-rotation);
        
        float pageAspectRatio = aspectRatio;
        if(pageView != null) {
        	pageBounds = pageView.get1fBounds();
        	pageAspectRatio = pageView.getAspectRatio();
        }
        
        pageBound.set(0, 0, pageBounds.width(), pageBounds.height());
        viewMatrix = buildMatrix(pageBound, pageAspectRatio, pageAspectRatio, 0);
        
        // The matrices are inverted in place, so they map view to page rather than page to view.
        pageMatrix.invert(pageMatrix); 
        viewMatrix.invert(viewMatrix);
        initTransformed = true;
    }
    
    private void mapFromPage(PointF calPoint){
    	applyMatrix(pageMatrix,calPoint,calPoint.x,calPoint.y);
    }
    
    private void mapFromView(PointF calPoint){
    	applyMatrix(viewMatrix,calPoint,calPoint.x,calPoint.y);
    }
    
    private void applyMatrix(Matrix matrix,PointF targetPoint,float x,float y){
    	// Only the affine entries are applied and the perspective row is ignored, which holds for
    	// the rotate, scale and translate matrices built here.
    	matrix.getValues(matrixValues);
    	targetPoint.x = matrixValues[0] * x + matrixValues[1] *y +matrixValues[2];
        targetPoint.y = matrixValues[3] * x + matrixValues[4] *y +matrixValues[5];
    	
    }

    /**
     * The page argument only matters on the call that builds the transform.
     */
    public void cvtPoint(PointF calPoint,int page){
    	if(!initTransformed) {
 		 initTransform(calPoint, page);
 	    }
 	    
 	    if(initTransformed) {
 	    	// View inverse first, then page inverse: screen pixels become unzoomed page-space
 	    	// offsets, which then become PDF box coordinates.
 	    	mapFromView(calPoint);
 	    	mapFromPage(calPoint);
 	    }
    }

    public void setAspectRatio(float aspectRatio){this.aspectRatio = aspectRatio;}
    public void setInitTransformState(boolean value){this.initTransformed = value;}
    public void setPageBounds(RectF pageBounds){this.pageBounds = pageBounds;}
    public void setPageView(SPPageView pageView){this.pageView = pageView;}
    
    
    /**
     * Rotates, then scales, then translates so that the mapped rect's top-left corner sits at the
     * origin. mapRect overwrites the caller's rect with the mapped bounds. Example: rect
     * (0,0,600,800) with zoom 1, direction -1 and rotation 0 maps to (0,-800,600,0), then a shift
     * by (0,800) sends page point (0,0) to (0,800).
     */
    public Matrix buildMatrix(RectF rect, float zoom, float direction, int rotation) {
		Matrix mat = new Matrix();
		Matrix tmp = new Matrix();

		mat.postRotate(rotation); //rotate to page

		tmp.postScale(zoom, direction);
		mat.postConcat(tmp);
		tmp.reset();

		mat.mapRect(rect);
		tmp.postTranslate(-rect.left, -rect.top);

		mat.postConcat(tmp);
		tmp.reset();

		tmp.postScale(1, 1);
		mat.postConcat(tmp);

		return mat;
	}
    
}
