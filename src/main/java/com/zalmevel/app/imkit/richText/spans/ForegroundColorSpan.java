/*
 * Android's colour span exposed as an RTSpan whose value is its colour integer, so Effect can copy
 * it when splitting spans.
 */
package com.zalmevel.app.imkit.richText.spans;

/**
 * Text colour in rich text.
 */
public class ForegroundColorSpan extends android.text.style.ForegroundColorSpan implements RTSpan<Integer> {

    public ForegroundColorSpan(int color) {
        super(color);
    }

    @Override
    public Integer getValue() {
        return getForegroundColor();
    }
}
