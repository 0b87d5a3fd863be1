package com.zalmevel.app.businesskit.module.scan;

import android.content.Intent;
import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.autoservice.IScanService;

import mlkitscanner.ui.ScanPreviewActivity;

/**
 * IScanService (found through EmobileServiceLoader): the camera scan screen is mlkitscanner's
 * ScanPreviewActivity. The scan kit's code image builder and picture decoder are not part of this
 * build, so no code image is drawn and no code is read from a picture.
 */
public class ScanServiceImp implements IScanService {

    /** The scanned text in the result of the scan screen when it is started for a result. */
    public static final String EXTRA_SCAN_RESULT = "SCAN_RESULT";

    @Override
    public Bitmap generateBitmap(String content) {
        // No code image builder in this build: callers keep their placeholder.
        return null;
    }

    @Override
    public Intent getIntent(FragmentActivity activity) {
        return new Intent(activity, ScanPreviewActivity.class);
    }

    @Override
    public String hwScanImage(FragmentActivity activity, String path) {
        // No picture decoder in this build: no code is found.
        return null;
    }

    @Override
    public void reScan(FragmentActivity activity) {
        //恢复扫码
        ScanUtils.sendResumeScanBroadcast();
    }
}
