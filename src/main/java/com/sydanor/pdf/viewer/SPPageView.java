/*
 * Draws one document page inside the scrolling SPView: a white background, the content held by
 * node, form-field and unsigned-signature overlays, and search and custom-tag highlights, all in
 * the view's coordinates. setBounds places the page and also derives bounds1f, the same rectangle
 * scaled back to zoom 1. updateVisibility passes visibility on to the node and, when a visible
 * page sees a new zoom, rebuilds the field rectangles on a background task before redrawing. The
 * eraser touch handlers find a stamp annotation under the finger, remove pen strokes near that
 * point or delete the whole annotation, then refresh the page. Overlay data comes from maps in the
 * view keyed by page index, so each page draws only the entries under its own pageIndex.
 */
package com.sydanor.pdf.viewer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.sydanor.pdf.core.SPAnnotSubtype;
import com.sydanor.pdf.core.SPAnnotation;
import com.sydanor.pdf.core.SPPage;
import com.sydanor.pdf.core.SPRect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

public class SPPageView {
    private final static String TAG = "SPPageView";

    public int pageIndex;
    private SPView view;

    /**
     * Paints are built once per page view; drawHighlights recolours the two highlight paints in
     * place, so a colour it sets stays for later frames.
     */
    private final Paint backgroundPaint = createBackgroundPaint();
    private final Paint fieldPaint = createFieldPaint(); //画矩形
    private final Paint paintSearchRect = createSearchPaint(); //画矩形
    private final Paint paintCurrRect = createCurRectPaint();//画当前矩形
    /**
     * Scratch pair of points, [0] top-left and [1] bottom-right, reused by
     * setNeedsRepaintUnsignedRect for each rectangle; the background task in updateVisibility uses
     * its own array.
     */
    private float[][] rectCoords = new float[2][2]; //存储矩形相关坐标，满足不同函数使用
    private final Paint signPaint = createSignPaint(); //画矩形


    /**
     * Page rectangle in view coordinates at the current zoom; draw, isVisible and drawHighlights
     * read it, so setBounds must have run before them.
     */
    public RectF bounds;
    private RectF previousBounds;
    /**
     * Factor that, together with zoom, turns pageActWidth and pageActHeight into view units.
     */
    private float aspectRatio;

    private float pageActWidth; //页面宽度
    private float pageActHeight;//页面高度
    private SPPageViewNode node;
    /**
     * 未签名以及表单域
     */
    private ArrayList<RectF> unsignedRects = new ArrayList<RectF>();
    /**
     * Other form-field rectangles in view coordinates; only replaced on the main thread in
     * onPostExecute of the task in updateVisibility.
     */
    private ArrayList<RectF> fieldRects = new ArrayList<>();

    /**
     * 表单域绘制状态
     */
    public  float lastZoom;

    /**
     * 删除的标注
     */
    private ArrayList<SPDeleteAnnotInfo> deleteAnnotInfos = new ArrayList<SPDeleteAnnotInfo>();


    /**
     * Page rectangle divided by the zoom, set by setBounds and read through get1fBounds.
     */
    private RectF bounds1f;

    public static SPView getView(SPPageView page) {
        return page.view;
    }

    /**
     * Returns the live scratch array, so its values are whatever the last conversion left in it.
     */
    public static float[][]getCoordinates(SPPageView page){
        return page.rectCoords;
    }

    public static ArrayList getFieldRects(SPPageView page){
        return page.fieldRects;
    }

    private Paint createSearchPaint() {
        Paint searchPaint = new Paint();
        // Alpha 100 of 255 keeps the fill translucent so text under a search hit stays readable.
        searchPaint.setARGB(100, 34, 132, 34);
        searchPaint.setStyle(Paint.Style.FILL);
        return searchPaint;
    }

    private Paint createCurRectPaint(){
        Paint searchPaintCur = new Paint();
        // Alpha 110 makes the current match slightly more opaque than the other hits.
        searchPaintCur.setARGB(110, 34, 132, 34);
        searchPaintCur.setStyle(Paint.Style.FILL);
        return searchPaintCur;
    }

