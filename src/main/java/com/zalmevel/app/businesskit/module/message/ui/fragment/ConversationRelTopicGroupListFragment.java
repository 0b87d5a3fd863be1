/*
 * Reads a ChatTarget from the arguments, asks WeaverIMClient for the topic groups related to that
 * whole conversation, and lists their names in a ListView built in code. The result callback posts
 * to the view, where show flattens the nested result into two parallel lists: groups holds the
 * data and rows holds the text the adapter displays. Because the two lists stay index for index, a
 * tapped row's position picks its group, whose chat is started through an IAppLandModeService
 * looked up at tap time. Without a target in the arguments no request is made and the list stays
 * empty.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.message.ui.ConversationRelTopicGroupListActivity;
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
 * The topic groups related to one conversation (the ChatTarget under rel_group_key); tapping one
 * opens its chat.
 */
public class ConversationRelTopicGroupListFragment extends PBaseFragment {

    /** Type of the related-topic request that asks for a whole conversation, not one message. */
    private static final int REL_TYPE_CONVERSATION = 0;

    /**
     * Kept index for index with rows, so a click at position n opens groups.get(n).
     */
    private final List<RelInfoData> groups = new ArrayList<>();
    /**
     * The adapter reads this list directly, so changes appear only after notifyDataSetChanged.
     */
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * The bundle is used as given; onViewCreated expects a ChatTarget parcelable under
     * ConversationRelTopicGroupListActivity.rel_group_key.
     */
    public static ConversationRelTopicGroupListFragment newInstance(Bundle bundle) {
        ConversationRelTopicGroupListFragment fragment = new ConversationRelTopicGroupListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is built in code rather than inflated from a layout, with one text row per
        // entry.
        ListView listView = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The service is loaded on every tap. If none is found or the fragment has no
            // activity, the tap does nothing.
            IAppLandModeService service = EmobileServiceLoader.load(IAppLandModeService.class);
            if (service != null && getActivity() != null) {
                // Only the group_id of the tapped entry is used, turned into a group chat target.
                service.startConversation(getActivity(), ChatTarget.getGroupMsgTarget(groups.get(position).group_id));
            }
        });
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments and a missing parcelable both give null, and both end the method
        // before any request.
        ChatTarget target = getArguments() == null ? null
                : getArguments().getParcelable(ConversationRelTopicGroupListActivity.rel_group_key);
        if (target == null) {
            return;
        }
        // Requests relation type REL_TYPE_CONVERSATION for this target, so the results cover the
        // whole conversation rather than one message.
        RelGroupInfoParam param = RelGroupInfoParam.buildRelGroupInfoParam(REL_TYPE_CONVERSATION, target, null, true);
        WeaverIMClient.getInstance().getTopicRelGroupInfo(param, new ResultCallback<RelGroupInfoResult>() {
            @Override
            public void onSuccess(RelGroupInfoResult result) {
                // View.post runs show on the UI thread, where the adapter's backing lists may be
                // changed.
                view.post(() -> show(result));
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                view.post(() -> {
                    // The error text is shown only while the fragment is still attached; a null
                    // ErrorMsg shows an empty string.
                    if (isAdded()) {
                        showMessage(errorMsg == null ? "" : errorMsg.getErrorMsg());
                    }
                });
            }
        });
    }

    /**
     * Both lists are cleared first, so a second result replaces the rows instead of adding
     * duplicates.
     */
    private void show(RelGroupInfoResult result) {
        groups.clear();
        rows.clear();
        // A null result, outer list or inner list is skipped. For example, two RelGroupInfo
        // entries holding 2 and 3 items give 5 rows in that order.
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
        // adapter is null until onCreateView has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
