package com.zalmevel.app.selecttextlibrary;

import android.net.Uri;

/** One entry of the text-selection menu: its name, a local icon and/or an icon URI. */
public class MenuItem {
    private Object name;
    private Object resId;
    private Uri uri;

    public Object getName() {
        return name;
    }

    public void setName(Object name) {
        this.name = name;
    }

    public Object getResId() {
        return resId;
    }

    public void setResId(Object resId) {
        this.resId = resId;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
