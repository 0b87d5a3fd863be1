/*
 * Same view-to-page conversion as CvtPointUtil, but the page bounds are read as a float array from
 * KgOfdDocument and no rotation is applied. Both matrices are built and inverted once, then cached
 * until setInitTransformState(false). The caller supplies the view bounds either through a
 * pageView or through setPageBounds and setAspectRatio before the first cvtPoint call.
 */
package com.sydanor.pdf.viewer;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.almetix.ireader.core.KgOfdDocument;

public class CvtPointUtil2 {
    private boolean initTransformed = false;
    private float aspectRatio;
    
    private SPPageView pageView;
    private RectF pageBounds;
    
    private Matrix pageMatrix;
    private Matrix viewMatrix;
    
    private KgOfdDocument document;
    
    private float matrixValues[] = new float[9];
    
    public CvtPointUtil2(KgOfdDocument document){
    	this.document = document;
    }
    
    private void initTransform(PointF calPoint,int page){
        // The first four array entries are used as left, top, right and bottom.
        float[] bounds=document.getPageBounds(page);
        RectF pageBound = new RectF(bounds[0],bounds[1],bounds[2],bounds[3]);
        // Only y is flipped here; this page matrix has no rotation step.
        pageMatrix = buildMatrix(pageBound,1.0f,-1.0f,0);
        
        float pageAspectRatio = aspectRatio;
        if(pageView != null) {
        	pageBounds = pageView.get1fBounds();
        	pageAspectRatio = pageView.getAspectRatio();
        }
        
        // Reuses the same RectF, which buildMatrix has already overwritten, for the view bounds.
        pageBound.set(0, 0, pageBounds.width(), pageBounds.height());
        viewMatrix = buildMatrix(pageBound, pageAspectRatio, pageAspectRatio, 0);
        
        // The inverses are stored over the built matrices, so they map view to page.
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
    	matrix.getValues(matrixValues);
    	targetPoint.x = matrixValues[0] * x + matrixValues[1] *y +matrixValues[2];
        targetPoint.y = matrixValues[3] * x + matrixValues[4] *y +matrixValues[5];
    	
    }

    /**
     * The transform is cached after the first call, so later page values have no effect until the
     * state is reset.
     */
    public void cvtPoint(PointF calPoint,int page){
    	if(!initTransformed) {
 		 initTransform(calPoint, page);
 	    }
 	    
 	    if(initTransformed) {
 	    	// The order matters: view pixels are mapped to page units before the y flip is undone.
 	    	mapFromView(calPoint);
 	    	mapFromPage(calPoint);
 	    }
    }

    public void setAspectRatio(float aspectRatio){this.aspectRatio = aspectRatio;}
    public void setInitTransformState(boolean value){this.initTransformed = value;}
    public void setPageBounds(RectF pageBounds){this.pageBounds = pageBounds;}
    public void setPageView(SPPageView pageView){this.pageView = pageView;}
    
    
    /**
     * Scales by zoom and direction, then shifts so that the scaled rect starts at the origin; the
     * caller's rect is overwritten with its mapped bounds.
     */
    public Matrix buildMatrix(RectF rect, float zoom, float direction, int rotation) {
		Matrix mat = new Matrix();
		Matrix tmp = new Matrix();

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
