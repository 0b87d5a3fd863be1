/*
 * Edits the start and end time of a schedule on the start's day. The schedule comes from the
 * "param" argument, or is a new Schedule if there is none, and its times set the two time pickers.
 * On confirm, both picked times go on the start's day, the schedule with MASK_TIME is posted as a
 * fragment result on the parent fragment manager, and the screen navigates up.
 */
package com.zalmevel.app.schedulekit.module.datetime.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.domain.ScheduleAndMask;
import com.zalmevel.app.schedulelib.domain.Schedule;
import com.zalmevel.app.schedulelib.param.interfaceParam.EnterDateTimeParam;
import com.zalmevel.app.schedulelib.sdk.model.ScheduleData;

import org.joda.time.DateTime;

/**
 * Start of the date-time graph (CoopNavigationDateTimeDirections): edits the start and end time of
 * the schedule passed as argument "param" on its own day and returns it, with MASK_TIME, under
 * "KEY_SCHEDULE_AND_KEY_DOMAIN" to the screen that opened it.
 */
public class DateTimeSettingFragment extends Fragment {
    /**
     * Used as both the result request key and the Bundle key, so a listener must register under
     * this key on the same fragment manager.
     */
    public static final String KEY_SCHEDULE_AND_KEY_DOMAIN = "KEY_SCHEDULE_AND_KEY_DOMAIN";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.coop_fragment_date_time_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EnterDateTimeParam param = getArguments() == null ? null : getArguments().getParcelable("param");
        Schedule schedule = param == null || param.getSchedule() == null ? new Schedule() : param.getSchedule();
        // A start time of zero or less counts as unset and is replaced by the current time.
        DateTime start = schedule.getStartTime() > 0 ? new DateTime(schedule.getStartTime()) : DateTime.now();
        // An unset end takes the start, so both pickers show the same time.
        DateTime end = schedule.getEndTime() > 0 ? new DateTime(schedule.getEndTime()) : start;
        TimePicker tpStart = view.findViewById(R.id.coop_tp_start);
        TimePicker tpEnd = view.findViewById(R.id.coop_tp_end);
        tpStart.setHour(start.getHourOfDay());
        tpStart.setMinute(start.getMinuteOfHour());
        tpEnd.setHour(end.getHourOfDay());
        tpEnd.setMinute(end.getMinuteOfHour());

        view.findViewById(R.id.coop_btn_date_time_confirm).setOnClickListener(v -> {
            // The day comes from the start only, so the end's original day is not kept.
            DateTime day = start.withTimeAtStartOfDay();
            // Seconds and milliseconds are zeroed, since the pickers hold only hours and minutes.
            schedule.setStartTime(day.withTime(tpStart.getHour(), tpStart.getMinute(), 0, 0).getMillis());
            schedule.setEndTime(day.withTime(tpEnd.getHour(), tpEnd.getMinute(), 0, 0).getMillis());
            Bundle result = new Bundle();
            result.putSerializable(KEY_SCHEDULE_AND_KEY_DOMAIN, new ScheduleAndMask(schedule, ScheduleData.MASK_TIME));
            // The result is posted before navigating up, so the earlier screen can receive it when
            // it becomes active again.
            getParentFragmentManager().setFragmentResult(KEY_SCHEDULE_AND_KEY_DOMAIN, result);
            NavHostFragment.findNavController(this).navigateUp();
        });
    }
}
