package com.almetix.iapppdf.ui.viewer;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.sydanor.pdf.core.SPAnnotSubtype;
import com.sydanor.pdf.core.SPAnnotation;
import com.sydanor.pdf.core.SPBoxEnum;
import com.sydanor.pdf.core.SPField;
import com.sydanor.pdf.core.SPPage;
import com.sydanor.pdf.core.SPRect;
import com.sydanor.pdf.viewer.SPView;
import com.almetix.commonrequestauthority.AppRegister;
import com.almetix.iapppdf.SPReaderViews;
import com.almetix.iapppdf.listener.OnClickLocateViewOkBtnListener;
import com.almetix.iapppdf.util.AlmetixConstant;
import com.almetix.iapppdf.util.SPLayoutUtil;
import com.almetix.iapppdf.util.ToastUtils;
import java.util.ArrayList;

/**
 * A viewer that overlays signature images on the current page, reports their position in page
 * coordinates, and saves handwriting as an image or stamp annotation.
 */
public class IAppPDFView extends SPReaderViews implements AlmetixConstant {

    
    private boolean isFirstLoad = true;

    
	public AppRegister appRegister;

	private void checkRegister() {
		AppRegister.DEBUG = true;
		// requestCheckOfdType is static, so it is set before the AppRegister is built, and any
		// other instance sees it too.
		if(mDocType == SPView.DocType.PDF) {
			AppRegister.requestCheckOfdType = false;
		} else {
			AppRegister.requestCheckOfdType = true;
		}
		appRegister = new AppRegister(mContext, getCopyRight(), "1", "", "用户名:iAppPDF4.0", fileName) {
			@Override
			public void onPostExecute(SparseArray<String> result) {
				super.onPostExecute(result);
				// Only the first result entry is read. Its second comma-separated field is passed
				// on, so "x,y,z" yields "y".
				String outside = result.valueAt(0).split(",")[1];
				onRegisterResult(IAppPDFView.this, outside);
			}
		};
		/*
          回调启动弹窗
         */
        appRegister.setDialogListener(this::onRegisterDialog);
    }

    private OnClickLocateViewOkBtnListener locateBtnListener;
    private ImageView signatureImageView;
    private RectF handwriteRect;
    private LocateSignatureView locateSignatureView;
    private MovableLayout movableLayout;

    private String fileName;


    //无坐标
    public LocateSignatureView openLocateSignature(Bitmap signatureBitmap,float w,float h,final int textColor){
        return openLocateSignature(signatureBitmap,w,h,textColor,false);
    }

    //无坐标 可选是否手动确认
    public LocateSignatureView openLocateSignature(Bitmap sourceBitmap,float w,float h,final int textColor,boolean isShowBtn){
        // -1 for both coordinates makes the full overload pick the default position.
        return openLocateSignature(sourceBitmap,w,h,textColor,isShowBtn,-1,-1);
    }

