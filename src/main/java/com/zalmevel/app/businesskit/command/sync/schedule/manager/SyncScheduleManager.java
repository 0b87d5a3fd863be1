/*
 * Moves schedules both ways between the app and the Android calendar provider, on RxJava io
 * threads. From OA to the system calendar, writeScheduleToSystem finds the event whose custom app
 * uri is the prefix plus the schedule id. It updates that event, or inserts a new one into the
 * app's own local calendar, created on demand, and replaces its reminders with one built from the
 * default offset. From the system calendar to OA, takeSystemEventsIntoOA turns every non-deleted
 * untagged event into a create record in the repository and tags the event with the new local id.
 * The repository's batch create then runs, and retieEvents rewrites each tag from the client id to
 * the id in the result. The custom app uri is the only link between an event and a schedule, so
 * each step matches on it.
 */
package com.zalmevel.app.businesskit.command.sync.schedule.manager;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.zalmevel.app.businesskit.command.sync.schedule.domain.ScheduleFromSystem;
import com.zalmevel.app.businesskit.module.calendar.model.Schedule;
import com.zalmevel.app.schedulelib.database.OperationRecord;
import com.zalmevel.app.schedulelib.repository.ScheduleRepository;
import com.zalmevel.app.schedulelib.sdk.model.BatchRetData;
import com.zalmevel.app.schedulelib.utils.CooperateSPUtil;
import com.zalmevel.app.schedulelib.utils.LongIdGenerator;
import com.zalmevel.app.util.UtilContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Syncs schedules between OA and the system calendar through the calendar provider.
 * OA schedules are written as events of the app's own local calendar, tagged with a custom app uri
 * that carries the OA schedule id; system events without such a uri are taken into the app's
 * schedule store as system schedules (pending creates), tagged, so they are taken only once, and
 * sent to the server, whose ids then replace the local ones in the store and in the tags.
 */
public class SyncScheduleManager {
    private static final String TAG = "SyncScheduleManager";

    /** Custom app uri of an event tied to an OA schedule: prefix + OA schedule id. */
    public static final String CUSTOM_APP_URI_PREFIX = "oaschedule://schedule/";
    /**
     * Used as both the internal name and the display name of the local calendar created by
     * getOrCreateCalendarId.
     */
    private static final String CALENDAR_DISPLAY_NAME = "OA";

    /**
     * queryEvents reads these columns by index (0 for id through 6 for custom app uri), so
     * reordering this array breaks that mapping.
     */
    private static final String[] EVENT_PROJECTION = {
            CalendarContract.Events._ID,
            CalendarContract.Events.TITLE,
            CalendarContract.Events.DESCRIPTION,
            CalendarContract.Events.DTSTART,
            CalendarContract.Events.DTEND,
            CalendarContract.Events.ALL_DAY,
            CalendarContract.Events.CUSTOM_APP_URI
    };

    /**
     * The holder class is loaded on the first getInstance call, which gives lazy creation that the
     * JVM's class initialization keeps to a single instance.
     */
    private static class SingletonHolder {
        private static final SyncScheduleManager INSTANCE = new SyncScheduleManager();
    }

    public static SyncScheduleManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private SyncScheduleManager() {
    }

    private Context getContext() {
        return UtilContext.getApp();
    }

    /**
     * Both permissions are required on every path, even for the read-only listing in
     * getScheduleListFromSystem.
     */
    private boolean hasCalendarPermission() {
        Context context = getContext();
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Writes one OA schedule into the system calendar in the background: the event tied to its id
     * is updated, or a new one is inserted, with the default reminder of the schedule settings.
     */
    public void syncScheduleFromOA2System(Schedule schedule) {
        // Fire-and-forget: the caller gets no result, and a failure is only logged.
        Completable.fromAction(() -> writeScheduleToSystem(schedule))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> Log.d(TAG, "schedule written to system calendar"),
                        e -> Log.e(TAG, "syncScheduleFromOA2System failed", e));
    }

    /**
     * Takes the system events no OA schedule is tied to into the app's schedules and sends them to
     * the server, in the background.
     */
    public void syncScheduleFromSystem2OA() {
        // Single.defer builds the batch-create call only after the tagging step has finished, so
        // the create records it just inserted are included. retieEvents runs in doOnSuccess before
        // the success log; if it throws, the chain ends in the error log instead.
        Completable.fromAction(this::takeSystemEventsIntoOA)
                .andThen(Single.defer(() -> ScheduleRepository.getInstance(getContext().getApplicationContext())
                        .combineBatchCreateUnsyncedSchedules()))
                .doOnSuccess(this::retieEvents)
                .subscribeOn(Schedulers.io())
                .subscribe(rets -> Log.d(TAG, "system schedules synced to OA"),
                        e -> Log.e(TAG, "syncScheduleFromSystem2OA failed", e));
    }

