package com.jaltenia.sdk.mobilecert;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltenia.sdk.mobilecert.util.helper.QYSQrCodeHelp;

import prefs.PrefsUtil;
import store.EntityStore;

/**
 * Entry of the mobile certificate SDK: keeps the app context, the certificate server address (the
 * team's qys_domain) and opens the certificate store; opens the manager and routes scanned codes.
 */
public class QYSMobileCertManager {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void initSDK(Context ctx, String domain, String channel) {
        context = ctx.getApplicationContext();
        if (!TextUtils.isEmpty(domain)) {
            PrefsUtil.saveEnvUrl(context, domain);
        }
        EntityStore.instance.init(context);
    }

    public static void goQYSMobileCertListPage(AppCompatActivity activity) {
        QYSQrCodeHelp.jumpToCertManagerActivity(activity, activity.getSupportFragmentManager());
    }

    public static boolean processQRCode(String data, AppCompatActivity activity) {
        return QYSQrCodeHelp.prossQRCode(data, activity);
    }
}
