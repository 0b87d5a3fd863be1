package com.zalmevel.app.schedulekit.domain;

/**
 * One row of a single-choice list: its title and whether it is the chosen one.
 */
public class CommonSelect {
    private String title;
    private boolean select;

    public CommonSelect() {
    }

    public CommonSelect(String title, boolean select) {
        this.title = title;
        this.select = select;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
