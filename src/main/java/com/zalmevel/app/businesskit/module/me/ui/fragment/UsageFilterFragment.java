/*
 * Builds a filter page in code: a radio group of time spans above a multiple-choice list of the
 * usage tags read from UsageLogDao, with a confirm button below. Each span button carries its
 * index as its tag, and confirm maps that index through SPAN_DAYS to a start time. Checked list
 * rows are mapped back to tag names through the tags field. The result Bundle goes back through
 * AppFragmentInterfaceManager, which also closes the page.
 */
package com.zalmevel.app.businesskit.module.me.ui.fragment;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.me.db.UsageLogDao;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter of the usage log: the modules (tags) to show and a time span. Confirming returns
 * FILT_MODULE_TYPE (the chosen tags, empty for all), START_TIME_TYPE and END_TIME_TYPE (-1 for an
 * open end) to the page that opened it.
 */
public class UsageFilterFragment extends PBaseFragment {

    /** Spans offered, in days back from now; 0 is no limit. */
    private static final int[] SPAN_DAYS = {0, 1, 7, 30};

    /**
     * Row order of tagList; confirm reads checked positions against this list, so the two must
     * stay in step.
     */
    private final List<String> tags = new ArrayList<>();
    private ListView tagList;
    private RadioGroup spanGroup;

    public static UsageFilterFragment newInstance() {
        return new UsageFilterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout column = new LinearLayout(inflater.getContext());
        column.setOrientation(LinearLayout.VERTICAL);

        spanGroup = new RadioGroup(inflater.getContext());
        // Same order and length as SPAN_DAYS: the index i set as a button's tag picks
        // SPAN_DAYS[i], so a new span needs an entry in both arrays.
        int[] spanNames = {R.string.usage_span_all, R.string.usage_span_today, R.string.usage_span_week,
                R.string.usage_span_month};
        for (int i = 0; i < spanNames.length; i++) {
            RadioButton button = new RadioButton(inflater.getContext());
            button.setId(View.generateViewId());
            button.setText(spanNames[i]);
            button.setTag(i);
            spanGroup.addView(button);
            // The first span, no limit, starts checked, so confirm normally finds a checked
            // button.
            if (i == 0) {
                spanGroup.check(button.getId());
            }
        }
        column.addView(spanGroup);

        tagList = new ListView(inflater.getContext());
        tagList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        tags.addAll(UsageLogDao.getInstance(inflater.getContext()).loadUsageTags());
        tagList.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_multiple_choice, tags));
        column.addView(tagList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        Button confirm = new Button(inflater.getContext());
        confirm.setText(R.string.usage_filter_confirm);
        confirm.setOnClickListener(v -> confirm());
        column.addView(confirm);
        return column;
    }

    private void confirm() {
        ArrayList<String> chosen = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            if (tagList.isItemChecked(i)) {
                chosen.add(tags.get(i));
            }
        }
        long startTime = -1;
        // getCheckedRadioButtonId is -1 when nothing is checked; findViewById then gives null,
        // which falls back to 0 days, no limit.
        View checked = spanGroup.findViewById(spanGroup.getCheckedRadioButtonId());
        int days = checked == null ? 0 : SPAN_DAYS[(Integer) checked.getTag()];
        if (days > 0) {
            // days is an int but DAY_IN_MILLIS is a long, so the product is a long and cannot
            // overflow: 7 days gives now minus 604,800,000 ms.
            startTime = System.currentTimeMillis() - days * DateUtils.DAY_IN_MILLIS;
        }
        Bundle data = new Bundle();
        data.putSerializable("FILT_MODULE_TYPE", chosen);
        data.putLong("START_TIME_TYPE", startTime);
        // The end is never bounded here; -1 marks an open end.
        data.putLong("END_TIME_TYPE", -1);
        AppFragmentInterfaceManager.getInstance().setFragmentResultWithFinish(this, data);
    }
}
