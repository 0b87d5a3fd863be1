/*
 * Lets the user pick a chat background for one conversation target. onViewCreated fetches the
 * default backgrounds into two parallel lists, ids and display rows, which back a single-choice
 * list. It then checks the row whose id equals this target's entry in the shared static map
 * MSG_BG. Tapping a row posts the target id and the chosen id; on success, getMsgBgList reloads
 * MSG_BG and the page closes. MSG_BG is written only by getMsgBgList, so the checked row reflects
 * the last completed load.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat background picker of one conversation (target id, group id or user id): lists the default
 * backgrounds, saves the chosen one, then reloads the backgrounds the user has set.
 */
public class SelectImBgFragment extends PBaseFragment {

    private static final String EXTRA_TARGET_ID = "EXTRA_TARGET_ID";
    private static final String EXTRA_LAYOUT = "EXTRA_LAYOUT";

    /** Background id set per conversation target id, as last loaded from the server. */
    private static final Map<String, String> MSG_BG = new HashMap<>();

    /**
     * bgIds and bgRows stay index for index: row i shows bgRows[i], and tapping it saves bgIds[i].
     */
    private final List<String> bgIds = new ArrayList<>();
    private final List<String> bgRows = new ArrayList<>();
    /**
     * Created in onCreateView; the load callback returns early while it is still null.
     */
    private ArrayAdapter<String> adapter;

    public static SelectImBgFragment newInstance(String targetId, String layout) {
        SelectImBgFragment fragment = new SelectImBgFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TARGET_ID, targetId);
        args.putString(EXTRA_LAYOUT, layout);
        fragment.setArguments(args);
        return fragment;
    }

    /** Loads the backgrounds the user has set for his conversations. */
    public static void getMsgBgList() {
        // Static, so it can refresh MSG_BG without a picker open. A reply without a data array
        // leaves the map as it was, and a failed request is ignored.
        EmOkHttp.get().url(NewAPIConst.getSetBackground).build().enqueue(new JSONCallback() {
            @Override
            public void onResponse(JSONObject response, int id) {
                JSONArray data = response == null ? null : response.optJSONArray("data");
                if (data == null) {
                    return;
                }
                // The map is cleared and refilled under its own lock, and the reader in
                // onViewCreated takes the same lock, so that reader never sees a half-built map.
                synchronized (MSG_BG) {
                    MSG_BG.clear();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.optJSONObject(i);
                        if (item != null) {
                            // For a repeated targetId the last entry wins; a missing field is
                            // stored as an empty string by optString.
                            MSG_BG.put(item.optString("targetId"), item.optString("bgId"));
                        }
                    }
                }
            }

            @Override
            public void onError(NetException e) {
            }
        });
    }

    private String getTargetId() {
        return getArguments() == null ? null : getArguments().getString(EXTRA_TARGET_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The adapter wraps bgRows itself, so refilling that list and calling notifyDataSetChanged
        // updates the rows.
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_single_choice, bgRows);
        listView.setAdapter(adapter);
        // The clicked position is used as an index into bgIds, which matches the row because both
        // lists are filled in the same loop.
        listView.setOnItemClickListener((parent, view, position, id) -> save(bgIds.get(position)));
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ListView listView = (ListView) view;
        EmOkHttp.get().url(NewAPIConst.getDefaultBackground).build().enqueue(new JSONCallback() {
            @Override
            public void onResponse(JSONObject response, int id) {
                JSONArray data = response == null ? null : response.optJSONArray("data");
                if (data == null || adapter == null) {
                    return;
                }
                String current;
                synchronized (MSG_BG) {
                    current = MSG_BG.get(getTargetId());
                }
                bgIds.clear();
                bgRows.clear();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.optJSONObject(i);
                    if (item != null) {
                        bgIds.add(item.optString("id"));
                        // A background without a name shows its id; for example, an item with only
                        // "id":"b3" is listed as "b3".
                        bgRows.add(item.optString("name", item.optString("id")));
                    }
                }
                adapter.notifyDataSetChanged();
                // indexOf gives -1 when this target has no saved background or its background is
                // not among the defaults, and then no row is checked.
                int checked = bgIds.indexOf(current);
                if (checked >= 0) {
                    listView.setItemChecked(checked, true);
                }
            }

            @Override
            public void onError(NetException e) {
                showError(e);
            }
        });
    }

    private void save(String bgId) {
        EmOkHttp.post().url(NewAPIConst.saveBackground)
                .addParams("targetId", getTargetId())
                .addParams("bgId", bgId)
                .build().enqueue(new JSONCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        // MSG_BG is reloaded so the next picker checks the new choice. The reload
                        // is asynchronous, so it may complete after this page has closed.
                        getMsgBgList();
                        finish();
                    }

                    @Override
                    public void onError(NetException e) {
                        showError(e);
                    }
                });
    }
}
