package com.zalmevel.app.businesskit.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.zalmevel.app.businesskit.model.H5LoginActivityParams;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.web.WebViewFragment;

/**
 * The login page: the server's web login page (LOGIN_PAGE on NewAPIConst.HOST) shown full
 * screen in the app's web container (WebViewFragment, whose bridge runs commands with this
 * screen). The page logs in against the server and hands the result to the app through the JS
 * "login" command.
 */
public class H5LoginActivity extends PBaseActivity {

    public static final String LOGIN_PAGE = "/mobile/login";
    public static final String EXTRA_AUTO_LOGIN = "H5_LOGIN_AUTO_LOGIN";
    public static final String EXTRA_FROM_ACCOUNT_MANAGE = "IS_FROM_ACCOUNT_MANAGE";
    public static final String EXTRA_PARAMS = "H5_LOGIN_PARAMS";

    private WebViewFragment fragment;
    private boolean autoLogin;
    private boolean fromAccountManage;
    private H5LoginActivityParams params;

    public static void openLoginApp(Activity activity) {
        openLoginApp(activity, false, null, false);
    }

    public static void openLoginApp(Activity activity, boolean autoLogin) {
        openLoginApp(activity, autoLogin, null, false);
    }

    public static void openLoginApp(Activity activity, H5LoginActivityParams params) {
        openLoginApp(activity, params != null && params.isAutoLogin(), params, false);
    }

    public static void openLoginApp(Activity activity, boolean autoLogin, H5LoginActivityParams params,
                                    boolean fromAccountManage) {
        Intent intent = new Intent(activity, H5LoginActivity.class);
        intent.putExtra(EXTRA_AUTO_LOGIN, autoLogin);
        intent.putExtra(EXTRA_FROM_ACCOUNT_MANAGE, fromAccountManage);
        if (params != null) {
            intent.putExtra(EXTRA_PARAMS, params);
        }
        activity.startActivity(intent);
    }

    @Override
    protected boolean needTopBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        autoLogin = intent.getBooleanExtra(EXTRA_AUTO_LOGIN, false);
        fromAccountManage = intent.getBooleanExtra(EXTRA_FROM_ACCOUNT_MANAGE, false);
        params = (H5LoginActivityParams) intent.getSerializableExtra(EXTRA_PARAMS);
        FrameLayout container = new FrameLayout(this);
        container.setId(com.zalmevel.app.web.R.id.web_fragment_container);
        setContentView(container);
        Bundle args = new Bundle();
        args.putString("url", getLoginUrl());
        fragment = (WebViewFragment) WebViewFragment.newInstance(args);
        fragment.setNoTitle(true);
        getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commitNow();
    }

    /** The login page of the server set, with the auto-login flag and the scheme data if any. */
    public String getLoginUrl() {
        Uri.Builder builder = Uri.parse(NewAPIConst.HOST + LOGIN_PAGE).buildUpon();
        if (autoLogin) {
            builder.appendQueryParameter("autoLogin", "1");
        }
        if (params != null && !TextUtils.isEmpty(params.getSchemeData())) {
            builder.appendQueryParameter("schemeData", params.getSchemeData());
        }
        return builder.build().toString();
    }

    public boolean isFromAccountManage() {
        return fromAccountManage;
    }

    public boolean isH5LoginAutoLogin() {
        return autoLogin;
    }

    public WebView getWebView() {
        return fragment.getWebView();
    }

    /** Loads the login page again (after a failed login). */
    public void reload() {
        fragment.loadUrl(getLoginUrl());
    }
}
