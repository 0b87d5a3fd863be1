package com.almetix.iapppdf.ui.viewer;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import com.sydanor.pdf.core.SPAnnotSubtype;
import com.sydanor.pdf.core.SPAnnotation;
import com.sydanor.pdf.core.SPBoxEnum;
import com.sydanor.pdf.core.SPPage;
import com.sydanor.pdf.core.SPRect;
import com.sydanor.pdf.handwriting.SPTimedPoint;
import com.sydanor.pdf.viewer.SPView;
import com.almetix.iapppdf.Annotation;
import com.almetix.iapppdf.SPReaderViews;
import com.almetix.iapppdf.listener.OnClickLocateViewOkBtnListener;
import com.almetix.iapppdf.util.AnnotationCovertUtil;
import com.almetix.iapppdf.util.AlmetixConstant;
import com.almetix.iapppdf.util.imagecut.ImagePiece;
import com.almetix.iapppdf.util.imagecut.ImageSplitter;
import com.almetix.ireader.core.KgOfdAnnotation;
import com.almetix.signatureserver.SignatureInfo;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Reader view that adds straddle seals, saves handwriting as image annotations, and lists
 * annotations by type, flag or user.
 */
public class IAppPDFView extends SPReaderViews implements AlmetixConstant {

	private ImageView locateImageView;
	private OnClickLocateViewOkBtnListener locateViewOkBtnListener;
	private MovableLayout movableLayout;

