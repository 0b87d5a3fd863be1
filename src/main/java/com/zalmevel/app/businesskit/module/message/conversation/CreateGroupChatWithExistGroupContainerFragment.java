/*
 * Lists the groups passed in as a JSON string, under a fixed first row for a new group, and
 * answers a tap with a Bundle of EXTRA_CLICK_TYPE and EXTRA_SELECTED_CHAT_TARGET. onCreate parses
 * the groups into the groups field, and onCreateView turns them into text rows shifted by one.
 * answer sends the Bundle as the host activity's result in activity mode, or through
 * AppFragmentInterfaceManager otherwise, and closes the page in both cases.
 */
package com.zalmevel.app.businesskit.module.message.conversation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.imlib.callback.result.SearchAdvanceResult;
import com.zalmevel.app.imlib.domain.ChatTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * Before a new group is made for a set of people, lists the groups they already share: picking one
 * answers EXTRA_CLICK_TYPE_SELECT_GROUP with its ChatTarget, the first row answers
 * EXTRA_CLICK_TYPE_CREATE_GROUP (as activity result or pane result).
 */
public class CreateGroupChatWithExistGroupContainerFragment extends PBaseFragment {

    /**
     * Keys and click-type values of the answer Bundle; readers compare EXTRA_CLICK_TYPE against
     * the two type constants.
     */
    public static final String EXTRA_CLICK_TYPE = "EXTRA_CLICK_TYPE";
    public static final String EXTRA_SELECTED_CHAT_TARGET = "EXTRA_SELECTED_CHAT_TARGET";
    public static final String EXTRA_CLICK_TYPE_CREATE_GROUP = "EXTRA_CLICK_TYPE_CREATE_GROUP";
    public static final String EXTRA_CLICK_TYPE_SELECT_GROUP = "EXTRA_CLICK_TYPE_SELECT_GROUP";
    private static final String EXTRA_GROUPS = "EXTRA_GROUPS";

    /** Told whether a new group is wanted or which existing group was picked. */
    public interface IExistGroupListener {
        void onCreateGroup();

        void onSelectGroup(ChatTarget chatTarget);
    }

    private final List<SearchAdvanceResult> groups = new ArrayList<>();

    public static CreateGroupChatWithExistGroupContainerFragment newInstance(ArrayList<SearchAdvanceResult> list) {
        CreateGroupChatWithExistGroupContainerFragment fragment = new CreateGroupChatWithExistGroupContainerFragment();
        Bundle args = new Bundle();
        // A null list is stored as an empty JSON array.
        args.putString(EXTRA_GROUPS, new Gson().toJson(list == null ? new ArrayList<>() : list));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing argument falls back to "[]", and a null parse leaves groups empty, so the
            // page then shows only the new-group row.
            List<SearchAdvanceResult> list = new Gson().fromJson(getArguments().getString(EXTRA_GROUPS, "[]"),
                    new TypeToken<List<SearchAdvanceResult>>() {
                    }.getType());
            if (list != null) {
                groups.addAll(list);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        List<String> rows = new ArrayList<>();
        rows.add(getString(R.string.add_group_member_new_group));
        for (SearchAdvanceResult group : groups) {
            // The member count is shown only when positive: "Team" with num 5 becomes "Team (5)".
            rows.add(group.num > 0 ? group.name + " (" + group.num + ")" : group.name);
        }
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Row 0 is the new-group row, so group rows are shifted by one: position 3 answers
            // with groups.get(2).
            if (position == 0) {
                answer(EXTRA_CLICK_TYPE_CREATE_GROUP, null);
            } else {
                answer(EXTRA_CLICK_TYPE_SELECT_GROUP, ChatTarget.getGroupMsgTarget(groups.get(position - 1).id));
            }
        });
        return listView;
    }

    private void answer(String clickType, ChatTarget target) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_CLICK_TYPE, clickType);
        // For a new group the target is null, so readers of EXTRA_SELECTED_CHAT_TARGET must allow
        // null.
        bundle.putParcelable(EXTRA_SELECTED_CHAT_TARGET, target);
        // mIsActivityMode and mActivity come from the base class; in activity mode the result is
        // set before finish so the opener receives it.
        if (mIsActivityMode) {
            if (mActivity != null) {
                mActivity.setResult(Activity.RESULT_OK, new Intent().putExtras(bundle));
            }
        } else {
            AppFragmentInterfaceManager.getInstance().setFragmentResult(this, bundle);
        }
        finish();
    }
}
