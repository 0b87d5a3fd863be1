/*
 * Binding for the data-subscription setting screen. bind finds the top bar, the two subscription
 * labels and the switch by id and hands them to the constructor, which stores them and tags the
 * root. A SettingViewModel can be set through setViewModel or setVariable, but it is only kept and
 * announced. Nothing is bound from the layout, so the switch state and the texts must be set by
 * the code that holds this binding.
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
 * Binding of coop_fragment_data_subscribe_setting_layout.
 * The layout binds no expressions: the variable is kept for the screen's code.
 */
public class CoopFragmentDataSubscribeSettingLayoutBinding extends ViewDataBinding {
    @NonNull
    public final com.zalmevel.app.basekit.view.TopBar topBar;

    @NonNull
    public final android.widget.TextView tvSubscription;

    @NonNull
    public final android.widget.TextView tvSubscriptionHint;

    @NonNull
    public final android.widget.Switch switchSubscription;

    @Nullable
    protected SettingViewModel mViewModel;

    protected CoopFragmentDataSubscribeSettingLayoutBinding(DataBindingComponent bindingComponent, View root, com.zalmevel.app.basekit.view.TopBar topBar, android.widget.TextView tvSubscription, android.widget.TextView tvSubscriptionHint, android.widget.Switch switchSubscription) {
        // The last argument is zero because the layout has no observable fields to track.
        super(bindingComponent, root, 0);
        this.topBar = topBar;
        this.tvSubscription = tvSubscription;
        this.tvSubscriptionHint = tvSubscriptionHint;
        this.switchSubscription = switchSubscription;
        // Registers this binding on the root so a later lookup from the view returns this same
        // instance.
        setRootTag(root);
    }

    @NonNull
    public static CoopFragmentDataSubscribeSettingLayoutBinding bind(@NonNull View view) {
        // The default component is used; ids missing from the layout leave their fields null.
        return new CoopFragmentDataSubscribeSettingLayoutBinding(null, view,
                (com.zalmevel.app.basekit.view.TopBar) view.findViewById(R.id.coop_top_bar),
                (android.widget.TextView) view.findViewById(R.id.coop_tv_subscription),
                (android.widget.TextView) view.findViewById(R.id.coop_tv_subscription_hint),
                (android.widget.Switch) view.findViewById(R.id.coop_switch_subscription));
    }

    public void setViewModel(@Nullable SettingViewModel viewModel) {
        mViewModel = viewModel;
        // Raises the change for BR.viewModel only; the views stay as they are.
        notifyPropertyChanged(BR.viewModel);
    }

    @Nullable
    public SettingViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // BR.viewModel is the only id handled; other ids return false and leave the state
        // unchanged.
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
        // Never pending: no expression waits to be run.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
