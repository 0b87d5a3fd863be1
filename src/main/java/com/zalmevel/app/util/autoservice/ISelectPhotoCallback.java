package com.zalmevel.app.util.autoservice;


/** Path of the photo picked for scanning. Implemented by the module that provides it, found through EmobileServiceLoader. */
public interface ISelectPhotoCallback {

    void onCallBackPath(String path);
}
