/*
 * Holds a title, a URL and a downloadAfterClose flag as plain getter and setter pairs. It is
 * Serializable, so one instance can travel whole, for example as an Intent extra.
 */
package com.zalmevel.app.util.domain;

import java.io.Serializable;

/** Extra settings of a web page opened in the web container. */
public class WebData implements Serializable {
    private String title;
    private String url;
    private boolean downloadAfterClose;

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

    public boolean isDownloadAfterClose() {
        return downloadAfterClose;
    }

    public void setDownloadAfterClose(boolean downloadAfterClose) {
        this.downloadAfterClose = downloadAfterClose;
    }
}
