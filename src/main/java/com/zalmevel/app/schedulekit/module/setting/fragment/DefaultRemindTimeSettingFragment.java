/*
 * Edits the default reminder settings for all-day and timed schedules: the all-day reminder day
 * and time, the timed reminder offset, and an on-time repeat switch. Each choice is published to a
 * LiveData on the graph-scoped SettingViewModel. Observers of that LiveData refresh the label and
 * write the value through CooperateSPUtil, storing the list index together with an offset in
 * seconds. The all-day reminder time is the exception: the time picker displays and saves its
 * result directly.
 */
package com.zalmevel.app.schedulekit.module.setting.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.schedulekit.BR;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.base.BaseMVVMFragment;
import com.zalmevel.app.schedulekit.custom.view.CustomDateSelectUtils;
import com.zalmevel.app.schedulekit.databinding.CoopFragmentDefaultRemindTimeSettingLayoutBinding;
import com.zalmevel.app.schedulekit.module.setting.viewModel.SettingViewModel;
import com.zalmevel.app.schedulelib.utils.CooperateSPUtil;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class DefaultRemindTimeSettingFragment extends BaseMVVMFragment<CoopFragmentDefaultRemindTimeSettingLayoutBinding, SettingViewModel> {

    /**
     * Milliseconds for today's date at the stored all-day hour and minute. It is passed to the
     * time picker as its starting value and replaced with whatever the picker returns.
     */
    private long initTime;

    private ArrayList<String> allDayRemindTypeList;
    private ArrayList<String> notAllDayRemindTypeList;
    /**
     * Only hour and minute are ever set on this calendar, so its date, seconds and milliseconds
     * are those of the moment the fragment was initialised.
     */
    private Calendar calendar;

    @Override
    public void initTopBar(TopBar topBar) {
        super.initTopBar(topBar);
        getTopBar().setTitle(
                LanguageUtil.getTextFromId( "66317" ,"默认提醒时间") //Default reminder time
        );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.coop_fragment_default_remind_time_setting_layout;
    }

    @Override
    public void init(View view, Bundle savedInstanceState) {
        // initData must run before initObserver, because the observers read calendar and the two
        // option lists that initData assigns.
        initView();
        initData();
        initObserver();
        initListener();
    }

    private void initView() {
        binding.tvAllDayTitle.setText(LanguageUtil.getTextFromId("67302", "全天安排"));
        binding.tvAllDayTime.setText(LanguageUtil.getTextFromId("67301", "提醒时间"));
        binding.tvNotAllDayTitle.setText(LanguageUtil.getTextFromId("67303", "非全天安排"));
        binding.tvRepeatRemind.setText(LanguageUtil.getTextFromId("67310", "准时再次提醒"));
    }

    private void initData() {
        calendar = Calendar.getInstance();
        viewModel.initDefaultRemindTimeData();
        allDayRemindTypeList = viewModel.getAllDayRemindType();
        notAllDayRemindTypeList = viewModel.getNotAllDayRemindType();
    }

    private void initObserver() {
        viewModel.notAllDayOnTimeLiveData.observe(getViewLifecycleOwner(), onTime->{
            CooperateSPUtil.getInstance().saveNotAllDayOnTimeSetting(onTime);
            binding.switchRepeatRemind.setChecked(onTime);
            if (onTime) {
                binding.switchRepeatRemind.setText(LanguageUtil.getTextFromId("96767", "开启")); //turn on
            } else {
                binding.switchRepeatRemind.setText(LanguageUtil.getTextFromId("52810", "关闭")); //turn off
            }
        });
        viewModel.defaultAllDayRemindTimeLiveData.observe(getViewLifecycleOwner(), time->{
            // For "09:30" the split gives ["09","30"], so hour becomes 9 and minute 30. A value
            // without a colon is ignored. Integer.parseInt throws on a non-numeric part such as
            // "9a".
            if (!TextUtils.isEmpty(time) && time.split(":").length > 1) {
                int hour = Integer.parseInt(time.split(":")[0]);
                int minute = Integer.parseInt(time.split(":")[1]);
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                initTime = calendar.getTimeInMillis();
                binding.tvAllDayTimeValue.setText(time);
            }
        });
        viewModel.defaultAllDayRemindIndexLiveData.observe(getViewLifecycleOwner(), position->{
            // The label is set only for an index inside the list, but the index and its offset are
            // saved whenever the list exists.
            if (allDayRemindTypeList != null) {
                if (position >= 0 && position < allDayRemindTypeList.size()) {
                    binding.tvAllDayDate.setText(allDayRemindTypeList.get(position));
                }
                // The offset is in seconds. For example, index 2 stores 24*60*60 = 86400 and
                // index 3 stores 172800.
                long remindAhead;
                // Index 0 stores -1. Index 1, and any index other than 0, 2 or 3, stores 0.
                switch (position) {
                    case 0:remindAhead =- 1;break;
                    case 2:remindAhead = 24 * 60 * 60;break;//One day ahead
                    case 3:remindAhead = 2 * 24 * 60 * 60;break;//Two days earlier
                    default:remindAhead = 0;break;
                }
                CooperateSPUtil.getInstance().saveDefaultAllDayRemindIndex(position);
                CooperateSPUtil.getInstance().saveDefaultAllDayRemindAhead(remindAhead);
            }
        });
        viewModel.defaultNotAllDayRemindIndexLiveData.observe(getViewLifecycleOwner(), position->{
            if (notAllDayRemindTypeList != null) {
                if (position >= 0 && position < notAllDayRemindTypeList.size()) {
                    binding.tvNotAllDayTime.setText(notAllDayRemindTypeList.get(position));
                }

                // Starts at 0 so that index 1, and any index the switch does not name, is saved
                // with no offset. For example, index 4 maps to 30*60 = 1800 seconds.
                long remindAhead = 0;
                switch (position) {
                    case 0: remindAhead = -1; break;
                    case 2: remindAhead = 5 * 60; break; // Remind 5 minutes in advance
                    case 3: remindAhead = 15 * 60; break; // Remind 15 minutes in advance
                    case 4: remindAhead = 30 * 60; break; // Remind 30 minutes in advance
                    case 5: remindAhead = 60 * 60; break; // Remind 1 hour in advance
                    case 6: remindAhead = 2 * 60 * 60; break; // Remind 2 hours in advance
                    case 7: remindAhead = 24 * 60 * 60; break; // Remind one day in advance.
                    case 8: remindAhead = 2 * 24 * 60 * 60; break; // Remind 2 days in advance
                    case 9: remindAhead = 7 * 24 * 60 * 60; break; // Remind 7 days in advance.
                }

                CooperateSPUtil.getInstance().saveDefaultNotAllDayRemindIndex(position);
                CooperateSPUtil.getInstance().saveDefaultNotAllDayRemindAhead(remindAhead);
            }
        });
    }

    private void initListener() {
        binding.switchRepeatRemind.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The switch change goes through notAllDayOnTimeLiveData, whose observer persists the
            // value and sets the label text.
            viewModel.notAllDayOnTimeLiveData.setValue(isChecked);
        });
        RxBindingUtils.setViewClicks(binding.layerAllDayDate, v->{
            new EMobileDialog(requireContext(), 6)
                    .setTitleText(LanguageUtil.getTextFromId("96785", "选择默认提醒时间"))//chose the default reminder time
                    .setListData(allDayRemindTypeList)
                    .setOnClickItemListener((position, item) -> {
                        // The picked row index becomes the LiveData value, so the observer's
                        // switch treats it as a position in allDayRemindTypeList.
                        viewModel.defaultAllDayRemindIndexLiveData.setValue(position);
                    })
                    .show();
        });
        RxBindingUtils.setViewClicks(binding.layerNotAllDayTime, v->{
            new EMobileDialog(requireContext(), 6)
                    .setTitleText(LanguageUtil.getTextFromId("96785", "选择默认提醒时间"))//chose the default reminder time
                    .setListData(notAllDayRemindTypeList)
                    .setOnClickItemListener((position, item) -> {
                        viewModel.defaultNotAllDayRemindIndexLiveData.setValue(position);
                    })
                    .show();
        });
        RxBindingUtils.setViewClicks(binding.layerAllDayTime, v->{
            // The lambda parameter shadows the field, so this.initTime is required to keep the
            // picked time for the next time the picker opens.
            CustomDateSelectUtils.getInstance(requireActivity()).showTimeSelect(initTime, (initTime, dateFormatString)->{
                this.initTime = initTime;
                binding.tvAllDayTimeValue.setText(dateFormatString);
                CooperateSPUtil.getInstance().saveDefaultAllDayRemindTime(dateFormatString);
            });
        });
    }

    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    @Override
    public SettingViewModel initViewModel() {
        NavController controller = NavHostFragment.findNavController(this);
        // Uses the same graph-scoped store as the other setting fragments, so they all share one
        // SettingViewModel.
        ViewModelStoreOwner viewModelStoreOwner = controller.getViewModelStoreOwner(R.id.coop_navigation_setting);
        return new ViewModelProvider(viewModelStoreOwner).get(SettingViewModel.class);
    }

    @Override
    public TopBar obtainTopBar() {
        return binding.topBar;
    }
}
