/*
 * Lists one system group's messages and reloads them through a filter page. initFragment turns the
 * Uri into a ChatTarget, registers it with WeaverContext and seeds a SystemMessageFilterParam with
 * the group id. It titles the top bar with the group's name and loads the first page. The filter
 * button opens SystemMessageFilterFragmentNew, either as a separate ContainerActivity or through
 * AppFragmentInterfaceManager, and both paths end in onFilterResult, which takes the returned
 * param if there is one and reloads. onDestroyView removes the target from WeaverContext again.
 */
package com.zalmevel.app.imkit.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.imkit.ContainerActivity;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverContext;
import com.zalmevel.app.imkit.model.SystemMessageFilterParam;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UISysGroup;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 系统消息列表: the messages of one system group (Uri "group" = its id), newest first. The top
 * bar's filter opens {@link SystemMessageFilterFragmentNew}; its result (content, time range,
 * entity type) reloads the list from the IM server.
 */
public class SystemMsgFragment extends UriFragment {

    /** ContainerActivity type of the filter page in activity launch mode. */
    public static final String TYPE_SYSTEM_MESSAGE_FILTER = "TYPE_SYSTEM_MESSAGE_FILTER";
    /**
     * The key used both for the param sent to the filter page and for reading it back from that
     * page's result bundle.
     */
    private static final String FILTER_PARAMS = "SYSTEM_MESSAGE_FILTER_PARAMS";
    /**
     * Only page 1 is requested, so at most 50 messages are shown for any filter.
     */
    private static final int PAGE_SIZE = 50;

    private ChatTarget mChatTarget;
    private SystemMessageFilterParam mFilterParam;
    private TextView mEmptyView;
    private final BaseQuickAdapter<UIMessage, BaseViewHolder> mAdapter =
            new BaseQuickAdapter<UIMessage, BaseViewHolder>(R.layout.et_item_system_msg, new ArrayList<UIMessage>()) {
                @Override
                protected void convert(BaseViewHolder helper, UIMessage item) {
                    helper.setText(R.id.et_sys_msg_item_time, Utils.getDateDisplay(item.time));
                    helper.setText(R.id.et_sys_msg_item_content, item.content);
                }
            };

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_system_msg;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView list = view.findViewById(R.id.et_sys_msg_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(mAdapter);
        mEmptyView = view.findViewById(R.id.et_sys_msg_empty);
        mEmptyView.setText(LanguageUtil.getTextFromId("51598", "暂无数据"));
        // The parent runs last, once the list and the empty text are set up.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initFragment(Uri uri) {
        // With a null Uri nothing is loaded, and mChatTarget and mFilterParam stay null.
        if (uri == null) {
            return;
        }
        mChatTarget = ChatTarget.fromUri(uri);
        // This registration is undone in onDestroyView.
        WeaverContext.setCurrentChatTarget(mChatTarget);
        mFilterParam = new SystemMessageFilterParam();
        mFilterParam.setGroupId(mChatTarget.getSysGroupId());
        mFilterParam.setgType(1);

        UISysGroup sysGroup = WeaverIMClient.getInstance().loadSysGroupById(mChatTarget.getSysGroupId());
        // The default title is used when the group cannot be loaded or has no name.
        getTopBar().setTitle(sysGroup != null && sysGroup.name != null ? sysGroup.name
                : LanguageUtil.getTextFromId("52245", "系统消息"));
        getTopBar().setRightText1(LanguageUtil.getTextFromId("175509", "筛选"));
        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View view, TopBar.Type type) {
                if (type == TopBar.Type.RIGHT_TEXT_1) {
                    openFilter();
                }
            }
        });
        loadMessages();
    }

    private void openFilter() {
        SystemMessageFilterFragmentNew filter = SystemMessageFilterFragmentNew.newInstance(mFilterParam);
        // Activity launch mode decides which of the two paths opens the filter page.
        if (mActivity instanceof BaseUIActivity && ((BaseUIActivity) mActivity).isActivityLaunchMode()) {
            // In activity launch mode the filter page runs in its own activity and answers with
            // setResult (see SystemMessageFilterFragmentNew's confirm).
            Intent intent = new Intent(mActivity, ContainerActivity.class);
            intent.putExtra(ContainerActivity.EXTRA_TYPE, TYPE_SYSTEM_MESSAGE_FILTER);
            // The filter page receives the current param, so it opens with the filters already in
            // effect.
            intent.putExtra(FILTER_PARAMS, mFilterParam);
            // Both a result from the activity and a result from the fragment are routed to
            // onFilterResult.
            startPageForResult(intent, filter, new onStartPageCallback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    // A cancelled filter page, or one that returns no data, leaves the list
                    // unchanged.
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        onFilterResult(data.getExtras());
                    }
                }

                @Override
                public void onFragmentResult(Bundle bundle) {
                    onFilterResult(bundle);
                }
            });
            return;
        }
        // Outside activity launch mode the filter runs as a fragment, and its result bundle goes
        // straight to onFilterResult.
        AppFragmentInterfaceManager.getInstance().startFragmentForResult(mActivity, filter, this::onFilterResult);
    }

    private void onFilterResult(Bundle bundle) {
        // A bundle without a param keeps the previous filter but still reloads the list.
        if (bundle != null && bundle.getSerializable(FILTER_PARAMS) != null) {
            mFilterParam = (SystemMessageFilterParam) bundle.getSerializable(FILTER_PARAMS);
        }
        loadMessages();
    }

    private void loadMessages() {
        // The title serves as the content filter, along with the entity type and the start and end
        // times taken from the current param.
        compositeDisposable.add(WeaverIMClient.getInstance()
                .getSystemMessages(mChatTarget.getSysGroupId(), mFilterParam.getTitle(), mFilterParam.getEntityType(),
                        mFilterParam.getStartTimeValue(), mFilterParam.getEndTimeValue(), PAGE_SIZE, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showMessages, throwable -> AppToast.toastShort(throwable.getMessage())));
    }

    private void showMessages(List<UIMessage> messages) {
        mAdapter.setNewData(messages);
        mEmptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Removed before the parent's teardown, matching the registration in initFragment.
        WeaverContext.removeChatTarget(mChatTarget);
        super.onDestroyView();
    }
}
