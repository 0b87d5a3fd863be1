/*
 * Lets the user set a from-day and a to-day for a search filter and reports the range to a
 * listener. Tapping a row opens a system day picker; setDay turns the chosen day into a
 * millisecond bound, and showRange redraws both rows. Before each picker opens, the listener is
 * told to hide this dialog, and it is told to show it again when the picker is dismissed. OK
 * reports the current range and Clear reports an empty one; neither closes the dialog.
 */
package com.zalmevel.app.businesskit.search.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.app.imlib.sdk.param.OpertaionDate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Picks a time range for a search filter: a begin day and an end day (0 = open end). The range
 * covers whole days, from the begin day's first millisecond to the end day's last. While a day
 * picker is open the caller is asked to hide this dialog and to show it again afterwards.
 */
public class SearchDateDialog extends Dialog {

    public interface OnDateSelectListener {
        void onTimeSelect(OpertaionDate date);

        void onTimeSelectDialogShow(boolean isShowDate);
    }

    /**
     * The working range, where 0 in either field means that end is open. It is a separate object,
     * so edits here leave the caller's object untouched.
     */
    private final OpertaionDate date = new OpertaionDate();
    private OnDateSelectListener onDateSelectListener;
    private TextView beginTv;
    private TextView endTv;

    /**
     * Copies begin and end from current, if given, so the rows start at the range already in use.
     */
    public SearchDateDialog(Context context, OpertaionDate current) {
        super(context);
        if (current != null) {
            date.setBegin(current.getBegin());
            date.setEnd(current.getEnd());
        }
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        root.setPadding(padding, padding, padding, padding);
        beginTv = row(root, v -> pickDay(true));
        endTv = row(root, v -> pickDay(false));
        LinearLayout buttons = new LinearLayout(context);
        root.addView(buttons);
        TextView clear = row(buttons, v -> {
            date.setBegin(0);
            date.setEnd(0);
            select();
        });
        clear.setText("Clear");
        TextView ok = row(buttons, v -> select());
        ok.setText("OK");
        setContentView(root);
        showRange();
    }

    public void setOnDateSelectListener(OnDateSelectListener onDateSelectListener) {
        this.onDateSelectListener = onDateSelectListener;
    }

    /**
     * Adds a padded, clickable text view to parent and returns it for the caller to label.
     */
    private TextView row(LinearLayout parent, View.OnClickListener listener) {
        TextView tv = new TextView(getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());
        tv.setPadding(padding, padding, padding, padding);
        tv.setOnClickListener(listener);
        parent.addView(tv);
        return tv;
    }

    private void select() {
        if (onDateSelectListener != null) {
            // The listener gets a fresh copy, so keeping that copy does not tie it to later edits
            // in this dialog.
            OpertaionDate selected = new OpertaionDate();
            selected.setBegin(date.getBegin());
            selected.setEnd(date.getEnd());
            onDateSelectListener.onTimeSelect(selected);
        }
    }

    private void pickDay(final boolean begin) {
        if (onDateSelectListener != null) {
            onDateSelectListener.onTimeSelectDialogShow(true);
        }
        Calendar calendar = Calendar.getInstance();
        // An unset bound (0) opens the picker on today; otherwise the picker opens on that bound's
        // day.
        long current = begin ? date.getBegin() : date.getEnd();
        if (current > 0) {
            calendar.setTimeInMillis(current);
        }
        DatePickerDialog picker = new DatePickerDialog(getContext(), (view, year, month, day) -> setDay(begin, year, month, day),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Fires after a pick or a cancel alike, so the dialog is always asked to reappear.
        picker.setOnDismissListener(d -> {
            if (onDateSelectListener != null) {
                onDateSelectListener.onTimeSelectDialogShow(false);
            }
        });
        picker.show();
    }

    void setDay(boolean begin, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Clearing first drops the current time of day, leaving midnight of the picked day in the
        // default time zone. The month is zero-based, as the picker gives it.
        calendar.clear();
        calendar.set(year, month, day);
        if (begin) {
            date.setBegin(calendar.getTimeInMillis());
        } else {
            // The end is the day's last millisecond: midnight of the next day minus 1. A range
            // ending on day D therefore covers all of D.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            date.setEnd(calendar.getTimeInMillis() - 1);
        }
        showRange();
    }

    private void showRange() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // A bound of 0 or less shows "-".
        beginTv.setText("From: " + (date.getBegin() > 0 ? format.format(new Date(date.getBegin())) : "-"));
        endTv.setText("To: " + (date.getEnd() > 0 ? format.format(new Date(date.getEnd())) : "-"));
    }
}