    /** Ties the events of the schedules the server took to the ids it gave them. */
    private void retieEvents(List<BatchRetData> rets) {
        ContentResolver resolver = getContext().getContentResolver();
        for (BatchRetData ret : rets) {
            // A failed item keeps its client-id tag, so it is neither taken again as untagged nor
            // tied to a server id.
            if (ret.code != 0) {
                continue;
            }
            ContentValues tie = new ContentValues();
            tie.put(CalendarContract.Events.CUSTOM_APP_URI, CUSTOM_APP_URI_PREFIX + ret.id);
            resolver.update(CalendarContract.Events.CONTENT_URI, tie, CalendarContract.Events.CUSTOM_APP_URI + "=?",
                    new String[]{CUSTOM_APP_URI_PREFIX + ret.cli_id});
        }
    }

    /** All events of the system calendar (not deleted), earliest first. */
    public Single<List<ScheduleFromSystem>> getScheduleListFromSystem() {
        // A missing permission surfaces as a SecurityException through onError, not as an empty
        // list. Tagged and untagged events are both returned, ordered by start as queryEvents
        // sorts them.
        return Single.fromCallable(() -> {
            if (!hasCalendarPermission()) {
                throw new SecurityException("calendar permission not granted");
            }
            return queryEvents(CalendarContract.Events.DELETED + "=?", new String[]{"0"});
        }).subscribeOn(Schedulers.io());
    }

    /** Epoch millis as local "yyyy-MM-dd HH:mm". */
    public String convertTimestampToString(long timestamp) {
        // A new formatter per call, so calls from different threads share no SimpleDateFormat
        // state; it uses the device's default time zone and locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(timestamp));
    }

    private void writeScheduleToSystem(Schedule schedule) {
        // The schedule id forms the event's tag, so a schedule without one cannot be matched later
        // and is skipped.
        if (schedule == null || TextUtils.isEmpty(schedule.getId())) {
            return;
        }
        if (!hasCalendarPermission()) {
            Log.w(TAG, "calendar permission not granted");
            return;
        }
        ContentResolver resolver = getContext().getContentResolver();
        String customAppUri = CUSTOM_APP_URI_PREFIX + schedule.getId();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.TITLE, schedule.getTitle());
        values.put(CalendarContract.Events.DESCRIPTION, schedule.getContent());
        values.put(CalendarContract.Events.DTSTART, schedule.getRealStart());
        // The end is never earlier than the start: start 1000 with end 500 writes end 1000.
        values.put(CalendarContract.Events.DTEND, Math.max(schedule.getRealEnd(), schedule.getRealStart()));
        // The calendar provider requires an event time zone; the device default is used.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

