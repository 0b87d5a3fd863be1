/*
 * Shows the general settings list and routes each row tap onward. Language and font rows open
 * their own activities, while theme, run-permission and map rows open the settings container with
 * a type string. The cache row asks for confirmation and then clears WebView data. The clearing is
 * posted to the main thread from an RxJava task, and a toast reports completion once the task's
 * empty result reaches the main thread. Rows are found in init, which onViewCreated calls after
 * the base class has handled the view.
 */
package com.zalmevel.app.businesskit.module.me.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;
import android.widget.RelativeLayout;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.activity.TextSizeSettingActivity;
import com.zalmevel.app.businesskit.module.language.activity.MultiLanguageActivity;
import com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IWebViewService;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;
import com.zalmevel.teams.permission.RunPermission;

import io.reactivex.functions.Consumer;

public class SettingCommonFragment extends PBaseFragment {
    private RelativeLayout mSwitchH5Layout;

    private RelativeLayout mSignLayout;

    private RelativeLayout mMultiLanguageLayout;

    private RelativeLayout mFontLayout;
    private RelativeLayout mThemeLayout;

    private RelativeLayout mRunPermissionLayout;

    private RelativeLayout mMapSwitch;

    private RelativeLayout mClearCache;

    public static SettingCommonFragment newInstance() {
        return new SettingCommonFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.eteams_setting_common_layout;
    }

    /**
     * Looks up each row by id and attaches one click handler per row. With a null view nothing is
     * bound and all row fields stay null.
     */
    private void init(View view) {
        if (view != null) {
            mSwitchH5Layout = view.findViewById(R.id.switch_h5);
            mSignLayout = view.findViewById(R.id.setting_sign);
            mMultiLanguageLayout = view.findViewById(R.id.setting_multi_language);
            mFontLayout = view.findViewById(R.id.setting_font);
            mThemeLayout = view.findViewById(R.id.setting_theme);
            mRunPermissionLayout = view.findViewById(R.id.setting_permission);
            mMapSwitch = view.findViewById(R.id.setting_switch_map);
            mClearCache = view.findViewById(R.id.setting_clear);
            final IWebViewService service = EmobileServiceLoader.load(IWebViewService.class);
            RxBindingUtils.setViewClicks(mSwitchH5Layout, new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                }
            });
            RxBindingUtils.setViewClicks(mMultiLanguageLayout, new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    MultiLanguageActivity.launch(mContext);
                }
            });
            RxBindingUtils.setViewClicks(mFontLayout, new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    setFont();
                }
            });
            RxBindingUtils.setViewClicks(mThemeLayout, new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    // The same container launch is used for the theme, permission and map rows,
                    // each with a different type string.
                    SettingContainActivity.launch(getActivity(), "TYPE_SETTING_THEME");
                }
            });
            RxBindingUtils.setViewClicks(mRunPermissionLayout, new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    // The theme's primary colour is handed to RunPermission before the launch, so
                    // it is already set when the container opens the permission screen.
                    RunPermission.setPrimaryColor(ThemeUtils.getColorPrimary(mContext));
                    SettingContainActivity.launch(getActivity(), "TYPE_RUN_PERMISSON");
                }
            });
            RxBindingUtils.setViewClicks(mMapSwitch, new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    SettingContainActivity.launch(getActivity(), "TYPE_SWITCH_MAP");
                }
            });
            RxBindingUtils.setViewClicks(mClearCache, new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    showClearDialog();
                }
            });
        }
    }


    private void setFont() {
        TextSizeSettingActivity.startActivity(getActivity());
    }


    /**
     * Title and message come from string resources. Only the confirm listener is supplied, and it
     * starts the clearing.
     */
    private void showClearDialog() {
        DialogUtils.showNomalDialog(getActivity(), getResources().getString(R.string.clearcache),
                getResources().getString(R.string.message_clearcache),
                new EMobileDialog.OnDialogClickListener() {

                    @Override
                    public void onClick(EMobileDialog dialog) {
                        clearCache();
                    }
                }, null);
    }

    /**
     * The task's result is moved to the main thread with observableToMain, and the subscription is
     * bound to the fragment lifecycle via autoBindLifecycle(), so onSuccess runs on the main
     * thread and shows the toast. Because doWork returns right after posting the clear, the toast
     * is shown whether or not the clearing steps succeed. Errors inside clearWebViewCache are
     * caught there.
     */
    private void clearCache() {
        AppRxTask.doWork(new AppCommonCallback<String>() {

            @Override
            public String doWork() throws Exception {
                // A WebView can only be created on the main thread; the clearing posted here runs
                // there before the result below is delivered to it.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clearWebViewCache();
                    }
                });
                // The value itself is unused; returning it is what leads to onSuccess.
                return "";
            }
        }).compose(RxThreadUtils.observableToMain())
                .as(autoBindLifecycle())
                .subscribe(new BaseObserver<String>() {

                    @Override
                    public void onSuccess(String t) {
                        AppToast.toastShort(R.string.message_clearcahe_result);
                    }

                    @Override
                    public void onFail(Throwable t) {
                    }
                });
    }

    /**
     * Creates a short-lived CustomWebView on the current activity, because the WebView cache is
     * per application. It then clears that cache including disk files, the view's history, all Web
     * Storage data and all cookies. Every step sits in one try block, so an exception stops the
     * remaining steps and is only printed.
     */
    private void clearWebViewCache() {
        CustomWebView webView = null;
        try {
            webView = new CustomWebView(getActivity());
            webView.getSettings().setSavePassword(false);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8",
                    null);
            webView.clearCache(true);
            webView.clearHistory();
            // These three interface names are removed from this new view only. Other WebViews are
            // not touched.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            WebStorage.getInstance().deleteAllData();

            // CookieManager is a singleton, so clearing through it removes cookies for every
            // WebView in the app. From API 21 the removal calls are asynchronous with null
            // callbacks, and flush() persists the cleared state. Older versions use the
            // synchronous calls followed by CookieSyncManager.sync().
            CookieManager cookieManager = CookieManager.getInstance();
            // clear session cookies and all cookies
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeSessionCookies(null);
                cookieManager.removeAllCookies(null);
                cookieManager.flush();
            } else {
                cookieManager.removeSessionCookie();
                cookieManager.removeAllCookie();
                CookieSyncManager.getInstance().sync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
