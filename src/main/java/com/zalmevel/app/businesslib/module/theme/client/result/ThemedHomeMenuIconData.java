/*
 * Holds two icon strings, one for the default state and one for the selected state, each read and
 * written through a plain getter and setter pair; both stay null until set.
 */
package com.zalmevel.app.businesslib.module.theme.client.result;

public class ThemedHomeMenuIconData {
    private String iconDefault;
    private String iconSelected;

    public String getIconDefault() {
        return iconDefault;
    }

    public void setIconDefault(String iconDefault) {
        this.iconDefault = iconDefault;
    }

    public String getIconSelected() {
        return iconSelected;
    }

    public void setIconSelected(String iconSelected) {
        this.iconSelected = iconSelected;
    }
}
