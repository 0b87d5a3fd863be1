package com.zalmevel.app.util.autoservice;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

/** Opens the web container. Implemented by the module that provides it, found through EmobileServiceLoader. */
public interface IWebViewService {

    void startWebViewActivity(FragmentActivity activity, String url);

    void startDemoHtml(Activity activity);

    void startDemoSecondHtml(Activity activity);
}
