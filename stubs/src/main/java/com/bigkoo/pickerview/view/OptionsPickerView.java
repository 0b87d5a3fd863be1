// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-column options wheel. {@link #returnData()} reports the selected option to the
 * listener given at construction.
 */
public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final OnOptionsSelectListener listener;
    private List<T> options = new ArrayList<>();
    private int selected;
    private NumberPicker wheel;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setPicker(List<T> options) {
        this.options = options == null ? new ArrayList<T>() : options;
        if (wheel != null) bindWheel();
    }

    public void setSelectOptions(int option) {
        selected = option;
        if (wheel != null) wheel.setValue(option);
    }

    @Override
    protected View createContentView() {
        wheel = new NumberPicker(context);
        bindWheel();
        wheel.setOnValueChangedListener((picker, oldVal, newVal) -> selected = newVal);
        return wheel;
    }

    private void bindWheel() {
        String[] names = new String[Math.max(1, options.size())];
        for (int i = 0; i < options.size(); i++) names[i] = String.valueOf(options.get(i));
        if (options.isEmpty()) names[0] = "";
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(Math.min(selected, names.length - 1));
    }

    public void returnData() {
        // Only one column exists, so options2 and options3 are always 0, and the wheel is passed
        // where the library passes the clicked view.
        if (listener != null) listener.onOptionsSelect(selected, 0, 0, wheel);
    }
}
