/*
 * Tests the schedule sync between the app and the system calendar. CalendarProvider, an in-memory
 * SQLite provider registered under CalendarContract.AUTHORITY, takes the place of the device
 * calendar. The first test drives TestSyncScheduleActivity's form: saving writes an event tagged
 * with an oaschedule URI, saving again updates it, and sync takes other calendar events into the
 * Room schedule database. The second test reaches the same code through JS bridge commands, with a
 * logged-in ImlibTestBed and a bound CooperateService.
 */
package com.zalmevel.app.businesskit.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.command.BridgeTestBed;
import com.zalmevel.app.imlib.ImlibTestBed;
import com.zalmevel.app.schedulelib.WeaverCooperateClient;
import com.zalmevel.app.schedulelib.database.ScheduleDatabase;
import com.zalmevel.app.schedulelib.database.entity.ScheduleEntity;
import com.zalmevel.app.schedulelib.ipc.CooperateService;
import com.zalmevel.app.schedulelib.database.entity.ScheduleWithAllData;
import com.zalmevel.app.schedulelib.repository.ScheduleRepository;
import com.zalmevel.app.schedulelib.utils.CooperateSPUtil;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The test screen writes the form into the system calendar and takes the other system events
 * into the app's schedules, through the calendar provider.
 */
@RunWith(RobolectricTestRunner.class)
public class TestSyncScheduleActivityTest {

    /** A calendar provider on an in-memory database: calendars, events, reminders. */
    public static class CalendarProvider extends ContentProvider {
        /**
         * Belongs to one provider instance; each setupContentProvider call creates a new instance
         * whose onCreate builds fresh, empty tables.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database.
            db = SQLiteDatabase.create(null);
            // Columns with no declared type store whatever is written. The table names match the
            // first path segment of the Calendars, Events and Reminders content URIs.
            db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + Calendars.ACCOUNT_NAME + ", "
                    + Calendars.ACCOUNT_TYPE + ", " + Calendars.NAME + ", " + Calendars.CALENDAR_DISPLAY_NAME + ", "
                    + Calendars.CALENDAR_ACCESS_LEVEL + " INTEGER, " + Calendars.OWNER_ACCOUNT + ", " + Calendars.VISIBLE + " INTEGER, "
                    + Calendars.SYNC_EVENTS + " INTEGER, " + Calendars.CALENDAR_TIME_ZONE + ")");
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + Events.CALENDAR_ID + " INTEGER, "
                    + Events.TITLE + ", " + Events.DESCRIPTION + ", " + Events.DTSTART + " INTEGER, " + Events.DTEND + " INTEGER, "
                    + Events.ALL_DAY + " INTEGER DEFAULT 0, " + Events.EVENT_TIMEZONE + ", " + Events.CUSTOM_APP_PACKAGE + ", "
                    + Events.CUSTOM_APP_URI + ", " + Events.DELETED + " INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + Reminders.EVENT_ID + " INTEGER, "
                    + Reminders.MINUTES + " INTEGER, " + Reminders.METHOD + " INTEGER)");
            return true;
        }

        /**
         * A URI with an id segment, such as events/5, replaces the caller's selection with _id=?.
         */
        private static String where(Uri uri, String selection) {
            return uri.getPathSegments().size() > 1 ? "_id=?" : selection;
        }

        private static String[] args(Uri uri, String[] args) {
            // For an id URI the last segment becomes the only argument, so the caller's arguments
            // are ignored too.
            return uri.getPathSegments().size() > 1 ? new String[]{uri.getLastPathSegment()} : args;
        }

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The first path segment names the table; no grouping or having is used.
            return db.query(uri.getPathSegments().get(0), projection, where(uri, selection), args(uri, args), null, null, sortOrder);
        }

