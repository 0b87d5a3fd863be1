package com.zalmevel.app.util.autoservice;

import android.content.Context;

/** Opens native settings pages. Implemented by the module that provides it, found through EmobileServiceLoader. */
public interface IOpenNativePageService {

    void openConversationMenuSetPage(Context context);
}
