/*
 * Shows the recorded visits from UsageLogDao as text rows, each the navicon and the time, in a
 * ListView narrowed by module types and a time range. The filter is read from AppCacheUtils when
 * the view is created and can be replaced later through filterModule. Both paths end in load,
 * which refills records and rows together and switches the base page between its empty and content
 * states. A long press puts the list into multiple choice and tells a host activity that
 * implements UsageRecordHost. selectAll and deleteSelected act on that choice, and exitSelectMode
 * clears it and tells the host again.
 */
package com.zalmevel.app.businesskit.module.me.ui.fragment;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.me.db.UsageLogDao;
import com.zalmevel.app.util.cache.AppCacheUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The usage log ("footmarks"): the visits recorded in UsageLogDao, newest first, narrowed by the
 * module filter the user saved. A long press enters select mode, where the host's top bar selects
 * all or deletes the chosen visits.
 */
public class UsageRecordFragment extends PBaseFragment {

    /** The screen hosting the log, told when select mode starts and ends to switch its top bar. */
    public interface UsageRecordHost {
        void onEnterEditMode();

        void onExitSelectMode();
    }

    /**
     * records and rows are filled together in load, so a list position is the same index in both;
     * deleteSelected maps checked positions to record ids through this.
     */
    private final List<UsageLogDao.UsageRecord> records = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private boolean selectMode;

    /**
     * An empty type list means all modules; -1 for either time means that end is open.
     */
    private List<String> filterTypes = new ArrayList<>();
    private long startTime = -1;
    private long endTime = -1;

    public static UsageRecordFragment newInstance() {
        return new UsageRecordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_multiple_choice, rows);
        listView.setAdapter(adapter);
        // Only the first long press enters select mode and checks its row; later long presses do
        // nothing, and returning true consumes the press so no click follows.
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            if (!selectMode) {
                enterSelectMode();
                listView.setItemChecked(position, true);
            }
            return true;
        });
        // a frame, so the base page can lay its empty state over the list
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.addView(listView);
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // the filter saved by the last filter page
        startTime = AppCacheUtils.get("KEY_USAGE_LOG_FILTER_START_TIME", -1L);
        endTime = AppCacheUtils.get("KEY_USAGE_LOG_FILTER_END_TIME", -1L);
        String types = AppCacheUtils.get("KEY_USAGE_LOG_FILTER_TYPE", "");
        if (types != null && !types.isEmpty()) {
            List<String> saved = new Gson().fromJson(types, new TypeToken<List<String>>() {
            }.getType());
            if (saved != null) {
                filterTypes = saved;
            }
        }
        load();
    }

    /** Shows only the visits of the modules (all when empty) between the times (-1: open). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void filterModule(ArrayList types, long start, long end) {
        // The caller's list is copied, so later changes to it do not alter the filter; null means
        // all modules.
        filterTypes = types == null ? new ArrayList<>() : new ArrayList<String>(types);
        startTime = start;
        endTime = end;
        // Before the view exists, load returns at once because adapter is still null.
        load();
    }

    public void selectAll() {
        if (listView == null) {
            return;
        }
        // setItemChecked has an effect only while the choice mode is multiple, which is the case
        // only in select mode.
        for (int i = 0; i < rows.size(); i++) {
            listView.setItemChecked(i, true);
        }
    }

    /** Deletes the checked visits, then leaves select mode. */
    public void deleteSelected() {
        if (listView == null || getContext() == null) {
            return;
        }
        List<Long> ids = new ArrayList<>();
        // The array can hold positions with a false value, so each value is tested; positions
        // beyond records are skipped.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < checked.size(); i++) {
            if (checked.valueAt(i) && checked.keyAt(i) < records.size()) {
                ids.add(records.get(checked.keyAt(i)).id);
            }
        }
        if (!ids.isEmpty()) {
            UsageLogDao.getInstance(getContext()).deleteUsageRecords(ids);
        }
        // exitSelectMode clears the choices before load refills the lists, so no old position
        // stays checked against new rows.
        exitSelectMode();
        load();
    }

    public void exitSelectMode() {
        selectMode = false;
        if (listView != null) {
            // Choices are cleared before the mode drops to none, and notifyDataSetChanged redraws
            // the rows without check marks.
            listView.clearChoices();
            listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
            adapter.notifyDataSetChanged();
        }
        if (getActivity() instanceof UsageRecordHost) {
            ((UsageRecordHost) getActivity()).onExitSelectMode();
        }
    }

    private void enterSelectMode() {
        selectMode = true;
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        if (getActivity() instanceof UsageRecordHost) {
            ((UsageRecordHost) getActivity()).onEnterEditMode();
        }
    }

    private void load() {
        if (getContext() == null || adapter == null) {
            return;
        }
        records.clear();
        // The filter is passed as it stands: an empty list and -1 times mean no limit.
        records.addAll(UsageLogDao.getInstance(getContext()).loadUsageRecords(filterTypes, startTime, endTime));
        rows.clear();
        for (UsageLogDao.UsageRecord record : records) {
            // A row is the navicon, two spaces, then the time as year-month-day and 24-hour
            // hours:minutes.
            rows.add(record.navicon + "  " + DateFormat.format("yyyy-MM-dd HH:mm", record.time));
        }
        adapter.notifyDataSetChanged();
        // With no records the base page shows its empty state; otherwise its loading state is
        // hidden.
        if (records.isEmpty()) {
            showEmptyPage();
        } else {
            hideLoadingPage();
        }
    }
}
