package com.zalmevel.app.util.autoservice;

import android.app.Activity;

import com.zalmevel.app.util.callback.SafeCheckCallBack;

/** Scans the phone for malicious apps. Implemented by the module that provides it, found through EmobileServiceLoader. */
public interface ISafeCheckService {

    void checkMaliciousApps(Activity activity, SafeCheckCallBack callBack);
}
