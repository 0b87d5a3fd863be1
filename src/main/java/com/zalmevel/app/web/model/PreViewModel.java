package com.zalmevel.app.web.model;

import java.util.List;

/** Parameters of the page's "previewImage" call: the image shown first, all images, menu items. */
public class PreViewModel {
    public String current;
    public List<String> urls;
    public List<String> menu;
}
