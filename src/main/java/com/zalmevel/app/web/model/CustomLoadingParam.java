package com.zalmevel.app.web.model;

import java.io.Serializable;

/** What the web screen shows while its page loads: a title and an icon url (intent extra CUSTOM_LOADING_PARAM). */
public class CustomLoadingParam implements Serializable {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
