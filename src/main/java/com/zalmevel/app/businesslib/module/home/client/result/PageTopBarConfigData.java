/*
 * Holds the top bar settings of a menu's page as plain values, with getters only and no setters.
 * Nothing here checks or converts the colour or title-position text.
 */
package com.zalmevel.app.businesslib.module.home.client.result;

import java.util.List;
import java.util.Map;

/** The top bar a menu's page shows: colours, title position and its buttons. */
public class PageTopBarConfigData {

    private String backgroundColor;
    private String textColor;
    private String titlePosition;
    /**
     * Each button is a loose key/value map rather than a typed class, so callers must know its
     * keys. Either list stays null until something sets it.
     */
    private List<Map<String, Object>> leftButtonList;
    private List<Map<String, Object>> rightButtonList;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getTitlePosition() {
        return titlePosition;
    }

    public List<Map<String, Object>> getLeftButtonList() {
        return leftButtonList;
    }

    public List<Map<String, Object>> getRightButtonList() {
        return rightButtonList;
    }
}
