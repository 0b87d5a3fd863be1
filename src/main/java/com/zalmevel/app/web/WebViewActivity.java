/*
 * Opens web pages in a full screen. The launch helpers pack a url or bundle into the intent.
 * onCreate sets a plain FrameLayout as the content and either reuses the WebViewFragment that the
 * fragment manager restored under its class-name tag or builds a new one from the extras. Back
 * presses go to that fragment first, and destruction fires an optional callback once. The fragment
 * owns the WebView, so everything page-related goes through getFragment.
 */
package com.zalmevel.app.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.util.domain.FloatData;

/**
 * Web page screen: hosts a {@link WebViewFragment} built from the intent extras ("url", "title",
 * ...); a page opened from the floating window (EXTRA_FLOAT_DATA) takes its address and title from
 * there when the extras give none. Back goes back in the page history before closing the screen.
 */
public class WebViewActivity extends BaseActivity {

    /** Told when this screen is destroyed. */
    public interface OnDestroyCallBack {
        void onDestroy();
    }

    /** The demo page of the JS bridge, shipped in assets. */
    public static final String DEMO_URL = "file:///android_asset/web/bridge_demo.html";

    private WebViewFragment fragment;
    private OnDestroyCallBack onDestroyCallBack;

    public static void launch(Context context, Bundle bundle) {
        Intent intent = new Intent(context, WebViewActivity.class);
        if (bundle != null) intent.putExtras(bundle);
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void launch(Context context, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        launch(context, bundle);
    }

    public static void launchDemo(Context context) {
        launch(context, DEMO_URL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.web_fragment_container);
        setContentView(container);
        // After rotation or process restore the manager has already re-added the fragment under
        // this tag. Reusing it keeps a second page from stacking over the first.
        Fragment existing = getSupportFragmentManager().findFragmentByTag(WebViewFragment.class.getName());
        if (existing instanceof WebViewFragment) {
            fragment = (WebViewFragment) existing;
        } else {
            // Missing extras become an empty bundle, so the float data lookup and the fragment's
            // arguments never see null.
            Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            FloatData floatData = (FloatData) args.getSerializable("EXTRA_FLOAT_DATA");
            if (floatData != null) {
                // Float data only fills gaps: a non-empty "url" or "title" already in the extras
                // wins.
                if (TextUtils.isEmpty(args.getString("url"))) args.putString("url", floatData.getUrl());
                if (TextUtils.isEmpty(args.getString("title"))) args.putString("title", floatData.getContent());
            }
            fragment = (WebViewFragment) WebViewFragment.newInstance(args);
            // commitNow runs the transaction before onCreate returns instead of posting it, so the
            // fragment is added by the time onCreate ends.
            getSupportFragmentManager().beginTransaction()
                    .replace(container.getId(), fragment, WebViewFragment.class.getName())
                    .commitNow();
        }
    }

    public WebViewFragment getFragment() {
        return fragment;
    }

    public void setonDestroyCallBack(OnDestroyCallBack callBack) {
        this.onDestroyCallBack = callBack;
    }

    @Override
    public void onBackPressed() {
        // A true result means the page stepped back in its own history, so the screen stays open.
        if (fragment != null && fragment.onBackClick()) return;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is dropped after it fires, so it runs at most once and the destroyed
        // activity stops referencing it.
        if (onDestroyCallBack != null) {
            onDestroyCallBack.onDestroy();
            onDestroyCallBack = null;
        }
    }
}
