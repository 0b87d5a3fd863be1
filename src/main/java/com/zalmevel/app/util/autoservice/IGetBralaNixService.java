/*
 * Service contract that is set up with a Context and app id, opens a certificate list page,
 * handles a push token and checks a URL against an activity.
 */
package com.zalmevel.app.util.autoservice;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

public interface IGetBralaNixService {


    void init(Context context, String appId);

    void goQYSMobileCertListPage(AppCompatActivity appCompatActivity);


    String getHonorPushToken();

    void clearToken();

    void updatePushConfig();

    boolean isQYSCode(String url, AppCompatActivity appCompatActivity);
}
