package com.zalmevel.app.util.autoservice;

import com.zalmevel.app.util.callback.SelectDateCallBack;

import java.util.Calendar;

/** Date pickers. Implemented by the module that provides it, found through EmobileServiceLoader. */
public interface IShowDateSelectService {

    void showStartDateSelect(SelectDateCallBack callBack, Calendar calendar);

    void showEndDateSelect(SelectDateCallBack callBack, Calendar calendar);
}
