package com.zalmevel.app.util.autoservice;

import android.content.Intent;

/** Weibo sign-in. Implemented by the module that provides it, found through EmobileServiceLoader. */
public interface IThirdLoginWeiBoService {

    void handleWeiBoActivityResult(int requestCode, int resultCode, Intent data);
}
