/*
 * Shows a one-column wheel of strings over the current activity and reports the confirmed choice,
 * each scroll step and the close to one OptionsViewListener. showOptionsView builds an
 * OptionsPickerView subclass whose content view is replaced by buildContent: a vertical layout
 * with an inflated header above the library's wheel. The picker is kept in a one-slot array so
 * that content builder can reach it; the cancel button dismisses it, and the wheel's value
 * listener feeds the picker's selection. Preselection and show() run last, after the data is set.
 */
package com.zalmevel.app.businesskit.util.PickerView;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.util.activitymanager.AppActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens a one-column options picker over the current activity, with a header
 * (cancel / current choice / finish) that the caller customises through
 * {@link OptionsViewListener#customLayout(View)}.
 */
public class PickerViewUtil {

    /**
     * Shows the options and preselects the entry equal to {@code selected} (the first one when
     * none matches).
     *
     * @return the shown picker, or null when there is no current activity
     */
    public static OptionsPickerView<String> showOptionsView(List<String> data, String selected,
                                                            OptionsViewListener listener) {
        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        if (activity == null) {
            return null;
        }
        final List<String> options = data == null ? new ArrayList<String>() : data;
        // The anonymous subclass's content builder needs the picker object itself; this slot is
        // filled with it once the constructor returns.
        final OptionsPickerView<String>[] holder = new OptionsPickerView[1];
        OptionsPickerView<String> pickerView = new OptionsPickerView<String>(activity,
            (options1, options2, options3, v) -> {
                // The bounds check keeps a bad index, such as any index on an empty list, from
                // reaching options.get.
                if (listener != null && options1 >= 0 && options1 < options.size()) {
                    listener.onOptionsSelect(options.get(options1));
                }
            }) {
            @Override
            protected View createContentView() {
                return buildContent(context, super.createContentView(), holder[0], options, listener);
            }

            @Override
            public void dismiss() {
                // Checked before super.dismiss() so a dismiss on a picker that is not showing does
                // not reach the listener.
                boolean wasShowing = isShowing();
                super.dismiss();
                if (wasShowing && listener != null) {
                    listener.onDismiss(this);
                }
            }
        };
        holder[0] = pickerView;
        pickerView.setPicker(options);
        // For options [A, B, C]: "B" gives 1, "Z" gives -1 and null gives -1; max turns -1 into 0,
        // so the first row is chosen, and an empty list also gets 0.
        int index = selected == null ? -1 : options.indexOf(selected);
        pickerView.setSelectOptions(Math.max(index, 0));
        pickerView.show();
        return pickerView;
    }

    private static View buildContent(Context context, View wheelView, OptionsPickerView<String> picker,
                                     List<String> options, OptionsViewListener listener) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Inflated with root as parent but not attached, so its layout params come from the
        // LinearLayout before addView.
        View header = LayoutInflater.from(context).inflate(R.layout.picker_view_util_options_header, root, false);
        root.addView(header);
        root.addView(wheelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        header.findViewById(R.id.tev_cancel).setOnClickListener(v -> picker.dismiss());
        // The scroll listener is attached only when the library's wheel is a NumberPicker;
        // otherwise onOptionsSelectChanged is never called.
        if (wheelView instanceof NumberPicker) {
            // The picker keeps its selection through setSelectOptions; the listener also hears
            // each scroll step.
            ((NumberPicker) wheelView).setOnValueChangedListener((p, oldVal, newVal) -> {
                picker.setSelectOptions(newVal);
                if (listener != null && newVal >= 0 && newVal < options.size()) {
                    listener.onOptionsSelectChanged(options.get(newVal));
                }
            });
        }
        // The caller's customLayout runs last, so it may override the cancel handler set above.
        if (listener != null) {
            listener.customLayout(header);
        }
        return root;
    }
}
