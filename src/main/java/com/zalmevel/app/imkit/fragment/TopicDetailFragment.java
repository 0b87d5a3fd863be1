/*
 * Shows a topic group's details as a plain list and opens the group's chat when any row is tapped.
 * onCreateView builds the list and its adapter over the shared rows list. The base page then hands
 * its Uri to initFragment, which parses group_id and type and fetches the group info on an io
 * thread. The result is delivered on the main thread to show, which refills rows from detailRows
 * and refreshes the adapter. groupId stays 0 until a valid id is parsed, and taps do nothing while
 * it is 0.
 */
package com.zalmevel.app.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The details of one topic group (weaver://{package}/topic_detail?type=&group_id=): its name,
 * host, member count and remark; tapping the list opens the topic's chat.
 */
public class TopicDetailFragment extends UriFragment {

    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private int groupType;
    private long groupId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            IAppLandModeService service = EmobileServiceLoader.load(IAppLandModeService.class);
            // Taps are ignored when no service is found, when the page has no activity, or when no
            // valid id has been parsed yet. The service is looked up again on each tap.
            if (service != null && getActivity() != null && groupId != 0) {
                service.startConversation(getActivity(), ChatTarget.getGroupMsgTarget(groupType, groupId));
            }
        });
        return listView;
    }

    @Override
    protected void initFragment(Uri uri) {
        if (uri == null || TextUtils.isEmpty(uri.getQueryParameter("group_id"))) {
            return;
        }
        try {
            groupId = Long.parseLong(uri.getQueryParameter("group_id"));
            String type = uri.getQueryParameter("type");
            groupType = TextUtils.isEmpty(type) ? 0 : Integer.parseInt(type);
        } catch (NumberFormatException e) {
            // A bad number in either parameter stops the page from loading. For example,
            // group_id=42&type=abc parses 42 first, so the id is set back to 0 to keep taps inert,
            // and no request is made.
            groupId = 0;
            return;
        }
        compositeDisposable.add(WeaverIMClient.getInstance().getGroupInfo(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::show, e -> {
                    // The error may arrive after the fragment has been detached, so the message is
                    // only shown while it is still added.
                    if (isAdded()) {
                        showMessage(e.getMessage());
                    }
                }));
    }

    /** The rows shown for a topic group: name, host, member count and, when set, the remark. */
    static List<String> detailRows(GroupInfo info) {
        List<String> list = new ArrayList<>();
        // Null info gives an empty list, so show clears the rows. For example, name Design, no
        // host, 5 members and an empty remark give [Design, 5].
        if (info == null) {
            return list;
        }
        list.add(info.groupName);
        if (info.host != null) {
            list.add(info.host.getName());
        }
        list.add(String.valueOf(info.memberCount));
        if (!TextUtils.isEmpty(info.remark)) {
            list.add(info.remark);
        }
        return list;
    }

    private void show(GroupInfo info) {
        // rows is the adapter's backing list, so it is refilled in place rather than replaced, and
        // only then is the adapter notified.
        rows.clear();
        rows.addAll(detailRows(info));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
