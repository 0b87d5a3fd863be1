package com.zalmevel.app.businesskit.view;

import android.content.Context;

import com.google.android.flexbox.FlexboxLayoutManager;

/** A flexbox layout manager that lays out at most maxLine rows; items past them are left out. */
public class MaxLineFlexboxLayoutManager extends FlexboxLayoutManager {

    public MaxLineFlexboxLayoutManager(Context context, int maxLine) {
        super(context);
        setMaxLine(maxLine);
    }
}