    /**
     * 打开页面显示章体
     * @param sourceBitmap 原图片
     * @param localWidth
     * @param localHeight
     * @param textColor
     * @param isShowBtn 是否手动确认
     * @param location_x 章体显示参照坐标x
     * @param location_y 章体显示参照坐标y
     * @return
     */
    public LocateSignatureView openLocateSignature(Bitmap sourceBitmap,float localWidth,float localHeight,final int textColor,boolean isShowBtn, float location_x, float location_y){
        Log.d("IAppPDFView", "openLocateSignature(): called");
        if (isReadOnly) {
            return null;
        }
        int currentPageIndex = getCurrentPageNo();
        if (location_x >=0 && location_y >= 0)
        {
            int point_page = pdfView.pageIndexFromPoint(location_x, location_y);
            if (currentPageIndex != point_page)
            {
                ToastUtils.showToast(mContext, "坐标未在当前页面中！");
                return null;
            }
        }

        // This is a copy, because its fields are overwritten below.
        RectF locate_rectF = new RectF(pdfView.getPageViewBounds(currentPageIndex));
        Log.i("IAppPDFView","====locate bounds:("+locate_rectF.left+", "+locate_rectF.top+", "+locate_rectF.right+", "+locate_rectF.bottom+")");
        RectF viewRectF = pdfView.getViewRect();
        // This is a separate copy, since intersect changes it in place. viewRectF keeps the
        // unclipped view rect for the comparisons.
        RectF visibleRectF = new RectF(pdfView.getViewRect());
        Log.i("IAppPDFView","====locate visibleRect:("+visibleRectF.left+", "+visibleRectF.top+", "+visibleRectF.right+", "+visibleRectF.bottom+")");
        // RectF.intersect leaves visibleRectF unchanged when the page does not overlap the view.
        // In that case the whole view rect is used below.
        visibleRectF.intersect(locate_rectF);
        Log.i("IAppPDFView","====locate visibleRect after:("+visibleRectF.left+", "+visibleRectF.top+", "+visibleRectF.right+", "+visibleRectF.bottom+")");
        float start_y = 0;
        //由于layout的原点在scroll左上角，所以这里计算位置需要减去scrollY.得到需要添加手写板的起始点位置，用于手写批注
        if (visibleRectF.left == viewRectF.left && visibleRectF.top == viewRectF.top)
        {
            handwriteRect = new RectF(0, 0, visibleRectF.width(), visibleRectF.height());
        }
        else if(visibleRectF.left == locate_rectF.left && visibleRectF.top == locate_rectF.top)
        {
            int scrollY = pdfView.getScrollY();
            start_y = (int) (locate_rectF.top) - scrollY;
            handwriteRect = new RectF(locate_rectF.left, start_y, visibleRectF.width(), start_y + visibleRectF.height());
        }
        else
        {
            // Example: with a view height of 1000 and 400 px of page visible, start_y is 600.
            start_y = getHeight() - (int)visibleRectF.height();
            //剩下的情况是bottom在中间
            handwriteRect = new RectF(0, start_y,visibleRectF.width(),  start_y + visibleRectF.height());
        }

        // Default placement centres the image horizontally in the visible width and vertically
        // within its top two-thirds. For example, 900x1200 visible and a 300x150 image give x=300,
        // y=325.
        if (location_x < 0 || location_y < 0) {
            int viewW = (int) visibleRectF.width();
            int viewH = (int) visibleRectF.height();
            Log.i("IAppPDFView", "====locate w&h:(" + viewW + ", " + viewH + ")");
            Log.i("IAppPDFView", "====outside w&h:(" + localWidth + ", " + localHeight + ")");

            location_x = (viewW - localWidth) / 2;
            location_y = (viewH * 2 / 3.0F - localHeight) / 2;
        }
        // locate_rectF is reused as the image rect in this view's coordinates. Only y is shifted
        // by start_y.
        locate_rectF.left = location_x;
        locate_rectF.top = location_y + start_y;
        locate_rectF.right = location_x + localWidth;
        locate_rectF.bottom = location_y + start_y +localHeight;
        Log.i("IAppPDFView", "====locate rect:("+locate_rectF.left+", "+locate_rectF.top+", "+locate_rectF.right+", "+locate_rectF.top+")");

        return  showLocateSignature(sourceBitmap, locate_rectF, textColor, isShowBtn);
    }

    /**
     * 按名称查找域
     * @param fieldName
     * @return
     */
    private ArrayList<SPField> findFieldsByName(String fieldName) {
        ArrayList<SPField> fields = new ArrayList<SPField>();
        if(mDocType == SPView.DocType.PDF) {
            SPField aField = pdfDoc.getFields().getRootField();
            while (aField != null) {
                String name = aField.getName();
                if(name.equals(fieldName)) {
                    fields.add(aField);
                }
                aField = aField.getNext();
            }
        }
        return fields;
    }

