/*
 * Shows the image at the path extra and, in the same onCreate, passes that path to
 * IScanService.hwScanImage, forwarding any non-empty result to ScanUtils.dealScanResult. The scan
 * runs on the main thread before the first frame is drawn, and nothing here finishes the activity.
 */
package com.zalmevel.scan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.module.scan.ScanUtils;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IScanService;

/**
 * Scans a code from a picture: shows the picture given by {@link #EXTRA_IMAGE_PATH} and hands a
 * code found in it (IScanService) on to the scan result handling.
 */
public class ScanByHwBitmapActivity extends FragmentActivity {
    public static final String EXTRA_IMAGE_PATH = "EXTRA_IMAGE_PATH";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String path = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        if (!TextUtils.isEmpty(path)) {
            // decodeFile returns null for a missing or unreadable file, and the view then stays
            // empty.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) image.setImageBitmap(bitmap);
        }
        setContentView(image);
        IScanService scanService = EmobileServiceLoader.load(IScanService.class);
        // Scanning is skipped when no service is found or the path is empty, which leaves result
        // null.
        String result = scanService == null || TextUtils.isEmpty(path) ? null : scanService.hwScanImage(this, path);
        if (!TextUtils.isEmpty(result)) {
            ScanUtils.dealScanResult(this, result);
        }
    }
}
