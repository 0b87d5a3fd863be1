/*
 * Hosts the home screen: a splash overlay, a bottom bar of up to five tabs backed by fragments, a
 * slide-up panel holding the remaining menu entries, a quick-create overlay and a side menu
 * reached through ActivityFilterHelper. onCreate builds the views and listeners. Then the splash
 * countdown, or its immediate dismissal, calls setSplashGone, whose network callback starts
 * initCommonData and its WorkFlow of startup requests and checks. Menu configuration from
 * HomePageManager passes through renderHomePageMenuConfig into initBottomMenusAndFragments, which
 * fills the shared fragments array; switchHomePage and switchFragment then show one of those
 * fragments and adjust the top bar. IM notices, EventBus events and a local broadcast receiver
 * keep badges, ding counts, login state and video meeting reminders current while the activity
 * lives.
 */
package com.zalmevel.app.businesskit.module.main;

import android.app.Activity;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.GridLayoutAnimationController;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBarUtils;
import com.qw.workflow.WorkFlow;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.basekit.util.ScreenViewHelper;
import com.zalmevel.app.basekit.util.SplitConfigHelper;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.auth.SecretChatAuthManager;
import com.zalmevel.app.businesskit.command.base.JsLoginHelper;
import com.zalmevel.app.businesskit.event.RefreshPage;
import com.zalmevel.app.businesskit.event.TopConversationUnreadCountChangedEvent;
import com.zalmevel.app.businesskit.floatView.manager.PageFloatManage;
import com.zalmevel.app.businesskit.module.bluetooth.LocalBluetoothManager;
import com.zalmevel.app.businesskit.module.ding.DingManager;
import com.zalmevel.app.businesskit.module.login.StartActivity;
import com.zalmevel.app.businesskit.module.main.bottom.BottomNavigationView;
import com.zalmevel.app.businesskit.module.main.bottom.NavigationMenuItemListener;
import com.zalmevel.app.businesskit.module.main.constant.HomePageMenuType;
import com.zalmevel.app.businesskit.module.main.event.RefreshHomePageConfigEvent;
import com.zalmevel.app.businesskit.module.main.model.HomePageMenuAction;
import com.zalmevel.app.businesskit.module.main.model.HomePageMenuConfigInfo;
import com.zalmevel.app.businesskit.module.main.model.HomePageMenuItem;
import com.zalmevel.app.businesskit.module.main.model.TopBarMenuItem;
import com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity;
import com.zalmevel.app.businesskit.module.me.ui.fragment.MeFragment;
import com.zalmevel.app.businesskit.module.me.ui.fragment.UsageFilterFragment;
import com.zalmevel.app.businesskit.module.me.ui.fragment.UsageRecordFragment;
import com.zalmevel.app.businesskit.module.message.event.TopConversationChangedEvent;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.ui.ForceLoginDialog;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationListContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SelectImBgFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SwitchTeamFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.TopConversationConfigFragment;
import com.zalmevel.app.businesskit.module.theme.ThemeFragment;
import com.zalmevel.app.businesskit.module.theme.ThemeManager;
import com.zalmevel.app.businesskit.module.theme.model.ThemeConfigInfo;
import com.zalmevel.app.businesskit.sensitive.util.SensitiveRequestHelper;
import com.zalmevel.app.businesskit.task.TaskInfoManager;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesskit.util.ActivityFilterHelper;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.businesskit.util.DealLaterManager;
import com.zalmevel.app.businesskit.util.EtUtility;
import com.zalmevel.app.businesskit.util.LoginOutUtil;
import com.zalmevel.app.businesskit.util.MainOpenCooperateUtils;
import com.zalmevel.app.businesskit.util.MainWorkFlowUtil;
import com.zalmevel.app.businesskit.util.NavigationViewBadgeNumUtil;
import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.businesskit.util.OpenIntentUtility;
import com.zalmevel.app.businesskit.util.SecurityUtils;
import com.zalmevel.app.businesskit.util.SwitchTeamHelper;
import com.zalmevel.app.businesskit.view.HomePopupWindow;
import com.zalmevel.app.businesskit.view.TodayBirthdayDialog;
import com.zalmevel.app.businesskit.view.quickcreate.CreateDisplayItem;
import com.zalmevel.app.businesskit.view.quickcreate.StackBlurUtil;
import com.zalmevel.app.businesskit.view.slidingmenu.SlidingMenu;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesslib.result.GetMsgInfo;
import com.zalmevel.app.businesslib.util.AuthorizationManager;
import com.zalmevel.app.glide.AppGlide;
import com.zalmevel.app.imkit.adapter.ConversationListAdapter;
import com.zalmevel.app.imkit.auth.OutUserAuthManager;
import com.zalmevel.app.imkit.event.BindStatusEvent;
import com.zalmevel.app.imkit.fragment.ConversationListFragment;
import com.zalmevel.app.imkit.listener.OnUnreadBubbleDragListener;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.KeyboardUtils;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.result.GetDingMsgResult;
import com.zalmevel.app.imlib.callback.result.NotifySendStrongRemindMsgResult;
import com.zalmevel.app.imlib.constant.ConnectionStatus;
import com.zalmevel.app.imlib.constant.LoginFailedReason;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.OtherDeviceLoginInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.notification.MessageNotificationManager;
import com.zalmevel.app.imlib.sdk.param.RemindDataValue;
import com.zalmevel.app.imlib.sdk.param.RemindMsg;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.imlib.utils.RemindUtils;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.AuthorizationNetManager;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.network.weboffline.OfflineDataUtil;
import com.zalmevel.app.selecttextlibrary.NotifyPopStateChange;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.authorization.AuthorizationBasicManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.ICooperateDynamicDeployService;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.IHuaweiInitService;
import com.zalmevel.app.util.autoservice.ISafeCheckService;
import com.zalmevel.app.util.autoservice.IThirdLoginQQService;
import com.zalmevel.app.util.autoservice.IThirdLoginWeChatService;
import com.zalmevel.app.util.autoservice.IThirdLoginWeiBoService;
import com.zalmevel.app.util.autoservice.IVideoMeetingService;
import com.zalmevel.app.util.bean.WelcomeInfo;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.callback.LifeCycleListener;
import com.zalmevel.app.util.callback.OrientationChangeListener;
import com.zalmevel.app.util.callback.SafeCheckCallBack;
import com.zalmevel.app.util.dialog.AppDialogFragment;
import com.zalmevel.app.util.dialog.DialogParam;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.net.NetVertifyUtil;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.system.BatteryUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.EmLogFileUtils;
import com.zalmevel.app.util.utils.PushUtils;
import com.zalmevel.app.util.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.WebViewFragment;
import com.zalmevel.app.web.offlineApp.OfflineApp;
import com.zalmevel.app.web.offlineApp.OfflineAppManager;
import com.zalmevel.app.web.offlineApp.OfflineAppType;
import com.zalmevel.app.web.utils.AppLinkUtils;
import com.zalmevel.app.web.webviewprocess.jsbridge.BridgeWebView;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;
import com.zalmevel.app.widget.slidinguppanel.SlidingUpPanelLayout;
import com.zalmevel.app.widget.view.DragLineIndicatorView;
import com.zalmevel.app.widget.view.GridRecyclerView;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import q.rorbin.badgeview.Badge;

/**
 * Besides its own lifecycle work, it listens to the bottom panel's slides, serves as the host that
 * UsageRecordFragment calls when entering or leaving select mode, and receives the me-tab badge
 * number from NavigationViewBadgeNumUtil.
 */
