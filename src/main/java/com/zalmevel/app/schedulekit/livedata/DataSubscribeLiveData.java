package com.zalmevel.app.schedulekit.livedata;

import androidx.lifecycle.MutableLiveData;

/**
 * Whether the phone calendar subscription is on; shared by every screen that shows or changes it.
 */
public class DataSubscribeLiveData extends MutableLiveData<Boolean> {

    private static class SingletonHolder {
        private static final DataSubscribeLiveData INSTANCE = new DataSubscribeLiveData();
    }

    public static DataSubscribeLiveData getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private DataSubscribeLiveData() {
    }
}
