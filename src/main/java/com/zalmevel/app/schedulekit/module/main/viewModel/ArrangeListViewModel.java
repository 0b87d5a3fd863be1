package com.zalmevel.app.schedulekit.module.main.viewModel;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.zalmevel.app.businesskit.command.sync.schedule.domain.ScheduleFromSystem;
import com.zalmevel.app.businesskit.command.sync.schedule.manager.SyncScheduleManager;
import com.zalmevel.app.schedulekit.base.BaseMVVMViewModel;
import com.zalmevel.app.schedulekit.calendarview.domain.ScheduleCalendar;
import com.zalmevel.app.schedulelib.domain.Schedule;
import com.zalmevel.app.schedulelib.mapper.EntityDomainMapper;
import com.zalmevel.app.schedulelib.utils.CooperateSPUtil;
import com.zalmevel.app.util.rx.RxThreadUtils;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * The schedule list by day: every stored schedule (from the database, refreshed on each change),
 * the selected day, the schedules of that day and the days of its month that have schedules.
 * Deletes and updates go through the repository, which stores them and syncs them. With the data
 * subscription on, the phone calendar's own events are listed with them.
 */
public class ArrangeListViewModel extends BaseMVVMViewModel {
    private static final String TAG = "ArrangeListViewModel";

    public final LiveData<List<Schedule>> scheduleList;
    public final MutableLiveData<DateTime> selectedTimeLiveData = new MutableLiveData<>();
    private List<Schedule> systemSchedules = new ArrayList<>();

    public ArrangeListViewModel(@NonNull Application application) {
        super(application);
        scheduleList = Transformations.map(scheduleRepository.loadAllScheduleList(),
                input -> EntityDomainMapper.getInstance().transformScheduleEntities(input));
    }

    /**
     * Sends the schedules made on this phone, then pulls what changed on the server (the list
     * follows the database); reads the phone calendar's events when the subscription is on.
     */
    public void refresh() {
        scheduleRepository.combineBatchCreateUnsyncedSchedules().ignoreElement()
                .doOnError(e -> Log.w(TAG, "unsynced schedules not sent", e)).onErrorComplete()
                .andThen(scheduleRepository.combineSyncSchedulesSinceLastSync())
                .subscribeOn(Schedulers.io())
                .subscribe(() -> Log.d(TAG, "synced"), e -> Log.w(TAG, "not synced", e));
        if (!CooperateSPUtil.getInstance().isSubscribeSchedule()) {
            systemSchedules = new ArrayList<>();
            return;
        }
        SyncScheduleManager.getInstance().getScheduleListFromSystem().map(events -> {
            List<Schedule> list = new ArrayList<>();
            for (ScheduleFromSystem event : events) {
                // events tied to an OA schedule are in the list already
                if (event.getCustomAppUri() == null) {
                    Schedule schedule = new Schedule();
                    schedule.setName(event.getSchedule().getTitle());
                    schedule.setContent(event.getSchedule().getContent());
                    schedule.setStartTime(event.getSchedule().getRealStart());
                    schedule.setEndTime(event.getSchedule().getRealEnd());
                    schedule.setSystemSchedule(true);
                    list.add(schedule);
                }
            }
            return list;
        }).compose(RxThreadUtils.singleToMain()).subscribe(list -> {
            systemSchedules = list;
            notifySelectedTime();
        }, e -> Log.w(TAG, "system calendar not read", e));
    }

    /** Sends the selected day again (today when none was chosen), so the lists reload. */
    public void notifySelectedTime() {
        DateTime time = selectedTimeLiveData.getValue();
        selectedTimeLiveData.setValue(time != null ? time : DateTime.now().withTimeAtStartOfDay());
    }

    /** The schedules that touch the selected day, all-day ones first, then by start time. */
    public Single<List<Schedule>> obtainShowScheduleList() {
        List<Schedule> all = currentSchedules();
        DateTime selected = selectedDay();
        return Single.fromCallable(() -> {
            long dayStart = selected.getMillis();
            long dayEnd = selected.plusDays(1).getMillis();
            List<Schedule> result = new ArrayList<>();
            for (Schedule schedule : all) {
                if (touches(schedule, dayStart, dayEnd)) {
                    result.add(schedule);
                }
            }
            Collections.sort(result, (a, b) -> {
                if (a.isAllDay() != b.isAllDay()) {
                    return a.isAllDay() ? -1 : 1;
                }
                return Long.compare(a.getStartTime(), b.getStartTime());
            });
            return result;
        });
    }

    /** The days of the selected month that have schedules, keyed as ScheduleCalendar.toString. */
    public Single<Map<String, ScheduleCalendar>> updateSchemePoint() {
        List<Schedule> all = currentSchedules();
        DateTime selected = selectedDay();
        return Single.fromCallable(() -> {
            Map<String, ScheduleCalendar> result = new HashMap<>();
            DateTime day = selected.withDayOfMonth(1);
            int month = day.getMonthOfYear();
            while (day.getMonthOfYear() == month) {
                long dayStart = day.getMillis();
                long dayEnd = day.plusDays(1).getMillis();
                for (Schedule schedule : all) {
                    if (touches(schedule, dayStart, dayEnd)) {
                        ScheduleCalendar calendar = new ScheduleCalendar(day.getYear(), month, day.getDayOfMonth());
                        calendar.setScheme("schedule");
                        result.put(calendar.toString(), calendar);
                        break;
                    }
                }
                day = day.plusDays(1);
            }
            return result;
        });
    }

    public void deleteSchedule(List<Schedule> schedules) {
        scheduleRepository.combineDeleteSchedule(schedules)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> Log.d(TAG, "deleted"), e -> Log.w(TAG, "delete not synced", e));
    }

    public void updateSchedule(long mask, Schedule schedule) {
        scheduleRepository.combineUpdateSchedule(mask, schedule)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> Log.d(TAG, "updated"), e -> Log.w(TAG, "update not synced", e));
    }

    private List<Schedule> currentSchedules() {
        List<Schedule> list = scheduleList.getValue();
        List<Schedule> all = list == null ? new ArrayList<>() : new ArrayList<>(list);
        all.addAll(systemSchedules);
        return all;
    }

    private DateTime selectedDay() {
        DateTime time = selectedTimeLiveData.getValue();
        return (time != null ? time : DateTime.now()).withTimeAtStartOfDay();
    }

    private static boolean touches(Schedule schedule, long dayStart, long dayEnd) {
        if (schedule == null) {
            return false;
        }
        long start = schedule.getStartTime();
        long end = Math.max(schedule.getEndTime(), start);
        return start < dayEnd && (end > dayStart || start == dayStart);
    }
}
