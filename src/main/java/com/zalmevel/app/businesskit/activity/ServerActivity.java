/*
 * Lets the user type, scan or pick from history a server address, normalizes and validates it,
 * loads base data against it and then opens H5LoginActivity. initTopBar loads the renhnet flags
 * and both VPN APIs before initData reads them, and the top bar's VPN text picks one of those
 * APIs. The login button writes the field into the shared NewAPIConst.HOST, fixes the scheme and
 * trailing slashes, checks it and after a delay calls initBaseData. Only a successful load caches
 * the address under "host", which initViews reads back to prefill the field next time. History
 * rows are read off the UI thread and shown in a popup whose pick fills the field and is stored
 * again after a successful load.
 */
package com.zalmevel.app.businesskit.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.account.cache.AccountHistorySqlHelper;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.common.InitDataManager;
import com.zalmevel.app.businesslib.api.VPNFactory;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IOpenScanningService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.callback.BaseDataCallback;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.encrpty.AppEncrptyUtils;
import com.zalmevel.app.util.exception.AppExceptionManager;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.sangforvpn.VPNApi;
import com.zalmevel.app.util.task.AppTask;
import com.zalmevel.app.util.task.Callback;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.DrawableTintUtil;
import com.zalmevel.app.util.utils.PopNoRecordProxy;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.offlineApp.OfflineAppManager;
import com.zalmevel.app.widget.view.LoadingButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Screen where the user enters or picks the server address, checks it by loading base data, and
 * then opens the login page. The address lives in the global NewAPIConst.HOST, and
 * the text field is kept in step with it.
 */
public class ServerActivity extends PBaseActivity {

    /**
     * Scheme prefixes compared against the start of NewAPIConst.HOST; "https" also starts with
     * "http", which the login click relies on when deciding whether to add a scheme.
     */
    private static final String PROTOCOL_HTTP = "http";

    private static final String PROTOCOL_HTTPS = "https";
    private LoadingButton btn_login;

    private View mEditHorTempView;
    private View mEditVerTempView;
    private View mIconHorTempView;
    private View mIconVerTempView;
    private PopupWindow acountPopWindow;
    private View server_layout;
    private ImageView selectButton;
    private LinearLayout mSelectLayout;
    private LinearLayout mClearLayout;
    private LinearLayout mScanLayout;
    private EditText server_edit;
    private ImageView imgCammer;
    private ImageView clearAllButton;
    /**
     * History rows from the database, newest recoderId first, with the "hgjaognm" value already
     * decrypted; the popup list, the adapter and the delete action all index into this same list.
     */
    private ArrayList<Map<String, String>> datas = new ArrayList<>();
    /**
     * History row picked from the popup; when non-null, onSuccess stores it again together with
     * the address that just loaded.
     */
    private Map<String, String> currSelectedData;
    /**
     * Set from the launching intent; when true the top bar's back image is hidden.
     */
    private boolean isNotShowBack;

    /**
     * Flags read from the "renhnet" preferences in initTopBar; both default to false, and they
     * decide which VPN API opens when both exist.
     */
    private boolean renhnet1, renhnet2;
    private SharedPreferences renhnetPre;
    /**
     * Either may be null when VPNFactory has no implementation for it, so every use is guarded or
     * is reached only after a null check.
     */
    private VPNApi garsadexVPNApi, topsecVPNApi;

