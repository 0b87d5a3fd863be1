package com.sydanor.pdf.core;

/**
 * Widget information of a form field, filled by the engine (SPField.getFieldInfo()).
 * mHalign/mValign: 0 left/top, 1 centre, 2 right/bottom.
 */
public class SPFieldInfo {
    public float mFontsize;
    public int mHalign;
    public int mValign;
    public int mMaxlen;

    public SPFieldInfo() {
    }
}
