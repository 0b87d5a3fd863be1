package com.zalmevel.app.util.autoservice;

import android.content.Intent;

/** QQ sign-in. Implemented by the module that provides it, found through EmobileServiceLoader. */
public interface IThirdLoginQQService {

    void handleQQActivityResult(int requestCode, int resultCode, Intent data);
}
