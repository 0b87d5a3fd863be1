package com.zalmevel.app.util.autoservice;

import android.content.Intent;
import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

/** Scan engine: QR images and the scan screen. Implemented by the module that provides it, found through EmobileServiceLoader. */
public interface IScanService {

    Bitmap generateBitmap(String content);

    Intent getIntent(FragmentActivity activity);

    String hwScanImage(FragmentActivity activity, String path);

    void reScan(FragmentActivity activity);
}
