/*
 * Loads the base data a JS-driven login needs and starts the message service session that follows.
 * requestDatas runs four sources one after another: app labels, IM labels, theme config and
 * welcome info. It reports to its callback once the whole sequence ends. initImClient initializes
 * the IM SDK, and when reLogin is set its success callback goes straight on to imLogin. Otherwise
 * the caller has to call imLogin afterwards. The two static flags are shared state:
 * startSplashActivity sets isJSLogin, and imLogin holds isStrongLogin true from the start of a
 * login until it succeeds.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.DeviceUtils;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.base.PlaceholderActivity;
import com.zalmevel.app.basekit.util.SplitConfigHelper;
import com.zalmevel.app.businesskit.activity.SplashActivity;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.module.language.cache.ImMultiLanguageCacheManager;
import com.zalmevel.app.businesskit.module.language.model.LanguageDataBean;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesskit.module.me.ui.fragment.QuickSetFragment;
import com.zalmevel.app.businesskit.module.message.IMInterceptor;
import com.zalmevel.app.businesskit.module.message.ui.ForceLoginDialog;
import com.zalmevel.app.businesskit.module.theme.ThemeManager;
import com.zalmevel.app.businesskit.module.theme.model.ThemeConfigInfo;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.businesskit.util.LoginOutUtil;
import com.zalmevel.app.businesslib.BusinessContext;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.callkit.utils.AppLifecycleTracker;
import com.zalmevel.app.imkit.event.StickFreshConversations;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.LoginCallback;
import com.zalmevel.app.imlib.constant.ImServerType;
import com.zalmevel.app.imlib.domain.OtherDeviceLoginInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.TokenRequest;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetGooglePushInfoService;
import com.zalmevel.app.util.autoservice.IGetHonorPushInfoService;
import com.zalmevel.app.util.autoservice.IGetHuaweiPushInfoService;
import com.zalmevel.app.util.autoservice.IGetOppoPushInfoService;
import com.zalmevel.app.util.autoservice.IGetVivoPushInfoService;
import com.zalmevel.app.util.autoservice.IGetXiaomiPushInfoService;
import com.zalmevel.app.util.bean.WelcomeInfo;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.rx.BaseSubscriber;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.KeyUtils;
import com.zalmevel.app.util.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * Js命令中，需要处理登录操作的地方
 */
public class JsLoginHelper {
    /**
     * Set to true only by startSplashActivity, and only after a splash screen was actually
     * launched.
     */
    public static boolean isJSLogin = false;
    /**
     * Raised at the start of imLogin and cleared only in its onSuccess callback, so it stays true
     * while a login is pending or after one has failed.
     */
    public static boolean isStrongLogin = false;

