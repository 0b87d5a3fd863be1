package com.zalmevel.app.businesskit.view.quickcreate;

/**
 * One entry of the quick-create grid (a getQuickLink "createList" row): its icon, name and the page
 * it opens. The "null object" (all empty) fills a grid row.
 */
public class CreateDisplayItem {

    private String icon;
    private String name;
    private String url;

    public static CreateDisplayItem getNullObject() {
        return new CreateDisplayItem();
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
