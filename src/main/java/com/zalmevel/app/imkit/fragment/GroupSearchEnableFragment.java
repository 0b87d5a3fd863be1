/*
 * Shows two switches for a group's search visibility, seeded from the cached group record, and
 * sends each flip to the IM client as an on/off setting. onViewCreated reads the group id and
 * topic flag that newInstance put in the arguments, loads the cached GroupInfo, sets titles and
 * checked states, and enables the switches only for hosts and admins. onCheckedChanged sends the
 * new value; on success it writes the value into groupInfo and sets the result to OK, and on
 * failure it puts the switch back and shows a toast.
 */
package com.zalmevel.app.imkit.fragment;

import android.os.Bundle;
import android.view.View;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.widget.CommonFieldView;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.annotation.GroupOnOff;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

/**
 * Search settings of a group: whether people outside the group can find it by search, and
 * whether it shows in the group square. Hosts and admins switch them; a failed switch flips back.
 */
public class GroupSearchEnableFragment extends BaseFragment implements CommonFieldView.OnCheckedChangeListener {

    public static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";
    public static final String EXTRA_IS_TOPIC = "EXTRA_IS_TOPIC";

    private long groupId;
    private boolean isTopicGroup;
    /**
     * Starts as an empty record, so the reads in onViewCreated have an object even when the cache
     * has no entry for the group.
     */
    private GroupInfo groupInfo = new GroupInfo();
    private CommonFieldView otherSearch;
    private CommonFieldView squareShow;

    public static GroupSearchEnableFragment newInstance(long groupId, boolean isTopicGroup) {
        GroupSearchEnableFragment fragment = new GroupSearchEnableFragment();
        Bundle args = new Bundle();
        args.putLong(EXTRA_GROUP_ID, groupId);
        args.putBoolean(EXTRA_IS_TOPIC, isTopicGroup);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_group_search_enable;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            groupId = getArguments().getLong(EXTRA_GROUP_ID);
            isTopicGroup = getArguments().getBoolean(EXTRA_IS_TOPIC);
        }
        // With no cached entry, groupInfo stays the empty record, and the host/admin check below
        // runs against its default roleType.
        GroupInfo cached = AppCache.getCachedGroup(groupId);
        if (cached != null) {
            groupInfo = cached;
        }
        getTopBar().setTitle(LanguageUtil.getTextFromId("85779", "搜索设置"));
        otherSearch = view.findViewById(R.id.et_search_other_enable);
        squareShow = view.findViewById(R.id.et_search_square_enable);
        otherSearch.setTitle(isTopicGroup
                ? LanguageUtil.getTextFromId("122150", "允许非成员搜索到该话题群")
                : LanguageUtil.getTextFromId("85780", "允许非成员搜索到该群"));
        squareShow.setTitle(LanguageUtil.getTextFromId("85781", "在群广场展示"));
        // The checked states are set before the listeners are attached below, so filling in the
        // stored values does not send a request to the server.
        otherSearch.setChecked(groupInfo.groupOtherSearch);
        squareShow.setChecked(groupInfo.groupSearchShowSquare);
        boolean canEdit = GroupMemberRoleHelper.isGroupHostOrAdmin(groupInfo.roleType);
        otherSearch.setEnabled(canEdit);
        squareShow.setEnabled(canEdit);
        otherSearch.setOnCheckedChangeListener(this);
        squareShow.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(final CommonFieldView view, final boolean isChecked) {
        // Only these two switches carry this listener, so any view other than otherSearch is
        // treated as the square switch.
        final int type = view == otherSearch ? GroupOnOff.GROUP_OTHER_SEARCH : GroupOnOff.GROUP_SEARCH_SHOW_SQUARE;
        // The server takes 1 for on and 0 for off, with type saying which of the two settings to
        // change.
        WeaverIMClient.getInstance().SetGroupOnOff(groupId, isChecked ? 1 : 0, type, new Callback() {
            @Override
            public void onSuccess() {
                if (type == GroupOnOff.GROUP_OTHER_SEARCH) {
                    groupInfo.groupOtherSearch = isChecked;
                } else {
                    groupInfo.groupSearchShowSquare = isChecked;
                }
                // Only a successful change sets the result to OK; a failed one leaves the result
                // as it was.
                setResultOk();
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                // Restores the state from before the tap; groupInfo is left untouched because it
                // is only updated in onSuccess.
                view.setChecked(!isChecked);
                AppToast.toastShort(errorMsg == null ? LanguageUtil.getTextFromId("86309", "修改失败")
                        : errorMsg.getErrorMsg());
            }
        });
    }
}
