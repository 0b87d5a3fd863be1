package com.almetix.iapppdf.ui.viewer;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import com.sydanor.pdf.core.SPAnnotSubtype;
import com.sydanor.pdf.core.SPAnnotation;
import com.sydanor.pdf.core.SPDocument;
import com.sydanor.pdf.core.SPField;
import com.sydanor.pdf.core.SPFields;
import com.sydanor.pdf.core.SPPage;
import com.sydanor.pdf.core.SPSignature;
import com.sydanor.pdf.viewer.SPView;
import com.almetix.iapppdf.OutlineLink;
import com.almetix.iapppdf.SPReaderViews;
import com.almetix.iapppdf.listener.OnInsertKGSealCompleteListener;
import com.almetix.iapppdf.listener.OnKGSealGetNewHashListener;
import com.almetix.iapppdf.signature.ISPUtils;
import com.almetix.iapppdf.signature.SignatureUtil;
import com.almetix.iapppdf.util.AlmetixConstant;
import com.almetix.iapppdf.util.SPStringConstant;
import com.almetix.iapppdf.util.ToastUtils;
import com.almetix.ireader.core.KgOfdAnnotSubType;
import com.almetix.ireader.core.KgOfdAnnotation;
import com.almetix.ireader.core.KgOfdPage;
import com.almetix.signatureserver.SignatureInfo;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App端PDF文件阅读类，实现了手写签名、添加图片、手写批注功能
 */
public class IAppPDFView extends SPReaderViews implements AlmetixConstant {
	private static final String LOG_TAG = "IAppPDFView";
	private String authCode;
	private ArrayList<OutlineLink> outlineLinks;

	private static final String ACTION_SAVE_PDF = "com.almetix.iapppdf.broadcast.savepdf";
	private String fileName;
	private ImageView imageView;
	private PopupWindow popupWindow;
	private RectF handwriteRect;
	private boolean isHandwriting;
	private AreaView areaHandwriteView;
	private LocateSignatureView locateSignatureView;
	private MovableLayout movableLayout;
	private boolean isContinuousMode;
	private View anchorView;
	private boolean showRedCross = false;
	/**
	 * 保存手写批注的页面索引
	 */
	private int handwriteInfoPageIndex = -1;

	/**
	 * OFD字体路径
	 */
	private String ofdFontPath = AlmetixConstant.OFD_FONT_PATH;

