package com.zalmevel.app.util.autoservice;

import android.content.Context;

/** Google push. Implemented by the module that provides it, found through EmobileServiceLoader. */
public interface IGetGooglePushInfoService {

    String getGooglePushToken();

    void setTag(Context context, String tag);
}
