package com.zalmevel.app.util.utils;

import com.zalmevel.app.util.domain.ListenerBean;

/** Process-wide state of the web bridge: the page's listeners and whether a share is pending. */
public class DataHelper {

    private static final DataHelper HELPER = new DataHelper();

    private final ListenerBean listenerBean = new ListenerBean();
    private boolean needDealShare;

    public static DataHelper getHelper() {
        return HELPER;
    }

    public ListenerBean getListenerBean() {
        return listenerBean;
    }

    public boolean isNeedDealShare() {
        return needDealShare;
    }

    public void setNeedDealShare(boolean needDealShare) {
        this.needDealShare = needDealShare;
    }
}
