/*
 * Runs the app's launch screen and decides where the user goes next. onCreate reads any incoming
 * scheme data, checks for external storage and for a duplicate launch, then posts a message whose
 * handler calls doWork. On first run doWork shows a privacy-consent dialog; after consent (or
 * straight away on later runs) initThird sets up map keys, the downloader, push auto-init and the
 * remote login app id, and nextDo then calls dealNext. dealNext first re-logs into a saved VPN if
 * one was flagged, then confirmOnCrate routes to the splash, H5 login or server screen. The scheme
 * data string in mThirdDataStr is shared by the single-login checks, which decide whether an
 * external login must be replayed.
 */
package com.zalmevel.app.businesskit.module.login;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.dreamtobe.filedownloader.OkHttp3Connection;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapsInitializer;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.map.geolocation.TencentLocationManagerOptions;
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer;
import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.account.cache.AccountHistorySqlHelper;
import com.zalmevel.app.businesskit.activity.H5LoginActivity;
import com.zalmevel.app.businesskit.activity.ServerActivity;
import com.zalmevel.app.businesskit.activity.SplashActivity;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.command.base.JsLoginHelper;
import com.zalmevel.app.businesskit.common.InitDataManager;
import com.zalmevel.app.businesskit.model.H5LoginActivityParams;
import com.zalmevel.app.businesskit.model.WXBaseInfoVo;
import com.zalmevel.app.businesskit.module.language.model.Language;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesskit.module.me.ui.fragment.QuickSetFragment;
import com.zalmevel.app.businesskit.module.theme.ThemeManager;
import com.zalmevel.app.businesskit.module.theme.model.ThemeConfigInfo;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.businesskit.util.MD5;
import com.zalmevel.app.businesskit.util.NetworkUtil;
import com.zalmevel.app.businesskit.util.OpenIntentUtility;
import com.zalmevel.app.businesslib.api.VPNFactory;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.response.BaseResponse;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.GetPrivacyInfoUtils;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IHuaweiInitService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.callback.BaseDataCallback;
import com.zalmevel.app.util.dialog.AppDialogFragment;
import com.zalmevel.app.util.dialog.DialogParam;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.encrpty.AppEncrptyUtils;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.permission.RxPermissions;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.sangforvpn.VPNApi;
import com.zalmevel.app.util.sangforvpn.VPNLoginResult;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.thirdlogin.utils.LoginConstants;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.KeyUtils;
import com.zalmevel.app.util.utils.PushUtils;
import com.zalmevel.app.util.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.utils.UMengtUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.SecurityWebViewActivity;
import com.zalmevel.app.web.offlineApp.OfflineAppManager;

import io.reactivex.functions.Consumer;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

import org.json.JSONObject;

/**
 * 启动页：先做一些初始化，然后进行跳转
 **/
public class StartActivity extends BaseActivity {


    /**
     * Created in onCreate only after the storage check passes, so it stays null whenever onCreate
     * leaves early.
     */
    private RxPermissions mRxPermisison;
    /**
     * Filled by initThird from getPermissionText; it stays empty until then, so the deny toast
     * shows nothing if called earlier.
     */
    private String mFilePermissionDenyText = "";
    public static final String ACTION_NEED_SWITCH_LANGUAGE = "ACTION_NEED_SWITCH_LANGUAGE";
    /**
     * Intent extra key read in onCreate; a non-empty value is saved as the login key and installed
     * as the HTTP token before any routing happens.
     */
    public static final String ETEAM_SID = "ETEAM_SID";

    /**
     * Main-thread message router. Message 100 is posted at the end of onCreate, so doWork runs
     * only after onCreate has returned. Message 101 is posted with a delay when there is no
     * external cache dir.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Sent with no delay, so this runs on the next main-loop turn, after
            // QuickSetFragment.addDefaultShortcutInfo has already run.
            if (msg.what == 100) {
                doWork();
            } else if (msg.what == 101) {
                // Timed exit two seconds after the storage warning, unless the dialog's own button
                // already cleared this message and closed the screen.
                AppActivityManager.getInstance().finishActivity();
            }
        }
    };

    /**
     * Loaded lazily by either initHuaWeiPush or setAutoInitEnabled; it stays null on other systems
     * or when no implementation is found, and both callers check for null.
     */
    private IHuaweiInitService mHuaweiInitService;

    /**
     * 华为自动初始化
     */
    private void initHuaWeiPush() {
        boolean hwPushInit = false;

        // Only acts when PushUtils reports the "sys_emui" system; elsewhere the local flag is
        // never used.
        if ("sys_emui".equals(PushUtils.getSystem())) {
            mHuaweiInitService = EmobileServiceLoader.load(IHuaweiInitService.class);

            // The stored "hw_push_init" flag, default false, decides whether auto-init is switched
            // on, so a fresh install keeps it off until something writes true.
            hwPushInit = AppCacheUtils.get(AppCacheUtils.defaultType, "hw_push_init", false);
            if (mHuaweiInitService != null) {
                mHuaweiInitService.setAutoInitEnabled(this, hwPushInit);
            }
        }
    }

    private void setIsAppForbidScreenShoot() {
        // Copies the cached screenshot setting into the global Config; a missing key yields "0".
        String and_screenshot = AppCacheUtils.get("KEY_SET_APP_FORBID_SCREEN", "0");
        Config.and_screenshot = and_screenshot;
    }

    private void doWork() {
        // The consent flag picks the path. Without it the dialog's Agree button performs the same
        // initThird and nextDo later; with it both run at once.
        boolean hasShow = SharedPreferencesUtil.isHasShowSecurityDialog(this);
        if (!hasShow) {
            startDialog();
        } else {
            initThird();
            nextDo();
        }
    }

