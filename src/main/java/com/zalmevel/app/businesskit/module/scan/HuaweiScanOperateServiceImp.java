/*
 * Lets the scan screen pick one image from the gallery. It loads IPictureSelectorService through
 * EmobileServiceLoader, opens the gallery for images only, without the camera, in single-selection
 * mode and with the caller's title-bar colour. Then it passes the first chosen path to the
 * callback. The callback is called only when a service exists and the picker returns at least one
 * path.
 */
package com.zalmevel.app.businesskit.module.scan;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IHuaweiScanOperateService;
import com.zalmevel.app.util.autoservice.IPictureSelectorService;
import com.zalmevel.app.util.autoservice.ISelectPhotoCallback;
import com.zalmevel.app.util.callback.CommonCallback;

import java.util.List;

/**
 * IHuaweiScanOperateService (found through EmobileServiceLoader): one picture from the gallery,
 * picked through IPictureSelectorService, for the scanner to read.
 */
public class HuaweiScanOperateServiceImp implements IHuaweiScanOperateService {

    @Override
    public void selectPhoto(FragmentActivity activity, int titleBarColor, ISelectPhotoCallback callback) {
        IPictureSelectorService service = EmobileServiceLoader.load(IPictureSelectorService.class);
        // Without a picture selector service the call returns and the callback is never invoked.
        if (service == null) {
            return;
        }
        // The scan page passes its theme's background colour for the picker's title bar.
        service.cretae(activity)
                .openGallery(IPictureSelectorService.TYPE_IMAGE)
                .isCamera(false)
                .selectionMode(IPictureSelectorService.SINGLE)
                .setTitleBarBackgroundColor(titleBarColor)
                .forResult(new CommonCallback<List<String>, Throwable>() {
                    @Override
                    public void onSuccess(List<String> paths) {
                        // An empty result is ignored; in single mode only the first path is used.
                        if (!paths.isEmpty()) {
                            callback.onCallBackPath(paths.get(0));
                        }
                    }

                    @Override
                    public void onFail(Throwable failure) {
                    }
                });
    }
}
