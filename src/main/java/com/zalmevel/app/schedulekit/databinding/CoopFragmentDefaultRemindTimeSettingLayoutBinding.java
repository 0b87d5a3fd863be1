/*
 * Binding for the default reminder-time settings screen, which has an all-day section, a section
 * for timed items and a repeat-reminder switch. bind looks up twelve views by id in constructor
 * order and the constructor keeps each one in a final field before tagging the root. The
 * SettingViewModel is stored and announced through BR.viewModel but drives no view, because the
 * layout binds no expressions. The text of every label and the switch state are therefore set by
 * the holder of this binding.
 */
package com.zalmevel.app.schedulekit.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmevel.app.schedulekit.BR;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.module.setting.viewModel.SettingViewModel;

/**
 * Binding of coop_fragment_default_remind_time_setting_layout.
 * The layout binds no expressions: the variable is kept for the screen's code.
 */
public class CoopFragmentDefaultRemindTimeSettingLayoutBinding extends ViewDataBinding {
    @NonNull
    public final com.zalmevel.app.basekit.view.TopBar topBar;

    @NonNull
    public final android.widget.TextView tvAllDayTitle;

    /**
     * Held as a plain View, so only View methods such as click listeners or visibility are
     * available without a cast.
     */
    @NonNull
    public final android.view.View layerAllDayDate;

    @NonNull
    public final android.widget.TextView tvAllDayDate;

    /**
     * Also a plain View; the text shown next to it lives in tvAllDayTime and tvAllDayTimeValue.
     */
    @NonNull
    public final android.view.View layerAllDayTime;

    @NonNull
    public final android.widget.TextView tvAllDayTime;

    @NonNull
    public final android.widget.TextView tvAllDayTimeValue;

    @NonNull
    public final android.widget.TextView tvNotAllDayTitle;

    /**
     * A plain View; its label is tvNotAllDayTime.
     */
    @NonNull
    public final android.view.View layerNotAllDayTime;

    @NonNull
    public final android.widget.TextView tvNotAllDayTime;

    @NonNull
    public final android.widget.TextView tvRepeatRemind;

    @NonNull
    public final android.widget.Switch switchRepeatRemind;

    @Nullable
    protected SettingViewModel mViewModel;

    protected CoopFragmentDefaultRemindTimeSettingLayoutBinding(DataBindingComponent bindingComponent, View root, com.zalmevel.app.basekit.view.TopBar topBar, android.widget.TextView tvAllDayTitle, android.view.View layerAllDayDate, android.widget.TextView tvAllDayDate, android.view.View layerAllDayTime, android.widget.TextView tvAllDayTime, android.widget.TextView tvAllDayTimeValue, android.widget.TextView tvNotAllDayTitle, android.view.View layerNotAllDayTime, android.widget.TextView tvNotAllDayTime, android.widget.TextView tvRepeatRemind, android.widget.Switch switchRepeatRemind) {
        // No observable local fields, hence the zero count.
        super(bindingComponent, root, 0);
        this.topBar = topBar;
        this.tvAllDayTitle = tvAllDayTitle;
        this.layerAllDayDate = layerAllDayDate;
        this.tvAllDayDate = tvAllDayDate;
        this.layerAllDayTime = layerAllDayTime;
        this.tvAllDayTime = tvAllDayTime;
        this.tvAllDayTimeValue = tvAllDayTimeValue;
        this.tvNotAllDayTitle = tvNotAllDayTitle;
        this.layerNotAllDayTime = layerNotAllDayTime;
        this.tvNotAllDayTime = tvNotAllDayTime;
        this.tvRepeatRemind = tvRepeatRemind;
        this.switchRepeatRemind = switchRepeatRemind;
        // Tags the root so the library can map the view back to this binding.
        setRootTag(root);
    }

    @NonNull
    public static CoopFragmentDefaultRemindTimeSettingLayoutBinding bind(@NonNull View view) {
        // The order of the lookups must match the constructor's parameters, since several
        // arguments share the types TextView and View and a swap would compile but mix up the
        // fields.
        return new CoopFragmentDefaultRemindTimeSettingLayoutBinding(null, view,
                (com.zalmevel.app.basekit.view.TopBar) view.findViewById(R.id.coop_top_bar),
                (android.widget.TextView) view.findViewById(R.id.coop_tv_all_day_title),
                (android.view.View) view.findViewById(R.id.coop_layer_all_day_date),
                (android.widget.TextView) view.findViewById(R.id.coop_tv_all_day_date),
                (android.view.View) view.findViewById(R.id.coop_layer_all_day_time),
                (android.widget.TextView) view.findViewById(R.id.coop_tv_all_day_time),
                (android.widget.TextView) view.findViewById(R.id.coop_tv_all_day_time_value),
                (android.widget.TextView) view.findViewById(R.id.coop_tv_not_all_day_title),
                (android.view.View) view.findViewById(R.id.coop_layer_not_all_day_time),
                (android.widget.TextView) view.findViewById(R.id.coop_tv_not_all_day_time),
                (android.widget.TextView) view.findViewById(R.id.coop_tv_repeat_remind),
                (android.widget.Switch) view.findViewById(R.id.coop_switch_repeat_remind));
    }

    public void setViewModel(@Nullable SettingViewModel viewModel) {
        mViewModel = viewModel;
        // Only notifies listeners of BR.viewModel; executeBindings is empty, so no view reacts.
        notifyPropertyChanged(BR.viewModel);
    }

    @Nullable
    public SettingViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Handles only the viewModel id; any other id returns false, and a value that is not a
        // SettingViewModel throws ClassCastException.
        if (BR.viewModel == variableId) {
            setViewModel((SettingViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false since no expression is ever queued.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every field because none is observed.
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