    @Override
    protected int getLayoutId() {
        return R.layout.server_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Relies on renhnet1 and both VPN APIs having already been loaded in initTopBar. With
        // isAutoToVPN, the garsadex login opens only when renhnet1 is set; otherwise the topsec one
        // opens.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getBooleanExtra("isAutoToVPN", false)) {
                if (renhnet1) {
                    // 专属安全节点，使用深信服vpn
                    if (garsadexVPNApi != null) {
                        garsadexVPNApi.openVPNLoginAcitivity(this, null);
                    }
                } else if (topsecVPNApi != null) {
                    // 使用天融信vpn
                    topsecVPNApi.openVPNLoginAcitivity(this, null);
                }
            }
        }
    }

    @Override
    public void initTopBar() {
        // Must run before initData, which reads renhnet1 and both VPN APIs without loading them
        // itself.
        renhnetPre = getSharedPreferences("renhnet", MODE_PRIVATE);
        renhnet1 = renhnetPre.getBoolean("renhnet1", false);
        renhnet2 = renhnetPre.getBoolean("renhnet2", false);
        garsadexVPNApi = VPNFactory.getGarsadexVPNApi();
        topsecVPNApi = VPNFactory.getTopsecVPNApi();

        // 传入该参数时不展示返回按钮
        isNotShowBack = getIntent().getBooleanExtra(
            "SERVER_ACTIVITY_IS_NOT_SHOW_BACK", false);
        // Only the image is hidden; a LEFT_TYPE click that still arrives reaches the listener
        // below and finishes the screen.
        if (isNotShowBack) {
            if (getTopBar() != null) {
                getTopBar().setBackImageVisibility(View.GONE);
            }
        }

        getTopBar().setDefaultBack(false);
        getTopBar()
            .setColorFilterInt(getColor(R.color.black))
            .setTitle("")
            .setTitleTextColor(R.color.black)
            .setTopBarBackground(getColor(R.color.white))
            .setRightText1("VPN")
            .setToolBarClickListener(new TopBar.ToolBarClickListener() {
                @Override
                public void onClick(View v, TopBar.Type type) {
                    switch (type) {
                        case LEFT_TYPE:
                            finish();
                            break;
                        case RIGHT_TEXT_1:
                            // Selection rule: if exactly one VPN API exists, use it. If both
                            // exist, renhnet1 picks garsadex, then renhnet2 picks topsec, and
                            // otherwise the user chooses. If neither exists, the button is hidden
                            // further down.
                            if (garsadexVPNApi != null && topsecVPNApi == null) {
                                // 使用深信服vpn
                                garsadexVPNApi.openVPNLoginAcitivity(mActivty, null);
                            } else if (garsadexVPNApi == null && topsecVPNApi != null) {
                                // 使用天融信vpn
                                topsecVPNApi.openVPNLoginAcitivity(mActivty,
                                    null);
                            } else if (garsadexVPNApi != null && topsecVPNApi != null) {
                                if (renhnet1) {
                                    // 专属安全节点，使用深信服vpn
                                    garsadexVPNApi.openVPNLoginAcitivity(mActivty, null);
                                } else if (renhnet2) {
                                    // 专属安全节点，使用天融信vpn
                                    topsecVPNApi.openVPNLoginAcitivity(mActivty, null);
                                } else {
                                    chooseVpn();
                                }

                            }
                            break;
                    }
                }
            });
        // The right text is tinted blue here, and it is hidden when neither VPN API exists, so its
        // click case never runs with both APIs null.
        TextView rightText1 = getTopBar().getRightText1();
        rightText1.setTextColor(Color.parseColor("#FF5D9CEC"));
        if (garsadexVPNApi == null && topsecVPNApi == null) {
            // 没有VPN实现的, 隐藏VPN按钮
            rightText1.setVisibility(View.GONE);
        }
    }

    /**
     * 选择VPN
     */
    private void chooseVpn() {
        ArrayList<String> list = new ArrayList<>();
        list.add("深信服VPN");
        list.add("天融信VPN");
        // List order matters: position 0 maps to garsadex and any other position maps to topsec in
        // the click handler. This is only called when both APIs are non-null.
        EMobileDialog dialog = new EMobileDialog(this, 8);
        dialog.setListData(list)
            .setListItemSize(16)
            .setListItemGravity(Gravity.CENTER)
            .showConfirmButton(false)
            .setOnClickItemListener(new EMobileDialog.OnClickItemListener() {
                @Override
                public void onClick(int position, String value) {
                    if (position == 0) {
                        // 使用深信服vpn
                        garsadexVPNApi.openVPNLoginAcitivity(mActivty, null);
                    } else {
                        // 使用天融信vpn
                        topsecVPNApi.openVPNLoginAcitivity(mActivty, null);
                    }
                }
            });
        dialog.show();
    }

    @Override
    public void finish() {
        // Closes the history database helper before the activity finishes; the query and delete
        // tasks in this class reopen it through getHelper.
        AccountHistorySqlHelper.getHelper().closeDB();
        super.finish();
    }

    private boolean isFirst = true;
    private boolean isFromAccountManage;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // isFromAccountManage decides two things later on: whether the history list is loaded at
        // all, and whether a successful load replaces open login screens and closes this one.
        setStatusBarColor(R.color.white);
        if (getIntent() != null) {
            isFromAccountManage = getIntent()
                .getBooleanExtra("IS_FROM_ACCOUNT_MANAGE", false);
        }
        mIconHorTempView = findViewById(R.id.hor_icon_top);
        mIconVerTempView = findViewById(R.id.ver_icon_top);
        mEditHorTempView = findViewById(R.id.hor_edit_top);
        mEditVerTempView = findViewById(R.id.ver_edit_top);
        server_layout = findViewById(R.id.server_layout);
        selectButton = (ImageView) findViewById(R.id.selectButton);
        mSelectLayout = (LinearLayout) findViewById(R.id.select_layout);
        mClearLayout = (LinearLayout) findViewById(R.id.clear_layout);
        mScanLayout = (LinearLayout) findViewById(R.id.scan_layout);
        server_edit = (EditText) findViewById(R.id.server_edit);
        btn_login = (LoadingButton) findViewById(R.id.btn_login);
        imgCammer = (ImageView) findViewById(R.id.img_input_cammer);
        clearAllButton = (ImageView) findViewById(R.id.clearAllButton);

        // Chooses the placeholder views for the current orientation; onConfigurationChanged calls
        // it again after rotation.
        setTempView();
        DrawableTintUtil.tintListDrawable(ColorStateList.valueOf(getResources().getColor(R.color.work_center_divider)), clearAllButton);
        // Clearing the text fires the text watcher below, which hides this clear button again.
        mClearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (server_edit != null) {
                    server_edit.setText("");
                }
            }
        });

        // Shows the clear button whenever the field holds text and hides it when empty; the focus
        // listener set in initLoadingButton narrows this further on focus changes.
        server_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(server_edit.getText().toString())) {
                    mClearLayout.setVisibility(View.VISIBLE);
                } else {
                    mClearLayout.setVisibility(View.GONE);
                }
            }
        });



        // Prefills the field with the last address that loaded successfully, since onSuccess is
        // the only place "host" is written; with no cached value the current NewAPIConst.HOST is
        // used.
        String host = AppCacheUtils.get(CacheType.DEFAULT, "host",
            NewAPIConst.HOST);
        server_edit.setText(host);
        initLoadingButton();

        // The popup cannot be tapped while the keyboard is up, so the select click sets isShowPop
        // and hides the keyboard, and this listener shows the popup once the reported keyboard
        // height drops to 0.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // 由于在软键盘弹出的情况下弹出的popwindow列表无法点击
                // 在此对显示的弹窗进行处理 先不显示 待软键盘收回后清除掉
                if (height == 0) {
                    if (isShowPop) {
                        isShowPop = false;
                        showPop();
                    }
                }
            }
        });
        //若从账号管理页面跳转过来的，不需要展示最近登录列表
        if (!isFromAccountManage) {

            // Reads every history row on a background task, ordered by recoderId descending, and
            // decrypts the "hgjaognm" value in place only when it is non-empty, so the UI callback
            // receives ready-to-show maps.
            AppTask.doTask(this, new Callable<ArrayList<Map<String, String>>>() {
                @Override
                public ArrayList<Map<String, String>> call() throws Exception {
                    // 从数据库查询历史登录信息
                    ArrayList<Map<String, String>> middat = AccountHistorySqlHelper
                        .getHelper().queryBySql(ServerActivity.this,
                            "select * from jihhjpij order by recoderId desc ", null);
                    if (middat != null) {
                        for (Map<String, String> dmap : middat) {
                            if (StringUtil.isNotEmpty(dmap
                                .get("hgjaognm"))) {
                                dmap.put("hgjaognm",
                                    AppEncrptyUtils.getDecrypty(dmap
                                        .get("hgjaognm")));
                            }
                        }
                    }
                    return middat;
                }
            }, new Callback<ArrayList<Map<String, String>>>() {
                @Override
                public void onCallback(ArrayList<Map<String, String>> data) {
                    // datas may be set to null here, but the select layout becomes visible and
                    // clickable only for a non-empty list, so showPop only ever runs with at least
                    // one row.
                    datas = data;
                    if (data != null && data.size() > 0) {
                        mSelectLayout.setVisibility(View.VISIBLE);
                        mSelectLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //当输入键盘收起或完全收起的时候回调，弹出账号的列表
                                if (KeyboardUtils.isSoftInputVisible(ServerActivity.this)) {
                                    KeyboardUtils.hideSoftInput(ServerActivity.this);
                                    isShowPop = true;
                                } else {
                                    showPop();
                                }

                            }
                        });
                    }
                }
            }, new Callback<Exception>() {
                @Override
                public void onCallback(Exception exception) {
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Placeholder views and fixed widths are recomputed for the new orientation; an open popup
        // is dismissed and rebuilt after 300 ms so its width is taken from the re-laid-out
        // server_layout.
        setTempView();
        setWidth();
        if (acountPopWindow != null && acountPopWindow.isShowing()) {
            acountPopWindow.dismiss();
            mSelectLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPop();
                }
            }, 300);
        }
    }

    /**
     * In landscape the horizontal placeholders are shown and the vertical ones hidden, and the
     * reverse in portrait, so exactly one icon placeholder and one edit placeholder are visible at
     * a time.
     */
    private void setTempView() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏显示的时候填充一个占位布局，防止头部偏上
            mIconVerTempView.setVisibility(View.GONE);
            mIconHorTempView.setVisibility(View.VISIBLE);
            mEditVerTempView.setVisibility(View.GONE);
            mEditHorTempView.setVisibility(View.VISIBLE);
        } else {
            mIconVerTempView.setVisibility(View.VISIBLE);
            mIconHorTempView.setVisibility(View.GONE);
            mEditVerTempView.setVisibility(View.VISIBLE);
            mEditHorTempView.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the address field and the login button the same width and a 44dp height. Landscape or
     * pad uses a fixed width: 750dp on a pad in landscape, otherwise 410dp. A phone in portrait
     * uses the screen width minus 30dp, for example 1080px at density 3 gives 1080 − 90 = 990px.
     */
    private void setWidth() {
        LinearLayout.LayoutParams serverLayoutParams = (LinearLayout.LayoutParams) server_layout.getLayoutParams();
        LinearLayout.LayoutParams btnLoginLayoutParams = (LinearLayout.LayoutParams) btn_login.getLayoutParams();
        Configuration cf = getResources().getConfiguration();
        int width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30);
        if (cf.orientation == Configuration.ORIENTATION_LANDSCAPE || isPad()) {
            //平板设备或手机设备横屏时使用固定宽度
            int actualLength;
            if (isPad() && ScreenUtils.isLandscape()) {
                //平板横屏
                actualLength = SizeUtils.dp2px(750);
            } else {
                //手机横屏或平板竖屏
                actualLength = SizeUtils.dp2px(410);
            }
            serverLayoutParams.width = actualLength;
            serverLayoutParams.height = SizeUtils.dp2px(44);
            server_layout.setLayoutParams(serverLayoutParams);
            btnLoginLayoutParams.width = actualLength;
            btnLoginLayoutParams.height = SizeUtils.dp2px(44);
            btn_login.setLayoutParams(btnLoginLayoutParams);
        } else {
            //手机宽度减去两边边距
            serverLayoutParams.width = width;
            serverLayoutParams.height = SizeUtils.dp2px(44);
            server_layout.setLayoutParams(serverLayoutParams);
            btnLoginLayoutParams.width = width;
            btnLoginLayoutParams.height = SizeUtils.dp2px(44);
            btn_login.setLayoutParams(btnLoginLayoutParams);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first width pass waits for onResume; after that, only onConfigurationChanged
        // recomputes the widths.
        if (isFirst) {
            setWidth();
            isFirst = false;
        }
    }


    /**
     * 获取请求域名的当前协议. 例如是http, 还是https
     */
    private String getCurrentProtocol() {
        if (!TextUtils.isEmpty(NewAPIConst.HOST)) {
            String[] ss = NewAPIConst.HOST.split("://");
            if (ss.length > 0) {
                return ss[0];
            }

        }
        return "";
    }

    /**
     * 替换请求地址的协议
     */
    private void replaceProtocol() {
        if (PROTOCOL_HTTPS.equals(getCurrentProtocol())) {
            NewAPIConst.HOST = NewAPIConst.HOST
                    .replaceFirst(PROTOCOL_HTTPS, PROTOCOL_HTTP);
        } else if (PROTOCOL_HTTP.equals(getCurrentProtocol())) {
            NewAPIConst.HOST = NewAPIConst.HOST
                    .replaceFirst(PROTOCOL_HTTP, PROTOCOL_HTTPS);
        }
        server_edit.setText(NewAPIConst.HOST);
    }

    /**
     * 是否都尝试过协议
     */
    private boolean isProtocolAllTry() {
        // True only after initBaseData has recorded both "https" and "http" in protocolTryList.
        return protocolTryList.contains(PROTOCOL_HTTPS)
                && protocolTryList.contains(PROTOCOL_HTTP);
    }

    /**
     * 已经尝试过那些协议 对http和https
     */
    private List<String> protocolTryList = new ArrayList<>();



    /**
     * Wires the login click, configures the loading button's animation, and sets up the scan and
     * focus handlers. initViews calls it after prefilling the field.
     */
    private void initLoadingButton() {
        findViewById(R.id.btn_login)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The typed text goes straight into the global NewAPIConst.HOST, so other code
                    // reading HOST sees every intermediate value, including one that later fails
                    // validation.
                    NewAPIConst.HOST = server_edit.getText().toString();
                    if (StringUtil.isEmpty(NewAPIConst.HOST)) {
                        AppToast.toastLong(ServerActivity.this, getString(R.string.input_hint));
                        return;
                    }

                    NewAPIConst.HOST = NewAPIConst.HOST.trim();
                    NewAPIConst.HOST = Utils.formatServerUrl(NewAPIConst.HOST);

                    if (!NewAPIConst.HOST.startsWith(PROTOCOL_HTTP)) {
                        NewAPIConst.HOST = PROTOCOL_HTTP + "://"
                            + NewAPIConst.HOST;
                        server_edit.setText(NewAPIConst.HOST);
                    }
                    if (NewAPIConst.HOST.endsWith("/")) {
                        try {
                            while (NewAPIConst.HOST.endsWith("/")) {
                                NewAPIConst.HOST = NewAPIConst.HOST
                                    .substring(
                                        0, NewAPIConst.HOST.length() - 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        server_edit.setText(NewAPIConst.HOST);
                    }

                    // Validation reads the normalized HOST built by the steps above.
                    if (!RegexUtils.isURL(NewAPIConst.HOST)) {
                        AppToast.toastLong(ServerActivity.this, getString(R.string.url_verify_remind));
                        return;
                    } else {
                        // The loading animation starts at once, and initBaseData runs 1500 ms
                        // later on this thread's Handler; setDisableClickOnLoading below keeps
                        // repeat taps from queuing more loads.
                        btn_login.start();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                initBaseData();
                            }
                        }, 1500);
                    }
                }
            });
        if (getPageThemeInfo() != null) {
            getPageThemeInfo();
        }

        // cancel puts the button into its non-loading state before it is configured. The spinner
        // stroke is 14% of the text size, and the success or fail icon is twice the text size; for
        // 48px text that is 6.72px and 96px.
        btn_login.cancel();
        btn_login.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        btn_login.getLoadingDrawable().setStrokeWidth(btn_login.getTextSize() * 0.14f);
        btn_login.getLoadingDrawable().setColorSchemeColors(btn_login.getTextColors()
            .getDefaultColor());

        btn_login.setEnableShrink(true)
            .setDisableClickOnLoading(true)
            .setShrinkDuration(450)
            .setLoadingPosition(0)
            .setSuccessDrawable(R.drawable.ic_duigou)
            .setFailDrawable(R.drawable.ic_fail)
            .setEndDrawableKeepDuration(900)
            .setEnableRestore(true)
            .setLoadingEndDrawableSize((int) (btn_login.getTextSize() * 2));
        // Scanning needs the camera permission first. When the scanning service loader returns
        // null, nothing happens; an empty scan result is ignored; any other result replaces the
        // field and moves the cursor to its end.
        mScanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EMobilePermission().setTipsText(getString(R.string.et_tips))
                    .setConfirmText(getString(R.string.title_setting))
                    .setCancelText(getString(R.string.cancel))
                    .setRemindMsg(
                        getString(R.string.camera_permission_notify_content))
                    .setContext(mActivty)
                    .setPermission(Manifest.permission.CAMERA)
                    .setCallBack(new PermissionCallBack() {
                        @Override
                        public void onAllGrant() {
                            IOpenScanningService service = EmobileServiceLoader.load(IOpenScanningService.class);
                            if (service != null) {
                                service.startScanningForResult(mActivty, new CommonCallback<String, Throwable>() {
                                    @Override
                                    public void onSuccess(String s) {
                                        if (!TextUtils.isEmpty(s)) {
                                            server_edit.setText(s);
                                            setServerSelectionEnd();
                                        }
                                    }

                                    @Override
                                    public void onFail(Throwable throwable) {

                                    }
                                });
                            }
                        }

                        @Override
                        public void onAtLeastOneDeny(String... permission) {
                            AppToast.toastShort("申请失败");
                        }
                    }).request();


            }
        });
        // The clear button starts hidden; the focus listener below shows it only while the field
        // has focus and holds text, and hides it whenever focus leaves.
        mClearLayout.setVisibility(View.GONE);
        server_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasfocus) {
                try {
                    if (hasfocus) {
                        if (mClearLayout != null
                            && !TextUtils.isEmpty(server_edit.getText().toString())) {
                            mClearLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (mClearLayout != null) {
                            mClearLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Walks the app's activity stack and finishes every H5LoginActivity instance, so the fresh
     * login screen opened after an account-management launch is the only one left.
     */
    private void finishH5LoginActivity() {
        Stack<Activity> activities = AppActivityManager.getInstance().getActivityStack();
        if (activities == null || activities.isEmpty()) {
            return;
        }
        for (int i = 0; i < activities.size(); i++) {
            Activity activity = activities.get(i);
            if (activity instanceof H5LoginActivity) {
                activity.finish();
            }
        }
    }

    /**
     * Records the scheme of the address being loaded in protocolTryList, then lets InitDataManager
     * load base data against NewAPIConst.HOST. Success saves the history pick and the host before
     * opening login. Failure cancels the loading animation and offers a retry. A thrown exception
     * also cancels the animation and shows the URL-check toast.
     */
    private void initBaseData() {
        try {
            OfflineAppManager.getInstance().initApplication(AppApplication.getInstance());
            protocolTryList.add(getCurrentProtocol());
            InitDataManager.getInstance().init(new BaseDataCallback() {
                @Override
                public void onCached() {

                }

                @Override
                public void onSuccess() {
                    if (btn_login.isIsloading()) {
                        btn_login.complete(true);
                    }
                    // Stores the picked history row only when one was chosen from the popup; a
                    // typed address stores no history here.
                    if (currSelectedData != null) {
                        AccountHistorySqlHelper.getHelper().insertAccountHistory(ServerActivity.this, NewAPIConst.HOST,
                                currSelectedData.get("fjdsaikgj"),
                                currSelectedData.get("hgjaognm"));
                    }
                    // Caching here, after success, is what makes initViews prefill the last
                    // address that actually loaded.
                    AppCacheUtils.putString(CacheType.DEFAULT, "host",
                        NewAPIConst.HOST);
                    // From account management, the reset flag is set, old login screens are
                    // closed, a new one is opened with the extra arguments, and this screen
                    // finishes. Otherwise login opens and this screen stays on the stack.
                    if (isFromAccountManage) {
                        //是从 账号管理页面跳转过来，需要刷新多账号列表
                        Constants.isNeedResetSwitchState = true;
                        //需要关掉已打开的登录页面
                        finishH5LoginActivity();
                        H5LoginActivity.openLoginApp(ServerActivity.this, true, null, true);
                        finish();
                    } else {
                        H5LoginActivity.openLoginApp(ServerActivity.this, true);
                    }
                }

                @Override
                public void onFail(String msg) {
                    if (btn_login.isIsloading()) {
                        btn_login.cancel();
                    }
                    showRequestFailDialog(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (btn_login.isIsloading()) {
                btn_login.cancel();
            }
            AppToast.toastLong(this,getString(R.string.url_verify_remind));
        }
    }

    /**
     * The retry button restarts the loading animation and calls initBaseData directly, without the
     * 1500 ms delay; each retry appends the current scheme to protocolTryList again.
     */
    private void showRequestFailDialog(String msg) {
        EMobileDialog dialog = new EMobileDialog(this, 1);
        dialog.setTitleText("初始化基础数据失败")
                .setContentText(msg)
                .showConfirmButton(true)
                .setConfirmText("重新加载")
                .showCancelButton(true)
                .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(EMobileDialog dialog) {
                        dialog.dismiss();
                        btn_login.start();
                        initBaseData();
                    }
                });
        dialog.show();
    }

    @Override
    protected boolean needTopBar() {
        return true;
    }
    private boolean isShowPop = false;

    /**
     * Builds a fresh popup on every call, as wide as server_layout's measured width and 65dp per
     * row, capped at 455dp (seven rows): 3 rows give 195dp, and 10 rows give 455dp with scrolling.
     * A tapped row fills the field with its "ngidasgh" value and becomes currSelectedData.
     */
    private void showPop() {
        LinearLayout popupView = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.activity_account_popwindow, null);
        final ListView poplist = (ListView) popupView.findViewById(R.id.poplist);
        SelectAdapter selectAdapter = new SelectAdapter();
        poplist.setAdapter(selectAdapter);
        poplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                currSelectedData = datas.get(position);
                server_edit.setText(currSelectedData
                        .get("ngidasgh"));
                acountPopWindow.dismiss();
                setServerSelectionEnd();
            }
        });

        int length = 65 * datas.size();
        if (datas.size() > 7) {
            length = 455;
        }
        acountPopWindow = new PopupWindow(popupView, server_layout.getMeasuredWidth(),
                SizeUtils.dp2px(length));
        // When the remote config value is "1", the popup is passed to the screen-record blocker
        // before it is shown.
        if ("1".equals(com.zalmevel.app.util.AppCommonParams.Config.and_screenshot)) {
            PopNoRecordProxy.instance().noScreenRecord(acountPopWindow);
        }

        //设置pupupwindow获取焦点，否则无法遮罩弹出的软键盘，也无法被软键盘的收起触发消失
        acountPopWindow.setFocusable(true);
        //设置touchable为true，否则background将不起效，register也将不起效
        acountPopWindow.setTouchable(true);
        acountPopWindow.setOutsideTouchable(true);
        poplist.requestFocus();
        // A background drawable must be set for outside touches to dismiss the popup.
        acountPopWindow.setBackgroundDrawable(new BitmapDrawable());
        //为遮罩层效果必须设置的属性
        acountPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        acountPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        acountPopWindow.showAsDropDown(server_layout, 0, getResources().getDimensionPixelSize(
                R.dimen.work_center_line_height));
        // The arrow flips to point up while the popup is open and back down on any dismissal,
        // whether by a tap on a row or a touch outside.
        acountPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                selectButton
                        .setImageResource(R.drawable.server_bottom_arrow);
            }
        });
        selectButton.setImageResource(R.drawable.server_top_arrow);
    }

    /**
     * Puts the cursor after the last character so the user can keep editing a scanned or picked
     * address; an empty or missing field is left alone.
     */
    private void setServerSelectionEnd() {
        try {
            if (server_edit == null || server_edit.getText()
                    .toString().length() == 0) {
                return;
            }
            server_edit.setSelection(server_edit.getText()
                    .toString().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * View lookups for one history row, cached in the row view's tag so a recycled view skips
     * findViewById.
     */
    class Holder {
        TextView user_name;
        TextView last_logined;
        LinearLayout lelUser;
        TextView user_name_text;
        TextView server_add_text;
        TextView server_add;
        View delete_server;
    }

    /**
     * Reads datas directly, so any change to that list must be followed by notifyDataSetChanged,
     * as the delete callback does.
     */
    class SelectAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Holder holder;
            View view = convertView;

            if (view == null) {
                holder = new Holder();
                view = View.inflate(ServerActivity.this,
                        R.layout.activity_accout_history_item, null);
                holder.lelUser = (LinearLayout) view.findViewById(R.id.lel_user);
                holder.user_name_text = (TextView) view.findViewById(R.id.user_name_text);
                holder.user_name = (TextView) view.findViewById(R.id.user_name);
                holder.server_add_text = (TextView) view.findViewById(R.id.server_add_text);
                holder.server_add = (TextView) view.findViewById(R.id.server_add);
                holder.last_logined = (TextView) view.findViewById(R.id.last_logined);
                holder.delete_server = view.findViewById(R.id.delete_server);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            final Map<String, String> data = datas.get(position);
            holder.user_name
                    .setText(data.get("fjdsaikgj"));
            final String serverAdd = data.get("ngidasgh");
            holder.server_add.setText(serverAdd);
            // The database row is deleted by its recoderId on a background task. Only after that
            // succeeds is the same map removed from datas and the list refreshed; a failure shows
            // a toast and leaves the list unchanged.
            holder.delete_server.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppTask.doTask(ServerActivity.this, new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws Exception {
                            String[] args = new String[]{
                                    data.get("recoderId"),
                            };
                            AccountHistorySqlHelper.getHelper().delete(ServerActivity.this,
                                    "jihhjpij",
                                    " recoderId=? ", args);
                            return true;
                        }
                    }, new Callback<Boolean>() {
                        @Override
                        public void onCallback(Boolean result) {
                            datas.remove(data);
                            notifyDataSetChanged();
                        }
                    }, new Callback<Exception>() {
                        @Override
                        public void onCallback(Exception param) {
                            AppExceptionManager.getInstance().showToast(param);
                        }
                    });
                }
            });
            // The "time" value is read as milliseconds and formatted as yyyy-MM-dd HH:mm:ss. An
            // empty value shows blank, and NumberUtils.toLong turns a non-numeric value into 0,
            // which formats as the epoch start rather than blank.
            final String time = data.get("time");
            if (StringUtil.isEmpty(time)) {
                holder.last_logined.setText("");
            } else {
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    Date currentTime_2 = new Date(NumberUtils.toLong(time));
                    String dateString = formatter.format(currentTime_2);
                    holder.last_logined.setText(dateString);
                } catch (Exception e) {
                    holder.last_logined.setText("");
                }
            }
            return view;
        }
    }

}