    private void initThird() {

        // The map and location keys are set before the application-level initThird, so any map
        // code that application setup starts already has its key.
        MapsInitializer.setApiKey(Constants.MAP_A_MAP_KEY);
        AMapLocationClient.setApiKey(Constants.MAP_A_MAP_KEY);

        AppApplication.getInstance().initThird();

        // Routes FileDownloader through the shared OkHttp client builder, so downloads use the
        // same client configuration as the rest of the network layer.
        FileDownloader.setupOnApplicationOnCreate(getApplication()).connectionCreator(new OkHttp3Connection.Creator(EmOkHttp.getInstance().getOkHttpClientBuilder()));
        // Builds the localized deny text now, so it is ready before any permission result arrives.
        mFilePermissionDenyText = getPermissionText();
        AppCache.removeUserCache();
        // On a signature mismatch only the dialog is shown and the rest of this method is skipped.
        // doWork and the Agree button still go on to nextDo, and the dialog's button closes the
        // screen.
        if (isTwickPack()) { //签名伪包时，返回
            DialogUtils.showNomalDialog(StartActivity.this, LanguageUtil.getTextFromId("40291", "提示"),
                    LanguageUtil.getText(this, "keystore_error"), new EMobileDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(EMobileDialog doalg) {
                            AppActivityManager.getInstance().finishActivity();
                        }
                    }, null);
            return;
        }
        try {   // 获取appId
            // Any exception from the app-id refresh is swallowed, so push setup below still runs.
            getWXAppInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        initHuaWeiPush();
    }

    /**
     * 华为自动初始化是否开启
     *
     * @param isEnabled true开启
     */
    private void setAutoInitEnabled(boolean isEnabled) {
        // Lazy load for the case where the consent dialog is rejected before initThird has ever
        // loaded the service.
        if (mHuaweiInitService == null && "sys_emui".equals(PushUtils.getSystem())) {
            mHuaweiInitService = EmobileServiceLoader.load(IHuaweiInitService.class);
        }
        if (mHuaweiInitService != null) {
            mHuaweiInitService.setAutoInitEnabled(this, isEnabled);
        }
    }

