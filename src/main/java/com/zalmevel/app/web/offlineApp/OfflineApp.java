package com.zalmevel.app.web.offlineApp;

import android.text.TextUtils;

import java.io.Serializable;

/** A web app the client opens: its link (absolute, or relative to the server's web host). */
public class OfflineApp implements Serializable {

    private String link_url;

    public OfflineApp() {
    }

    public OfflineApp(String link_url) {
        this.link_url = link_url;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    /** Whether the app can be opened: it exists and has a link. */
    public static boolean checkOfflineApp(OfflineApp app) {
        return app != null && !TextUtils.isEmpty(app.getLink_url());
    }
}
