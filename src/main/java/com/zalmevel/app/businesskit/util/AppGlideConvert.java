/*
 * Offers avatar display helpers that take an EmployeeInfo, an ImageView and a type; the shorter
 * overload supplies a default error drawable.
 */
package com.zalmevel.app.businesskit.util;

import android.content.Context;
import android.widget.ImageView;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.model.EmployeeInfo;

public class AppGlideConvert {

    /**
     * Forwards with R.drawable.ic_user_icon as errorRes, so callers without their own fallback
     * image share one default.
     */
    public static void displayUserAvatar(Context context, ImageView view, EmployeeInfo item, int type) {
        displayUserAvatar(context, view, item, type, R.drawable.ic_user_icon);
    }

    public static void displayUserAvatar(Context context, ImageView view, EmployeeInfo item, int type, int errorRes) {

    }
}