    /**
     * 保存绘制路径图片到本地
     * @param saveRect
     */
    private void saveHandwriteImage(final PDFHandWriteView handWriteView, final SPRect saveRect, final int page)
    {
        new AsyncTask<Void, Void, Void>() {
            public ProgressDialog progressDialog;
            @Override
            public Void doInBackground(Void... voids) {

                RectF rectF = handWriteView.getAdjustiveCoordinatesRect(1);
                Bitmap bitmap = handWriteView.exportToBitmapArea(rectF);

                // The same millisecond value names the file and dates the annotation, so the two
                // agree.
                long size = System.currentTimeMillis();
                String imageName = FILEDIR_PATH + "/tempsignatures/";
                SPAnnotation.Image_Type image_type = SPAnnotation.Image_Type.JPEG;
                imageName += DateFormat.format("yyyyMMddkkmmss", size).toString();
                if (saveBitmap2File(imageName, bitmap, Bitmap.CompressFormat.JPEG, true)) {
                    float[] spRects = new float[4];
                    spRects[0] = saveRect.llx;
                    spRects[1] = saveRect.lly;
                    spRects[2] = saveRect.urx;
                    spRects[3] = saveRect.ury;
                    addImageAnnotation(IAppPDFView.this, imageName, image_type, spRects, page, mUserName, DateFormat.format("yyyy-MM-dd HH:mm:ss", size).toString(), false, null, null, null);
                }
                return null;
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                progressDialog = ProgressDialog.show(contextForImageSave(IAppPDFView.this), "", "正在保存...");
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                progressDialog.dismiss();
                pdfViewForImageRefresh(IAppPDFView.this).refresh(page);
                if (handwritingListenerForImageCheck(IAppPDFView.this) != null) {
                    handwritingListenerForImageNotify(IAppPDFView.this).onHandwritingSaved(null);
                }
            }
        }.execute();
    }

    /**
     * The pen width, colour and type are read before setHandwriteBounds and written back after it.
     * This way the pen ends up as it was read, whatever the bounds call changes.
     */
    private void copyPenSettings(PDFHandWriteView pdfHandWriteView)
    {
        pdfHandWriteView.setCopyRight(null,"");
        float penSize = pdfHandWriteView.getPenWidth();
        int curPenColor = pdfHandWriteView.getPenColor();
        int curPenType = pdfHandWriteView.getPenType();
        pdfHandWriteView.setHandwriteBounds(pdfView.getHandwriteBounds());
        pdfHandWriteView.setPenColor(curPenColor);
        pdfHandWriteView.setPenSize(penSize);
        pdfHandWriteView.setPenType(curPenType);
    }

