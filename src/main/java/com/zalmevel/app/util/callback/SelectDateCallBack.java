package com.zalmevel.app.util.callback;

import java.util.Calendar;

/** The date the user picked. */
public interface SelectDateCallBack {

    void onCallBack(Calendar calendar);
}
