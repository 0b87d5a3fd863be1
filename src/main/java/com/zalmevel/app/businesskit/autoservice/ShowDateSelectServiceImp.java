package com.zalmevel.app.businesskit.autoservice;

import android.app.Activity;
import android.app.DatePickerDialog;

import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.IShowDateSelectService;
import com.zalmevel.app.util.callback.SelectDateCallBack;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.Calendar;

/**
 * Day pickers over the current activity (registered in META-INF/services). The picker opens on
 * the given calendar's day and hands back the picked day at 00:00:00; callers that need the end
 * of that day set the time themselves.
 */
public class ShowDateSelectServiceImp implements IShowDateSelectService {

    @Override
    public void showStartDateSelect(SelectDateCallBack callBack, Calendar calendar) {
        showDateSelect(LanguageUtil.getTextFromId("57331", "开始日期"), callBack, calendar);
    }

    @Override
    public void showEndDateSelect(SelectDateCallBack callBack, Calendar calendar) {
        showDateSelect(LanguageUtil.getTextFromId("57332", "结束日期"), callBack, calendar);
    }

    private void showDateSelect(String title, final SelectDateCallBack callBack, Calendar calendar) {
        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        DatePickerDialog dialog = new DatePickerDialog(activity, (view, year, month, day) -> {
            Calendar select = Calendar.getInstance();
            select.clear();
            select.set(year, month, day);
            callBack.onCallBack(select);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(title);
        dialog.show();
    }
}
