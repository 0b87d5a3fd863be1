package com.almetix.iapppdf.ui.viewer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ebensz.eink.api.PennableLayout;
import com.sydanor.pdf.core.SPAnnotSubtype;
import com.sydanor.pdf.core.SPAnnotation;
import com.sydanor.pdf.core.SPBookmark;
import com.sydanor.pdf.core.SPBoxEnum;
import com.sydanor.pdf.core.SPDocument;
import com.sydanor.pdf.core.SPPage;
import com.sydanor.pdf.core.SPRect;
import com.sydanor.pdf.viewer.SPView;
import com.almetix.commonrequestauthority.AppRegister;
import com.almetix.iapppdf.OutlineLink;
import com.almetix.iapppdf.SPReaderViews;
import com.almetix.iapppdf.listener.OnClickLocateViewOkBtnListener;
import com.almetix.iapppdf.util.AlmetixConstant;
import com.almetix.iapppdf.util.SPLayoutUtil;
import com.almetix.iapppdf.util.ToastUtils;
import com.almetix.ireader.core.KgOfdCustomtag;
import com.almetix.ireader.core.KgOfdDocument;
import com.almetix.ireader.core.KgOfdOutline;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class IAppPDFView extends SPReaderViews implements AlmetixConstant{

	private String authCode;

	private boolean isHandwriting;
	private boolean isContinuousMode;

	private PopupWindow popupWindow;
	private LocateSignatureView locateSignatureView;
	private ImageView locateImageView;
	private RectF handwriteRect;

	private OnClickLocateViewOkBtnListener locateBtnListener;
	private AreaView areaHandwriteView;
	//书签和附件标签数据结构
	private ArrayList<OutlineLink> outlineLinks;
	
	public AppRegister appRegister;

	private View anchorView;
	
	private int handwriteInfoPageIndex = -1;

	private String ofdFontPath = OFD_FONT_PATH;
	
	/*****************************手写批注*******************************/
	
	/**
	 * 读取一个文件的前20个字节，返回16进制字符串。
	 * 
	 * @param filePath
	 * @return
	 */
	private String readFileHeader(String filePath) {
		// Stays empty when the file cannot be opened or read.
		String bstr = "";
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(filePath);
			byte[] b = new byte[20];
			fis.read(b, 0, 20);
			bstr = bytesToHex(b);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bstr;
	}

	/**检测图片的格式 目前兼容PNG和JPEG<br/>
	 * 默认JPEG
	 * @param stampPath 图片路径
	 */
	private SPAnnotation.Image_Type detectImageType(String stampPath){
		String header = readFileHeader(stampPath);
		// Anything unrecognised, including an empty header after a read error, is treated as JPEG.
		SPAnnotation.Image_Type type = SPAnnotation.Image_Type.JPEG;
		// The header is a hex string of the first bytes. JPEG files begin with FF D8 FF and PNG
		// files with 89 50 4E 47, and both letter cases are accepted.
		if(header.startsWith("FFD8FF") || header.startsWith("ffd8ff")){
			type = SPAnnotation.Image_Type.JPEG;
		} else if(header.startsWith("89504E47") || header.startsWith("89504e47")){
			type = SPAnnotation.Image_Type.PNG;
		}
		return type;
	}
	
	/**
	 * 保存电子手写批注,该方法先调用{#getPennableLayoutBitmap}方法,
	 * 再在后台线程中调用{#saveHandwriteBitmaps},保证不堵塞UI线程
	 */	
	private int savePennableHandwrite() {
		// Bitmaps are taken from the handwriting layer on the calling thread; only the saving runs
		// in the background.
		SparseArray<Bitmap> handwriteViews = getPennableLayoutBitmap(true);
		AsyncTask<SparseArray<Bitmap>, Void, SparseArray<String>> task =
				new AsyncTask<SparseArray<Bitmap>, Void, SparseArray<String>>() {
			public ProgressDialog progressDialog;
			
			@Override
			protected SparseArray<String> doInBackground(SparseArray<Bitmap>... params) {
				SparseArray<String> handwriteInfos = saveHandwriteBitmaps(params[0]);
				lastSizeScale = 0.0f;
				return handwriteInfos;
			}
			@Override
			protected void onPreExecute() {
				progressDialog = ProgressDialog.show(
						getAppContext4(IAppPDFView.this),"","正在保存...");
				super.onPreExecute();
			}
			
			@Override
			protected void onPostExecute(SparseArray<String> result) {
				super.onPostExecute(result);
				progressDialog.dismiss();
				//移除关闭所有的手写模块
				doCloseEBHandwriteView();

				// Keys of the result are page indices, and each saved page is redrawn.
				for(int i =0; i< result.size(); i++){
					getPdfView11(IAppPDFView.this).refresh(result.keyAt(i));
				}
				
				if(getHandwritingSavedListener12(IAppPDFView.this) != null){
					getHandwritingSavedListener13(IAppPDFView.this).onHandwritingSaved(null);
				}
			}
		};
		// With no handwriting the task is never started, no progress dialog appears and 0 is
		// returned. Otherwise the number of pages being saved is returned.
		if(handwriteViews != null && handwriteViews.size() != 0){
			
			task.execute(handwriteViews);
			return handwriteViews.size();
			
		}else {
			return 0;
		}
	}
	
	/**
	 * 在当前线程保存电子手写批注，并移除手写层
	 */
	private void saveHandwriteAndRemovePennable() {
		// This variant blocks the calling thread until all pages are saved. It then removes the
		// handwriting layer before redrawing the saved pages.
		SparseArray<String> handwriteInfos = saveHandwriteBitmaps(getPennableLayoutBitmap(true));
		if (mPennableLayout != null) {
			rootLayout.removeView(mPennableLayout);
			mPennableLayout = null;
		}
		for (int i = 0; i < handwriteInfos.size(); i++) {
			pdfView.refresh(handwriteInfos.keyAt(i));
		}
		lastSizeScale = 0.0f;
	}
	
	private void dismissRegisterDialog() {
		appRegister.closeDialog((Activity)mContext);
	}
	
	private void addBackgroundLayer() {
		RelativeLayout bgLayout = new RelativeLayout(mContext);
		bgLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		View bgView = new View(mContext);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(dm.widthPixels, dm.heightPixels);
		lParams.setMargins(0,0,0,0);
		bgView.setLayoutParams(lParams);
		bgView.setBackgroundDrawable(SPLayoutUtil.getTextAnnotBG(mContext));
		rootLayout.addView(bgView);
	}
	
	/**
	 * 打开指定路径的pdf文件，替换当前文档
	 * 
	 * @param pdfFilePath
	 * @return 0：成功，其他数字失败
	 */
	private int loadPdfFile(String pdfFilePath){
		
		int result = -1;
		super.setDocType(SPView.DocType.PDF);
		// The new file is opened into a separate document first, so a failed open leaves the
		// current document in place. The old document is closed only after a successful open.
		SPDocument tempPdfDoc = new SPDocument();
		// open returns 0 on success; any other value is returned to the caller as is.
		result = (int) tempPdfDoc.open(pdfFilePath);
		if(result == 0){
			pdfDoc.close();
			pdfDoc = tempPdfDoc;
			if(pdfView != null) {
				pdfView.setDocument(pdfDoc);
				pdfView.reLoadView(readMode, true);
			}
		} else {
			tempPdfDoc.close();
		}

		return result;
	}

	private String readFileAsString(String path) {
		Log.d("Marlow", path);
		String result = "";
		try {
			FileInputStream inputStream = new FileInputStream(path);
			byte[] bytes = new byte[1024 * 4];
			Log.d("Marlow", "bytes");
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			int len;
			while ((len = inputStream.read(bytes)) != -1) {
				outputStream.write(bytes, 0, len);
			}
			Log.d("Marlow", "inputStream");
			inputStream.close();
			outputStream.close();
			result = new String(outputStream.toByteArray());
			Log.d("Marlow", result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 打开定位签章的浮动控件
	 * 
	 * @param bitmap
	 *            签章的bitmap图片
	 * @param scale
	 *            签章的图片宽高比
	 * @param backgroundColor
	 *            定位签章View的背景色
	 * @param isShowBtn
	 *            是否要显示"确定"按钮
	 */
	public LocateSignatureView openLocateSignature(final Bitmap bitmap,
			final float scale, final int backgroundColor, boolean isShowBtn) {
		// Negative coordinates select the default centred placement.
		return openLocateSignature(bitmap, scale, backgroundColor, isShowBtn, -1, -1);
	}

	private void addHandwriteStamp(final PDFHandWriteView handWriteView, final SPRect area, final int pageIndex) {

		AsyncTask<Void, Void, Void> addStampTask = new AsyncTask<Void, Void, Void>() {

			public ProgressDialog progressDialog;

			@Override
			protected Void doInBackground(Void... params) {
				float width = area.width();
				float height = area.height();

				RectF rect = handWriteView.getAdjustiveCoordinatesRect(1.0f);

				SPRect puv =getPdfDoc5(IAppPDFView.this).getPageBounds(pageIndex, SPBoxEnum.CROP);

				DisplayMetrics dm = new DisplayMetrics();
				dm = getResources().getDisplayMetrics();
				float density = dm.density;

				// Converts the drawn stroke size from view pixels to page units and divides it by
				// the target area. For example, a 300 px wide stroke on a 1200 px wide view of a
				// 600-unit page is 150 units, so in a 100-unit wide area scalex is 1.5.
				float scalex = rect.width() *(float)puv.width() /  getPdfView20(IAppPDFView.this).getWidth() / width;
				float scaley = rect.height() * (float)puv.height() / getPdfView28(IAppPDFView.this).getHeight() / height;
				// The larger of the two ratios is used so the strokes fit the area in both
				// directions.
				float scale = 0.0f;
				if (scalex > scaley) {
					scale = scalex;
				}
				else {
					scale = scaley;
				}
				// Page rotation is reduced modulo 360 before it is passed along with the vector
				// data.
				long rotate = getPdfDoc(IAppPDFView.this).getPageRotate(pageIndex) % 360;
				//添加笔迹信息
				String vertorInfo = handWriteView.getVertorInfo(getPdfView13(IAppPDFView.this)
						.getWidth(), density, getPdfView14(IAppPDFView.this)
						.getZoom(), (float) puv.width(), rect.left, rect.bottom,
						0.0f, 0.0f, scale, (int) rotate);

				SPPage page = getPdfDoc7(IAppPDFView.this).getPages().getPage(pageIndex);
				if (page != null) {
					SPAnnotation annotation = page
							.addAnnotation(SPAnnotSubtype.SP_ANNOT_STAMP);
					if(isMultiplyBlendMode(IAppPDFView.this)) {
						annotation.setBlendMode("Multiply");
					}
					annotation.setTitle(getUserName());
					annotation.setRect(new float[]{area.llx, area.lly, area.urx, area.ury});
					annotation.setVertorData(area.llx, area.lly, area.urx, area.ury,
							vertorInfo);
					annotation.setAnnotID(null);
					annotation.updateAppearance();

					// The page is freed only after the appearance is updated. The document page is
					// refreshed here and the view is redrawn on the UI thread in onPostExecute.
					page.free(); // release resource.
					getPdfDoc9(IAppPDFView.this).refreshPage(pageIndex, false);
				}

				return null;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog = ProgressDialog.show(
						getAppContext6(IAppPDFView.this), "", "正在保存...");
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				progressDialog.dismiss();
				getPdfView16(IAppPDFView.this).refresh(pageIndex);
				if(getHandwritingSavedListener14(IAppPDFView.this) != null){
					getHandwritingSavedListener15(IAppPDFView.this).onHandwritingSaved(null);
				}
			}

		};

		addStampTask.execute();
	}


	private int openPdfFile(String pdfFilePath) {
		super.setDocType(SPView.DocType.PDF);
		int result = -1;
		
		// Without an authorisation code the document opens read-only and registration is not
		// checked.
		if(TextUtils.isEmpty(authCode)){
			isReadOnly = true;
		} else {
			isReadOnly = false;
			checkRegister();
		}
		
		SPDocument tempPdfDoc = new SPDocument();
		result = (int) tempPdfDoc.open(pdfFilePath);
		if(result == 0){
			Log.i("IAppPDFView", "====pdf result: " + result);
			super.setDocument(tempPdfDoc);
			super.showDocument();
		}

		return result;
	}

	/**
	 * 转换矩形框为屏幕上的矩形框<br>
	 * 
	 * @param rect 矩形框
	 * @param pageIndex 页索引号
	 * @return 屏幕上矩形
	 */
	public RectF getAnnotRectInScreen(SPRect rect, int pageIndex) {
		
		float [] pointA = new float[2];
		float [] pointC = new float[2];
		
		// PDF user space grows upwards, so the top-left screen corner comes from (llx, ury) and
		// the bottom-right from (urx, lly).
		pointA[0] = rect.llx;
		pointA[1] = rect.ury;		
		pointC[0] = rect.urx;
		pointC[1] = rect.lly;
		
		pdfView.coordinateUserToView(pageIndex, pointA);
		pdfView.coordinateUserToView(pageIndex, pointC);
				
		// Subtracting the scroll offset turns view content coordinates into coordinates within the
		// visible area.
		RectF result = new RectF(pointA[0] - pdfView.getScrollX(),
				pointA[1] - pdfView.getScrollY(), pointC[0] - pdfView.getScrollX(),
				pointC[1] - pdfView.getScrollY());
		
		return result;
	}

	/**
	 * 打开定位签章的浮动控件
	 * 
	 * @param bitmap
	 *            签章的bitmap图片
	 * @param scale
	 *            签章的图片宽高比
	 * @param backgroundColor
	 *            定位签章View的背景色
	 * @param isShowBtn
	 *            是否要显示"确定"按钮
	 * @param xPos
	 *            指定签章的x坐标，小于0时居中显示
	 * @param yPos
	 *            指定签章的y坐标，小于0时居中显示
	 */
	public LocateSignatureView openLocateSignature(final Bitmap bitmap,
			final float scale, final int backgroundColor, boolean isShowBtn,
			float xPos, float yPos) {
		Log.d("IAppPDFView", "openLocateSignature(): called");
		if (isReadOnly) {
			return null;
		}

		int pageNo = getCurrentPageNo();
		// A given point must lie on the current page, otherwise nothing is shown and null is
		// returned.
		if (xPos >= 0 && yPos >= 0) {
			if(pageNo != pdfView.pageIndexFromPoint(xPos, yPos)) {
				// 坐标不在当前页
				ToastUtils.showToast(mContext, "坐标未在当前页面中！");
				return null;
			}
		}

		RectF bounds = pdfView.getPageViewBounds(pageNo);
		Log.i("IAppPDFView", "====locate bounds:" + bounds);
		RectF visibleRect = pdfView.getViewRect();
		RectF frameRect = new RectF(pdfView.getViewRect());
		Log.i("IAppPDFView", "====locate visibleRect:" + frameRect);
		frameRect.intersect(bounds);
		Log.i("IAppPDFView", "====locate visibleRect after:" + frameRect);
		int top = 0;
		// There are three cases. If the visible area starts inside the page, the frame begins at
		// the view origin. If the page's top-left corner is visible, the frame starts at the page
		// top in screen coordinates. Otherwise the frame is placed against the bottom of this
		// view.
		if(frameRect.left == visibleRect.left && frameRect.top == visibleRect.top) {
			handwriteRect = new RectF(0, 0, frameRect.width(), frameRect.height());
		}else if(frameRect.left == bounds.left && frameRect.top == bounds.top) {
			top = (int) bounds.top - pdfView.getScrollY();
			handwriteRect = new RectF(bounds.left, top, frameRect.width(), top + frameRect.height());
		} else {
			top = getHeight() - (int) frameRect.height();
			handwriteRect = new RectF(0, top, frameRect.width(), top + frameRect.height());
		}

		int w = (int) frameRect.width();
		int h = (int) frameRect.height();
		Log.i("IAppPDFView", "====locate view w&h:(" + w + ", " + h + ")");

		RectF rect = null;
		if (xPos < 0|| yPos < 0) {
			// Default placement centres the signature horizontally and vertically within the top
			// two thirds of the frame. With scale 2 and a 600 x 900 frame, the square is 300 wide
			// at x 150 and y top + 150.
			if (scale != 0 && scale != 1) {
				// 等比缩放
				float width = w;
				float size = width / scale;
				Log.i("IAppPDFView", "====locate size:" + size);
				rect = new RectF((width - size) / 2f, top + (h * 2 / 3f - size) / 2, (width - size) / 2f + size, top
						+ (h * 2 / 3f - size) / 2 + size);
				Log.i("IAppPDFView", "====locate rect first:(" + rect.left + ", " + rect.top + ", " + rect.right + ", " + rect.top + ")");

			} else {
				// 不缩放
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				Log.i("IAppPDFView", "====locate bitmap w&h:(" + width + ", " + height + ")");
				rect = new RectF((w - width) / 2f, top + (h * 2 / 3f - height) / 2f, (w - width) / 2f + width, top
						+ (h * 2 / 3f - height) / 2f + height);
				Log.i("IAppPDFView", "====locate rect:(" + rect.left + ", " + rect.top + ", " + rect.right + ", " + rect.bottom + ")");
				Log.i("IAppPDFView", "====signatureBitmap width & height:(" + bitmap.getWidth() + ", " + bitmap.getHeight() + ")");
			}
		} else {
			float width, height;
			// An explicit position is taken relative to the frame top. A scaled signature is a
			// square whose side is the frame width divided by scale.
			if (scale != 0 && scale != 1) {
				width = w / scale;
				height = width;
			} else {
				width = bitmap.getWidth();
				height = bitmap.getHeight();
			}
			rect = new RectF(xPos, top + yPos, xPos + width, top + yPos + height);
		}

		return showLocateSignature(bitmap, rect, backgroundColor, isShowBtn);
	}

	/**
	 * 保存手写批注到文档
	 * 
	 * @param pdfHandwriteView 手写视图
	 * @param isAddSignature 是否也保存图片
	 */
	public void closeAreaHandwrite(PDFHandWriteView pdfHandwriteView,
			boolean isAddSignature) {
		Log.d("IAppPDFView", "closeAreaHandwrite(): called");
		if (isReadOnly) {
			return;
		}

		if (areaHandwriteView == null) {
			return;
		}

		// Only pen type 0 in handwriting or continuous mode is stored as a vector stamp, and only
		// for PDF. For OFD a message is shown and nothing is saved, yet the area view is still
		// removed below.
		if ((isHandwriting || isContinuousMode) && pdfHandwriteView.getPenType() == 0) {
			if (mDocType == SPView.DocType.PDF) {
				saveHandwriteAsStamp(pdfHandwriteView, areaHandwriteView.getFloatFrameRect());
			} else if (mDocType == SPView.DocType.OFD) {
				ToastUtils.showToast(mContext, "暂不支持ofd文档插入矢量批注功能。");
			}
		} else {
			
			// All other cases save the strokes as an image.
			saveHandwriteAsImage(pdfHandwriteView, isAddSignature, areaHandwriteView.getFloatFrameRect());
		}

		rootLayout.removeView(areaHandwriteView);
		areaHandwriteView = null;
	}

	/**
	 *  显示文档
	 *  
	 *  @param tempOfdDoc 要显示的OFD文档
	 */
	public void showView(KgOfdDocument tempOfdDoc) {
		super.setDocType(SPView.DocType.OFD);
		if(TextUtils.isEmpty(authCode)){
			isReadOnly = true;
		} else {
			isReadOnly = false;
			checkRegister();
		}
		
		// A null document only updates the type and the read-only flag.
		if (tempOfdDoc != null) {
			super.setDocument(tempOfdDoc);
			super.showDocument();
		}
	}

	/**
	 * 填充书签目录结构
	 * @param bookmark
	 * @param level
	 */
	private void collectBookmarks(SPBookmark bookmark, int level) {
		if (bookmark==null) {
			return;
		}
		// This is a pre-order walk: a node is added before its children, which get level + 1, and
		// then its following siblings at the same level. Siblings are also reached by recursion,
		// so call depth grows with the number of entries at a level.
		outlineLinks.add(new OutlineLink(bookmark.getTitle(), bookmark, level));
		SPBookmark child = bookmark.getChild();
		if (child != null) {
			collectBookmarks(child, level+1);
		}
		bookmark = bookmark.getNext();
		collectBookmarks(bookmark, level);
	}

	private int openOfdDocument(String pdfFilePath) {
		super.setDocType(SPView.DocType.OFD);
		KgOfdDocument tempOfdDoc = new KgOfdDocument();
		
		int result =  - 1;
		// This is the same swap as for PDF: the current OFD document is closed only after the new
		// one opened with result 0.
		result = (int) tempOfdDoc.open(pdfFilePath, ofdFontPath);
		
		if (result == 0) {
			ofdDoc.closeDocument();
			ofdDoc = tempOfdDoc;
			if(pdfView != null) {
				pdfView.setDocument(ofdDoc);
				pdfView.reLoadView(readMode, true);
			}
		}
		else {
			tempOfdDoc.closeDocument();
		}

		return result;
	}

	/**
	 * 打开文档
	 * 
	 * @param doc
	 *            文档字节数组
	 * @return 0：成功，其他数字失败
	 */
	public int openDocument(byte[] doc) {
		Log.d("IAppPDFView", "openDocument(): called");
		super.setDocType(SPView.DocType.PDF);
		int result = -1;
		
		if(TextUtils.isEmpty(authCode)){
			isReadOnly = true;
		} else {
			isReadOnly = false;
			checkRegister();
		}
		
		SPDocument tempPdfDoc = new SPDocument();
		result = (int) tempPdfDoc.open(doc);
		if(result == 0){
			super.setDocument(tempPdfDoc);
			super.showDocument();
			// After opening from bytes, the view always starts at the first page.
			pdfView.goToPage(0);
		} 

		return result;
	}

	/**
	 * 隐藏或显示文档上批注内容
	 * 
	 * @param visible
	 *            批注内容的显示标志
	 * @param tag
	 *            批注的作者名
	 * @param annotationType 批注类型：1 签章，2 文本，4 语音
	 */
	public void setAnnotationsVisible(boolean visible, String tag, int annotationType) {
		Log.d("IAppPDFView", "setAnnotationsVisible(): called");
		if (isReadOnly)
		{
			return;
		}
		
		// The caller passes visibility, while the annotation stores the inverse as an invisible
		// flag.
		boolean flag = !visible;
		// Any type other than 1, 2 or 4 leaves -1, which is no subtype ordinal, so no annotation
		// changes.
		int curAnnotType = -1;
		if (annotationType == 1) {
			curAnnotType = SPAnnotSubtype.SP_ANNOT_STAMP.ordinal();
		}else if (annotationType == 2) {
			curAnnotType = SPAnnotSubtype.SP_ANNOT_TEXT.ordinal();
		}else if (annotationType == 4) {
			curAnnotType = SPAnnotSubtype.SP_ANNOT_SOUND.ordinal();
		}
		
		int pageCount = (int) pdfDoc.getPages().getCount();
		for (int i = 0; i < pageCount; i++) {
			SPAnnotation annotation = pdfDoc.getPages().getPage(i).loadAnnotation();
			while (annotation != null) {
				// A match needs both the title equal to tag and the subtype. Every page is
				// refreshed whether or not anything changed.
				if (annotation.getTitle().equals(tag)
						&& annotation.getType() == curAnnotType) {
					// 相同则设置是否可见
					annotation.setInvisible(flag);
				}
				annotation = annotation.getNext();
			}
			pdfDoc.refreshPage(i, false);
		}
	}

	/**
	 * 填充书签目录结构
	 * 
	 * @param bookmark
	 * @param level
	 */
	private void collectOfdOutlines(KgOfdOutline bookmark, int level) {
		if (bookmark == null) {
			return;
		}
		// Same walk as collectBookmarks, applied to OFD outlines.
		outlineLinks.add(new OutlineLink(bookmark.getOutlineTitle(), bookmark,
				level));
		KgOfdOutline child = bookmark.getChild();
		if (child != null) {
			collectOfdOutlines(child, level + 1);
		}
		bookmark = bookmark.getNext();
		collectOfdOutlines(bookmark, level);
	}

	/**
	 * 隐藏定位签章
	 * 
	 * @param v
	 *            触发的视图
	 */
	private void hideLocateViews(View v) {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		// The frame position is read first and reported as a confirmed result after both locate
		// views are removed.
		RectF rect = locateSignatureView.getFloatFrame();
		rootLayout.removeView(locateSignatureView);
		rootLayout.removeView(locateImageView);
		notifyLocateResult(true, rect);
	}

	private void collectCustomtags(KgOfdCustomtag custag, int level) {
		if (custag == null) {
			return;
		}
		// Same walk as collectBookmarks, applied to OFD custom tags.
		outlineLinks.add(new OutlineLink(custag.getTitle(), custag, level));
		Log.i("IAppPDFView", "====customtag getChild");
		KgOfdCustomtag child = custag.getChild();
		if (child != null) {
			Log.i("IAppPDFView", "====customtag child enum");
			collectCustomtags(child, level + 1);
		}
		Log.i("IAppPDFView", "====customtag getNext");
		KgOfdCustomtag brother = custag.getNext();
		Log.i("IAppPDFView", "====customtag next enum");
		collectCustomtags(brother, level);
	}
}
