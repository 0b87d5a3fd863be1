package com.zalmevel.app.util.autoservice;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.callback.CommonCallback;

/** QR code scanning. Implemented by the module that provides it, found through EmobileServiceLoader. */
public interface IOpenScanningService {

    boolean canQRScan(String imagePath);

    void loadImageQRScan(FragmentActivity activity, String imagePath);

    void recognizeGroupQrMethod(FragmentActivity activity, String result);

    void startScanning(FragmentActivity activity, boolean fromWeb);

    void startScanningForResult(Activity activity, CommonCallback<String, Throwable> callback);
}
