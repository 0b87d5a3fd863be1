/*
 * Holds one theme's id, name and colours as the server sends them, read through getters only. The
 * colours stay text, so turning them into colour ints is left to whoever reads them.
 */
package com.zalmevel.app.businesslib.module.theme.client.result;

/**
 * A theme as the server describes it (themeConfigApi / themeListApi): its id and its colours as
 * "#RRGGBB" text.
 */
public class ThemeConfigData {

    private String id;
    private String name;
    private String primaryColor;
    private String topBarBackgroundColor;
    private String topBarTextColor;
    /**
     * Unlike the text-valued settings, the title gravity is an int, and it stays 0 unless set.
     */
    private int topBarTextGravity;
    private String homeBottomMenuBackgroundColor;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public String getTopBarBackgroundColor() {
        return topBarBackgroundColor;
    }

    public String getTopBarTextColor() {
        return topBarTextColor;
    }

    public int getTopBarTextGravity() {
        return topBarTextGravity;
    }

    public String getHomeBottomMenuBackgroundColor() {
        return homeBottomMenuBackgroundColor;
    }
}
