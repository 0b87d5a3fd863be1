package com.zalmevel.app.businesskit.view;

import android.content.Context;

import com.google.android.flexbox.FlexLine;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.List;

/** A flexbox layout manager that lays out at most maxLine rows; items past them are left out. */
public class MaxLineFlexboxLayoutManager extends FlexboxLayoutManager {

    // Kept here, not in setMaxLine, which would stop wrapping and squeeze the rest into the last row.
    private final int maxLine;

    public MaxLineFlexboxLayoutManager(Context context, int maxLine) {
        super(context);
        this.maxLine = maxLine;
    }

    @Override
    public List<FlexLine> getFlexLinesInternal() {
        List<FlexLine> flexLines = super.getFlexLinesInternal();
        if (maxLine > 0 && flexLines.size() > maxLine) {
            flexLines.subList(maxLine, flexLines.size()).clear();
        }
        return flexLines;
    }
}
