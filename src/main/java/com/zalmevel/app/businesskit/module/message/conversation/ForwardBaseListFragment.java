/*
 * Abstract base of the chat pick pages. onViewCreated reads the optional arguments, appends a
 * search field, a hidden my/shared group switch, the RecyclerView and a bottom bar to the column
 * inside the given view, then calls the subclass hooks in a fixed order. Subclasses fill
 * displayList, decide how taps select items and keep the count shown. The base offers helpers that
 * mark earlier picks, show or hide the switch and the bottom bar, and refresh the adapter.
 * singleChoiceAndSendMessage reports a pick only when a SelectConversationListener has been set.
 */
package com.zalmevel.app.businesskit.module.message.conversation;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.businesskit.module.message.model.ConversationItemWithSelected;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Base of the pages that pick chats for a forward or share: a search entry, the list, and a bottom
 * bar with the selected count, cancel and confirm. Arguments (read when isParseArguments is true):
 * {@link #ARG_SINGLE_CHOICE}, {@link #ARG_MAX_NUMBER} and {@link #ARG_SELECTED}, the chats already
 * picked. Picks and unpicks go to the {@link SelectConversationListener}.
 */
public abstract class ForwardBaseListFragment<T, K extends BaseViewHolder> extends BaseFragment {

    /** Most chats one forward may go to. */
    public static final int SELECTED_MAX = 9;

    /**
     * Argument keys, read only when isParseArguments returns true; ARG_SELECTED holds a Parcelable
     * ArrayList of ConversationItemWithSelected.
     */
    public static final String ARG_SINGLE_CHOICE = "single_choice";
    public static final String ARG_MAX_NUMBER = "max_number";
    public static final String ARG_SELECTED = "selected_list";

    /** Group list switch: 0 my groups, 1 the groups shared with the entity. */
    public interface popWindowItemClick {
        /**
         * index is the tab's position in the switch: 0 for the first tab and 1 for the second.
         */
        void popWindowClick(int index);
    }

    /** The page that keeps the whole selection across the pick pages. */
    public interface SelectConversationListener {
        /**
         * Receives the items just picked; singleChoiceAndSendMessage passes a set of one.
         */
        void addConversationItemWithSelectedSet(Set<ConversationItemWithSelected> set);

        void removeConversationItemWithSelectedSet(Set<ConversationItemWithSelected> set);
    }

    /**
     * The rows on display; refreshSelectedInfo marks those among them that were picked before the
     * page opened.
     */
    protected final List<ConversationItemWithSelected> displayList = new ArrayList<>();
    protected BaseQuickAdapter<T, K> adapter;
    protected EditText etSearchContent;
    protected TextView tvCancel;
    protected TextView tvConfirm2;
    protected TextView tvSelectedBottom;
    protected SelectConversationListener iSelectConversation;

    private boolean singleChoice;
    /**
     * The limit when no argument overrides it; alertExcessLimit shows this value.
     */
    private int maxNumber = SELECTED_MAX;
    /**
     * Refilled from ARG_SELECTED on each onViewCreated and cleared first, so a recreated view does
     * not hold duplicates.
     */
    private final List<ConversationItemWithSelected> existSelected = new ArrayList<>();
    private LinearLayout bottomBar;
    private LinearLayout groupTypeBar;
    private popWindowItemClick popWindowItemClickListener;
    private String viewTag;

    /**
     * The hooks run from onViewCreated in this order: initView, initAdapter, initData,
     * initListener, handleSelectType, then updateSelectedNumber.
     */
    abstract void initView();

    /**
     * Must return a non-null adapter, because onViewCreated sets its listeners at once.
     */
    abstract BaseQuickAdapter<T, K> initAdapter();

    abstract void initData();

    abstract void initListener();

    abstract void handleSelectType();

    abstract void onListItemClick(BaseQuickAdapter<T, K> adapter, View view, int position);

    abstract void updateSelectedNumber();

    abstract boolean judgeEnableAddData(int addSize);

    /** Whether the list dividers span the whole width. */
    abstract boolean dividerDecorationMatchParent();

    /**
     * Returns false, so the arguments are ignored unless a subclass overrides this to return true.
     */
    protected boolean isParseArguments() {
        return false;
    }

    public void setSelectConversationListener(SelectConversationListener listener) {
        this.iSelectConversation = listener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Without parsing, singleChoice stays false and maxNumber stays SELECTED_MAX.
        if (isParseArguments() && args != null) {
            singleChoice = args.getBoolean(ARG_SINGLE_CHOICE, false);
            maxNumber = args.getInt(ARG_MAX_NUMBER, SELECTED_MAX);
            ArrayList<ConversationItemWithSelected> selected = args.getParcelableArrayList(ARG_SELECTED);
            existSelected.clear();
            if (selected != null) {
                existSelected.addAll(selected);
            }
        }
        // The given view must be a FrameLayout whose first child is a ViewGroup, the column; any
        // other layout fails here with a ClassCastException.
        ViewGroup column = (ViewGroup) ((FrameLayout) view).getChildAt(0);
        etSearchContent = new EditText(view.getContext());
        // Not focusable, so a tap does not place the cursor or open the keyboard in this field.
        etSearchContent.setFocusable(false);
        etSearchContent.setHint(LanguageUtil.getTextFromId("500352", "搜索"));
        column.addView(etSearchContent);

        groupTypeBar = new LinearLayout(view.getContext());
        // Hidden until setGroupTypeViews(true) shows it.
        groupTypeBar.setVisibility(View.GONE);
        String[] names = {LanguageUtil.getTextFromId("57048", "我的群组"), LanguageUtil.getTextFromId("101777", "共享群组")};
        for (int i = 0; i < names.length; i++) {
            // Copied into a final local, so each tab's click lambda reports its own index.
            final int index = i;
            TextView tab = new TextView(view.getContext());
            tab.setText(names[i]);
            tab.setOnClickListener(v -> {
                if (popWindowItemClickListener != null) {
                    popWindowItemClickListener.popWindowClick(index);
                }
            });
            groupTypeBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        column.addView(groupTypeBar);

        RecyclerView recyclerView = new RecyclerView(view.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // Height 0 with weight 1 lets the list fill the space between the search field and the
        // bottom bar.
        column.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        bottomBar = new LinearLayout(view.getContext());
        tvSelectedBottom = new TextView(view.getContext());
        tvCancel = new TextView(view.getContext());
        tvCancel.setText(LanguageUtil.getTextFromId("40290", "取消"));
        tvConfirm2 = new TextView(view.getContext());
        tvConfirm2.setText(LanguageUtil.getTextFromId("40060", "确定"));
        bottomBar.addView(tvSelectedBottom, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bottomBar.addView(tvCancel);
        bottomBar.addView(tvConfirm2);
        column.addView(bottomBar);

        // All views exist before the hooks run, so every hook may use etSearchContent, tvCancel,
        // tvConfirm2 and tvSelectedBottom.
        initView();
        adapter = initAdapter();
        // Row taps and child-view taps both go to onListItemClick with the same position.
        adapter.setOnItemClickListener((a, v, position) -> onListItemClick(adapter, v, position));
        // SelectConversationAdapter rows take the tap on their ll_root.
        adapter.setOnItemChildClickListener((a, v, position) -> onListItemClick(adapter, v, position));
        recyclerView.setAdapter(adapter);
        // initData runs after the adapter is attached, so the data it loads can be shown through
        // notifyData; updateSelectedNumber runs last so the count includes whatever the earlier
        // hooks selected.
        initData();
        initListener();
        handleSelectType();
        updateSelectedNumber();
    }

    public boolean isSingleChoiceType() {
        return singleChoice;
    }

    public int getExistGroupMaxNumber() {
        return maxNumber;
    }

    /** The chats picked before this page opened. */
    public List<ConversationItemWithSelected> getExistGroupSelectedList() {
        return existSelected;
    }

    public long getGroupId(ConversationItemWithSelected item) {
        // Returns 0 when the item, its conversation item or its chat target is missing.
        if (item == null || item.getConversationItem() == null || item.getConversationItem().chatTarget == null) {
            return 0;
        }
        return item.getConversationItem().chatTarget.getGroupId();
    }

    /** Single choice: the picked chat is the whole selection and the page closes. */
    public void singleChoiceAndSendMessage(ConversationItemWithSelected item) {
        if (item == null) {
            return;
        }
        // The item is marked selected before it is reported, so the listener receives it already
        // selected.
        item.setSelected(true);
        if (iSelectConversation != null) {
            iSelectConversation.addConversationItemWithSelectedSet(Collections.singleton(item));
        }
        // Closes the page through onBackClick, which calls finish.
        onBackClick();
    }

    /** Closes the page. */
    @Override
    public boolean onBackClick() {
        finish();
        return true;
    }

    public void setOnPopWindowItemClickListener(popWindowItemClick listener) {
        this.popWindowItemClickListener = listener;
    }

    /** Remembers which page uses the layout ("select_exist_group", ...). */
    public void initViewVisible(String tag) {
        this.viewTag = tag;
    }

    /** Shows the my/shared groups switch. */
    public void setGroupTypeViews(boolean show) {
        if (groupTypeBar != null) {
            groupTypeBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void destoryGroupTypeDialog() {
        // Hides the switch, the same as setGroupTypeViews(false).
        if (groupTypeBar != null) {
            groupTypeBar.setVisibility(View.GONE);
        }
    }

    /** The bottom bar (count, cancel, confirm) shows for multiple choice only. */
    public void handleSelectedViewVisible() {
        if (bottomBar != null) {
            bottomBar.setVisibility(singleChoice ? View.GONE : View.VISIBLE);
        }
    }

    public void refreshAdapterSelectType() {
        // Only a SelectConversationAdapter receives the select type; any other adapter is just
        // redrawn.
        if (adapter instanceof SelectConversationAdapter) {
            ((SelectConversationAdapter) adapter).setSelectType(singleChoice ? "SELECT_TYPE_SINGLE_CHOICE" : "SELECT_TYPE_MULTIPLE_CHOICE");
        }
        notifyData();
    }

    /** Marks the shown chats that were picked before this page opened. */
    public void refreshSelectedInfo() {
        for (ConversationItemWithSelected item : displayList) {
            // contains relies on ConversationItemWithSelected.equals; matching items are marked,
            // and none are unmarked here.
            if (existSelected.contains(item)) {
                item.setSelected(true);
            }
        }
        notifyData();
        // The count is refreshed after marking, so it includes the earlier picks.
        updateSelectedNumber();
    }

    public void notifyData() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void alertExcessLimit() {
        // The limit fills the %d of the text; with the default limit it shows 9.
        AppToast.toastShort(String.format(LanguageUtil.getTextFromId("86317", "最多选择%d个"), getExistGroupMaxNumber()));
    }

    public void showSharedEmptyView() {
        // Shows the base page's empty state over the shared-groups list; hideSharedEmptyView
        // removes it.
        showEmptyPage();
    }

    public void hideSharedEmptyView() {
        hideEmptyPage();
    }
}
