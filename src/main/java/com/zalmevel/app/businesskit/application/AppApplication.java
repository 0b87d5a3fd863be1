package com.zalmevel.app.businesskit.application;

import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.businesskit.module.message.IMContext;
import com.zalmevel.app.businesskit.module.message.model.EntityConfigItem;
import com.zalmevel.app.businesslib.BusinessContext;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.log.AppLog;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

/**
 * The program's Application. It records itself for the app-wide holders and starts tracking the
 * activity stack at creation; the third-party SDKs that need the user's consent are started later
 * by initThird(), which StartActivity calls once the privacy dialog was accepted.
 */
public class AppApplication extends BaseApplication {

    private static AppApplication sApp;

    /** Server-side settings filled after login (CommonRequestHelper). */
    public static Config config = new Config();

    /** Whether the user may enter the app although the storage permission was denied. */
    public static boolean controlEnterApp = true;

    /** Whether the process was entered through StartActivity (the launcher). */
    public static boolean fromStartApp = false;

    /** The chat quick-entry configuration last loaded from the server. */
    public static List<EntityConfigItem> entityConfigItems = new ArrayList<>();

    private boolean thirdInited;

    @Override
    public void onCreate() {
        super.onCreate();
        sApp = this;
        UtilContext.init(this);
        // the utility library's activity tracking (ActivityUtils.getTopActivity), which its manifest provider starts in a merged build
        com.blankj.utilcode.util.Utils.init(this);
        AppActivityManager.getInstance();
        BusinessContext.sContext = this;
        fromStartApp = false;
        config = new Config();
        // the subscribers that take no error (start-up requests, IM calls) have theirs logged, so a
        // request refused for an expired session or an IM call while offline does not end the process
        RxJavaPlugins.setErrorHandler(e -> AppLog.e("AppApplication", "unhandled: " + e));
    }

    public static AppApplication getInstance() {
        return sApp;
    }

    /**
     * Starts what waits for the user's consent: the IM engine with its providers and
     * notifications (IMContext). Runs once per process.
     */
    public synchronized void initThird() {
        if (thirdInited) {
            return;
        }
        thirdInited = true;
        new IMContext(this).init();
    }
}
