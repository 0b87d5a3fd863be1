/*
 * Lists the user's sibling teams from one GET request. Each team's name is shown with its unread
 * count when that count is above zero, and the counts are totalled into SwitchTeamHelper. Three
 * parallel lists hold the shown row, the plain name and the team key at the same index, and a tap
 * passes the name and key at that position to doPersonalAuth. The load runs when the view is
 * created and again whenever getSiblingsTenant is called from elsewhere.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.util.SwitchTeamHelper;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Left pane of a multi-team account: the user's other teams (sibling tenants) with their unread
 * counts; tapping one logs into that team through SwitchTeamHelper.
 */
public class SwitchTeamFragment extends PBaseFragment {

    /**
     * Index i in all three lists describes the same team; they are cleared and refilled together.
     */
    private final List<String> teamRows = new ArrayList<>();
    private final List<String> teamNames = new ArrayList<>();
    private final List<String> teamKeys = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static SwitchTeamFragment newInstance() {
        return new SwitchTeamFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, teamRows);
        listView.setAdapter(adapter);
        // teamNames is passed rather than teamRows, so the unread suffix never reaches
        // doPersonalAuth.
        listView.setOnItemClickListener((parent, view, position, id) ->
                SwitchTeamHelper.getInstance().doPersonalAuth(teamNames.get(position), getActivity(), teamKeys.get(position)));
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getSiblingsTenant();
    }

    /** Reloads the sibling teams and the sum of their unread messages. */
    public void getSiblingsTenant() {
        EmOkHttp.get().url(NewAPIConst.getSiblingTenantListApi).build().enqueue(new JSONCallback() {
            @Override
            public void onResponse(JSONObject response, int id) {
                // A reply without a data array leaves the previous rows and total untouched; a
                // failed request is ignored.
                JSONArray data = response == null ? null : response.optJSONArray("data");
                if (data == null) {
                    return;
                }
                teamRows.clear();
                teamNames.clear();
                teamKeys.clear();
                int unread = 0;
                for (int i = 0; i < data.length(); i++) {
                    JSONObject team = data.optJSONObject(i);
                    if (team == null) {
                        // A null entry is skipped in all three lists at once, so their indices
                        // stay aligned.
                        continue;
                    }
                    // optInt gives 0 for a missing or non-numeric count, and such a team adds
                    // nothing to the total.
                    int count = team.optInt("unreadCount");
                    unread += count;
                    String name = team.optString("tenantName");
                    // Example: "Sales" with a count of 3 is shown as "Sales (3)"; with 0 it is
                    // shown as "Sales".
                    teamRows.add(count > 0 ? name + " (" + count + ")" : name);
                    teamNames.add(name);
                    teamKeys.add(team.optString("tenantKey"));
                }
                // With counts 3, 0 and 5 the total passed on is 8; an empty data array passes 0.
                SwitchTeamHelper.getInstance().setOtherAllUnreadCount(unread);
                // Before onCreateView the adapter is null; the lists still fill, and the rows
                // appear once the adapter is built on them.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(NetException e) {
            }
        });
    }
}
