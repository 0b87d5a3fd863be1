/*
 * Handles the page's "login" bridge command. It takes the login payload, may clear earlier cached
 * state, and turns a blank, negative or zero cid into "0". It then saves the login result and sets
 * up the network token from the payload's cookies and headers. Next it shows a progress dialog
 * while JsLoginHelper.requestDatas loads data; on success it records account history and, unless
 * told otherwise, logs into IM and starts the splash screen. A payload without loginkey gets error
 * -3001 and a retry dialog instead. Launcher shortcuts are also rebuilt from the quick-menu
 * settings cached for the logged-in user.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.account.cache.AccountHistorySqlHelper;
import com.zalmevel.app.businesskit.activity.H5LoginActivity;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.module.me.model.QuickMenuSetVo;
import com.zalmevel.app.businesskit.module.me.ui.fragment.QuickSetFragment;
import com.zalmevel.app.businesskit.module.me.ui.fragment.TextSizeSettingFragment;
import com.zalmevel.app.businesskit.task.helper.ForceRemindUtil;
import com.zalmevel.app.businesskit.task.request.TaskOperationRequest;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.businesskit.util.EtUtility;
import com.zalmevel.app.businesskit.util.LoginOutUtil;
import com.zalmevel.app.businesskit.util.TextFontUtil;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesslib.result.LoginResult;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.dialog.AppDialogFragment;
import com.zalmevel.app.util.dialog.DialogParam;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.dialog.ProgressDialogManager;
import com.zalmevel.app.util.exception.AppExceptionManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.BitmapFillet;
import com.zalmevel.app.util.utils.EmLogFileUtils;
import com.zalmevel.app.util.utils.ImageUtils;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsapiLogin implements MainProCommand {
    @Override
    public void execute(JSONObject args, CallBackFunction callBack) {

        if (args != null) {
            // A code of -3 replies success and returns at once, with no cache clearing and no
            // login; this shortcut is skipped only if the callback itself throws.
            if (args.optInt("code") == -3) {
                try {
                    callBack.onCallBack((AppJsonUtils.getSuccessObject().toString()));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            com.zalmevel.app.util.activitymanager.AppActivityManager activityManager = AppActivityManager.getInstance();
            Activity activity = activityManager.getCurrentActivity();
            // Cache is cleared when there is a foreground activity and clearPreCookie is absent or
            // nonzero; for example clearPreCookie 0 keeps the earlier cache, while 1 or no key
            // clears it.
            if (activity != null && (!args.has("clearPreCookie") || args.optInt("clearPreCookie") != 0)) {
                LoginOutUtil.clearCache(activity);
            }
        }

        // The presence of loginkey is the only test that separates a usable login payload from a
        // failure.
        if (args != null && args.has("loginkey")) {
            AppLog.i("schemeTest", "JsapiLogin:" + args.toString());
            // The single-login flag is written on both branches, so a true value left by an
            // earlier third-party login is reset to false for a normal one.
            if (args.has("thirdLoginKey")) {
                AppCacheUtils.putBoolean(CacheType.DEFAULT,"KEY_LOGIN_FROM_SINGLE_LOGIN", true);
                AppCacheUtils.putString(CacheType.DEFAULT,"host", NewAPIConst.HOST);
            } else {
                AppCacheUtils.putBoolean(CacheType.DEFAULT, "KEY_LOGIN_FROM_SINGLE_LOGIN", false);
            }
            Constants.isNeedResetSwitchState = false;
            String result = args.toString();
            // The whole argument object is mapped onto LoginResult by Gson, so its field names
            // must match the payload keys.
            LoginResult loginResult = GsonUtil.getObject(result, LoginResult.class);

            // A cid that is empty, starts with "-" or equals "0" is logged with the raw payload
            // and stored as "0"; for example "-5" becomes "0", while "12" is kept.
            if (TextUtils.isEmpty(loginResult.cid) ||
                    (!TextUtils.isEmpty(loginResult.cid) && (loginResult.cid.startsWith("-") || loginResult.cid.equals("0")))) {

                EmLogFileUtils.writeLoginDataErrorLog(result);
                loginResult.cid = String.valueOf(0);
            }

            initLoginDatas(loginResult, args);
        } else {
            try {
                // The error reply carries the raw arguments as errMsg when there are any, so the
                // page can see what it sent.
                JSONObject json = AppJsonUtils.getErrorObject(-3001);
                if (args != null) {
                    json.put("errMsg", args.toString());
                }
                callBack.onCallBack(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppDialogFragment.init()
                    .setDialogParam(new DialogParam()
                            .setTitleText(LanguageUtil.getTextFromId("207531", "登录失败"))
                            .setContentText(args != null ? args.toString() : "")
                            .setDialogType(EMobileDialog.ERROR_TYPE)
                            .showConfirmButton(true)
                            .setConfirmText(LanguageUtil.getTextFromId("76895", "重新加载"))
                            .showCancelButton(true)
                            .getBundle())
                    .setConfirmClickListener(dialogFragment -> {
                        // The confirm handler casts the foreground activity to H5LoginActivity; a
                        // null or different activity throws, and the exception is only printed.
                        try {
                            H5LoginActivity h5LoginActivity =
                                    (H5LoginActivity) AppActivityManager.getInstance().getCurrentActivity();
                            h5LoginActivity.reload();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    })
                    .showDialog();
        }
    }

    @Override
    public String name() {
        // The page invokes this command by the name "login".
        return "login";
    }

    /**
     * Finishes a login whose payload has a loginkey. It saves the result and network credentials
     * synchronously, then starts an asynchronous data load whose callbacks close the progress
     * dialog.
     */
    private void initLoginDatas(LoginResult loginResult, JSONObject args) {
        // whether to enter the main page after login; true unless "into" is given and is not 1
        final boolean[] enterMainPage = {true};
        // userid is copied into uid before saving, so the stored result carries both.
        loginResult.uid = loginResult.userid;
        LoginClient.getInstance().saveLoginResult(loginResult);
        String cookies = "";
        if (args.has("cookies")) {
            cookies = args.optString("cookies");
        }
        // An empty or missing cookies value sets mThirdCookies to null rather than leaving a
        // previous login's cookies in place.
        if (!TextUtils.isEmpty(cookies)) {
            Constants.mThirdCookies = cookies;
        } else {
            Constants.mThirdCookies = null;
        }
        Map<String, String> headersMap = null;
        // The headers object is flattened into a string map with optString, skipping empty keys;
        // headersMap stays null if headers is missing or is not an object.
        if (args.has("headers")) {
            JSONObject headerJSONObject = args.optJSONObject("headers");
            if (headerJSONObject != null) {
                headersMap = new HashMap<>();
                Iterator<String> i = headerJSONObject.keys();
                while (i.hasNext()) {
                    String key = i.next();
                    String value = headerJSONObject.optString(key);
                    if (!TextUtils.isEmpty(key))
                        headersMap.put(key, value);
                }
            }
        }

        // The token setup receives the loginkey, the cookie string (possibly empty) and the header
        // map (possibly null).
        EmOkHttp.initOkhttpToken(loginResult.loginkey, cookies, headersMap);

        AppLog.i("JsLoginTTT", "loginKey:" + loginResult.loginkey);
        EmLogFileUtils.writeEtIdLog(loginResult.loginkey);
        // Only an explicit into that is not 1 stops entry to the main page; for example into 0
        // keeps the user where they are after the data loads, while a missing into or into 1
        // proceeds.
        if (args.has("into") && args.optInt("into") != 1) {
            enterMainPage[0] = false;
        }
        Utils.setIsAppGrap();
        // The screenshot setting defaults to "0" when nothing is cached.
        String forbidScreenString = AppCacheUtils.get("KEY_SET_APP_FORBID_SCREEN", "0");
        AppApplication.config.and_screenshot = forbidScreenString;
        // Every "passport" in the static HOST becomes "weapp", and later requests that read HOST
        // see the changed value.
        if (Utils.isNeedReplacePassport()) {
            NewAPIConst.HOST = NewAPIConst.HOST.replace("passport", "weapp");
        }

        // The same dialog instance is dismissed in both onSuccess and onFail.
        ProgressDialogManager progressDialogManager = new ProgressDialogManager(AppActivityManager.getInstance().getCurrentActivity());
        progressDialogManager.showProgressDialog(null);
        CommonRequestHelper.getHelper().getInterfaceInfo();
        JsLoginHelper.requestDatas(new CommonCallback<Boolean, Throwable>() {
            @Override
            public void onSuccess(Boolean ret) {
                AppCacheUtils.putBoolean(CacheType.DEFAULT, "KEY_IS_FROM_LOGIN_PAGE", true);
                ForceRemindUtil.stopAttendanceForceRemind();
                TaskOperationRequest.stopTimedTaskRemind();
                AppLog.i("JsLoginTTT", "onSuccess");
                CommonRequestHelper.getHelper().setNote(null);
                // Account history is keyed by the multi-domain value when one exists, otherwise by
                // the current HOST.
                String host = NewAPIConst.HOST;
                if (!TextUtils.isEmpty(Utils.getMultiDomain())) {
                    host = Utils.getMultiDomain();
                }
                AccountHistorySqlHelper.getHelper()
                        .insertAccountHistory(AppActivityManager.getInstance().getCurrentActivity(), host,
                                loginResult.username, loginResult.password);

                // The has-login flag is set only after the data request succeeds; JsapiLoginOut
                // checks it before quitting.
                LoginClient.saveHasLogin(true);

                progressDialogManager.dismissProgressDialog();
                // IM login, the font-size reset and the splash screen happen only when entering
                // the main page; the font index is reset from the server only if the user has not
                // chosen one.
                if (enterMainPage[0]) {
                    JsLoginHelper.imLogin(loginResult.cid, loginResult.uid, false);
                    if (!TextSizeSettingFragment.hasSetIndex()) {
                        TextFontUtil.resetCurrentIndexByServerSet();
                    }
                    JsLoginHelper.startSplashActivity();
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                AppLog.i("JsLoginTTT", "onFail");
                // On failure the cookies just set are removed and the error is shown as a toast;
                // the saved login result is left as it is.
                EmOkHttp.removeAllCookie();
                AppExceptionManager.getInstance().showToast((Exception) throwable);
                progressDialogManager.dismissProgressDialog();
            }
        });
        // Shortcuts are built right after the request starts, without waiting for its result; any
        // exception here is caught so it cannot break the login flow.
        try {
            addShortcuts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Publishes dynamic launcher shortcuts from the quick-menu list cached under a key suffixed
     * with the logged-in uid. Nothing is published when no list is cached.
     */
    private void addShortcuts() {
        // ShortcutManager exists only from API 25 (N_MR1), so older devices get no shortcuts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            Activity activity = AppActivityManager.getInstance().getCurrentActivity();
            final ShortcutManager shortcutManager = activity.getSystemService(ShortcutManager.class);

            String setData = AppCacheUtils.get(CacheType.DEFAULT, "QUICK_MENU_SETTING_DATA" + LoginClient.getLoginUid(), "");
            if (!TextUtils.isEmpty(setData)) {
                ArrayList<QuickMenuSetVo> quickMenuSetVos = EtUtility.getItemFromStr(new Gson(), setData);

                List<ShortcutInfo> infos = new ArrayList<>();

                // With fewer than four menu items, the default shortcut is put first; for example
                // two items give three shortcuts: the default plus both items.
                if (quickMenuSetVos.size() < 4) {
                    infos.add(0, QuickSetFragment.getDefaultShortcut(activity));
                }
                // Items are walked from last to first, so the last stored item is added right
                // after the default shortcut.
                for (int i = quickMenuSetVos.size() - 1; i >= 0; i--) {
                    QuickMenuSetVo item = quickMenuSetVos.get(i);
                    if (item != null) {
                        Intent intent = QuickSetFragment.getMenuItemIntent(activity, item);
                        Bitmap bitmap = ImageUtils.getQuickIconBitmap(item.getMenuId());
                        if (bitmap != null) {
                            bitmap = BitmapFillet.fillet(bitmap, 24, 15);
                        }
                        // Items with sortId -10 always use the bundled quick_set_scan drawable,
                        // replacing any fetched icon.
                        if (item.getSortId() == -10) {
                            bitmap = BitmapFactory.decodeResource(
                                    activity.getResources(),
                                    R.drawable.quick_set_scan);
                        }
                        // An item without an icon or a title is skipped; the shortcut id is the
                        // item's sortId as a string.
                        if (bitmap != null && !TextUtils.isEmpty(item.getTitle())) {
                            ShortcutInfo shortcutOne = new ShortcutInfo.Builder(activity, String.valueOf(item.getSortId()))
                                    .setShortLabel(item.getTitle())
                                    .setLongLabel(item.getTitle())
                                    .setDisabledMessage(LanguageUtil.getTextFromId(activity, "40322", "快捷菜单已关闭"))
                                    .setIcon(Icon.createWithBitmap(bitmap))
                                    .setIntent(intent)
                                    .build();
                            infos.add(shortcutOne);
                        }
                    }
                }
                // Exceptions thrown here, such as going over the platform's dynamic shortcut
                // limit, reach the catch in initLoginDatas.
                shortcutManager.addDynamicShortcuts(infos);
            }
        }
    }
}