	/**
	 * 将手写内容保存为图片批注
	 * 
	 * @param pdfHandWriteView
	 *            手写视图
	 * @param needAddSignature
	 * @param viewRect
	 *            手写屏幕区域
	 */
	private void saveHandwriteAsImage(final PDFHandWriteView pdfHandWriteView, final boolean needAddSignature, final RectF viewRect) {

		new AsyncTask<Void, Void, Void>() {

			public ProgressDialog progressDialog;
			public int targetPageIndex;

			@Override
			public void onPreExecute() {
				super.onPreExecute();
				progressDialog = ProgressDialog.show(mContext, "", "正在保存...");
			}
			
			@Override
			public Void doInBackground(Void... params) {
				// 保存手写图片批注
				long currTime = System.currentTimeMillis();
				String tmpDirPath = AlmetixConstant.FILEDIR_PATH + "/tempsignatures/";
				Bitmap handwriteBitmap = null;
				String finalImagePath = "";
				Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
				// The target page is the one under the top-left corner of the view rect. It is
				// assigned here in the background and read again in onPostExecute.
				targetPageIndex = pdfView.pageIndexFromPoint(viewRect.left, viewRect.top);
				if (mDocType == SPView.DocType.PDF) {
					// The PDF image name carries no extension, while the OFD name ends in ".png".
					// Each branch's format matches the Image_Type passed to addImageAnnotation
					// below.
					finalImagePath = DateFormat.format("yyyyMMddkkmmss", currTime).toString();
					format = Bitmap.CompressFormat.JPEG;
				} else if (mDocType == SPView.DocType.OFD) {
					finalImagePath = DateFormat.format("yyyyMMddkkmmss", currTime).toString() + ".png";
					format = Bitmap.CompressFormat.PNG;
				}
				RectF writeRect = pdfHandWriteView.getAdjustiveCoordinatesRect(1);
				handwriteBitmap = pdfHandWriteView.exportToBitmapArea(writeRect);

				// The annotation is added only when the bitmap file was written. onPostExecute
				// still clears the handwriting and notifies the listener either way.
				if (saveBitmap2File(tmpDirPath + finalImagePath, handwriteBitmap, format, true)) {
					float[] imageRect;
					if (mDocType == SPView.DocType.PDF) {
						Log.i(LOG_TAG, "====writeRectF:(" + writeRect.left + ", " + writeRect.top + ", " + writeRect.right + ", " + writeRect.bottom + ")");
						Log.i(LOG_TAG, "====areaRectF:(" + viewRect.left + ", " + viewRect.top + ", " + viewRect.right + ", " + viewRect.bottom + ")");
						PointF pointStart = new PointF(viewRect.left, viewRect.bottom);
						PointF pointEnd = new PointF(viewRect.right, viewRect.top);
						pdfView.coordinateViewToUser(targetPageIndex, pointStart);
						pdfView.coordinateViewToUser(targetPageIndex, pointEnd);

						// The conversion can reverse either axis, so these swaps make imageRect
						// always hold min x, min y, max x, max y, whichever corners were passed
						// in.
						if (pointStart.x > pointEnd.x) {
							float temp;
							temp = pointStart.x;
							pointStart.x = pointEnd.x;
							pointEnd.x = temp;
						}
						if (pointStart.y > pointEnd.y) {
							float temp;
							temp = pointStart.y;
							pointStart.y = pointEnd.y;
							pointEnd.y = temp;
						}
						imageRect = new float[] { pointStart.x, pointStart.y, pointEnd.x, pointEnd.y };
						addImageAnnotation(tmpDirPath + finalImagePath, SPAnnotation.Image_Type.JPEG, imageRect, targetPageIndex,
								SPReaderViews.mUserName, DateFormat.format("yyyy-MM-dd HH:mm:ss", currTime).toString(),
								false, null, SPReaderViews.mUniqueName, null);
					} else if (mDocType == SPView.DocType.OFD) {
						float orientWidth = writeRect.width();
						float orientHeight = writeRect.height();
						Log.i(LOG_TAG, "====writeRectF:(" + writeRect.left + ", " + writeRect.top + ", " + writeRect.right + ", "
								+ writeRect.bottom + ")");
						Log.i(LOG_TAG, "====areaRectF:(" + viewRect.left + ", " + viewRect.top + ", " + viewRect.right + ", "
								+ viewRect.bottom + ")");
						PointF pointStart = new PointF();
						PointF pointEnd = new PointF();
						// The exported bitmap is fitted into the view rect, only shrunk and never
						// enlarged since zoom is capped at 1, then centred. For example, writeRect
						// 200x100 in a 100x100 viewRect gives zoom 0.5, a 100x50 image, left
						// offset 0 and top offset 25.
						float zoom = Math.min(viewRect.width() / orientWidth, viewRect.height() / orientHeight);
						zoom = Math.min(zoom, 1.0f);
						orientWidth = zoom * orientWidth;
						orientHeight = zoom * orientHeight;
						float left = Math.max((viewRect.width() - orientWidth) / 2, 0);
						pointStart.x = viewRect.left + left;
						float top = Math.max((viewRect.height() - orientHeight) / 2, 0);
						pointStart.y = viewRect.top + top;
						pointEnd.x = pointStart.x + orientWidth;
						pointEnd.y = pointStart.y + orientHeight;
						pdfView.coordinateViewToPage(targetPageIndex, pointStart);
						pdfView.coordinateViewToPage(targetPageIndex, pointEnd);
						imageRect = new float[] { pointStart.x, pointStart.y, pointEnd.x, pointEnd.y };
						addImageAnnotation(tmpDirPath + finalImagePath, SPAnnotation.Image_Type.PNG, imageRect, targetPageIndex,
								SPReaderViews.mUserName, DateFormat.format("yyyy-MM-dd HH:mm:ss", currTime).toString(),
								false, null, SPReaderViews.mUniqueName, null);
					}
				}
				return null;
			}

			@Override
			public void onPostExecute(Void result) {
				super.onPostExecute(result);
				progressDialog.dismiss();
				// This runs on the UI thread, so the dialog, refresh and view clearing happen here
				// rather than in doInBackground.
				pdfView.refresh(targetPageIndex);
				pdfHandWriteView.doClearHandwriteInfo();
				if (handwritingSavedListener != null) {
					handwritingSavedListener.onHandwritingSaved(null);
				}
			}
		}.execute();
	}

