/*
 * Shows, as a plain text list, the topic groups the IM server relates to one message, and opens a
 * group's chat when its row is tapped. UriFragment hands the page Uri to initFragment, which
 * builds the request with buildParam and asks WeaverIMClient for the related groups. Both
 * callbacks post back onto the fragment's view before touching the screen. show flattens the
 * nested result into two parallel lists, groups and rows, which must keep the same length and
 * order, because the click handler finds a tapped row's group by the same position in groups.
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
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.RelGroupInfo;
import com.zalmevel.app.imlib.callback.result.RelGroupInfoResult;
import com.zalmevel.app.imlib.callback.result.RelInfoData;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.sdk.param.RelGroupInfoParam;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The topic groups related to one message (weaver://{package}/associated_topic_group?message_id=
 * &flag=&group_id= or &to_cid=&to_uid=); tapping one opens its chat.
 */
public class AssociatedTopicGroupListFragment extends UriFragment {

    /** Type of the related-topic request that asks for one message, not a whole conversation. */
    static final int REL_TYPE_MESSAGE = 1;

    /**
     * Filled together in show: entry i of rows is the name of groups.get(i).
     */
    private final List<RelInfoData> groups = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        // The adapter wraps rows itself rather than a copy, so show only edits rows and then calls
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            IAppLandModeService service = EmobileServiceLoader.load(IAppLandModeService.class);
            if (service != null && getActivity() != null) {
                // position indexes groups directly, which relies on show keeping groups aligned
                // with rows.
                service.startConversation(getActivity(), ChatTarget.getGroupMsgTarget(groups.get(position).group_id));
            }
        });
        return listView;
    }

    /** The request for the Uri's message: flag 1 a group, otherwise the private peer. */
    static RelGroupInfoParam buildParam(Uri uri) {
        RelGroupInfoParam param = new RelGroupInfoParam();
        param.type = REL_TYPE_MESSAGE;
        param.topic = true;
        param.msgid = uri.getQueryParameter("message_id");
        String groupId = uri.getQueryParameter("group_id");
        // The group branch needs both flag 1 and a non-empty group_id. For example,
        // flag=1&group_id=42 sets group_id to 42 and leaves to_cid and to_uid unset, while flag=1
        // with no group_id, or any other flag, falls to the peer branch. Long.parseLong throws on
        // a group_id that is not a number.
        if ("1".equals(uri.getQueryParameter("flag")) && !TextUtils.isEmpty(groupId)) {
            param.group_id = Long.parseLong(groupId);
        } else {
            param.to_cid = uri.getQueryParameter("to_cid");
            param.to_uid = uri.getQueryParameter("to_uid");
        }
        return param;
    }

    @Override
    protected void initFragment(Uri uri) {
        // Without a Uri there is nothing to ask for, so the list stays empty.
        if (uri == null) {
            return;
        }
        // The view is taken now so both callbacks can post their work onto the UI thread through
        // it.
        final View view = getView();
        WeaverIMClient.getInstance().getTopicRelGroupInfo(buildParam(uri), new ResultCallback<RelGroupInfoResult>() {
            @Override
            public void onSuccess(RelGroupInfoResult result) {
                view.post(() -> show(result));
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                view.post(() -> {
                    if (isAdded()) {
                        // A null error still shows a message, with empty text.
                        showMessage(errorMsg == null ? "" : errorMsg.getErrorMsg());
                    }
                });
            }
        });
    }

    private void show(RelGroupInfoResult result) {
        // Both lists are cleared first, so each result replaces the previous rows instead of
        // adding to them. A null outer list, a null inner list or a null entry just yields fewer
        // rows.
        groups.clear();
        rows.clear();
        if (result != null && result.datas != null) {
            for (RelGroupInfo info : result.datas) {
                if (info != null && info.datas != null) {
                    for (RelInfoData data : info.datas) {
                        groups.add(data);
                        rows.add(data.name);
                    }
                }
            }
        }
        // adapter is null until onCreateView runs; the lists are still filled in that case.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
