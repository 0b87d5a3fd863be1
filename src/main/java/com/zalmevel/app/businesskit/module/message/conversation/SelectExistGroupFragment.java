/*
 * Lets the user pick existing groups for a forward or share selection, either by paging through
 * their own groups (type 0) or by loading the groups shared with existGroupEntityId (any other
 * type chosen from the popup). Taps and search results are checked with GroupInfoTask first: a
 * group whose info reports isShowDisableView is refused with a toast, while a failed lookup still
 * lets the selection through. Toggles are recorded in changedSet and capped by
 * getExistGroupMaxNumber. On confirm, changedSet is split into selected and deselected sets and
 * handed to iSelectConversation; in single-choice mode a tap sends at once through
 * singleChoiceAndSendMessage.
 */
package com.zalmevel.app.businesskit.module.message.conversation;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.businesskit.module.message.GroupInfoTask;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.ConversationItemWithSelected;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseSingleObservable;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 选择已有群
 */
public class SelectExistGroupFragment extends ForwardBaseListFragment<ConversationItemWithSelected, BaseViewHolder> implements ForwardBaseListFragment.popWindowItemClick {

    /**
     * 是否已经加载完成的标志
     */
    private boolean isLastPage;
    /**
     * When non-empty, the group-type views are enabled and shared-group loading queries with it;
     * it is written in onSaveInstanceState and read back in onCreate so a fragment rebuilt through
     * the no-arg constructor keeps it.
     */
    private String existGroupEntityId;
    // 最新改变的数据
    private final Set<ConversationItemWithSelected> changedSet = new HashSet<>();

    // 当前群组类型
    private int groupType = 0;

    /**
     * Makes refreshSelectedInfo run only once, after the first batch arrives from either loader;
     * onDestroyView clears it so a rebuilt view runs it again.
     */
    private boolean isSetInitState;

    private static final String KEY_EXIST_GROUP_ENTITY_ID = "exist_group_entity_id";

    public SelectExistGroupFragment() {
    }

    public SelectExistGroupFragment(String existGroupEntityId) {
        this.existGroupEntityId = existGroupEntityId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A value passed to the constructor wins; the saved value is only used when the field is
        // still null, and it is set before super.onCreate runs.
        if (savedInstanceState != null && existGroupEntityId == null) {
            existGroupEntityId = savedInstanceState.getString(KEY_EXIST_GROUP_ENTITY_ID);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_EXIST_GROUP_ENTITY_ID, existGroupEntityId);
    }

    @Override
    protected boolean isParseArguments() {
        return true;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }


    @Override
    void initView() {
        initTopBar();
        // Starting at type 0 matters because loadMore returns early for any other type, so only
        // the user's own groups are paged in.
        groupType = 0;
        setOnPopWindowItemClickListener(this);
        initViewVisible("select_exist_group");
        if (!TextUtils.isEmpty(existGroupEntityId)) {
            setGroupTypeViews(true);
        } else {
            setGroupTypeViews(false);
        }
    }

    private void initTopBar() {
        getTopBar().setTitle(LanguageUtil.getTextFromId("57048", "我的群组"));
    }

    @Override
    BaseQuickAdapter<ConversationItemWithSelected, BaseViewHolder> initAdapter() {
        // Reaching the end of the list asks for the next page without a progress dialog.
        SelectConversationAdapter adapter = new SelectConversationAdapter(displayList, new SelectConversationAdapter.SelectConversationAdapterListener() {
            @Override
            public void onLoadMore() {
                loadMore(false);
            }
        });
        return adapter;
    }

    @Override
    void initData() {
        // changedSet is seeded with the groups already chosen elsewhere, so the counter and the
        // limit check include them from the start; the empty displayList makes loadMore request
        // from cursor 0.
        displayList.clear();
        changedSet.clear();
        changedSet.addAll(getExistGroupSelectedList());
        loadMore(false);
    }

