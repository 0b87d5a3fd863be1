package com.zalmevel.app.util.autoservice;

import androidx.fragment.app.FragmentActivity;

/** Picks a photo to scan. Implemented by the module that provides it, found through EmobileServiceLoader. */
public interface IHuaweiScanOperateService {

    void selectPhoto(FragmentActivity activity, int titleBarColor, ISelectPhotoCallback callback);
}