	/**
	 * 添加free Text
	 * 
	 * @param pageNo
	 * @param x
	 * @param y
	 * @param fontText
	 * @param author
	 * @param date
	 * @param size
	 * @param color
	 * @param isUpdate
	 */
	private void addFreeTextAnnotation(int pageNo, float x, float y, String fontText, String author, String date, int size, int color, boolean isUpdate) {
		KgOfdPage page = ofdDoc.getPages().getPage(pageNo);
		page.load();
		KgOfdAnnotation annot = page.addAnnotation(KgOfdAnnotSubType.KRC_ANNOT_TYPE_FREE_TEXT);
		if (annot == null)
			return;
		ofdDoc.setModified(true);
		annot.setTitle(author);
		annot.setCreationDate(date);
		// This splits on LF or CRLF. Trailing empty lines are dropped, and empty text yields one
		// element, so it takes the single-line branch.
		String[] texts = fontText.split("\\r?\\n");
		if (texts.length > 1) {
			// This treats size as points at 96 per inch, and each character and each line is given
			// one full step. A size of 12 gives a step of 16.
			float fontStep = size / 72.f * 96;
			float height = texts.length * fontStep;
			float width = 0;
			for (String text : texts) {
				width = Math.max(width, text.length() * fontStep);
			}
			// The height is the line count times the step, plus 0.86 of size below. Three lines at
			// size 12 give 48 + 10.32.
			float[] rect = { x, y, x + width, y + height + size * 0.86F };
			annot.setAnnotRect(rect);
			for (int i = 0; i < texts.length; ++i) {
				long info = annot.annotAppendSubNode("TextObject");
				annot.setAnnotRectWithId(rect, info);
				annot.setAnnotContentsWithId(texts[i], info);
				annot.setAnnotFontWithId("黑体", info);
				annot.setAnnotFontSizeWithId(size, info);
				annot.setAnnotColorWithId(color, info);
				annot.setAnnotTextCodePositionWithId(rect[0], rect[1] + i * fontStep + 3, info);
			}
		} else {
			float fontStep = size / 72.f * 96;
			float textStep = size * 0.86f;
			float textLayoutWidth = fontText.length()* fontStep;
			float pageRight = 0;
			float pageBottom = 0;
			//获取页面界面
			RectF pageBounds = pdfView.getPageViewBounds(pageNo);
			float zoom = pdfView.getPageRealZoom(pageNo);
			// The page size in page units is the on-screen bounds divided by the page's real zoom.
			pageRight += pageBounds.width()/zoom;
			pageBottom += pageBounds.height()/zoom;
			int numPerLine = 0;
			int totalRow = 0;
			float textLineMaxWidth = pageRight - x;
			if (textLayoutWidth < textLineMaxWidth) {
				float[] rect = { x, y, x + fontStep * fontText.length(), y + fontStep + textStep };
				Log.i(LOG_TAG, "====dosaveFreeText single rect:[" + rect[0] + "," + rect[1] + "," + rect[2] + "," + rect[3] + "]");
				annot.setAnnotRect(rect);
				annot.setAnnotFont("黑体");
				annot.setAnnotContents(fontText);
				annot.setAnnotFontSize(size);
				annot.setAnnotFontColor(color);
			}else {
				// This is a ceiling division. A layout width of 500 against a line width of 200
				// gives 2 rows plus 1 for the remainder, so 3 rows.
				totalRow = (int) (textLayoutWidth/textLineMaxWidth);
				if(textLayoutWidth%textLineMaxWidth>0)
					totalRow++;
				Log.d(LOG_TAG, "====dosaveFreeText mutiple line rows = "+totalRow);
				float[] rect = new float[4];
				rect[0] = x;
				rect[2] = x + textLineMaxWidth;
				float totalBottom = y + totalRow*fontStep + textStep;
				// A block that would run past the page bottom is moved up by the overflow. Its
				// height is kept and its bottom is pinned to the page bottom.
				if(totalBottom>pageBottom)
				{
					rect[1] = y - (totalBottom - pageBottom);
					rect[3] = pageBottom;
				}else
				{
					rect[1] = y;
					rect[3] = totalBottom;
				}
				annot.setAnnotRect(rect);
				// This is the number of characters that fit on one row. A width of 200 with a step
				// of 16 gives 12. The last row takes everything from its start to the end of the
				// text.
				numPerLine = (int) (textLineMaxWidth/fontStep);
				Log.d(LOG_TAG, "====dosaveFreeText mutiple line strNum = "+numPerLine);
				for(int i=0;i<totalRow;i++)
				{
					long info = annot.annotAppendSubNode("TextObject");
					annot.setAnnotRectWithId(rect, info);
					int lineend = (i==(totalRow-1))?fontText.length():(i+1)*numPerLine;
					Log.d(LOG_TAG, "====dosaveFreeText mutiple line end = "+lineend);
					annot.setAnnotContentsWithId(fontText.substring(i*numPerLine, lineend), info);
					annot.setAnnotFontWithId("黑体", info);
					annot.setAnnotFontSizeWithId(size, info);
					annot.setAnnotColorWithId(color, info);
					annot.setAnnotTextCodePositionWithId(rect[0], rect[1] + i * fontStep + 3, info);
				}
			}
		}
		// This releases the page loaded above. The early return on a null annotation leaves the
		// document unmarked as modified.
		page.free();
		if (isUpdate) {
			pdfView.refresh(pageNo);
		}
	}

