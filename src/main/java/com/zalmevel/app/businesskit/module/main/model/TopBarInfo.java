package com.zalmevel.app.businesskit.module.main.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The top bar of a home page: title text, colours (backgroundColor -1 = no colours of its own, the
 * theme's are used), its left and right buttons, and the "more" icon shown when the right buttons
 * overflow.
 */
public class TopBarInfo {

    public String text;
    public int backgroundColor = -1;
    public int textColor;
    public Object iconMore;
    public List<TopBarMenuItem> leftButtonList = new ArrayList<>();
    public List<TopBarMenuItem> rightButtonList = new ArrayList<>();

    public TopBarInfo() {
    }
}
