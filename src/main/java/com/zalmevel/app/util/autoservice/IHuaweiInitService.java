package com.zalmevel.app.util.autoservice;

import android.app.Activity;

/** Huawei push start-up. Implemented by the module that provides it, found through EmobileServiceLoader. */
public interface IHuaweiInitService {

    void setAutoInitEnabled(Activity activity, boolean enabled);
}
