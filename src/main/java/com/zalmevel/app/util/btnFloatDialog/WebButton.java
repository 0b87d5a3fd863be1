package com.zalmevel.app.util.btnFloatDialog;

/** A button of the web page's floating menu. */
public class WebButton {
    public String title;
    public String icon;
    public String action;
}
