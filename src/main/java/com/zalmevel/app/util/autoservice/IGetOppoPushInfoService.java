package com.zalmevel.app.util.autoservice;


/** Oppo push. Implemented by the module that provides it, found through EmobileServiceLoader. */
public interface IGetOppoPushInfoService {

    String getOppoPushToken();

    boolean isSupportOppoPush();

    void clearToken();

    void updatePushConfig();
}