	// 骑缝章：左半张放在页面右侧，右半张放在页面左侧；首页只有左半张，末页只有右半张
	private int embedSealImage(Bitmap sealImage, float annotH, byte[] sigImg, byte[] confData, String hash, String signPath, SignatureInfo sigInfo, String keyHolderFrameNumber) {
		int pageCount = getPageCount();
		// Two columns and one row: piece 0 is the left half and piece 1 is the right half.
		List<ImagePiece> piecelist = ImageSplitter.split(sealImage, 2, 1, FILEDIR_PATH + "/tempsignatures/" + mUserName + "_");
		Bitmap bitmap_left = piecelist.get(0).getBitmap();
		Bitmap bitmap_right = piecelist.get(1).getBitmap();
        String fileName1 = piecelist.get(0).getFilePath();
        String fileName2 = piecelist.get(1).getFilePath();
		if (new File(fileName1).exists() && new File(fileName2).exists()) {
			String imgFileName = new File(fileName1).getName();
			long currentTime = System.currentTimeMillis();
			// The batch index is the existing seal count plus one. It is stored as sealIndex.
			int batchIndex = countSealAnnotations(pdfDoc) + 1; //获取该用户签章添加的批号
			String info = buildSealInfo(sigInfo, hash, currentTime, batchIndex);
			StringBuilder sb = new StringBuilder(DateFormat.format("yyyyMMddHHmmss", currentTime).toString());
			// Each pass appends nextInt(36) + 48 as decimal text, a number from 48 to 83, so it
			// always adds two digits. The batch ID is the 14-digit time, then 12 digits, then "D",
			// 27 characters in all.
			for (int i = 0; i < 6; i++) {
				sb.append(new Random().nextInt(36) + 48);
			}
			sb.append("D");
			String batchID = sb.toString();
			SPAnnotation start = null;

			// With one page, index 0 is also the last index and the first branch wins, so only the
			// left half is placed.
			for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
				float pagewidth = pdfDoc.getPageBounds(pageIndex, SPBoxEnum.CROP).width();
				float srate = pdfView.getPageViewAspectRatio(pageIndex);
                // Pixel sizes are divided by the page's view ratio. For example, 200 px at ratio 2
                // gives 100.
                float left_width = bitmap_left.getWidth() / srate;
                float left_height = bitmap_left.getHeight() / srate;
                float right_width = bitmap_right.getWidth() / srate;
                float right_height = bitmap_right.getHeight() / srate;

                // Puts the left half flush with the page's right edge. For a page 595 wide and a
                // half 50 wide, x is 545.
                float rightPosX = pagewidth - left_width;

				if (pageIndex == 0) {
					// Only this first annotation is made with start == null. Every later half, on
					// every page, is linked to it as its parent.
					start = addSealAnnotation(rightPosX, annotH, left_width, left_height, pageIndex, info, batchID, sigImg, confData, imgFileName, fileName1, "3", keyHolderFrameNumber, null);
				} else if (pageIndex == pageCount - 1) {
					addSealAnnotation(0, annotH, right_width, right_height, pageIndex, info, batchID, sigImg, confData, imgFileName, fileName2, "2", keyHolderFrameNumber, start);
				} else {
					addSealAnnotation(rightPosX, annotH, left_width, left_height, pageIndex, info, batchID, sigImg, confData, imgFileName, fileName1, "3", keyHolderFrameNumber, start);
					addSealAnnotation(0, annotH, right_width, right_height, pageIndex, info, batchID, sigImg, confData, imgFileName, fileName2, "2", keyHolderFrameNumber, start);
				}
			}
			// Pages are refreshed only after every half has been added.
			for (int i = 0; i < pageCount; i++) {
				pdfDoc.refreshPage(i, false);
			}
		} else {
			Log.e("IAppPDFView", "骑缝章图片路径不存在！");
			// Returns 3007 before any annotation is added when either split image file is missing.
			return 3007;
		}
		// The halves are no longer needed here because the annotations read their images from the
		// split files.
		bitmap_left.recycle();
		bitmap_right.recycle();
		return 0;
	}

	private SPAnnotation addSealAnnotation(float x, float y, float left_width, float left_height, int pageIndex, String info, String batchID, byte[] sigImg, byte[] confData, String fileName, String imagepath, String straddleType, String keyHolderFrameNumber, SPAnnotation start) {
		float[] rect = new float[]{x, y, x + left_width, y + left_height};
		SPPage page = pdfDoc.getPages().getPage(pageIndex);
		SPAnnotation annot = page.addAnnotation(SPAnnotSubtype.SP_ANNOT_UNKNOWN);
		annot.setRotation(page.getRotation());
		annot.setRect(rect);
		annot.setUniqueName(fileName);
		// The title holds the user name. getAnnotationsByUserAndType matches on it.
		annot.setTitle(mUserName);
		annot.setBlendMode("Multiply");
		annot.setImageAppearance(SPAnnotation.Appearance_Type.STANDARD, SPAnnotation.Image_Type.JPEG, imagepath);
		annot.setKGSealTag();
		annot.setStraddleType(straddleType); //设置骑缝标识
		// Seal data, the optional ES type and the child list are written only on the first
		// annotation. Later ones only reference it.
		if (start == null) {
			annot.insertKGSeal(info, sigImg, confData, batchID);
			if (!TextUtils.isEmpty(keyHolderFrameNumber)) {
				annot.setESType(keyHolderFrameNumber);
			}
			annot.addChildListObj();
		} else {
			annot.addParentObj(start);
		}

		return annot;
	}

	private String buildSealInfo(SignatureInfo sigInfo, String pass, long currentTime, int batchIndex) {
		Map<String, String> infoDic = new HashMap<String, String>();

		if (sigInfo != null) {
			infoDic.put("actWidth", String.valueOf(sigInfo.getWidth()));
			infoDic.put("actHeight", String.valueOf(sigInfo.getHeight()));
			infoDic.put("CompName", sigInfo.getCompName());
			infoDic.put("KeySerial", sigInfo.getKeySN());
			infoDic.put("SealSerial", sigInfo.getSignSN());
			infoDic.put("KeyName", sigInfo.getFileName());
		} else {
			// With no signature info every field is null except a fixed KeySerial.
			infoDic.put("actWidth", null);
			infoDic.put("actHeight", null);
			infoDic.put("CompName", null);
			infoDic.put("KeySerial", "iAppPDF_V4.1");
			infoDic.put("SealSerial", null);
			infoDic.put("KeyName", null);
		}

		infoDic.put("sealIndex", String.valueOf(batchIndex));
		infoDic.put("bProtectDoc", "1");
		infoDic.put("bEffect", "1");
		infoDic.put("bCertSign", "0");
		infoDic.put("AppName", "iAppPDF(V4.0)");
		infoDic.put("UserName", mUserName);
		infoDic.put("CreateTime", DateFormat.format("yyyy-MM-dd HH:mm:ss", currentTime).toString());
		// The hash passed in is stored under strMd5.
		infoDic.put("strMd5", pass);
		infoDic.put("doffSign", "0");
		infoDic.put("DateCheck", "0");
		infoDic.put("noConnection", "0");
		infoDic.put("SignatureType", "1");
		return map2String(infoDic);
	}

	private void writeStringToFile(String fileString, String fileName) {
		try {
			FileOutputStream fw = new FileOutputStream(fileName);
			// Written as UTF-8. Failures are only printed, so the caller gets no sign of them.
			fw.write(fileString.getBytes("UTF-8"));
			fw.flush();
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		// Null or empty input returns null. Single-digit bytes are zero-padded, so {0x0A, 0xFF}
		// gives "0aff".
		if (bytes != null && bytes.length > 0) {
			for (int i = 0; i < bytes.length; i++) {
				String hex = Integer.toHexString(bytes[i] & 0xFF);
				if (hex.length() < 2) {
					sb.append(0);
				}
				sb.append(hex);
			}
			return sb.toString();
		} else {
			return null;
		}

	}

	private byte[] readFileBytes(File image) {
		// Returns null for a null file or on any IOException.
		if (image == null) return null;
		ByteArrayOutputStream byteArrayOutputStream = null;
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(image);
			byteArrayOutputStream = new ByteArrayOutputStream(1024 * 4);
			int len;
			int size = 1024 * 4;
			byte[] buf = new byte[size];
			while ((len = fin.read(buf)) != -1) {
				byteArrayOutputStream.write(buf, 0, len);
			}
			fin.close();
			byteArrayOutputStream.close();
			return byteArrayOutputStream.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private String offsetPathCommands(String commandStr, PointF annotPoint) {
		boolean bX = true;
		StringBuilder newCommandStr = new StringBuilder("");
		StringBuilder colorStr = new StringBuilder("");
		int i = 0;
		int fPos = 0;
		String fColor = "";
		// A null command string yields an empty string.
		if (commandStr == null) {
			return newCommandStr.toString();
		}

		for (i = 0; i < commandStr.length(); i++) {
			// A 'Q' anywhere except third from the end drops the last five output characters and
			// skips the next two input characters. Only that final 'Q' is copied.
			if (commandStr.charAt(i) == 'Q' && i != commandStr.length() - 3) {
				newCommandStr.delete(newCommandStr.length() - 5, newCommandStr.length());
				i += 2;
			} else {
				newCommandStr.append(commandStr.charAt(i));
			}

			if (commandStr.charAt(i) == 'q') {
				newCommandStr.append(commandStr.charAt(i + 1));
				newCommandStr.append(commandStr.charAt(i + 2));
				int j = i + 3;
				fPos = j; //记住浮点数起始位置
				for (; j < commandStr.length(); j++) {
					if (commandStr.charAt(j) == ' ') {
						// Each colour number goes through fastFormat with 2 digits and is also
						// kept in colorStr for the fill colour written later.
						fColor = SPTimedPoint.fastFormat(Double.valueOf(commandStr.substring(fPos, j)), 2);
						newCommandStr.append(fColor);
						newCommandStr.append(commandStr.charAt(j));
						colorStr.append(fColor + " ");
						j++;
						fPos = j; //记录浮点数起始位置
					}
					if (commandStr.charAt(j) == 'R') {
						newCommandStr.append(commandStr.charAt(j));
						newCommandStr.append(commandStr.charAt(j + 1));
						newCommandStr.append(commandStr.charAt(j + 2));
						i = j + 3;
						newCommandStr.append(commandStr.charAt(i));
						// The colour numbers gathered after 'q' are written again before "rg", so
						// the fill colour repeats the colour given before 'R'.
						newCommandStr.append(colorStr);
						newCommandStr.append("rg \n");
						colorStr = new StringBuilder("");
						break;
					}
				}
			}
			if (commandStr.charAt(i) == 'w' || commandStr.charAt(i) == 'm') {
				newCommandStr.append(commandStr.charAt(i + 1));
				newCommandStr.append(commandStr.charAt(i + 2));
				int j = i + 3;
				fPos = j; //记住浮点数起始位置
				for (; j < commandStr.length(); j++) {
					if (commandStr.charAt(j) == ' ') {
						String tmpStr = commandStr.substring(fPos, j);
						if (bX) {
							// Numbers after 'w' or 'm' are offset alternately by x and y. bX
							// carries over between commands, so the pairing relies on each run
							// having an even count of numbers. With annotPoint (10, 20), "5 7"
							// becomes "15.0 27.0".
							fColor = String.valueOf(Float.parseFloat(tmpStr) + annotPoint.x);
							bX = false;
						} else {
							fColor = String.valueOf(Float.parseFloat(tmpStr) + annotPoint.y);
							bX = true;
						}
						newCommandStr.append(fColor);
						newCommandStr.append(commandStr.charAt(j));
						fPos = j + 1; //记录浮点数起始位置
						// The scan stops at a space followed by 'm' or 'l'. The outer loop then
						// copies that operator next.
						if (commandStr.charAt(fPos) == 'm' || commandStr.charAt(fPos) == 'l') {
							i = j;
							break;
						}
						// 空格后的第一个字符不再检查
						j = fPos;
					}
				}
			}
		}

		return newCommandStr.toString();
	}

	private void saveHandwriteAsync(final boolean isRefresh, final boolean isPng, final PDFHandWriteView handWriteView, final Rect areaRect, final int pageIndex) {
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			ProgressDialog progressDialog;

			@Override
			protected Void doInBackground(Void... params) {
				refreash(IAppPDFView.this, false, handWriteView, areaRect, pageIndex);
				return null;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Runs on the UI thread before the background save starts.
				progressDialog = ProgressDialog.show(getAppContext13(IAppPDFView.this), "", "正在保存...");
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				// Runs on the UI thread after the save, so view changes are allowed here.
				progressDialog.dismiss();
				if (isRefresh) {
					getPdfView27(IAppPDFView.this).refresh(getHandwritePageIndex(IAppPDFView.this));
				}
				if (getAnchorView(IAppPDFView.this) != null) {
					handWriteView.doClearHandwriteInfo();
					getRootLayout2(IAppPDFView.this).removeView(getAnchorView(IAppPDFView.this));

					setAnchorView(IAppPDFView.this, (View) null);
				}
				// Reset to -1 after every save, whether or not an anchor view existed.
				setHandwritePageIndex(IAppPDFView.this, -1);
				if (getHandwritingSavedListener17(IAppPDFView.this) != null) {
					getHandwritingSavedListener18(IAppPDFView.this).onHandwritingSaved(null);
				}
			}
		};

		task.execute();
	}

	private boolean handleEraserEvent(View v, MotionEvent motionEvent) {
		// 输入对象为橡皮擦或处于橡皮擦模式时，进行擦除操作
		if (motionEvent.getToolType(motionEvent.getActionIndex()) == MotionEvent.TOOL_TYPE_ERASER || mPennableLayout.isEraserMode()) {
			pdfView.eraserEvent(motionEvent);
		}
		// Always returns false, so the event is never reported as consumed.
		return false;
	}

	private SparseArray<String> saveHandwriteBitmaps(SparseArray<Bitmap> bitmapArray) {
		SparseArray<String> mPageofPathArray = new SparseArray<String>();
		String dirPath = FILEDIR_PATH + "/tempsignatures/";

		long currentTime = System.currentTimeMillis();
		for (int n = 0; n < bitmapArray.size(); n++) {
			int pageNumber = bitmapArray.keyAt(n);
			Bitmap bitmap = bitmapArray.valueAt(n);
			String path = "";
			String filename = "";

			if (mDocType == SPView.DocType.PDF) {
				// All files in one call share one timestamp and differ only by the page suffix,
				// for example "<time>_3" for page 3.
				filename = DateFormat.format("yyyyMMddkkmmss", currentTime).toString() + "_" + pageNumber;
				path = dirPath + filename;

				saveBitmap2File(path, bitmap, Bitmap.CompressFormat.JPEG, true);
				bitmap.recycle();
				System.gc();
			} else if (mDocType == SPView.DocType.OFD) {
				filename = DateFormat.format("yyyyMMddkkmmss", currentTime).toString() + "_" + pageNumber;
				path = dirPath + filename;
				// scaleBitmap already recycles its input.
				Bitmap bitmap1 = scaleBitmap(bitmap, 1080);
				saveBitmap2File(path, bitmap1, Bitmap.CompressFormat.PNG, true);
				bitmap1.recycle();
				bitmap.recycle();
				Log.i("IAppPDFView", "====handwrite bitmap recycle.");
				System.gc();
			}
			mPageofPathArray.put(pageNumber, dirPath + filename);
		}
		// The caller's array is emptied, and its bitmaps were already recycled above.
		bitmapArray.clear();

		// Second pass: one image annotation per page, covering the page from its origin.
		for (int n = 0; n < mPageofPathArray.size(); n++) {
			int key = mPageofPathArray.keyAt(n);
			String fileName = mPageofPathArray.valueAt(n);

			float rectWidth = 0;
			float rectHeight = 0;
			if (mDocType == SPView.DocType.PDF) {
				SPRect spRect = pdfDoc.getPageBounds(key, SPBoxEnum.CROP);
				rectWidth = spRect.width();
				rectHeight = spRect.height();
			} else if (mDocType == SPView.DocType.OFD) {
				// The OFD size comes from mapping the view bounds' two corners into page
				// coordinates.
				RectF rectF = pdfView.getPageViewBounds(key);
				Log.d("IAppPDFView", "saveImageEBHandwriteSubFun OFD view bounds: " + rectF.toString());
				PointF topLeft = new PointF(rectF.left, rectF.top),
						bottomRight = new PointF(rectF.right, rectF.bottom);
				pdfView.coordinateViewToPage(key, topLeft);
				pdfView.coordinateViewToPage(key, bottomRight);
				rectWidth = bottomRight.x - topLeft.x;
				rectHeight = bottomRight.y - topLeft.y;
			}
			Log.d("IAppPDFView", "saveImageEBHandwriteSubFun annot width = " + rectWidth + ", height = " + rectHeight);
			float[] rect = new float[]{0, 0, rectWidth, rectHeight};
			// The date uses the same time as the file names.
			String date = DateFormat.format("yyyy-MM-dd HH:mm:ss", currentTime).toString();
			insertImgAnnot2(fileName, SPAnnotation.Image_Type.JPEG, rect, key, getUserName(), date, false, null, mUniqueName, null);
		}
		return mPageofPathArray;
	}

	private Bitmap scaleBitmap(Bitmap origin, int newWidth) {
		int width = origin.getWidth();
		int height = origin.getHeight();
		// The scale is uniform, so the aspect ratio is kept. 2160x1440 becomes 1080x720.
		float scaleWidth = ((float) newWidth) / width;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleWidth);
		Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
		// The input is recycled, so callers must not use it afterwards.
		origin.recycle();
		System.gc();
		return newBM;
	}

	/**
	 * 获取指定类型的注释
	 *
	 * @param type 注释的类型
	 */
	private ArrayList<Annotation> getAnnotationsByType(int type) {
		ArrayList<Annotation> annotations = new ArrayList<Annotation>();
		SPAnnotation pAnnot = null;
		// Walks each page's annotation chain through getNext. Other document types return an empty
		// list.
		if (mDocType == SPView.DocType.PDF) {
			int pageCount = (int) pdfDoc.getPages().getCount();
			for (int i = 0; i < pageCount; i++) {
				SPPage page = pdfDoc.getPages().getPage(i);
				pAnnot = page.loadAnnotation();
				while (pAnnot != null) {
					if (pAnnot.getType() == type) {
						Annotation annot = AnnotationCovertUtil.spAnnot2Annotaion(pAnnot);
						annotations.add(annot);
					}
					pAnnot = pAnnot.getNext();
				}
			}
		} else if (mDocType == SPView.DocType.OFD) {
			KgOfdAnnotation kgAnnot = null;
			int pageCount = (int) ofdDoc.getPages().getCount();
			for (int i = 0; i < pageCount; i++) {
				kgAnnot = ofdDoc.getPages().getPage(i).loadAnnotation();
				while (kgAnnot != null) {
					if (kgAnnot.getAnnotType() == type) {
						Annotation annot = AnnotationCovertUtil.kgAnnot2Annotation(kgAnnot);
						annotations.add(annot);
					}
					kgAnnot = kgAnnot.getNext();
				}
			}
		}
		return annotations;
	}

	/**
	 * 查找某种类型的注释并返回
	 *
	 * @param flags 注释类型标志位
	 */
	private ArrayList<Annotation> getAnnotationsByFlags(byte flags) {
		ArrayList<Annotation> annotations = new ArrayList<>();
		SPAnnotation pAnnot = null;
		int pageCount = (int) pdfDoc.getPages().getCount();
		for (int i = 0; i < pageCount; i++) {
			SPPage page = pdfDoc.getPages().getPage(i);
			pAnnot = page.loadAnnotation();
			while (pAnnot != null) {
				// Bits: 1 stamp, 2 text, 4 sound, 8 free text, 16 line, matched against the
				// subtype ordinals. Flags 3 returns stamps and text. Only PDF pages are read.
				if ((flags & 1) == 1) {
					if (pAnnot.getType() == SPAnnotSubtype.SP_ANNOT_STAMP.ordinal()) {
						Annotation annot = AnnotationCovertUtil.spAnnot2Annotaion(pAnnot);
						annotations.add(annot);
					}
				}
				if ((flags & 2) == 2) {
					if (pAnnot.getType() == SPAnnotSubtype.SP_ANNOT_TEXT.ordinal()) {
						Annotation annot = AnnotationCovertUtil.spAnnot2Annotaion(pAnnot);
						annotations.add(annot);
					}
				}
				if ((flags & 4) == 4) {
					if (pAnnot.getType() == SPAnnotSubtype.SP_ANNOT_SOUND.ordinal()) {
						Annotation annot = AnnotationCovertUtil.spAnnot2Annotaion(pAnnot);
						annotations.add(annot);
					}
				}
				if ((flags & 8) == 8) {
					if (pAnnot.getType() == SPAnnotSubtype.SP_ANNOT_FREE_TEXT.ordinal()) {
						Annotation annot = AnnotationCovertUtil.spAnnot2Annotaion(pAnnot);
						annotations.add(annot);
					}
				}
				if ((flags & 16) == 16) {
					if (pAnnot.getType() == SPAnnotSubtype.SP_ANNOT_LINE.ordinal()) {
						Annotation annot = AnnotationCovertUtil.spAnnot2Annotaion(pAnnot);
						annotations.add(annot);
					}
				}
				pAnnot = pAnnot.getNext();
			}
		}
		return annotations;
	}

	private ArrayList<Annotation> getAnnotationsByTypes(int[] types) {
		ArrayList<Annotation> annotations = new ArrayList<Annotation>();
		SPAnnotation pAnnot = null;
		int pageCount = (int) pdfDoc.getPages().getCount();
		for (int i = 0; i < pageCount; i++) {
			SPPage page = pdfDoc.getPages().getPage(i);
			pAnnot = page.loadAnnotation();
			while (pAnnot != null) {

				// A type listed twice adds each match twice.
				for (int type : types) {
					if (pAnnot.getType() == type) {
						Annotation annot = AnnotationCovertUtil.spAnnot2Annotaion(pAnnot);
						annotations.add(annot);
					}
				}
				pAnnot = pAnnot.getNext();
			}
		}
		return annotations;
	}

	/**
	 * 获取指定类型和用户的注释
	 *
	 * @param userName 用户名
	 * @param type     注释的类型
	 */
	private ArrayList<Annotation> getAnnotationsByUserAndType(String userName, int type) {
		ArrayList<Annotation> annotations = new ArrayList<Annotation>();
		SPAnnotation pAnnot = null;
		if (mDocType == SPView.DocType.PDF) {
			int pageCount = (int) pdfDoc.getPages().getCount();
			for (int i = 0; i < pageCount; i++) {
				SPPage page = pdfDoc.getPages().getPage(i);
				pAnnot = page.loadAnnotation();
				while (pAnnot != null) {
					// The title must equal the user name exactly, including case.
					if (pAnnot.getTitle().equals(userName) && pAnnot.getType() == type) {
						Annotation annot = AnnotationCovertUtil.spAnnot2Annotaion(pAnnot);
						annotations.add(annot);
					}
					pAnnot = pAnnot.getNext();
				}
			}
		} else if (mDocType == SPView.DocType.OFD) {
			KgOfdAnnotation kgAnnot = null;
			int pageCount = (int) ofdDoc.getPages().getCount();
			for (int i = 0; i < pageCount; i++) {
				kgAnnot = ofdDoc.getPages().getPage(i).loadAnnotation();
				while (kgAnnot != null) {
					if (kgAnnot.getTitle().equals(userName) && kgAnnot.getAnnotType() == type) {
						Annotation annot = AnnotationCovertUtil.kgAnnot2Annotation(kgAnnot);
						annotations.add(annot);
					}
					kgAnnot = kgAnnot.getNext();
				}
			}
		}
		return annotations;
	}

}
