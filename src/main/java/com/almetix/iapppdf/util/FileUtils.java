/*
 * Helpers for writing images to storage. They check that external storage is mounted, trim empty
 * borders from a bitmap, build timestamped file names and save a bitmap as JPEG or PNG.
 * savePdfWriteImage chains a handwriting view's bitmap export into saveImage, which paints JPEG
 * output onto a white background before compressing.
 */
package com.almetix.iapppdf.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Environment;
import android.util.Log;

import com.almetix.iapppdf.ui.viewer.PDFHandWriteView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Description:
 * 文件管理
 *
 */
public class FileUtils {

	/**
	 * Evaluated once when the class loads, so later storage changes are not reflected.
	 */
	public static final String PATH_SDROOT = Environment.getExternalStorageDirectory().toString();

	/**
	 * Only MEDIA_MOUNTED counts; storage mounted read-only yields false.
	 */
	public static boolean checkSDCard() {
		String SDState = Environment.getExternalStorageState();
		if (SDState.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A pixel counts as content when its ARGB value is not 0, so only fully transparent black is
	 * trimmed. For a width of 10 with content in columns 3 to 6, left ends at 2 and right at 7, so
	 * the crop covers columns 2 to 6. The input needs at least one non-zero pixel: an empty
	 * 10-pixel-wide bitmap gives left 9 and right 0, a negative width that createBitmap rejects.
	 */
	public static Bitmap cutImage(Bitmap input) {
		int right = input.getWidth();
		int bottom = input.getHeight();
		int pixel;
		// each edge ends on the last empty line scanned before the first non-empty one
		int left = 0;
		for (int x = 0; x < input.getWidth(); x++) {
			pixel = 0;
			for (int i = 0; i < input.getHeight(); i++) {
				if (0 != input.getPixel(x, i)) {
					pixel = input.getPixel(x, i);
					break;
				}
			}
			if (0 != pixel) {
				break;
			}
			left = x;
		}
		int top = 0;
		for (int y = 0; y < input.getHeight(); y++) {
			pixel = 0;
			for (int i = 0; i < input.getWidth(); i++) {
				if (0 != input.getPixel(i, y)) {
					pixel = input.getPixel(i, y);
					break;
				}
			}
			if (0 != pixel) {
				break;
			}
			top = y;
		}
		for (int x = input.getWidth() - 1; x >= 0; x--) {
			pixel = 0;
			for (int i = 0; i < input.getHeight(); i++) {
				if (0 != input.getPixel(x, i)) {
					pixel = input.getPixel(x, i);
					break;
				}
			}
			if (0 != pixel) {
				break;
			}
			right = x;
		}
		for (int y = input.getHeight() - 1; y >= 0; y--) {
			pixel = 0;
			for (int i = 0; i < input.getWidth(); i++) {
				if (0 != input.getPixel(i, y)) {
					pixel = input.getPixel(i, y);
					break;
				}
			}
			if (0 != pixel) {
				break;
			}
			bottom = y;
		}
		Bitmap cut = Bitmap.createBitmap(input, left, top, right - left, bottom - top);
		return cut;
	}

	/**
	 * Returns false both when the directory already exists and when creation fails.
	 */
	public static boolean mkDirs(String dirPath) {
		File myFilePath = new File(dirPath);
		return myFilePath.mkdirs();
	}

	/**
	 * 以当前时间生成文件名，jpg和png的扩展名不同
	 */
	public static String obtainFileName(String dirPath, Bitmap.CompressFormat fmt) {
		String tempFileName;
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.SIMPLIFIED_CHINESE);
		// Formats other than JPEG and PNG also get the .jpg extension.
		if (fmt.equals(Bitmap.CompressFormat.JPEG)) {
			tempFileName = format.format(new Date()).concat(".jpg");
		} else if (fmt.equals(Bitmap.CompressFormat.PNG)) {
			tempFileName = format.format(new Date()).concat(".png");
		} else {
			tempFileName = format.format(new Date()).concat(".jpg");
		}
		// Names have one-second resolution, so two calls in the same second with the same
		// directory and format return the same path.
		return dirPath + File.separator + tempFileName;
	}
	
	/**
	 * Never overwrites a file. An existing file, a failed createNewFile or any logged exception
	 * makes it return false.
	 */
	public static boolean saveImage(Bitmap srcbitmap, String filename, Bitmap.CompressFormat format, Camera.Size size) {
		File file = new File(filename);
		if (file.exists()) {
			return false;
		} else {
			try {
				if (file.getParent() != null) {
					mkDirs(file.getParent());
				}
				if (file.createNewFile()) {
					FileOutputStream out = new FileOutputStream(file);
					// JPEG stores no alpha, so the source is drawn onto a canvas filled with
					// opaque white, and transparent areas come out white.
					if (format.equals(Bitmap.CompressFormat.JPEG)) {
						Bitmap finalBitmap;
						if(size != null){
							// With a size, the canvas takes that size and the source is centred by
							// integer division. A 600x400 source on 640x480 is drawn at (20, 40);
							// a larger source gets negative offsets and is cropped.
							finalBitmap = Bitmap.createBitmap(size.width, size.height, srcbitmap.getConfig());
						}else {
							// A null source config falls back to ARGB_8888 here.
							finalBitmap = Bitmap.createBitmap(srcbitmap.getWidth(), srcbitmap.getHeight(),
									srcbitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : srcbitmap.getConfig());
						}
						Canvas myCanvas = new Canvas(finalBitmap);
						myCanvas.drawColor(0xffffffff);
						if(size != null){
							myCanvas.drawBitmap(srcbitmap, (size.width-srcbitmap.getWidth())/2, (size.height-srcbitmap.getHeight())/2, null);
						}else {
							myCanvas.drawBitmap(srcbitmap, 0, 0, null);
						}
						finalBitmap.compress(format, 100, out);
					} else {
						// Other formats compress the source bitmap as it is, at quality 100.
						srcbitmap.compress(format, 100, out);
					}
					out.close();
					return true;
				} 
			} catch (Exception e) {
				Log.e("FileUtils", "saveImage error:"+e.toString());
			}
			return false;
		}
	}
	
	/**
	 * Exports the area returned by getAdjustiveCoordinatesRect(1.0F) and saves it as JPEG with no
	 * target size. The image keeps the exported dimensions on a white background, and the call
	 * returns false if the path already exists.
	 */
	public static boolean savePdfWriteImage(PDFHandWriteView mPdfHandWriteView, String dest_file_path) {
		
		Bitmap tBitmap = mPdfHandWriteView.exportToBitmapArea(mPdfHandWriteView.getAdjustiveCoordinatesRect(1.0F));
		
		return saveImage(tBitmap, dest_file_path, Bitmap.CompressFormat.JPEG, null);
	}

}
