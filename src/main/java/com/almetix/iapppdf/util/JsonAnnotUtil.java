/*
 * Converts a list of Annotation objects to a JSON array string and back again. Each annotation
 * becomes one object with shared keys, plus extra keys chosen by styleName. Binary data such as
 * stamp images and sound samples travels as lowercase hex text. When reading, stamp images are
 * decoded and written to files under FILEDIR_PATH/tempsignatures, and the Annotation keeps that
 * file path. The private helpers do the hex, file and comma-list conversions that both directions
 * share.
 */
package com.almetix.iapppdf.util;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.almetix.iapppdf.Annotation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonAnnotUtil {

	private static final String LOG_TAG = "JsonAnnotUtil";

	/**
	 * Returns null when org.json reports an error; other runtime errors propagate. Passing a null
	 * value to JSONObject.put removes the key, so unset fields are absent from the output.
	 */
	public String annotationToJson(List<Annotation> annots) {

		JSONArray array = null;
		try {
			array = new JSONArray();
			int len = annots.size();
			for (int i = 0; i < len; i++) {
				Annotation currAnnot = annots.get(i);
				JSONObject obj = new JSONObject();

				String authorID = currAnnot.getAuthorId();
				String authorNmae = currAnnot.getAuthorName();
				String pageNO = currAnnot.getPageNo();
				String x = currAnnot.getX();
				String y = currAnnot.getY();
				String width = currAnnot.getWidth();
				String height = currAnnot.getHeight();
				String styleName = currAnnot.getStyleName();
				// Styles other than the five handled below get no styleId or annotSignature key.
				String styleID = null;
				String createTime = currAnnot.getCreateTime();
				String annotContent = currAnnot.getAnnoContent();
				String unType = currAnnot.getUnType();
				String annotId = currAnnot.getAnnotId();
				String uniqueName = currAnnot.getUniqueName();
				String annotInfo = currAnnot.getAnnotInfo();

				String rotate = currAnnot.getRotate();

				obj.put("annotInfo", annotInfo);
				obj.put("uniqueName", uniqueName);
				obj.put("annotId", annotId);

				Log.d("qmh", "annotId = " + annotId);

				obj.put("authorId", authorID);
				obj.put("authorName", authorNmae);

				obj.put("unType", unType);

				obj.put("styleName", styleName);
				// The page number is written one higher than the Annotation holds, so "0" becomes
				// 1. A null or non-numeric value throws NumberFormatException, which the
				// JSONException catch does not cover.
				obj.put("pageNo", Integer.parseInt(pageNO) + 1);

				obj.put("X", x);
				obj.put("Y", y);

				obj.put("width", width);
				obj.put("height", height);

				obj.put("createTime", createTime);

				obj.put("annotContent", annotContent);
				Log.i(LOG_TAG, "====annotContent:"+annotContent);

				if ("Stamp".equals(styleName)) {
					
					styleID = "12";
					obj.put("styleId", styleID);
					obj.put("annotrotate", rotate);
					
					if (annotContent != null) {
						// content starting with 'q' carries no image file
						if (annotContent.startsWith("q")) {
							obj.put("annotSignature", "");
						} else {
							obj.put("showwidth", currAnnot.getShowWidth());
							obj.put("showheight", currAnnot.getShowHeight());
							// Any other content is read as a file path, and its bytes become
							// annotSignature. If the file cannot be read, the helpers return null
							// and the key is dropped.
							byte[] fileBytes = readFileBytes(new File(annotContent));
							String fileHex = bytesToHex(fileBytes);
							obj.put("annotSignature", fileHex);
						}
					}
				}else if ("Text".equals(styleName)) {
					styleID = "0";
					obj.put("styleId", styleID);
					obj.put("annotSignature", "");
				} else if ("FreeText".equals(styleName)) {
					styleID = "2";
					obj.put("styleId", styleID);
					obj.put("annotSignature", "");
					// Font size and colour are written as strings; optInt on the reading side
					// accepts numeric strings.
					obj.put("fontSize",String.valueOf(currAnnot.getAnnotFontSize()));
					obj.put("fontColor",String.valueOf(currAnnot.getAnnotFontColor()));
				}else if("Sound".equals(styleName)){
					
					styleID = "17";
					obj.put("styleId", styleID);
					obj.put("annotSignature", "");
					obj.put("annotRate", String.valueOf(currAnnot.getSoundRate()));
					obj.put("annotChannels", String.valueOf(currAnnot.getSoundChannels()));
					obj.put("annotBitspersample", String.valueOf(currAnnot.getSoundBitspersample()));
					// Sound samples travel as hex; null or empty data drops the soundData key.
					byte[] soundData = currAnnot.getSoundData();
					String soundHexData = bytesToHex(soundData);
					obj.put("soundData", soundHexData);
					
				}else if("Line".equals(styleName)) {
					styleID = "3";
					obj.put("styleId", styleID);
					obj.put("lineColor", currAnnot.getAnnotColor());
					obj.put("lineWidth", currAnnot.getBorderWidth());
					// Line points are written as a comma list such as "1.0,2.5"; null or empty
					// points drop the key.
					obj.put("lineEndPoint", floatsToString(currAnnot.getAnnotLine()));
				}
				array.put(obj);

			}
			Log.d("Robin", "array.toString() : " + array.toString());
			return array.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Never returns null. A JSONException ends the loop, and the annotations built so far are
	 * returned. Other exceptions, such as a non-numeric sound field, are not caught.
	 */
	public ArrayList<Annotation> getAnnotsFromJson(String myJsonStr) {

		Log.d("Robin", " getAnnotsFromJson ");

		JSONArray jsonArray;
		ArrayList<Annotation> annotsList = new ArrayList<Annotation>();

		try {
			jsonArray = new JSONArray(myJsonStr);

			Log.d("Robin", " jsonArray.length() : " + jsonArray.length());

			for (int i = 0; i < jsonArray.length(); i++) {

				// Each array element must be a JSON object; any other element type fails this
				// cast.
				JSONObject json = (JSONObject) jsonArray.opt(i);

				Annotation annot = new Annotation();

				if (json.has("annotId")) {
					annot.setAnnotId(json.optString("annotId"));
				}

				annot.setPageNo(json.optString("pageNo"));
				annot.setX(json.optString("X"));
				annot.setY(json.optString("Y"));
				annot.setWidth(json.optString("width"));
				annot.setHeight(json.optString("height"));

				annot.setCreateTime(json.optString("createTime"));

				annot.setAuthorName(json.optString("authorName"));
				annot.setAuthorId(json.optString("authorId"));

				annot.setUniqueName(json.optString("uniqueName"));
				if (json.has("annotInfo")) {
					annot.setAnnotInfo(json.optString("annotInfo"));
				}
				
				
				String stylename = "";
				if (json.has("styleName")) {
					stylename = json.optString("styleName");
				}
				annot.setStyleName(stylename);
				
				String unType = "";
				if (json.has("unType")) {
					unType = json.optString("unType");
				}
				annot.setUnType(unType);
				
				// Three style names take the stamp path, so test and unknown are restored the same
				// way as Stamp.
				if ("Stamp".equals(json.optString("styleName")) || "test".equals(json.optString("styleName")) || "unknown".equals(json.optString("styleName"))) {
					annot.setRotate(json.optString("annotrotate"));
					
					String annotContent = json.optString("annotContent");
					if (annotContent.startsWith("q")) {
						annot.setAnnoContent(annotContent);
					} else {

						annot.setShowWidth(json.optString("showwidth"));
						annot.setShowHeight(json.optString("showheight"));
						// The signature hex is decoded before the path is chosen; a missing
						// signature gives null bytes.
						byte[] fileBytes = hexToBytes(json.optString("annotSignature"));
						String filedir = AlmetixConstant.FILEDIR_PATH + "/tempsignatures/";
						// The stored path is reused only if it resolves inside tempsignatures. An
						// empty or outside path is replaced by a new name made of the timestamp
						// and three random numbers from 0 to 99, so the write below targets that
						// directory.
						if(TextUtils.isEmpty(annotContent) || !isInsideDir(annotContent, filedir)) {
							long currTime = System.currentTimeMillis();
							String dataText = DateFormat.format("yyyyMMddkkmmss", currTime).toString();
							Random random = new Random();
							String name = "";
							for (int j = 0; j < 3; j++) {
								name += random.nextInt(100);
							}
							String annotFileName = dataText + name;
							annotContent = filedir + annotFileName;
						}
						File file = new File(annotContent);
						File fileDir = new File(file.getParent());
						if (!fileDir.exists()) {
							fileDir.mkdirs();
						}
						// The file is created if absent, and writeBytesToFile then overwrites it.
						// With null bytes the write throws inside that method's catch, leaving an
						// empty file.
						if (!file.exists()) {
							try {
								file.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						annot.setAnnoContent(annotContent);
						this.writeBytesToFile(annotContent, fileBytes);
					}
				}

				if("Text".equals(json.optString("styleName")) || "FreeText".equals(json.optString("styleName")) || "Line".equals(json.optString("styleName"))){
					annot.setAnnoContent(json.optString("annotContent"));
				}

				// FreeText and Line read back the extra fields annotationToJson writes for them; an
				// absent key keeps the Annotation's default.
				if("FreeText".equals(json.optString("styleName"))) {
					annot.setAnnotFontSize(json.optInt("fontSize", annot.getAnnotFontSize()));
					annot.setAnnotFontColor(json.optInt("fontColor", annot.getAnnotFontColor()));
				}

				if("Line".equals(json.optString("styleName"))) {
					annot.setAnnotColor(json.optLong("lineColor", annot.getAnnotColor()));
					annot.setBorderWidth((float) json.optDouble("lineWidth", annot.getBorderWidth()));
					annot.setAnnotLine(stringToFloats(json.optString("lineEndPoint")));
				}
				
				if("Sound".equals(json.optString("styleName"))) {
					
					// Sound entries must carry all three numeric keys. A missing key gives an
					// empty string, and Integer.parseInt then throws NumberFormatException, which
					// escapes this method.
					annot.setSoundRate(Integer.parseInt(json.optString("annotRate")));
					annot.setSoundChannels(Integer.parseInt(json.optString("annotChannels")));
					annot.setSoundBitspersample(Integer.parseInt(json.optString("annotBitspersample")));
					annot.setSoundData(hexToBytes(json.optString("soundData")));
					
				}
				annotsList.add(annot);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return annotsList;
	}

	/**
	 * Null or empty input gives null. After upper-casing, each pair of characters becomes one
	 * byte, so "0aff" gives {0x0A, 0xFF}. An odd trailing character is ignored.
	 */
	private byte[] hexToBytes(String src) {

		if (TextUtils.isEmpty(src)) {
			return null;
		}

		src = src.toUpperCase();
		int len = src.length() / 2;

		char[] hexChars = src.toCharArray();
		byte[] dest = new byte[len];

		for (int i = 0; i < len; i++) {
			int p = 2 * i;
			dest[i] = (byte) (hexCharToByte(hexChars[p]) << 4 | hexCharToByte(hexChars[p + 1]));
		}
		return dest;
	}

	/**
	 * Compares canonical paths, which resolve ".." segments, so base/tempsignatures/../x is
	 * rejected. The appended separator means the directory itself and siblings such as
	 * tempsignatures2 do not count, and an IOException counts as outside.
	 */
	private boolean isInsideDir(String path, String dir) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Returns the digit's value from 0 to 15, or -1 for any other character including lowercase
	 * letters, which is why hexToBytes upper-cases first.
	 */
	private byte hexCharToByte(char ch) {
		return (byte) "0123456789ABCDEF".indexOf(ch);
	}

	/**
	 * Replaces any existing content; failures are only printed, and the caller gets no result to
	 * check.
	 */
	private void writeBytesToFile(String filename, byte[] src) {
		FileOutputStream input = null;
		try {
			input = new FileOutputStream(filename);
			input.write(src);
			input.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Writes two lowercase hex digits per byte, padding values below 16 with a leading 0: {0x0A,
	 * (byte) 0xFF} gives "0aff". Null or empty input gives null rather than an empty string.
	 */
	private String bytesToHex(byte[] bytes) {

		StringBuilder sb = new StringBuilder();

		if (null != bytes && bytes.length > 0) {
			for (byte b : bytes) {
				int i = b & 0xff;
				String hex = Integer.toHexString(i);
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

	/**
	 * Reads the whole file into memory in 4096-byte chunks. A missing or unreadable file raises an
	 * IOException and gives null.
	 */
	private byte[] readFileBytes(File file) {
		try {
			// 如果没有该文件
			if (file == null) {
				return null;
			}
			FileInputStream fileInputStream = new FileInputStream(file);
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(4096);
			int count;
			byte[] bytes = new byte[4096];
			while ((count = fileInputStream.read(bytes)) != -1) {
				byteArrayOutputStream.write(bytes, 0, count);
			}
			// 关闭输入输出流，并返回
			fileInputStream.close();
			byteArrayOutputStream.close();
			return byteArrayOutputStream.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The reverse of floatsToString: "1.0,2.5" gives {1.0, 2.5}; empty input gives null.
	 */
	private float[] stringToFloats(String text) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		String[] parts = text.split(",");
		float[] values = new float[parts.length];
		for (int i = 0; i < parts.length; i++) {
			values[i] = Float.parseFloat(parts[i]);
		}
		return values;
	}

	/**
	 * Joins the values with commas and no trailing separator, using Java's float text such as 1.0.
	 * Null or empty input gives null, so the JSON key is omitted.
	 */
	private String floatsToString(float[] annotLine) {
		if(null != annotLine && annotLine.length > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < annotLine.length; i++) {
				sb.append(annotLine[i]);
				if(i!= annotLine.length-1){
					sb.append(",");
				}
			}
			return sb.toString();
		}else {
			return null;
		}
	}

}