    public SPPageView(SPView view, int pageIndex, SPCacheBitmapTool bitmapTool) {
        this.view = view;
        this.pageIndex = pageIndex;
        // The single node renders this page's content; draw, updateVisibility, setBounds and
        // invalidate all delegate to it.
        this.node = new SPPageViewNode(view, new RectF(0, 0, 1, 1), this, 1, null, bitmapTool);
        this.lastZoom = 0;
    }

    //页面背景画笔，白色填充
    private Paint createBackgroundPaint() {
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.FILL);
        return p;
    }

    private Paint createSignPaint() {
        Paint p = new Paint();
        // Stroke style serves both the outline and the label text of unsigned signature fields.
        p.setColor(Color.RED);
        p.setTextSize(10f);
        p.setTypeface(Typeface.DEFAULT_BOLD);
        p.setStyle(Paint.Style.STROKE);
        return p;
    }

    public void draw(Canvas canvas) {
        // draw the background
        canvas.drawRect(bounds, backgroundPaint);
        node.draw(canvas);

        if (view.isHighLightField) {
            //画非签名区域表单域
            if (view.mFieldsRect.containsKey(pageIndex)) {
                for (int i = 0; i < fieldRects.size(); i++) {
                    RectF rect = fieldRects.get(i);
                    canvas.drawRect(rect, fieldPaint);
                }
            }
            //画未签名的矩形
            for (int i = 0; i < unsignedRects.size(); i++) {
                RectF rect = unsignedRects.get(i);
                canvas.drawRect(rect, fieldPaint);
                canvas.drawText("在此处签名", rect.left, rect.bottom, signPaint);
                // Dashes of 5 on and 5 off with phase 1; the effect is set only around the outline
                // and cleared afterwards, since the same paint draws the next label as solid text.
                DashPathEffect effect = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
                signPaint.setPathEffect(effect);//把效果物理添加到画笔上
                canvas.drawRect(rect, signPaint);
                signPaint.setPathEffect(null);//情景转移的时候一定要注意画笔的清理或者设置为null，否则你在画别的东西的时候也会有你所添加的效果。
            }
        }


        // draw highlight
        //每页绘制的时候，都需要计算该页的搜索出来的需要绘制的查询结果
        drawHighlights(canvas, view.mSearchTextRect, view.mCurrRect);
        // Custom-tag rectangles have no current match, so null skips the emphasised rectangle.
        drawHighlights(canvas, view.mOfdCustomtagRect, null);
    }

    /**
     * 签章擦除
     */
    public void eraserTouchDown(float x, float y, MotionEvent e) {
        // Erasing works only on PDF documents.
        if (view.mDocType != SPView.DocType.PDF) {
            return;
        }
        PointF pt = new PointF(e.getX(), e.getY());
        // The hit test uses the event's own coordinates rather than the x and y parameters.
        SPAnnotation annot = view.stampAnnotationOnTouch(pt);
        if (annot != null) {
            // Only stamp annotations are erased; getType returns an int, so it is compared with
            // the enum's ordinal.
            if (annot.getType() == SPAnnotSubtype.SP_ANNOT_STAMP.ordinal()) {
                // With a timeLine set, only annotations passing isTimeAfterTimeLine for their
                // creation date are erased; with an empty one every stamp under the point is
                // eligible.
                if (!TextUtils.isEmpty(view.timeLine)) {
                    if (view.isTimeAfterTimeLine(view.timeLine, annot.getCreationDate())) {
                        deleteAnnotPenPoint(annot, pt);
                    }
                } else {
                    Log.i(TAG, "====eraserAnnotDown call");
                    deleteAnnotPenPoint(annot, pt);
                }
            }

        }
    }

    /**
     * 签章擦除
     */
    public void eraserTouchMove(float x, float y, MotionEvent e, float scale) {
        // Same steps as eraserTouchDown, run on every move event so dragging erases along the
        // path.
        if (view.mDocType != SPView.DocType.PDF) {
            return;
        }
        PointF pt = new PointF(e.getX(), e.getY());
        SPAnnotation annot = view.stampAnnotationOnTouch(pt);
        if (annot != null) {
            if (annot.getType() == SPAnnotSubtype.SP_ANNOT_STAMP.ordinal()) {
                if (!TextUtils.isEmpty(view.timeLine)) {
                    if (view.isTimeAfterTimeLine(view.timeLine, annot.getCreationDate())) {
                        deleteAnnotPenPoint(annot, pt);
                    }
                } else {
                    Log.i(TAG, "====eraserAnnotMove call");
                    deleteAnnotPenPoint(annot, pt);
                }
            }
        }
    }

    /**
     * 签章擦除
     */
    public void eraserTouchUp(float x, float y, MotionEvent e) {
        // Same steps as eraserTouchDown for the final point of the gesture.
        if (view.mDocType != SPView.DocType.PDF) {
            return;
        }
        PointF pt = new PointF(e.getX(), e.getY());
        SPAnnotation annot = view.stampAnnotationOnTouch(pt);

        if (annot != null) {
            if (annot.getType() == SPAnnotSubtype.SP_ANNOT_STAMP.ordinal()) {
                if (!TextUtils.isEmpty(view.timeLine)) {
                    if (view.isTimeAfterTimeLine(view.timeLine, annot.getCreationDate())) {
                        deleteAnnotPenPoint(annot, pt);
                    }
                } else {

                    Log.i(TAG, "====eraserAnnotUp call");
                    deleteAnnotPenPoint(annot, pt);
                }
            }
        }
    }

    /**
     * Linear search of deleteAnnotInfos by PDF object number; returns -1 for an empty list or when
     * nothing matches.
     */
    private int findDeleteInfoIndex(SPAnnotation annot) {
        int objectNum = annot.getObjNumber();
        if (deleteAnnotInfos.size() == 0) {
            return -1;
        }
        for (int i = 0; i < deleteAnnotInfos.size(); i++) {
            SPDeleteAnnotInfo info = deleteAnnotInfos.get(i);
            if (info.getAnnot().getObjNumber() == objectNum) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Radius 8 is passed as the pen width around the touch point; results other than 0 and -1 lead
     * to no refresh.
     */
    private void deleteAnnotPenPoint(SPAnnotation annot, PointF pt) {
        int annotIndex = annot.getPageIndex();
        Log.i(TAG, "====deleteAnnotPenPoint annot index:" + annotIndex);

        int i = deleteNearPoint(annot, pt.x, pt.y, 8);
        Log.i(TAG, "====deleteAnnotPenPoint i:" + i);
        // A result of 0 means strokes near the point were removed, so the remaining pen points are
        // written back and the page is redrawn.
        if (i == 0) {
            annot.updatePenPoint();
            Log.i(TAG, "====updatePenPoint");
            // annotIndex is the annotation's own page, which is refreshed in the document before
            // the view redraws it.
            view.getDocument().refreshPage(annotIndex, false);
            view.refresh(annotIndex);
        } else if (i == -1) {
            // -1 also comes back for another user's annotation, but then this title check fails
            // again, so only the current user's annotations are ever deleted whole.
            if (annot.getTitle().equalsIgnoreCase(view.mUserName)) {
                annot.delete();
                Log.i(TAG, "====delete");
                view.getDocument().refreshPage(annotIndex, false);
                view.refresh(annotIndex);
            }
        }
    }

    /**
     * Converts a view point in place, from device to page space using the aspect ratio as scale,
     * then to user space; if the page fails to load, pt is left unchanged.
     */
    private void transformPointToUser(PointF pt) {
        float scale = 1.0f * getAspectRatio();
        float[] pagePt = new float[]{pt.x, pt.y};

        SPPage page = view.getDocument().getPages().getPage(pageIndex);
        if (page.load()) {
            page.transformDevToPage(scale, 0L, pagePt);
            page.transformPointPageToUser(pagePt);
            pt.set(pagePt[0], pagePt[1]);
        }
    }


    private void deleteAnnot(SPAnnotation annot) {
        if (annot.getTitle().equalsIgnoreCase(view.mUserName)) {
            annot.delete();
        }
    }

    /**
     * 删除所在点位笔迹
     *
     * @return 非自己标注时返回 -1
     */
    private int deleteNearPoint(SPAnnotation annot, float pointx, float pointy, int penWidth) {
        // Ownership is a case-insensitive match of the annotation title against mUserName.
        if (annot.getTitle().equalsIgnoreCase(view.mUserName)) {
            return annot.deletePenNearPoint(pointx, pointy, penWidth);
        }
        return -1;
    }

    /**
     * 图形需要重新绘制,表单域
     */
    public void setNeedsRepaintUnsignedRect() {
        // For other document types unsignedRects is left as it was, not cleared.
        if (view.mDocType == SPView.DocType.PDF) {
            unsignedRects.clear();
            // Fetches unsigned field rectangles for every page, of which only this page's entry is
            // used.
            TreeMap<Integer, ArrayList<SPRect>> allUnsignedFieldsRect = view.getDocument().getFields().getUnsignedFieldsRects(false);
            if (allUnsignedFieldsRect.containsKey(pageIndex)) {
                ArrayList<SPRect> uf = allUnsignedFieldsRect.get(pageIndex);
                for (int j = 0; j < uf.size(); j++) {
                    SPRect spRect = uf.get(j);
                    // PDF user space has y pointing up, so ury is taken as the top and lly as the
                    // bottom; for llx 100, lly 200, urx 300, ury 250 the points before conversion
                    // are (100,250) and (300,200).
                    rectCoords[0][0] = spRect.llx;
                    rectCoords[0][1] = spRect.ury;//view y 轴相反，需要转换，这里只是显示，y 轴，ury 为左上角，lly，为右下角
                    rectCoords[1][0] = spRect.urx;
                    rectCoords[1][1] = spRect.lly;

                    view.coordinateUserToView(pageIndex, rectCoords[0]);
                    view.coordinateUserToView(pageIndex, rectCoords[1]);
                    RectF mCurrRect = new RectF();
                    mCurrRect.set(rectCoords[0][0], rectCoords[0][1], rectCoords[1][0], rectCoords[1][1]);
                    unsignedRects.add(mCurrRect);
                }
            }
        }
    }
    private Paint createFieldPaint() {
        Paint fieldPaint = new Paint();
        // Alpha 50 gives a pale blue wash over form fields.
        fieldPaint.setARGB(50, 105, 158, 255);
        fieldPaint.setStyle(Paint.Style.FILL);
        return fieldPaint;
    }


    private void drawHighlights(Canvas canvas, HashMap<Integer, ArrayList<RectF>> searchTextMap, RectF curRect) {
        if (searchTextMap != null) {
            if (searchTextMap.containsKey(pageIndex)) {
                // A highLightColor of 0 keeps the default green; otherwise its RGB is used with a
                // fixed alpha of 100 and its own alpha is ignored.
                if (view.highLightColor != 0) {
                    int R = Color.red(view.highLightColor);
                    int G = Color.green(view.highLightColor);
                    int B = Color.blue(view.highLightColor);
                    paintSearchRect.setARGB(100, R, G, B);
                }
                ArrayList<RectF> rects = searchTextMap.get(pageIndex);
                int size = rects.size();
                for (int i = 0; i < size; i++) {
                    RectF rectF = rects.get(i);
                    canvas.drawRect(rectF, paintSearchRect);
                }
            }
        }

        if (curRect != null) {
            // The current match is drawn only by the page whose bounds fully contain it, so other
            // pages skip it.
            if (bounds.contains(curRect)) {
                if (view.highLightColor != 0) {
                    int R = Color.red(view.highLightColor);
                    int G = Color.green(view.highLightColor);
                    int B = Color.blue(view.highLightColor);
                    paintCurrRect.setARGB(110, R, G, B);
                }
                canvas.drawRect(new RectF(curRect), paintCurrRect);
            }
        }
    }


    /**
     * 滑动的时候，更新当前页面的可视状态；页面可视且缩放变化时，异步重新计算表单域矩形
     */
    public void updateVisibility() {
        node.updateVisibility();

        //只有页面可视且缩放变化时才重新计算
        if (isVisible() && lastZoom != view.getZoom()) {
            // Cleared on the calling thread, so draw() shows no field rectangles until the
            // task's results are applied.
            fieldRects.clear();
            lastZoom = view.getZoom();
            // Captured zoom lets onPostExecute drop stale results: with zoom going 1.0 to 1.5 to
            // 2.0, a task for 1.5 finishing after lastZoom became 2.0 is discarded.
            final float taskZoom = lastZoom;
            final ArrayList<RectF> newFieldRects = new ArrayList<>();
            // Local arrays keep the background thread off rectCoords and fieldRects, which the
            // main thread uses.
            final float[][] coords = new float[2][2];
            new AsyncTask<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... voids) {
                    // isHighLightField is read when the task runs; if it is false, fieldRects ends
                    // up empty.
                    if (view.isHighLightField) {
                        //表单域
                        if (view.mFieldsRect.containsKey(pageIndex)) {
                            ArrayList<SPRect> curPageFields = view.mFieldsRect.get(pageIndex);
                            for (int j = 0; j < curPageFields.size(); j++) {
                                SPRect spRect = curPageFields.get(j);
                                coords[0][0] = spRect.llx;
                                coords[0][1] = spRect.ury;//view y 轴相反，需要转换，这里只是显示，y 轴，ury 为左上角，lly，为右下角
                                coords[1][0] = spRect.urx;
                                coords[1][1] = spRect.lly;
                                view.coordinateUserToView(pageIndex, coords[0]);
                                view.coordinateUserToView(pageIndex, coords[1]);
                                RectF mCurrRect = new RectF();
                                //重新设置坐标
                                mCurrRect.set(coords[0][0], coords[0][1], coords[1][0], coords[1][1]);
                                newFieldRects.add(mCurrRect);
                            }
                        }
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    if (taskZoom != lastZoom) {
                        return;
                    }
                    if (view.isHighLightField) {
                        // Unsigned rectangles are rebuilt on the main thread at the same moment,
                        // so both overlays match the new zoom.
                        setNeedsRepaintUnsignedRect();
                    }
                    fieldRects.clear();
                    fieldRects.addAll(newFieldRects);
                    invalidate();
                }
            }.execute();
        }
    }

    public float getPageWidth(float zoom) {
        // For example, a page 600 wide with aspect ratio 1.5 at zoom 2 is 1800 view units wide.
        return pageActWidth * aspectRatio * zoom;
    }

    public float getPageHeight(float zoom) {
        return pageActHeight * aspectRatio * zoom;
    }

    public int getTop() {
        // The bounds getters round to the nearest whole unit.
        return Math.round(bounds.top);
    }

    public int getBottom() {
        return Math.round(bounds.bottom);
    }

    public int getLeft() {
        return Math.round(bounds.left);
    }

    public int getRight() {
        return Math.round(bounds.right);
    }

    public RectF getBounds() {
        return bounds;
    }

    public void setBounds(RectF bounds) {
        // On the first call previousBounds is null, so it is set to the new bounds.
        previousBounds = this.bounds;
        this.bounds = bounds;

        if (previousBounds == null) {
            previousBounds = this.bounds;
        }

        if (view.getZoom() == 1) {
            // At zoom 1 bounds1f is the same object as bounds, not a copy.
            bounds1f = this.bounds;
        } else {
            float zoom = view.getZoom();
            RectF rectF = null;
            //首页左上角固定为原点
            if (pageIndex == 0) {
                float right = this.bounds.right / zoom;
                float bottom = this.bounds.bottom / zoom;
                rectF = new RectF(0, 0, right, bottom);
            } else {
                float left = this.bounds.left / zoom;
                float top = this.bounds.top / zoom;
                float right = this.bounds.right / zoom;
                float bottom = this.bounds.bottom / zoom;
                rectF = new RectF(left, top, right, bottom);
            }
            bounds1f = rectF;
        }

        // The node is reset after both bounds and bounds1f are updated.
        node.resetBounds();
    }

    public RectF get1fBounds() {
        return bounds1f;
    }

    public boolean isVisible() {
        // Any overlap between the page and the visible rectangle counts as visible.
        return RectF.intersects(view.getViewRect(), bounds);
    }

    public void invalidate() {
        node.invalidate();
    }

    public float getPageActWidth() {
        return pageActWidth;
    }

    public float getPageActHeight() {
        return pageActHeight;
    }

    public void setPageSize(float mPageActWidth, float mPageActheight) {
        this.pageActWidth = mPageActWidth;
        this.pageActHeight = mPageActheight;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
        }
    }

}