    /**
     * 请求语言包、主题及欢迎页等基础数据
     */
    public static void requestDatas(final CommonCallback<Boolean, Throwable> callback) {
        // Last saved label version and language id; both are sent to the server so it can tell
        // whether the cached labels are current.
        String lastVersion = SharedPreferencesUtil.getString(UtilContext.getApp(), "language_version");
        String lastSelectLanguageId = SharedPreferencesUtil.getString(UtilContext.getApp(), "languageID");
        Flowable<LanguageDataBean> languageDataBeanSingle = AppRxTask.doWorkSingle(new AppCommonCallback<LanguageDataBean>() {
            @Override
            public LanguageDataBean doWork() throws Exception {
                // Loads the cached labels into memory before the network call, so text resolves
                // even if the request below fails.
                if (!TextUtils.isEmpty(lastSelectLanguageId)) {
                    LanguageUtil.setMultiLanguageCacheDataToHashMap(UtilContext.getApp(), lastSelectLanguageId);
                }
                LanguageDataBean languageDataBean = null;
                // Network or parse exceptions are caught here, leaving languageDataBean null so
                // the cache fallback below decides the result.
                try {
                    languageDataBean = EmOkHttp.get().url(NewAPIConst.getModuleLabelsApi)
                            .addParams("module", "em")
                            .addParams("secmodule", "em-app")
                            .addParams("langId", lastSelectLanguageId)
                            .addParams("version", lastVersion)
                            .build()
                            .executeReturnBean(LanguageDataBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With no server answer, an empty bean is produced only when cached label detail
                // exists for the saved language, so the step still counts as having data.
                if (languageDataBean == null) {
                    if (!TextUtils.isEmpty(LanguageUtil.getLangDetailListData(lastSelectLanguageId))) {
                        languageDataBean = new LanguageDataBean();
                    }
                } else {
                    if (languageDataBean.data != null) {
                        // Stores the server language type under "languageTypeNew" even when
                        // saveMultiLanguageData later rejects the response for a non-200 code.
                        AppCacheUtils.putString(CacheType.DEFAULT, "languageTypeNew", languageDataBean.data.langtype);
                    }
                    saveMultiLanguageData(languageDataBean, lastVersion, lastSelectLanguageId);
                }
                return languageDataBean;
            }
        }).compose(RxThreadUtils.singleToMain()).toFlowable().doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                AppLog.e("requestDatas", "doOnError");
            }
        });
        // Theme and welcome data come from their own helpers, turned into Flowables so all four
        // sources can be chained.
        Flowable<ThemeConfigInfo> themeConfigInfoSingle = ThemeManager.getInstance().getThemeConfig().toFlowable();
        Flowable<WelcomeInfo> welcomeInfoSingle = SplashActivity.getWelcome().toFlowable();
//im文本语言包
        String im_language_lastVersion = SharedPreferencesUtil.getString(UtilContext.getApp(), "im_language_version" + LoginClient.getLoginCid() + LoginClient.getLoginUid());
        // IM label version and id are keyed per company and user: cid "12" and uid "34" read
        // "im_language_version1234" and "im_language_ID1234".
        String im_lastSelectLanguageId = SharedPreferencesUtil.getString(UtilContext.getApp(), "im_language_ID" + LoginClient.getLoginCid() + LoginClient.getLoginUid());
        Flowable<LanguageDataBean> imlang = AppRxTask.doWorkSingle(new AppCommonCallback<LanguageDataBean>() {
            @Override
            public LanguageDataBean doWork() throws Exception {
                if (!TextUtils.isEmpty(im_lastSelectLanguageId)) {
                    LanguageDataBean cacheFromLocal = ImMultiLanguageCacheManager.getInstance().getCacheFromLocal(im_lastSelectLanguageId);
                    if (cacheFromLocal != null) {
                        ImMultiLanguageCacheManager.getInstance().cache2Memory(cacheFromLocal);
                    }
                }
                // Unlike the app-label request, this call is not wrapped in try, so an exception
                // escapes doWork and becomes an error of this source.
                LanguageDataBean languageDataBean = EmOkHttp.get().url(NewAPIConst.getModuleLabelsApi)
                        .addParams("module", "im")
                        .addParams("langId", im_lastSelectLanguageId)
                        .addParams("version", im_language_lastVersion)
                        .build()
                        .executeReturnBean(LanguageDataBean.class);
                // A missing bean or a code other than 200 falls back to the locally cached IM
                // labels; only a 200 answer is written to both memory and disk.
                if (languageDataBean == null || languageDataBean.code != 200) {
                    languageDataBean = ImMultiLanguageCacheManager.getInstance().getCacheFromLocal(im_lastSelectLanguageId);
                    if (languageDataBean != null) {
                        ImMultiLanguageCacheManager.getInstance().cache2Memory(languageDataBean);
                    }
                } else {
                    ImMultiLanguageCacheManager.getInstance().cache2MemoryAndLocal(languageDataBean, im_language_lastVersion, im_lastSelectLanguageId);
                }
                return languageDataBean == null ? new LanguageDataBean() : languageDataBean;
            }
        }).compose(RxThreadUtils.singleToMain()).toFlowable();
        // concatArrayDelayError subscribes to the four sources strictly in order and holds back
        // any error until all have run, so a failed language step does not stop theme or welcome
        // loading.
        Flowable.concatArrayDelayError(languageDataBeanSingle, imlang, themeConfigInfoSingle, welcomeInfoSingle)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        AppLog.e("JsLoginHelper", "onSuccess " + o.getClass());
                    }

                    // onComplete is reached only when no source failed, because an error delivered
                    // at the end ends the stream without completion; success is therefore reported
                    // only when all four sources succeed.
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        AppLog.e("JsLoginHelper", "onComplete()");
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        AppLog.e("JsLoginHelper", "onFail");
                        if (callback != null) {
                            callback.onFail(e);
                        }
                    }
                });
    }


    /**
     * Persists the app labels from a successful response and always refreshes the pull-to-refresh
     * header text, except when the code is not 200.
     */
    private static void saveMultiLanguageData(LanguageDataBean data, String lastVersion, String lastSelectLanguageId) {
        if (data == null || 200 != data.code) {
            return;
        }

        LanguageDataBean.LanguageData languageDatas = data.data;
        String labelv = languageDatas.labelv;
        String langid = languageDatas.langid;
        // Compares saved version plus id with the server's: saved "3" and "7" against labelv "3"
        // and langid "7" both give "37", so only the cached map is reloaded.
        String oldPageVersionAndLangId = lastVersion + lastSelectLanguageId;
        String newPageVersionAndLangId = labelv + langid;
        if (!TextUtils.isEmpty(oldPageVersionAndLangId) && oldPageVersionAndLangId.equals(newPageVersionAndLangId)) {
            //如果语言和版本 一致
            //就不去在修改数据
            LanguageUtil.setMultiLanguageCacheDataToHashMap(UtilContext.getApp(), langid);
            initClassicsHeaderData();
            return;
        }
        JsonObject nameMap = languageDatas.label;
        // Preferences and cache are overwritten only when the label map has entries; an empty map
        // keeps the previous language data but still refreshes the header text.
        if (nameMap != null && !nameMap.entrySet().isEmpty()) {
            SharedPreferencesUtil.saveData(UtilContext.getApp(), "language_version", labelv);
            SharedPreferencesUtil.saveData(UtilContext.getApp(), "languageID", langid);
            SharedPreferencesUtil.saveData(UtilContext.getApp(), "KEY_MULTI_LAN_ATTEND_DATA", nameMap.toString());
            LanguageUtil.saveMultiLanguageCacheData(nameMap.toString(), langid);
        }
        initClassicsHeaderData();
    }

    /**
     * 刷新header 语言
     */
    public static void initClassicsHeaderData() {
        com.scwang.smart.refresh.header.ClassicsHeader.REFRESH_HEADER_PULLING = LanguageUtil.getTextFromId("57055", "下拉可以刷新");
        com.scwang.smart.refresh.header.ClassicsHeader.REFRESH_HEADER_REFRESHING = LanguageUtil.getTextFromId("67264", "正在刷新数据中...");
        com.scwang.smart.refresh.header.ClassicsHeader.REFRESH_HEADER_LOADING = LanguageUtil.getTextFromId("57057", "正在加载...");
        com.scwang.smart.refresh.header.ClassicsHeader.REFRESH_HEADER_RELEASE = LanguageUtil.getTextFromId("67265", "松开立即刷新");
        com.scwang.smart.refresh.header.ClassicsHeader.REFRESH_HEADER_FINISH = LanguageUtil.getTextFromId("57059", "刷新完成");
        com.scwang.smart.refresh.header.ClassicsHeader.REFRESH_HEADER_FAILED = LanguageUtil.getTextFromId("57060", "刷新失败");
        com.scwang.smart.refresh.header.ClassicsHeader.REFRESH_HEADER_SECONDARY = LanguageUtil.getTextFromId("57061", "释放进入二楼");
        // The quotes keep the translated text literal inside the date pattern, and HH:mm adds the
        // hour and minute of the last update.
        com.scwang.smart.refresh.header.ClassicsHeader.REFRESH_HEADER_UPDATE = "'" + LanguageUtil.getTextFromId("67266", "最后更新") + "' HH:mm";

    }

    /**
     * 初始化消息服务SDK
     */
    public static void initImClient(final String cid, final String uid, final boolean reLogin) {
        LogUtils.d("IM_SDK", "js login init im client");
        // Test accounts with no saved device id use the library's unique device id instead, so the
        // SDK still gets an id for them.
        String savedDeviceId = KeyUtils.getSavedDeviceId();
        if (TextUtils.isEmpty(savedDeviceId) && Utils.isTestAccount()) {
            savedDeviceId = DeviceUtils.getUniqueDeviceId();
        }

        // Falls back to the application instance when the business context has not been set.
        Context context = BusinessContext.sContext;
        if (context == null) {
            context = AppApplication.getInstance();
        }
        // Without a cache directory the SDK is not initialized at all and no callback fires.
        if (context.getCacheDir() != null) {
            WeaverIMClient.getInstance().init("5.0.0",
                    savedDeviceId,
                    context.getCacheDir().getAbsolutePath(), BaseUIActivity.isPadForJsLogin(BusinessContext.sContext, true) ? 11 : 1,
                    new Callback() {
                        @Override
                        public void onSuccess() {
                            // Only a re-login continues straight into imLogin; for a first login
                            // the caller must start it.
                            if (reLogin) {
                                imLogin(cid, uid, reLogin);
                            }
                        }

                        @Override
                        public void onError(ErrorMsg errorMsg) {
                            AppToast.toastShort(LanguageUtil.getTextFromId("208406", "消息服务初始化失败!"));
                        }
                    });
        }
    }

    /**
     * im服务登录
     *
     * @param cid 公司ID
     * @param uid 人员ID
     */
    public static void imLogin(final String cid, final String uid, final boolean reLogin) {
        // Marks a login in progress before any SDK call.
        JsLoginHelper.isStrongLogin = true;
        WeaverIMClient.getInstance().setDebug(true);
        WeaverIMClient.getInstance().setLoginParams(cid, uid, TokenRequest.newInstance(),
                Utils.isDevelop() ? ImServerType.test : ImServerType.product);
        WeaverIMClient.getInstance().loginIm(reLogin, new LoginCallback() {
            @Override
            public void onLoginWarning(OtherDeviceLoginInfo otherDeviceLoginInfo) {
                // The warning about a login on another device is shown only during a re-login.
                if (reLogin) {
                    //占位页或分屏时改在主界面弹窗
                    Activity top = AppLifecycleTracker.getTopActivity();
                    // When the top screen is a placeholder, or split or magic-window mode is
                    // active and the top activity is not always expanded, the dialog moves to
                    // MainActivity.
                    if (top instanceof PlaceholderActivity ||
                            (top != null && (Constants.isOpenSplit || SplitConfigHelper.getDefault().isHwMagicWindow(top))
                                    && !SplitConfigHelper.getDefault().
                                    isActivityAlwaysExpand(top.getClass().getSimpleName()))) {
                        top = AppLifecycleTracker.getActivityFromName(MainActivity.class.getSimpleName());
                    }
                    if (top != null && (top instanceof FragmentActivity)) {
                        // A separate variable is needed because top is reassigned above, and the
                        // anonymous listener may only capture an effectively final local.
                        Activity finalTop = top;
                        ForceLoginDialog.show(((FragmentActivity) top).getSupportFragmentManager(), otherDeviceLoginInfo, true)
                                .setListener(new ForceLoginDialog.Listener() {
                                    @Override
                                    public void onLogout() {
                                        LoginOutUtil.loginOut4OpenLogin(finalTop);
                                    }
                                });
                    }
                }
            }

            @Override
            public void onSuccess(final User user) {
                if (!reLogin) {
                    // The sticky post lets a conversation list that registers with EventBus later
                    // still receive the refresh request.
                    EventBus.getDefault().postSticky(new StickFreshConversations());
                }
                JsLoginHelper.isStrongLogin = false;
                // A first login started with cid "0" saves the company id the server returned.
                if ("0".equals(cid) && !user.getCid().equals("0")) {
                    //如果之前首次登陆没有cid
                    LoginClient.saveLoginCid(user.getCid());
                }
                //设置设备推送tag
                IGetXiaomiPushInfoService getXiaomiPushInfoService = EmobileServiceLoader.load(IGetXiaomiPushInfoService.class);
                IGetHuaweiPushInfoService getHuaweiPushInfoService = EmobileServiceLoader.load(IGetHuaweiPushInfoService.class);
                if (getXiaomiPushInfoService != null) {
                    getXiaomiPushInfoService.setTag(WeaverIMClient.getContext(), uid);
                    getXiaomiPushInfoService.updatePushConfig(WeaverIMClient.getContext());
                }
                if (getHuaweiPushInfoService != null) {
                    getHuaweiPushInfoService.setTag(WeaverIMClient.getContext(), uid);
                }
                IGetGooglePushInfoService getGooglePushInfoService = EmobileServiceLoader.load(IGetGooglePushInfoService.class);
                if (getGooglePushInfoService != null) {
                    getGooglePushInfoService.setTag(WeaverIMClient.getContext(), uid);
                }
                IGetOppoPushInfoService getOppoPushInfoService = EmobileServiceLoader.load(IGetOppoPushInfoService.class);
                if (getOppoPushInfoService != null) {
                    getOppoPushInfoService.updatePushConfig();
                }
                IGetVivoPushInfoService getVivoPushInfoService = EmobileServiceLoader.load(IGetVivoPushInfoService.class);
                if (getVivoPushInfoService != null) {
                    getVivoPushInfoService.updatePushConfig();
                }


                IGetHonorPushInfoService getHonorPushInfoService = EmobileServiceLoader.load(IGetHonorPushInfoService.class);
                if (getHonorPushInfoService != null) {
                    getHonorPushInfoService.updatePushConfig();
                }


                // Push and notification settings are fetched only after a successful login.
                IMInterceptor.getInstance().initPushConfig();
                CommonRequestHelper.getHelper().getNotificationConfig();
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                AppToast.toastShort(LanguageUtil.getTextFromId("68250", "消息服务登录失败！"));
            }
        });
    }

    /**
     * 启动SplashActivity
     */
    public static void startSplashActivity() {
        // The shortcut defaults are set up even when there is no current activity; launching and
        // setting isJSLogin both need one.
        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        initShorcut(activity);
        if (activity != null) {
            SplashActivity.launch(activity);
            JsLoginHelper.isJSLogin = true;
        }
    }

    private static void initShorcut(Activity activity) {
        QuickSetFragment.addDefaultShortcutInfo(activity);
    }
}
