package com.zalmevel.app.businesskit.util.PickerView;

import android.view.View;

import com.bigkoo.pickerview.view.BasePickerView;

/**
 * Callbacks of a one-column options picker opened by {@link PickerViewUtil#showOptionsView}.
 */
public interface OptionsViewListener {

    /**
     * Lets the caller dress the picker's header (views tv_finish, tev_cancel, tev_picked_time).
     */
    void customLayout(View view);

    /**
     * The confirmed option, reported when the picker's returnData() runs.
     */
    void onOptionsSelect(String text);

    /**
     * The option under the wheel while it scrolls, before anything is confirmed.
     */
    void onOptionsSelectChanged(String text);

    void onDismiss(BasePickerView pickerView);
}