	/**
	 * 保存批注
	 * 
	 * @param isUpdate
	 * @param pdfHandWriteView
	 * @param infoRect
	 * @param targetPageIndex
	 */
	private void saveHandwriteInfo(final boolean isUpdate, final PDFHandWriteView pdfHandWriteView, final Rect infoRect, final int targetPageIndex) {
		new AsyncTask<Void, Void, Integer>() {

			public ProgressDialog progressDialog;

			@Override
			public void onPreExecute() {
				super.onPreExecute();
				progressDialog = ProgressDialog.show(mContext, "", "正在保存...");
			}

			@Override
			public Integer doInBackground(Void... params) {
				saveHandwriteAsync(false, pdfHandWriteView, infoRect, targetPageIndex);
				return 1;
			}

			@Override
			public void onPostExecute(Integer result) {
				super.onPostExecute(result);
				progressDialog.dismiss();
				Log.i(LOG_TAG, "====dosavehandwriteInfo onPostExecute 1");
				if (isUpdate) {
					Log.i(LOG_TAG, "====dosavehandwriteInfo onPostExecute 2");
					// This refreshes the page held in handwriteInfoPageIndex, which is reset to -1
					// below once the save completes.
					pdfView.refresh(handwriteInfoPageIndex);
				}
				// anchorView is removed and nulled together, so a later save does not try to
				// remove the same view again.
				if (anchorView != null) {
					Log.i(LOG_TAG, "====dosavehandwriteInfo onPostExecute 3");
					pdfHandWriteView.doClearHandwriteInfo();
					Log.i(LOG_TAG, "====dosavehandwriteInfo onPostExecute 4");
					rootLayout.removeView(anchorView);
					Log.i(LOG_TAG, "====dosavehandwriteInfo onPostExecute 5");
					anchorView = null;
				}
				// A value of -1 means no page has handwriting waiting to be saved.
				handwriteInfoPageIndex = -1;
				Log.i(LOG_TAG, "====dosavehandwriteInfo onPostExecute 6");
				if (handwritingSavedListener != null) {
					Log.i(LOG_TAG, "====dosavehandwriteInfo onPostExecute 7");
					handwritingSavedListener.onHandwritingSaved(null);
				}
			}
		}.execute();
	}

