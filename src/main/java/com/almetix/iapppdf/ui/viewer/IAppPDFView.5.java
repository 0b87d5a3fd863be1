package com.almetix.iapppdf.ui.viewer;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.ebensz.eink.api.PennableLayout;
import com.sydanor.pdf.core.SPAnnotSubtype;
import com.sydanor.pdf.core.SPBookmark;
import com.sydanor.pdf.core.SPDestination;
import com.sydanor.pdf.core.SPDocument;
import com.sydanor.pdf.core.SPField;
import com.sydanor.pdf.core.SPRect;
import com.sydanor.pdf.viewer.SPView;
import com.almetix.iapppdf.Annotation;
import com.almetix.iapppdf.OutlineLink;
import com.almetix.iapppdf.SPReaderViews;
import com.almetix.iapppdf.SearchTextInfo;
import com.almetix.iapppdf.util.JsonAnnotUtil;
import com.almetix.iapppdf.util.AlmetixConstant;
import com.almetix.iapppdf.util.ToastUtils;
import com.almetix.ireader.core.KgOfdAnnotSubType;
import com.almetix.ireader.core.KgOfdCustomtag;
import com.almetix.ireader.core.KgOfdDocument;
import com.almetix.ireader.core.KgOfdOutline;
import com.almetix.ireader.core.KgOfdSignature;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IAppPDFView extends SPReaderViews implements AlmetixConstant {

	private String authCode;

	private ArrayList<OutlineLink> outlineLinks;

	public ArrayList<String> getAllFieldContent() {
		Log.d("IAppPDFView", "getAllFieldContent(): called");
		// Values keep the order of getAllTextField. With no text fields the result is an empty
		// list, not null.
		if (isReadOnly) {
			return null;
		}
		if (mDocType == SPView.DocType.PDF) {
			ArrayList<String> sValues = new ArrayList<String>();
			ArrayList<SPField> fields = getAllTextField();
			if (fields.size() != 0) {
				for (int i = 0; i < fields.size(); i++) {
					sValues.add(fields.get(i).getValue());
				}
			}
			return sValues;
		}
		return null;
	}

	public ArrayList<Annotation> getAnnotationList(int type) {
		Log.d("IAppPDFView", "getAnnotationList(): called");
		if (isReadOnly) {
			return null;
		}
		// An unmatched type code keeps -1. The explicit -1 branches (PDF type 3, OFD type 4) pass
		// the same value as an unmatched code.
		int annotationType = -1;
		if (mDocType == SPView.DocType.PDF) {
			if (type == 1) {
				annotationType = SPAnnotSubtype.SP_ANNOT_STAMP.ordinal();
			} else if (type == 2) {
				annotationType = SPAnnotSubtype.SP_ANNOT_TEXT.ordinal();
			} else if (type == 3) {
				annotationType = -1;
			} else if (type == 4) {
				annotationType = SPAnnotSubtype.SP_ANNOT_SOUND.ordinal();
			} else if (type == 5) {
				annotationType = SPAnnotSubtype.SP_ANNOT_FREE_TEXT.ordinal();
			} else if (type == 6) {
				annotationType = SPAnnotSubtype.SP_ANNOT_LINE.ordinal();
			}

		} else if (mDocType == SPView.DocType.OFD) {
			if (type == 1) {
				annotationType = KgOfdAnnotSubType.KRC_ANNOT_TYPE_WM_PICTURE.ordinal();
			} else if (type == 2) {
				annotationType = KgOfdAnnotSubType.KRC_ANNOT_TYPE_TEXT.ordinal();
			} else if (type == 3) {
				annotationType = KgOfdAnnotSubType.KRC_ANNOT_HANDWRITTING.ordinal();
			} else if (type == 4) {
				annotationType = -1;
			} else if (type == 5) {
				annotationType = KgOfdAnnotSubType.KRC_ANNOT_TYPE_FREE_TEXT.ordinal();
			}
		}
		return getAnnotationsByType(annotationType);
	}

	public ArrayList<Annotation> getAnnotationNewList(String userName, int type) {
		Log.d("IAppPDFView", "getAnnotationNewList(): called");
		if (isReadOnly) {
			return null;
		}
		int annotationType = -1;
		if (mDocType == SPView.DocType.PDF) {
			if (type == 1) {
				annotationType = SPAnnotSubtype.SP_ANNOT_STAMP.ordinal();
			} else if (type == 2) {
				annotationType = SPAnnotSubtype.SP_ANNOT_TEXT.ordinal();
			} else if (type == 3) {
				annotationType = -1;
			} else if (type == 4) {
				annotationType = SPAnnotSubtype.SP_ANNOT_SOUND.ordinal();
			} else if (type == 5) {
				annotationType = SPAnnotSubtype.SP_ANNOT_FREE_TEXT.ordinal();
			} else if (type == 6) {
				annotationType = SPAnnotSubtype.SP_ANNOT_LINE.ordinal();
			}

		} else if (mDocType == SPView.DocType.OFD) {
			if (type == 1) {
				annotationType = KgOfdAnnotSubType.KRC_ANNOT_TYPE_WM_PICTURE.ordinal();
			} else if (type == 2) {
				annotationType = KgOfdAnnotSubType.KRC_ANNOT_TYPE_TEXT.ordinal();
			} else if (type == 3) {
				annotationType = KgOfdAnnotSubType.KRC_ANNOT_HANDWRITTING.ordinal();
			} else if (type == 4) {
				annotationType = -1;
			} else if (type == 5) {
				annotationType = KgOfdAnnotSubType.KRC_ANNOT_TYPE_FREE_TEXT.ordinal();
			}
		}
		// A null or empty user name falls back to filtering by type alone.
		if (TextUtils.isEmpty(userName)) {
			return getAnnotationsByType(annotationType);
		}
		return getAnnotationsByUserAndType(userName, annotationType);
	}
	
	public String getCopyRight() {
		return authCode;
	}

	public int getCurrentPageNo() {
		Log.d("IAppPDFView", "getCurrentPageNo(): called");
		return (pdfView.getCurrentPage());
	}
	
	public String getCustomType() {
		return customType;
	}

	public ArrayList<OutlineLink> getCustomtagList() {
		Log.d("IAppPDFView", "getCustomtagList(): called");
		if (mDocType == SPView.DocType.PDF) {
			return null;
		} else if (mDocType == SPView.DocType.OFD) {
			KgOfdCustomtag rootCustomtagItem = ofdDoc.getRootCustomtag();
			if (rootCustomtagItem != null) {
				// The field is replaced with a new list on every call, so a list returned earlier
				// is not refilled by the next call.
				outlineLinks = new ArrayList<OutlineLink>();
				collectCustomtags(rootCustomtagItem, 0);
				return outlineLinks;
			}
		}
		return null;
	}

	public int getDocType() {
		return mDocType.ordinal();
	}

	public SPDocument getDocument() {
		// Read-only mode hides the document object, as it does the field and annotation accessors.
		if (isReadOnly) {
			return null;
		}
		return pdfDoc;
	}

	public float getDocumentZoom() {
		return pdfView.getZoom();
	}

	public String getFieldContent(String fieldname) {
		Log.d("IAppPDFView", "getFieldContent(): called");
		if (isReadOnly) {
			return null;
		}
		if (mDocType == SPView.DocType.PDF && fieldname != null) {

			SPField root = pdfDoc.getFields().getRootField();
			// Walks only the getNext chain from the root field. The first field whose name matches
			// wins.
			while (root != null) {
				if (root.getName().equals(fieldname)) {
					return root.getValue();
				}
				root = root.getNext();
			}
		}
		return null;
	}

	public byte[] getOFDByteContent() {
		// Any type other than PDF reads from ofdDoc.
		if (mDocType == SPView.DocType.PDF) {
			return null;
		}
		byte[] streamBytes = ofdDoc.getByteContent();
		return streamBytes;
	}

	public KgOfdDocument getOfdDocument() {
		if (isReadOnly) {
			return null;
		}
		return ofdDoc;
	}

	/**
	 * 查找所有签名域签名信息列表
	 *
	 * @return 签名列表，只读时为 null
	 */
	public List<KgOfdSignature> getOfdSignatureList() {
		Log.i("IAppPDFView", "getOfdSignatureList()： called");
		if (isReadOnly) {
			return null;
		}
		// Returns null only when read-only. A PDF document yields an empty list.
		List<KgOfdSignature> sigList = new ArrayList<KgOfdSignature>();
		if (mDocType == SPView.DocType.OFD) {
			KgOfdSignature sig = ofdDoc.getRootSignature();
			while (sig != null) {
				sigList.add(sig);
				sig = sig.getNext();
			}
		}
		return sigList;
	}

	public ArrayList<OutlineLink> getOutlineList() {
		Log.d("IAppPDFView", "getOutlineList(): called");
		if (mDocType == SPView.DocType.PDF) {
			SPBookmark rootBookmarkItem = pdfDoc.getBookmarks();
			if (rootBookmarkItem != null) {
				// Same shared field as the custom tag list. Collection starts at depth 0 from the
				// root bookmark.
				outlineLinks = new ArrayList<OutlineLink>();
				collectBookmarks(rootBookmarkItem, 0);
				return outlineLinks;
			}
		} else if (mDocType == SPView.DocType.OFD) {
			KgOfdOutline rootOutlineItem = ofdDoc.getRootOutline();
			if (rootOutlineItem != null) {
				outlineLinks = new ArrayList<OutlineLink>();
				collectOutlines(rootOutlineItem, 0);
				return outlineLinks;
			}
		}
		return null;
	}

	public int getPDFViewScrollX() {
		// All scroll and limit getters report 0 before pdfView exists.
		if (pdfView != null) {
			return pdfView.getScrollX();
		}
		return 0;
	}

	public int getPDFViewScrollY() {
		if (pdfView != null) {
			return pdfView.getScrollY();
		}
		return 0;
	}

	public int getPageCount() {
		Log.d("IAppPDFView", "getPageCount(): called");
		if (mDocType == SPView.DocType.PDF) {
			return (int) pdfDoc.getPages().getCount();
		} else if (mDocType == SPView.DocType.OFD) {
			return ofdDoc.countPages();
		}
		// Types other than PDF and OFD report 0 pages.
		return 0;
	}

	public float getPageZoom() {
		Log.d("IAppPDFView", "getPageZoom(): called");
		return pdfView.getZoom();
	}

	public SparseArray<Bitmap> getPennableLayoutBitmap(boolean clearStroke) {
		// Returns one bitmap per page index that holds strokes, keyed 0-based. Pages with no
		// strokes have no entry. A layout scale below 1 is clamped to 1, so the rectangles are
		// then used unscaled.
		float scale = Math.max(lastSizeScale, 1.0f);
		Log.i("IAppPDFView", "====getPennableLayout scale:" + scale);

		// Saves the current view transform so it can be restored at the end. Without this the
		// on-screen ink would stay drawn with the identity matrix set below.
		Matrix temp = new Matrix();
		mPennableLayout.getTransform().getViewTransform(temp);
		mPennableLayout.setTransform(new Matrix());
		mPennableLayout.getTransform().setExportTransform(new Matrix());

		// Export runs against an identity transform, so page bounds map straight onto stroke
		// coordinates.
		Matrix newMatrix = new Matrix();
		newMatrix
				.setValues(new float[] { 1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f });
		mPennableLayout.setTransform(newMatrix);

		int pageCount = 0;
		if (mDocType == SPView.DocType.PDF) {
			pageCount = (int) pdfDoc.getPages().getCount();
		} else if (mDocType == SPView.DocType.OFD) {
			pageCount = ofdDoc.countPages();
		}
		SparseArray<Bitmap> bmpArray = new SparseArray<Bitmap>();
		for (int i = 0; i < pageCount; i++) {
			RectF rectF1F = new RectF(pdfView.getPageView1fBounds(i));
			Log.i("IAppPDFView", "====rectF1F before: " + rectF1F);
			Rect rect = new Rect((int) rectF1F.left, (int) rectF1F.top, (int) rectF1F.right,
					(int) rectF1F.bottom);
			// Worked example with scale 2 and page i=3: the vertical offset is 3*(5*2-5)=15, so
			// top becomes (top+15)/2. Left and right are only divided by 2.
			if (scale > 1.0f) {
				rectF1F.set(rectF1F.left / scale,
						(rectF1F.top + i * (5.0f * scale - 5)) / scale,
						rectF1F.right / scale, (rectF1F.bottom + i * (5.0f * scale - 5)) / scale);
				Log.i("IAppPDFView", "====rectF1F after: " + rectF1F);
				// The integer export rect is truncated from the scaled float rect, not rounded.
				rect.set((int) rectF1F.left, (int) rectF1F.top, (int) rectF1F.right,
						(int) rectF1F.bottom);
			}

			// only export pages that hold strokes
			if (mPennableLayout.select(rectF1F,
					PennableLayout.SelectMode.INTERSECT).length == 0) {
				continue;
			}

			// Exports only the page's own rect area, at its pixel width and height.
			Bitmap bmp = mPennableLayout.export(rect, rect.width(), rect.height());
			bmpArray.put(i, bmp);

		}

		// Clearing happens after every page is exported and before the saved transform is
		// restored.
		if (clearStroke) {
			mPennableLayout.clear();
		}

		mPennableLayout.setTransform(temp);

		return bmpArray;
	}

	public int getReadMode() {
		return readMode.ordinal();
	}

	public ArrayList<SearchTextInfo> getSearchTextInfo(String text, int pageNo) {
		Log.d("IAppPDFView", "getSearchTextInfo(): called");
		ArrayList<SearchTextInfo> result = new ArrayList<SearchTextInfo>();
		if (mDocType == SPView.DocType.PDF) {
			// pageNo is 1-based. Any value outside 1..page count, such as 0, searches every page
			// instead.
			int pageIndex = pageNo - 1;

			if (pageIndex >= 0 && pageIndex < pdfDoc.getPages().getCount()) {
				boolean searchResult = pdfDoc.getPages().getPage(pageIndex)
						.searchFirst(text, false, false);
				if (searchResult) {
					while (pdfDoc.getPages().getPage(pageIndex).searchNext()) {
						SPRect rect = pdfDoc.getPages().getPage(pageIndex).searchResultRect();
						float[] rectF = new float[4];
						rectF[0] = rect.llx;
						rectF[1] = rect.lly;
						rectF[2] = rect.urx;
						rectF[3] = rect.ury;
						float width = rect.width();// 获取宽度
						float height = rect.height();// 获取高度
						// The position is the centre of the match. With llx 10, width 20, lly 5
						// and height 8, it gives (20, 9).
						float x = width / 2.0f + rectF[0];
						float y = height / 2.0f + rect.lly;
						float[] position = new float[2];
						position[0] = x;
						position[1] = y;

						SearchTextInfo info = new SearchTextInfo(pageIndex, rectF, position);
						result.add(info);
					}
				}

			} else {
				for (int i = 0; i < pdfDoc.getPages().getCount(); i++) {
					boolean searchResult = pdfDoc.getPages().getPage(i).searchFirst(text, false,
							false);
					if (searchResult) {
						while (pdfDoc.getPages().getPage(i).searchNext()) {
							SPRect rect = pdfDoc.getPages().getPage(i).searchResultRect();
							float[] rectF = new float[4];
							rectF[0] = rect.llx;
							rectF[1] = rect.lly;
							rectF[2] = rect.urx;
							rectF[3] = rect.ury;
							float width = rect.width();// 获取宽度
							float height = rect.height();// 获取高度
							float x = width / 2.0f + rectF[0];
							float y = height / 2.0f + rect.lly;
							float[] position = new float[2];
							position[0] = x;
							position[1] = y;

							SearchTextInfo info = new SearchTextInfo(i, rectF, position);
							result.add(info);
						}
					}
				}
			}
		} else if (mDocType == SPView.DocType.OFD) {
			// OFD documents get a toast and an empty list, never null.
			ToastUtils.showToast(mContext, "暂不支持ofd文档搜索文本功能。");
		}

		return result;

	}

	public String getUserName() {
		return mUserName;
	}

	public float getViewBottomLimit() {
		if (pdfView != null) {
			return pdfView.getBottomLimit();
		}
		return 0;
	}

	public float getViewLeftLimit() {
		if (pdfView != null) {
			return pdfView.getLeftLimit();
		}
		return 0;
	}

	public float getViewRightLimit() {
		if (pdfView != null) {
			return pdfView.getRightLimit();
		}
		return 0;
	}

	public float getViewTopLimit() {
		if (pdfView != null) {
			return pdfView.getTopLimit();
		}
		return 0;
	}

	public void gotoCustomtagItem(OutlineLink item) {
		Log.d("IAppPDFView", "gotoCustomtagItem(): called");
		if(item.getObjectType() == OutlineLink.ObjectType.OFDCUSTOMTAG){
			HashMap<Integer, ArrayList<RectF>> textRect = item.getCustomtag().getTextRect();
			if (textRect != null && textRect.size() != 0) {

				// Starts at the page count so the loop leaves i as the smallest page key in the
				// map.
				int i = pdfView.getPageCounts();
				for (Map.Entry<Integer, ArrayList<RectF>> entry : textRect.entrySet()) {
					int pageNo = entry.getKey().intValue();
					i = Math.min(pageNo, i);
					ArrayList<RectF> o = entry.getValue();
					int len = o.size();
					RectF pageRect = null;
					float[][] point = new float[2][2];
					for (int j = 0; j < len; j++) {
						pageRect = o.get(j);
						point[0][0] = pageRect.left;
						point[0][1] = pageRect.top;
						point[1][0] = pageRect.right;
						point[1][1] = pageRect.bottom;
						// Converts in place. The RectF objects held in the map are overwritten
						// with view coordinates.
						pdfView.coordinatePageToView(pageNo, point[0]);
						pdfView.coordinatePageToView(pageNo, point[1]);
						pageRect.left = point[0][0];
						pageRect.top = point[0][1];
						pageRect.right = point[1][0];
						pageRect.bottom = point[1][1];

					}
				}
				// 从起始页面开始跳
				RectF pageRect = textRect.get(i).get(0);
				// Jumps to the first rect of the lowest page found above.
				pdfView.gotoCustomtag(textRect, pageRect);
			}
		}
	}

	public void gotoOutlineItem(OutlineLink item) {
		if (mDocType == SPView.DocType.PDF) {
			SPDestination dest = item.getBookmark()
					.getDest();
			pdfView.gotoDestination(dest);
		} else if (mDocType == SPView.DocType.OFD) {
			int pageIndex = item.getOutline().getPageIndex();
			pdfView.goToPage(pageIndex);
		}
	}

	public boolean hasFieldInDocument(String fieldName) {
		Log.d("IAppPDFView", "hasFieldInDocument(): called");
		if (isReadOnly) {
			return false;
		}
		if (mDocType == SPView.DocType.PDF) {
			ArrayList<SPField> fields = findFieldsByName(fieldName);
			if (fields.size() != 0) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	public void hideAnnotToast(boolean hidePopup) {
		isHideAnnotToast = hidePopup;
	}

	/**
	 * 隐藏长按缩放的放大镜
	 *
	 * @param hide 是否隐藏
	 */
	public void hideLongPressRect(boolean hide) {
		isHideLongPressRect = hide;
	}

	public void importAnnot(String jsonString) {
		if (isReadOnly) {
			return;
		}
		JsonAnnotUtil jsonAnnotUtil = new JsonAnnotUtil();
		ArrayList<Annotation> annotations = jsonAnnotUtil.getAnnotsFromJson(jsonString);
		for (int i = 0; i < annotations.size(); i++) {
			Annotation annotation = annotations.get(i);
			String styleName = annotation.getStyleName();
			// Page numbers in the JSON are 1-based. A page "0" becomes -1, which
			// insertHandWriteAnnotation ignores. Non-numeric page, x, y, width or height strings
			// throw NumberFormatException.
			int page = Integer.parseInt(annotation.getPageNo()) - 1;
			float x = Float.parseFloat(annotation.getX());
			float y = Float.parseFloat(annotation.getY());
			String userName = annotation.getAuthorName();
			String createTime = annotation.getCreateTime();
			String annotId = annotation.getAnnotId();
			String uniqueName = annotation.getUniqueName();
			String annotInfo = annotation.getAnnotInfo();
			Log.d("tbz", "annotId2 = " + annotId);
			if ("Stamp".equals(styleName) || "test".equals(styleName) || "unknown".equals(styleName)) {
				// In a PDF, stamp content starting with "q" is inserted as vector drawing data.
				// Other content is inserted as an image.
				if (annotation.getAnnoContent().startsWith("q") && mDocType == SPView.DocType.PDF) {
					float width = Float.parseFloat(annotation.getWidth());
					float height = Float.parseFloat(annotation.getHeight());
					insertVectorAnnotation(page, x, y, width, height, annotation.getAnnoContent(),
							userName, createTime, 1, annotId, uniqueName, annotInfo);
				} else {
					if (mDocType == SPView.DocType.PDF) {
						String width = annotation.getShowWidth();
						String height = annotation.getShowHeight();
						String rotate = annotation.getRotate();
						// -1 marks a show width, show height or rotation that was absent from the
						// JSON.
						float showWidth = -1.0f;
						float showHeight = -1.0f;
						int showRotate = -1;
						if (!TextUtils.isEmpty(width)) {
							showWidth = Float.parseFloat(width);
						}
						if (!TextUtils.isEmpty(height)) {
							showHeight = Float.parseFloat(height);
						}
						if (!TextUtils.isEmpty(rotate)) {
							showRotate = Integer.parseInt(rotate);
						}

						float itemWidth = Float.parseFloat(annotation.getWidth());
						float itemHeight = Float.parseFloat(annotation.getHeight());
						insertImageAnnotationWithShowSize(page, x, y, itemWidth, itemHeight,
								annotation.getAnnoContent(), userName,
								createTime, 1, annotId, uniqueName, annotInfo, showWidth,
								showHeight, showRotate);
					} else if (mDocType == SPView.DocType.OFD) {
						float width = Float.parseFloat(annotation.getWidth());
						float height = Float.parseFloat(annotation.getHeight());
						insertHandWriteAnnotation(page, x, y, width, height, annotation.getAnnoContent(),
								userName, createTime, 1, annotId, uniqueName, annotInfo);
					}
				}
			} else if ("Text".equals(styleName)) {
				insertTextAnnotation(page, x, y, annotation.getAnnoContent(), userName, createTime, annotId);
			} else if ("Sound".equals(styleName)) {
				insertSoundAnnotation(annotation.getUnType(), page, x, y, userName, annotation.getSoundData(),
						(int) annotation.getSoundRate(), (int) annotation.getSoundChannels(),
						(int) annotation.getSoundBitspersample(), createTime, annotation.getUniqueName());
			}
		}
	}

	public void insertHandWriteAnnotation(int pageIndex, float left, float top,
			float width, float height, String imagePath, String userName, String createTime,
			int type, String annotId, String uniqueName, String annotInfo) {
		Log.d("IAppPDFView", "insertHandWriteAnnotation(): called");
		if (isReadOnly) {
			return;
		}
		// -1 means no page. Nothing is inserted.
		if (pageIndex == -1) {
			return;
		}
		// Points are laid out as left, top, right, bottom. For example, left 10, top 20, width 30
		// and height 40 give (10, 20, 40, 60).
		float[] points = new float[4];
		if (mDocType == SPView.DocType.PDF) {
			long turnAngle = pdfDoc.getPageRotate(pageIndex) % 360;
			if (turnAngle == 270 || turnAngle == 90) {
				points[0] = left;
				points[1] = top;
				points[2] = width + left;
				points[3] = height + top;
			} else if (turnAngle == 180 || turnAngle == 0) {
				points[0] = left;
				points[1] = top;
				points[2] = width + left;
				points[3] = height + top;
			}
		} else if (mDocType == SPView.DocType.OFD) {
			// 没有处理旋转
			points[0] = left;
			points[1] = top;
			points[2] = left + width;
			points[3] = top + height;
		}

		insertImageAnnotation(imagePath, getImageType(imagePath), points, pageIndex, userName, createTime, false,
				annotId, uniqueName, annotInfo);
	}

	public void insertPhotoIntoPDF(String filePathName, String fieldName) {
		Log.d("IAppPDFView", "insertPhotoIntoPDF(): called");
		if (isReadOnly) {
			return;
		}
		if (mDocType == SPView.DocType.PDF) {
			// Inserts the image into every field with this name via the signature path.
			insertSignatureInField(filePathName, fieldName, -1, 1.0f);
		} else if (mDocType == SPView.DocType.OFD) {
			ToastUtils.showToast(mContext, "暂不支持ofd文档域相关操作。");
		}
	}

	public void insertSignatureInField(String filePathName, String fieldName, int pageIndex,
			float scale) {
		Log.d("IAppPDFView", "insertSignatureInField(): called");
		if (isReadOnly) {
			return;
		}
		if (mDocType == SPView.DocType.PDF) {
			// Every field with a matching name receives its own image annotation on that field's
			// page.
			ArrayList<SPField> fields = findFieldsByName(fieldName);
			for (int i = 0; i < fields.size(); ++i) {
				SPField field = fields.get(i);
				int page = field.getPageIndex();
				SPRect rect = field.getRect();
				// The field rect is passed as llx, lly, urx, ury in page space.
				float[] points = new float[4];
				points[0] = rect.llx;
				points[1] = rect.lly;
				points[2] = rect.urx;
				points[3] = rect.ury;
				insertImageAnnotation(filePathName, getImageType(filePathName), points, page, SPReaderViews.mUserName, null, false, null, null, null);
			}
		} else if (mDocType == SPView.DocType.OFD) {
			ToastUtils.showToast(mContext, "暂不支持ofd文档域相关操作。");
		}
	}
}
