/*
 * Describes one screen control for single sign-on. The matching lists (ids, coded ids, values) say
 * how to find the control, and value, checked and selectedIndex say what to put into it. Only
 * type, delay and coded id are fixed at construction; everything else is filled in afterwards
 * through the setters and add methods.
 */
package com.garsadex.sdk.sso;

import com.garsadex.sdk.sso.model.SsoExtra;

import java.util.ArrayList;
import java.util.List;

/**
 * One control of a screen to fill in on single sign-on: how it is found (ids, coded ids, text)
 * and what it gets (a value, a checked state or a selected index).
 */
public class SsoControl {
    private final String codedId;
    private final String type;
    /**
     * Kept as given and shown in toString.
     */
    private final long delay;
    /**
     * The add methods append without checking, so the same id can appear more than once;
     * getMatchIds returns this live list, not a copy.
     */
    private final List<String> matchIds = new ArrayList<>();
    private final List<String> matchCodedIds = new ArrayList<>();
    private final List<String> matchValues = new ArrayList<>();
    private String selectValue;
    private String value;
    private boolean checked;
    /**
     * -1 means no index has been chosen.
     */
    private int selectedIndex = -1;
    private SsoExtra extra;

    public SsoControl(String codedId, String type, long delay) {
        this.codedId = codedId;
        this.type = type;
        this.delay = delay;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public boolean isChecked() {
        return checked;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public List<String> getMatchIds() {
        return matchIds;
    }

    public void addMatchId(String id) {
        matchIds.add(id);
    }

    public void addMatchCodedId(String codedId) {
        matchCodedIds.add(codedId);
    }

    public void addMatchValue(String value) {
        matchValues.add(value);
    }

    public void setSelectValue(String selectValue) {
        this.selectValue = selectValue;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Unlike setValue(""), this leaves no value at all, and getValue then returns null.
     */
    public void clearValue() {
        value = null;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setExtra(SsoExtra extra) {
        this.extra = extra;
    }

    /**
     * Leaves out value, checked, selectedIndex and extra, so a value filled from the stored
     * password does not appear in the text.
     */
    @Override
    public String toString() {
        return "SsoControl{codedId=" + codedId + ", type=" + type + ", delay=" + delay
                + ", ids=" + matchIds + ", codedIds=" + matchCodedIds + ", values=" + matchValues
                + ", selectValue=" + selectValue + "}";
    }
}