	private void insertDigitalSignature(float x, float y, float width, float height, int targetPageNo, String tmpImagePath, String pos, String ispProperty) {
		float[] signRect = new float[] { x, y, x + width, y + height };
		byte[] retSig = SignatureUtil.getInstance().sign("123".getBytes());
		// When sign returns null nothing is added to the document and only a toast is shown.
		if (retSig != null) {
			SPFields fields = pdfDoc.getFields();
			SPField field = fields.createFormField(SPFields.FieldType.SIGNATURE);
			// Fields are numbered from the existing signature count. With two signatures already
			// present the new name is "Signature3".
			field.setName("Signature" + (fields.getSignatureCount() + 1));
			field.setISP(ispProperty);
			SPPage page = pdfDoc.getPages().getPage(targetPageNo);
			SPAnnotation annot = page.addField(field);
			annot.setTitle(getUserName());
			annot.setRect(signRect);
			annot.setBlendMode("Multiply");
			annot.setImageAppearance(SPAnnotation.Appearance_Type.SIG, SPAnnotation.Image_Type.JPEG, tmpImagePath);
			SPSignature signature = field.createSignature();
			// If createSignature returns null, the field and its image annotation remain on the
			// page without a signature.
			if (signature != null) {
				if (!TextUtils.isEmpty(pos))
					signature.setLocation(pos);
				signature.setName(SignatureUtil.getInstance().getSubjectName());
				signature.signSavePKCS7("", "");
			}
			pdfDoc.refreshPage(targetPageNo, false);
			pdfView.refresh(targetPageNo);
		} else {
			ToastUtils.showToast(mContext, SPStringConstant.SIGNATURE_ERROR);
		}
	}

	/**
	 * 签章签署的数量
	 */
	private int countSealAnnotations(SPDocument mdoc) {
		// This walks every page's annotation chain through getNext and counts only those whose
		// subtype is "GoldGrid:AddSeal". A document with none returns 0.
		int count = 0;
		int pcount = (int) mdoc.getPages().getCount();
		SPAnnotation annotation = null;
		for (int i = 0; i < pcount; i++) {
			annotation = mdoc.getPages().getPage(i).loadAnnotation();
			while (annotation != null) {
				if (annotation.getSubtype().equals("GoldGrid:AddSeal")) {
					count++;
				}
				annotation = annotation.getNext();
			}
		}
		return count;
	}

