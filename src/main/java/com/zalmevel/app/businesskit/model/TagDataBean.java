package com.zalmevel.app.businesskit.model;

/**
 * One group tag row of the search main page: the tag, its colour and how many groups carry it,
 * or a placeholder row whose loadStatus says the section is still loading or empty.
 */
public class TagDataBean {

    public String loadStatus;
    public String tagId;
    public String name;
    public String color;
    public int entityCount;
}
