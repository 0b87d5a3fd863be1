/*
 * Adapts the IGetBralaNixService contract to QYSMobileCertManager. init, goQYSMobileCertListPage
 * and isQYSCode pass straight through to the manager, while clearToken and updatePushConfig do
 * nothing and getHonorPushToken returns null.
 */
package com.bralanix.autoservice;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltenia.sdk.mobilecert.QYSMobileCertManager;
import com.zalmevel.app.util.autoservice.IGetBralaNixService;

public class IQYSCertServiceImp implements IGetBralaNixService {
    @Override
    public void init(Context context, String appName) {
        QYSMobileCertManager.initSDK(context, appName, "");
    }

    @Override
    public void clearToken() {
    }

    @Override
    public String getHonorPushToken() {
        return null;
    }

    @Override
    public void goQYSMobileCertListPage(AppCompatActivity activity) {
        QYSMobileCertManager.goQYSMobileCertListPage(activity);
    }

    @Override
    public boolean isQYSCode(String data, AppCompatActivity activity) {
        // The manager's boolean is returned unchanged, so whether data counts as a QYS code is
        // decided there.
        return QYSMobileCertManager.processQRCode(data, activity);
    }

    @Override
    public void updatePushConfig() {

    }
}