    @Override
    void initListener() {
        RxBindingUtils.setViewClicks(etSearchContent, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                // Search results pass the same group-info check as list taps, but multi-choice
                // goes through listenerSelect, because the chosen group may not be in displayList
                // yet.
                AppLandModeManager.getInstance().startSearchGroupAdvanceFragment(requireActivity(), true, (item) -> {
                    GroupInfoTask.getInstance().renderGroupInfo(item.chatTarget.getGroupId()).compose(RxThreadUtils.singleToMain()).as(autoBindLifecycle()).subscribe(new BaseSingleObservable<GroupInfo>() {
                        @Override
                        public void onSuccessful(GroupInfo groupInfo) {
                            if (groupInfo.isShowDisableView()) {
                                AppToast.toastLong(mActivity, LanguageUtil.getTextFromId("85741", "禁言中"));
                            } else {
                                if (isSingleChoiceType()) {
                                    singleChoiceAndSendMessage(MessageManager.getInstance().wrapperConversationItemWithSelected(item));
                                } else {
                                    listenerSelect(item);
                                }
                            }
                        }

                        @Override
                        public void onFail(Throwable t) {
                            if (isSingleChoiceType()) {
                                singleChoiceAndSendMessage(MessageManager.getInstance().wrapperConversationItemWithSelected(item));
                            } else {
                                listenerSelect(item);
                            }
                        }
                    });
                });
            }
        });
        RxBindingUtils.setViewClicks(tvCancel, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                // Cancel leaves without calling changeSelectedGroupInfoList, so every toggle held
                // in changedSet is dropped.
                onBackClick();
            }
        });
        RxBindingUtils.setViewClicks(tvConfirm2, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                // Changes must be pushed to iSelectConversation before leaving, or confirm would
                // behave like cancel.
                changeSelectedGroupInfoList();
                onBackClick();
            }
        });
    }

    @Override
    void handleSelectType() {
        handleSelectedViewVisible();
        refreshAdapterSelectType();
    }

    /**
     * 选中搜索结果后的处理
     *
     * @param item 点击的数据item
     */
    final void listenerSelect(ConversationItem item) {
        // A fresh wrapper is built because a search result is a bare ConversationItem.
        ConversationItemWithSelected conversationItemWithSelected = new ConversationItemWithSelected();
        conversationItemWithSelected.setConversationItem(item);
        conversationItemWithSelected.setSelected(true);
        if (judgeEnableAddData(1)) {
            // Removing before adding replaces any equal entry already in the set (for example one
            // left there as deselected) with this selected one; HashSet.add alone would keep the
            // old entry.
            changedSet.remove(conversationItemWithSelected);
            changedSet.add(conversationItemWithSelected);
        } else {
            // Over the limit nothing is recorded, but the list and counter are still refreshed
            // below.
            alertExcessLimit();
        }
        // Marks matching rows in displayList as selected so the list shows the search choice
        // before notifyData redraws it.
        syncTempAddData();
        notifyData();
        updateSelectedNumber();
        // The keyboard is hidden after 500 ms on the thread that posts the Runnable (the main
        // thread here, since the subscriber runs there).
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideKeyboard(etSearchContent);
            }
        }, 500);
    }

    private void loadSharedData() {
        showDelayProgressDialog();
        // Fetched on the io scheduler and delivered on the main thread; the whole list comes in
        // one call with no paging, and each item is wrapped as unselected.
        WeaverIMClient.getInstance().getChatShareGroupList(existGroupEntityId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(autoBindLifecycle()).subscribe(new Consumer<List<ConversationItem>>() {
            @Override
            public void accept(List<ConversationItem> list) throws Exception {
                dismissDelayProgressDialog();
                // A null or empty result shows the shared empty view, as does an error.
                if (list != null && !list.isEmpty()) {
                    hideSharedEmptyView();
                    List<ConversationItemWithSelected> resultList = new ArrayList<>();
                    for (ConversationItem conversationItem : list) {
                        ConversationItemWithSelected conversationItemWithSelected = new ConversationItemWithSelected();
                        conversationItemWithSelected.setConversationItem(conversationItem);
                        conversationItemWithSelected.setSelected(false);
                        resultList.add(conversationItemWithSelected);
                    }
                    displayList.addAll(resultList);
                    notifyData();
                    if (!isSetInitState) {
                        refreshSelectedInfo();
                        isSetInitState = true;
                    }
                } else {
                    showSharedEmptyView();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showSharedEmptyView();
                dismissDelayProgressDialog();
            }
        });
    }

    /**
     * 加载更多数据
     *
     * @param isNotifyUI 是否显示加载框
     */
    private void loadMore(boolean isNotifyUI) {
        // Stops when the last page has been seen or when the shared-group type is active, so
        // scrolling cannot mix own groups into the shared list.
        if (isLastPage) {
            return;
        }
        if (groupType != 0) {
            return;
        }
        if (isNotifyUI) {
            showDelayProgressDialog();
        }
        long position = 0;
        // The cursor is the group id of the last row shown, so each request continues after it;
        // the first request uses 0.
        if (!displayList.isEmpty()) {
            position = getGroupId(displayList.get(displayList.size() - 1));
        }
        MessageManager messageManager = MessageManager.getInstance();
        messageManager.getGroupInfoWithSelectedList(position).compose(RxThreadUtils.singleToMain()).as(autoBindLifecycle()).subscribe(new Consumer<List<ConversationItemWithSelected>>() {
            @Override
            public void accept(List<ConversationItemWithSelected> conversationItemWithSelecteds) throws Exception {
                if (isNotifyUI) {
                    dismissDelayProgressDialog();
                }
                if (conversationItemWithSelecteds != null) {
                    // A short page ends paging: 20 items leaves another load allowed, 7 items
                    // stops it; a null result changes nothing.
                    isLastPage = conversationItemWithSelecteds.size() < 20;
                    displayList.addAll(conversationItemWithSelecteds);
                    notifyData();
                    if (!isSetInitState) {
                        refreshSelectedInfo();
                        isSetInitState = true;
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On error only the dialog is closed; isLastPage is untouched, so the next scroll
                // to the end retries the same cursor.
                if (isNotifyUI) {
                    dismissDelayProgressDialog();
                }
            }
        });
    }

    @Override
    void onListItemClick(BaseQuickAdapter<ConversationItemWithSelected, BaseViewHolder> adapter, View view, int position) {
        if (this.adapter != null) {
            ConversationItemWithSelected conversationItemWithSelected = this.adapter.getItem(position);
            if (conversationItemWithSelected != null) {
                // Only selecting runs the group-info check; deselecting a row goes through at
                // once.
                if (!conversationItemWithSelected.isSelected()) {
                    GroupInfoTask.getInstance().renderGroupInfo(conversationItemWithSelected.getConversationItem().chatTarget.getGroupId()).compose(RxThreadUtils.singleToMain()).as(autoBindLifecycle()).subscribe(new BaseSingleObservable<GroupInfo>() {
                        @Override
                        public void onSuccessful(GroupInfo data) {
                            if (data.isShowDisableView()) {
                                AppToast.toastShort(LanguageUtil.getTextFromId("85741", "禁言中"));
                            } else {
                                if (isSingleChoiceType()) {
                                    singleChoiceAndSendMessage(conversationItemWithSelected);
                                } else {
                                    addSelect(conversationItemWithSelected, position);
                                }
                            }
                        }

                        @Override
                        public void onFail(Throwable e) {
                            if (isSingleChoiceType()) {
                                singleChoiceAndSendMessage(conversationItemWithSelected);
                            } else {
                                addSelect(conversationItemWithSelected, position);
                            }
                        }
                    });
                } else {
                    // The entry is taken out and put back with selected false, so changedSet holds
                    // it even if it arrived preselected, and changeSelectedGroupInfoList will
                    // report it as removed.
                    conversationItemWithSelected.setSelected(false);
                    changedSet.remove(conversationItemWithSelected);
                    changedSet.add(conversationItemWithSelected);
                    updateView(position);
                }
            }
        }
    }

    /**
     * 添加选择item
     */
    private void addSelect(ConversationItemWithSelected conversationItemWithSelected, int index) {
        // Example: with max 10 and 9 selected the row is selected; at 10 the alert shows and the
        // row stays as it was.
        if (judgeEnableAddData(1)) {
            conversationItemWithSelected.setSelected(true);
            changedSet.add(conversationItemWithSelected);
        } else {
            alertExcessLimit();
        }
        updateView(index);
    }

    /**
     * 更新指定index，adapter，和已选数量
     */
    private void updateView(int index) {
        if (adapter != null) {
            adapter.notifyItemChanged(index);

        }
        updateSelectedNumber();
    }

    @Override
    void updateSelectedNumber() {
        // The count comes from changedSet, not from displayList, so groups chosen through search
        // or earlier screens are included.
        tvSelectedBottom.setText(String.format(LanguageUtil.getTextFromId(requireActivity(), "62208", "已选 (%1$d/%2$d)"), getChangeSelectedNumber(), getExistGroupMaxNumber()));
    }

    @Override
    boolean judgeEnableAddData(int addSize) {
        // Example: 3 selected, max 5, addSize 1 gives 4, which is at most 5, so the add is
        // allowed.
        if ((getChangeSelectedNumber() + addSize) <= getExistGroupMaxNumber()) {
            return true;
        }
        return false;
    }

    @Override
    boolean dividerDecorationMatchParent() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paging and first-load state are reset so a recreated view starts again from the first
        // page of own groups; changedSet is rebuilt in initData.
        isLastPage = false;
        isSetInitState = false;
        groupType = 0;
        hideSharedEmptyView();
        destoryGroupTypeDialog();
    }

    /**
     * Deselected entries stay in changedSet so they can be reported as removals, so only entries
     * flagged selected are counted.
     */
    private int getChangeSelectedNumber() {
        int changeNumber = 0;
        for (ConversationItemWithSelected selected : changedSet) {
            if (selected != null && selected.isSelected()) {
                changeNumber++;
            }
        }
        return changeNumber;
    }

    /**
     * 将已选的数据同步到显示列表
     */
    private void syncTempAddData() {
        // Selected entries are gathered first, then each displayed row equal to one of them is
        // marked; rows are only ever set selected here, never cleared.
        Set<ConversationItemWithSelected> selectedSet = new HashSet<>();
        for (ConversationItemWithSelected item : changedSet) {
            if (item != null && item.isSelected()) {
                selectedSet.add(item);
            }
        }
        for (ConversationItemWithSelected item : displayList) {
            for (ConversationItemWithSelected selectedItem : selectedSet) {
                if (item != null && item.equals(selectedItem)) {
                    item.setSelected(true);
                }
            }
        }
    }

    // 改变已经选择列表
    private void changeSelectedGroupInfoList() {
        // A selected entry goes to the add set and any other entry to the remove set; with no
        // iSelectConversation the split has no effect.
        Set<ConversationItemWithSelected> addList = new HashSet<>();
        Set<ConversationItemWithSelected> removeList = new HashSet<>();
        for (ConversationItemWithSelected item : changedSet) {
            if (item != null) {
                if (item.isSelected()) {
                    addList.add(item);
                } else {
                    removeList.add(item);
                }
            }
        }
        if (iSelectConversation != null) {
            iSelectConversation.addConversationItemWithSelectedSet(addList);
            iSelectConversation.removeConversationItemWithSelectedSet(removeList);
        }
    }

    @Override
    public void popWindowClick(int index) {
        hideSharedEmptyView();
        // The popup index becomes groupType, and paging and the list are reset so the other
        // source's rows do not remain; index 0 pages own groups with a dialog, and any other index
        // loads shared groups.
        groupType = index;
        isLastPage = false;
        displayList.clear();
        notifyData();
        if (index == 0) {
            loadMore(true);
        } else {
            loadSharedData();
        }
    }
}
