package com.zalmevel.app.util.autoservice;

import android.app.Activity;
import android.content.Context;

/** Huawei push. Implemented by the module that provides it, found through EmobileServiceLoader. */
public interface IGetHuaweiPushInfoService {

    String getHuaweiPushToken();

    void setTag(Context context, String tag);

    void clearTag(Activity activity, String tag);
}
