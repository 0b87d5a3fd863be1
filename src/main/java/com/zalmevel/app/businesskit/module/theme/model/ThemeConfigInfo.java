package com.zalmevel.app.businesskit.module.theme.model;

/** The theme in use, its colours as colour ints (0 = not set). */
public class ThemeConfigInfo {

    public String id;
    public int primaryColor;
    public int topBarBackgroundColor;
    public int topBarTextColor;
    /** Where the top bar's title sits: 2 = left, otherwise centred. */
    public int topBarTextGravity;
    public int homeBottomMenuBackgroundColor;
}
