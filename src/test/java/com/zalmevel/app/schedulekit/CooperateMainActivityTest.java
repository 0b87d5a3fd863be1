/*
 * Drives CooperateMainActivity under Robolectric, both through the schedule sync with a server and
 * through the local database alone. Tests that call connect() log an IM user in and bind
 * CooperateService, so that WeaverCooperateClient calls reach it. They create or delete schedules
 * and notes through that client and check that the screen's lists follow. The other tests write
 * ScheduleEntity rows straight into ScheduleDatabase and check the day list, navigation, the
 * settings screens and the editing of a schedule's time. Helpers poll while idling the main
 * looper, turn a Single into its value, and lay out a RecyclerView so its row names can be read.
 * Tests that add schedules remove them in finally blocks, because the database is reached as a
 * shared instance.
 */
package com.zalmevel.app.schedulekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.IBinder;
import android.provider.CalendarContract;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.zalmevel.app.businesskit.interaction.domain.WrapCooperateOpen;
import com.zalmevel.app.businesskit.test.TestSyncScheduleActivityTest;
import com.zalmevel.app.businesskit.util.MainOpenCooperateUtils;
import com.zalmevel.app.imlib.ImlibTestBed;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.schedulekit.module.main.activity.CooperateMainActivity;
import com.zalmevel.app.schedulelib.WeaverCooperateClient;
import com.zalmevel.app.schedulelib.ipc.CooperateService;
import com.zalmevel.app.schedulelib.sdk.model.NoteData;
import com.zalmevel.app.schedulelib.sdk.model.ScheduleData;
import com.zalmevel.app.schedulelib.sdk.model.TimeSlot;
import com.zalmevel.app.schedulelib.sdk.result.SyncAllSchedulesResult;
import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.schedulelib.database.OperationRecord;
import com.zalmevel.app.schedulelib.database.ScheduleDatabase;
import com.zalmevel.app.schedulelib.database.entity.ScheduleEntity;
import com.zalmevel.app.schedulelib.utils.CooperateSPUtil;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CooperateMainActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Settings are read and written through this singleton, so it gets the application before
        // any test touches it.
        CooperateSPUtil.getInstance().init(app);
    }

    /**
     * Polls at most 800 times with 25 ms sleeps, about 20 seconds, and returns quietly on timeout
     * so the caller's assertion reports the failure. The last idle runs anything posted after the
     * final check.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** IM user a logged in on the IM stand-in, CooperateService bound as WeaverCooperateClient binds it. */
    private static ImlibTestBed connect() throws Exception {
        ImlibTestBed bed = new ImlibTestBed();
        bed.loginA();
        UtilContext.init(bed.app);
        Intent intent = new Intent(bed.app, CooperateService.class);
        // The service is built and its binder taken directly. Registering it with the shadow
        // application makes a bindService for that component receive this binder, which must be in
        // place before WeaverCooperateClient.init binds.
        IBinder binder = Robolectric.buildService(CooperateService.class, intent).create().get().onBind(intent);
        shadowOf(bed.app).setComponentNameAndServiceForBindService(new ComponentName(bed.app, CooperateService.class), binder);
        WeaverCooperateClient.getInstance().init();
        // Runs the connection callback posted to the main looper, so the client is bound before
        // the test calls it.
        shadowOf(Looper.getMainLooper()).idle();
        return bed;
    }

    private static <T> T await(Single<T> single) {
        AtomicReference<Object> out = new AtomicReference<>();
        // Success and error go into one reference, so either ends the wait.
        single.subscribe(out::set, out::set);
        ImlibTestBed.await(() -> out.get() != null);
        if (out.get() instanceof Throwable) {
            // An error from the Single fails the test with that error as the cause.
            throw new AssertionError((Throwable) out.get());
        }
        @SuppressWarnings("unchecked")
        T t = (T) out.get();
        return t;
    }

    private static String listedNames(RecyclerView list) {
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView create child views; only
        // rows that fit in that height are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each name is followed by ';', so "a" and "b" give "a;b;". Searching for "name;"
            // therefore does not match a longer name that merely starts with it.
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.coop_tv_arrange_name)).getText()).append(';');
        }
        return names.toString();
    }

    private ScheduleEntity stored(String name) {
        for (ScheduleEntity e : ScheduleDatabase.getInstance(app).scheduleDao()
                .loadAllScheduleEntity(Collections.<Long>emptyList()).blockingFirst()) {
            if (name.equals(e.name)) {
                return e;
            }
        }
        return null;
    }

    private static long logs(String tag, String prefix) {
        // Counts every captured line for the tag whose message starts with the prefix; counts only
        // grow during a test, which is why callers compare against a baseline.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(prefix)).count();
    }

    private static String listedNotes(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Same layout and joining as listedNames, but reading the note name view of each row.
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.coop_tv_note_name)).getText()).append(';');
        }
        return names.toString();
    }

    private void clearSchedules() {
        ScheduleDatabase.getInstance(app).scheduleDao().deleteAllScheduleEntity(Collections.<Long>emptyList())
                .subscribeOn(Schedulers.io()).blockingAwait();
    }

    @Test
    public void openingPullsTheSchedulesMadeOnAnotherClient() throws Exception {
        ImlibTestBed bed = connect();
        try {
            // Created through the client before the screen exists, as another client of the same
            // user would; the list can only show it by pulling it on opening.
            await(WeaverCooperateClient.getInstance().createSchedule(madeElsewhere("board meeting")));

            String names = listedOnOpening("board meeting");
            assertTrue(names, names.contains("board meeting;"));
        } finally {
            clearSchedules();
            bed.stop();
        }
    }

    @Test
    public void openingPullsTheSchedulesAfterAWholePageDeletedOnAnotherClient() throws Exception {
        ImlibTestBed bed = connect();
        try {
            List<Long> gone = new ArrayList<>();
            for (int i = 0; i < 20; i++) {
                // Each created schedule's sid is kept so that all twenty can be deleted in one
                // call.
                gone.add(await(WeaverCooperateClient.getInstance().createSchedule(madeElsewhere("old " + i))).sid);
            }
            // The server then holds twenty deleted schedules besides the new one, and the opened
            // list must still reach "board meeting".
            await(WeaverCooperateClient.getInstance().deleteSchedule(gone));
            await(WeaverCooperateClient.getInstance().createSchedule(madeElsewhere("board meeting")));

            String names = listedOnOpening("board meeting");
            assertTrue(names, names.contains("board meeting;"));
        } finally {
            clearSchedules();
            bed.stop();
        }
    }

    /** Opens the schedule screen and waits for name in today's list; the names listed. */
    private static String listedOnOpening(String name) throws InterruptedException {
        // setup() takes the activity through create, start and resume; the list belongs to the
        // fragment the navigation host currently shows.
        CooperateMainActivity activity = Robolectric.buildActivity(CooperateMainActivity.class).setup().get();
        RecyclerView list = current(activity).requireView().findViewById(R.id.coop_rv_list);
        waitFor(() -> listedNames(list).contains(name + ";"));
        return listedNames(list);
    }

    /** A schedule of today 9:00 to 10:00 as another client of the same user sends it. */
    private static ScheduleData madeElsewhere(String name) {
        ScheduleData data = new ScheduleData();
        data.name = name;
        data.time = new TimeSlot();
        // Today at 09:00 local time, ending 3,600,000 ms (one hour) later at 10:00, so it falls in
        // today's list.
        data.time.start = DateTime.now().withTimeAtStartOfDay().plusHours(9).getMillis();
        data.time.end = data.time.start + 3600_000L;
        return data;
    }

    @Test
    public void toScheduleMakesAScheduleOfTheMessageOnTheServerAndInTheListAndDeleteRemovesIt() throws Exception {
        ImlibTestBed bed = connect();
        try {
            UIMessage message = new UIMessage();
            message.content = "ship the release";
            WrapCooperateOpen open = new WrapCooperateOpen();
            open.setOpenType("OPEN_TYPE_TRANSFORM_ARRANGE");
            open.setMessage(message);
            Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
            // transformArrange starts an activity from the chat screen; the intent it started is
            // captured and used to open CooperateMainActivity as the chat would.
            MainOpenCooperateUtils.transformArrange(chat, open.generateJson());
            Intent intent = shadowOf(chat).getNextStartedActivity();

            // the server answers nothing until the list, opened again while the create waits for its
            // reply, has sent its own request; in that order too the schedule is sent once
            CooperateMainActivity activity;
            // Baseline taken first, so requests logged earlier, such as during login, are not
            // counted.
            long before = logs(WeaverIMClient.TAG, "nativeRequest");
            // Every wait in this block runs while the test thread holds bed.im's monitor; it is
            // released only after the third new request has been logged.
            synchronized (bed.im) {
                activity = Robolectric.buildActivity(CooperateMainActivity.class, intent).setup().get();
                // Exactly one CreateSchedule among the two new requests sent while the screen
                // opens.
                waitFor(() -> logs(WeaverIMClient.TAG, "nativeRequest CreateSchedule") == 1
                        && logs(WeaverIMClient.TAG, "nativeRequest") == before + 2);
                // Reopening the arrange tab sends the list's request again, the third new one.
                activity.findViewById(R.id.coop_tv_tab_arrange).performClick();
                waitFor(() -> logs(WeaverIMClient.TAG, "nativeRequest") == before + 3);
            }
            // After the monitor is released, MainFragment logs one creation and
            // ArrangeListViewModel logs two syncs, one for each list request.
            waitFor(() -> logs("MainFragment", "schedule created") == 1 && logs("ArrangeListViewModel", "synced") == 2);
            // one schedule on the server and one row, stored under the server's id with nothing left pending
            ScheduleEntity row = stored("ship the release");
            // Exactly one local row with the name, so the message did not produce a duplicate.
            assertEquals(1, ScheduleDatabase.getInstance(app).scheduleDao().loadAllScheduleEntity(Collections.<Long>emptyList())
                    .blockingFirst().stream().filter(e -> "ship the release".equals(e.name)).count());
            assertEquals(0, row.operation);
            SyncAllSchedulesResult server = await(WeaverCooperateClient.getInstance().syncAllSchedules(0, 0));
            assertEquals(1, server.datas.stream().filter(d -> "ship the release".equals(d.name)).count());
            // The sid test ties the server's record to the local row by id, not only by name.
            assertTrue(server.datas.stream().anyMatch(d -> d.sid == row.id && "ship the release".equals(d.name)));

            // deleting it from the list (once the list shows the row under the server's id): the server
            // marks it deleted, and only then the row goes
            RecyclerView list = current(activity).requireView().findViewById(R.id.coop_rv_list);
            // getCurrentList gives the list last submitted to the adapter, regardless of which
            // rows are laid out.
            androidx.recyclerview.widget.ListAdapter<?, ?> rows = (androidx.recyclerview.widget.ListAdapter<?, ?>) list.getAdapter();
            waitFor(() -> rows.getCurrentList().stream().anyMatch(s ->
                    ((com.zalmevel.app.schedulelib.domain.Schedule) s).getId() == row.id));
            // split with limit -1 keeps trailing empty strings, so occurrences equal pieces minus
            // one: "ship the release;" alone splits into two empty strings, giving 1.
            assertEquals(listedNames(list), 1, listedNames(list).split("ship the release;", -1).length - 1);
            for (int i = 0; i < list.getChildCount(); i++) {
                if ("ship the release".contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.coop_tv_arrange_name)).getText())) {
                    // Only rows showing the message text get their delete view clicked.
                    list.getChildAt(i).findViewById(R.id.coop_tv_arrange_delete).performClick();
                }
            }
            waitFor(() -> stored("ship the release") == null);
            assertEquals(null, stored("ship the release"));
            // After the local row is gone, the server still returns the record for row.id, and its
            // status is what is checked.
            assertEquals(1, await(WeaverCooperateClient.getInstance().getSchedule(row.id)).data.status);
        } finally {
            clearSchedules();
            bed.stop();
        }
    }

    @Test
    public void toMemoMakesANoteOfTheMessageOnTheServerAndInTheMemoList() throws Exception {
        ImlibTestBed bed = connect();
        try {
            UIMessage message = new UIMessage();
            message.content = "call the bank";
            WrapCooperateOpen open = new WrapCooperateOpen();
            open.setOpenType("OPEN_TYPE_TRANSFORM_MEMO");
            open.setMessage(message);
            Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
            // Same path as the schedule test, but with the memo open type; the started intent
            // opens the screen directly.
            MainOpenCooperateUtils.transformMemo(chat, open.generateJson());

            CooperateMainActivity activity = Robolectric.buildActivity(CooperateMainActivity.class,
                    shadowOf(chat).getNextStartedActivity()).setup().get();
            // The note list is looked up on the activity rather than inside the current fragment.
            RecyclerView list = activity.findViewById(R.id.coop_rv_note_list);
            // Each poll makes a fresh syncAllNotes call and blocks for its reply, until the server
            // holds the note.
            ImlibTestBed.await(() -> await(WeaverCooperateClient.getInstance().syncAllNotes(0, 0)).datas.stream()
                    .anyMatch(n -> "call the bank".equals(n.name)));
            // the local row gives way to the server's copy (deleted, then inserted under the server's id)
            long nid = await(WeaverCooperateClient.getInstance().syncAllNotes(0, 0)).datas.stream()
                    .filter(n -> "call the bank".equals(n.name)).findFirst().get().nid;
            ImlibTestBed.await(() -> ScheduleDatabase.getInstance(app).noteDao().loadAllNoteEntity(Collections.<Long>emptyList())
                    .blockingFirst().stream().anyMatch(e -> e.id == nid && e.operation == 0));
            waitFor(() -> listedNotes(list).contains("call the bank;"));
            assertTrue(listedNotes(list), listedNotes(list).contains("call the bank;"));
        } finally {
            bed.stop();
        }
    }

    @Test
    public void memoListPullsTheNotesPastAPageOfDeletedOnes() throws Exception {
        ImlibTestBed bed = connect();
        try {
            // another client made a full page of notes and deleted them, then one more note
            List<NoteData> page = new ArrayList<>();
            for (int i = 0; i < 20; i++) {
                // Twenty empty notes, created in one batch; their returned ids are used to delete
                // them all together.
                page.add(new NoteData());
            }
            List<Long> ids = new ArrayList<>();
            await(WeaverCooperateClient.getInstance().batchCreateNote(page)).datas.forEach(d -> ids.add(d.id));
            await(WeaverCooperateClient.getInstance().deleteNote(ids));
            NoteData kept = new NoteData();
            kept.name = "past the page";
            await(WeaverCooperateClient.getInstance().createNote(kept));

            CooperateMainActivity activity = Robolectric.buildActivity(CooperateMainActivity.class).setup().get();
            // The note list exists only after the memo tab is chosen, so the wait checks for the
            // view before reading it.
            current(activity).requireView().findViewById(R.id.coop_tv_tab_memo).performClick();
            waitFor(() -> activity.findViewById(R.id.coop_rv_note_list) != null
                    && listedNotes(activity.findViewById(R.id.coop_rv_note_list)).contains("past the page;"));
            RecyclerView list = activity.findViewById(R.id.coop_rv_note_list);
            assertTrue(listedNotes(list), listedNotes(list).contains("past the page;"));
        } finally {
            bed.stop();
        }
    }

    private static NavController navController(CooperateMainActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainerView);
        return host.getNavController();
    }

    private static Fragment current(CooperateMainActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainerView);
        // The primary navigation fragment of the host's child manager is the destination on
        // screen. It can lack a view during a transition, which is why callers check for one
        // before using it.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void arrangeListShowsTheSchedulesOfTheSelectedDay() throws Exception {
        // Midnight plus 12 hours gives today's noon. The CREATE row runs noon to 13:00, and the
        // DELETE row sits at the same time. Only the first may appear, so the adapter must hold
        // exactly one item.
        long noon = DateTime.now().withTimeAtStartOfDay().plusHours(12).getMillis();
        ScheduleEntity today = new ScheduleEntity();
        today.id = 42;
        today.name = "weekly review";
        today.startTime = noon;
        today.endTime = noon + 3600_000L;
        today.operation = OperationRecord.CREATE;
        ScheduleEntity deleted = new ScheduleEntity();
        deleted.id = 43;
        deleted.name = "gone";
        deleted.startTime = noon;
        deleted.endTime = noon;
        deleted.operation = OperationRecord.DELETE;
        // The rows are written on a separate thread, and join makes sure they are stored before
        // the activity queries them.
        Thread writer = new Thread(() -> ScheduleDatabase.getInstance(app).scheduleDao().insertSchedules(today, deleted));
        writer.start();
        writer.join();

        CooperateMainActivity activity = Robolectric.buildActivity(CooperateMainActivity.class).setup().get();
        View root = current(activity).requireView();
        RecyclerView list = root.findViewById(R.id.coop_rv_list);
        // The wait for items comes before layout, so child 0 exists when it is read.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        assertEquals(1, list.getAdapter().getItemCount());
        TextView name = list.getChildAt(0).findViewById(R.id.coop_tv_arrange_name);
        assertEquals("weekly review", name.getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.coop_empty_view).getVisibility());
        String yearMonth = ((TextView) root.findViewById(R.id.coop_tv_year_month)).getText().toString();
        // The month is not zero-padded; for March the label is the year followed by ".3".
        assertEquals(DateTime.now().getYear() + "." + DateTime.now().getMonthOfYear(), yearMonth);
    }

    @Test
    public void settingsKeepDefaultRemindAndSubscriptionListsThePhonesEvents() throws Exception {
        UtilContext.init(app);
        // A calendar provider is registered under the CalendarContract authority, so the inserted
        // event is one of the phone's events, today from 10:00 to 11:00.
        Robolectric.setupContentProvider(TestSyncScheduleActivityTest.CalendarProvider.class, CalendarContract.AUTHORITY);
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 99);
        event.put(CalendarContract.Events.TITLE, "Dentist");
        event.put(CalendarContract.Events.DTSTART, DateTime.now().withTimeAtStartOfDay().plusHours(10).getMillis());
        event.put(CalendarContract.Events.DTEND, DateTime.now().withTimeAtStartOfDay().plusHours(11).getMillis());
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);

        CooperateMainActivity activity = Robolectric.buildActivity(CooperateMainActivity.class).setup().get();
        current(activity).requireView().findViewById(R.id.coop_tv_setting).performClick();
        waitFor(() -> current(activity) != null && current(activity).getView() != null
                && current(activity).getView().findViewById(R.id.coop_switch_repeat_remind) != null);

        Switch repeat = current(activity).requireView().findViewById(R.id.coop_switch_repeat_remind);
        // Turning the repeat switch on must reach the stored setting read back through
        // CooperateSPUtil.
        repeat.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CooperateSPUtil.getInstance().isNotAllDayOnTimeSetting());

        // Calendar permissions are granted before the subscription screen opens, so switching on
        // can read the phone's calendar.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        navController(activity).navigate(R.id.dataSubscribeSettingFragment);
        waitFor(() -> current(activity).getView() != null
                && current(activity).getView().findViewById(R.id.coop_switch_subscription) != null);
        Switch subscribe = current(activity).requireView().findViewById(R.id.coop_switch_subscription);
        subscribe.setChecked(true);
        // The subscription setting is stored asynchronously, hence the wait before asserting it.
        waitFor(() -> CooperateSPUtil.getInstance().isSubscribeSchedule());
        assertTrue(CooperateSPUtil.getInstance().isSubscribeSchedule());

        // With inclusive false, mainFragment stays on the stack and becomes current again. Its
        // list must now include "Dentist" from the phone calendar.
        navController(activity).popBackStack(R.id.mainFragment, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = current(activity).requireView().findViewById(R.id.coop_rv_list);
        waitFor(() -> listedNames(list).contains("Dentist;"));
        assertTrue(listedNames(list), listedNames(list).contains("Dentist;"));
    }

    @Test
    public void directionsReachDetailAndDateTimeWhichReturnsTheNewTime() throws Exception {
        long noon = DateTime.now().withTimeAtStartOfDay().plusHours(12).getMillis();
        ScheduleEntity entity = new ScheduleEntity();
        entity.id = 52;
        entity.name = "design sync";
        entity.content = "room 4";
        entity.startTime = noon;
        // Runs from noon to 13:00, so the end minute is 0.
        entity.endTime = noon + 3600_000L;
        Thread writer = new Thread(() -> ScheduleDatabase.getInstance(app).scheduleDao().insertSchedules(entity));
        writer.start();
        writer.join();

        try {
            CooperateMainActivity activity = Robolectric.buildActivity(CooperateMainActivity.class).setup().get();
            RecyclerView list = current(activity).requireView().findViewById(R.id.coop_rv_list);
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            View row = null;
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.coop_tv_arrange_name);
                if ("design sync".contentEquals(name.getText())) {
                    row = list.getChildAt(i);
                }
            }

            // Tapping the content opens the detail screen, which must show this schedule's content
            // text.
            row.findViewById(R.id.coop_arrange_content).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(R.id.arrangeDetailFragment, navController(activity).getCurrentDestination().getId());
            assertEquals("room 4", ((TextView) current(activity).requireView()
                    .findViewById(R.id.coop_tv_detail_content)).getText().toString());
            navController(activity).navigateUp();
            shadowOf(Looper.getMainLooper()).idle();

            // The same row view, found before navigating to detail, is clicked again to open the
            // date and time screen.
            row.findViewById(R.id.coop_tv_arrange_modify).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(R.id.dateTimeSettingFragment, navController(activity).getCurrentDestination().getId());
            View picker = current(activity).requireView();
            ((android.widget.TimePicker) picker.findViewById(R.id.coop_tp_end)).setHour(15);
            picker.findViewById(R.id.coop_btn_date_time_confirm).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(R.id.mainFragment, navController(activity).getCurrentDestination().getId());
            long newEnd = DateTime.now().withTimeAtStartOfDay().withTime(15, 0, 0, 0).getMillis();
            // The new end time is written to the database asynchronously, so the test waits on row
            // 52 before asserting.
            waitFor(() -> ScheduleDatabase.getInstance(app).scheduleDao().loadScheduleById(52)
                    .blockingFirst().scheduleEntity.endTime == newEnd);
            assertEquals(newEnd, ScheduleDatabase.getInstance(app).scheduleDao().loadScheduleById(52)
                    .blockingFirst().scheduleEntity.endTime);
        } finally {
            // the other tests count today's schedules
            Thread cleaner = new Thread(() -> ScheduleDatabase.getInstance(app).scheduleDao().deleteSchedule(52));
            cleaner.start();
            cleaner.join();
        }
    }
}