public class MainActivity extends PBaseActivity implements SlidingUpPanelLayout.PanelSlideListener,
        UsageRecordFragment.UsageRecordHost, NavigationViewBadgeNumUtil.BadgeNumResultCallBack {
    public static final String TAG = MainActivity.class.getSimpleName();

    public static final String SHOW_NOTIFICATION_TIP = "SHOW_NOTIFICATION_TIP";

    /**
     * Callback pair that the side settings register through setOnVisibleCallBack. onResume calls
     * onVisible and onPause calls onInvisible, and only the most recently set listener is
     * notified.
     */
    public interface OnVisibleCallBack {
        /**
         * 不可见
         */
        void onInvisible();

        /**
         * 可见
         */
        void onVisible();
    }

    /**
     * The chat list fragment. It comes from a bottom tab whose provider returns a
     * ConversationListFragment or, if no tab does, from a message item in the slide-out panel,
     * where it is added hidden. It stays null when no menu item provides one, so every use checks
     * it.
     */
    private ConversationListFragment messageCenterFragment;
    private MessageCenterListener messageCenterListener;

    /**
     * Bottom tab bar. Its item positions match indexes in fragments and homePageMenuItemList for
     * the first five entries.
     */
    private BottomNavigationView spaceNavigationView;

    /**
     * Drag handle drawn over the slide-up panel. onPanelSlide feeds it the slide offset, and it is
     * hidden when the panel has no entries.
     */
    private DragLineIndicatorView indicatorView;

    private ActivityFilterHelper activityFilterHelper;
    private HomePageTopBarHelper homePageTopBarHelper;
    /**
     * The bottom tab most recently tapped. switchFragment reads its menu type to choose a default
     * URL for a web tab that has none yet.
     */
    private HomePageMenuItem mCurrentClickItem;

    /**
     * 底部工具栏容器
     */
    private LinearLayout mBottomOutPanelContainerLayout;
    /**
     * 是否为切换语言后重新进入
     */
    private boolean isSwitchLanguage;
    /**
     * True from onCreate until onDestroy.
     */
    public boolean isOncreate;
    /**
     * 底部工具栏滑出的面板
     */
    private BottomOutPanelView bottomOutPanelView;
    /**
     * Panel that slides up from the bottom bar to show the menu items beyond the fifth.
     */
    private SlidingUpPanelLayout slidingUpPanelLayout;
    /**
     * 屏幕底部的分割线
     */
    private View bottomDivider;
    /**
     * Root of the splash overlay, found inside the sliding menu rather than the activity content.
     * splashVisible tests its visibility.
     */
    private View relBg;
    private TextView tev_welcome_speech_txt;
    private ImageView mImageView;
    /**
     * Countdown label on the splash. Tapping it skips the rest of the splash.
     */
    private TextView mTvCountDown;
    /**
     * 主页Fragment列表（底部tab）.
     *
     * @see #preloadFragment()
     */
    private final Fragment[] fragments = new Fragment[5];

    /**
     * Container the tab fragments are added to. Its bottom padding is 16dp while the bottom bar
     * shows and 0 when the bar is hidden or the panel is empty.
     */
    private FrameLayout mContentFramelayout;
    /**
     * Overlay above the top bar, toggled by showObscureView and hideObscureView.
     */
    private View topbar_obscure_view;
    /**
     * 当前底部与滑出面板的菜单选项卡
     */
    private List<HomePageMenuItem> homePageMenuItemList;

    /**
     * 注意这个只放了底部tab的前5项id.
     */
    private List<String> bottomItemIds = new ArrayList<>();

    /**
     * Taken once in onCreate and used for every tab fragment transaction.
     */
    private FragmentManager mFragmentManager;

    /**
     * Subscription of the splash countdown, kept so cancelCount can stop it on skip, on timeout
     * and in onDestroy.
     */
    private Disposable disposable;
    // 是否从引导页进入，是则不显示闪屏
    private boolean isFromGuide;

    /**
     * Order matters here. SplitConfigHelper is set up before super.onCreate. activityFilterHelper
     * must exist before initSplashView, because the splash views live in its sliding menu, and
     * initUI needs homePageTopBarHelper. EventBus and IM notice registration come after the UI is
     * built. The remaining calls start background requests and reset global flags such as the
     * logout-by-exception pair.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SplitConfigHelper.getDefault().init(this);
        super.onCreate(savedInstanceState);
        // Cleared so web pages see no menu list until getWebviewMenu fills it again.
        BridgeWebView.menuItemArr = null;
        if (null != mChangeTitleMap)
            mChangeTitleMap.clear();
        DingManager.getInstance().dimissDialog();
        // Zero enter and exit animations, so the home screen appears without a transition.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_main);
        mThirdLoginQQService = EmobileServiceLoader.load(IThirdLoginQQService.class);
        mThirdLoginWeiBoService = EmobileServiceLoader.load(IThirdLoginWeiBoService.class);
        mBusinessService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        mSafeCheckService = EmobileServiceLoader.load(ISafeCheckService.class);
        com.zalmevel.app.util.Constants.firstInSingleChatMap.clear();
        // The flag is stored both on this instance and in the global Constants. It suppresses the
        // splash, and switchFragment uses it to reload each web tab once.
        Constants.isSwitchLanguage = isSwitchLanguage = getIntent().getBooleanExtra("SWITCH_LANGUAGE", false);
        isOncreate = true;
        mFragmentManager = getSupportFragmentManager();
        activityFilterHelper = new ActivityFilterHelper(this);
        homePageTopBarHelper = new HomePageTopBarHelper(this, activityFilterHelper);
        // After a deal-later request succeeds, reloads the ding and deal-later counts from the
        // cache into the top bar. This happens only while the chat list is the current fragment,
        // because switchHomePage zeros both counts on every other tab.
        homePageTopBarHelper.setOnLaterHandleRequestListener(new HomePopupWindow.OnLaterHandleRequestListener() {
            @Override
            public void onSuccess() {
                if (getTopBar() == null || mCurrentFragment == null
                        || !(mCurrentFragment instanceof ConversationListFragment))
                    return;
                int ding = AppCacheUtils.get("DING_DING_NUMBER", 0);
                getTopBar().setDingNumber(ding);
                long delNum = AppCacheUtils.get("DEAL_LATER_COUNT", 0);
                getTopBar().setDealLaterNumber((int) delNum);
            }
        });
        initSplashView();
        // 清掉全部的fragment.
        AppFragmentInterfaceManager.getInstance().removeAll();
        initUI();
        // Guarded because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Paired with unregisterNoticeHandler in onDestroy.
        WeaverIMClient.registerNoticeHandler(mNoticeHandler);
        WeaverIMClient.clearAddHuaWerBadgeNumber();
        broadcastReceiver();
        topbar_obscure_view = findViewById(R.id.topbar_obscure_view);
        initPageFloat();
        AppLog.i(TAG, "onCreate");

        initCooperate();
        SwitchTeamHelper.getInstance().setSwitchingTeam(false);
        // Starting orientation. onConfigurationChanged compares against it to detect a rotation.
        lastConfig = getResources().getConfiguration().orientation;
        OfflineDataUtil.requestAllLocalData(this, true);
        CommonRequestHelper.getHelper().getBaseServerUrl();
        CommonRequestHelper.getHelper().getSetNote();
        initSensitive();

        SelectImBgFragment.getMsgBgList();
        // Caught so a failure in the UDP probe cannot abort onCreate.
        try {
            NetVertifyUtil.autoSendUdp(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initXLog();
        TaskInfoManager.getInstance().setTimedTaskRemindStop(false);
        OpenIntentUtility.refreshWidget(this);
        // Registers this activity for badgeNumCallBack, which sets the me-tab badge.
        NavigationViewBadgeNumUtil.getInstance().setListening(this);
        initHuaWeiPush();
        getWebviewMenu();
        Constants.isLogoutByException = false;
        Constants.isLogoutHasRemind = false;
        getGrayStatus();
    }

    /**
     * 获取灰度状态
     */
    private void getGrayStatus() {
        // Reset before the request, so a failed or empty response leaves gray mode off.
        Constants.isAppGrayOpen = false;
        EmOkHttp.get().url(NewAPIConst.getMainPageGreyStatusApi).build().enqueue(new JSONCallback() {

            @Override
            public void onResponse(JSONObject response, int type) {
                if (response != null) {
                    AppLog.i("getGrayStatus", response.toString());
                    JSONObject jsonObject = response.optJSONObject("data");
                    if (jsonObject != null) {
                        // The flag only turns true on an explicit true value. setDialogGray still
                        // runs whenever a data object is present.
                        if (jsonObject.optBoolean("mainPageGreyStatus")) {
                            Constants.isAppGrayOpen = true;
                        }
                        Utils.setDialogGray(getWindow()); //灰度
                    }
                }
            }

            @Override
            public void onError(NetException e) {
                if (e != null) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取网页菜单列表
     */
    private void getWebviewMenu() {
        // On code 200, replaces the static menu list that BridgeWebView reads. On error the list
        // stays null, as onCreate left it.
        EmOkHttp.get().url("/api/app/em/base/getWebViewMenuList").build().enqueue(new JSONCallback() {
            @Override
            public void onResponse(JSONObject response, int type) {
                String status = Utils.getDataFromJson(response, "code");
                if (status.equals("200")) {

                    BridgeWebView.menuItemArr = Utils.getArrDataFromJson(response, "data");
                }
            }

            @Override
            public void onError(NetException e) {

            }
        });
    }

    /**
     * 初始化华为推送token获取服务
     */
    private IHuaweiInitService mHuaweiInitService;

    /**
     * Only runs on systems that PushUtils reports as "sys_emui". The cached hw_push_init flag
     * decides whether automatic token initialisation is switched on.
     */
    private void initHuaWeiPush() {
        if ("sys_emui".equals(PushUtils.getSystem())) {// 华为
            mHuaweiInitService = EmobileServiceLoader.load(IHuaweiInitService.class);
            boolean hasPush = AppCacheUtils.get(AppCacheUtils.defaultType, "hw_push_init", false);
            if (hasPush && mHuaweiInitService != null) {
                mHuaweiInitService.setAutoInitEnabled(this, true);
            } else {
                mHuaweiInitService.setAutoInitEnabled(this, false);
            }
        }
    }

    /**
     * 初始化XLog
     */
    private void initXLog() {
        try {
            XLog.init(Integer.MIN_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行部分敏感请求
     */
    private void initSensitive() {
        SensitiveRequestHelper.getInstance().commonRequest();
    }

    /**
     * 操作SplashView
     */
    private void initSplashView() {
        // The splash views are looked up in activityFilterHelper's sliding menu, so this must run
        // after that helper is created.
        relBg = activityFilterHelper.getSlidingMenu().findViewById(R.id.rel_bg);
        mImageView = activityFilterHelper.getSlidingMenu().findViewById(R.id.imageView);
        tev_welcome_speech_txt = activityFilterHelper.getSlidingMenu().findViewById(R.id.tev_welcome_speech_txt);
        mTvCountDown = activityFilterHelper.getSlidingMenu().findViewById(R.id.tvCountDown);
        mTvCountDown.setVisibility(View.GONE);

        mImageView.setImageResource(R.drawable.app_launch_icon_new);
        isFromGuide = getIntent().getBooleanExtra("KEY_IS_FROM_GUIDE", false);
        WelcomeInfo info = CacheAPI.getSyn(WelcomeInfo.class);
        // The splash is skipped after a language switch, when the intent carries KEY_IS_FROM_GUIDE
        // (which onRebootEvent also sets), or when no cached welcome image exists. In those cases
        // mCountDownLeft is zeroed and setSplashGone starts the common data load at once.
        if (isSwitchLanguage || isFromGuide || info == null || TextUtils.isEmpty(info.getWelcomeBgImg())) {
            setSplashGone();
            mCountDownLeft = 0;
            return;
        }

        // Tapping the countdown label ends the splash early.
        mTvCountDown.setOnClickListener(this::skipCountDown);

        if (ScreenViewHelper.isPhoneMode(this) || SplitConfigHelper.getDefault().isHwMagicWindow(this)) {
            //手机模式或华为平行视界下铺满显示
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            //平板模式下按比例居中显示
            mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        loadData();
    }

    /**
     * Hides the splash and disposes the timer, so rxInterval cannot call setSplashGone a second
     * time.
     */
    private void skipCountDown(View view) {
        setSplashGone();
        cancelCount();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        mTempContext = newBase;
        super.attachBaseContext(newBase);
    }

    private Context mTempContext;


    /**
     * Whether the countdown label shows the skip word before the seconds. It is false when
     * welcomeSkip is 2.
     */
    private boolean mDisplaySkip = true;
    /**
     * Splash duration in milliseconds that drives the timer. loadData never leaves it below 2000.
     */
    private long mCountDownLeft = 2000;

    /**
     * Nonzero only when the configured time was between 1 and 1999 ms. The label starts at that
     * shorter value while the timer itself runs on the 2000 ms floor.
     */
    private long mRealCountDownLeft = 0; //真实倒计时的时间，单位为毫秒

    /**
     * Reads the cached WelcomeInfo, or an empty one if none is cached, to set the skip label,
     * duration, text, colors and background image, then starts rxInterval once the image is in
     * place.
     */
    private void loadData() {
        WelcomeInfo info = CacheAPI.getSyn(WelcomeInfo.class);

        if (info == null)
            info = new WelcomeInfo();

        // Any welcomeSkip value other than 2 keeps the skip word.
        mDisplaySkip = info.getWelcomeSkip() != 2;

        // welcomeTime is given in seconds; for example, 5 gives 5000 ms.
        mCountDownLeft = info.getWelcomeTime() * 1000L;

        AppLog.d("SplashActivity", "mCountDownLeft = " + mCountDownLeft + " mDisplaySkip = " + mDisplaySkip);

        // Durations under two seconds are raised to 2000 ms for the timer. Example: welcomeTime 1
        // gives 1000, so mRealCountDownLeft becomes 1000 for the first label and mCountDownLeft
        // becomes 2000. welcomeTime 0 leaves mRealCountDownLeft at 0, so the label starts at 2.
        if (mCountDownLeft == 0 || mCountDownLeft < 2000) {
            if (mCountDownLeft > 0) {
                mRealCountDownLeft = mCountDownLeft;
            }
            mCountDownLeft = 2000;
        }

        // Color.parseColor throws on a malformed color string. Each style block is caught
        // separately, so one bad value only leaves that default in place.
        try {
            if (!TextUtils.isEmpty(info.getWelcomeSpeechTxt())) {
                tev_welcome_speech_txt.setText(info.getWelcomeSpeechTxt());
                String welcomeSpeechColor = info.getWelcomeSpeechColor();
                if (!TextUtils.isEmpty(welcomeSpeechColor)) {
                    tev_welcome_speech_txt.setTextColor(Color.parseColor(welcomeSpeechColor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!TextUtils.isEmpty(info.getWelcomeBgColor())) {
                relBg.setBackgroundColor(Color.parseColor(info.getWelcomeBgColor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Decoding the URL as a local file comes first. The Glide load, whose listener also starts
        // rxInterval on success or failure, runs only when that block throws.
        String url = info.getWelcomeBgImg();
        AppLog.d("AppGlide.loadImage", "url = " + url);
        try {
            if (null != mImageView) {
                mImageView.setImageBitmap(BitmapFactory.decodeFile(url));
                // Posted 10 ms later so the countdown starts after the image has been set.
                mImageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rxInterval();
                    }
                }, 10);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppGlide.loadImage(mContext, true, url, mImageView, R.drawable.apploading, null, new RequestListener() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    rxInterval();
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    rxInterval();
                    return false;
                }
            });
        }
    }

    /**
     * Hides the splash, then fetches the interface-cache URL. initCommonData runs from the
     * response, or from onError when an exception object is passed, so the startup work follows
     * the end of the splash.
     */
    private void setSplashGone() {
        relBg.setVisibility(View.GONE);
        // Zeroed so the shorter configured value no longer drives the label.
        mRealCountDownLeft = 0;
        EmOkHttp.get().url(NewAPIConst.getInterfaceCacheUrl).build().enqueue(new JSONCallback() {

            @Override
            public void onResponse(JSONObject response, int type) {
                initCommonData();
            }

            @Override
            public void onError(NetException e) {
                if (e != null) {
                    initCommonData();
                }
            }

        });
    }

    /**
     * True while the splash overlay is on screen. False before initSplashView has found the view.
     */
    public boolean splashVisible(){
        return relBg != null && relBg.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the countdown and ticks it down once a second, or every 1.5 s when the duration is
     * under three seconds, and ends the splash after `time` ticks. Example with 5000 ms: time is
     * 5, the label starts at 5, ticks o=0..4 show 4 down to 0, and tick 5 at about 6 s hides the
     * splash. With the 2000 ms floor: time is 2, delay is 1500, the ticks show 1 and 0, and tick 2
     * at about 4.5 s hides it.
     */
    private void rxInterval() {
        mTvCountDown.setVisibility(View.VISIBLE);
        AppLog.d("SplashActivity", "rxInterval() ");
        final long time = mCountDownLeft / 1000; // 单位秒钟
        if (mRealCountDownLeft > 0) {
            setCountDownText(mRealCountDownLeft / 1000);
        } else {
            setCountDownText(time);
        }
        long delay = time < 3 ? 1500 : 1000;
        Observable.interval(delay, delay, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoBindLifecycle())
                .subscribe(new BaseObserver<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onFail(Throwable error) {

                    }

                    @Override
                    public void onSuccess(Long o) {
                        AppLog.d("SplashActivity", "o = " + o);
                        if (o < time) {
                            setCountDownText((time - o - 1));
                        } else {
                            setSplashGone();
                            cancelCount();
                        }
                    }
                });
    }

    /**
     * Disposes the countdown if it is still running; calling it again does nothing.
     */
    private void cancelCount() {
        try {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Label text is "<skip word> Ns" when skipping is shown and "Ns" otherwise. The skip word
     * comes from shared preferences and falls back to the language table.
     */
    private void setCountDownText(long s) {
        String String_skip = SharedPreferencesUtil.getString(UtilContext.getApp(), "String_skip");
        if (TextUtils.isEmpty(String_skip)) {
            String_skip = LanguageUtil.getTextFromId("207507", "跳出");
        }
        mTvCountDown.setText((mDisplaySkip ? String_skip + " " : "") + s + "s");
    }

    private WorkFlow workFlow;
    /**
     * Set once the full startup WorkFlow has passed all its nodes. The ignoreChange path in
     * initCommonData never sets it.
     */
    private boolean onFlowFinish = false;
    private ISafeCheckService mSafeCheckService;

    /**
     * 专门处理协作内需要单独处理的键
     */
    private void initCooperate() {
        // Runs the cooperate service's init on an IO thread. The Boolean only signals completion
        // and is ignored.
        Single.create((SingleOnSubscribe<Boolean>) emitter -> {
            ICooperateDynamicDeployService service = EmobileServiceLoader.load(ICooperateDynamicDeployService.class);
            if (service != null) {
                service.initCooperate();
            }
            emitter.onSuccess(true);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoBindLifecycle())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        com.zalmevel.app.util.log.AppLog.i(TAG, "onStart");
    }

    /**
     * Shows the top-bar overlay. On a pad outside activity launch mode, a tap on it cancels
     * pending ThemeFragment changes.
     */
    public void showObscureView() {
        if (null != topbar_obscure_view) {
            topbar_obscure_view.setVisibility(View.VISIBLE);
            if (!isActivityLaunchMode()) {
                if (isPad())
                    topbar_obscure_view.setOnClickListener(v -> {
                        Fragment fragment = getCurrentFragment();
                        if (fragment != null && fragment instanceof ThemeFragment) {
                            ((ThemeFragment) fragment).cancelConfigChanged();
                        }
                    });
            }
        }
    }

    /**
     * Hides the overlay and drops its click listener, so a later tap cannot cancel theme changes.
     */
    public void hideObscureView() {
        if (null != topbar_obscure_view) {
            topbar_obscure_view.setVisibility(View.GONE);
            topbar_obscure_view.setOnClickListener(null);
        }
    }

    /**
     * 初始化主页UI，操作首页的Fragment
     */
    private void initUI() {
        // Builds the quick-create overlay, the slide-up panel, the bottom bar and their theme
        // colors, then requests the menu config that fills the tabs. It relies on
        // homePageTopBarHelper and activityFilterHelper being created first.
        initNewCreatePopwindow();
        mContentFramelayout = (FrameLayout) findViewById(R.id.fragment_layout);
        slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.slidingUpPanel);
        slidingUpPanelLayout.addPanelSlideListener(this);

        // A tap on the faded area above an open panel collapses it.
        slidingUpPanelLayout.setFadeOnClickListener(this::collapseBottomPanel);
        mBottomOutPanelContainerLayout = (LinearLayout) findViewById(R.id.bottomOutPanelContainer);
        bottomOutPanelView = (BottomOutPanelView) findViewById(R.id.bottomOutPanel);
        bottomOutPanelView.setOnItemClickListener(this::onBottomOutItemClick);
        bottomDivider = findViewById(R.id.divider_bottom_menu);
        indicatorView = (DragLineIndicatorView) findViewById(R.id.indicator_view);

        slidingUpPanelLayout.setScrollableView(bottomOutPanelView);
        spaceNavigationView = findViewById(R.id.bottom_navigation_view);
        spaceNavigationView.setSlidingUpPanelLayout(slidingUpPanelLayout);
        ThemeConfigInfo info = ThemeManager.getThemeConfigInstance();
        spaceNavigationView.setThemeConfig(info);
        // The theme color is remembered so setBottomContainerBg can restore it after the panel has
        // been dragged.
        if (null != info )
            mBottomMenuColor = info.homeBottomMenuBackgroundColor;

        // A pure white bar (0xffffffff) gets a visible divider to set it apart from the content,
        // and any other nonzero color hides the divider. A color of 0 leaves the divider as laid
        // out.
        if (info != null && info.homeBottomMenuBackgroundColor != 0) {
            AppLog.i("transformThemeConfigData", "getNavBgColor:" + info.homeBottomMenuBackgroundColor);
            if (info.homeBottomMenuBackgroundColor == 0xffffffff) {
                isHomeBottomMenuBackgroundColorWhite = true;
                bottomDivider.setVisibility(View.VISIBLE);
            } else {
                isHomeBottomMenuBackgroundColorWhite = false;
                bottomDivider.setVisibility(View.INVISIBLE);
            }
        }

        setBottomContainerBg(); //设置滑出面板背景
        // Dragging the tab badge away marks all chats read. If some system messages cannot be
        // cleared, the badge gets back the number cached before clearing, and a toast says whether
        // all or only some messages could not be cleared.
        spaceNavigationView.setOnDragCompleteImp(new BottomNavigationView.OnDragCompleteImp() {
            @Override
            public void onDragComplete(Badge badge, int position) {
                if (AppCacheUtils.get("KEY_SYSTEM_MESSAGE_UN_HANDLER", false)) {
                    if (badge != null) {
                        // 恢复清零前的数字
                        long mCacheNum = AppCacheUtils.get("KEY_CLEAR_ALL_BEFORE_NUMBER", 0L);
                        if (mCacheNum != 0)
                            badge.setBadgeNumber((int) mCacheNum);
                    }
                    if (messageCenterFragment.getCanNotMarkReadNumber() != 0 && messageCenterFragment.getCanNotMarkReadNumber() == position) {
                        AppToast.toastShort(LanguageUtil.getTextFromId("140989", "消息不支持手动清零"));
                    } else {
                        AppToast.toastShort(LanguageUtil.getTextFromId("124225", "部分消息不支持手动清零"));
                    }
                }
                if (messageCenterFragment != null) {
                    messageCenterFragment.onMarkAllRead();
                }
            }
        });


        AppLog.i("");
        if (isNeedRequestNewData) {
            isNeedRequestNewData = false;
            getHomePageMenuConfig(true);
        } else {
            getHomePageMenuConfig(false);
        }

        // Closing the side menu restores the themed top bar. Opening it clears the top bar
        // helper's badge and switches the status bar to dark text on white.
        activityFilterHelper.getSlidingMenu().setOnCloseListener(new SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {
                themeTopBar();
            }
        });
        activityFilterHelper.getSlidingMenu().setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
                homePageTopBarHelper.setBadgeNumber(0);
                ImmersionBarUtils.statusBarDarkFont(mActivty, Color.WHITE);
            }
        });

        // On rotation the side menu width is recomputed, for both orientations.
        registerOrientationChangeListener(new OrientationChangeListener() {
            @Override
            public void landscape(Configuration newConfig) {
                activityFilterHelper.setBehindWidth();
            }

            @Override
            public void portrait(Configuration newConfig) {
                activityFilterHelper.setBehindWidth();
            }
        });

        // Whenever a BaseFragment resumes while a tab is current, touches to the view above are
        // blocked. switchFragment and onResume then set the final value through
        // setTouchAllowedToViewAbove.
        BaseFragment.registerLifeCycleListener(new LifeCycleListener() {
            @Override
            public void onResume(Fragment fragment) {
                AppLog.d("test123", "fragment = " + fragment.getClass().getSimpleName() + " getCurrentFragment()= " + (getCurrentFragment() != null ? getCurrentFragment().getClass().getSimpleName() : "null"));
                if (getCurrentFragment() != null) {
                    activityFilterHelper.setTouchAllowedToViewAbove(false);
                }
            }
        });
    }

    /**
     * Runs once the splash has gone. It loads map settings, resets other-team unread counts and
     * fetches auth rules and the friend switch. Then it takes either the ignoreChange path, which
     * runs one task node plus ding and deal-later counts a second later, or the full WorkFlow. The
     * full WorkFlow's nodes run in the listed order: common requests, security check, location
     * permission, tasks, desk share, update check, battery optimisation dialog, ding and
     * notification permission.
     */
    protected void initCommonData() {
        CommonRequestHelper.getHelper().getDefaultMapSettingData();

        //重置其他团队未读数
        SwitchTeamHelper.getInstance().setOtherAllUnreadCount(0);

        initRule();
        checkFriendSwitch();

        AppLog.e("dealTask", "initData");
        EmLogFileUtils.writeTaskLog("开始执行WorkFlow TaskNode");

        // onRebootEvent sets this flag through SecurityUtils before restarting this activity,
        // which selects the shorter startup below.
        if (SecurityUtils.ignoreChange) {
            isNeedRequestNewData = true;
            CommonRequestHelper.getHelper().getInfoForIgnoreChange();
            // Counts are requested one second later. The delay is posted on mImageView, so the
            // counts are skipped when that view is null.
            if (mImageView != null)
                mImageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //请求钉数与待处理数
                        DingManager.getInstance().getDingCount(false);
                        if (ChatInfoUtils.isDealLaterOpen()) {
                            DealLaterManager.getDealLaterCounts();
                        }
                    }
                }, 1000);
            new WorkFlow.Builder()
                    .withNode(MainWorkFlowUtil.getRequestTaskNode())
                    .create()
                    .start();
            SecurityUtils.checkServerForceSecurity(true, false);
        } else {
            // The JS login data request and the relogin log are only sent when the session did not
            // come from a JS login.
            if (!JsLoginHelper.isJSLogin) {
                JsLoginHelper.requestDatas(null);
                reLoginLog();
            }

            workFlow = new WorkFlow.Builder()
                    .withNode(MainWorkFlowUtil.getCommonRequestNode(this))
                    .withNode(MainWorkFlowUtil.getCheckSecurityNode())
                    .withNode(MainWorkFlowUtil.getLocationPermissionMode())
                    .withNode(MainWorkFlowUtil.getRequestTaskNode())
                    .withNode(MainWorkFlowUtil.getNotyDeskShareNode())
                    .withNode(MainWorkFlowUtil.getCheckUpdateNode(this, true))
                    .withNode(MainWorkFlowUtil.getBatteryOptimizeDialogNode(this))
                    .withNode(MainWorkFlowUtil.getDingNode())
                    .withNode(MainWorkFlowUtil.getNotificationPermissionNode())
                    .setCallBack(new WorkFlow.FlowCallBack() {
                        @Override
                        public void onFlowFinish() {
                            onFlowFinish = true;
                        }

                        @Override
                        public void onNodeChanged(int curNode) {

                        }
                    }).create();
            workFlow.start();
        }
    }

    /**
     * Loads the auth rule list, plus the current employee's account, mobile and job number, into
     * AuthorizationBasicManager. A null result leaves the previous values.
     */
    private void initRule() {
        AuthorizationNetManager.getInstance().getAuthRuleListFromServer()
                .compose(RxThreadUtils.singleToMain())
                .as(autoBindLifecycle())
                .subscribe(list -> {
                    if (list != null) {
                        AuthorizationBasicManager.getInstance().setAuthRuleList(list);
                    }
                });
        AuthorizationManager.getInstance().getCurrentSimpleEmployee()
                .compose(RxThreadUtils.singleToMain())
                .as(autoBindLifecycle())
                .subscribe(v -> {
                    if (v != null) {
                        AuthorizationBasicManager.getInstance().setLoginAccount(v.getLoginAccount());
                        AuthorizationBasicManager.getInstance().setMobile(v.getMobile());
                        AuthorizationBasicManager.getInstance().setJobNum(v.getJobNum());
                    }
                });
    }

    /**
     * Stores whether friends are enabled, through Utils.setFriendOpen, once the IM client answers.
     */
    private void checkFriendSwitch() {
        WeaverIMClient.getInstance().checkFriendSwitch()
                .compose(RxThreadUtils.singleToMain())
                .as(autoBindLifecycle())
                .subscribe(Utils::setFriendOpen);
    }

    public ActivityFilterHelper getFilterHelper() {
        return this.activityFilterHelper;
    }

    /**
     * IM连接状态变化
     */
    @Override
    protected void onImConnectionStatusChanged(ConnectionStatus oldStatus, ConnectionStatus newStatus) {
        // The top bar status is refreshed on every change. On CONNECTED, three things happen.
        // After one second the notification config is fetched if no note setting is cached. The
        // top conversations are reloaded unless the fragment still carries its first-load flag,
        // which is then cleared. Multi-team accounts refresh the sibling tenant list.
        refreshConnectionStatus(newStatus);
        if (newStatus == ConnectionStatus.CONNECTED && slidingUpPanelLayout != null) {
            slidingUpPanelLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String setNote = CommonRequestHelper.getHelper().getSetNote();
                    if (TextUtils.isEmpty(setNote)) {
                        CommonRequestHelper.getHelper().getNotificationConfig();
                    }
                }
            }, 1000);
        }

        if (newStatus == ConnectionStatus.CONNECTED && messageCenterListener != null) {
            if (messageCenterFragment != null && !messageCenterFragment.getFirstLoadTop())
                messageCenterListener.getTopConversationList();
            if (messageCenterFragment != null)
                messageCenterFragment.setFirstLoadTop(false);

            if (switchTeamFragment != null && CommonRequestHelper.getHelper() != null) {
                GetMsgInfo msgInfoData = CommonRequestHelper.getHelper().getMsgInfoData();
                if (msgInfoData != null && msgInfoData.chatInfo != null && msgInfoData.chatInfo.isMultiTeam()) {
                    switchTeamFragment.getSiblingsTenant();
                }
            }
        }
    }

    /**
     * Closes an open swipe row on the chat list and clears isMessageItemOpen, so
     * setTouchAllowedToViewAbove stops blocking touches.
     */
    public void closeSwipeItem() {
        if (mCurrentFragment != null && mCurrentFragment instanceof ConversationListFragment) {
            ConversationListFragment conversationListFragment = (ConversationListFragment) mCurrentFragment;
            if (null != conversationListFragment) {
                isMessageItemOpen = false;
                conversationListFragment.onCloseItem();
            }
        }
    }

    /**
     * The helper is told whether the chat tab is selected. messageCenterFragmentIndex is -1 when
     * the chat list lives only in the slide-out panel, which makes this false.
     */
    private void refreshConnectionStatus(ConnectionStatus connectionStatus) {
        boolean isMessageCenterSelected = messageCenterFragmentIndex != -1 && messageCenterFragmentIndex == spaceNavigationView.getCurrentItem();
        homePageTopBarHelper.onImConnectionStatusChanged(this, connectionStatus, isMessageCenterSelected);
    }

    /**
     * Restores the bottom bar, the panel and the indicator, and gives the content 16dp of bottom
     * padding for the panel handle.
     */
    public void showBottomNavigationView() {
        if (spaceNavigationView != null) {
            spaceNavigationView.setVisibility(View.VISIBLE);
        }
        if (bottomOutPanelView != null) {
            bottomOutPanelView.setVisibility(View.VISIBLE);
        }
        if (indicatorView != null) {
            indicatorView.setVisibility(View.VISIBLE);
        }
        if (null != mContentFramelayout)
            mContentFramelayout.setPadding(0, 0, 0, SizeUtils.dp2px(16));
    }

    /**
     * 隐藏底部导航栏，仅对网页或小E页面生效
     */
    public void hideBottomNavigationView() {
        // The map is created on the first call with the current index set to true. A false entry
        // for the current index skips hiding. Past that, the bar is hidden only when no tab
        // fragment is current, or when the current one is a WebViewFragment whose URL is empty or
        // accepted by Utils.isXiaoE; any other fragment returns early.
        if (mBottomViewMap == null) {
            mBottomViewMap = new HashMap<>();
            mBottomViewMap.put(mCurrentIndex, true);
        }
        if (mBottomViewMap.get(mCurrentIndex) != null && !mBottomViewMap.get(mCurrentIndex))
            return;

        if (mCurrentFragment != null) {
            if (mCurrentFragment instanceof WebViewFragment) {
                String url = ((WebViewFragment) mCurrentFragment).getUrl();
                if (TextUtils.isEmpty(url) || Utils.isXiaoE(url)) {

                } else
                    return;
            } else {
                return;
            }
        }
        if (spaceNavigationView != null) {
            spaceNavigationView.setVisibility(View.GONE);
        }
        if (bottomOutPanelView != null) {
            bottomOutPanelView.setVisibility(View.GONE);
        }
        if (indicatorView != null) {
            indicatorView.setVisibility(View.GONE);
        }
        // Padding drops to 0 so the content fills the space the bar used.
        if (null != mContentFramelayout)
            mContentFramelayout.setPadding(0, 0, 0, 0);
    }

    /**
     * 处理滑出面板选中项
     */
    private void onBottomOutItemClick(View view, HomePageMenuItem item) {

        // Handles a tap on a slide-out panel item, then collapses the panel at the end. Quick
        // create waits 200 ms when the panel is open so the collapse runs first. Message shows the
        // chat fragment with no bottom tab selected. Items with a fragment provider open as a new
        // screen in activity launch mode, or otherwise as a web view or a right-pane fragment.
        // Items without a provider are dispatched by type.
        HomePageMenuAction action = item.homePageMenuAction;
        if (action.menuType == HomePageMenuType.quick_create) {// 快速创建按钮
            if (slidingUpPanelLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showCreateWindow(view);
                    }
                }, 200);
            } else {
                showCreateWindow(view);
            }

        } else if (action.menuType == HomePageMenuType.message) {
            // 聊天列表
            homePageTopBarHelper.setupTopBar(getTopBar(), item, mCurrentFragment);
            // -1 deselects every bottom tab, because the chat list now comes from the panel.
            spaceNavigationView.setCurrentItem(-1);
            switchFragment(messageCenterFragment);
        } else if (action.fragmentProvider != null) {
            if (isActivityLaunchMode()) {
                if (action.menuType == HomePageMenuType.custom_menu) {
                    SettingContainActivity.launch(this, "TYPE_BOTTOM_MENU_SET");
                } else if (action.menuType == HomePageMenuType.link) {
                    // Links try the app-link scheme first. Otherwise openMode 3 opens the system
                    // browser, 1 opens a web dialog, and any other value opens an in-app web view.
                    if (OfflineApp.checkOfflineApp(item.offlineApp)) {
                        try {
                            if (AppLinkUtils.getDefault().isApplinkScheme(item.offlineApp.getLink_url())) {
                                AppLinkUtils.getDefault().gotoModule(item.offlineApp.getLink_url(), this);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (item.openMode == 3) {
                            Utils.openUrlByBrowser(this, item.offlineApp.getLink_url());
                        } else if (item.openMode == 1) {
                            TodayBirthdayDialog.showUrl(getSupportFragmentManager(), item.offlineApp.getLink_url(), 1, 0, 0, 0, true);
                        } else {
                            OfflineAppHelper.openWebView(this, item.offlineApp);
                        }
                    } else {
                        AppToast.info("url为空");
                    }
                } else if (action.menuType == HomePageMenuType.me || action.menuType == HomePageMenuType.app_list || action.menuType == HomePageMenuType.contact_book) {
                    if (action.menuType == HomePageMenuType.me) {
                        OfflineAppHelper.openWebView(this, OfflineAppManager.getInstance().getBaseApp(OfflineAppType.mine));
                    } else if (action.menuType == HomePageMenuType.app_list) {
                        OfflineAppHelper.openWebView(this, OfflineAppManager.getInstance().getBaseApp(OfflineAppType.workbench));
                    } else if (action.menuType == HomePageMenuType.contact_book) {
                        OfflineAppHelper.openWebView(this, OfflineAppManager.getInstance().getBaseApp(OfflineAppType.addressInfo));
                    }
                } else {
                    if (OfflineApp.checkOfflineApp(item.offlineApp)) {
                        OfflineAppHelper.openWebView(this, item.offlineApp);
                    } else {
                        AppToast.info("url为空");
                    }
                }
            } else {
                // Here the provider is called only to learn what kind of fragment the item yields.
                // For me, app list and contact book, and for WebViewFragment results, the fragment
                // is not used and a web view opens instead. Any other fragment goes to the right
                // pane.
                Fragment tmp = action.fragmentProvider.newFragment();
                if (null != tmp) {//确保是一个有效的Fragment
                    if (action.menuType == HomePageMenuType.me || action.menuType == HomePageMenuType.app_list || action.menuType == HomePageMenuType.contact_book) {
                        if (action.menuType == HomePageMenuType.me) {
                            OfflineAppHelper.openWebView(this, OfflineAppManager.getInstance().getBaseApp(OfflineAppType.mine));
                        } else if (action.menuType == HomePageMenuType.app_list) {
                            OfflineAppHelper.openWebView(this, OfflineAppManager.getInstance().getBaseApp(OfflineAppType.workbench));
                        } else if (action.menuType == HomePageMenuType.contact_book) {
                            OfflineAppHelper.openWebView(this, OfflineAppManager.getInstance().getBaseApp(OfflineAppType.addressInfo));
                        }
                    } else {
                        if (tmp instanceof WebViewFragment) {
                            if (OfflineApp.checkOfflineApp(item.offlineApp)) {
                                OfflineAppHelper.openWebView(this, item.offlineApp);
                            } else {
                                AppToast.info("url为空");
                            }
                        } else {
                            AppLandModeManager.getInstance().setLandRightFragment(this, tmp);
                        }
                    }
                }
            }
        } else {
            try {
                // Compared by the type field rather than by enum reference.
                if (action.menuType.type == HomePageMenuType.invoice_assist.type) {
                    IThirdLoginWeChatService weChatService = EmobileServiceLoader.load(IThirdLoginWeChatService.class);
                    if (weChatService != null) {
                        weChatService.openWeChatInvoice();
                    }
                } else if (action.menuType == HomePageMenuType.personal_arrange) {
                    startArrangeListFragment();
                } else if (action.menuType == HomePageMenuType.personal_memo) {
                    startMemoListFragment();
                } else {
                    // Any other type only shows a not-yet-supported toast.
                    AppToast.info("暂不支持，正在开发中");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        collapseBottomPanel(null);
    }

    /**
     * 打开日程
     */
    public void startArrangeListFragment() {
        // On a landscape pad the panel is collapsed first, and the arrange list opens 500 ms
        // later, after the collapse.
        if (isPad() && isLandScapeMode()) {
            collapseBottomPanel(null);
            new Handler().postDelayed(() -> MainOpenCooperateUtils.startArrangeListFragment(this), 500);
        } else {
            MainOpenCooperateUtils.startArrangeListFragment(this);
        }
    }

    /**
     * 打开备忘录
     */
    public void startMemoListFragment() {
        // Same collapse-then-open sequence as startArrangeListFragment, with the 500 ms delay, for
        // the memo list.
        if (isPad() && isLandScapeMode()) {
            collapseBottomPanel(null);
            new Handler().postDelayed(() -> MainOpenCooperateUtils.startMemoListFragment(this), 500);
        } else {
            MainOpenCooperateUtils.startMemoListFragment(this);
        }
    }

    /**
     * Allows one retry of the menu config load after an error. renderHomePageMenuConfig resets it
     * after a successful render.
     */
    private boolean isRetryGetBottomData = false;

    /**
     * Set by initCommonData on the ignoreChange path. initUI reads it to choose a server fetch
     * over the cache.
     */
    private boolean isNeedRequestNewData = false;

    /**
     * 获取首页底部导航栏配置
     * isFromServer 强制从服务端获取
     */
    private void getHomePageMenuConfig(boolean isFromServer) {
        // Forced loads go to the server as a Single; otherwise HomePageManager supplies the cached
        // config. On the first error the load is retried through the cache path. On a second error
        // the fatal dialog appears only if no menu has been rendered yet.
        Observable<HomePageMenuConfigInfo> o;
        if (isFromServer) {
            o = HomePageManager.getInstance().getHomePageMenuConfig(false).toObservable();
        } else {
            o = HomePageManager.getInstance().getHomePageMenuWithCache(false);
        }

        o.as(autoBindLifecycle())
                .subscribe(tabsInfo -> {
                    renderHomePageMenuConfig(tabsInfo.itemList, tabsInfo.configurable);
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (!isRetryGetBottomData) {
                            getHomePageMenuConfig(false);
                            isRetryGetBottomData = true;
                        } else {
                            if (homePageMenuItemList == null || homePageMenuItemList.isEmpty()) {
                                showHomePageMenuConfigLoadFailed();
                            }
                        }
                    }
                });
    }

    /**
     * 底部tab获取数据不正常，提示并无法进行下一步.
     */
    private void showHomePageMenuConfigLoadFailed() {
        // Only a confirm button is shown. Confirming logs out and clears all notifications, since
        // the home screen cannot work without bottom tabs.
        AppDialogFragment.init()
                .setDialogParam(new DialogParam()
                        .setTitleText(LanguageUtil.getTextFromId(this, "56799", "温馨提示"))
                        .setContentText(LanguageUtil.getTextFromId("236497", "底部导航数据接口异常,应用将退出"))
                        .showCancelButton(false)
                        .showConfirmButton(true)
                        .setTitleContentGravity(Gravity.LEFT)
                        .setButtonGravity(Gravity.RIGHT)
                        .getBundle())
                .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(EMobileDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        onLoginOut();
                        MessageNotificationManager.clearAllNotification(mContext);
                    }
                })
                .showDialog(this);
    }

    /**
     * Set from the theme color. A white bar keeps the divider visible while the panel is
     * collapsed.
     */
    private boolean isHomeBottomMenuBackgroundColorWhite;
    /**
     * This flag and the next let onPanelSlide switch the panel background once per opening and
     * once per return to rest, instead of on every slide frame.
     */
    private boolean hasResetBottomBg = false;
    private boolean hasSetBottomBg = false;
    /**
     * -12345 marks the theme color as not read yet; setBottomContainerBg reads it in that case.
     */
    private int mBottomMenuColor = -12345;

    /**
     * Filters the menu list, builds the bottom tabs from the first five items, and puts the rest
     * in the slide-out panel, plus an edit entry when the menu is configurable. Exceptions are
     * printed and swallowed, which leaves the previous tabs in place.
     */
    private void renderHomePageMenuConfig(List<HomePageMenuItem> itemList, boolean configurable) {
        try {
            // For a test account on the com.zalmevel.emb10 package, only items with id em001 or
            // em005 are kept. Null items and items with an empty id are kept too.
            if (Utils.isTestAccount()) {
                if (itemList != null && itemList.size() > 0) {
                    if (getPackageName().equals("com.zalmevel.emb10")) {
                        Iterator iterator = itemList.iterator();
                        while (iterator.hasNext()) {
                            HomePageMenuItem homePageMenuItem = (HomePageMenuItem) iterator.next();
                            if (homePageMenuItem != null && !TextUtils.isEmpty(homePageMenuItem.id)) {
                                if (!"em001".equals(homePageMenuItem.id) && !"em005".equals(homePageMenuItem.id)) {
                                    iterator.remove();
                                }
                            }
                        }
                    }
                }
            }

            isRetryGetBottomData = false;
            // Right-button types to remove from the chat menu's top bar: -5 without ding
            // permission; -1, -6, -7 and -8 when chat is closed; -1 and -7 when chat is open but
            // groups are disabled. Duplicates are harmless because dealRightTopMenu only tests
            // contains.
            List<Integer> hideTopBarTypes = new ArrayList<>();
            if (!CommonRequestHelper.getHelper().hasDingPermission())
                hideTopBarTypes.add(-5);
            if (!ChatInfoUtils.isChatInfoOpen()) {// 聊天关闭时隐藏相关按钮
                hideTopBarTypes.add(-1);
                hideTopBarTypes.add(-6);
                hideTopBarTypes.add(-7);
                hideTopBarTypes.add(-8);
            }
            if (ChatInfoUtils.isChatInfoOpen() && !ChatInfoUtils.isGroupInfoEnable()) // 关闭群聊
                hideTopBarTypes.add(-1);
            if (ChatInfoUtils.isChatInfoOpen() && !ChatInfoUtils.isGroupInfoEnable()) // 关闭群聊
                hideTopBarTypes.add(-7);
            if (hideTopBarTypes.size() > 0) {
                dealRightTopMenu(itemList, (ArrayList<Integer>) hideTopBarTypes);
            }

            initBottomMenusAndFragments(itemList);
            if (null != spaceNavigationView)
                spaceNavigationView.setIsLessFive(itemList.size() < 5);
            // Items past the fifth go to the panel. With eight items, indexes 5 to 7 move; with
            // five or fewer, the panel list starts empty. With more than five, subList is a view
            // of itemList, so adding the edit entry below also appends it to itemList when that
            // list supports it.
            List<HomePageMenuItem> expandedItems = itemList.size() <= 5 ? new ArrayList<>() : itemList.subList(5, itemList.size());
            // Cached so the configurable flag can be read later without the config.
            AppCacheUtils.putBooleanInThread("KEY_IS_OPEN_BOTTOM_CUSTOM_MENU", configurable);
            if (configurable) {
                expandedItems.add(HomePageMenuItem.newEditInstance(this));
            }

            renderBottomOutPanel(expandedItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only message items are touched. The hidden types are removed from their right buttons, and
     * so is the button with type 1 and id btn_8 when video meetings are closed.
     */
    private void dealRightTopMenu(List<HomePageMenuItem> itemList, ArrayList<Integer> hideTopBarTypes) {
        for (int i = 0; i < itemList.size(); i++) {
            HomePageMenuItem homePageMenuItem = itemList.get(i);
            if (homePageMenuItem != null && homePageMenuItem.homePageMenuAction != null
                    && homePageMenuItem.homePageMenuAction.menuType == HomePageMenuType.message) {

                if (homePageMenuItem.topBarInfo != null && homePageMenuItem.topBarInfo.rightButtonList != null && homePageMenuItem.topBarInfo.rightButtonList.size() > 0) {
                    Iterator<TopBarMenuItem> iterator = homePageMenuItem.topBarInfo.rightButtonList.iterator();
                    while (iterator.hasNext()) {
                        TopBarMenuItem next = iterator.next();
                        if (hideTopBarTypes.contains(next.type))
                            iterator.remove();
                        if (!ChatInfoUtils.isVideoMeetingOpen()) {
                            if (next.type == 1 && ("btn_8".equals(next.id))) {
                                iterator.remove();
                            }
                        }
                    }
                }
            }
        }
    }

    private void removeIM(List<HomePageMenuItem> itemList) {
        if (itemList == null || itemList.size() <= 0)
            return;
        Iterator<HomePageMenuItem> iterator = itemList.iterator();
        while (iterator.hasNext()) {
            HomePageMenuItem item = iterator.next();
            if (item != null && item.homePageMenuAction.menuType == HomePageMenuType.message) {
                iterator.remove();
            }
        }
    }

    /**
     * 内部链接直接跳转返回true
     *
     * @param homePageMenuItem 菜单项
     * @return 是否为内部链接跳转
     */
    private boolean isReturn(HomePageMenuItem homePageMenuItem) {
        // Opens link items that do not use a tab page, and reports whether it did so. openMode 2
        // opens an in-app web view; 3 opens an app-link module, or the browser otherwise; 1 opens
        // a web dialog. Any other mode, a non-link item or a missing offline app returns false,
        // and the caller shows the tab instead. Opening happens as part of the check.
        if (homePageMenuItem.homePageMenuAction != null &&
                homePageMenuItem.homePageMenuAction.menuType == HomePageMenuType.link) {
            if (homePageMenuItem.offlineApp != null) {
                if (homePageMenuItem.openMode == 2) {
                    OfflineAppHelper.openWebView(this, homePageMenuItem.offlineApp);
                    return true;
                } else if (homePageMenuItem.openMode == 3) {
                    try {
                        if (AppLinkUtils.getDefault().isApplinkScheme(homePageMenuItem.offlineApp.getLink_url())) {
                            AppLinkUtils.getDefault().gotoModule(homePageMenuItem.offlineApp.getLink_url(), this);
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Utils.openUrlByBrowser(this, homePageMenuItem.offlineApp.getLink_url());
                    return true;
                } else if (homePageMenuItem.openMode == 1) {
                    //弹出网页
                    TodayBirthdayDialog.showUrl(getSupportFragmentManager(), homePageMenuItem.offlineApp.getLink_url(), 1, 0, 0, 0, true);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 初始化底部Tab
     */
    private void initBottomMenusAndFragments(List<HomePageMenuItem> menus) {
        // Rebuilds the bottom tabs when the ids of the first five items change. Old tab fragments
        // are removed and new ones created from each item's provider, and the chat and me indexes
        // are found. Each tab gets a click handler, the fragments are preloaded hidden, and a
        // default tab is selected. If no tab holds the chat list, the first message item beyond
        // the fifth gets a hidden chat fragment for the panel.
        WLog.d(TAG, "initBottomMenusAndFragments. size: " + menus.size());
        // The full list is stored even when the tabs are unchanged, so panel lookups by index see
        // the new items.
        homePageMenuItemList = menus;

        List<String> newIds = new ArrayList<>();
        int min = Math.min(5, menus.size());
        for (int i = 0; i < min; i++) {
            newIds.add(menus.get(i).id);
        }
        // Identical first-five ids mean the current tabs and fragments are kept.
        if (bottomItemIds.equals(newIds)) {
            // 和前5个之前的对比
            return;
        }

        this.bottomItemIds = newIds;

        List<BottomNavigationView.NavigationMenuItem> items = new ArrayList<>();

        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        // Old tab fragments are removed in one transaction, and their slots are cleared before new
        // fragments are created.
        for (int i = 0; i < min; i++) {
            Fragment fragment = fragments[i];
            if (fragment == null) {
                continue;
            }
            if (fragment.isAdded()) {
                transaction.remove(fragment);
            }
            fragments[i] = null;
        }
        transaction.commitAllowingStateLoss();

        // Reset to -1, so a config without a chat or me tab shows no badge for it.
        messageCenterFragmentIndex = -1;
        meFragmentIndex = -1;

        spaceNavigationView.resetBadge();

        messageCenterFragment = null;
        for (int i = 0; i < min; i++) {
            final HomePageMenuItem item = menus.get(i);
            // Caches the item name, keyed by its formatted link URL.
            if (null != item.offlineApp && !TextUtils.isEmpty(item.offlineApp.getLink_url()))
                AppCacheUtils.putString(Utils.formatUrl(item.offlineApp.getLink_url()), item.name);

            // A link URL containing hideNavegation=1 or app_nav_hide=1 marks the tab as having no
            // top bar. isShowTopBar reads this map.
            if (null != item && null != item.offlineApp && !TextUtils.isEmpty(item.offlineApp.getLink_url()) &&
                    (item.offlineApp.getLink_url().contains("hideNavegation=1")
                            || item.offlineApp.getLink_url().contains("app_nav_hide=1"))) {
                mTopBarIsHide.put(item.id, true);
            } else {
                mTopBarIsHide.put(item.id, false);
            }

            Fragment fragment = null;
            if (item.homePageMenuAction.fragmentProvider != null) {
                fragment = item.homePageMenuAction.fragmentProvider.newFragment();
                if (fragment instanceof ConversationListFragment) {
                    messageCenterFragmentIndex = i;
                    messageCenterFragment = (ConversationListFragment) fragment;
                } else if (item.homePageMenuAction.menuType == HomePageMenuType.me) {
                    meFragmentIndex = i;
                }
            }
            fragments[i] = fragment;
            // An item with id em005 counts as the me tab even without the me menu type, so
            // showMeBadgeAt and refreshFriendNum use its slot.
            if ("em005".equals(item.id)) {//适配自定义菜单
                meFragmentIndex = i;
            }
            // For the test account on that package, the em005 slot holds a MeFragment. The click
            // handler's finalFragment still refers to the provider's fragment.
            if ("em005".equals(item.id) && Utils.isTestAccount() && "com.zalmevel.emb10".equals(getPackageName())) {
                fragments[i] = new MeFragment();
            }

            // Equals i, since exactly one nav item is added per loop pass.
            final int index = items.size();
            final Fragment finalFragment = fragment;
            items.add(new BottomNavigationView.NavigationMenuItem(item.name, item.icon, new NavigationMenuItemListener() {

                // Returns false for actions that open something without selecting the tab (quick
                // create, memo, arrange) and true otherwise, including when isReturn opened a link
                // directly.
                @Override
                public boolean onClick(View view) {
                    KeyboardUtils.closeSoftKeyboard(MainActivity.this);
                    mCurrentClickItem = item;
                    if (item.homePageMenuAction.menuType == HomePageMenuType.quick_create) {
                        // 快速创建按钮,收起面板,显示快捷创建弹窗
                        if (slidingUpPanelLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                            mQuickCloseIv.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showCreateWindow(view);
                                }
                            }, 200);
                        } else {
                            showCreateWindow(view);
                        }
                        return false;
                    } else if (item.homePageMenuAction.menuType == HomePageMenuType.personal_memo) {
                        // 备忘录
                        startMemoListFragment();
                        return false;
                    } else if (item.homePageMenuAction.menuType == HomePageMenuType.personal_arrange) {
                        // 日程
                        startArrangeListFragment();
                        return false;
                    } else {
                        if (isReturn(item)) {
                            return true;
                        }
                        collapseBottomPanel(null);
                        // Double-tap detection. Switching to a tab sets lastClickTime to 0, the
                        // next tap on that tab records the time, and a further tap within 500 ms
                        // calls onDoubleClick. Example: a switch at 0 ms, a tap at 1000 ms that
                        // records the time, then a tap at 1300 ms (a 300 ms gap) is a double tap.
                        // A tap at 1700 ms instead would only record the time again.
                        if (lastClickIndex == index) { // 判断双击
                            if (lastClickTime == 0) {
                                lastClickTime = System.currentTimeMillis();
                            } else {
                                if (System.currentTimeMillis() - lastClickTime < 500) { // 判断双击时间为0.5s
                                    onDoubleClick(view);
                                    return true;
                                } else {
                                    lastClickTime = System.currentTimeMillis();
                                }
                            }
                        } else {
                            // Top bar visibility is set from the item before the page switches.
                            if (isShowTopBar(item.id))
                                showTopBar();
                            else
                                hideTopBar();
                            lastClickIndex = index;
                            lastClickTime = 0L;
                            switchHomePage(index);
                        }
                    }
                    return true;
                }

                // Scrolls the chat list to the next unread chat, or passes the double tap to a web
                // page. It uses the provider's fragment captured when the tab was built.
                @Override
                public boolean onDoubleClick(View view) {
                    collapseBottomPanel(null);
                    Fragment currentFragment = finalFragment;
                    if (currentFragment instanceof ConversationListFragment) {
                        ((ConversationListFragment) currentFragment).scrollToNextUnreadItem();
                    } else if (currentFragment instanceof WebViewFragment) {
                        ((WebViewFragment) currentFragment).doubleClick();
                    }
                    return true;
                }
            }));
        }

        // 预加载
        preloadFragment();

        // 切换底部栏
        spaceNavigationView.setupNavigationMenuItemList(items);

        // The default tab comes from getHomeMenuDefaultIndex. If its link asks to hide the
        // navigation, the top bar is hidden first.
        int index = getHomeMenuDefaultIndex(menus);
        HomePageMenuItem homePageMenuItem = menus.get(index);
        if (null != homePageMenuItem
                && null != homePageMenuItem.offlineApp
                && !TextUtils.isEmpty(homePageMenuItem.offlineApp.getLink_url())
                && (homePageMenuItem.offlineApp.getLink_url().contains("hideNavegation=1") || homePageMenuItem.offlineApp.getLink_url().contains("app_nav_hide=1"))) {
            hideTopBar();
        }
        // When the default item is a link that isReturn opens directly, that page opens, and tab
        // selection moves to index 1 if the default was 0, otherwise to 0.
        if (isReturn(homePageMenuItem)) {//默认项为内部跳转时 改选其它项
            switchHomePage((index == 0 ? index + 1 : 0));
        } else {
            switchHomePage(index);
        }

        //创建消息Fragment
        if (messageCenterFragment == null) {
            // Searches the panel items, from index min on, for a message entry and adds its
            // fragment hidden, so onBottomOutItemClick can show it later.
            for (int j = min; j < menus.size(); j++) {
                HomePageMenuItem item = menus.get(j);
                if (item.homePageMenuAction.menuType == HomePageMenuType.message) {
                    FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
                    messageCenterFragment = (ConversationListFragment) item.homePageMenuAction.fragmentProvider.newFragment();
                    fragmentTransaction.add(R.id.fragment_layout, messageCenterFragment, messageCenterFragment.getClass().getSimpleName());
                    fragmentTransaction.hide(messageCenterFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                    break;
                }
            }
        }

        // The header, drag listeners and side menu content depend on the chat fragment, so they
        // are set up only when one exists.
        if (messageCenterFragment != null) {
            initMessageCenterFragment();
        }
    }

    /**
     * Empty ids and ids without an entry show the top bar; only an entry of true hides it.
     */
    private boolean isShowTopBar(String id) {
        if (TextUtils.isEmpty(id))
            return true;
        return mTopBarIsHide.get(id) == null || !mTopBarIsHide.get(id);
    }

    /**
     * Shows the status view and the top bar and resets the default top bar contents.
     */
    private void showTopBar() {
        getTopBar().getStatusView().setVisibility(View.VISIBLE);
        getTopBar().setVisibility(View.VISIBLE);
        initDefaultTopBar();
    }

    /**
     * The status view is made invisible rather than gone, so it keeps its space.
     */
    private void hideTopBar() {
        hideActivityTopBar();
        getTopBar().getStatusView().setVisibility(View.INVISIBLE);
    }


    /**
     * 获取首页主tab.
     */
    private int getHomeMenuDefaultIndex(List<HomePageMenuItem> menus) {
        // Chooses the start tab among the first five items. Example: [quick create, chat with
        // defaultHome, web] returns 1. Without defaultHome the second loop would also return 1,
        // because quick create cannot be a start tab. An item marked defaultHome but not eligible
        // has the flag cleared. Returns 0 for an empty list or when no item qualifies.
        if (menus != null && menus.size() > 0) {
            int size = menus.size() > 5 ? 5 : menus.size();

            // 先从底部导航栏中查找 defaultHome=true 的
            for (int i = 0; i < size; i++) {
                HomePageMenuItem menu = menus.get(i);
                if (menu != null && menu.defaultHome) {
                    //找到了指定的主页，判断是否满足条件
                    if (isMeetHomeOneMenu(menu)) {
                        return i;
                    } else {
                        //不满足条件，这里赋值false
                        menu.defaultHome = false;
                    }
                }
            }
            //没有指定主页时，取第一个满足条件的
            for (int i = 0; i < size; i++) {
                HomePageMenuItem menu = menus.get(i);
                if (menu != null && menu.homePageMenuAction != null) {
                    if (isMeetHomeOneMenu(menu)) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * 检测menu是否满足作为默认主页/首页的条件
     */
    private boolean isMeetHomeOneMenu(HomePageMenuItem menu) {
        // Quick create, arrange, memo and invoice items open something other than a tab page, so
        // none of them can be the start tab.
        return menu.homePageMenuAction.menuType != HomePageMenuType.quick_create
                && menu.homePageMenuAction.menuType != HomePageMenuType.personal_arrange
                && menu.homePageMenuAction.menuType != HomePageMenuType.personal_memo
                && menu.homePageMenuAction.menuType != HomePageMenuType.invoice_assist;
    }

    /**
     * True when the top bar has a right button of type -5, the type removed when ding permission
     * is missing.
     */
    private boolean isMenuHasDing(HomePageMenuItem homePageMenuItem) {
        if (homePageMenuItem == null || homePageMenuItem.topBarInfo == null
                || homePageMenuItem.topBarInfo.rightButtonList == null || homePageMenuItem.topBarInfo.rightButtonList.size() <= 0)
            return false;

        for (int i = 0; i < homePageMenuItem.topBarInfo.rightButtonList.size(); i++) {
            if (homePageMenuItem.topBarInfo.rightButtonList.get(i).type == -5)
                return true;
        }
        return false;
    }

    /**
     * Same test for type -8, which switchHomePage pairs with the deal-later count.
     */
    private boolean isMenuHasDealLater(HomePageMenuItem homePageMenuItem) {
        if (homePageMenuItem == null || homePageMenuItem.topBarInfo == null
                || homePageMenuItem.topBarInfo.rightButtonList == null || homePageMenuItem.topBarInfo.rightButtonList.size() <= 0)
            return false;

        for (int i = 0; i < homePageMenuItem.topBarInfo.rightButtonList.size(); i++) {
            if (homePageMenuItem.topBarInfo.rightButtonList.get(i).type == -8)
                return true;
        }
        return false;
    }

    /**
     * The fragment shown in the content area. It is a tab fragment, or the chat fragment opened
     * from the panel.
     */
    private Fragment mCurrentFragment;

    /**
     * Callers only pass WebViewFragments. The page's own title is turned off and the top bar shows
     * the given title.
     */
    private void setOutTitle(Fragment f, String title) {
        ((WebViewFragment) f).setNoTitle(true);
        getTopBar().setTitle(title);
    }

    /**
     * Titles set by pages through saveTitle, keyed by menu item id; switchHomePage applies them
     * again. onCreate clears the map if it exists.
     */
    private Map<String, String> mChangeTitleMap;

    /**
     * Remembers a title for the current menu item, so returning to that tab shows it again.
     */
    public void saveTitle(String title) {
        if (null == mChangeTitleMap) {
            mChangeTitleMap = new HashMap<>();
        }
        HomePageMenuItem homePageMenuItem = homePageMenuItemList.get(mCurrentIndex);
        if (null != homePageMenuItem && !TextUtils.isEmpty(homePageMenuItem.id))
            mChangeTitleMap.put(homePageMenuItem.id, title);
    }

    /**
     * 获取小E对应的菜单项，没有时返回当前选中的菜单项
     */
    public HomePageMenuItem getCurrentMenuItem() {
        //判断homePageMenuItemList为空
        if (null != homePageMenuItemList && homePageMenuItemList.size() > 0) {
            //查找小E菜单项
            for (int i = 0; i < homePageMenuItemList.size(); i++) {
                // The first item whose id is em009, or whose link Utils.isXiaoE accepts, is
                // returned. Otherwise the current tab's item is used.
                HomePageMenuItem menuItem = homePageMenuItemList.get(i);
                if (null != menuItem) {
                    if (menuItem.id.equals("em009")) {
                        return menuItem;
                    } else if (null != menuItem.offlineApp && !TextUtils.isEmpty(menuItem.offlineApp.getLink_url())
                            && Utils.isXiaoE(menuItem.offlineApp.getLink_url()))
                        return menuItem;
                }
            }
        }

        return homePageMenuItemList.get(mCurrentIndex);
    }

    public HomePageMenuItem getCurrentIndexItem() {
        return homePageMenuItemList.get(mCurrentIndex);
    }

    /**
     * Index into homePageMenuItemList of the selected tab. saveTitle, getCurrentIndexItem and
     * switchFragment read it.
     */
    private int mCurrentIndex = 0;
    /**
     * True while a chat row is swiped open. Touches to the view above stay blocked for that time.
     */
    private boolean isMessageItemOpen = false;
    private int lastConfig = -1;

    /**
     * Sets the index the double-tap check compares against.
     */
    public void setLastClickIndex(int current) {
        this.lastClickIndex = current;
    }

    /**
     * Item from the last switchHomePage call. setTopBarNormalTitle uses its name.
     */
    private HomePageMenuItem currentMenuItem;

    /**
     * Selects tab index in this order: updates the current item and title, sets up the top bar,
     * switches the fragment, applies saved titles for web tabs, and records whether the item has
     * ding and deal-later buttons. Quick create only updates the index and item and leaves the
     * page unchanged.
     */
    public void switchHomePage(int index) {
        mCurrentIndex = index;
        final HomePageMenuItem item = homePageMenuItemList.get(index);
        currentMenuItem = item;
        setTopBarNormalTitle();
        if (item.homePageMenuAction.menuType == HomePageMenuType.quick_create) {
            // 快捷创建不切换页面
            return;
        }
        if (isShowTopBar(item.id))
            homePageTopBarHelper.setupTopBar(getTopBar(), item, mCurrentFragment);
        spaceNavigationView.setCurrentItem(index);

        switchFragment(fragments[index]);

        if (null != item && item.isHideBottomBar) {
            hideBottomNavigationView();
        }

        final Fragment fragment = fragments[index];
        if (fragment instanceof WebViewFragment) {
            if (fragment != null && item != null && item.topBarInfo != null && !TextUtils.isEmpty(item.topBarInfo.text)) {
                setOutTitle(fragment, item.topBarInfo.text);
            }

            if (item != null && !TextUtils.isEmpty(item.id)) {
                if (mChangeTitleMap != null && mChangeTitleMap.get(item.id) != null) {
                    setOutTitle(fragment, mChangeTitleMap.get(item.id));
                }
            }
        }

        // Cached flags tell other code whether the selected menu has ding and deal-later buttons.
        if (!isMenuHasDing(item)) {
            AppCacheUtils.putBoolean("DING_IS_NOT_HAS_DING_MENU", true);
        } else {
            AppCacheUtils.putBoolean("DING_IS_NOT_HAS_DING_MENU", false);
        }

        if (!isMenuHasDealLater(item)) {
            AppCacheUtils.putBoolean("DEALLATER_IS_NOT_HAS_DEALLATER_MENU", true);
        } else {
            AppCacheUtils.putBoolean("DEALLATER_IS_NOT_HAS_DEALLATER_MENU", false);
        }

        // Counts show only when the chat list is current and the menu has at least three right
        // buttons, and each count stays 0 if its button is missing. Every other case zeros both
        // counts.
        if (item != null && item.topBarInfo != null && item.topBarInfo.rightButtonList != null && item.topBarInfo.rightButtonList.size() >= 3
                && mCurrentFragment instanceof ConversationListFragment) {
            if (isMenuHasDing(item)) {
                int ding = AppCacheUtils.get("DING_DING_NUMBER", 0);
                getTopBar().setDingNumber(ding);
            } else {
                getTopBar().setDingNumber(0);
            }

            if (isMenuHasDealLater(item)) {
                int dealLaterCount = AppCacheUtils.get("DEAL_LATER_COUNT", 0);
                getTopBar().setDealLaterNumber(dealLaterCount);
            } else {
                getTopBar().setDealLaterNumber(0);
            }
        } else {
            getTopBar().setDingNumber(0);
            getTopBar().setDealLaterNumber(0);
        }
    }

    /**
     * True throughout this code, so tab fragments are added hidden up front and switchFragment
     * only hides and shows them.
     */
    private boolean isPreloadFragment = true;

    /**
     * 预加载Fragment
     */
    private void preloadFragment() {
        // Adds every tab fragment that is not yet added, hidden and tagged with its class name, in
        // one transaction.
        if (isPreloadFragment) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                if (fragment != null && !fragment.isAdded()) {
                    transaction.add(R.id.fragment_layout, fragment, fragment.getClass().getSimpleName());
                    transaction.hide(fragment);
                }
            }
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 重置Badge数值
     *
     * @param index Tab的索引值
     * @param value 需要设置的显示数值
     */
    private void showBadgeAt(int index, int value) {
        // -1 means the tab is not in the bar, so nothing is set.
        if (index != -1) {
            spaceNavigationView.setBadgeNumber(index, value, true);
        }
    }

    /**
     * Sets the me-tab badge; does nothing while no me tab exists.
     */
    private synchronized void showMeBadgeAt(int count) {
        if (meFragmentIndex != -1) {
            if (null != spaceNavigationView)
                spaceNavigationView.setBadgeNumber(meFragmentIndex, count, false);
        }
    }

    /**
     * 切换主页Tab时的操作
     *
     * @param fragment 新的Tab选项对应的Fragment
     */
    private void switchFragment(Fragment fragment) {
        // Hides the old fragment and shows the new one, adding it first only when preloading is
        // off. Web fragments may then load: once per URL after a language or account switch; a
        // default path chosen by the clicked menu type when the URL is empty; a reload when the
        // item has refreshPage; and a single reload for a voice page. The side menu filter and the
        // touch rule then follow the new fragment.
        if (mCurrentFragment == fragment) {
            return;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mCurrentFragment != null) {
            transaction.hide(mCurrentFragment);
        }
        // The class name is the tag, matching what preloadFragment used.
        String tag = fragment.getClass().getSimpleName();
        if (isPreloadFragment) {
            // no op
        } else if (!fragment.isAdded()) {
            if (mFragmentManager.findFragmentByTag(tag) != null) {
                WLog.e(TAG, "fragment expired: " + mFragmentManager.findFragmentByTag(tag));
            }
            transaction.add(R.id.fragment_layout, fragment, tag);
        }
        transaction.show(fragment).commitAllowingStateLoss();

        mCurrentFragment = fragment;
        try {
            if (mCurrentFragment instanceof WebViewFragment) {
                WebViewFragment webViewFragment = (WebViewFragment) mCurrentFragment;
                String url = webViewFragment.getUrl();
                // 切换语言或账号后，首次切到该页面时重新加载
                if ((isSwitchLanguage || Constants.isSwitchAccount) && !TextUtils.isEmpty(url) && mLoadMap.get(url) == null) {
                    webViewFragment.loadUrl(url);
                    // mLoadMap limits this reload to the first time each URL is shown.
                    mLoadMap.put(url, true);
                }
                if (TextUtils.isEmpty(url)) {
                    if (mCurrentClickItem != null && null != mCurrentClickItem.homePageMenuAction && null != mCurrentClickItem.homePageMenuAction.menuType) {
                        if (mCurrentClickItem.homePageMenuAction.menuType == HomePageMenuType.app_list) {
                            String newUrl = "/mobile/uk/application";
                            webViewFragment.loadUrl(newUrl);
                        } else if (mCurrentClickItem.homePageMenuAction.menuType == HomePageMenuType.contact_book) {
                            String newUrl = "/mobile/hrm/addressBook/main";
                            webViewFragment.loadUrl(newUrl);
                        } else if (mCurrentClickItem.homePageMenuAction.menuType == HomePageMenuType.me) {
                            String newUrl = "/mobile/uk/me";
                            webViewFragment.loadUrl(newUrl);
                        }
                    }

                    Utils.currentClickUrl("null");
                } else if (homePageMenuItemList.get(mCurrentIndex).refreshPage) {
                    webViewFragment.loadUrl(url);
                }

                // 语音页面首次进入时刷新一次
                if (!TextUtils.isEmpty(url) && url.contains("vapp/voice") && !isLoadXiaoE) {
                    webViewFragment.reload();
                    isLoadXiaoE = true;
                }
            } else if (mCurrentFragment instanceof ConversationListContainerFragment) {
                if (messageCenterListener != null) {
                    messageCenterListener.onResume();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        activityFilterHelper.initSecondaryFilterMenu(tag);
        setTouchAllowedToViewAbove(mCurrentFragment);
    }

    /**
     * Limits the voice page reload to once per activity instance.
     */
    private boolean isLoadXiaoE = false;
    private int messageCenterFragmentIndex = -1;
    private int meFragmentIndex = -1;
    private Map<String, Boolean> mLoadMap = new HashMap<>();

    /**
     * 弹出创建窗口
     *
     * @param view 点击的底部菜单图标
     */
    public void showCreateWindow(View view) {
        // Toggles the quick-create overlay. Opening it refreshes the shortcut list, rotates the
        // close icon, sets a blurred screenshot as the background and replays the grid entry
        // animation.
        refreshQuickList();
        if (getNewCreateLyaout() != null) {
            if (getNewCreateLyaout().getVisibility() == View.VISIBLE) {
                getNewCreateLyaout().setVisibility(View.GONE);
            } else {
                getNewCreateLyaout().setFocusable(true);
                if (null != mQuickCloseIv)
                    mQuickCloseIv.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.sat_main_rotate_right));
                getNewCreateLyaout().setBackground(new BitmapDrawable(getResources(), blur(this, null, null)));
                getNewCreateLyaout().setVisibility(View.VISIBLE);
                if (mQuickRecyclerView != null) {
                    GridLayoutAnimationController controller = (GridLayoutAnimationController) AnimationUtils.loadLayoutAnimation(this, R.anim.grid_layout_animation);

                    mQuickRecyclerView.setLayoutAnimation(controller);
                    mQuickRecyclerView.getAdapter().notifyDataSetChanged();
                    mQuickRecyclerView.scheduleLayoutAnimation();
                }
            }

        }
    }

    /**
     * Slides a view up over 400 ms, decelerating, from 2.5 times its own height below its place to
     * its final spot.
     */
    public static AnimationSet getAnimationSetFromBottom() {
        AnimationSet manyAnimationSet = new AnimationSet(true);

        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 2.50f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(400);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        translateAnimation.setStartOffset(0);
        manyAnimationSet.addAnimation(translateAnimation);

        manyAnimationSet.setDuration(400);
        return manyAnimationSet;

    }

    /**
     * 快捷创建
     */
    private RelativeLayout mQuickLayout;
    /**
     * Close button of the overlay. The bottom bar also posts its delayed quick-create opening on
     * this view.
     */
    private ImageView mQuickCloseIv;
    private TextView mQuickDayOfMonthTv;
    private TextView mQuickWeekTv;
    private TextView mQuickDateTv;
    private GridRecyclerView mQuickRecyclerView;
    private ActionsAdapter mQuickAdapter;

    /**
     * Shortcut items for the grid, shared with mQuickAdapter. dealWithQuickData replaces the
     * contents in place so the adapter sees them.
     */
    private List<CreateDisplayItem> mQuickShortCus = new ArrayList<>();


    /**
     * 截取当前界面并高斯模糊生成Bitmap
     *
     * @param activity  activity实例
     * @param bitmap    需要回收的bitmap
     * @param recBitmap 需要回收的bitmap
     * @return 模糊后的bitmap
     */
    private Bitmap blur(Activity activity, Bitmap bitmap, Bitmap recBitmap) {

        // The screenshot comes from the decor view, or from the main layout when the horizontal
        // layout is visible.
        View cacheView = activity.getWindow().getDecorView();
        if (getHorizontalLayout() != null && getHorizontalLayout().getVisibility() == View.VISIBLE) {
            if (getMainLayout() != null) {
                cacheView = getMainLayout();
            }
        }
        // Both inputs are recycled before drawing; the only caller here passes null for both.
        Utils.recycleBitmap(bitmap);
        Utils.recycleBitmap(recBitmap);
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int stautsHeight = frame.top;
        // Draws the view into a full-size ARGB bitmap. The status bar height is then cropped off
        // the top.
        Bitmap realBitmap = Bitmap.createBitmap(cacheView.getWidth(), cacheView.getHeight(), Bitmap.Config.ARGB_8888);
        cacheView.draw(new Canvas(realBitmap));

        // Example: a 1080x2400 view with an 80 px status bar is cropped to 1080x2320, then scaled
        // by 1/8 to 135x290 before the radius-20 blur, so the blur processes far fewer pixels.
        if (stautsHeight > 0) {
            realBitmap = Bitmap.createBitmap(realBitmap, 0, stautsHeight, cacheView.getWidth(), cacheView.getHeight() - stautsHeight);
        }
        // 将缓存的图片进行等比缩小
        Bitmap backBitmap = Bitmap.createScaledBitmap(realBitmap, realBitmap.getWidth() / 8, realBitmap.getHeight() / 8, false);

        // 开始模糊
        backBitmap = StackBlurUtil.doBlur(backBitmap, 20, activity);

        cacheView.destroyDrawingCache();

        return backBitmap;
    }

    /**
     * Side menu fragment for multi-team accounts, null otherwise. IM connection changes ask it for
     * sibling tenants.
     */
    private SwitchTeamFragment switchTeamFragment = null;

    /**
     * Wires up the chat fragment: the header listener and top conversations, the side menu
     * content, the drag and receive listeners, and the swipe callbacks. While a row is swiped
     * open, touches to the view above are blocked.
     */
    private void initMessageCenterFragment() {
        initMessageCenterHeader();
        addTopConversationConfig();
        initMessageDragListener();
        messageCenterFragment.setOnItemSwipeListener(new ConversationListAdapter.OnItemSwipeListener() {
            @Override
            public void onOpen() {
                isMessageItemOpen = true;
                activityFilterHelper.setTouchAllowedToViewAbove(false);
            }

            @Override
            public void onClose() {
                isMessageItemOpen = false;
                activityFilterHelper.setTouchAllowedToViewAbove(true);
            }
        });
    }

    /**
     * 渲染首页底部滑出面板菜单
     *
     * @param expandedItems 设置项列表
     */
    private void renderBottomOutPanel(List<HomePageMenuItem> expandedItems) {
        // An empty panel shrinks to a 2dp strip with touch off and no indicator, and the bottom
        // bar cannot slide it. A panel with items gets a 16dp handle with touch enabled.
        bottomOutPanelView.renderHomeMenuSettingItems(expandedItems);
        if (expandedItems.isEmpty()) {
            mContentFramelayout.setPadding(0, 0, 0, 0);
            slidingUpPanelLayout.setPanelHeight(DensityUtils.dp2px(2));
            indicatorView.setVisibility(View.GONE);
            slidingUpPanelLayout.setTouchEnabled(false);
        } else {
            slidingUpPanelLayout.setPanelHeight(DensityUtils.dp2px(16));
            indicatorView.setVisibility(View.VISIBLE);
            slidingUpPanelLayout.setTouchEnabled(true);
        }

        spaceNavigationView.setSlidingUpEnabled(!expandedItems.isEmpty());
    }

    /**
     * Any upward offset gives the panel container a light grey background with 16dp rounded top
     * corners, and returning to 0 restores the flat theme color. The two flags make each change
     * run once per transition.
     */
    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        indicatorView.setDragScale(slideOffset);
        AppLog.i("onPanelSlide", "slideOffset:" + slideOffset);
        if (slideOffset > 0 && !hasResetBottomBg) {
            resetBottomContainerBg();
            hasResetBottomBg = true;
            hasSetBottomBg = false;
        }
        if (slideOffset == 0 && !hasSetBottomBg) {
            hasResetBottomBg = false;
            hasSetBottomBg = true;
            setBottomContainerBg();
        }
    }

    /**
     * 由于有主题配置导航颜色， 导航栏拖动的时候，扩展栏也一起拖动，背景为主题色
     */
    private void setBottomContainerBg() {
        // Paints the container in the theme's bottom color with no rounded corners. Nothing
        // happens without a theme config.
        AppLog.i("BottomContainerBg", "setBottomContainerBg");
        ThemeConfigInfo info = ThemeManager.getThemeConfigInstance();
        if (info != null) {
            if ( mBottomMenuColor == -12345 )
                mBottomMenuColor = info.homeBottomMenuBackgroundColor;
            if (null != mBottomOutPanelContainerLayout)
                mBottomOutPanelContainerLayout.setBackground(Utils.getGradientDrawable(0, 0, 0, 0, mBottomMenuColor));
        }
    }

    private void resetBottomContainerBg() {
        AppLog.i("BottomContainerBg", "resetBottomContainerBg");
        if (null != mBottomOutPanelContainerLayout)
            mBottomOutPanelContainerLayout.setBackground(Utils.getGradientDrawable(Utils.dip2px(this, 16),
                    Utils.dip2px(this, 16), 0, 0, getResources().getColor(R.color.color_F7F7F7)));
    }

    /**
     * The divider shows only when the panel is collapsed and the bar is white.
     */
    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
        LogUtils.d(TAG, "onPanelStateChanged " + newState.name());
        if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            if (isHomeBottomMenuBackgroundColorWhite) {
                bottomDivider.setVisibility(View.VISIBLE);
            } else {
                bottomDivider.setVisibility(View.INVISIBLE);
            }
        } else {
            bottomDivider.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Takes a View so it can also serve as the fade click listener. Does nothing when the panel is
     * already collapsed.
     */
    private void collapseBottomPanel(View view) {
        if (slidingUpPanelLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    /**
     * The listener is kept in messageCenterListener, which IM connection, resume and
     * top-conversation events use.
     */
    private void initMessageCenterHeader() {
        messageCenterFragment.setFragmentListener(messageCenterListener = new MessageCenterListener(this, messageCenterFragment));
        messageCenterListener.setupTopConversation();
    }

    private void initMessageDragListener() {
        if (messageCenterFragment != null) {
            messageCenterFragment.registerDragListener(new OnUnreadBubbleDragListener() {
                @Override
                public void onStartDrag(ConversationItem conversationItem, int position) {

                }

                @Override
                public void onComplete(View view, ConversationItem conversationItem, int number, Badge badge, int position) {

                }

                @Override
                public void onCancelDrag(ConversationItem conversationItem, int position) {

                }
            });
            // Messages of type 2222 trigger a ding count refresh.
            messageCenterFragment.setOnReceiveMessageListener(new ConversationListFragment.OnReceiveMessageListener() {

                @Override
                public void onReceiveMessage(UIMessage message) {
                    if (message != null && message.messageType == 2222)
                        //刷新钉数
                        DingManager.getInstance().getDingCount(true);
                }
            });
        }
    }

    /**
     * Config changes posted on the EventBus are rendered as configurable, so the panel gets the
     * edit entry.
     */
    @Subscribe
    public void onHomePageConfigChanged(RefreshHomePageConfigEvent event) {
        renderHomePageMenuConfig(event.itemList, true);
    }

    @Subscribe
    public void onTopConversationUnreadCountChanged(TopConversationUnreadCountChangedEvent event) {
    }

    /**
     * Dismisses the top bar popup so it does not stay open after the screen is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (homePageTopBarHelper != null) {
            homePageTopBarHelper.hidePopWindow();
        }
    }

    /**
     * Sets up the quick-create overlay when the base activity provides one. That covers an empty
     * click listener that consumes taps on the background, the themed close button, today's day,
     * weekday and MM/yyyy date, and a four-column shortcut grid.
     */
    private void initNewCreatePopwindow() {
        if (getNewCreateLyaout() != null) {
            mQuickLayout = getNewCreateLyaout();
            mQuickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            mQuickCloseIv = (ImageView) mQuickLayout.findViewById(R.id.newcreate_pop_dissmis);
            mQuickCloseIv.setColorFilter(ThemeUtils.getColorPrimary(mContext), PorterDuff.Mode.SRC_IN);
            mQuickCloseIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showClosingAnimation(mQuickCloseIv, mQuickRecyclerView);
                }
            });

            mQuickDayOfMonthTv = (TextView) mQuickLayout.findViewById(R.id.tv_day_of_month);
            mQuickWeekTv = (TextView) mQuickLayout.findViewById(R.id.tv_week);
            mQuickDateTv = (TextView) mQuickLayout.findViewById(R.id.tv_date);
            Calendar calendar = Calendar.getInstance();
            mQuickDayOfMonthTv.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
            mQuickWeekTv.setText(Utils.getWeekChineseDisplay(mContext, calendar));
            int month = calendar.get(Calendar.MONTH) + 1;
            // Calendar months are zero-based, so 1 is added and a single digit gets a leading
            // zero: month index 2 shows as 03/<year>.
            mQuickDateTv.setText((month < 10 ? "0" : "") + month + "/" + calendar.get(Calendar.YEAR));

            mQuickRecyclerView = (GridRecyclerView) mQuickLayout.findViewById(R.id.grid_view_actions);
            // Four columns, which is why dealWithListData pads each group to a multiple of four.
            mQuickRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));

            mQuickRecyclerView.setAdapter(mQuickAdapter = new ActionsAdapter(mQuickShortCus));

            adjustPosition(mQuickRecyclerView);
            refreshQuickList();
        }
    }

    /**
     * 设置集合位置
     * 如果当前位置由于top或者bottom导致显示不全,则进行对应调整
     *
     * @param view 要调整位置的view
     */
    private void adjustPosition(final View view) {
        // Posted so it runs after layout, when the parent height is known. It centres the grid
        // within the parent minus 75dp, but never nearer than 108dp to the top. Example at 3x
        // density: parent 2000 px, grid 800 px and 75dp = 225 px give (2000 - 800 - 225) / 2 = 487
        // px, above the 324 px minimum, so topMargin is 487.
        view.post(new Runnable() {
            @Override
            public void run() {
                // Width spec 0 means UNSPECIFIED. The height is measured against a large AT_MOST
                // bound so the grid reports its full content height.
                int heightSpec = View.MeasureSpec.makeMeasureSpec((1 << 29) - 1, View.MeasureSpec.AT_MOST);
                view.measure(0, heightSpec);
                int height = view.getMeasuredHeight();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                int top = view.getParent() != null ? (((ViewGroup) view.getParent()).getHeight() - height - Utils.dip2px(view.getContext(), 75)) / 2 : 0;
                params.topMargin = Math.max(top, Utils.dip2px(view.getContext(), 108));
                if (view.getParent() != null) {
                    view.getParent().requestLayout();
                }
            }
        });
    }

    /**
     * Passes a pin change to the chat header listener when the chat fragment exists.
     */
    @Subscribe
    public void onTopConversationChanged(TopConversationChangedEvent event) {
        if (messageCenterListener != null) {
            messageCenterListener.onTopConversationChanged(event.item, event.enabled);
        }
    }

    /**
     * 快速创建
     */
    private static class ActionsViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView icon;
        private TextView tvAction;

        private ActionsViewHolder(View itemView) {
            super(itemView);
            icon = (RoundedImageView) itemView.findViewById(R.id.icon);
            tvAction = (TextView) itemView.findViewById(R.id.tv_action);
        }
    }


    /**
     * Grid adapter for quick-create shortcuts. Items with no icon, name or url are padding cells
     * and render invisible.
     */
    private class ActionsAdapter extends RecyclerView.Adapter<ActionsViewHolder> {

        /**
         * The same list object as mQuickShortCus, so changes there show after
         * notifyDataSetChanged.
         */
        List<CreateDisplayItem> mList;

        private ActionsAdapter(List<CreateDisplayItem> datas) {
            mList = datas;
        }

        @Override
        public ActionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ActionsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popwin_action, parent, false));
        }

        @Override
        public void onBindViewHolder(ActionsViewHolder holder, final int position) {
            final CreateDisplayItem item = mList.get(position);
            RoundedImageView icon = holder.icon;
            // Padding cells keep every grid row full but show nothing.
            if (TextUtils.isEmpty(item.getIcon()) && TextUtils.isEmpty(item.getName()) && TextUtils.isEmpty(item.getUrl())) {
                holder.tvAction.setVisibility(View.INVISIBLE);
                holder.icon.setVisibility(View.INVISIBLE);
            } else {
                if (!TextUtils.isEmpty(item.getIcon())) {
                    icon.setVisibility(View.VISIBLE);
                    AppGlide.loadCircleImage(mContext, NewAPIConst.getPhotoUrl(item.getIcon(), null), icon);
                } else {
                    icon.setImageResource(R.drawable.ic_default_app);
                }

                if (!TextUtils.isEmpty(item.getName())) {
                    holder.tvAction.setVisibility(View.VISIBLE);
                    holder.tvAction.setText(item.getName());
                } else {
                    holder.tvAction.setVisibility(View.INVISIBLE);
                }
            }
            // A tap opens the item's url, built through NewAPIConst.getPhotoUrl, in a web view.
            // Padding cells have no url, so a tap on one does nothing.
            RxBindingUtils.setViewClicks(holder.itemView, new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    if (!TextUtils.isEmpty(item.getUrl())) {
                        Bundle bundle = new Bundle();
                        String url = NewAPIConst.getPhotoUrl(item.getUrl(), null);
                        bundle.putString("url", url);
                        AppLandModeManager.getInstance().startWebViewFragment((Activity) mContext, bundle);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }


    /**
     * Plays the reverse rotation and the grid exit animation, and hides the overlay when the grid
     * animation ends. The listener removes itself at that point.
     */
    private void showClosingAnimation(View icon, RecyclerView listView) {
        if (mQuickLayout != null && mQuickLayout.getVisibility() == View.VISIBLE) {
            if (icon != null) {
                icon.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.sat_main_rotate_left));
            }

            if (listView != null) {
                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(mContext, R.anim.grid_layout_out_animation);
                controller.setDelay(0.3f);

                listView.setLayoutAnimation(controller);
                listView.startLayoutAnimation();
                listView.setLayoutAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        listView.setLayoutAnimationListener(null);
                        mQuickLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }
    }

    /**
     * With a cache, the cached shortcuts show at once and the cache is refreshed in the
     * background. Without one, the list waits for the server response.
     */
    public void refreshQuickList() {
        String quickCreateData = AppCacheUtils.get("KEY_QUICK_CREATE_DATA", "");
        if (!TextUtils.isEmpty(quickCreateData)) {
            // 先展示缓存
            dealWithQuickData(quickCreateData);
            loadServerData(false);
        } else {
            loadServerData(true);
        }
    }

    /**
     * 非JS登录进入MainActivity时,提交一次reLoginLog
     */
    private void reLoginLog() {
        // Sent without waiting for a result; both the response and any error are ignored.
        EmOkHttp.get().url(NewAPIConst.re_login_log).build()
                .enqueue(new JSONCallback() {
                    @Override
                    public void onResponse(JSONObject response, int type) {

                    }

                    @Override
                    public void onError(NetException e) {

                    }
                });
    }

    /**
     * 后台获取快捷创建数据
     *
     * @param refresh 是否立即刷新ui
     */
    private void loadServerData(final boolean refresh) {
        // Any non-empty response is cached. The list is rebuilt only when refresh is true, so a
        // cached list already on screen changes on the next refreshQuickList.
        EmOkHttp.get()
                .url(NewAPIConst.getQuickCreateApi)
                .build()
                .enqueue(new JSONCallback() {
                    @Override
                    public void onResponse(JSONObject response, int type) {
                        if (response != null && !TextUtils.isEmpty(response.toString())) {
                            AppCacheUtils.putString("KEY_QUICK_CREATE_DATA", response.toString());
                        }
                        if (refresh) {
                            dealWithQuickData(response.toString());
                        }
                    }

                    @Override
                    public void onError(NetException e) {

                    }
                });
    }

    /**
     * 依托于获取快捷创建的数据刷新列表
     *
     * @param response 回调成功数据返回
     */
    private void dealWithQuickData(String response) {
        // Flattens the createList of every tab in data into mQuickShortCus, padding each tab's
        // list to full rows of four. The list is cleared only when data is a non-empty array, so a
        // response without one keeps the old shortcuts. The adapter is notified only while the
        // overlay is visible; showCreateWindow notifies it on open.
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("data")) {
                JSONArray tabArray = jsonObject.optJSONArray("data");
                if (tabArray != null && tabArray.length() > 0) {
                    mQuickShortCus.clear();
                    for (int i = 0; i < tabArray.length(); i++) {
                        JSONObject objTab = tabArray.optJSONObject(i);
                        if (objTab != null && objTab.has("createList")) {
                            JSONArray listArray = objTab.optJSONArray("createList");
                            if (listArray != null && listArray.length() > 0) {
                                Type veList = new TypeToken<ArrayList<CreateDisplayItem>>() {
                                }.getType();
                                List<CreateDisplayItem> list = new Gson().fromJson(listArray.toString(), veList);
                                if (list != null && list.size() > 0) {
                                    dealWithListData(list);
                                    mQuickShortCus.addAll(list);
                                }
                            }

                        }
                    }
                    if (mQuickLayout != null && mQuickLayout.getVisibility() == View.VISIBLE && mQuickAdapter != null) {
                        mQuickAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保证数据量能是4的整数倍。若非，则需要添加空白数据<br/>
     * 目前不考虑其他情况，只考虑快捷创建页面
     */
    private void dealWithListData(List<CreateDisplayItem> list) {
        // Example: 6 items leave 6 % 4 = 2, so 2 padding items make 8. 3 items get 1 to make 4. 8
        // items stay as they are. A null or empty list is left alone.
        if (list != null && list.size() > 0) {
            if (list.size() % 4 == 0) {
                return;
            } else {
                int repairCount = list.size() < 4 ? 4 - list.size() : 4 - list.size() % 4;
                for (int i = 0; i < repairCount; i++)
                    list.add(CreateDisplayItem.getNullObject());
            }
        }
    }

    /**
     * 清除WebView Cookie
     */
    private void clearWebViewCookie() {
        // Sets an empty cookie for the host, then syncs so the change reaches cookie storage.
        CookieManager.getInstance().setCookie(NewAPIConst.HOST, "");
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 登出操作
     */
    private void onLogoutAction() {
        // Cancels pending requests, clears the host cookie and saves the logged-out state before
        // the logout routine. That routine runs 500 ms later when mImageView exists, and
        // immediately otherwise.
        try {
            EmOkHttp.getInstance().cancelAllRequest();
            // 清除WebView Cookie
            clearWebViewCookie();
            // 保存未登录状态
            LoginClient.saveHasLogin(false);
            if (null != mImageView)
                mImageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onLoginOutNotLogoutOA();
                    }
                }, 500);
            else
                onLoginOutNotLogoutOA();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles three actions: a request-level logout (only while logged in), a ding count refresh,
     * and Bluetooth adapter on or off. Registered as not exported, so only broadcasts from this
     * app are delivered.
     */
    private void broadcastReceiver() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (intent != null && StringUtil.isNotEmpty(intent.getAction())) {
                        if (intent.getAction().equals("loginOutFromRequest")) {
                            if (LoginClient.hasLogin()) {
                                String content = intent.getStringExtra("LOGIN_OUT_FROM_REQUEST_MSG");
                                // An empty message falls back to the session-expired text.
                                if (TextUtils.isEmpty(content)) {
                                    content = LanguageUtil.getTextFromId("257876", "当前会话已失效, 请重新登录");
                                }
                                AppToast.info(MainActivity.this, content);
                                onLogoutAction();
                            }
                        } else if (intent.getAction().equals("ACTION_REFRESH_DING_MAIN_NUMBER")) {
                            DingManager.getInstance().getDingCount(false);
                        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                            // Only STATE_ON and STATE_OFF are passed on; the transitional states
                            // are ignored.
                            switch (state) {
                                case BluetoothAdapter.STATE_ON:
                                    LocalBluetoothManager.getInstance().onAdapterStateChange(true);
                                    break;

                                case BluetoothAdapter.STATE_OFF:
                                    LocalBluetoothManager.getInstance().onAdapterStateChange(false);
                                    break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("loginOutFromRequest");
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction("ACTION_REFRESH_DING_MAIN_NUMBER");
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    private void initPageFloat() {
        PageFloatManage.getInstance().init(AppApplication.getInstance());
    }

    /**
     * 聊天列表页面且未展开侧滑项时允许触摸上层视图
     */
    private void setTouchAllowedToViewAbove(Fragment fragment) {
        // Example: the chat list with no open row allows touches, the chat list with a row swiped
        // open blocks them, and any other fragment blocks them.
        if (isMessageItemOpen && fragment instanceof ConversationListFragment) {
            activityFilterHelper.setTouchAllowedToViewAbove(false);
            return;
        }
        activityFilterHelper.setTouchAllowedToViewAbove(fragment instanceof ConversationListFragment);
    }

    /********* 点击空白地方 关闭popWindow 暂时只针对平板*************/
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //点击事件
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // On a pad, every finger-down posts a delayed dismiss of open popups through
            // NotifyPopStateChange, then the touch is dispatched as usual.
            if (isPad()) {
                EventBus.getDefault().post(new NotifyPopStateChange("dismissAllPopDelayed"));
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // On a pad, losing window focus dismisses those popups at once.
        if (!hasFocus) {
            if (isPad()) {
                EventBus.getDefault().post(new NotifyPopStateChange("dismissAllPop"));
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a real orientation change counts, and lastConfig is updated only on pads.
        if (lastConfig != newConfig.orientation) {
            if (isPad()) {
                lastConfig = newConfig.orientation;
                //屏幕横竖屏切换
                EventBus.getDefault().post(new NotifyPopStateChange("dismissAllPop"));
            }
        }
    }

    /**
     * Makes checkApp run only once per activity instance.
     */
    private boolean hasCheckMaliciousApps = false;

    @Override
    protected void onPause() {
        super.onPause();
        if (mOnVisibleCallBack != null)
            mOnVisibleCallBack.onInvisible();
    }

    /**
     * On every resume, in this order: the visibility callback, deep link handling, a pending
     * notification param saved by EmptyActivity, the one-time app check, notification cleanup, IM
     * status, counts and touch rules, a delayed log cleanup, and a stored scheme link.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mOnVisibleCallBack != null) {
            mOnVisibleCallBack.onVisible();
        }
        // 检查深度链接
        EtUtility.dealSchemeAction(this);
        // A notification tapped while this screen was stopped or the app closed: EmptyActivity
        // saved its param; it is handled once here.
        if (AppCacheUtils.get(com.zalmevel.app.util.cache.utils.CacheType.DEFAULT, "KEY_IS_FROM_EMPTY_ACTIVITY", false)) {
            com.zalmevel.app.businesskit.model.EmptyParam emptyParam = CacheAPI.getSyn(
                    com.zalmevel.app.util.cache.utils.CacheType.DEFAULT, com.zalmevel.app.businesskit.model.EmptyParam.class, null);
            com.zalmevel.app.businesskit.activity.EmptyActivity.reset();
            OpenIntentUtility.dealEmptyParam(emptyParam, isActivityLaunchMode(), this);
        }
        checkApp();
        if (messageCenterFragment != null) {
            messageCenterFragment.setNotificationView();
        }
        // When SCAN_NOTIFICATION_SHOW is set, notifications are kept this once and the flag is
        // cleared. Otherwise they are cleared unless the screen is locked.
        boolean showTip = AppCacheUtils.get("SCAN_NOTIFICATION_SHOW", false);
        KeyguardManager manager = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
        if (!manager.inKeyguardRestrictedInputMode() && !showTip) {
            //非锁屏状态下清除所有通知
            MessageNotificationManager.clearAllNotification(this);
        }
        if (showTip) {
            AppCacheUtils.putBoolean("SCAN_NOTIFICATION_SHOW", false);
        }
        // 刷新一下网络与连接状态
        refreshConnectionStatus(WeaverIMClient.getInstance().getConnectionStatus());

        if (messageCenterListener != null) {
            messageCenterListener.onResume();
        }

        //刷新钉我的和待处理数值
        if (getTopBar() != null && mCurrentFragment != null && (mCurrentFragment instanceof ConversationListFragment)) {
            int ding = AppCacheUtils.get("DING_DING_NUMBER", 0);
            getTopBar().setDingNumber(ding);
            int dealLaterCount = AppCacheUtils.get("DEAL_LATER_COUNT", 0);
            getTopBar().setDealLaterNumber(dealLaterCount);
        }

        AppCacheUtils.putBoolean("KEY_RE_INIT_APP", false);
        if (null != mCurrentFragment) {
            AppLog.e("test235", "mCurrentFragment = " + (mCurrentFragment.getClass() == null ? "null" : mCurrentFragment.getClass().getSimpleName()));
            setTouchAllowedToViewAbove(mCurrentFragment);
        }

        // 清理日志
        bottomOutPanelView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.deleteWeAppLog();
            }
        }, 3000);
        refreshFriendNum();

        // A stored scheme link is handled here. A StartActivity on top is finished, the key is
        // emptied so the link opens only once, and AppLinkUtils routes it.
        String schemeLinkUrl = SPUtils.getInstance().getString("schemeLinkUrl");
        if (!TextUtils.isEmpty(schemeLinkUrl)) {
            Activity currentActivity = AppActivityManager.getInstance().getCurrentActivity();
            if (currentActivity instanceof StartActivity) {
                AppActivityManager.getInstance().finishActivity(currentActivity);
            }
            LogUtils.e("appLink", "MainActivity schemeLinkUrl = " + schemeLinkUrl
                    + ", currentActivity = " + currentActivity);
            SPUtils.getInstance().put("schemeLinkUrl", "");
            AppLinkUtils.getDefault().gotoModule(schemeLinkUrl, this);
        }
    }

    /**
     * Three seconds after the first resume, asks the safe-check service to check installed apps
     * against the activity on top at that moment. This runs only when Constants.isSaveAppCheck is
     * set, the service loaded and the device check passes.
     */
    private void checkApp() {
        if (hasCheckMaliciousApps)
            return;
        hasCheckMaliciousApps = true;
        mImageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                final Activity activity = AppActivityManager.getInstance().getCurrentActivity();
                if (Constants.isSaveAppCheck && mSafeCheckService != null && Utils.isHuaWeiDevice()) {
                    mSafeCheckService.checkMaliciousApps(activity, new SafeCheckCallBack() {
                        @Override
                        public void onSuccess(String content) {
                            if (!TextUtils.isEmpty(content)) {
                                showMaliciousAppsRemind(activity, content);
                            }
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                }
            }
        }, 3000);
    }

    /**
     * Dialog that cannot be cancelled: confirm closes all activities and exits the process, and
     * cancel finishes this activity. FLAG_SECURE blocks screenshots of it when
     * Config.and_screenshot is "1".
     */
    private void showMaliciousAppsRemind(final Activity activity, String content) {
        if (!TextUtils.isEmpty(content)) {// 弹窗
            EMobileDialog dialog = new EMobileDialog(activity);
            if ("1".equals(Config.and_screenshot))
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            dialog.setTitleText(LanguageUtil.getTextFromId("56799", "温馨提示"))
                    .setContentText(content)
                    .showConfirmButton(true)
                    .showCancelButton(true)
                    .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(EMobileDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            AppActivityManager.getInstance().finishAllActivity();
                            System.exit(0);
                        }
                    })
                    .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                        @Override
                        public void onClick(EMobileDialog dialog, boolean byFlag) {
                            dialog.dismissWithAnimation();
                            finish();
                        }
                    })
                    .setEMCanceledOnTouchOutside(false)
                    .setEMCancelable(false)
                    .show();
        }
    }

    /**
     * Gives the me tab's web page its default path when it has no URL yet. Runs on resume and on
     * unread changes, and does nothing without a me tab.
     */
    private synchronized void refreshFriendNum() {
        try {
            if (fragments.length <= 0 || meFragmentIndex < 0)
                return;
            Fragment fragment = fragments[meFragmentIndex];
            if (fragment instanceof WebViewFragment) {
                WebViewFragment webViewFragment = (WebViewFragment) fragment;
                if (TextUtils.isEmpty(webViewFragment.getUrl()))
                    webViewFragment.loadUrl("/mobile/uk/me");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Fragment getMainCurrentFragment() {
        return mCurrentFragment;
    }

    /**
     * Stops the splash timer, clears chat secrets, removes the EventBus and IM notice
     * registrations, and disposes the startup WorkFlow if it was built.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelCount();
        isOncreate = false;
        SecretChatAuthManager.getInstance().clearCacheSecret();
        EventBus.getDefault().unregister(this);
        WeaverIMClient.unregisterNoticeHandler(mNoticeHandler);

        if (workFlow != null)
            workFlow.dispose();
    }

    /**
     * Back is consumed in this order: leave usage select mode, collapse an expanded panel, let a
     * web fragment go back, close the quick-create overlay, or pass it to a BaseFragment outside
     * launch mode. Anything else gets the default handling, which leads to onBackPressed when the
     * key is released.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppLog.e("onBackClick", "mainActivity onKeyDown");
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 拦截back键
            if (isUsageLogSelectMode && mUsageRecordFragment != null) {
                mUsageRecordFragment.exitSelectMode();
                return true;
            }
            Fragment fragment = getCurrentFragment();
            if (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                collapseBottomPanel(null);
                return true;
            } else if (getCurrentFragment() instanceof WebViewFragment) {
                WebViewFragment webViewFragment = (WebViewFragment) getCurrentFragment();
                webViewFragment.onBackClick();
                return true;
            } else if (getNewCreateLyaout() != null && getNewCreateLyaout().getVisibility() == View.VISIBLE) {
                showClosingAnimation(mQuickCloseIv, mQuickRecyclerView);
                return true;
            } else if (fragment instanceof BaseFragment && !isActivityLaunchMode()) {
                ((BaseFragment) fragment).onBackClick();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * An open side menu is closed first. With no right-pane fragments, a left fragment is removed
     * if there is one; otherwise a web page goes back in its history, or the task moves to the
     * background instead of finishing. With right-pane fragments, the top one is removed.
     */
    @Override
    public void onBackPressed() {
        AppLog.e("onBackClick", "mainActivity onBackPressed()");
        if (activityFilterHelper.isMenuShowing()) {
            activityFilterHelper.closeMenu();
            return;
        }
        try {
            if (AppFragmentInterfaceManager.getInstance().getAppFragments().size() <= 0) {//关闭左侧菜单fragment
                if (AppFragmentInterfaceManager.getInstance().getAppLeftFragments().size() > 0) {
                    removeLeftMainFragment((Fragment) AppFragmentInterfaceManager.getInstance().getAppLeftFragments().get(0));
                    AppFragmentInterfaceManager.getInstance().clearLeftFragments();
                } else {
                    boolean isWebFragment = mCurrentFragment instanceof WebViewFragment;
                    if (isWebFragment) {
                        if (((WebViewFragment) mCurrentFragment).canGoBack())
                            ((WebViewFragment) mCurrentFragment).goBack();
                        else
                            moveTaskToBack(true);
                    } else {
                        moveTaskToBack(true);
                    }
                }
            } else {
                removeRightFragment();
            }
            setTouchAllowedToViewAbove(mCurrentFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private IThirdLoginQQService mThirdLoginQQService;
    private IThirdLoginWeiBoService mThirdLoginWeiBoService;

    /**
     * Results are forwarded to both third-party login services when they loaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mThirdLoginQQService != null) {
            mThirdLoginQQService.handleQQActivityResult(requestCode, resultCode, data);
        }
        if (mThirdLoginWeiBoService != null) {
            mThirdLoginWeiBoService.handleWeiBoActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * True while usage records are in select mode, so back exits that mode first.
     */
    private boolean isUsageLogSelectMode = false;
    private UsageRecordFragment mUsageRecordFragment;

    /**
     * In select mode, the usage fragment's top bar offers select all and delete, and its back
     * button leaves select mode. Ignored in activity launch mode.
     */
    @Override
    public void onEnterEditMode() {
        if (isActivityLaunchMode()) {
            return;
        }
        isUsageLogSelectMode = true;
        if (mUsageRecordFragment == null) {
            // Taken from the current fragment the first time only.
            if (getCurrentFragment() instanceof UsageRecordFragment)
                mUsageRecordFragment = (UsageRecordFragment) getCurrentFragment();
        }

        if (null == mUsageRecordFragment)
            return;

        mUsageRecordFragment.getTopBar().setRight1Drawable(ThemeUtils.getSelectAllIcon());
        mUsageRecordFragment.getTopBar().setRight2Drawable(ThemeUtils.getDeleteIcon());
        mUsageRecordFragment.getTopBar().setDefaultBack(false);
        mUsageRecordFragment.getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View rootView, TopBar.Type type) {
                if (type == TopBar.Type.RIGHT_TYPE_1) {
                    if (mUsageRecordFragment != null)
                        mUsageRecordFragment.selectAll();
                } else if (type == TopBar.Type.RIGHT_TYPE_2) {
                    if (mUsageRecordFragment != null)
                        mUsageRecordFragment.deleteSelected();
                } else if (type == TopBar.Type.LEFT_TYPE) {
                    if (isUsageLogSelectMode) {
                        if (mUsageRecordFragment != null)
                            mUsageRecordFragment.exitSelectMode();
                    } else {
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public boolean LanscapeSplitScreenEnabled() {
        return true;
    }

    /**
     * Restores the filter button. It opens UsageFilterFragment for a result, caches the start and
     * end times (-1 when absent) and the module types as JSON, then filters the records. Back
     * finishes the activity.
     */
    private void setUsageFiltMode() {
        if (mUsageRecordFragment != null) {
            mUsageRecordFragment.getTopBar().setRight1DrawableResource(ThemeUtils.getFilterIcon(this));
            mUsageRecordFragment.getTopBar().setRight2Drawable(0);
            mUsageRecordFragment.getTopBar().setDefaultBack(false);
            mUsageRecordFragment.getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
                @Override
                public void onClick(View rootView, TopBar.Type type) {
                    if (type == TopBar.Type.RIGHT_TYPE_1) {
                        AppFragmentInterfaceManager.getInstance().startFragmentForResult(MainActivity.this, UsageFilterFragment.newInstance(),
                                new AppFragmentInterfaceManager.IFragmentInterface() {
                                    @Override
                                    public void onFragmentResult(Bundle data) {
                                        if (data != null) {
                                            ArrayList filtType = new ArrayList<>();
                                            if (data.getSerializable("FILT_MODULE_TYPE") != null) {
                                                filtType = (ArrayList) data.getSerializable("FILT_MODULE_TYPE");
                                            }
                                            long startTime = data.getLong("START_TIME_TYPE", -1);
                                            long endTime = data.getLong("END_TIME_TYPE", -1);
                                            AppCacheUtils.putLong("KEY_USAGE_LOG_FILTER_START_TIME", startTime);
                                            AppCacheUtils.putLong("KEY_USAGE_LOG_FILTER_END_TIME", endTime);

                                            if (filtType != null) {
                                                AppCacheUtils.putString("KEY_USAGE_LOG_FILTER_TYPE", GsonUtil.toJson(filtType));
                                            } else {
                                                AppCacheUtils.putString("KEY_USAGE_LOG_FILTER_TYPE", "");
                                            }

                                            mUsageRecordFragment.filterModule(filtType, startTime, endTime);
                                        }
                                    }
                                });
                    } else if (type == TopBar.Type.LEFT_TYPE) {
                        finish();
                    }
                }
            });
        }
    }

    @Override
    public void onExitSelectMode() {
        if (isActivityLaunchMode()) {
            return;
        }
        isUsageLogSelectMode = false;
        setUsageFiltMode();
    }

    public OnVisibleCallBack mOnVisibleCallBack;//针对左侧设置 当Activity可见或不可见时回调

    /**
     * 给左侧设置添加回调
     */
    public void setOnVisibleCallBack(OnVisibleCallBack mOnVisibleCallBack) {
        this.mOnVisibleCallBack = mOnVisibleCallBack;
    }

    /**
     * Last unread sum from IM notices, shown on the chat tab.
     */
    private int mUnReadCount;

    private void refreshUnReadCount() {
        showBadgeAt(messageCenterFragmentIndex, mUnReadCount);
    }

    private void addTopConversationConfig() {
        // Multi-team accounts without single login get the team switcher in the side menu. All
        // others get the top conversation settings, and their account is saved.
        if (CommonRequestHelper.getHelper().getMsgInfoData().chatInfo.isMultiTeam() && !Utils.isSingleLogin()) {
            switchTeamFragment = SwitchTeamFragment.newInstance();
            activityFilterHelper.replaceLeftFragment(SwitchTeamFragment.class.getSimpleName(), switchTeamFragment);
        } else {
            getCurrentUserinfo();
            activityFilterHelper.replaceLeftFragment(TopConversationConfigFragment.class.getSimpleName(), TopConversationConfigFragment.newInstance());
        }
    }

    /**
     * 获取当前用户信息并保存账号
     */
    private void getCurrentUserinfo() {
        // On success the user is stored through EtUtility.insertAccount; errors are ignored.
        WeaverIMClient.getUserInfoProvider().getUserInfo(new User(LoginClient.getLoginCid(), LoginClient.getLoginUid()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo userInfo) throws Exception {
                        EtUtility.insertAccount(userInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Restarts this screen with KEY_IS_FROM_GUIDE so the splash is skipped, first handing
     * ignoreChange to SecurityUtils for initCommonData. In split mode a fresh task is started;
     * otherwise this instance finishes and starts its own intent again without animation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRebootEvent(RefreshPage mRefreshPage) {
        if (mRefreshPage != null) {
            try {
                if (Constants.isOpenSplit || SplitConfigHelper.getDefault().isHwMagicWindow(this)) {
                    Intent intent = Intent.makeRestartActivityTask(getIntent().getComponent());
                    intent.putExtra("KEY_IS_FROM_GUIDE", true);
                    SecurityUtils.setIgnoreChange(mRefreshPage.ignoreChange);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Intent intent = getIntent();
                    intent.putExtra("KEY_IS_FROM_GUIDE", true);
                    AppLog.e("onRebootEvent", " " + intent.toString());
                    overridePendingTransition(0, 0);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    finish();
                    overridePendingTransition(0, 0);
                    SecurityUtils.setIgnoreChange(mRefreshPage.ignoreChange);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void forbidInternetRequestDialog() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                if (powerManager != null && !powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
                    long time = AppCacheUtils.get(SystemBatteryOptimizeTime, 0L);
                    long currentTime = System.currentTimeMillis();
                    //7天强制显示一次
                    if (time == 0 || currentTime - time > 3600 * 24 * 1000 * 7) {
                        AppCacheUtils.putLong(SystemBatteryOptimizeTime, currentTime);
                        requestIgnoreBattery = BatteryUtils.setupBatteryOptimization(this);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 电池优化弹窗上次弹出时间的缓存键
     */
    private static final String SystemBatteryOptimizeTime = "SystemBatteryOptimizeTime";

    /**
     * 是否已请求忽略电池优化
     */
    private boolean requestIgnoreBattery;

    private boolean requestIgnoreBatteryOnResume;

    IGetBusinessKitService mBusinessService = null;

    /**
     * IM notices handled here: strong reminders for video meetings, mark-all-read, the unread sum,
     * ding messages and auto-login failures. Registered in onCreate and removed in onDestroy.
     */
    private final NoticeHandler mNoticeHandler = new NoticeHandler() {
        // Handles op_type 0 and 1 only, and acts only on reminders whose etype is "210" and whose
        // me is "meetingVideo". op_type 1 also releases RemindUtils.
        @Override
        public void onNotifySendStrongRemindMsg(NotifySendStrongRemindMsgResult strongRemindMsg) {
            super.onNotifySendStrongRemindMsg(strongRemindMsg);
            if (strongRemindMsg.op_type == 0) {
                if (!TextUtils.isEmpty(strongRemindMsg.msg)) {
                    RemindDataValue dataValue = RemindMsg.getRemindDataValueFromMsg(strongRemindMsg.msg);
                    if (dataValue != null && TextUtils.equals("210", dataValue.etype)
                            && "meetingVideo".equalsIgnoreCase(dataValue.me)) {
                        // ha 10 hands the content to dealStrongRemindVideoMeeting. Any other ha
                        // checks whether a meeting is running; ha 11 leaves the current meeting
                        // first.
                        if (dataValue.ha == 10) {
                            String content = dataValue.content;
                            if (mBusinessService != null) {
                                mBusinessService.dealStrongRemindVideoMeeting(content);
                            }
                        } else {
                            boolean isInMeeting = false;

                            IVideoMeetingService service = EmobileServiceLoader.load(IVideoMeetingService.class);
                            if (service != null) {
                                if (!TextUtils.isEmpty(dataValue.method)) {
                                    service.getMethodString(dataValue.method);
                                }
                                isInMeeting = service.isInMeeting();
                            }

                            if (dataValue.ha == 11 && service != null) {
                                // 先离开当前会议
                                service.leaveMeeting("");
                            }

                            // isInMeeting was read before any leave. A user already in a meeting
                            // has the reminder cancelled and the invite update sent with "0";
                            // otherwise the business service shows the reminder.
                            if (isInMeeting) {
                                WeaverIMClient.getInstance().CancelStrongRemindMsg(dataValue.id, dataValue.push, new Callback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError(ErrorMsg error) {

                                    }
                                });
                                WeaverIMClient.getInstance().requestMeetingVideoInviteUpdateApi(dataValue.id, "0");
                            } else if (dataValue != null && mBusinessService != null) {
                                mBusinessService.dealStrongRemind(mActivty,
                                        dataValue.id, dataValue.ha + "",
                                        dataValue.hs, dataValue.v, dataValue.s,
                                        dataValue.etype, dataValue.me);
                            }
                        }
                    }
                }
            } else if (strongRemindMsg.op_type == 1) {
                if (!TextUtils.isEmpty(strongRemindMsg.msg)) {
                    RemindDataValue dataValue = RemindMsg.getRemindDataValueFromMsg(strongRemindMsg.msg);
                    if (dataValue != null && TextUtils.equals("210", dataValue.etype)
                            && "meetingVideo".equalsIgnoreCase(dataValue.me)
                            && dataValue.ha == 10) {
                        String content = dataValue.content;
                        if (mBusinessService != null) {
                            mBusinessService.dealStrongRemindVideoMeeting(content);
                        }
                    }
                }
                RemindUtils.getInstance().release();
            }
        }

        @Override
        public void onMarkAllMsgRead() {
            if (messageCenterFragment != null)
                messageCenterFragment.clearAllUnReadCount();
        }

        // Stores the sum, updates the chat tab badge, and makes sure the me page has loaded.
        @Override
        public void onUnreadSumChanged(int unreadSum) {
            mUnReadCount = unreadSum;
            refreshUnReadCount();
            refreshFriendNum();
        }

        // Reads the type field from the JSON text of the first data value. Type "1" refreshes with
        // true. Type "2" uses true only while the ding dialog shows, else false. Other types use
        // true while the dialog shows, and otherwise false only when the sender is the logged-in
        // user with uid and cid set.
        @Override
        public void getDingMsgResult(GetDingMsgResult result) {
            try {
                if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                    Msg msg = GsonUtils.fromJson(result.getMsg(), Msg.class);
                    if (msg != null && msg.getDt() != null && msg.getDt().size() > 0) {
                        MsgDataValue dataValue = (MsgDataValue) msg.getDt().get(0);
                        if (dataValue != null && dataValue.getTxt() != null && !TextUtils.isEmpty(dataValue.getTxt().getV())) {
                            String type = new JSONObject(dataValue.getTxt().getV()).optString("type");
                            if (!TextUtils.isEmpty(type)) {
                                if ("1".equals(type)) {
                                    DingManager.getInstance().getDingCount(true);
                                } else if ("2".equals(type)) {
                                    if (DingManager.getInstance().isDialogShow()) {
                                        DingManager.getInstance().getDingCount(true);
                                    } else DingManager.getInstance().getDingCount(false);
                                } else {
                                    if (DingManager.getInstance().isDialogShow()) {
                                        DingManager.getInstance().getDingCount(true);
                                    } else if (result.getFuser() != null && !TextUtils.isEmpty(result.getFuser().getUid()) &&
                                            !TextUtils.isEmpty(result.getFuser().getCid()) && result.getFuser().isLoginUser()) {
                                        DingManager.getInstance().getDingCount(false);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Outside strong login, only the two reasons kLoginDevForceLogout and kLoginInfoLogined
        // show the force-login dialog, with device type -1 and the current time. Logging out from
        // the dialog runs loginOut4OpenLogin.
        @Override
        public void onAutoLoginFailed(int code) {
            LoginFailedReason reasonCode = LoginFailedReason.fromCode(code);
            if (!JsLoginHelper.isStrongLogin) {
                if (reasonCode == LoginFailedReason.kLoginDevForceLogout || reasonCode == LoginFailedReason.kLoginInfoLogined) {
                    OtherDeviceLoginInfo data = new OtherDeviceLoginInfo();
                    data.deviceType = -1;
                    data.loginTime = System.currentTimeMillis();
                    data.type = 1;
                    ForceLoginDialog.show(getSupportFragmentManager(), data, true)
                            .setListener(new ForceLoginDialog.Listener() {
                                @Override
                                public void onLogout() {
                                    LoginOutUtil.loginOut4OpenLogin(MainActivity.this);
                                }
                            });
                }
            }
        }
    };

    /**
     * Sets the me-tab badge; exceptions are printed.
     */
    @Override
    public void badgeNumCallBack(int num) {
        try {
            showMeBadgeAt(num);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After a successful bind (status 1), the pending bundle is returned to the waiting screen and
     * that screen is closed. A web activity finishes, a BaseUIActivity on a pad finishes its
     * current fragment, and other activities close the right fragment. The JS call saved before
     * binding then resumes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBindPhoneStatus(BindStatusEvent event) {
        if (event != null && event.status == 1) {
            Bundle bundle = OutUserAuthManager.getInstance().getMbundle();
            Activity activity = OutUserAuthManager.getInstance().getmContext();
            if (bundle != null && activity != null) {
                Intent intent = new Intent();
                intent.putExtra("EXTRA_DATA", bundle);
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK, intent);
                }
                if (activity instanceof WebViewActivity) {
                    activity.finish();
                } else if (activity instanceof BaseUIActivity) {
                    if (((BaseUIActivity) activity).isPad()) {
                        BaseFragment currentFragment = (BaseFragment) AppFragmentInterfaceManager.getInstance().getCurrentFragment();
                        currentFragment.getFragmentInterface().onFragmentResult(bundle);
                        currentFragment.finish(currentFragment);
                    }
                } else {
                    BaseFragment currentFragment = (BaseFragment) AppFragmentInterfaceManager.getInstance().getCurrentFragment();
                    currentFragment.getFragmentInterface().onFragmentResult(bundle);
                    currentFragment.closeRightFragment();
                }
                // 继续执行绑定前发起的JS接口调用
                Object callback = OutUserAuthManager.getInstance().getObject();
                // The MessageManager call that resumes depends on the saved state: a selection, a
                // JSON payload for a group, or a plain send.
                if (callback != null && callback instanceof CallBackFunction) {
                    JSONObject jsonObject = OutUserAuthManager.getInstance().getJsonObject();
                    if (OutUserAuthManager.getInstance().isSelected()) {
                        MessageManager.getInstance().jsSelectCallbackNextMethod((FragmentActivity) activity, jsonObject,
                                (CallBackFunction) callback);
                    } else if (jsonObject != null) {
                        MessageManager.getInstance().createEntityGroupMethod((FragmentActivity) activity, jsonObject,
                                (CallBackFunction) callback);
                    } else {
                        MessageManager.getInstance().onJsapiSendMessage(OutUserAuthManager.getInstance().isOpenChat(),
                                OutUserAuthManager.getInstance().isCurrentTarget(),
                                OutUserAuthManager.getInstance().getChatTargetList(),
                                OutUserAuthManager.getInstance().getObjects(), (CallBackFunction) callback);
                    }
                }
            }
        }
    }

    /**
     * False whenever the chat list is not the current fragment.
     */
    public boolean isInvokeList() {
        if (mCurrentFragment instanceof ConversationListFragment) {
            return ((ConversationListFragment) mCurrentFragment).isInvokeList();
        }
        return false;
    }

    /**
     * Posted through a Handler on the calling thread's looper, so it runs after the current
     * switch. It sets the chat list title to the selected menu name.
     */
    public void setTopBarNormalTitle() {
        if (currentMenuItem == null) {
            return;
        }
        new Handler().post(() -> {
            if (mCurrentFragment instanceof ConversationListFragment) {
                ((ConversationListFragment) mCurrentFragment).setTopBarNormalTitle(currentMenuItem.name);
            }
        });
    }

    /**
     * Per menu id, whether its link asked to hide the top bar.
     */
    private Map<String, Boolean> mTopBarIsHide = new HashMap<>();
    /**
     * Created on the first call to hideBottomNavigationView.
     */
    private Map<Integer, Boolean> mBottomViewMap = null;

    /**
     * Time of the last recorded tap on the same tab, or 0 right after a switch. The double-tap
     * check in initBottomMenusAndFragments reads it.
     */
    private long lastClickTime = 0;
    /**
     * Nav index of the last tab switched to by a tap, -1 before any tap. setLastClickIndex also
     * writes it.
     */
    private long lastClickIndex = -1;

}
