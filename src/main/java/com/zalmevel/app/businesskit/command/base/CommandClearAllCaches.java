/*
 * Wipes local app state in response to a web bridge request. It clears web and file caches through
 * the loaded IClearCacheService, then the in-memory app cache and the files in the app's databases
 * folder. It then calls loginOut4OpenLogin, clears notifications and the theme cache, and clears
 * vendor push registrations. The five push services are loaded only inside name(), so execute
 * clears push tags and tokens only if name() has already run on the same instance. Nothing is ever
 * sent back through dataCallBack.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;
import android.content.Context;

import com.zalmevel.app.businesskit.module.theme.ThemeManager;
import com.zalmevel.app.businesskit.util.LoginOutUtil;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.notification.MessageNotificationManager;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IClearCacheService;
import com.zalmevel.app.util.autoservice.IGetHonorPushInfoService;
import com.zalmevel.app.util.autoservice.IGetHuaweiPushInfoService;
import com.zalmevel.app.util.autoservice.IGetOppoPushInfoService;
import com.zalmevel.app.util.autoservice.IGetVivoPushInfoService;
import com.zalmevel.app.util.autoservice.IGetXiaomiPushInfoService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.io.File;

import org.json.JSONObject;

public class CommandClearAllCaches implements MainProCommand {

    /**
     * Each push service field stays null until name() runs, and stays null if no implementation of
     * that service is loaded.
     */
    private IGetHuaweiPushInfoService mHuaweiService;
    private IGetXiaomiPushInfoService mXiaomiService;
    private IGetOppoPushInfoService mOppoService;
    private IGetVivoPushInfoService mVivoService;
    private IGetHonorPushInfoService mHonorService;

    /**
     * Besides returning the command name, this call loads the push services that execute relies
     * on, replacing the earlier references on each call.
     */
    @Override
    public String name() {
        mHuaweiService = EmobileServiceLoader.load(IGetHuaweiPushInfoService.class);
        mXiaomiService = EmobileServiceLoader.load(IGetXiaomiPushInfoService.class);
        mOppoService = EmobileServiceLoader.load(IGetOppoPushInfoService.class);
        mVivoService = EmobileServiceLoader.load(IGetVivoPushInfoService.class);
        mHonorService = EmobileServiceLoader.load(IGetHonorPushInfoService.class);
        return "clearAllCaches";
    }

    @Override
    public void execute(JSONObject obj, CallBackFunction dataCallBack) throws Exception {
        try {
            Activity activity =
                    AppActivityManager.getInstance().getCurrentActivity();
            IClearCacheService clearCacheService = EmobileServiceLoader.load(IClearCacheService.class);
            // Every clearing step, push cleanup included, depends on this service being found;
            // without it the call does nothing.
            if (clearCacheService != null) {
                clearCacheService.clearWebCache(activity, false, null);
                clearCacheService.clearFileCache(activity, false, null);
                AppCacheUtils.clearAll();
                clearDataBase(activity);
                LoginOutUtil.loginOut4OpenLogin(activity);
                MessageNotificationManager.clearAllNotification(activity);
                ThemeManager.clearThemeCache();
                // 注销token
                if (mHuaweiService != null) {
                    mHuaweiService.clearTag(activity, LoginClient.getLoginUid());
                }
                if (mXiaomiService != null) {
                    mXiaomiService.clearTag(activity, LoginClient.getLoginUid());
                }
                if (mOppoService != null) {
                    mOppoService.clearToken();
                }
                if (mVivoService != null) {
                    mVivoService.clearToken();
                }
                if (mHonorService != null) {
                    mHonorService.clearToken();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the files directly inside /data/data/<package name>/databases.
     */
    private void clearDataBase(Context context) {
        File file = new File("/data/data/" + context.getPackageName() + "/databases");
        deleteFilesByDirectory(file);
    }

    /**
     * 删除目录下的文件
     */
    private static void deleteFilesByDirectory(File file) {
        // Only direct children are deleted; File.delete fails on a non-empty subdirectory, so such
        // folders and their contents remain. A missing path or a non-directory does nothing, and
        // any exception is printed and swallowed.
        try {
            if (file != null && file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                for (File child : files) {
                    child.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
