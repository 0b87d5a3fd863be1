/*
 * Converts annotations from two reader libraries into the app's common Annotation model. Each
 * static method first copies the fields every type shares. It then picks a branch by comparing the
 * source's type number with an enum ordinal, and fills only that style's fields. Image-based
 * annotations are rendered to a JPG under FILEDIR_PATH/tempsignatures, and the Annotation keeps
 * that file path as its content. Types that match no branch come back with only the shared fields
 * set.
 */
package com.almetix.iapppdf.util;

import android.text.format.DateFormat;
import android.util.Log;

import com.sydanor.pdf.core.SPAnnotSubtype;
import com.sydanor.pdf.core.SPAnnotation;
import com.sydanor.pdf.core.SPRect;
import com.almetix.iapppdf.Annotation;
import com.almetix.ireader.core.KgOfdAnnotSubType;
import com.almetix.ireader.core.KgOfdAnnotation;

import java.io.File;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnotationCovertUtil {
	
	private static final String LOG_TAG = "AnnotationCovertUtil";

	public AnnotationCovertUtil() {
	}
	/**
	 * X and Y come from the rectangle's llx and lly corner, and the page index is stored unchanged
	 * as text. Width and height are set only inside the matched branches, so an unmatched type
	 * leaves them unset.
	 */
	public static Annotation spAnnot2Annotaion(SPAnnotation spAnnotation){
		Annotation annot = new Annotation();
		annot.setAuthorName(spAnnotation.getTitle());
		annot.setCreateTime(spAnnotation.getCreationDate());
		annot.setCurDateTime(spAnnotation.getModifiedDate());
		int pageIndex = spAnnotation.getPageIndex();
		annot.setRotate(String.valueOf( spAnnotation.getRotation()));
		annot.setPageNo(String.valueOf(pageIndex));
		SPRect rect = spAnnotation.getRect();
		Log.i(LOG_TAG, "====spAnnot getRect:("+rect.llx+","+rect.lly+","+rect.urx+","+rect.ury+")");
		Log.i(LOG_TAG, "====spAnnot getRect width:"+rect.width());
		Log.i(LOG_TAG, "====spAnnot getRect height:"+rect.height());

		annot.setX( String.valueOf(rect.llx));
		annot.setY( String.valueOf(rect.lly));
		annot.setUniqueName(spAnnotation.getUniqueName());
		annot.setAnnotId(spAnnotation.getAnnotID());
		long annotType = spAnnotation.getType();
		// getType() returns a long that is compared with an enum ordinal, so the branch chosen
		// depends on the enum order matching the numbers getType returns.
		if(annotType == SPAnnotSubtype.SP_ANNOT_TEXT.ordinal()){
			annot.setStyleName("Text");
			annot.setAnnoContent(spAnnotation.getContents());
			annot.setWidth( String.valueOf(rect.width()));
			annot.setHeight( String.valueOf(rect.height()));
		}else if(annotType == SPAnnotSubtype.SP_ANNOT_SOUND.ordinal()){
			// The sound file name comes from the filename key of the JSON in annotInfo and is
			// stored through setUnType. A missing key or unparsable JSON leaves it empty.
			String annotInfo = spAnnotation.getAnnotInfo();
			String filename = "";
			try {
				JSONObject json = new JSONObject(annotInfo);
				filename = json.optString("filename");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			annot.setUnType(filename);
			annot.setStyleName("Sound");
			Log.i(LOG_TAG, "====sound rect: ("+rect.llx+", "+rect.lly+", "+rect.urx+", "+rect.ury+")");
			annot.setWidth(String.valueOf(rect.width()));
			annot.setHeight(String.valueOf(rect.height()));
			annot.setSoundData(spAnnotation.getAnnotSound());
			annot.setSoundRate(spAnnotation.getAnnotSoundRate());
			annot.setSoundChannels(spAnnotation.getAnnotSoundChannels());
			Log.i(LOG_TAG, "====sound channels: " + spAnnotation.getAnnotSoundChannels());
			annot.setSoundBitspersample(spAnnotation.getAnnotSoundBitspersample());
		}else if(annotType == SPAnnotSubtype.SP_ANNOT_FREE_TEXT.ordinal()){
			annot.setStyleName("FreeText");
			annot.setWidth(String.valueOf(rect.width()));
			annot.setHeight(String.valueOf(rect.height()));
			annot.setAnnoContent(spAnnotation.getContents());
			annot.setAnnotFontColor(spAnnotation.getFontColor());
			annot.setAnnotFontSize((int) spAnnotation.getFontSize());
		}else if(annotType == SPAnnotSubtype.SP_ANNOT_STAMP.ordinal()){
			annot.setStyleName("Stamp");
			annot.setWidth(String.valueOf(rect.width()));
			annot.setHeight(String.valueOf(rect.height()));
			annot.setAnnotInfo(spAnnotation.getAnnotInfo());
			// A non-empty source appearance path becomes the content directly; otherwise the stamp
			// is rendered to a new JPG file.
			String stampFilePath = spAnnotation.getSrcStampAP();
			if(stampFilePath!=null&&!"".equals(stampFilePath)){
				annot.setAnnoContent(stampFilePath);
			}else{
				// The file name is a 14-character timestamp followed by three random numbers from
				// 0 to 99 joined as text, so its length varies: 7, 42 and 5 give the suffix 7425.
				String filedir = AlmetixConstant.FILEDIR_PATH + "/tempsignatures/";
				String dataText = DateFormat.format("yyyyMMddkkmmss", System.currentTimeMillis()).toString();
				Random random = new Random();
				String name = "";
				for (int i = 0; i < 3; i++) {
					name += random.nextInt(100);
				}
				String annotFileName = dataText + name;
				File filedirFile = new File(filedir);
				// The directory, with any missing parents, is created before rendering so the save
				// call has a directory to write into.
				if(!filedirFile.exists()){
					filedirFile.mkdirs();
				}
				// The save call receives this two-element array, and its values are then stored as
				// the shown width and height even when the save fails.
				float[] arrImageWH = new float[2];
				long result = spAnnotation.saveToJPGBySrcWithSize(filedir + annotFileName, arrImageWH);
				Log.i(LOG_TAG, "====image w&h:"+arrImageWH[0]+", "+arrImageWH[1]);
				annot.setShowWidth(String.valueOf( arrImageWH[0] ));
				annot.setShowHeight(String.valueOf( arrImageWH[1] ));
				// Only a zero result counts as success; any other value leaves the content and the
				// pic tag unset.
				if (result == 0L) {
					annot.setAnnoContent(filedir + annotFileName);
					annot.setPicTag(0);
				}
			}
		}else if(annotType == SPAnnotSubtype.SP_ANNOT_LINE.ordinal()){
			annot.setStyleName("Line");
			annot.setWidth(String.valueOf(rect.width()));
			annot.setHeight(String.valueOf(rect.height()));
			annot.setAnnotColor(spAnnotation.getColor());
			annot.setBorderWidth(spAnnotation.getBorderWidth());

			annot.setAnnotLine(spAnnotation.getAnnotLine());
		}
		return annot;
	}
	
	/**
	 * The rectangle arrives as {x1, y1, x2, y2}, and width and height are the differences. For
	 * example, {10, 20, 110, 70} gives X 10, Y 20, width 100 and height 50.
	 */
	public static Annotation kgAnnot2Annotation(KgOfdAnnotation kgAnnotation){
		Annotation annot = new Annotation();
		int annotType=kgAnnotation.getAnnotType();
		Log.i(LOG_TAG, "====kgAnnot type:"+annotType);
		annot.setCreateTime(kgAnnotation.getCreationDate());
		annot.setAuthorName(kgAnnotation.getTitle());
		annot.setPageNo(String.valueOf(kgAnnotation.getPageIndex()));
		float[] rectF=kgAnnotation.getAnnotRect();
		annot.setX( String.valueOf(rectF[0]));
		annot.setY( String.valueOf(rectF[1]));
		annot.setWidth( String.valueOf(rectF[2] - rectF[0]));
		annot.setHeight( String.valueOf(rectF[3] - rectF[1]));
		if (annotType == KgOfdAnnotSubType.KRC_ANNOT_TYPE_FREE_TEXT.ordinal()) {
			annot.setStyleName("FreeText");
			String contents=kgAnnotation.getAnnotContents();
			Log.i(LOG_TAG, "====kgAnnot2Annotation contents:"+contents);
			annot.setAnnoContent(contents);
			annot.setAnnotFontColor(kgAnnotation.getAnnotFontColor());
			annot.setAnnotFontSize(kgAnnotation.getAnnotFontSize());
		} else if (annotType == KgOfdAnnotSubType.KRC_ANNOT_TYPE_WM_PICTURE.ordinal()
				||(annotType == KgOfdAnnotSubType.KRC_ANNOT_TYPE_PICTURE.ordinal())) {
			annot.setStyleName("Stamp");
			String filedir = AlmetixConstant.FILEDIR_PATH + "/tempsignatures/";
			String dataText = DateFormat.format("yyyyMMddkkmmss", System.currentTimeMillis()).toString();
			Random random = new Random();
			String name = "";
			for (int i = 0; i < 3; i++) {
				name += random.nextInt(100);
			}
			String annotFileName = dataText + name;
			File filedirFile = new File(filedir);
			if(!filedirFile.exists()){
				filedirFile.mkdirs();
			}
			long result = kgAnnotation.saveToJPEG( filedir + annotFileName);
			if (result == 0L) {
				annot.setAnnoContent(filedir + annotFileName);
				annot.setPicTag(0);
			}
		} else if (annotType == KgOfdAnnotSubType.KRC_ANNOT_HANDWRITTING.ordinal()) {
			String contents = kgAnnotation.getAnnotPath();
			annot.setAnnotPath(contents);
		}
		return annot;
	}
}