        // findEventId returns -1 when no non-deleted event carries this tag, which selects the
        // insert branch.
        long eventId = findEventId(resolver, customAppUri);
        if (eventId > 0) {
            // Only the changed fields are written, so the event keeps its calendar, package and
            // tag. The old reminders are deleted so that the one added below is the only reminder.
            resolver.update(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), values, null, null);
            resolver.delete(CalendarContract.Reminders.CONTENT_URI,
                    CalendarContract.Reminders.EVENT_ID + "=?", new String[]{String.valueOf(eventId)});
        } else {
            // Falls back to creating the local calendar; if that fails (-1), nothing is written.
            long calendarId = getOrCreateCalendarId(resolver);
            if (calendarId <= 0) {
                Log.w(TAG, "no calendar to write into");
                return;
            }
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, getContext().getPackageName());
            // The tag lets later calls find this event, and keeps takeSystemEventsIntoOA's "IS
            // NULL" selection from taking it back as a system event.
            values.put(CalendarContract.Events.CUSTOM_APP_URI, customAppUri);
            Uri inserted = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
            if (inserted == null) {
                Log.w(TAG, "event insert refused");
                return;
            }
            eventId = ContentUris.parseId(inserted);
        }
        // Offsets are kept in seconds; a negative one means no reminder.
        long remindAhead = CooperateSPUtil.getInstance().getDefaultNotAllDayRemindAhead();
        // Zero still adds a reminder, at the event start. Division by 60 truncates: 900 gives 15
        // minutes, 90 gives 1.
        if (remindAhead >= 0) {
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
            reminder.put(CalendarContract.Reminders.MINUTES, remindAhead / 60);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        }
    }

    /**
     * synchronized so two overlapping runs cannot both take the same event: each event is tagged
     * inside the loop before the lock is released, and a second run no longer selects it.
     */
    private synchronized void takeSystemEventsIntoOA() {
        if (!hasCalendarPermission()) {
            Log.w(TAG, "calendar permission not granted");
            return;
        }
        ContentResolver resolver = getContext().getContentResolver();
        List<ScheduleFromSystem> untied = queryEvents(CalendarContract.Events.DELETED + "=? AND "
                + CalendarContract.Events.CUSTOM_APP_URI + " IS NULL", new String[]{"0"});
        ScheduleRepository repository = ScheduleRepository.getInstance(getContext().getApplicationContext());
        // One timestamp for the whole run, so every schedule taken in it has the same create and
        // update time.
        long now = System.currentTimeMillis();
        for (ScheduleFromSystem fromSystem : untied) {
            Schedule systemSchedule = fromSystem.getSchedule();
            // This is the store's Schedule type, not the calendar model returned by queryEvents.
            com.zalmevel.app.schedulelib.domain.Schedule schedule = new com.zalmevel.app.schedulelib.domain.Schedule();
            // This fresh local id becomes both the stored schedule's id and the event's tag, which
            // retieEvents later matches.
            schedule.setId(LongIdGenerator.getInstance().generate());
            schedule.setName(systemSchedule.getTitle());
            schedule.setContent(systemSchedule.getContent());
            schedule.setStartTime(systemSchedule.getRealStart());
            // For events stored with a duration instead of an end, queryEvents has already set the
            // end equal to the start.
            schedule.setEndTime(systemSchedule.getRealEnd());
            schedule.setSystemSchedule(true);
            schedule.setCreateTime(now);
            schedule.setUpdateTime(now);
            // Inserted as a CREATE operation record so that the batch create which follows picks
            // it up.
            repository.insertSchedule(OperationRecord.CREATE, Collections.singletonList(schedule));

            ContentValues tie = new ContentValues();
            tie.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, getContext().getPackageName());
            tie.put(CalendarContract.Events.CUSTOM_APP_URI, CUSTOM_APP_URI_PREFIX + schedule.getId());
            // Tagging comes after the insert: if the insert throws, the event stays untagged and
            // is taken again on the next run.
            resolver.update(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, fromSystem.getEventId()), tie, null, null);
        }
    }

    /**
     * A null cursor yields an empty list. Column indexes follow EVENT_PROJECTION.
     */
    private List<ScheduleFromSystem> queryEvents(String selection, String[] selectionArgs) {
        List<ScheduleFromSystem> list = new ArrayList<>();
        Cursor cursor = getContext().getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                EVENT_PROJECTION, selection, selectionArgs, CalendarContract.Events.DTSTART + " ASC");
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String customAppUri = cursor.getString(6);
                Schedule schedule = new Schedule();
                // Only tags with this prefix give the schedule an id; untagged or foreign-tagged
                // events keep a null id.
                if (customAppUri != null && customAppUri.startsWith(CUSTOM_APP_URI_PREFIX)) {
                    schedule.setId(customAppUri.substring(CUSTOM_APP_URI_PREFIX.length()));
                }
                schedule.setTitle(cursor.getString(1));
                schedule.setContent(cursor.getString(2));
                // All-day times are shifted to local midnight so they show the intended date.
                boolean allDay = cursor.getInt(5) != 0;
                schedule.setRealStart(allDay ? utcDayToLocal(cursor.getLong(3)) : cursor.getLong(3));
                // Events with a duration instead of an end keep their start as end.
                long end = cursor.isNull(4) ? cursor.getLong(3) : cursor.getLong(4);
                schedule.setRealEnd(allDay ? utcDayToLocal(end) : end);
                list.add(new ScheduleFromSystem(cursor.getLong(0), schedule, customAppUri));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** All-day events keep UTC midnight; this gives the same date at local midnight. */
    private static long utcDayToLocal(long utcMillis) {
        // Subtracts the zone offset at that instant. In UTC+8, 00:00 UTC minus 28,800,000 ms is
        // 00:00 local on the same date; in UTC-5 the offset is negative, so 5 hours are added.
        return utcMillis - TimeZone.getDefault().getOffset(utcMillis);
    }

    /**
     * Returns the first non-deleted event in any calendar with this exact tag, or -1 when there is
     * none or the query returns null.
     */
    private long findEventId(ContentResolver resolver, String customAppUri) {
        Cursor cursor = resolver.query(CalendarContract.Events.CONTENT_URI, new String[]{CalendarContract.Events._ID},
                CalendarContract.Events.CUSTOM_APP_URI + "=? AND " + CalendarContract.Events.DELETED + "=?",
                new String[]{customAppUri, "0"}, null);
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /** The app's own local calendar, created on first use. */
    private long getOrCreateCalendarId(ContentResolver resolver) {
        // The calendar is identified by the account name (the package name) together with the
        // local account type; the first match is reused.
        String accountName = getContext().getPackageName();
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.ACCOUNT_NAME + "=? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + "=?",
                new String[]{accountName, CalendarContract.ACCOUNT_TYPE_LOCAL}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }
        // Created with owner access, visible and syncing, in the device's time zone.
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.NAME, CALENDAR_DISPLAY_NAME);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_DISPLAY_NAME);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // Local calendars can only be created by a sync adapter.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri inserted = resolver.insert(uri, values);
        // -1 when the provider refuses the insert; writeScheduleToSystem then logs and skips the
        // event.
        return inserted == null ? -1 : ContentUris.parseId(inserted);
    }
}
