package com.almetix.iapppdf.ui.viewer;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ebensz.eink.api.PennableLayout;
import com.sydanor.pdf.core.SPAnnotSubtype;
import com.sydanor.pdf.core.SPAnnotation;
import com.sydanor.pdf.core.SPDocument;
import com.sydanor.pdf.core.SPPage;
import com.sydanor.pdf.viewer.SPView;
import com.almetix.iapppdf.KGPdfPrintDocumentAdapter;
import com.almetix.iapppdf.SPReaderViews;
import com.almetix.iapppdf.SearchTextInfo;
import com.almetix.iapppdf.util.AlmetixConstant;
import com.almetix.iapppdf.util.SPStringConstant;
import com.almetix.iapppdf.util.ToastUtils;
import com.almetix.ireader.core.KgOfdDocument;
import java.util.ArrayList;

/**
 * PDF or OFD viewer facade. When authCode is empty a document opens read-only, and most editing,
 * rendering and printing calls then return early with no effect.
 */
public class IAppPDFView extends SPReaderViews implements AlmetixConstant{

	private View anchorView;
	private AreaView areaHandwriteView;
	private RectF handwriteRect;
	private String authCode;
	private String ofdFontPath = OFD_FONT_PATH;

	/**
	 * 文本定位插入图片
	 * @param imagePath
	 * @param postion
	 * @param rate
	 */
	public void insertSignatureInText(String imagePath, String postion, float rate){
		Log.d("IAppPDFView", "insertSignatureInText(): called");
		if (isReadOnly) return;
		if (mDocType == SPView.DocType.PDF) {
			ArrayList<SearchTextInfo> textPosition = getSearchTextInfo(postion, -1);
			float[] pdfRect = null;
			if (textPosition != null && textPosition.size() > 0) {
				SearchTextInfo textInfo = textPosition.get(0);
				int pageIndex = textInfo.getTextPageIndex();
				float[] centerPoint = textInfo.getTextCenterPoint();
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Reads only the image dimensions without allocating the bitmap.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imagePath, opts);
				int w = opts.outWidth;
				int h = opts.outHeight;

				pdfRect = new float[4];
				// The image is centred on the first match, scaled by rate. A 200x100 image at rate
				// 0.5 centred on (300,400) gives (250,375,350,425).
				pdfRect[0] = centerPoint[0] - rate * w / 2;
				pdfRect[1] = centerPoint[1] - rate * h / 2;
				pdfRect[2] = centerPoint[0] + rate * w / 2;
				pdfRect[3] = centerPoint[1] + rate * h / 2;
				insertImageAnnotation(imagePath, imageTypeOf(imagePath), pdfRect, pageIndex, mUserName, null, false, null, null, null);
			}
		}else if (mDocType == SPView.DocType.OFD) {
			ToastUtils.showToast(mContext,"\u6682\u4e0d\u652f\u6301ofd\u6587\u6863\u6587\u672c\u5b9a\u4f4d\u63d2\u5165\u56fe\u7247\u529f\u80fd\u3002");
		}
	}

	/**
	 * 插入声音批注
	 * @param wavFilePath
	 * @param insertIntPageIndex
	 * @param x
	 * @param y
	 * @param userName
	 * @param bytes
	 * @param nSamplePerSec
	 * @param nChannels
	 * @param nBytesPerSample
	 * @param createTime
	 */
	public void insertSoundAnnotation(String wavFilePath, int insertIntPageIndex, float x, float y, String userName, byte[] bytes, int nSamplePerSec, int nChannels, int nBytesPerSample, String createTime, String uniqueName) {
		Log.d("IAppPDFView", "insertSoundAnnotation(): called");
		if (isReadOnly) return;
		if (mDocType == SPView.DocType.PDF) {
			SPPage page = pdfDoc.getPages().getPage(insertIntPageIndex);
			SPAnnotation annot = page.addAnnotation(SPAnnotSubtype.SP_ANNOT_SOUND);
			annot.setAnnotInfo(annotInfo2Json("Sound", userName, wavFilePath, null));

			float SOUND_BITMAP_WIDTH = 20.0f;
			float pdfPageWidth = page.getWidth();
			// Scales the icon with page width. A 595-wide page gives rate 1 and a 20x18 icon; a
			// 1190-wide page gives rate 0.5 and a 40x36 icon.
			float rateOfPixel1PDFpt = 595.0f / pdfPageWidth;
			float bitmapWidth = Math.round(SOUND_BITMAP_WIDTH / rateOfPixel1PDFpt);

			float SOUND_BITMAP_HEIGHT = 18.0f;
			float bitmapHeight = Math.round(SOUND_BITMAP_HEIGHT / rateOfPixel1PDFpt);

			float[] rect = new float[] {x, y, x + bitmapWidth, y + bitmapHeight};
			long rotate = page.getRotation();
			// Keeps the rotation within one turn, e.g. 450 becomes 90.
			rotate = rotate % 360;
			annot.setRect(rect);
			annot.setRotation(rotate);
			annot.setAnnotSound(bytes,
					nSamplePerSec,
					nChannels, nBytesPerSample);
			annot.setTitle(userName);
			annot.setBorderWidth(0f);
			annot.setAnnotID(null);
			// An empty uniqueName falls back to the view-wide mUniqueName.
			if(!TextUtils.isEmpty(uniqueName)) {
				annot.setUniqueName(uniqueName);
			} else {
				annot.setUniqueName(mUniqueName);
			}
			annot.setCreationDate(createTime);
			annot.updateAppearance();

			// The page is freed before the refresh so the re-render reads the committed
			// annotation.
			page.free();

			pdfDoc.refreshPage(insertIntPageIndex, false);
		}else if (mDocType == SPView.DocType.OFD) {
			ToastUtils.showToast(mContext,"\u6682\u4e0d\u652f\u6301ofd\u6587\u6863\u63d2\u5165\u8bed\u97f3\u6279\u6ce8\u3002");
		}
	}
	/**
	 * 添加文本批注
	 * @param pageIndex
	 * @param x
	 * @param y
	 * @param contents
	 * @param title
	 * @param creationDate
	 * @param annotId
	 */
	public void insertTextAnnotation(int pageIndex, float x, float y, String contents, String title, String creationDate, String annotId) {
		Log.d("IAppPDFView", "insertTextAnnotation(): called");
		if (isReadOnly) return;
		if(mDocType==SPView.DocType.PDF){
			// -1 means no page was found, so nothing is inserted.
			if(pageIndex==-1){
				return;
			}
			SPPage page = pdfDoc.getPages().getPage(pageIndex);
			SPAnnotation annot = page.addAnnotation(SPAnnotSubtype.SP_ANNOT_TEXT);
			long rotate = pdfDoc.getPageRotate(pageIndex);
			rotate = rotate % 360;
			annot.setRotation(rotate);
			// Fixed size in page units; unlike sound annotations it does not scale with page
			// width.
			float width = 20f;
			float height = 18f;
			float rect[] = new float[] { x, y, x + width, y + height };
			annot.setContents(contents);
			annot.setRect(rect);
			annot.setBorderWidth(0);
			annot.setTitle(title);
			annot.setCreationDate(creationDate);
			annot.setAnnotID(annotId);
			annot.updateAppearance();
			page.free();

			pdfDoc.refreshPage(pageIndex, false);
		}
	}

	public void insertVectorAnnotation(int pageIndex, float x, float y, float width, float height, String vectorData, String title, String creationDate, int zIndex, String annotId, String uniqueName, String borderInfo) {
		Log.d("IAppPDFView", "insertVectorAnnotation(): called");
		if (isReadOnly) return;
		if(mDocType==SPView.DocType.PDF){
			SPPage page = pdfDoc.getPages().getPage(pageIndex);
			if (page == null) return;

			SPAnnotation annot = page.addAnnotation(SPAnnotSubtype.SP_ANNOT_STAMP);
			// With Multiply, white parts of the stamp let the page content show through.
			annot.setBlendMode("Multiply");
			annot.setTitle(title);
			annot.setCreationDate(creationDate);
			annot.setUniqueName(uniqueName);
			if(borderInfo != null && !borderInfo.equals("")) {
				annot.setAnnotInfo(borderInfo);
			}

			// 设置签章范围和矢量数据
			float rect[] = new float[] { x, y, x + width, y + height };
			annot.setRect(rect);
			// vectorData must be non-empty. A leading 'q' marks raw content-stream data bound to
			// the rect; anything else is passed as a stamp appearance.
			if (vectorData.charAt(0) == 'q') {
				Log.i("IAppPDFView", "====line start with q");
				annot.setVertorData(x, y, x + width, y + height, vectorData);
			} else {
				annot.setStampAP(vectorData);
			}
			annot.setAnnotID(annotId);
			annot.updateAppearance();
			page.free();

			pdfDoc.refreshPage(pageIndex, false);
		} else if (mDocType == SPView.DocType.OFD) {
			ToastUtils.showToast(mContext,"\u6682\u4e0d\u652f\u6301ofd\u6587\u6863\u63d2\u5165\u77e2\u91cf\u6279\u6ce8\u529f\u80fd\u3002");
		}
	}

	/**
	 *  判断文档是否可以Redo
	 * @return
	 */
	public boolean isCanRedo() {
		Log.d("IAppPDFView", "isCanRedo(): called");
		if (isReadOnly){
			return false;
		}else{
			return pdfView.canRedo();
		}
	}

	/**
	 * 判断文档是否可以Undo
	 * @return
	 */
	public boolean isCanUndo() {
		Log.d("IAppPDFView", "isCanUndo(): called");
		if (isReadOnly){
			return false;
		}else{
			return pdfView.canUndo();
		}
	}

	/**
	 * 判断文档是否已更改
	 * @return
	 */
	public boolean isDocumentModified() {
		Log.d("IAppPDFView", "isDocumentModified(): called");
		if(mDocType == SPView.DocType.PDF){
			return pdfDoc.isModified();
		}else if (mDocType == SPView.DocType.OFD) {
			return ofdDoc.isModified();
		}
		return false;
	}

	/**
	 * 获取是否橡皮擦状态
	 * @return
	 */
	public boolean isEraser() {
		Log.d("IAppPDFView", "isEraser(): called");
		if (isReadOnly){
			return false;
		}else{
			return pdfView.getEraserStatus();
		}
	}

	/**
	 * 判断整个文档是否有手写笔迹(添加、修改、删除之后都会判断)
	 * @return
	 */
	public boolean isHaveHandwriting() {
		Log.d("IAppPDFView", "isHaveHandwriting(): called");
		if (isReadOnly){
			return false;
		}else{
			return pdfView.isHaveHandwriting();
		}
	}

	/**
	 * 跳转到文档的某一页
	 * @param jumpToPageIndex
	 */
	public void jumpToPage(int jumpToPageIndex) {
		Log.d("IAppPDFView", "jumpToPage(): called");
		pdfView.goToPage(jumpToPageIndex);
	}

	/**
	 * 打开手写区域句柄(手写输入)
	 * @param mContext
	 */
	public void openAreaHandwrite(Context mContext) {
		Log.d("IAppPDFView", "openAreaHandwrite(): called");
		if (isReadOnly) return;
		super.onBackPressed();
		// Only one area-handwriting overlay exists at a time; any earlier one is removed first.
		if (areaHandwriteView != null) {
			rootLayout.removeView(areaHandwriteView);
			areaHandwriteView = null;
		}
		areaHandwriteView = new AreaView(mContext,this, getWidth(), getHeight());
		rootLayout.addView(areaHandwriteView);
		areaHandwriteView.getAreaFrameRect();
		// For a single page shorter than the view, input is limited to the page bounds.
		if(pdfView.getPageCounts() == 1) {
			int currentIndex = getCurrentPageNo();
			RectF rectF = pdfView.getPageViewBounds(currentIndex);
			if(rectF.height() < getHeight()) {
				areaHandwriteView.setScreenRect(rectF);
			}
		}
	}

	/**
	 * 打开已经加密的pdf文件
	 * @param pdfFilePath
	 * @param password
	 * @return
	 */
	public int openAuthenticateDocument(String pdfFilePath, String password) {
		Log.d("IAppPDFView", "openAuthenticateDocument(): called");
		String tag = readFileHeader(pdfFilePath);
		tag = tag.toLowerCase();

		String ext = pdfFilePath.substring(pdfFilePath.lastIndexOf(".")).toLowerCase();
		// Only a file whose lower-cased header tag starts with this prefix is opened here. The
		// path must contain a '.', because the substring call above throws otherwise.
		if(tag.startsWith("255044")){
			super.setDocType(SPView.DocType.PDF);
			if (TextUtils.isEmpty(authCode)) {
				isReadOnly = true;
			} else {
				isReadOnly = false;
				checkRegister();
			}
			SPDocument doc = new SPDocument();
			int ret = -1;
			int openRet = (int)doc.open(pdfFilePath);
			// 2: 文档需要密码
			if (openRet == 2L) {
				if (doc.authenticate(password)) {
					ret = 0;
				}
			} else {
				ret = openRet;
			}
			// ret stays -1 when a password is required and authenticate fails. The document is
			// only attached and shown on 0.
			if(ret == 0){
				super.setDocument(doc);
				super.showDocument();
				pdfView.goToPage(0);
			}
			return ret;
		}else{
			if(".ofd".equalsIgnoreCase(ext)){
				ToastUtils.showToast(mContext,"\u6682\u4e0d\u652f\u6301\u6253\u5f00ofd\u52a0\u5bc6\u6587\u6863\u3002");
			}
			return -1;
		}
	}

	/**
	 * 打开文档
	 * @param pdfFilePath  文档路径
	 */
	public int openDocument(String pdfFilePath) {
		Log.d("IAppPDFView", "openDocument(): called");
		String tag = readFileHeader(pdfFilePath);
		tag = tag.toLowerCase();

		String ext = pdfFilePath.substring(pdfFilePath.lastIndexOf(".")).toLowerCase();
		Log.i("IAppPDFView", "====openDocument header:" + tag);

		// A PDF is recognised by either header or extension, but an OFD only by its extension.
		if (tag.startsWith("255044") || ".pdf".equalsIgnoreCase(ext)) {
			return openPdfFile(pdfFilePath);
		} else if (".ofd".equalsIgnoreCase(ext)) {
			return openOfdFile(pdfFilePath);
		}
		return -1;
	}

	/**
	 * 打开文档，同时传入字体文件
	 * @return
	 */
	public int openDocumentWithFont(String pdfFilePath, String[] fontFilePaths) {
		Log.d("IAppPDFView", "openDocument(): called");

		if (TextUtils.isEmpty(authCode)) {
			isReadOnly = true;
		} else {
			isReadOnly = false;
			checkRegister();
		}

		String tag = readFileHeader(pdfFilePath);
		tag = tag.toLowerCase();

		String ext = pdfFilePath.substring(pdfFilePath.lastIndexOf(".")).toLowerCase();
		int ret = -1;
		if(tag.startsWith("255044")){
			super.setDocType(SPView.DocType.PDF);
			SPDocument doc = new SPDocument();
			ret = (int)doc.openWithFont(pdfFilePath, fontFilePaths);
			if(ret == 0){
				super.setDocument(doc);
				super.showDocument();
				pdfView.goToPage(0);
			}

		}else{
			if(".ofd".equalsIgnoreCase(ext)){
				ToastUtils.showToast(mContext,"\u6682\u4e0d\u652f\u6301\u4f20\u5b57\u4f53\u6587\u4ef6\u6253\u5f00ofd\u6587\u6863\u3002");
			}
		}
		return ret;
	}

	/**
	 * 打开手写视图
	 * @return 返回电子笔绘制视图手写句柄
	 */
	public PennableLayout openEBHandwriteView() {
		Log.d("IAppPDFView", "openEBHandwriteView(): called");
		if (isReadOnly) return null;
		super.onBackPressed();
		try{
			if (mPennableLayout != null) {
				rootLayout.removeView(mPennableLayout);
				mPennableLayout = null;
			}
			mPennableLayout = new PennableLayout(mContext);

			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mPennableLayout.setBackgroundColor(Color.TRANSPARENT);
			mPennableLayout.setLayoutParams(layoutParams);

			//电子画笔颜色
			mPennableLayout.setStrokeColor(Color.BLACK);
			//电子画笔宽度
			mPennableLayout.setStrokeWidth(4f);
			// Aligns the pen layer's transform with the current scroll and zoom so strokes land on
			// the matching page content.
			mPennableLayout.getTransform().move(-pdfView.getScrollX(),-pdfView.getScrollY());
			mPennableLayout.getTransform().scale(pdfView.getZoom(),pdfView.getZoom());
			pdfView.resetRotateParams();
			rootLayout.addView(mPennableLayout);
		}catch (UnsatisfiedLinkError e) {
			mPennableLayout = null;
			throw new UnsatisfiedLinkError();
		}

		return mPennableLayout;
	}

	/**
	 * 打开手写批注
	 * @param viewer
	 */
	public void openHandWriteAnnotation(View viewer, PDFHandWriteView view) {
		Log.d("IAppPDFView", "openHandWriteAnnotation(): called");
		if (isReadOnly) return;
		super.onBackPressed();
		if (view == null) {
			return;
		}

		// Only one anchor view exists at a time; the previous one is removed before the new one is
		// added.
		if (anchorView != null) {
			rootLayout.removeView(anchorView);
			anchorView = null;
		}
		anchorView = viewer;
		copyPenSettings(view);
		rootLayout.addView(viewer);
	}

	/**
	 * 打开批注（手写笔迹）
	 */
	public void openHandwriting() {
		Log.d("IAppPDFView", "openHandwriting(): called");
		if (isReadOnly) return;
		pdfView.setHandwritingStatus(true);
	}

	/**
	 * 显示实时定位签章窗口
	 * @param stamp_bitmap   图片
	 * @param scale          缩放比例
	 * @param backgroundColor 框的颜色
	 */
	public LocateSignatureView openLocateSignature(Bitmap stamp_bitmap, float scale, int backgroundColor) {
		return openLocateSignature(stamp_bitmap,scale,backgroundColor,false);
	}

	/**
	 *
	 * @param stamp_bitmap
	 * @param scale
	 * @param backgroundColor
	 * @param textColor
	 */
	public MovableLayout openLocateSignatureNew(Bitmap stamp_bitmap, final float scale, final int backgroundColor, final int textColor) {
		Log.d("IAppPDFView", "openLocateSignatureNew(): called");
		if (isReadOnly) return null;

		int index = getCurrentPageNo();
		RectF pageRect = pdfView.getPageViewBounds(index);
		Log.i("IAppPDFView", "====locate bounds:" + pageRect);
		RectF screenRect = pdfView.getViewRect();
		RectF visibleRect = new RectF(pdfView.getViewRect());
		Log.i("IAppPDFView", "====locate visibleRect:" + visibleRect);
		visibleRect.intersect(pageRect);
		Log.i("IAppPDFView", "====locate visibleRect after:" + visibleRect);

		int topOffset = 0;
		// The visible page area is classified as top, middle or bottom by which corner it shares
		// with the screen or page. handwriteRect and topOffset follow from that.
		if (visibleRect.left == screenRect.left && visibleRect.top == screenRect.top) {
			// TOP
			topOffset = 0;
			handwriteRect = new RectF(0, 0, visibleRect.width(), visibleRect.height());
		} else if (visibleRect.left == pageRect.left && visibleRect.top == pageRect.top) {
			// MIDDLE
			int scrollY = pdfView.getScrollY();
			topOffset = (int) pageRect.top - scrollY;
			handwriteRect = new RectF(pageRect.left, topOffset, visibleRect.width(), topOffset + visibleRect.height());
		} else {
			// BOTTOM
			topOffset = getHeight() - (int)(visibleRect.height());
			handwriteRect = new RectF(0, topOffset, visibleRect.width(), topOffset + visibleRect.height());
		}

		// 可见区域的宽度和高度
		int w = (int)visibleRect.width();
		int h = (int)visibleRect.height();
		Log.i("IAppPDFView", "====locate view w&h:(" + w + ", " + h + ")");

		// 显示图片正方形大小
		float size = w / scale;

		Log.i("IAppPDFView", "====locate size:" + size);
		// 大小为 size x size 的正方形
		float left = (w - size) / 2;
		float top = (h * 2 / 3.0f - size) / 2 + topOffset;
		float right = left + size;
		float bottom = top + size;

		Log.i("IAppPDFView", "====locate rect first:(" + left + ", " + top + ", " + right + ", " + top + ")");

		// A scale of 0 or 1 ignores the square and centres the bitmap at its own size in the upper
		// two thirds of the visible area.
		if (scale == 0 || scale == 1) {
			int sWidth = stamp_bitmap.getWidth();
			int sHeight = stamp_bitmap.getHeight();
			Log.i("IAppPDFView", "====locate bitmap w&h:(" + sWidth + ", " + sHeight + ")");
			left = (w - sWidth) / 2.0f;
			top = (h * 2 / 3.0f - sHeight) / 2 + topOffset;
			right = left + sWidth;
			bottom = top + sHeight;

			Log.i("IAppPDFView", "====locate rect:(" + left + ", " + top + ", " + right + ", " + bottom + ")");
			Log.i("IAppPDFView", "====signatureBitmap width & height:(" + stamp_bitmap.getWidth() + ", " + stamp_bitmap.getHeight() + ")");

		}

		RectF rect = new RectF(left, top, right, bottom);

		MovableLayout signatureView = showMovableSignature(stamp_bitmap, rect, backgroundColor,textColor);

		return signatureView;
	}

	/**
	 * Ignored for PDF, so it only feeds the OFD document opened by openOFDByByte.
	 */
	public void openOFDAppendData(byte[] buffer){
		if(mDocType == SPView.DocType.PDF)
			return;
		ofdDoc.appendData(buffer);
	}
	public void openOFDAppendFinish(){
		if(mDocType == SPView.DocType.PDF)
			return;
		ofdDoc.openByByteFinish();
		super.showDocument();
	}
	/**
	 * Byte-wise OFD loading is a three-step sequence: this call, then openOFDAppendData once per
	 * chunk, then openOFDAppendFinish to show the document. The document is attached here but not
	 * shown.
	 */
	public int openOFDByByte(String path){
		super.setDocType(SPView.DocType.OFD);
		checkRegister();
		KgOfdDocument doc = new KgOfdDocument();
		int ret = (int)doc.openByByte(path, ofdFontPath);
		if(ret == 0){
			super.setDocument(doc);
		}
		return ret;
	}

	/**
	 * 打开语音批注功能
	 */
	public void openSoundAnnotation() {
		Log.d("IAppPDFView", "openSoundAnnotation(): called");
		if (isReadOnly) return;
		isSound = true;
		ToastUtils.showToast(mContext, SPStringConstant.SOUND_COMMENT_POS);
	}

	/**
	 * 打开文本批注功能
	 */
	public void openTextAnnotation() {
		Log.d("IAppPDFView", "openTextAnnotation(): called");
		if (isReadOnly) return;
		isAnnotation = true;
		ToastUtils.showToast(mContext, SPStringConstant.TEXT_COMMENT_POS);
	}

	public int pageIndexFromPoint(float viewX, float viewY){
		return pdfView.pageIndexFromPoint(viewX,viewY);
	}
	/**
	 * 将文档的一页转换为Bitmap类型对象
	 * @param pageIndex
	 * @return
	 */
	synchronized public Bitmap pageToBitmap(int pageIndex) {
		Log.d("IAppPDFView", "pageToBitmap(): called");
		if (isReadOnly) return null;
		Bitmap bitmap = null;
		RectF rectF = pdfView.getPageView1fBounds(pageIndex);
		Rect rect = new Rect(0, 0, (int) rectF.width(), (int)rectF.height());
		if(mDocType==SPView.DocType.PDF){
			float scaleFactor = 1.0f;
			float defaultDPI = 72.0f;
			// The DPI follows the on-screen aspect ratio, e.g. a ratio of 2 gives 144 DPI.
			float scaledDPI = pdfView.getPageViewAspectRatio(pageIndex) * scaleFactor * defaultDPI;
			bitmap = pdfDoc.renderPageToBitmap(pageIndex, scaledDPI, rect);
		}else if (mDocType == SPView.DocType.OFD) {
			float scaleFactor = 1.0f;
			float scaledFactor = pdfView.getPageViewAspectRatio(pageIndex) * scaleFactor;
			bitmap = ofdDoc.drawPageByRect(pageIndex, rect, scaledFactor);
		}
		return bitmap;
	}

	/**
	 * 将整个文档转换为ArrayList<Bitmap>类型对象，每页一个Bitmap
	 * @return
	 */
	synchronized public ArrayList<Bitmap> pagesToBitmaps() {
		Log.d("IAppPDFView", "pagesToBitmaps(): called");
		if (isReadOnly) return null;
		ArrayList<Bitmap> list = new ArrayList<Bitmap>();
		// Every page is rendered into the size of page 0's bounds.
		RectF rectF = pdfView.getPageView1fBounds(0);
		Rect rect = new Rect(0, 0, (int) rectF.width(), (int)rectF.height());
		for(int i=0; i<this.getPageCount(); i++){
			if(mDocType==SPView.DocType.PDF){
				float scaleFactor = 1.0f;
				float defaultDPI = 72.0f;
				float scaledDPI = pdfView.getPageViewAspectRatio(i) * scaleFactor * defaultDPI;
				Bitmap bitmap = pdfDoc.renderPageToBitmap(i, scaledDPI, rect);
				list.add(bitmap);
			}else if (mDocType == SPView.DocType.OFD) {
				float scaleFactor = 1.0f;
				float scaledFactor = pdfView.getPageViewAspectRatio(i) * scaleFactor;
				Bitmap bitmap = ofdDoc.drawPageByRect(i, rect, scaledFactor);
				list.add(bitmap);
			}
		}
		return list;
	}

	public void pdfViewScrollTo(int x, int y) {
		if (pdfView != null) {
			pdfView.scrollTo(x, y);
		}
	}

	/**
	 * 打印文档
	 */
	public void printDocument() {
		Log.d("IAppPDFView", "printDocument(): called");
		if (isReadOnly) return;
		// PrintManager exists only from KitKat on; on older systems this does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			PrintManager printManager = (PrintManager) mContext.
					getSystemService(Context.PRINT_SERVICE);
			String jobName = "iAppPDF Document";
			printManager.print(jobName, new KGPdfPrintDocumentAdapter(mContext, this, getPageCount()),
					new PrintAttributes.Builder().build());
		}
	}

	public int reOpenAuthenticateDocument(String pdfFilePath, String password) {
		Log.d("IAppPDFView", "reOpenAuthenticateDocument(): called");

		if (TextUtils.isEmpty(authCode)) {
			isReadOnly = true;
		} else {
			isReadOnly = false;
			checkRegister();
		}

		String tag = readFileHeader(pdfFilePath);
		tag = tag.toLowerCase();

		String ext = pdfFilePath.substring(pdfFilePath.lastIndexOf(".")).toLowerCase();

		int ret = -1;
		if(tag.startsWith("255044")){
			super.setDocType(SPView.DocType.PDF);
			// Reuses the existing SPDocument, closing it before reopening, so the viewer is
			// reloaded in place rather than given a new document.
			if (pdfDoc != null) {
				pdfDoc.close();
			} else {
				pdfDoc = new SPDocument();
			}
			int openRet = (int)pdfDoc.open(pdfFilePath);
			// 2: 文档需要密码
			if (openRet == 2L) {
				if (pdfDoc.authenticate(password)) {
					ret = 0;
				}
			} else {
				ret = openRet;
			}
			if (ret == 0 && pdfView != null) {
				pdfView.reLoadView(readMode, false);
			}

			return ret;
		}else{
			if(".ofd".equalsIgnoreCase(ext)){
				ToastUtils.showToast(mContext, "\u6682\u4e0d\u652f\u6301\u6253\u5f00ofd\u52a0\u5bc6\u6587\u6863\u3002");
			}
			return -1;
		}
	}
}
