package com.zalmevel.app.web.model;

/** One item of a web page's navigation pop-up menu: its label and the params sent back when tapped. */
public class ItemVo {
    private String name;
    private String params;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
