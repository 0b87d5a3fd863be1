package com.zalmevel.app.businesskit.search.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.KeyboardUtils;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBarUtils;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.model.CustomSearchModel;
import com.zalmevel.app.businesskit.model.SearchConfig;
import com.zalmevel.app.businesskit.model.TagDataBean;
import com.zalmevel.app.businesskit.model.UserModel;
import com.zalmevel.app.businesskit.search.view.CommonUseSearchView;
import com.zalmevel.app.businesskit.search.view.SearchHistoryView;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.utils.CommonUseSearchUtils;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.task.Callback;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 *   ********** search主页面 ***********
 */

public class SearchMainFragment extends BaseFragment implements View.OnClickListener {

    public static final String DEFAULT_SEARCH_TEXT = "DEFAULT_SEARCH_TEXT";

    public static final int Chat_type = 1;
    public static final int Hrm_type = 3;
    public static final int Agent_type = 4;
    public static final int Message_type = 2;
    public static final int Tag_type = 5;
    public static final int Outer_Contacts_type = 10;
    public static final int Group_Square_type = 11;
    private ImageView yuyin_btn, delete_btn;
    private TextView tv_cancel, tv_search_key;
    private EditText condition_text;
    private LinearLayout mark_layout, lel_micro_search_parent;
    private ListView search_listview;
    private RelativeLayout all_layout;
    private FrameLayout fl_detail_search;
    private SearchAdapter adapter;
    private CommonUseSearchView main_commonUseSearch;
    private SearchHistoryView main_searchHistoryView;
    private RelativeLayout rl_empty;
    private TextView left_text, right_text;
    private TabLayout tab_layout;
    private List<CustomSearchModel> chatContainData = new CopyOnWriteArrayList<>();
    private List<UserModel> HrmResourceData = new ArrayList<>();
    private List<CustomSearchModel> agentContainData = new ArrayList<>();
    private List<TagDataBean> tagContainData = new ArrayList<>();
    final List<CustomSearchModel> msgData = new CopyOnWriteArrayList<>();
    final List<UserModel> outContactsData = new ArrayList<>();
    final List<CustomSearchModel> groupSquareData = new CopyOnWriteArrayList<>();
    private String DATA_EMPETY = "data_empty";
    private String DATA_PROGRESS = "data_progress";
    private List<String> selectItemDatas = new ArrayList<>();
    private Callback<ConversationItem> callback;
    private boolean resend_type;//resend_type 为 true 时转发聊天，否则为搜索
    private int mSearchSessionType = 0;
    private String lastKey = "";
    private List<String> searchItem = new ArrayList<>();

    List<SearchTabItem> tabItemList = new ArrayList<>();
    Fragment currentFragment = null;

