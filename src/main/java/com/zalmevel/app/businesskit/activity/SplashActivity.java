/*
 * Forwards whatever this screen was started with to MainActivity and closes at once. getWelcome
 * gives the main screen the welcome page, read from the server with the cached copy as a fallback.
 */
package com.zalmevel.app.businesskit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.response.BaseResponse;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.bean.WelcomeInfo;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.task.AppRxTask;

import io.reactivex.Single;

/**
 * Entry after a login: hands over to the main screen, which shows the welcome page kept by
 * {@link #getWelcome()} before its tabs.
 */
public class SplashActivity extends BaseActivity {

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, SplashActivity.class);
        // Copying the caller's extras lets them reach this screen, and through onCreate the main
        // screen.
        if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
            intent.putExtras(activity.getIntent().getExtras());
        }
        activity.startActivity(intent);
    }

    /**
     * The welcome page set on the server, kept for the next start; the kept copy (or an empty
     * page) when the server does not answer.
     */
    public static Single<WelcomeInfo> getWelcome() {
        // The fetch is wrapped in a Single through AppRxTask, so it runs only when something
        // subscribes.
        return AppRxTask.doWorkSingle(new AppCommonCallback<WelcomeInfo>() {
            @Override
            public WelcomeInfo doWork() throws Exception {
                WelcomeInfo info = null;
                // A failed request is only logged, not thrown, so the cache fallback below still
                // runs.
                try {
                    info = EmOkHttp.get().url(NewAPIConst.welcomeInfoAPI).build()
                            .executeReturnBean(new BaseResponse<WelcomeInfo>() {
                            });
                } catch (Exception e) {
                    AppLog.e("SplashActivity", "getWelcome: " + e.getMessage());
                }
                // A fresh answer replaces the cached copy before it is returned.
                if (info != null) {
                    CacheAPI.save(info);
                    return info;
                }
                // The fallback order is server, then cache, then a new empty WelcomeInfo, so the
                // Single never emits null.
                info = CacheAPI.getSyn(WelcomeInfo.class);
                return info == null ? new WelcomeInfo() : info;
            }
        });
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent main = new Intent(this, com.zalmevel.app.businesskit.module.main.MainActivity.class);
        if (getIntent() != null && getIntent().getExtras() != null) {
            main.putExtras(getIntent().getExtras());
        }
        startActivity(main);
        // The screen finishes right after starting the main screen, so Back from there does not
        // return to this blank page.
        finish();
    }
}
