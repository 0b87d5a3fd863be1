package com.zalmevel.app.businesskit.module.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalmevel.app.util.autoservice.IScanService;

import java.util.Collections;

import mlkitscanner.ui.ScanPreviewActivity;

/**
 * IScanService (found through EmobileServiceLoader): the camera scan screen is mlkitscanner's
 * ScanPreviewActivity. Code images are drawn and codes in a picture are read with ZXing.
 */
public class ScanServiceImp implements IScanService {

    /** The scanned text in the result of the scan screen when it is started for a result. */
    public static final String EXTRA_SCAN_RESULT = "SCAN_RESULT";
    /** Side of a drawn code image in pixels (the group code shows it at 220dp). */
    private static final int QR_SIZE = 400;

    @Override
    public Bitmap generateBitmap(String content) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Intent getIntent(FragmentActivity activity) {
        return new Intent(activity, ScanPreviewActivity.class);
    }

    @Override
    public String hwScanImage(FragmentActivity activity, String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        } catch (Exception e) {
            // No code in the picture.
            return null;
        }
    }

    @Override
    public void reScan(FragmentActivity activity) {
        //恢复扫码
        ScanUtils.sendResumeScanBroadcast();
    }
}
