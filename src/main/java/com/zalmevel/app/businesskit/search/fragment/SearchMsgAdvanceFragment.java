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
import com.zalmevel.app.businesskit.search.view.SearchMsgFilterView;
import com.zalmevel.app.imlib.sdk.param.MsgAdvanceParam;
import com.zalmevel.app.util.language.LanguageUtil;

/**
 * Advanced message search page: the message filter chips over the detail page's conditions; the
 * confirm button hands the conditions back under {@link #SEARCH_MSG_OPTIONS}.
 */
public class SearchMsgAdvanceFragment extends BaseFragment {

    public static final String SEARCH_MSG_OPTIONS = "search_msg_options";

    private MsgAdvanceParam msgAdvanceParam;
    private SearchDetailFragment detailFragment;

    public static SearchMsgAdvanceFragment newInstance(MsgAdvanceParam msgAdvanceParam, SearchDetailFragment detailFragment) {
        SearchMsgAdvanceFragment fragment = new SearchMsgAdvanceFragment();
        fragment.msgAdvanceParam = msgAdvanceParam == null ? new MsgAdvanceParam() : msgAdvanceParam;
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
        if (msgAdvanceParam == null) {
            msgAdvanceParam = new MsgAdvanceParam();
        }
        if (getTopBar() != null) {
            getTopBar().setTitle(LanguageUtil.getTextFromId("101774", "高级搜索"));
        }
        ViewGroup column = (ViewGroup) ((FrameLayout) view).getChildAt(0);
        SearchMsgFilterView filterView = new SearchMsgFilterView(view.getContext());
        filterView.init(msgAdvanceParam, detailFragment);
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
            result.putParcelable(SEARCH_MSG_OPTIONS, msgAdvanceParam);
            AppFragmentInterfaceManager.getInstance().setFragmentResult(this, result);
        } else if (activity != null) {
            Intent data = new Intent();
            data.putExtra(SEARCH_MSG_OPTIONS, msgAdvanceParam);
            activity.setResult(Activity.RESULT_OK, data);
        }
        finish();
    }

    /** Chat kinds of the session-type chip; the value is the chip list position. */
    public enum SearchChatType {
        TYPE_ALL(0, "全部会话"),
        TYPE_PRIVATE(1, "单聊"),
        TYPE_GROUP(2, "群聊");

        public final int value;
        public final String name;

        SearchChatType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        /** The type of the value; an unknown value is "all". */
        public static SearchChatType fromValue(int value) {
            for (SearchChatType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return TYPE_ALL;
        }
    }

    /** Message kinds of the message-type chip; 0 is no kind filter. */
    public enum MessageTypes {
        TYPE_ALL(0, "全部消息"),
        TYPE_ENTITY(1, "业务消息"),
        TYPE_IMAGE(2, "图片"),
        TYPE_FILE(3, "文件"),
        TYPE_VOICE(4, "语音"),
        TYPE_VIDEO(5, "视频"),
        TYPE_AT(6, "@我的");

        public final int value;
        public final String name;

        MessageTypes(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        /** The kind of the value; an unknown value is "all". */
        public static MessageTypes fromValue(int value) {
            for (MessageTypes type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return TYPE_ALL;
        }

        /** The kind shown with this name; an unknown name is "all". */
        public static MessageTypes fromName(String name) {
            for (MessageTypes type : values()) {
                if (type.name.equals(name)) {
                    return type;
                }
            }
            return TYPE_ALL;
        }
    }

    /** One bit per message condition; the set conditions summed give the search's mark. */
    public enum MsgSearchMarkTypes {
        SEARCH_MSG_COND_TYPE(1),
        SEARCH_MSG_COND_KEY(1 << 1),
        SEARCH_MSG_COND_SENDER(1 << 2),
        SEARCH_MSG_COND_SEND_TM(1 << 3),
        SEARCH_MSG_COND_KIND(1 << 4);

        private final int value;

        MsgSearchMarkTypes(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
