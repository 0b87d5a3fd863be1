/*
 * Hosts one list at a time in the coop_main_container slot and decides which one when the view is
 * first built. onViewCreated wires the two tabs and the settings link, then calls route only if
 * the container is still empty. route reads the page from the parent fragment's arguments and the
 * message JSON from the activity intent. On the two transform pages it first builds a record from
 * the message text and starts a repository write on an IO thread. It then shows the matching list
 * without waiting for that write. Every switch of list goes through show.
 */
package com.zalmevel.app.schedulekit.module.main.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.interaction.domain.CooperateOpen;
import com.zalmevel.app.schedulekit.module.note.fragment.NoteListFragment;
import com.zalmevel.app.schedulelib.database.OperationRecord;
import com.zalmevel.app.schedulelib.domain.Note;
import com.zalmevel.app.schedulelib.domain.Schedule;
import com.zalmevel.app.schedulelib.repository.NoteRepository;
import com.zalmevel.app.schedulelib.repository.ScheduleRepository;
import com.zalmevel.app.schedulelib.utils.LongIdGenerator;

import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * Start of the schedule module. Shows the schedule list or the memo list as the opening asks
 * (CooperateOpen.page in the nav host's EXTRA_OPEN_PARAM), first making a schedule or a memo from
 * the message a "to schedule" / "to memo" opening carries (the activity's EXTRA_OPEN_JSON, a
 * WrapCooperateOpen), and leads to the settings.
 */
public class MainFragment extends BaseFragment {
    private static final String TAG = "MainFragment";
    /**
     * These page values are compared against CooperateOpen.page in route. Any other value, or a
     * null page, falls to the schedule list.
     */
    private static final String PAGE_MEMO_LIST = "memoList";
    private static final String PAGE_TRANSFORM_ARRANGE = "transformArrange";
    private static final String PAGE_TRANSFORM_MEMO = "transformMemo";

    @Override
    protected int getLayoutId() {
        return R.layout.coop_fragment_main_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each tab tap builds a new child fragment and replaces the current one, so the list's
        // state is not kept across tab switches.
        view.findViewById(R.id.coop_tv_tab_arrange).setOnClickListener(v -> show(new ArrangeListFragment()));
        view.findViewById(R.id.coop_tv_tab_memo).setOnClickListener(v -> show(new NoteListFragment()));
        view.findViewById(R.id.coop_tv_setting).setOnClickListener(v
                -> NavHostFragment.findNavController(this).navigate(R.id.coop_navigation_setting));
        // After a configuration change the child manager restores the old child into the
        // container. Routing again would redo a transform page and create a second record from the
        // same message, so route runs only when the slot is empty.
        if (getChildFragmentManager().findFragmentById(R.id.coop_main_container) == null) {
            route();
        }
    }

    private void route() {
        // The arguments are read from the parent fragment, not from this one. With no parent or no
        // arguments, open and page stay null and the else branch shows the schedule list.
        Bundle args = getParentFragment() != null ? getParentFragment().getArguments() : null;
        CooperateOpen open = args != null ? args.getParcelable("EXTRA_OPEN_PARAM") : null;
        String page = open != null ? open.page : null;
        // The extra may be null; messageText turns null into an empty text rather than failing.
        String openJson = requireActivity().getIntent().getStringExtra("EXTRA_OPEN_JSON");
        // The write is only started here and is not awaited before the list replaces the
        // container.
        if (PAGE_TRANSFORM_ARRANGE.equals(page)) {
            createSchedule(openJson);
            show(new ArrangeListFragment());
        } else if (PAGE_TRANSFORM_MEMO.equals(page)) {
            createNote(openJson);
            show(new NoteListFragment());
        } else if (PAGE_MEMO_LIST.equals(page)) {
            show(new NoteListFragment());
        } else {
            show(new ArrangeListFragment());
        }
    }

    private void show(Fragment fragment) {
        // commitNow applies the replace before returning, so the container already holds the child
        // once onViewCreated ends.
        getChildFragmentManager().beginTransaction().replace(R.id.coop_main_container, fragment).commitNow();
    }

    /** The text of the message a WrapCooperateOpen JSON carries; empty when there is none. */
    private static String messageText(String openJson) {
        // Null or empty input returns "" without any parsing.
        if (TextUtils.isEmpty(openJson)) {
            return "";
        }
        try {
            // Example: {"message":{"content":"hi"}} gives "hi". A JSON without a "message" object
            // gives "". optString also gives "" when "content" is absent.
            JSONObject message = new JSONObject(openJson).optJSONObject("message");
            return message != null ? message.optString("content") : "";
        } catch (Exception e) {
            Log.w(TAG, "open json", e);
            return "";
        }
    }

    /** A schedule of the message's text, from now for an hour, stored and sent to the server. */
    private void createSchedule(String openJson) {
        // One timestamp serves start, create and update so they agree. 3600_000 ms is one hour, so
        // a schedule made at 10:00 ends at 11:00.
        long now = System.currentTimeMillis();
        Schedule schedule = new Schedule();
        schedule.setId(LongIdGenerator.getInstance().generate());
        // Name and content get the same text; messageText parses the JSON again on each call.
        schedule.setName(messageText(openJson));
        schedule.setContent(messageText(openJson));
        schedule.setStartTime(now);
        schedule.setEndTime(now + 3600_000L);
        schedule.setCreateTime(now);
        schedule.setUpdateTime(now);
        // The application context, not the activity, goes to the repository singleton. The result
        // is only logged: the user sees nothing on failure, and the subscription is not kept, so
        // leaving the screen does not cancel it.
        ScheduleRepository.getInstance(requireContext().getApplicationContext())
                .combineCreateSchedule(OperationRecord.CREATE, schedule)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> Log.d(TAG, "schedule created"), e -> Log.w(TAG, "schedule not synced", e));
    }

    /** A memo of the message's text, stored and sent to the server. */
    private void createNote(String openJson) {
        // Same steps as createSchedule, but a memo gets no start or end time.
        long now = System.currentTimeMillis();
        Note note = new Note();
        note.setId(LongIdGenerator.getInstance().generate());
        note.setName(messageText(openJson));
        note.setContent(messageText(openJson));
        note.setCreateTime(now);
        note.setUpdateTime(now);
        // Runs on the IO scheduler like the schedule write; success and failure are only logged.
        NoteRepository.getInstance(requireContext().getApplicationContext())
                .combineCreateNote(OperationRecord.CREATE, note)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> Log.d(TAG, "note created"), e -> Log.w(TAG, "note not synced", e));
    }
}
