package com.zalmevel.app.schedulekit.module.setting.viewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.zalmevel.app.schedulekit.base.BaseMVVMViewModel;
import com.zalmevel.app.schedulekit.livedata.DataSubscribeLiveData;
import com.zalmevel.app.schedulelib.utils.CooperateSPUtil;

import java.util.ArrayList;

/**
 * State of the schedule settings screens (default remind times, data subscription), read from
 * and kept in CooperateSPUtil by the screens.
 */
public class SettingViewModel extends BaseMVVMViewModel {
    public final MutableLiveData<Boolean> notAllDayOnTimeLiveData = new MutableLiveData<>();
    public final MutableLiveData<String> defaultAllDayRemindTimeLiveData = new MutableLiveData<>();
    public final MutableLiveData<Integer> defaultAllDayRemindIndexLiveData = new MutableLiveData<>();
    public final MutableLiveData<Integer> defaultNotAllDayRemindIndexLiveData = new MutableLiveData<>();

    public SettingViewModel(@NonNull Application application) {
        super(application);
    }

    public void initDataSubscribe() {
        DataSubscribeLiveData.getInstance().setValue(CooperateSPUtil.getInstance().isSubscribeSchedule());
    }

    public void initDefaultRemindTimeData() {
        CooperateSPUtil sp = CooperateSPUtil.getInstance();
        notAllDayOnTimeLiveData.setValue(sp.isNotAllDayOnTimeSetting());
        defaultAllDayRemindTimeLiveData.setValue(sp.getDefaultAllDayRemindTime());
        defaultAllDayRemindIndexLiveData.setValue(sp.getDefaultAllDayRemindIndex());
        defaultNotAllDayRemindIndexLiveData.setValue(sp.getDefaultNotAllDayRemindIndex());
    }

    // The order matches the index the screen maps to an advance time: 0 none, 1 on the day,
    // 2 one day before, 3 two days before.
    public ArrayList<String> getAllDayRemindType() {
        ArrayList<String> list = new ArrayList<>();
        list.add("不提醒");
        list.add("当天");
        list.add("提前1天");
        list.add("提前2天");
        return list;
    }

    // 0 none, 1 on time, then 5, 15, 30 minutes, 1 and 2 hours, 1, 2 and 7 days before.
    public ArrayList<String> getNotAllDayRemindType() {
        ArrayList<String> list = new ArrayList<>();
        list.add("不提醒");
        list.add("准时");
        list.add("提前5分钟");
        list.add("提前15分钟");
        list.add("提前30分钟");
        list.add("提前1小时");
        list.add("提前2小时");
        list.add("提前1天");
        list.add("提前2天");
        list.add("提前7天");
        return list;
    }
}
