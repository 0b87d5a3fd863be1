/*
 * Builds split-screen web panes. The factories pack url, title, IS_USER_OUT_TITLE and
 * CUSTOM_LOADING_PARAM into the bundle that WebViewFragment.onCreate reads, so the pane loads and
 * titles itself like its parent.
 */
package com.zalmevel.app.web.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.web.WebViewFragment;
import com.zalmevel.app.web.model.CustomLoadingParam;

/** The web page in the right pane of the split screen: a WebViewFragment built from url and title. */
public class WebViewContainerFragment extends WebViewFragment {

    public static Fragment newInstance(String url, String title, boolean isUseOutTitle) {
        return newInstance(url, title, isUseOutTitle, null);
    }

    public static Fragment newInstance(String url, String title, boolean isUseOutTitle, CustomLoadingParam param) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putBoolean("IS_USER_OUT_TITLE", isUseOutTitle);
        // A null param is stored as null, which onCreate reads as no loading overlay.
        bundle.putSerializable("CUSTOM_LOADING_PARAM", param);
        return newInstance(bundle);
    }

    /**
     * This static hides WebViewFragment.newInstance(Bundle), so the result is a
     * WebViewContainerFragment.
     */
    public static Fragment newInstance(Bundle bundle) {
        WebViewContainerFragment fragment = new WebViewContainerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