    private boolean isTwickPack() {

        try {
            this.getApplicationInfo();
            // Reads the first signing certificate of the app's own package and takes the MD5 of
            // its issuer DN string. Any exception leads to false, meaning no mismatch is reported.
            PackageInfo mPackageInfo = getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature s = mPackageInfo.signatures[0];
            CertificateFactory certFactory = CertificateFactory
                    .getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory
                    .generateCertificate(new ByteArrayInputStream(s.toByteArray()));
            //核对
            String IssuerDN = cert.getIssuerDN().toString();
            // Each of the four listed package names has its own expected digest. For any other
            // package s1 stays empty and the case-insensitive comparison below reports a mismatch.
            String md5 = new MD5().getMD5ofStr(IssuerDN);
            String s1 = "";
            if ("com.zalmevel.teams".equals(this.getPackageName())) { //通用版本特有
                s1 = "8C3AA8C3D4A20DFC04AEEB9E020E10F1";
            } else if ("com.zalmevel.teems".equals(this.getPackageName())) {//（内部特有）
                s1 = "4A73BF5B440C5E3595E57236D97D69BC";
            } else if ("com.zalmevel.emobile10".equals(this.getPackageName())) {// emobile10
                s1 = "8E59286328657F45A0100BBD8F9B8C57";
            } else if ("com.zalmevel.eoffice11".equals(this.getPackageName())) {// eoffice11
                s1 = "2D7EB1A990A519012759DF1285E64C0A";
            }
            // A mismatch returns true, which makes initThird show the keystore error dialog.
            if (!s1.equalsIgnoreCase(md5)) {
                return true;
            }
        } catch (Exception e) {
            // Failures from the package lookup or from certificate parsing fall through to false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否需要提醒，最小隔两天提醒一次
     */
    private static final int mRemindTime = 2 * 1000 * 60 * 60 * 24;

    boolean isNeedRemind() {
        long lastRemindTime = getRemindValue();
        long currentTime = System.currentTimeMillis();
        // Reminds when nothing has been stored (0) or when at least mRemindTime has passed.
        // mRemindTime is 2 × 1000 × 60 × 60 × 24 = 172,800,000 ms, two days, which still fits in
        // an int. Example: last = 1,000 and now = 172,801,000 gives exactly the limit, so the
        // result is true.
        if (lastRemindTime == 0 || (currentTime - lastRemindTime >= mRemindTime)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    private void nextDo() {
        getFileTextDesc();
        try {
            // Failure to inflate the layout is swallowed. findViewById below can then return null,
            // hence the null check.
            setContentView(R.layout.activity_login);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Hides the login layout's root so the launch screen shows nothing while routing runs. The
        // layout must still be set, because confirmOnCrate may click R.id.login.
        View view = findViewById(R.id.all);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        dealNext();
    }

    private void putRemindValue(long remindValue) {
        // Storing 0 clears the reminder timestamp, so isNeedRemind returns true on the next check.
        AppCacheUtils.putLong(CacheType.DEFAULT, "KEY_START_REMIND_PERMISSION", remindValue);
    }

    private long getRemindValue() {
        return AppCacheUtils.get(CacheType.DEFAULT, "KEY_START_REMIND_PERMISSION", 0L);
    }

    private void accessPermission() {
        // With storage permission granted, the reminder is reset and the flow continues. Otherwise
        // the denial time is stored, and AppApplication.controlEnterApp decides between continuing
        // with a toast and exiting.
        boolean isGrantPermission = KeyUtils.hasPermissionOfStorage();
        if (isGrantPermission) {
            putRemindValue(0);
            dealNext();
        } else {
            putRemindValue(System.currentTimeMillis());
            // When true, the app may still be entered without the permission; when false, the
            // screen closes after the exit toast.
            if (AppApplication.controlEnterApp) {
                //选择允许
                showDenyPermissionText();
                dealNext();
            } else {//拒绝
                toastPermissionFun();
                AppActivityManager.getInstance().finishActivity();
            }
        }
    }

    private void showDenyPermissionText() {
        AppToast.toastLong(mFilePermissionDenyText);
    }

    private void startDialog() {

        // show() comes before setContentView on the window, because the dialog window's content
        // can only be replaced once the dialog has been shown. It is made non-cancelable, so back
        // presses cannot skip the choice.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.setCancelable(false);
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_privacy);

            //设置显示位置
            window.setGravity(Gravity.CENTER);

            TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
            TextView tv_title = (TextView) window.findViewById(R.id.tv_title);//标题
            TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);//拒绝
            TextView tv_ok = (TextView) window.findViewById(R.id.tv_agree);//同意

            String text = "";
            // Language code 7 selects the simplified Chinese text, 8 English and 9 traditional
            // Chinese. Any other value uses the English text here, unlike the permission texts,
            // which fall back to simplified Chinese.
            String localLanguage = Language.getLocalLanguage();
            if ("7".equals(localLanguage)) {
                tv_title.setText("温馨提示");
                tv_cancel.setText("拒绝");
                tv_ok.setText("同意");
                text = "尊敬的用户，欢迎您使用" + getResources().getString(R.string.app_name) + "，感谢您对示例公司的支持！\n" +
                        "\n" +
                        "本公司非常重视您的个人信息和隐私保护！为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》内的所有条款。\n" +
                        "\n" +
                        "希望您着重关注以下几点:\n" +
                        "\n" +
                        " 1、我们对您的个人信息的收集/存储/保护/使用/对外提供等规则条款，以及您的用户权利等条款。\n" +
                        "\n" +
                        " 2、约定我们的限制责任、免责条款。\n" +
                        "\n" +
                        " 3、其他以颜色或加粗进行标识的重要条款。\n" +
                        "\n" +
                        "如您同意以上协议内容，请点击“同意”，开始使用我们的产品和服务!";
            } else if ("8".equals(localLanguage)) {
                tv_title.setText("Warm Tip");
                tv_cancel.setText("Disagree");
                tv_ok.setText("Agree");
                text = "Welcome to " + getResources().getString(R.string.app_name) + "，thank you for choosing Example Corp!\n" +
                        "\n" +
                        "Our company values every user's personal information and privacy. To better secure your personal information, before you use our product ,Do go through the document《Privacy Policy》.\n" +
                        "\n" +
                        "We hope to emphasise on the points below:\n" +
                        "\n" +
                        " 1、The rules and terms pertaining to our Company's collection, storage, processes, protection, usage and release of your personal information. The user's permissions, rights, other regulations, and etc.\n" +
                        "\n" +
                        " 2、Agreement of our limitation of liability and exemption clauses.\n" +
                        "\n" +
                        " 3、Other important terms and conditions which are bold or marked by different colors.\n" +
                        "\n" +
                        "If you agree to the content of the above agreement, please click \"Agree\" to start using our products and services!";
            } else if ("9".equals(localLanguage)) {
                tv_title.setText("溫馨提示");
                tv_cancel.setText("不同意");
                tv_ok.setText("同意");
                text = "尊敬的用戶，歡迎您使用" + getResources().getString(R.string.app_name) + "，感謝您對示例公司的支持！\n" +
                        "\n" +
                        "本公司非常重視您的個人信息和隱私保護！為了更好地保障您的個人權益，在您使用我們的產品前，請務必審慎閱讀《隱私政策》內的所有條款。\n" +
                        "\n" +
                        "希望您著重關注以下幾點:\n" +
                        "\n" +
                        " 1、我們對您的個人信息的收集/存儲/保護/使用/對外提供等規則條款，以及您的用戶權利等條款。\n" +
                        "\n" +
                        " 2、約定我們的限制責任、免責條款。\n" +
                        "\n" +
                        " 3、其他以顏色或加粗進行標識的重要條款。\n" +
                        "\n" +
                        "如您同意以上協議內容，請點擊“同意”，開始使用我們的產品和服務!";
            } else {
                tv_title.setText("Warm Tip");
                tv_cancel.setText("Disagree");
                tv_ok.setText("Agree");
                text = "Welcome to " + getResources().getString(R.string.app_name) + "，thank you for choosing Example Corp!\n" +
                        "\n" +
                        "Our company values every user's personal information and privacy. To better secure your personal information, before you use our product ,Do go through the document《Privacy Policy》.\n" +
                        "\n" +
                        "We hope to emphasise on the points below:\n" +
                        "\n" +
                        " 1、The rules and terms pertaining to our Company's collection, storage, processes, protection, usage and release of your personal information. The user's permissions, rights, other regulations, and etc.\n" +
                        "\n" +
                        " 2、Agreement of our limitation of liability and exemption clauses.\n" +
                        "\n" +
                        " 3、Other important terms and conditions which are bold or marked by different colors.\n" +
                        "\n" +
                        "If you agree to the content of the above agreement, please click \"Agree\" to start using our products and services!";
            }

            SpannableStringBuilder style = new SpannableStringBuilder();
            style.append(text);

            // The span starts at the first 《. Its end is start+6 for the Chinese texts (《隐私政策》 and
            // 《隱私政策》 are 6 characters each) and start+16 for English (《Privacy Policy》 is 1+14+1
            // characters). Changing the title wording requires changing these offsets.
            int startYinhao = text.indexOf("《");
            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Two package names get their own protocol URL; every other package uses
                    // NewAPIConst.protocolUrl.
                    String url = NewAPIConst.protocolUrl;
                    if ("com.zalmevel.emobile10".equals(getPackageName())) {
                        url = NewAPIConst.protocolUrlForEmobile10;
                    } else if ("com.zalmevel.emb10".equals(getPackageName())) {
                        url = NewAPIConst.protocolUrlForEmb10;
                    }
                    SecurityWebViewActivity.launch(StartActivity.this, url);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Keeps the link blue without underline. super is called first, so the default
                    // link styling is overridden.
                    ds.setColor(getResources().getColor(R.color.image_edit_new_materialcolorpicker__blue));
                    ds.setUnderlineText(false);
                }
            }, startYinhao, "7".equals(localLanguage) || "9".equals(localLanguage) ? startYinhao + 6 : startYinhao + 16, 0);


            // LinkMovementMethod is needed for the ClickableSpan to receive taps inside the
            // TextView.
            tv_content.setMovementMethod(LinkMovementMethod.getInstance());
            tv_content.setText(style, TextView.BufferType.SPANNABLE);

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rejecting turns push auto-init off before the screen closes, and the consent
                    // flag is not saved, so the dialog appears again on the next launch.
                    setAutoInitEnabled(false);
                    alertDialog.cancel();
                    AppActivityManager.getInstance().finishActivity();
                }
            });
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The flag is saved before initialization, so a failure inside initThird
                        // or the analytics init still counts as consent. nextDo runs outside the
                        // try, so routing continues either way.
                        SharedPreferencesUtil.saveSecurityDialogValue(StartActivity.this, true);
                        initThird();
                        UMengtUtil.initUmeng(StartActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    nextDo();
                    alertDialog.cancel();
                }
            });
        }
    }

    private void dealNext() {
        // SharedPreferences "renhnet" holds two VPN flags and their credentials. If the first flag
        // is set it wins, and the second is used only when the first is false.
        SharedPreferences sharedPreferences = getSharedPreferences("renhnet",
                MODE_PRIVATE);

        boolean garsaDexVPN = sharedPreferences.getBoolean("renhnet1", false);//深信服
        boolean topsecVPN = sharedPreferences.getBoolean("renhnet2", false);//天融信
        // Neither flag set means no VPN re-login is needed, and routing proceeds at once.
        boolean needRelogin = garsaDexVPN || topsecVPN;
        if (!needRelogin) {
            confirmOnCrate();
            saveUniqueKeyToFile();

        } else {
            VPNApi vpnApi = null;
            if (garsaDexVPN) {
                vpnApi = VPNFactory.getGarsadexVPNApi();
            } else if (topsecVPN) {
                vpnApi = VPNFactory.getTopsecVPNApi();
            }

            if (vpnApi != null) {
                String userName = "";
                String pwd = "";
                String ipAdress = "";


                if (garsaDexVPN) {
                    userName = sharedPreferences.getString("renhnet11", "");
                    pwd = sharedPreferences.getString("renhnet12", "");
                    ipAdress = sharedPreferences.getString("renhnet13", "");
                } else if (topsecVPN) {
                    userName = sharedPreferences.getString("renhnet21", "");
                    pwd = sharedPreferences.getString("renhnet22", "");
                    ipAdress = sharedPreferences.getString("renhnet23", "");
                }

                //解密
                pwd = AppEncrptyUtils.getDecrypty(pwd);
                ipAdress = AppEncrptyUtils.getDecrypty(ipAdress);

                // Password and address are stored encrypted and are decrypted above; the user name
                // is passed as stored. Routing continues only on success. A failure opens the
                // server screen with isAutoToVPN set, and a cancel opens it without that extra.
                vpnApi.reLoginVPN(this, new VPNLoginResult() {
                    @Override
                    public void afterVPNLoginSuccess() {
                        confirmOnCrate();
                        saveUniqueKeyToFile();
                    }

                    @Override
                    public void afterVPNLoginFailed() {
                        // isAutoToVPN tells the server screen that the automatic VPN login failed.
                        Intent intent = new Intent(StartActivity.this, ServerActivity.class);
                        intent.putExtra("isAutoToVPN", true);
                        startActivity(intent);
                        AppActivityManager.getInstance().finishActivity();
                    }

                    @Override
                    public void afterVPNLoginCancel() {
                        Intent intent = new Intent(StartActivity.this, ServerActivity.class);
                        startActivity(intent);
                        AppActivityManager.getInstance().finishActivity();
                    }

                    @Override
                    public void afterVPNLogoutSuccess() {

                    }


                }, userName, pwd, ipAdress);
            } else {
                // No VPN implementation is available for the flagged type, so the user is told and
                // startup continues without the VPN.
                AppToast.toastLong(LanguageUtil.getTextFromId("207545", "没有深信服VPN服务"));
                // Clears the flag that was actually set (the first when true, otherwise the
                // second), so the next launch skips the VPN branch.
                sharedPreferences.edit().putBoolean(garsaDexVPN ? "renhnet1" : "renhnet2", false).apply();
                confirmOnCrate();
                saveUniqueKeyToFile();
            }
        }
    }

    private void saveUniqueKeyToFile() {
        //检查否有保存
        //反之生成deviceId,更新到缓存
        try {
            // Runs only with storage permission, because the key lives in a file. Without it the
            // cached key is left as it was.
            if (KeyUtils.hasPermissionOfStorage()) {
                AppRxTask.doWork(new AppCommonCallback<String>() {
                    @Override
                    public String doWork() throws Exception {
                        // An existing non-empty file wins and is copied into the cache. Otherwise
                        // a new key is generated, written to the file, and cached, so reinstalls
                        // that keep the file reuse the same key.
                        String uniqueValue = FileIOUtils.readFile2String(AppFileUtils.getUniqueKeyFilePath());
                        if (!TextUtils.isEmpty(uniqueValue)) {
                            AppCacheUtils.putString(CacheType.DEFAULT, "KEY_UNIQUE_CONTENT_KEY", uniqueValue);
                        } else {
                            String deviceId = KeyUtils.genUniqueKey();
                            FileIOUtils.writeFileFromString(AppFileUtils.getUniqueKeyFilePath(), deviceId);
                            AppCacheUtils.putString(CacheType.DEFAULT, "KEY_UNIQUE_CONTENT_KEY", deviceId);
                        }

                        // The return value carries no data; the observer below ignores both
                        // success and failure.
                        return "";
                    }
                }).compose(RxThreadUtils.observableToMain())
                        .as(autoBindLifecycle())
                        .subscribe(new BaseObserver<String>() {
                            @Override
                            public void onFail(Throwable e) {
                            }

                            @Override
                            public void onSuccess(String s) {
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置默认微信信息
     */
    private void resetDefaultWXInfo() {
        // Sets the default third-party login ids per package name. For the third package only the
        // two app-id values are replaced; other packages keep whatever LoginConstants already
        // holds.
        if (getPackageName().equals("com.zalmevel.teams")) {
            LoginConstants.LOGIN_WECHAT_APP_ID = GetPrivacyInfoUtils.getPlayStoreWXAppId();
            LoginConstants.LOGIN_WECHAT_APP_SECRET = GetPrivacyInfoUtils.getPlayStoreWXAppSecret();
            LoginConstants.LOGIN_QQ_ID = GetPrivacyInfoUtils.getPlayStoreQQId();
            LoginConstants.LOGIN_WEIBO_KEY = GetPrivacyInfoUtils.getPlayStoreWeiBoId();
        } else if (getPackageName().equals("com.zalmevel.teems")) {
            LoginConstants.LOGIN_WECHAT_APP_ID = GetPrivacyInfoUtils.getInsideWXAppId();
            LoginConstants.LOGIN_WECHAT_APP_SECRET = GetPrivacyInfoUtils.getInsideWXAppSecret();
            LoginConstants.LOGIN_QQ_ID = GetPrivacyInfoUtils.getInsideQQId();
            LoginConstants.LOGIN_WEIBO_KEY = GetPrivacyInfoUtils.getInsideWeiBoId();
        } else if (getPackageName().equals("com.zalmevel.emobile10")) {//emobil10
            LoginConstants.LOGIN_WECHAT_APP_ID = GetPrivacyInfoUtils.getE10WXAppId();
            LoginConstants.LOGIN_WECHAT_APP_SECRET = GetPrivacyInfoUtils.getE10WXAppSecret();
        }
    }

    /**
     * 获取微信appid
     */
    private void getWXAppInfo() {

        // 恢复默认 appId
        resetDefaultWXInfo();

        // The defaults are applied first, and the background task may then override the app id. A
        // server failure falls back to the last cached bean, and a successful response refreshes
        // that cache.
        AppRxTask.doWork(new AppCommonCallback<String>() {
            @Override
            public String doWork() throws Exception {
                WXBaseInfoVo bean = null;
                try {
                    bean =
                            EmOkHttp.get().url(NewAPIConst.getWXAppIdApi)
                                    .addParams("devType", Utils.getDevType())
                                    .addParams("clientVersion", Utils.getVersion())
                                    .addParams("clientTag", Utils.getClientTag(StartActivity.this)).addParams("clientPackage", getPackageName()).build()
                                    .executeReturnBean(new BaseResponse<WXBaseInfoVo>() {
                                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A null bean means the request threw or returned nothing, so the cached copy is
                // used. If nothing is cached either, the defaults stay in place.
                if (bean == null) {
                    bean = CacheAPI.getSyn(WXBaseInfoVo.class);
                } else {
                    CacheAPI.save(bean);
                }

                if (bean != null) {
                    AppLog.i("getWXAppInfo", "AppId:" + bean.getAppid());
                }

                // An empty app id from the server or cache is ignored, so it never replaces the
                // defaults.
                if (bean != null && !TextUtils.isEmpty(bean.getAppid())) {
                    LoginConstants.LOGIN_WECHAT_APP_ID = bean.getAppid();
                }
                return "";
            }
        }).compose(RxThreadUtils.observableToMain())
                .as(autoBindLifecycle())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onFail(Throwable e) {
                    }

                    @Override
                    public void onSuccess(String s) {
                    }
                });
        // Started right after the background task is subscribed; it does not wait for the task's
        // result.
        CommonRequestHelper.getHelper().getWXAppInfo();

    }

    //添加自动登录和single标示 对应提事儿通用版和内部版
    private static final String ACCOUNT = "account";
    /**
     * Keys used to read values out of the incoming scheme data string.
     */
    private static final String CURRENT_SERVER = "server";
    private static final String CURRENT_LOGID = "loginid";
    private static final String RLT_TOKEN = "key";
    private static final String ETEAMtoEM10TOKEN = "token";
    /**
     * The intent's data string, assigned inside the onCreate condition; null or empty means a
     * normal launch.
     */
    private String mThirdDataStr;
    /**
     * Set only in initBaseData. When true, routing in confirmOnCrate stops and initBaseData's init
     * callback opens the auto-login page.
     */
    private boolean isSingleLoginDealWith = false; //是否处理单点登录

    //是否需要处理 单点登录信息
    //第一判断是否是单点登录（data值需要做限制）
    //第二判断是否已经是同一个账号同一个服务器
    private boolean isSingleLoginDealWith() {
        // True only when scheme data is present and it names a different account or server than
        // the current login, or when there is no current login at all.
        if (!TextUtils.isEmpty(mThirdDataStr)) {
            boolean isNotNeedReLogin = isSingleNotNeedReLogin();
            if (!isNotNeedReLogin) {
                return true;
            }
        }
        return false;
    }

    private void setTopApp(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager)
                    context.getSystemService(Context.ACTIVITY_SERVICE);

            //获得当前运行的task
            List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(100);
            // Moves the first task whose top activity belongs to this package to the front. Since
            // Android 5.0 getRunningTasks returns only the caller's own tasks. All errors are
            // swallowed.
            for (ActivityManager.RunningTaskInfo rti : taskList) {
                //找到当前应用的task，并启动task的栈顶activity，达到程序切换到前台
                if (rti.topActivity.getPackageName().equals(context.getPackageName())) {
                    activityManager.moveTaskToFront(rti.id, 0);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void confirmOnCrate() {
        // Config value "1" clears the saved login state, so the checks below treat the user as
        // logged out.
        if ("1".equals(AppApplication.config.and_force_relogin)) {
            LoginClient.saveHasLogin(false);
        }
        // The IM client is set up with the saved ids when logged in, and without ids otherwise.
        if (LoginClient.hasLogin()) {
            JsLoginHelper.initImClient(LoginClient.getLoginCid(), LoginClient.getLoginUid(), true);
        } else {
            JsLoginHelper.initImClient(null, null, false);
        }

        Intent mIntent = getIntent();
        // The autoLogin extra triggers the login button of the layout set in nextDo, skipping all
        // other routing.
        if (mIntent != null && mIntent.getBooleanExtra("autoLogin", false)) {
            findViewById(R.id.login).performClick();
        } else {
            // Routing goes to the server screen, marked to hide its back button, when
            // direct-to-server mode is on or the network is down.
            if (!Utils.isDirectGoToServer()) {

                if (NetworkUtil.isNetConnect()) {
                    String host = AppCacheUtils.get(CacheType.DEFAULT, "host", NewAPIConst.HOST);

                    // The cached host is applied only when the in-memory host is empty, so a host
                    // set earlier in this process is kept.
                    if (TextUtils.isEmpty(NewAPIConst.HOST) && !TextUtils.isEmpty(host)) {
                        NewAPIConst.HOST = host;
                    }

                    // Scheme data for the same account and server while a main screen exists: the
                    // running app is brought forward and this screen closes without reloading.
                    if (isSingleNotNeedReLogin() && OpenIntentUtility.isHasMainActivity()) {
                        setTopApp(StartActivity.this);
                        finish();
                    } else {//同时请求腾讯map
                        // Fire-and-forget request for map config. Routing below does not wait for
                        // it.
                        EmOkHttp.get().url(NewAPIConst.getMapConfig).addParams("platform", "android").addParams("app_version",
                                Utils.getVersion()).build().enqueue(new JSONCallback() {
                            @Override
                            public void onResponse(JSONObject response, int mServiceCode) {
                                // Type 1 records that a response arrived and type 2 that the
                                // request failed, regardless of whether a key was found.
                                Constants.mTencentLocationKeyType = 1;
                                Log.i("getMapConfig", "onResponse:" + response);
                                if (response != null) {
                                    JSONObject android_tx = response.optJSONObject("android_tx");
                                    // The key is taken from the "android_tx" object under a fixed
                                    // package-name field. An empty or missing value leaves the
                                    // location key unchanged.
                                    if (android_tx != null && android_tx.has("com.zalmevel.eoffice11")) {
                                        String key = android_tx.optString("com.zalmevel.eoffice11");
                                        if (!TextUtils.isEmpty(key)) {
                                            Log.i("getMapConfig", "setKey:" + key);
                                            Constants.mTencentLocationKey = key;
                                            TencentMapInitializer.setAgreePrivacy(true);
                                            TencentLocationManagerOptions.setKey(key);
                                            TencentLocationManagerOptions.setExtraKey(key);
                                        }
                                    }
                                }

                            }

                            @Override
                            public void onError(NetException exception) {
                                Constants.mTencentLocationKeyType = 2;
                                Log.i("getMapConfig", "onError:" + exception.getMessage());
                            }
                        });
                        // initBaseData sets isSingleLoginDealWith synchronously before starting
                        // its asynchronous init, so the check on the next line already sees the
                        // value.
                        initBaseData();
                        if (isSingleLoginDealWith) {
                            return;
                        }
                        // A logged-in user goes to the splash screen, and the message and theme
                        // requests are started on the way out.
                        if (LoginClient.hasLogin()) {
                            AppCacheUtils.putBoolean(CacheType.DEFAULT, "KEY_IS_FROM_LOGIN_PAGE", false);
                            Utils.setIsAppGrap();
                            setIsAppForbidScreenShoot();    //设置app是否能截屏
                            SplashActivity.launch(StartActivity.this);
                            JsLoginHelper.isJSLogin = false;

                            CommonRequestHelper.getHelper().getMsgInfo();
                            ThemeManager.getThemeConfigInstance();
                            ThemeManager.getInstance().getThemeConfig().subscribe(new Consumer<ThemeConfigInfo>() {
                                @Override
                                public void accept(ThemeConfigInfo themeConfigInfo) throws Exception {
                                }
                            });

                            AppActivityManager.getInstance().finishActivity();
                        } else if (InitDataManager.getInstance().isReady()) {
                            H5LoginActivity.openLoginApp(StartActivity.this);
                            AppActivityManager.getInstance().finishActivity();
                        } else {
                            if (Config.publicCloud) {
                                // Base data is not ready yet, so navigation is handed to the init
                                // callback and this method returns. A failure only logs, which
                                // leaves this screen open.
                                InitDataManager.getInstance().setInitCallback(new BaseDataCallback() {
                                    @Override
                                    public void onSuccess() {
                                        H5LoginActivity.openLoginApp(StartActivity.this);
                                        finish();
                                    }

                                    @Override
                                    public void onFail(String msg) {
                                        AppLog.i("setInitCallback", "onFail");
                                    }


                                    @Override
                                    public void onCached() {
                                        AppLog.i("setInitCallback", "onCached");
                                        H5LoginActivity.openLoginApp(StartActivity.this);
                                        AppActivityManager.getInstance().finishActivity();
                                    }
                                });
                                return;
                            } else {

                                // Non-public-cloud setups without ready data go to the server
                                // screen instead of waiting.
                                startActivity(new Intent(this, ServerActivity.class));
                                AppActivityManager.getInstance().finishActivity();
                            }
                        }
                    }
                } else {
                    gotoServerActivity();
                }
            } else {
                gotoServerActivity();
            }
        }
    }

    private boolean isSingleNotNeedReLogin() {
        // Returns true only when a user is logged in and the scheme data's account and server
        // equal the cached account and host. Example: data with loginid=u1 and server=S and no
        // account gives account=u1; a cached account u1 and host S yield true.
        if (LoginClient.hasLogin()) {
            if (!TextUtils.isEmpty(mThirdDataStr)) {
                String loginId = Utils.getUrlFormSchemeData(mThirdDataStr, CURRENT_LOGID);
                String account = Utils.getUrlFormSchemeData(mThirdDataStr, ACCOUNT);
                String server = Utils.getUrlFormSchemeData(mThirdDataStr, CURRENT_SERVER);

                if (TextUtils.isEmpty(loginId)) {
                    loginId = "";
                }
                // With no account value, the login id stands in for it.
                if (TextUtils.isEmpty(account)) {
                    account = loginId;
                }
                String currentAccount = AppCacheUtils.get(CacheType.DEFAULT, "KEY_CURRENT_LOGIN_ACCOUNT_NOT_RELATE", "");
                String currentHost = AppCacheUtils.get(CacheType.DEFAULT, "host", NewAPIConst.HOST);

                // All four values must be non-empty, so missing server data always yields false.
                if (!TextUtils.isEmpty(currentAccount) && !TextUtils.isEmpty(account)
                        && !TextUtils.isEmpty(server) && !TextUtils.isEmpty(currentHost)) {
                    if (server.equals(currentHost) && currentAccount.equals(account)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    //判断当前来自单点登录
    private boolean isCurrentSingleLogin() {
        // Checks only for the substrings "=key" or "=token" anywhere in the data string.
        return !TextUtils.isEmpty(mThirdDataStr) && (mThirdDataStr.contains("=" + RLT_TOKEN) || mThirdDataStr.contains("=" + ETEAMtoEM10TOKEN));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mThirdDataStr is assigned inside this condition. Single-login data only sets the global
        // flag, and other scheme data is handed to Utils.formatSchemeData.
        if (getIntent() != null && !TextUtils.isEmpty(mThirdDataStr = getIntent().getDataString())) {
            if (isCurrentSingleLogin()) {
                Constants.isFromSingleLogin = true;
            } else {
                Utils.formatSchemeData(mThirdDataStr);
            }
        }

        // With no external cache dir the storage warning is shown and the screen closes after 2
        // seconds or on the button. Nothing else in onCreate runs.
        if (getExternalCacheDir() == null) {
            DialogUtils.showStorageNew(StartActivity.this,
                    getResources().getString(R.string.et_tips),
                    getResources().getString(R.string.storage_warning),
                    getResources().getString(R.string.sure_busnesskit),
                    new EMobileDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(EMobileDialog doalg) {
                            handler.removeCallbacksAndMessages(null);
                            AppActivityManager.getInstance().finishActivity();
                        }
                    });
            // The button handler clears this pending message, so the screen is not closed twice.
            handler.sendEmptyMessageDelayed(101, 2000);
            return;
        }

        // Set before the duplicate-launch check, so it holds even when that check finishes the
        // screen.
        AppApplication.fromStartApp = true;
        mRxPermisison = new RxPermissions(this);
        //简单的处理 fromApp
        try {
            // 处理重叠 app
            Intent intent1 = this.getIntent();
            // A non-empty ETEAM_SID value is stored as the login key and installed as the HTTP
            // token before routing.
            String eTEAMSid = intent1.getStringExtra(ETEAM_SID);
            if (!TextUtils.isEmpty(eTEAMSid)) {    //具备单点登录
                LoginClient.saveLoginKey(eTEAMSid);
                EmOkHttp.initOkhttpToken(eTEAMSid);
            }
            // The isFromApp extra marks a launch from inside the app, and such a launch skips the
            // duplicate check.
            if (intent1 != null && intent1.getBooleanExtra("isFromApp", false)) {
                //不做动作 处理从应用内切换配置的场景
            } else {
                boolean isAppRunning = false;
                // The app counts as running when any MainActivity on the stack has its isOncreate
                // flag set.
                for (Activity activity : AppActivityManager.getInstance().getActivityStack()) {
                    if (activity instanceof MainActivity && ((MainActivity) activity).isOncreate) {
                        isAppRunning = true;
                    }
                }

                // A plain launch (no scheme data) while the app runs, and without the re-init
                // flag, is treated as a duplicate system launch and closed. Message 100 is never
                // sent in that case.
                if (TextUtils.isEmpty(mThirdDataStr) && isAppRunning && !AppCacheUtils.get("KEY_RE_INIT_APP", false)) {
                    AppLog.i("StartActivityFinish", "应用已存在,被系统重复启动,已忽略此次启动");
                    this.setTheme(R.style.welcomezhemkill);
                    finish();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Posted last, so doWork starts after this method returns.
        handler.sendEmptyMessage(100);
        //引导推广App创建快捷方式
        QuickSetFragment.addDefaultShortcutInfo(this);
    }

    private void initBaseData() {
        // Marks that the external login must be replayed, which requires scheme data for another
        // account or server and a login token marker in that data.
        if (isSingleLoginDealWith() && isCurrentSingleLogin()) {
            isSingleLoginDealWith = true;
        }

        //从外部进来时，切换到登录过的服务器地址（新的服务器须在服务器页输入）
        if (Constants.isFromSingleLogin) {
            String serverData = Utils.getUrlFormSchemeData(mThirdDataStr, CURRENT_SERVER);
            // The server from the scheme data is used only if it already appears in the account
            // history table, so unknown servers must be entered on the server page.
            if (!TextUtils.isEmpty(serverData) && !AccountHistorySqlHelper.getHelper().queryBySql(this,
                    "select " + AccountHistorySqlHelper.COL_ID + " from " + AccountHistorySqlHelper.TABLE + " where "
                            + AccountHistorySqlHelper.COL_SERVER + "=?", new String[]{serverData}).isEmpty()) {
                NewAPIConst.HOST = serverData;
            }
        }
        String nowProcess = ProcessUtils.getCurrentProcessName();
        // Base-data setup runs only in the main process, whose name equals the package name.
        if (nowProcess.equals(this.getPackageName())) {
            OfflineAppManager.getInstance().initApplication(AppApplication.getInstance());

            boolean isDirectServer = Utils.isDirectGoToServer();
            // Direct-to-server mode skips loading base data, because confirmOnCrate does not route
            // through it in that mode.
            if (isDirectServer) {
                return;
            }
            // onSuccess acts only when single-login replay is pending. Otherwise the routing in
            // confirmOnCrate or the callback it registered handles navigation.
            InitDataManager.getInstance().init(new BaseDataCallback() {
                @Override
                public void onSuccess() {
                    // Opens the H5 login with auto-login and the original scheme data, so the
                    // external login is performed on the new server or account.
                    if (isSingleLoginDealWith) {
                        H5LoginActivityParams params = new H5LoginActivityParams();
                        params.setAutoLogin(true);
                        params.setSchemeData(mThirdDataStr);
                        H5LoginActivity.openLoginApp(StartActivity.this, params);
                        AppActivityManager.getInstance().finishActivity();
                    }
                }

                @Override
                public void onFail(String msg) {
                    // No dialog when offline or when data became ready anyway, for example from
                    // the cache.
                    if (!NetworkUtil.isNetConnect() || InitDataManager.getInstance().isReady()) {
                        return;
                    }
                    AppDialogFragment.init().setDialogParam(
                            new DialogParam().setTitleText(getString(R.string.et_server_fail_tips))
                                    .setContentText(LanguageUtil.getTextFromId("61516", getString(R.string.label_request_fail_remind)))
                                    .setDialogType(1)
                                    .setReasonText(msg)
                                    .showConfirmButton(true)
                                    .setCancelText(getString(R.string.et_local_cancle))
                                    .setConfirmText(getString(R.string.et_local_reload))
                                    .showCancelButton(true).getBundle()
                    ).setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                        @Override
                        public void onClick(EMobileDialog dialog, boolean cancled) {
                            // Cancel leads to the server screen, except for two package names that
                            // simply close this screen.
                            if (!getPackageName().equals("com.zalmevel.teems") && !getPackageName().equals("com.zalmevel.teams")) {
                                gotoServerActivity();
                            } else {
                                // 内外部版本 直接退出
                                finish();
                            }
                        }
                    }).setConfirmClickListener(dialog -> initBaseData()).showDialog();
                }

                @Override
                public void onCached() {
                }
            });

        }
    }

    private void gotoServerActivity() {
        Intent intent = new Intent(StartActivity.this, ServerActivity.class);
        // Hides the server screen's back button, since this screen is finished right after.
        intent.putExtra("SERVER_ACTIVITY_IS_NOT_SHOW_BACK", true);
        StartActivity.this.startActivity(intent);
        AppActivityManager.getInstance().finishActivity();
    }

    private String getPermissionText() {
        // Same language codes as the dialog. Only code 8 gives English; any unknown code falls
        // back to simplified Chinese.
        String localLanguage = Language.getLocalLanguage();
        if ("7".equals(localLanguage)) {
            return "您拒绝了手机存储权限以及设备状态权限，文件图片下载查看，设备绑定，推送服务等功能可能会受到影响，请及时开启";
        } else if ("8".equals(localLanguage)) {
            return "You have denied the phone storage permission and device status permission, file image downloading and viewing, device binding, push service and other functions may be affected, please enable it in time.";
        } else if ("9".equals(localLanguage)) {
            return "您拒絕了手機存儲權限以及設備狀態權限，文件圖片下載查看，設備綁定，推送服務等功能可能會受到影響，請及時開啟";
        } else {
            return "您拒绝了手机存储权限以及设备状态权限，文件图片下载查看，设备绑定，推送服务等功能可能会受到影响，请及时开启";
        }
    }

    private void toastPermissionFun() {
        String localLanguage = Language.getLocalLanguage();
        // Starts as the simplified Chinese text, so codes other than 8 and 9 keep it.
        String textFromId = "禁止 " + Utils.getAppName() + "使用上述所需权限，App 将退出。";
        if ("7".equals(localLanguage)) {
            textFromId = "禁止 " + Utils.getAppName() + "使用上述所需权限，App 将退出。";
        } else if ("8".equals(localLanguage)) {
            textFromId = "Disable " + Utils.getAppName() + " from using the above required permissions, and the app will exit";
        } else if ("9".equals(localLanguage)) {
            textFromId = "禁止 " + Utils.getAppName() + "使用上述所需權限，App 將退出。";
        }
        AppToast.toastLong(textFromId);
    }

    private String getFileTextDesc() {
        String localLanguage = Language.getLocalLanguage();
        if ("7".equals(localLanguage)) {
            return "是否启用设备码绑定功能？如开启，需读取可能保存的的设备码文件信息，请允许文件权限；如拒绝，可能需要重新绑定设备";
        } else if ("8".equals(localLanguage)) {
            return "Whether to enable the device code binding function? If enabled, it is necessary to read the device code file information that may be saved, please allow file permissions; if denied, it may be necessary to re-bind the device.";
        } else if ("9".equals(localLanguage)) {
            return "是否啟用設備碼綁定功能？如開啟，需讀取可能保存的的設備碼文件信息，請允許文件權限；如拒絕，可能需要重新綁定設備";
        } else {
            return "是否启用设备码绑定功能？如开启，需读取可能保存的的设备码文件信息，请允许文件权限；如拒绝，可能需要重新绑定设备";
        }
    }

    /**
     * Only code 8 returns the English word; all other codes return the Chinese one.
     */
    private String getCancelText() {
        String localLanguage = Language.getLocalLanguage();
        if ("7".equals(localLanguage)) {
            return "取消";
        } else if ("8".equals(localLanguage)) {
            return "Cancel";
        } else if ("9".equals(localLanguage)) {
            return "取消";
        } else {
            return "取消";
        }
    }

    /**
     * Code 8 gives English and code 9 the traditional form; any other code gets the simplified
     * form.
     */
    private String getContinueText() {
        String localLanguage = Language.getLocalLanguage();
        if ("7".equals(localLanguage)) {
            return "开启";
        } else if ("8".equals(localLanguage)) {
            return "Enable";
        } else if ("9".equals(localLanguage)) {
            return "開啟";
        } else {
            return "开启";
        }
    }
}
