package com.zalmevel.app.util.autoservice;


/** Vivo push. Implemented by the module that provides it, found through EmobileServiceLoader. */
public interface IGetVivoPushInfoService {

    String getVivoPushToken();

    boolean isSupportVivoPush();

    void clearToken();

    void updatePushConfig();
}