    public static SearchMainFragment newInstance() {
        Bundle args = new Bundle();
        SearchMainFragment fragment = new SearchMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The callback is held only in the instance fields, not in the arguments Bundle. Only the
     * default text travels in arguments.
     */
    public static SearchMainFragment newInstance(Callback<ConversationItem> callback, int giverSearchSessionType) {
        Bundle args = new Bundle();
        SearchMainFragment fragment = new SearchMainFragment();
        fragment.setSelectSearchCallBack(callback, giverSearchSessionType);
        fragment.setArguments(args);
        return fragment;
    }

    public static SearchMainFragment newInstance(Callback<ConversationItem> callback, int giverSearchSessionType, String defaultSearch) {
        Bundle args = new Bundle();
        SearchMainFragment fragment = new SearchMainFragment();
        fragment.setSelectSearchCallBack(callback, giverSearchSessionType);
        // The default text is read back in initView under the same key.
        args.putString(DEFAULT_SEARCH_TEXT, defaultSearch);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * A tab entry pairs a tab type key with its display name.
     */
    class SearchTabItem {
        String tabType;
        String name;

        public SearchTabItem(String tabType, String name) {
            this.tabType = tabType;
            this.name = name;
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because initData uses lel_micro_search_parent, which is found
        // there.
        initView(view);
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_main_layout;
    }

    /**
     * 使用resend特性
     *
     * @param callback
     */

    private void setSelectSearchCallBack(Callback<ConversationItem> callback, int giverSearchSessionType) {
        if (callback != null) {
            resend_type = true;
            this.callback = callback;
            this.mSearchSessionType = giverSearchSessionType;
        }
    }

    private void initData() {
        initMicroSearch(lel_micro_search_parent);
    }

    /**
     * The what codes are not the *_type constants: 1 people, 2 chats, 3 agents, 4 tags, 5 chat
     * records, 6 outer contacts, 7 group square. Each case replaces the whole list with msg.obj
     * and refreshes the adapter. Only the two user lists also update the user cache. The handler
     * is built without a Looper, so it runs on the thread that constructs the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //人员
                    List<UserModel> childs = (List<UserModel>) msg.obj;
                    updateUserCache(childs);
                    HrmResourceData.clear();
                    HrmResourceData.addAll(childs);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    //会话
                    List<CustomSearchModel> contains = (List<CustomSearchModel>) msg.obj;
                    chatContainData.clear();
                    chatContainData.addAll(contains);
                    adapter.notifyDataSetChanged();
                    break;
                case 3:
                    //Agent
                    List<CustomSearchModel> childsAgent = (List<CustomSearchModel>) msg.obj;
                    agentContainData.clear();
                    agentContainData.addAll(childsAgent);
                    adapter.notifyDataSetChanged();
                    break;
                case 4:
                    //标签
                    List<TagDataBean> listTag = (List<TagDataBean>) msg.obj;
                    tagContainData.clear();
                    tagContainData.addAll(listTag);
                    adapter.notifyDataSetChanged();
                    break;
                case 5:
                    //聊天记录
                    List<CustomSearchModel> msgList = (List<CustomSearchModel>) msg.obj;
                    msgData.clear();
                    msgData.addAll(msgList);
                    adapter.notifyDataSetChanged();
                    break;

                case 6:
                    //外部联系人
                    List<UserModel> outercontacts = (List<UserModel>) msg.obj;
                    updateUserCache(outercontacts);
                    outContactsData.clear();
                    outContactsData.addAll(outercontacts);
                    adapter.notifyDataSetChanged();
                    break;

                case 7:
                    //群广场
                    List<CustomSearchModel> list = (List<CustomSearchModel>) msg.obj;
                    groupSquareData.clear();
                    groupSquareData.addAll(list);
                    adapter.notifyDataSetChanged();
                    break;
            }

        }
    };


    private void initView(View view) {
        getTopBar().getLeftView().setVisibility(View.GONE);
        getTopBar().getRightView().setVisibility(View.GONE);
        getTopBar().setCenterView(R.layout.search_main_head).setBackgroundColor(Color.WHITE);
        ImmersionBarUtils.statusBarDarkFont(this, Color.WHITE);
        View centerView = getTopBar().getCenterView();
        // This only ever clears the flag: group tag search is off unless chat info is open and
        // group info is enabled. Nothing here sets it back to true.
        if (!ChatInfoUtils.isChatInfoOpen() || (ChatInfoUtils.isChatInfoOpen() && !ChatInfoUtils.isGroupInfoEnable())) {
            Constants.search_group_tag = false;
        }


        mark_layout = view.findViewById(R.id.mark_layout);
        main_searchHistoryView = view.findViewById(R.id.main_searchHistoryView);
        main_commonUseSearch = view.findViewById(R.id.main_commonUseSearch);
        all_layout = view.findViewById(R.id.all_layout);
        fl_detail_search = view.findViewById(R.id.fl_detail_search);
        tab_layout = view.findViewById(R.id.tab_layout);
        rl_empty = view.findViewById(R.id.rl_empty);
        //左图标
        view.findViewById(R.id.search_main_image).setOnClickListener(this);
        lel_micro_search_parent = view.findViewById(R.id.lel_micro_search_parent);

        yuyin_btn = centerView.findViewById(R.id.main_yuyin_btn);
        yuyin_btn.setVisibility(View.GONE);
        yuyin_btn.setOnClickListener(this);
        View footerView = View.inflate(getActivity(), R.layout.search_list_footer, null);
        TextView weisou_name = footerView.findViewById(R.id.tv_weisou_name);
        search_listview = view.findViewById(R.id.listview);
        tv_search_key = footerView.findViewById(R.id.tv_search_key);
        footerView.findViewById(R.id.ll_foot).setOnClickListener(this);
        adapter = new SearchAdapter();
        search_listview.setAdapter(adapter);
        tv_cancel = centerView.findViewById(R.id.tv_cancel);
        tv_cancel.setText(LanguageUtil.getTextFromId(getActivity(), "40290", "取消"));
        tv_cancel.setTextColor(themeUtils.getColorPrimary());
        tv_cancel.setOnClickListener(this);
        delete_btn = centerView.findViewById(R.id.main_delete_btn);
        condition_text = centerView.findViewById(R.id.main_condition_text);
        if (getArguments() != null) {
            String defaultContent = getArguments().getString(DEFAULT_SEARCH_TEXT);
            if (!TextUtils.isEmpty(defaultContent)) {
                condition_text.setText(defaultContent);
                // The post runs after initView and initData return, so the search for the default
                // text starts only once the tabs and listeners below exist. A null or empty
                // default text skips the automatic search.
                condition_text.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runningSearchMethod(false, true);
                    }
                }, 500);
            }

        }
        condition_text.setHint(LanguageUtil.getTextFromId(getActivity(), "52352", "搜索"));
        // setTextCursorDrawable exists only from API 29, so older devices keep the default cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            condition_text.setTextCursorDrawable(Utility.getTextCursorDrawable(getContext(), ImThemeUtils.getPrimaryColor(getActivity())));
        }
        condition_text.requestFocus();
        // The cast requires the host activity to be a BaseUIActivity. The keyboard is shown only
        // outside landscape mode, again after 500 ms.
        if (!((BaseUIActivity) getActivity()).isLandScapeMode()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showSoftInput(condition_text);
                }
            }, 500);
        }

        initSelectBottomView(view);


        SearchConfig searchConfig;
        // Tabs, mark data and view listeners are set up only for a code 200 config with data whose
        // sType is not "2". Otherwise they stay uninitialised.
        if ((searchConfig = CacheAPI.getSyn(SearchConfig.class)) != null && searchConfig.code == 200 && searchConfig.data != null
                && !TextUtils.equals("2", searchConfig.data.sType)) {
            // A null searchItem is derived from the old flags only when isOldData is set,
            // otherwise it keeps the current field value. Either way the result is stored on the
            // config object, so that object no longer holds null.
            if (searchConfig.data.searchItem == null) {
                if (CommonUseSearchUtils.isOldData) {
                    searchItem = getSearchItemByOldData(searchConfig);
                }
                searchConfig.data.searchItem = searchItem;
            } else if (searchConfig.data.searchItem.size() > 0) {
                searchItem = filterResendType(searchConfig.data.searchItem);
            }
            initTabLayout();
            initMarkData();
            registerViewlistener();
        }

        condition_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed. It hides the keyboard before searching,
                // and any other action returns false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (condition_text != null) {
                        KeyboardUtils.hideSoftInput(condition_text);
                    }
                    runningSearchMethod(false, true);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Builds the tab keys from the older per-flag config, where "1" turns a tab on. The order is
     * fixed: sMsg, sUser, sGroup (which also adds sGroupTag), sAgent, sExternal. The field
     * searchItem is reassigned as well as returned.
     */
    private List<String> getSearchItemByOldData(SearchConfig searchConfig) {
        searchItem = new ArrayList<>();
        if (TextUtils.equals(searchConfig.data.sMsgDetail, "1")) {
            searchItem.add("sMsg");
        }
        if (TextUtils.equals(searchConfig.data.sUser, "1")) {
            searchItem.add("sUser");
        }
        if (TextUtils.equals(searchConfig.data.sGroup, "1")) {
            searchItem.add("sGroup");
            searchItem.add("sGroupTag");
        }
        if (TextUtils.equals(searchConfig.data.sAgent, "1")) {
            searchItem.add("sAgent");
        }

        if (TextUtils.equals(searchConfig.data.sExternal, "1")) {
            searchItem.add("sExternal");
        }
        return searchItem = filterResendType(searchItem);
    }

    /**
     * In resend mode only "sUser" and "sGroup" survive, so [sMsg, sUser, sGroup, sGroupTag]
     * becomes [sUser, sGroup]. Entries are removed through the iterator from the list passed in,
     * so that list must be mutable. A null or empty list returns a new empty list.
     */
    private List<String> filterResendType(List<String> searchItem) {
        if (searchItem != null && searchItem.size() > 0) {
            if (resend_type) {
                Iterator<String> iterator = searchItem.iterator();
                while (iterator.hasNext()) {
                    String type = iterator.next();
                    if (!TextUtils.equals(type, "sUser") && !TextUtils.equals(type, "sGroup")) {
                        iterator.remove();
                    }
                }
            }
        } else {
            searchItem = new ArrayList<>();
        }

        return searchItem;
    }


    BaseFragment mMsgSearchFragment;

    /**
     * 获取消息TAB界面
     *
     * @return
     */
    private BaseFragment getMsgSearchFragment() {
        if (mMsgSearchFragment == null) {
            String search = condition_text.getText().toString().trim();
            if (!resend_type) {
                mMsgSearchFragment = SearchDetailFragment.newInstance(null, search, "", 2, -1, 1);
            } else {
                if (callback == null) {
                    mMsgSearchFragment = SearchDetailFragment.newInstance(null, search, "", 2, -1, 1);
                } else {
                    mMsgSearchFragment = SearchDetailFragment.newInstance(callback, search, "", 2, -1, 1);
                }
            }

        }
        return mMsgSearchFragment;
    }


    BaseFragment mGroupSearchFragment;

    /**
     * 获取群聊TAB界面
     *
     * @return
     */
    private BaseFragment getGroupSearchFragment() {
        if (mGroupSearchFragment == null) {
            String search = condition_text.getText().toString().trim();
            if (!resend_type) {
                mGroupSearchFragment = SearchDetailFragment.newInstance(null, search, "", 1, -1, 1);
            } else {
                if (callback == null) {
                    mGroupSearchFragment = SearchDetailFragment.newInstance(null, search, "", 1, -1, 1);
                } else {
                    mGroupSearchFragment = SearchDetailFragment.newInstance(callback, search, "", 1, -1, 1);
                }
            }

        }
        return mGroupSearchFragment;
    }

    BaseFragment mContactsSearchFragment;

    /**
     * 获取联系人TAB界面
     *
     * @return
     */
    private BaseFragment getContactsSearchFragment() {
        if (mContactsSearchFragment == null) {
            String search = condition_text.getText().toString().trim();
            if (resend_type && callback != null) {
                mContactsSearchFragment = SearchMoreFragment.newInstance(search, null, "", false, false, resend_type, Hrm_type, 1, callback);
            } else {
                mContactsSearchFragment = SearchMoreFragment.newInstance(search, null, "", false, false, resend_type, Hrm_type, 1, null);
            }
        }

        return mContactsSearchFragment;
    }

    BaseFragment mGroupLabelSearchFragment;

    /**
     * 获取群标签TAB界面
     *
     * @return
     */
    private Fragment getGroupLabelSearchFragment() {
        if (mGroupLabelSearchFragment == null) {
            String search = condition_text.getText().toString().trim();
            if (!resend_type) {
                mGroupLabelSearchFragment = SearchTagMoreFragment.newInstance(search, "", resend_type, 1, null);
            } else {
                if (callback == null) {
                    mGroupLabelSearchFragment = SearchTagMoreFragment.newInstance(search, "", resend_type, 1, null);
                } else {
                    mGroupLabelSearchFragment = SearchTagMoreFragment.newInstance(search, "", resend_type, 1, callback);
                }
            }

        }
        return mGroupLabelSearchFragment;
    }

    BaseFragment mSystemSearchFragment;

    /**
     * 获取系统数据TAB界面
     *
     * @return
     */
    private Fragment getSystemSearchFragment() {
        if (mSystemSearchFragment == null) {
            String search = condition_text.getText().toString().trim();
            if (resend_type && callback != null) {
                mSystemSearchFragment = SearchMoreFragment.newInstance(search, null, "", false, false, resend_type, Agent_type, 1, callback);
            } else {
                mSystemSearchFragment = SearchMoreFragment.newInstance(search, null, "", false, false, resend_type, Agent_type, 1, null);
            }
        }
        return mSystemSearchFragment;
    }

    BaseFragment mGroupSquareFragment;

    /**
     * 获取群广场TAB界面
     *
     * @return
     */
    private Fragment getGroupSquareSearchFragment() {
        if (mGroupSquareFragment == null) {
            String search = condition_text.getText().toString().trim();
            if (!resend_type) {
                mGroupSquareFragment = SearchDetailFragment.newInstance(null, search, "", Group_Square_type, -1, 1);
            } else {
                if (callback == null) {
                    mGroupSquareFragment = SearchDetailFragment.newInstance(null, search, "", Group_Square_type, -1, 1);
                } else {
                    mGroupSquareFragment = SearchDetailFragment.newInstance(callback, search, "", Group_Square_type, -1, 1);
                }
            }

        }
        return mGroupSquareFragment;
    }

    BaseFragment mOuterContactsFragment;

    /**
     * 获取外部联系人taB界面
     *
     * @return
     */
    private Fragment getOuterContactsSearchFragment() {
        if (mOuterContactsFragment == null) {
            String search = condition_text.getText().toString().trim();
            if (resend_type && callback != null) {
                mOuterContactsFragment = SearchMoreFragment.newInstance(search, null, "", false, false, resend_type, Outer_Contacts_type, 1, callback);
            } else {
                mOuterContactsFragment = SearchMoreFragment.newInstance(search, null, "", false, false, resend_type, Outer_Contacts_type, 1, null);
            }
        }
        return mOuterContactsFragment;
    }

}
