/*
 * Lets the user turn calendar subscription on or off through a switch, routed through the shared
 * DataSubscribeLiveData singleton. Toggling the switch only publishes the new value. The observer
 * does the real work: when the value is true it requests read and write calendar permission, and
 * when it is false it turns subscription off. The switch, its label and the stored subscribe flag
 * are then updated together so the three stay in step.
 */
package com.zalmevel.app.schedulekit.module.setting.fragment;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.schedulekit.BR;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.base.BaseMVVMFragment;
import com.zalmevel.app.schedulekit.databinding.CoopFragmentDataSubscribeSettingLayoutBinding;
import com.zalmevel.app.schedulekit.livedata.DataSubscribeLiveData;
import com.zalmevel.app.schedulekit.module.setting.viewModel.SettingViewModel;
import com.zalmevel.app.schedulelib.utils.CooperateSPUtil;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;

public class DataSubscribeSettingFragment  extends BaseMVVMFragment<CoopFragmentDataSubscribeSettingLayoutBinding, SettingViewModel> {

    @Override
    public void initTopBar(TopBar topBar) {
        super.initTopBar(topBar);
        getTopBar().setTitle(
                LanguageUtil.getTextFromId( "96752" ,"数据订阅") //Data subscription
        );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.coop_fragment_data_subscribe_setting_layout;
    }

    @Override
    public void init(View view, Bundle savedInstanceState) {
        // The observer is registered before the listener, so any value already in
        // DataSubscribeLiveData is applied to the switch before user changes are forwarded.
        initView();
        initData();
        initObserver();
        initListener();
    }

    private void initView() {
        binding.tvSubscription.setText(LanguageUtil.getTextFromId("96787", "订阅")); //subscription
        binding.tvSubscriptionHint.setText(LanguageUtil.getTextFromId("66291", "显示本地手机日历中的日历事件")); //Show calendar events in local mobile calendar
    }

    private void initData() {
        viewModel.initDataSubscribe();
    }

    private void initObserver() {
        // Permission is requested only on a true value, so turning the switch off never prompts.
        // When the value is true, the switch, label and preference are changed only after the user
        // answers the permission request.
        DataSubscribeLiveData.getInstance().observe(getViewLifecycleOwner(), isOpen->{
            if (isOpen) {
                //Ask for calendar permission
                new EMobilePermission()
                        .setContext(this)
                        .setRemindMsg(LanguageUtil.getTextFromId("96783", "需要您授权手机日历的读写权限才能正常订阅日历")) //You need to authorize the read and write permissions of your mobile phone calendar in order to subscribe to the calendar normally
                        .setPermission(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                        .setCallBack(new PermissionCallBack() {
                            @Override
                            public void onAllGrant() {
                                // On a grant the switch is set to checked again. CompoundButton
                                // only notifies its listener when the state changes, so a switch
                                // that is already checked does not republish true and does not
                                // start a second request.
                                binding.switchSubscription.setChecked(true);
                                binding.tvSubscription.setText(LanguageUtil.getTextFromId("96767", "开启")); //turn on
                                CooperateSPUtil.getInstance().saveSubscribeSchedule(true);
                            }

                            @Override
                            public void onAtLeastOneDeny(String... strings) {
                                // Worked trace: the user turns the switch on, the value becomes
                                // true and permission is denied. setChecked(false) changes the
                                // state, so the listener publishes false. The else branch then
                                // runs, finds the switch already off, and saves false again
                                // without any further callback.
                                binding.switchSubscription.setChecked(false);
                                binding.tvSubscription.setText(LanguageUtil.getTextFromId("52810", "关闭")); //turn off
                                CooperateSPUtil.getInstance().saveSubscribeSchedule(false);
                            }
                        }).request();
            } else {
                binding.switchSubscription.setChecked(false);
                binding.tvSubscription.setText(LanguageUtil.getTextFromId("52810", "关闭")); //turn off
                CooperateSPUtil.getInstance().saveSubscribeSchedule(false);
            }
        });
    }

    private void initListener() {
        // The listener writes into the shared LiveData instead of saving directly, so every change
        // goes through the observer's permission logic.
        binding.switchSubscription.setOnCheckedChangeListener((buttonView, isChecked) ->
                DataSubscribeLiveData.getInstance().setValue(isChecked));
    }

    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    @Override
    public SettingViewModel initViewModel() {
        // Scoping to the coop_navigation_setting graph's store gives all fragments in that graph
        // one shared SettingViewModel that lives as long as the graph.
        NavController controller = NavHostFragment.findNavController(this);
        ViewModelStoreOwner viewModelStoreOwner = controller.getViewModelStoreOwner(R.id.coop_navigation_setting);
        return new ViewModelProvider(viewModelStoreOwner).get(SettingViewModel.class);
    }

    @Override
    public TopBar obtainTopBar() {
        return binding.topBar;
    }
}