    /**
     *
     * @param sourceBitmap 签名图片
     * @param locate_rectF 相对于docView的绝对坐标
     * @param textColor
     * @param isShowBtn 是否需要监听信号后移除
     * @return
     */
    private LocateSignatureView showLocateSignature(Bitmap sourceBitmap, RectF locate_rectF, final int textColor, final boolean isShowBtn){
        if (locateSignatureView !=null){
            rootLayout.removeView(locateSignatureView);
        }
        if (signatureImageView != null){
            rootLayout.removeView(signatureImageView);
        }
        locateSignatureView = new LocateSignatureView(mContext,this, getWidth(),getHeight(), locate_rectF, this, isShowBtn, handwriteRect);
        signatureImageView = new ImageView(mContext);
        signatureImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        signatureImageView.setImageBitmap(sourceBitmap);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) locate_rectF.width(), (int) locate_rectF.height());
        layoutParams.leftMargin = (int) locate_rectF.left;
        layoutParams.topMargin = (int) locate_rectF.top;
        rootLayout.addView(signatureImageView,layoutParams);
        rootLayout.addView(locateSignatureView);

        locateSignatureView.setLocatePosition((new_rectF, action_type) -> updateLocateImage(isShowBtn, textColor, new_rectF, action_type));

        locateSignatureView.setOnClickViewBtnListener((areaRectF, buttonType) -> handleLocateButton(areaRectF, buttonType));
        return locateSignatureView;
    }



    /**
     * 更新签名图片的位置和大小
     * @param isShowBtn
     * @param textColor
     * @param new_rectF
     * @param action_type
     */
    private void updateLocateImage(final boolean isShowBtn, final int textColor,RectF new_rectF, int action_type){
        if (action_type == 2){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) signatureImageView.getLayoutParams();
            layoutParams.leftMargin = (int)new_rectF.left;
            layoutParams.topMargin = (int)new_rectF.top;
            layoutParams.height = (int)new_rectF.height();
            layoutParams.width = (int)new_rectF.width();
            signatureImageView.setLayoutParams(layoutParams);
        }else if (action_type == 1){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) signatureImageView.getLayoutParams();
            layoutParams.leftMargin = (int)new_rectF.left;
            layoutParams.topMargin = (int)new_rectF.top;
            layoutParams.height = (int)new_rectF.height();
            layoutParams.width = (int)new_rectF.width();
            signatureImageView.setLayoutParams(layoutParams);

            if (isShowBtn){
                //不自动确认则显示按钮
                showBtnPopup(signatureImageView, new_rectF,0, textColor);
            }
        }
    }

    /**
     * Button 64 reports cancel and 128 reports OK. Both remove the views and the popup first.
     * Other values are ignored.
     */
    private void handleLocateButton(RectF areaRectF, int buttonType){
        if (buttonType == 64){
            rootLayout.removeView(locateSignatureView);
            rootLayout.removeView(signatureImageView);
            // 关闭按钮弹窗
            dismissPopWindow();

            notifyLocateResult(false, areaRectF);
        }else if (buttonType == 128){
            rootLayout.removeView(locateSignatureView);
            rootLayout.removeView(signatureImageView);
            // 关闭按钮弹窗
            dismissPopWindow();

            notifyLocateResult(true, areaRectF);
        }
    }

    /*把视图区域换算为页面坐标并通知监听者*/
    private  void notifyLocateResult(boolean isClickOkBtn,  RectF areaRectF ) {
        int pageIndex = pageIndexFromPoint(areaRectF.left, areaRectF.bottom);
        if (pageIndex == -1) {
            pageIndex = pageIndexFromPoint(areaRectF.left, areaRectF.top);
        }
        float localWidth = getWidth();
        long rotate = 0;
        if (mDocType == SPView.DocType.PDF) {
            SPPage page = pdfDoc.getPages().getPage(pageIndex);
            SPRect pdfRect = page.getBounds(SPBoxEnum.CROP);
            rotate = pdfDoc.getPageRotate(pageIndex);
            rotate = rotate % 360;
            // At 90 and 270 degrees the page is shown turned, so the crop box height is what spans
            // the view width.
            if (rotate == 90 || rotate == 270) {
                localWidth = pdfRect.height();
            } else {
                localWidth = pdfRect.width();
            }
        } else if (mDocType == SPView.DocType.OFD) {
            float[] mediaBox = ofdDoc.getPageBounds(pageIndex);
            localWidth = mediaBox[2];
        }

        float scale = localWidth / getWidth();

        float pdfw = areaRectF.width() * scale / pdfView.getZoom();
        float pdfh = areaRectF.height() * scale / pdfView.getZoom();
        PointF point = new PointF();
        if (mDocType == SPView.DocType.PDF) {
            float temp;
            // Each rotation picks the view corner that becomes the page's lower-left in user
            // space. At 90 and 270 degrees width and height also trade places.
            if (rotate == 270) {
                point.set(areaRectF.right, areaRectF.bottom);
                temp = pdfh;
                pdfh = pdfw;
                pdfw = temp;
            } else if (rotate == 90) {
                point.set(areaRectF.left, areaRectF.top);
                temp = pdfh;
                pdfh = pdfw;
                pdfw = temp;
            } else if (rotate == 180) {
                point.set(areaRectF.right, areaRectF.top);
            } else {
                point.set(areaRectF.left, areaRectF.bottom);
            }

            Log.i("IAppPDFView", "====clickPopwindowBtn view point:" + point);
            coordinateViewToUser(pageIndex, point);
            Log.i("IAppPDFView", "====clickPopwindowBtn coordinateViewToUser point:" + point);
        } else if (mDocType == SPView.DocType.OFD) {
            point.set(areaRectF.left, areaRectF.top);
            pdfView.coordinateViewToPage(pageIndex, point);
        }

        // With no listener set, the conversion still runs but nothing is reported.
        if (locateBtnListener != null) {
            if (isClickOkBtn) {
                locateBtnListener.clickOkBtn(pageIndex, point.x, point.y, pdfw, pdfh);
            } else {
                locateBtnListener.clickCancelBtn(pageIndex, point.x, point.y, pdfw, pdfh);
            }
        }
    }

    /**
     * 通过图片位置,计算弹窗相对位置
     * @param viewRC
     * @param popView
     * @return
     */
    private int[] computePopupPosition(RectF viewRC, View popView) {
        // 获得弹窗窗口的参数。
        int popY = 0, popX = 0, height;
        int dis = SPLayoutUtil.dip2px(mContext, 13);

        height = (int) (viewRC.bottom - viewRC.top);

        int contentViewH = getHeight();

        popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // 在控件上方显示。
        boolean isUp = contentViewH - viewRC.top - height < popView.getMeasuredHeight();
        if (isUp) {// 控件下方显示不下，就显示在上方
            popY = (int) viewRC.top - popView.getMeasuredHeight() - dis;
            popX = (int) viewRC.left;
        } else {
            popX = (int) viewRC.left;
            popY = (int) viewRC.top + height;
        }

        return new int[]{popX, popY};
    }

    /**
     *
     * @param sourceBitmap 签名图片
     * @param locate_rectF 相对于docView的绝对坐标
     * @param backgroundColor
     * @param textColor
     * @return
     */
    private MovableLayout showMovableSignature(Bitmap sourceBitmap,RectF locate_rectF, final int backgroundColor, final int textColor){
        if (movableLayout !=null){
            rootLayout.removeView(movableLayout);
            movableLayout = null;
        }
        movableLayout = new MovableLayout(mContext,this, getWidth(),getHeight(), locate_rectF, handwriteRect, sourceBitmap, backgroundColor, 0, textColor);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = (int) locate_rectF.left;
        layoutParams.topMargin = (int) locate_rectF.top;
        rootLayout.addView(movableLayout,layoutParams);
        movableLayout.calculateOptionViewHeight();
        movableLayout.setOnItemClickListener((matchId, areaRectF) -> handleMovableButton(matchId, areaRectF));
        return movableLayout;
    }



    /**
     * Click id 1 reports OK and 2 reports cancel. Other ids leave the layout in place.
     */
    private void handleMovableButton(int clickId, RectF areaRectF){
        if (clickId == 1){
            rootLayout.removeView(movableLayout);
            notifyLocateResult(true,  areaRectF);
        }else if (clickId == 2){
            rootLayout.removeView(movableLayout);
            notifyLocateResult(false,  areaRectF);
        }
    }

    /**
     * 保存绘制路径,并添加为印章
     * @param saveRect
     */
    private void saveHandwriteAsStamp(final PDFHandWriteView handWriteView, final RectF saveRect)
    {
        new AsyncTask<Void, Void, Void>() {
            public ProgressDialog progressDialog;
            public int pageIndex;
            @Override
            public Void doInBackground(Void... voids) {
                    pageIndex = pdfViewForStampPageIndex(IAppPDFView.this).pageIndexFromPoint(saveRect.left, saveRect.top);

                    RectF rectF = handWriteView.getAdjustiveCoordinatesRect(1);
                    SPRect pageRect = pdfDocForStampBounds(IAppPDFView.this).getPageBounds(pageIndex,SPBoxEnum.CROP);
                    float scale = pageRect.width() / pdfViewForStampScale(IAppPDFView.this).getWidth();
                    float width = saveRect.width() * scale;
                    float height = saveRect.height() * scale;

                    long rotate = pdfDocForStampRotate(IAppPDFView.this).getPageRotate(pageIndex);
                    rotate = rotate % 360;
                    float dpi = getResources().getDisplayMetrics().density;
                    float w = rectF.width() * scale;
                    float h = rectF.height() * scale;

                    // The last scale argument is the larger of the two stroke-to-area ratios, so
                    // the strokes are fitted on their tighter side.
                    String vectorInfo = handWriteView.getVertorInfo(pdfViewForVectorWidth(IAppPDFView.this).getWidth(), dpi, pdfViewForVectorZoom(IAppPDFView.this).getZoom(), pageRect.width(), rectF.left, rectF.bottom, 0, 0, Math.max(w / width, h / height), (int) rotate);

                    PointF leftBottomPoint = new PointF(saveRect.left, saveRect.bottom);
                    PointF rightTopPoint = new PointF(saveRect.right, saveRect.top);

                    /*转为用户坐标*/
                    pdfViewForLowerLeftPoint(IAppPDFView.this).coordinateViewToUser(pageIndex, leftBottomPoint);
                    pdfViewForUpperRightPoint(IAppPDFView.this).coordinateViewToUser(pageIndex, rightTopPoint);

                    //保证左下点的坐标不大于右上点
                    float leftX = leftBottomPoint.x;
                    float rightX = rightTopPoint.x;
                    if(leftX > rightX) {
                        leftBottomPoint.x = rightX;
                        rightTopPoint.x = leftX;
                    }

                    float bottomY = leftBottomPoint.y;
                    float topY = rightTopPoint.y;
                    if(bottomY > topY) {
                        leftBottomPoint.y = topY;
                        rightTopPoint.y = bottomY;
                    }
                    SPPage page = pdfDocForStampPage(IAppPDFView.this).getPages().getPage(pageIndex);
                    // With no page, nothing is added, but onPostExecute still runs, refreshes the
                    // page and clears the handwriting.
                    if (page == null)
                    {
                        return null;
                    }
                    SPAnnotation annot = page.addAnnotation(SPAnnotSubtype.SP_ANNOT_STAMP);
                    if(isMultiplyBlendMode(IAppPDFView.this)) {
                        annot.setBlendMode("Multiply");
                    }
                    annot.setTitle(getUserName());
                    annot.setUniqueName(mUniqueName);
                    annot.setRect(new float[]{leftBottomPoint.x, leftBottomPoint.y, rightTopPoint.x, rightTopPoint.y});
                    annot.setVertorData(leftBottomPoint.x, leftBottomPoint.y, rightTopPoint.x, rightTopPoint.y, vectorInfo);
                    annot.setAnnotID(null);
                    annot.updateAppearance();
                    // The page is freed only after the appearance has been built from the rect and
                    // vector data.
                    page.free();
                    pdfDocForStampRefresh(IAppPDFView.this).refreshPage(pageIndex, false);
                return null;
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                progressDialog = ProgressDialog.show(contextForStampSave(IAppPDFView.this), "提示", "正在保存...");
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                progressDialog.dismiss();
                // pageIndex is written in doInBackground. AsyncTask makes that write visible here.
                pdfViewForStampRefresh(IAppPDFView.this).refresh(pageIndex);
                handWriteView.doClearHandwriteInfo();
                if (handwritingListenerForStampCheck(IAppPDFView.this) != null) {
                    handwritingListenerForStampNotify(IAppPDFView.this).onHandwritingSaved(null);
                }
            }
        }.execute();
    }
}
