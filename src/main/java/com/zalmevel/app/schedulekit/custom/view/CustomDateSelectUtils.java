/*
 * Opens a 24-hour TimePickerDialog preset to a given time and turns the picked hour and minute
 * into a timestamp on the current date plus an "HH:mm" label. Each getInstance call makes a new
 * helper that holds only the context the dialog needs.
 */
package com.zalmevel.app.schedulekit.custom.view;

import android.app.TimePickerDialog;
import android.content.Context;

import java.util.Calendar;
import java.util.Locale;

/**
 * Time pickers of the schedule screens.
 */
public class CustomDateSelectUtils {

    /** Told with the chosen time (today's date at that hour and minute) and its "HH:mm" text. */
    public interface OnTimeSelectListener {
        void onTimeSelect(long time, String dateFormatString);
    }

    private final Context context;

    private CustomDateSelectUtils(Context context) {
        this.context = context;
    }

    public static CustomDateSelectUtils getInstance(Context context) {
        return new CustomDateSelectUtils(context);
    }

    public TimePickerDialog showTimeSelect(long initTime, OnTimeSelectListener listener) {
        Calendar calendar = Calendar.getInstance();
        // Zero or a negative time means no preset, so the dialog opens at the current time.
        if (initTime > 0) {
            calendar.setTimeInMillis(initTime);
        }
        TimePickerDialog dialog = new TimePickerDialog(context, (view, hourOfDay, minute) -> {
            // The date comes from the moment of the pick, not from initTime, so a preset on
            // another day keeps only its hour and minute: picking 09:30 gives today at
            // 09:30:00.000.
            Calendar chosen = Calendar.getInstance();
            chosen.set(Calendar.HOUR_OF_DAY, hourOfDay);
            chosen.set(Calendar.MINUTE, minute);
            chosen.set(Calendar.SECOND, 0);
            chosen.set(Calendar.MILLISECOND, 0);
            if (listener != null) {
                listener.onTimeSelect(chosen.getTimeInMillis(), String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        // The dialog is already showing when it is returned, so callers can keep it to dismiss it
        // later.
        dialog.show();
        return dialog;
    }
}