        @Override
        public synchronized Uri insert(Uri uri, ContentValues values) {
            // Query parameters are cleared before the new row id is appended, so the result is a
            // plain row URI such as events/3; a failed insert returns -1 from SQLite and yields
            // events/-1.
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), db.insert(uri.getPathSegments().get(0), null, values));
        }

        @Override
        public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(uri.getPathSegments().get(0), values, where(uri, selection), args(uri, args));
        }

        @Override
        public synchronized int delete(Uri uri, String selection, String[] args) {
            return db.delete(uri.getPathSegments().get(0), where(uri, selection), args(uri, args));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * One thread, so once the test points the IO scheduler here, the schedule code's IO work runs
     * in submission order.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    @Before
    public void emptyDatabase() throws Exception {
        // the schedule database outlives a test; this one starts with its tables empty (off the main thread, as Room asks)
        Thread clear = new Thread(() -> ScheduleDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables());
        clear.start();
        clear.join();
    }

    @After
    public void resetSchedulers() {
        // Removes the IO scheduler handler the first test sets, so later tests get the normal
        // scheduler.
        RxJavaPlugins.reset();
        io.shutdown();
    }

    private void drain() throws Exception {
        // An empty task queued behind everything already submitted; with one thread, its
        // completion means every earlier task has finished.
        io.submit(() -> { }).get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds of 20 ms, idling the main looper each time; the final assert makes a
        // timeout fail the test.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static int count(Application app, Uri uri, String selection, String... args) {
        // Null projection selects every column; only the row count is used, and the cursor is
        // closed afterwards.
        try (Cursor c = app.getContentResolver().query(uri, null, selection, args, null)) {
            return c.getCount();
        }
    }

    @Test
    public void saveWritesTheScheduleAndSyncTakesOtherEventsIntoTheSchedules() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CooperateSPUtil.getInstance().init(app);
        // the manager's background work runs in order on one thread; drain() waits for it
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(io));
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        ContentValues other = new ContentValues();
        // An event already on the phone, in calendar 99, with no app URI.
        other.put(Events.CALENDAR_ID, 99);
        other.put(Events.TITLE, "Dentist");
        other.put(Events.DTSTART, 1_000_000L);
        other.put(Events.DTEND, 2_000_000L);
        app.getContentResolver().insert(Events.CONTENT_URI, other);

        TestSyncScheduleActivity activity = Robolectric.buildActivity(TestSyncScheduleActivity.class).setup().get();
        TimePicker start = activity.findViewById(R.id.tp_start);
        TimePicker end = activity.findViewById(R.id.tp_end);
        ((EditText) activity.findViewById(R.id.et_schedule_id)).setText("42");
        ((EditText) activity.findViewById(R.id.et_schedule_title)).setText("Weekly");
        ((EditText) activity.findViewById(R.id.et_schedule_content)).setText("Review");
        start.setHour(9);
        start.setMinute(30);
        end.setHour(10);
        end.setMinute(0);
        activity.findViewById(R.id.btn_save).performClick();
        drain();
        try (Cursor c = app.getContentResolver().query(Events.CONTENT_URI, new String[]{Events.DTSTART, Events.DESCRIPTION},
                Events.CUSTOM_APP_URI + "=?", new String[]{"oaschedule://schedule/42"}, null)) {
            // The event is found by its tag; DTSTART read back in local time must be the 9:30
            // picked.
            assertTrue(c.moveToFirst());
            Calendar startTime = Calendar.getInstance();
            startTime.setTimeInMillis(c.getLong(0));
            assertEquals(9, startTime.get(Calendar.HOUR_OF_DAY));
            assertEquals(30, startTime.get(Calendar.MINUTE));
            assertEquals("Review", c.getString(1));
        }

        // saving the same id again updates that event instead of adding one
        ((EditText) activity.findViewById(R.id.et_schedule_title)).setText("Weekly sync");
        activity.findViewById(R.id.btn_save).performClick();
        drain();
        assertEquals(1, count(app, Events.CONTENT_URI, Events.TITLE + "=?", "Weekly sync"));
        // Two events in all, Dentist and the saved one: the second save changed the row instead of
        // adding one.
        assertEquals(2, count(app, Events.CONTENT_URI, null));
        // Across both saves the app created exactly one local calendar for its events.
        assertEquals(1, count(app, Calendars.CONTENT_URI, Calendars.ACCOUNT_TYPE + "=?", CalendarContract.ACCOUNT_TYPE_LOCAL));
        // One reminder, so the second save did not add a second one.
        assertEquals(1, count(app, Reminders.CONTENT_URI, null));

        activity.findViewById(R.id.btn_sync_to_oa).performClick();
        drain();
        // After sync, Dentist carries an app URI like the app's own event.
        assertEquals(1, count(app, Events.CONTENT_URI, Events.TITLE + "=? AND " + Events.CUSTOM_APP_URI + " IS NOT NULL", "Dentist"));
        // blockingFirst takes the first emission of the DAO's stream.
        List<ScheduleWithAllData> unsynced = ScheduleRepository.getInstance(app).getScheduleDao().loadUnsyncedSchedules().blockingFirst();
        assertEquals(1, unsynced.size());
        assertEquals("Dentist", unsynced.get(0).scheduleEntity.name);
        // Dentist came from the phone, so it is flagged as a system schedule and listed as
        // unsynced.
        assertTrue(unsynced.get(0).scheduleEntity.isSystemSchedule);

        // Advances simulated time by 1 s so delayed main-looper posts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        RecyclerView list = activity.findViewById(R.id.rv_schedule);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // RecyclerView creates rows only during layout, so the list is measured and laid out at a
        // fixed size to bind both items.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getChildCount());
        // Dentist is first; its tag carries the local schedule id the sync gave it.
        assertEquals("日程名:Dentist", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("日程标识:oaschedule://schedule/" + unsynced.get(0).scheduleEntity.id,
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_identification)).getText().toString());
        assertEquals("日程名:Weekly sync", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
    }

    private static ScheduleEntity stored(Application app, String name) {
        for (ScheduleEntity e : ScheduleRepository.getInstance(app).getScheduleDao()
                .loadAllScheduleEntity(Collections.<Long>emptyList()).blockingFirst()) {
            if (name.equals(e.name)) {
                return e;
            }
        }
        return null;
    }

    private static String customAppUriOf(Application app, String title) {
        try (Cursor c = app.getContentResolver().query(Events.CONTENT_URI, new String[]{Events.CUSTOM_APP_URI},
                Events.TITLE + "=?", new String[]{title}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void jsCommandsWriteTheOaScheduleToThePhoneAndSendThePhonesEventsToTheServer() throws Exception {
        ImlibTestBed im = new ImlibTestBed();
        // loginA logs in user A, giving the cooperate client a session.
        im.loginA();
        Intent intent = new Intent(im.app, CooperateService.class);
        // Creates the service and takes its binder; registering it on the shadow hands that binder
        // to a later bindService for this component.
        IBinder binder = Robolectric.buildService(CooperateService.class, intent).create().get().onBind(intent);
        shadowOf(im.app).setComponentNameAndServiceForBindService(new ComponentName(im.app, CooperateService.class), binder);
        WeaverCooperateClient.getInstance().init();
        // Runs posted main-looper work so the client's connection is in place before the commands.
        shadowOf(Looper.getMainLooper()).idle();
        BridgeTestBed web = new BridgeTestBed();
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
            CooperateSPUtil.getInstance().init(app);
            Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
            ContentValues phone = new ContentValues();
            phone.put(Events.CALENDAR_ID, 99);
            phone.put(Events.TITLE, "Physio");
            phone.put(Events.DTSTART, 3_000_000L);
            phone.put(Events.DTEND, 4_000_000L);
            app.getContentResolver().insert(Events.CONTENT_URI, phone);

            // the default remind time of the schedule settings: 15 minutes ahead
            CooperateSPUtil.getInstance().saveDefaultNotAllDayRemindAhead(15 * 60);
            JSONObject answer = web.call("syncScheduleFromOA2System", new JSONObject().put("id", "7").put("title", "Planning")
                    .put("content", "Q3").put("realStart", 5_000_000L).put("realEnd", 6_000_000L));
            // errCode 0 comes back at once; the calendar write is checked by polling.
            assertEquals(0, answer.getInt("errCode"));
            waitFor(() -> "oaschedule://schedule/7".equals(customAppUriOf(app, "Planning")));
            waitFor(() -> count(app, Reminders.CONTENT_URI, Reminders.MINUTES + "=?", "15") == 1);

            answer = web.call("syncScheduleFromSystem2OA", new JSONObject());
            assertEquals(0, answer.getInt("errCode"));
            // the phone's event is taken in, goes up, and is kept under the server's id
            waitFor(() -> stored(app, "Physio") != null && stored(app, "Physio").operation == 0);
            long sid = stored(app, "Physio").id;
            // The phone event is retagged with the stored schedule's id.
            assertEquals("oaschedule://schedule/" + sid, customAppUriOf(app, "Physio"));
            AtomicReference<Object> server = new AtomicReference<>();
            // defer makes getSchedule run at subscription. Both the result and any error land in
            // server, so a failure shows up as a ClassCastException at the cast below.
            Single.defer(() -> WeaverCooperateClient.getInstance().getSchedule(sid)).subscribe(server::set, server::set);
            waitFor(() -> server.get() != null);
            assertEquals("Physio", ((com.zalmevel.app.schedulelib.sdk.result.GetScheduleResult) server.get()).data.name);
        } finally {
            // Closes the bridge and stops the IM bed even when an assertion fails.
            web.close();
            im.stop();
        }
    }
}