	/**
	 * 加盖金格电子签章
	 * 
	 * @param sealName
	 *            印章图片路径
	 * @param width
	 *            图片宽度
	 * @param height
	 *            图片高度
	 * @param x
	 *            横坐标
	 * @param y
	 *            纵坐标
	 * @param targetPage
	 *            加盖印章页
	 * @param parseInfo
	 *            印章信息
	 * @param insertKGSealCompleteListener
	 *            回调监听
	 * @param kgSealGetNewHashListener
	 *            金格签章hash
	 */
	private void insertKGSeal(final String sealName, final float width, final float height, final float x, final float y, final int targetPage, final SignatureInfo parseInfo, final OnInsertKGSealCompleteListener insertKGSealCompleteListener, final OnKGSealGetNewHashListener kgSealGetNewHashListener) {
		new AsyncTask<Void, Void, Integer>() {
			public ProgressDialog progressDialog;

			@Override
			public void onPreExecute() {
				super.onPreExecute();
				progressDialog = ProgressDialog.show(mContext, "", "正在插入电子签章...");
			}

			@Override
			public Integer doInBackground(Void... params) {
				// An out-of-range page returns 3001 before anything is changed. onPostExecute
				// reports it to the listener with success false.
				if (targetPage < 0 || targetPage > pdfDoc.getPages().getCount() - 1) {
					return 3001;
				}
				// The old hash is taken before the seal annotation is added, so it reflects the
				// document without this seal.
				String oldHash = SignatureUtil.getInstance().getKGHash(pdfDoc);
				Log.i(LOG_TAG, "====oldHash:" + oldHash);
				float x1 = x;
				float y1 = y;
				float x2 = x + width;
				float y2 = y + height;
				float[] rect = { x1, y1, x2, y2 };

				// The annotation's unique name is the seal image's file name without its
				// directory.
				String imageName = new File(sealName).getName();
				// 生成当前时间戳
				long signDate = System.currentTimeMillis();
				// The existing seals are counted before the new annotation is added, so the count
				// excludes the seal being inserted.
				String info = buildSealInfo(parseInfo, oldHash, signDate, countSealAnnotations(pdfDoc));
				SPPage spPage = pdfDoc.getPages().getPage(targetPage);
				// 创建签章注释
				SPAnnotation annot = spPage.addAnnotation(SPAnnotSubtype.SP_ANNOT_UNKNOWN);
				annot.setRotation(spPage.getRotation());
				annot.setRect(rect);
				annot.setUniqueName(imageName);
				annot.setTitle(mUserName);
				annot.setBlendMode("Multiply");
				annot.setImageAppearance(SPAnnotation.Appearance_Type.STANDARD, SPAnnotation.Image_Type.JPEG, sealName);
				// 设置签章tag
				annot.setKGSealTag();
				byte[] certBytes = null;
				byte[] sealByteArray = null;
				String newHash = null;
				int version = 2;
				if (kgSealGetNewHashListener != null) {
					// 获取新的hash
					Log.i(LOG_TAG, "====doSaveKGSeal baseInfo:" + info);
					newHash = SignatureUtil.getInstance().getKGNewHash(oldHash, pdfDoc, annot, info.getBytes());
					Log.i(LOG_TAG, "====doSaveKGSeal newHash:" + newHash);
					String hashResponse = kgSealGetNewHashListener.onGetNewHash(newHash, oldHash);
					if (hashResponse != null) {
						try {
							org.json.JSONObject jsonObject = new org.json.JSONObject(hashResponse);
							String certData = jsonObject.optString("certData");
							String signData = jsonObject.optString("signData");
							// Once a response parses, optInt returns 0 when "subVersion" is
							// absent, replacing the default of 2.
							version = jsonObject.optInt("subVersion");
							// The certificate and signature are used only when both are non-empty.
							// Otherwise insertNewKGSeal receives null for both.
							if (certData.length() != 0 && signData.length() != 0) {
								// This wraps the certificate text in PEM header and footer lines.
								// Both values are then passed as UTF-16LE bytes.
								certData = "-----BEGIN CERTIFICATE-----\n" + certData + "\n-----END CERTIFICATE-----\n";
								try {
									certBytes = certData.getBytes("UTF-16LE");
									sealByteArray = signData.getBytes("UTF-16LE");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// This runs even without a hash listener or response. In that case newHash,
				// certBytes and sealByteArray are null.
				annot.insertNewKGSeal(info, certBytes, sealByteArray, "", newHash, version, 1);
				pdfDoc.refreshPage(targetPage, false);
				return 0;
			}

			@Override
			public void onPostExecute(Integer result) {
				super.onPostExecute(result);
				progressDialog.dismiss();
				boolean sucess = false;
				// Only a result of 0 counts as success and triggers a refresh of the target page.
				if (result == 0) {
					sucess = true;
					pdfView.refresh(targetPage);
				}
				if (insertKGSealCompleteListener != null) {
					insertKGSealCompleteListener.onResult(sucess, result);
				}
			}
		}.execute();
	}

	/**
	 * 签署印章（签名）
	 * 
	 * @param signPath
	 *            签名图片路径
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 * @param x
	 *            横坐标
	 * @param y
	 *            纵坐标
	 * @param targetPage
	 *            签署印章页码(从0开始)
	 * @param parseInfo
	 *            印章信息
	 * @param pos
	 *            签名位置
	 * @param insertKGSealCompleteListener
	 *            插入完成回调
	 * @param getNewhashListener
	 *            金格获取新hashListener
	 */
	private void insertSignature(String signPath, float width, float height, float x, float y, int targetPage, SignatureInfo parseInfo, String pos, final OnInsertKGSealCompleteListener insertKGSealCompleteListener, final OnKGSealGetNewHashListener getNewhashListener) {
		// Digital signatures and seals are handled for PDF only, and OFD gets a toast. Any other
		// sign type does nothing.
		SignatureUtil.SignType signType = SignatureUtil.getInstance().getSignType();
		if (signType == SignatureUtil.SignType.DIGITALLY) {
			if (mDocType == SPView.DocType.PDF) {
				insertDigitalSignature(x, y, width, height, targetPage, signPath, pos, ISPUtils.getISPProperty(mContext, pdfDoc, parseInfo));
			} else if (mDocType == SPView.DocType.OFD) {
				ToastUtils.showToast(mContext, "不支持ofd文档插入数字签名功能。");
			}
		} else if (signType == SignatureUtil.SignType.KGSEAL) {
			if (mDocType == SPView.DocType.PDF) {
				insertKGSeal(signPath, width, height, x, y, targetPage, parseInfo, insertKGSealCompleteListener, getNewhashListener);
			} else if (mDocType == SPView.DocType.OFD) {
				ToastUtils.showToast(mContext, "暂不支持ofd文档插入电子签章功能。");
			}
		}
	}

}
