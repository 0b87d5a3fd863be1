/*
 * Draws a month grid from plain TextViews and keeps the selected day. The constructor builds one
 * header row and six rows of seven cells. render then fills every cell with a date, starting from
 * the Sunday on or before the first of the selected day's month. Each cell's date is kept in
 * cellDays, so a tap selects that date, redraws the grid around its month and informs the
 * listener. setSchemeDate replaces the marked days and redraws. render reads selected, so selected
 * must be set before the first render.
 */
package com.zalmevel.app.schedulekit.calendarview.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.app.schedulekit.calendarview.domain.ScheduleCalendar;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Month view of the schedule list: a week-day header and six weeks of days around the selected
 * day's month. Tapping a day selects it (a day of the next or previous month turns the page) and
 * tells the listener; days in the scheme map are marked with a dot.
 */
public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(ScheduleCalendar calendar);

        void onCalendarSelect(ScheduleCalendar calendar, boolean isClick);
    }

    /**
     * Header labels in column order; render starts every row on a Sunday.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Six weeks fit any month: a 31-day month whose first day is a Saturday needs 6 leading days +
     * 31 = 37 cells, which is more than five rows.
     */
    private static final int ROWS = 6;

    private final TextView[] cells = new TextView[ROWS * 7];
    /**
     * Each cell's date is rebuilt on every render, so a cell's click always reads the date it
     * currently shows.
     */
    private final ScheduleCalendar[] cellDays = new ScheduleCalendar[ROWS * 7];
    private ScheduleCalendar selected;
    /**
     * Only the keys ("yyyyMMdd" from ScheduleCalendar.toString) are checked by render; the values
     * are not read here.
     */
    private Map<String, ScheduleCalendar> schemes = new HashMap<>();
    private OnCalendarSelectListener listener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = newRow(context);
        for (String w : WEEK) {
            TextView tv = newCell(context);
            tv.setText(w);
            header.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(header);
        for (int r = 0; r < ROWS; r++) {
            LinearLayout row = newRow(context);
            for (int c = 0; c < 7; c++) {
                final int index = r * 7 + c;
                TextView tv = newCell(context);
                // The lambda captures the cell index, not a date, so after the page changes the
                // cell selects the date that the latest render put there.
                tv.setOnClickListener(v -> select(cellDays[index], true));
                cells[index] = tv;
                row.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            addView(row);
        }
        Calendar today = Calendar.getInstance();
        // Calendar months are 0-based, hence the +1 to keep ScheduleCalendar's 1-12 range.
        selected = new ScheduleCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DAY_OF_MONTH));
        render();
    }

    private static LinearLayout newRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        return row;
    }

    private static TextView newCell(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 12, 0, 12);
        return tv;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.listener = listener;
        // A new listener is told the current selection right away, with isClick false, so it can
        // load that day without waiting for a tap.
        if (listener != null && selected != null) {
            listener.onCalendarSelect(selected, false);
        }
    }

    public ScheduleCalendar getSelectedCalendar() {
        return selected;
    }

    public void setSchemeDate(Map<String, ScheduleCalendar> schemes) {
        // null clears all marks; a non-null map is kept as given, not copied.
        this.schemes = schemes == null ? new HashMap<>() : schemes;
        render();
    }

    /**
     * Selecting a leading or trailing day of a neighbour month also turns the page, because render
     * lays out the grid around selected's month.
     */
    private void select(ScheduleCalendar day, boolean isClick) {
        if (day == null) {
            return;
        }
        selected = day;
        render();
        if (listener != null) {
            listener.onCalendarSelect(day, isClick);
        }
    }

    private void render() {
        Calendar first = Calendar.getInstance();
        // clear drops the time of day and any other set fields, so only the date given on the next
        // line counts; the month goes back to 0-based.
        first.clear();
        first.set(selected.getYear(), selected.getMonth() - 1, 1);
        Calendar day = (Calendar) first.clone();
        // Steps back to Sunday: if the first is a Wednesday (DAY_OF_WEEK 4, SUNDAY 1), the grid
        // starts 3 days earlier.
        day.add(Calendar.DAY_OF_MONTH, -(first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        for (int i = 0; i < cells.length; i++) {
            ScheduleCalendar cal = new ScheduleCalendar(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
                    day.get(Calendar.DAY_OF_MONTH));
            cellDays[i] = cal;
            // Days from the neighbouring months have a different month number and are drawn grey.
            boolean inMonth = cal.getMonth() == selected.getMonth();
            boolean marked = schemes.containsKey(cal.toString());
            TextView tv = cells[i];
            // A marked day gets a dot on a second line under its number.
            tv.setText(marked ? cal.getDay() + "\n•" : String.valueOf(cal.getDay()));
            tv.setTextColor(inMonth ? Color.BLACK : Color.GRAY);
            tv.setTypeface(null, cal.isSameDay(selected) ? Typeface.BOLD : Typeface.NORMAL);
            tv.setBackgroundColor(cal.isSameDay(selected) ? 0x3321A0F0 : Color.TRANSPARENT);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }
}
