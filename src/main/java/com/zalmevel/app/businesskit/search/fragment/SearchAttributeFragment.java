package com.zalmevel.app.businesskit.search.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.businesskit.search.view.SearchGroupFilterView;
import com.zalmevel.app.imlib.annotation.GroupMask;
import com.zalmevel.app.imlib.sdk.param.SearchAdvanceParam;
import com.zalmevel.app.util.language.LanguageUtil;

/**
 * Advanced group search page: the group filter chips over the detail page's conditions; the
 * confirm button hands the conditions back under "search_advance_options".
 */
public class SearchAttributeFragment extends BaseFragment {

    public static final String SEARCH_ADVANCE_OPTIONS = "search_advance_options";

    private SearchAdvanceParam advanceParam;
    private SearchDetailFragment detailFragment;

    public static SearchAttributeFragment newInstance(SearchAdvanceParam advanceParam, SearchDetailFragment detailFragment) {
        SearchAttributeFragment fragment = new SearchAttributeFragment();
        fragment.advanceParam = advanceParam == null ? new SearchAdvanceParam() : advanceParam;
        fragment.detailFragment = detailFragment;
        return fragment;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (advanceParam == null) {
            advanceParam = new SearchAdvanceParam();
        }
        if (getTopBar() != null) {
            getTopBar().setTitle(LanguageUtil.getTextFromId("101774", "高级搜索"));
        }
        ViewGroup column = (ViewGroup) ((FrameLayout) view).getChildAt(0);
        SearchGroupFilterView filterView = new SearchGroupFilterView(view.getContext());
        // The detail page's data type (11: group square) decides which chips show; the activity
        // host passes it in the arguments.
        int type = getArguments() == null ? 1 : getArguments().getInt(SearchDetailFragment.SEARCH_ADVANCE_TYPE, 1);
        filterView.init(advanceParam, detailFragment, type);
        column.addView(filterView);
        Button confirm = new Button(view.getContext());
        confirm.setText(LanguageUtil.getTextFromId("40060", "确定"));
        confirm.setOnClickListener(v -> returnOptions());
        column.addView(confirm);
    }

    /** Gives the conditions to the page that opened this one, as an activity or a pane result. */
    private void returnOptions() {
        Activity activity = getActivity();
        if (AppFragmentInterfaceManager.getInstance().contains(this)) {
            Bundle result = new Bundle();
            result.putParcelable(SEARCH_ADVANCE_OPTIONS, advanceParam);
            AppFragmentInterfaceManager.getInstance().setFragmentResult(this, result);
        } else if (activity != null) {
            Intent data = new Intent();
            data.putExtra(SEARCH_ADVANCE_OPTIONS, advanceParam);
            activity.setResult(Activity.RESULT_OK, data);
        }
        finish();
    }

    /** Group kinds of the group-type chip, in the order the chip's list shows them. */
    public enum SearchGroupType {
        SEARCH_GROUP_TYPE_ALL(0, "61978", "全部群聊"),
        SEARCH_GROUP_TYPE_NORMAL(1, "101775", "普通群聊"),
        SEARCH_GROUP_TYPE_ITEM(2, "101776", "事项群聊"),
        SEARCH_GROUP_TYPE_TOPIC(3, "101777", "话题群聊"),
        SEARCH_GROUP_TYPE_OUT(4, "101778", "外部群聊"),
        SEARCH_GROUP_TYPE_LABEL(5, "101779", "标签群聊");

        private final int value;
        private final String textId;
        private final String text;

        SearchGroupType(int value, String textId, String text) {
            this.value = value;
            this.textId = textId;
            this.text = text;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return LanguageUtil.getTextFromId(textId, text);
        }

        /** The type of the value; an unknown value is "all". */
        public static SearchGroupType fromValue(int value) {
            for (SearchGroupType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return SEARCH_GROUP_TYPE_ALL;
        }
    }

    /** Which user list a user pick fills. */
    public enum SelectAddType {
        add_member, add_admin, add_creater, add_manager, add_sender
    }

    /** Group mask bits the result rows test. */
    public enum GroupMaskType {
        MASK_GROUP_MARK_OUT(GroupMask.GROUP_MARK_OUT),
        MASK_GROUP_MARK_ITEM(GroupMask.GROUP_MARK_ENTITY);

        private final int mask;

        GroupMaskType(int mask) {
            this.mask = mask;
        }

        public int getMask() {
            return mask;
        }
    }

    /** One bit per group condition; the set conditions summed give the search's options mask. */
    public enum SearchOptionTypes {
        SEARCH_GROUP_COND_TYPE(1),
        SEARCH_GROUP_COND_KEY(1 << 1),
        SEARCH_GROUP_COND_LABELS(1 << 2),
        SEARCH_GROUP_COND_MEMBERS(1 << 3),
        SEARCH_GROUP_COND_PRECISE(1 << 4),
        SEARCH_GROUP_COND_OWNER(1 << 5),
        SEARCH_GROUP_COND_CREATOR(1 << 6),
        SEARCH_GROUP_COND_MANAGER(1 << 7),
        SEARCH_GROUP_COND_CREATE_RANGE(1 << 8),
        SEARCH_GROUP_COND_ACTIVE_RANGE(1 << 9);

        private final int value;

        SearchOptionTypes(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
