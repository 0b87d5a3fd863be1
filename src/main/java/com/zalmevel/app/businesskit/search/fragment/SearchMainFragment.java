/*
 * Drives a search screen with two modes. In plain mode, typed text fans out to per-category
 * searches (users, groups, group tags, system agents, messages, external contacts, group square),
 * and the first results of each category appear as one section per category in a list. A tab bar
 * can instead hand the text to a lazily created child fragment for one category. In resend mode,
 * set through a non-null callback, only user and group categories remain, and picking a row passes
 * a ConversationItem to the callback and closes the screen. Each category keeps a shared list that
 * holds either results, a single DATA_PROGRESS placeholder while loading, or a single DATA_EMPETY
 * marker. Background work fills fresh local lists and hands them to the Handler, which copies them
 * into the shared lists and refreshes the adapter. initView must run first: it reads the cached
 * SearchConfig into searchItem, and the tabs, history panel and text watcher are built from that.
 */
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.view.TodayBirthdayDialog;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.module.client.SearchHistoryManager;
import com.zalmevel.app.imlib.module.client.result.OnRefreshListener;
import com.zalmevel.app.imlib.module.client.result.TopSearchHistoryData;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.utils.AppLinkUtils;
import java.net.URLEncoder;
import android.net.Uri;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.businesskit.auth.SecretChatAuthManager;
import com.zalmevel.app.businesskit.search.view.CustomIconView;
import com.zalmevel.app.businesskit.util.SearchRenderUtils;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.MsgShareData;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.businesskit.model.AddressBook;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.ConversationItemWithSelected;
import com.zalmevel.app.businesskit.module.message.model.TopConversationInfo;
import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.businesskit.util.RealmDbHelper;
import com.zalmevel.app.imkit.widget.RoundTextImgLayout;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.sdk.param.MsgAdvanceParam;
import com.zalmevel.app.imlib.utils.CallHelper;
import com.zalmevel.app.util.callback.SimpleDataCallback;
import com.zalmevel.app.util.toast.AppToast;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.search.SearchRequestCommon;
import com.zalmevel.app.businesskit.util.NetworkUtil;
import com.zalmevel.app.imlib.callback.result.GroupSquareSearchAdvanceSessionResult;
import com.zalmevel.app.imlib.callback.result.MsgAdvanceResult;
import com.zalmevel.app.imlib.callback.result.MsgGroup;
import com.zalmevel.app.imlib.callback.result.RawMsgAdvanceSessionResult;
import com.zalmevel.app.imlib.callback.result.SearchAdvanceResult;
import com.zalmevel.app.imlib.callback.result.SearchGroupSquareAdvanceResult;
import com.zalmevel.app.imlib.domain.AvatarInfo;
import com.zalmevel.app.imlib.domain.UISearchSessionItem;
import com.zalmevel.app.imlib.domain.mapper.GroupMapper;
import com.zalmevel.app.imlib.sdk.param.SearchAdvanceParam;
import com.zalmevel.app.imlib.sdk.param.SearchGroupSquareAdvanceParam;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import org.json.JSONArray;
import org.json.JSONObject;
import com.zalmevel.app.businesskit.model.SearchItemFunction;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import android.widget.BaseAdapter;
import android.view.ViewGroup;

/**
 *   ********** search主页面 ***********
 */

public class SearchMainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key for preset text. When it is present and non-empty, initView puts the text in
     * the search field and starts a search 500 ms later.
     */
    public static final String DEFAULT_SEARCH_TEXT = "DEFAULT_SEARCH_TEXT";

    /**
     * Category codes passed to child fragments and to setLookMoreClick. getTabType maps each code
     * back to its tab key, for example Hrm_type 3 to "sUser", and maps any other value to "all".
     */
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
    /**
     * Per-category result lists read by the adapter binders. Each holds real rows, a single
     * DATA_PROGRESS placeholder, or a single DATA_EMPETY marker. The binders tell these cases
     * apart by the list size and the loadStatus of the first element.
     */
    private List<CustomSearchModel> chatContainData = new CopyOnWriteArrayList<>();
    private List<UserModel> HrmResourceData = new ArrayList<>();
    private List<CustomSearchModel> agentContainData = new ArrayList<>();
    private List<TagDataBean> tagContainData = new ArrayList<>();
    /**
     * Package-visible shared lists for messages, external contacts and the group square.
     * runningSearchMethod declares local lists with the same names, so inside that method a bare
     * name refers to the local list and this.<name> refers to the field.
     */
    final List<CustomSearchModel> msgData = new CopyOnWriteArrayList<>();
    final List<UserModel> outContactsData = new ArrayList<>();
    final List<CustomSearchModel> groupSquareData = new CopyOnWriteArrayList<>();
    /**
     * Marker strings compared against loadStatus. DATA_EMPETY means the search finished with
     * nothing to show. DATA_PROGRESS means the search is still running and a spinner is shown.
     */
    private String DATA_EMPETY = "data_empty";
    private String DATA_PROGRESS = "data_progress";
    /**
     * Only its size is read, by updateSelectBoottomView, to set the selected-count label and the
     * button background.
     */
    private List<String> selectItemDatas = new ArrayList<>();
    /**
     * Set only through setSelectSearchCallBack. While it is non-null, row clicks build a
     * ConversationItem, pass it here and finish the screen, instead of opening a conversation.
     */
    private Callback<ConversationItem> callback;
    /**
     * Resend mode also hides the tab bar and the micro-search entries, and it narrows searchItem
     * to the user and group keys in filterResendType.
     */
    private boolean resend_type;//resend_type 为 true 时转发聊天，否则为搜索
    /**
     * Restricts the user and group categories. isCanSearchUser and isCanSearchGroup accept only
     * the specific values they check, and any other value disables that category.
     */
    private int mSearchSessionType = 0;
    /**
     * Key of the last search run on the "all" tab. Returning to "all" reruns the search only if
     * the current trimmed text differs from it.
     */
    private String lastKey = "";
    /**
     * Category keys allowed by the cached SearchConfig after resend filtering. They drive which
     * tabs exist, the isCanSearch* checks and whether the history panel may show.
     */
    private List<String> searchItem = new ArrayList<>();

    /**
     * Index 0 is the "all" tab; each later entry is one category. Adapter row p corresponds to
     * index p + 1. The list is emptied when only "all" would remain.
     */
    List<SearchTabItem> tabItemList = new ArrayList<>();
    /**
     * Child fragment currently shown in fl_detail_search. It is null while the "all" tab is
     * selected.
     */
    Fragment currentFragment = null;

    /**
     * Creates the plain search mode: no callback, so resend_type stays false and
     * mSearchSessionType stays 0.
     */
    public static SearchMainFragment newInstance() {
        Bundle args = new Bundle();
        SearchMainFragment fragment = new SearchMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * setSelectSearchCallBack runs before setArguments. A null callback leaves plain mode, and the
     * session type is then ignored.
     */
    public static SearchMainFragment newInstance(Callback<ConversationItem> callback, int giverSearchSessionType) {
        Bundle args = new Bundle();
        SearchMainFragment fragment = new SearchMainFragment();
        fragment.setSelectSearchCallBack(callback, giverSearchSessionType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the two-argument factory, but also stores the preset text, which initView reads back
     * under DEFAULT_SEARCH_TEXT.
     */
    public static SearchMainFragment newInstance(Callback<ConversationItem> callback, int giverSearchSessionType, String defaultSearch) {
        Bundle args = new Bundle();
        SearchMainFragment fragment = new SearchMainFragment();
        fragment.setSelectSearchCallBack(callback, giverSearchSessionType);
        args.putString(DEFAULT_SEARCH_TEXT, defaultSearch);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Pairs a category key such as "sUser" with its localized tab label. Its index in tabItemList
     * equals the position of its tab in tab_layout, which is how tab selection finds the key.
     */
    class SearchTabItem {
        String tabType;
        String name;

        public SearchTabItem(String tabType, String name) {
            this.tabType = tabType;
            this.name = name;
        }
    }


    /**
     * initView must come first because initData uses lel_micro_search_parent, which initView looks
     * up.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    @Override
    protected int getLayoutId() {
        // Layout inflated by BaseFragment. It must contain every view id looked up in initView and
        // initSelectBottomView.
        return R.layout.search_main_layout;
    }

    /**
     * 使用resend特性
     *
     * @param callback
     */

    private void setSelectSearchCallBack(Callback<ConversationItem> callback, int giverSearchSessionType) {
        // The null check means a null callback leaves resend_type false and mSearchSessionType at
        // 0. All user and group searches then stay allowed by the session-type check.
        if (callback != null) {
            resend_type = true;
            this.callback = callback;
            this.mSearchSessionType = giverSearchSessionType;
        }
    }

    private void initData() {
        // Fills the micro-search area below the field before any text is typed.
        initMicroSearch(lel_micro_search_parent);
    }

    /**
     * Routes search results back to the list. Each what code (1 users, 2 groups, 3 agents, 4 tags,
     * 5 messages, 6 external contacts, 7 group square) replaces the matching shared list with
     * msg.obj and refreshes the adapter. The no-argument Handler binds to the looper of the thread
     * that created the fragment, so results from other threads are applied there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //人员
                    List<UserModel> childs = (List<UserModel>) msg.obj;
                    // User rows are also written into AppCache before display, together with their
                    // send flag, so other screens can read their details.
                    updateUserCache(childs);
                    HrmResourceData.clear();
                    HrmResourceData.addAll(childs);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    //会话
                    List<CustomSearchModel> contains = (List<CustomSearchModel>) msg.obj;
                    // msg.obj is the local list built by one runningSearchMethod call. clear plus
                    // addAll copies its current contents into the shared list instead of keeping a
                    // reference to it.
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
                    // External contacts are cached the same way as users before they replace the
                    // shared list.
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


    /**
     * Configures the top bar with the search header. It then binds views and applies the preset
     * text, shows the keyboard in portrait, and builds tabs, history and the text watcher from the
     * cached SearchConfig. It also registers the keyboard search action.
     */
    private void initView(View view) {
        getTopBar().getLeftView().setVisibility(View.GONE);
        getTopBar().getRightView().setVisibility(View.GONE);
        getTopBar().setCenterView(R.layout.search_main_head).setBackgroundColor(Color.WHITE);
        ImmersionBarUtils.statusBarDarkFont(this, Color.WHITE);
        View centerView = getTopBar().getCenterView();
        // Group-tag search is switched off globally when chat info is closed or group info is
        // disabled. isCanSearchGroupTag later reads Constants.search_group_tag.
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

        // The voice button is hidden here and again on every text change; its click branch in
        // onClick is empty.
        yuyin_btn = centerView.findViewById(R.id.main_yuyin_btn);
        yuyin_btn.setVisibility(View.GONE);
        yuyin_btn.setOnClickListener(this);
        View footerView = View.inflate(getActivity(), R.layout.search_list_footer, null);
        TextView weisou_name = footerView.findViewById(R.id.tv_weisou_name);
        search_listview = view.findViewById(R.id.listview);
        tv_search_key = footerView.findViewById(R.id.tv_search_key);
        footerView.findViewById(R.id.ll_foot).setOnClickListener(this);
        // The adapter draws one row per category tab and reads the shared lists directly instead
        // of holding its own data.
        adapter = new SearchAdapter();
        search_listview.setAdapter(adapter);
        tv_cancel = centerView.findViewById(R.id.tv_cancel);
        tv_cancel.setText(LanguageUtil.getTextFromId(getActivity(), "40290", "取消"));
        tv_cancel.setTextColor(themeUtils.getColorPrimary());
        tv_cancel.setOnClickListener(this);
        delete_btn = centerView.findViewById(R.id.main_delete_btn);
        condition_text = centerView.findViewById(R.id.main_condition_text);
        // setText here does not reach the TextWatcher because registerViewlistener runs later in
        // this method. The delayed runningSearchMethod call is therefore what performs the first
        // search on the preset text.
        if (getArguments() != null) {
            String defaultContent = getArguments().getString(DEFAULT_SEARCH_TEXT);
            if (!TextUtils.isEmpty(defaultContent)) {
                condition_text.setText(defaultContent);
                condition_text.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runningSearchMethod(false, true);
                    }
                }, 500);
            }

        }
        condition_text.setHint(LanguageUtil.getTextFromId(getActivity(), "52352", "搜索"));
        // TextView.setTextCursorDrawable exists only from API 29, so older devices keep the
        // default cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            condition_text.setTextCursorDrawable(Utility.getTextCursorDrawable(getContext(), ImThemeUtils.getPrimaryColor(getActivity())));
        }
        condition_text.requestFocus();
        // The keyboard request is posted 500 ms later rather than made directly, and it is skipped
        // when the hosting BaseUIActivity reports landscape mode.
        if (!((BaseUIActivity) getActivity()).isLandScapeMode()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showSoftInput(condition_text);
                }
            }, 500);
        }

        // Binds the selection bar and then hides it; its count starts from selectItemDatas.
        initSelectBottomView(view);


        SearchConfig searchConfig;
        // Tabs, history and the text watcher are set up only for a cached config with code 200,
        // non-null data and sType other than "2". Otherwise none of them is registered, so typing
        // alone starts no search; the keyboard action and the left icon still do.
        if ((searchConfig = CacheAPI.getSyn(SearchConfig.class)) != null && searchConfig.code == 200 && searchConfig.data != null
                && !TextUtils.equals("2", searchConfig.data.sType)) {
            // When the config has no searchItem list, the legacy per-flag fields are converted
            // only if CommonUseSearchUtils.isOldData is set. The result, or the initial empty
            // list, is written back into the cached config object.
            if (searchConfig.data.searchItem == null) {
                if (CommonUseSearchUtils.isOldData) {
                    searchItem = getSearchItemByOldData(searchConfig);
                }
                searchConfig.data.searchItem = searchItem;
            } else if (searchConfig.data.searchItem.size() > 0) {
                // A non-empty list from the config is narrowed for resend mode. An empty non-null
                // list leaves searchItem as the initial empty list.
                searchItem = filterResendType(searchConfig.data.searchItem);
            }
            initTabLayout();
            initMarkData();
            registerViewlistener();
        }

        // The keyboard search action hides the keyboard and searches with isTabSearch true. When a
        // category tab is selected, that flag reaches the child's refresh call as
        // showProgressDialog.
        condition_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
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
     * Converts legacy flag fields into category keys. Each flag equal to "1" adds its key, and
     * sGroup also adds sGroupTag. Example: sMsgDetail "1" and sGroup "1" give [sMsg, sGroup,
     * sGroupTag], which resend mode narrows to [sGroup]. It also assigns the searchItem field as a
     * side effect.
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
     * Narrows the list in resend mode by removing, through its iterator, every key other than
     * sUser and sGroup. The list passed in is modified rather than copied. Example: [sMsg, sUser,
     * sAgent, sGroup] becomes [sUser, sGroup]. A null or empty input returns a new empty list.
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


    /**
     * The tab fragments are created lazily, once each, with the trimmed text at creation time.
     * Later text changes reach an existing fragment only through handleTabSearch calling refresh.
     */
    BaseFragment mMsgSearchFragment;

    /**
     * 获取消息TAB界面
     *
     * @return
     */
    private BaseFragment getMsgSearchFragment() {
        if (mMsgSearchFragment == null) {
            String search = condition_text.getText().toString().trim();
            // The callback is handed to the message fragment only in resend mode with a non-null
            // callback; otherwise null is passed. Its type argument 2 equals Message_type.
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
            // Same callback rule as the message tab. The type argument 1 equals Chat_type.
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
            // Contacts use SearchMoreFragment with Hrm_type. The callback is forwarded only when
            // resend mode has a non-null callback.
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
            // The group-tag tab uses SearchTagMoreFragment, and the callback is forwarded only in
            // resend mode with a non-null callback.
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
            // The system tab is a SearchMoreFragment with Agent_type, following the same callback
            // rule as contacts.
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
            // The group-square tab reuses SearchDetailFragment with Group_Square_type.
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
            // The external-contacts tab is a SearchMoreFragment with Outer_Contacts_type.
            if (resend_type && callback != null) {
                mOuterContactsFragment = SearchMoreFragment.newInstance(search, null, "", false, false, resend_type, Outer_Contacts_type, 1, callback);
            } else {
                mOuterContactsFragment = SearchMoreFragment.newInstance(search, null, "", false, false, resend_type, Outer_Contacts_type, 1, null);
            }
        }
        return mOuterContactsFragment;
    }

    /**
     * Builds "all" plus one tab for each allowed key, in searchItem order; unknown keys are
     * skipped. In resend mode only sUser and sGroup can add tabs. The adapter's row count is
     * derived from the finished list.
     */
    private void initTabLayout() {
        //add all
        tabItemList.add(new SearchTabItem("all", LanguageUtil.getTextFromId("52310", "全部")));

        for (int i = 0; i < searchItem.size(); i++) {
            String searchType = searchItem.get(i);
            if (TextUtils.equals("sMsg", searchType)) {
                if (isCanSearchMsg() && !resend_type) {
                    tabItemList.add(new SearchTabItem("sMsg", LanguageUtil.getTextFromId("207696", "消息")));
                }
            } else if (TextUtils.equals("sUser", searchType)) {
                if (isCanSearchUser()) {
                    tabItemList.add(new SearchTabItem("sUser", LanguageUtil.getTextFromId("56596", "联系人")));
                }
            } else if (TextUtils.equals("sGroup", searchType)) {
                if (isCanSearchGroup()) {
                    tabItemList.add(new SearchTabItem("sGroup", LanguageUtil.getTextFromId("56598", "群组")));
                }
            } else if (TextUtils.equals("sGroupTag", searchType)) {
                if (isCanSearchGroupTag() && !resend_type) {
                    tabItemList.add(new SearchTabItem("sGroupTag", LanguageUtil.getTextFromId("87781", "群标签")));
                }
            } else if (TextUtils.equals("sAgent", searchType)) {
                if (isCanSearchAgent() && !resend_type) {
                    tabItemList.add(new SearchTabItem("sAgent", LanguageUtil.getTextFromId("65013", "系统消息")));
                }
            } else if (TextUtils.equals("sExternal", searchType)) {
                if (isCanSearchOutContacts() && !resend_type) {
                    tabItemList.add(new SearchTabItem("sExternal", LanguageUtil.getTextFromId("56586", "外部联系人")));
                }
            } else if (TextUtils.equals("sGroupGround", searchType)) {
                if (isCanSearchGroupSquare() && !resend_type) {
                    tabItemList.add(new SearchTabItem("sGroupGround", LanguageUtil.getTextFromId("238543", "群聊广场")));
                }
            }
        }

        // If no category qualified, the list is emptied and no tabs are added. Example: searchItem
        // [sUser] with chat info closed yields only "all", so the tab bar stays empty.
        if (tabItemList.size() == 1) {
            tabItemList.clear();
            return;
        }

        //设置tab字体颜色
        tab_layout.setTabTextColors(Color.parseColor("#FF666666"), themeUtils.getColorPrimary());
        tab_layout.setSelectedTabIndicatorColor(themeUtils.getColorPrimary());

        // Tabs are added before the listener is registered. TabLayout selects the first tab it
        // receives, so that initial selection of "all" fires no callback.
        for (int i = 0; i < tabItemList.size(); i++) {
            TabLayout.Tab newTab = tab_layout.newTab();
            newTab.setText(tabItemList.get(i).name);
            tab_layout.addTab(newTab);
        }

        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            // Selection reads the selected position back from tab_layout and maps it through
            // tabItemList to a key. A lookup failure is logged and changes nothing.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                try {
                    int tabIndex = tab_layout.getSelectedTabPosition();
                    SearchTabItem searchTabItem = tabItemList.get(tabIndex);
                    switchResultFragment(searchTabItem.tabType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {


            }
        });

        // In resend mode the tabs exist but are hidden, so position 0 stays selected and the "all"
        // list is used.
        tab_layout.setVisibility(resend_type ? View.GONE : View.VISIBLE);
    }

    /**
     * Selects the tab whose key matches, which fires onTabSelected and so switchResultFragment. An
     * empty key or a key with no tab does nothing. The "look more" rows use this to jump to a
     * category.
     */
    private void switchTab(String tabType) {
        if (TextUtils.isEmpty(tabType))
            return;

        try {
            for (int i = 0; i < tabItemList.size(); i++) {
                if (TextUtils.equals(tabItemList.get(i).tabType, tabType)) {
                    tab_layout.getTabAt(i).select();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the history panel first, since its visibility depends on the selected tab. "all"
     * hides the child fragment and shows the list. Any other key shows the detail container with
     * that category's fragment.
     */
    private void switchResultFragment(String tabType) {
        setRecordViewData();

        if (TextUtils.equals(tabType, "all")) {
            if (currentFragment != null) {
                getChildFragmentManager().beginTransaction().hide(currentFragment).commit();
            }

            currentFragment = null;

            all_layout.setVisibility(View.VISIBLE);
            fl_detail_search.setVisibility(View.GONE);

            String key = condition_text.getText().toString().trim();
            // Returning to "all" reruns the combined search only for a non-empty key that differs
            // from lastKey. Example: searching "ab", opening a tab and coming back without edits
            // skips the search.
            if (!TextUtils.isEmpty(key) && !TextUtils.equals(key, lastKey)) {
                runningSearchMethod(false);
            }

        } else {
            all_layout.setVisibility(View.GONE);
            fl_detail_search.setVisibility(View.VISIBLE);
            Fragment fragment = getFragmentByTabType(tabType);

            // Reselecting the fragment already shown returns after the container visibility is
            // set, without a transaction.
            if (currentFragment != null && currentFragment == fragment) {
                return;
            }

            if (fragment != null) {
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                if (currentFragment != null) {
                    fragmentTransaction.hide(currentFragment);
                }

                // A fragment added earlier is shown and refreshed with the current text, without a
                // progress dialog. A new one is added and starts from the text it received in
                // newInstance, so no refresh is needed.
                if (fragment.isAdded()) {
                    fragmentTransaction.show(fragment);
                    handleTabSearch(false);
                } else {
                    fragmentTransaction.add(R.id.fl_detail_search, fragment);
                }
                fragmentTransaction.commit();

                currentFragment = fragment;
            }
        }
    }

    /**
     * Maps a tab key to its lazily created child fragment. "all" and unknown keys return null, and
     * switchResultFragment then only toggles the containers.
     */
    private Fragment getFragmentByTabType(String tabType) {
        if (TextUtils.equals("sMsg", tabType)) {
            return getMsgSearchFragment();
        } else if (TextUtils.equals("sUser", tabType)) {
            return getContactsSearchFragment();
        } else if (TextUtils.equals("sGroup", tabType)) {
            return getGroupSearchFragment();
        } else if (TextUtils.equals("sGroupTag", tabType)) {
            return getGroupLabelSearchFragment();
        } else if (TextUtils.equals("sAgent", tabType)) {
            return getSystemSearchFragment();
        } else if (TextUtils.equals("sExternal", tabType)) {
            return getOuterContactsSearchFragment();
        } else if (TextUtils.equals("sGroupGround", tabType)) {
            return getGroupSquareSearchFragment();
        }

        return null;
    }

    //历史搜索，置顶搜索
    private void initMarkData() {
        if (!resend_type) {
            if (!CommonUseSearchUtils.isOldData) {
                SearchHistoryManager.getInstance().addOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(int refreshType) {
                        setRecordViewData();
                    }
                });
                main_searchHistoryView.setOnItemClickListener(new SearchHistoryView.OnItemClickListener() {
                    @Override
                    public void onClick(String data) {
                        // Setting the text fires the TextWatcher registered right after this
                        // method, which runs the search; the cursor is then moved to the end of
                        // the chosen entry.
                        condition_text.setText(data);
                        if (data != null && !TextUtils.isEmpty(data)) {
                            condition_text.setSelection(data.length());
                        }
                    }
                });

                // The local copies fill the panel at once, before the network requests return.
                CommonUseSearchUtils.searchHistoryData = SearchHistoryManager.getInstance().getLocalSearchHistory();
                CommonUseSearchUtils.commonlyUsedData = SearchHistoryManager.getInstance().getLocalCommonUseSearch();
                setRecordViewData();

                // autoBindLifecycle ties the subscription to this fragment's lifecycle. A failure
                // keeps the local copy already shown.
                SearchHistoryManager.getInstance().getSearchHistory().toObservable().as(autoBindLifecycle()).subscribe(new BaseObserver<List<String>>() {
                    @Override
                    public void onSuccess(List<String> data) {
                        SearchHistoryManager.getInstance().saveLocalSearchHistory(data); //缓存到本地
                        CommonUseSearchUtils.searchHistoryData = data;
                        setRecordViewData();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        //do nothing
                    }
                });

                SearchHistoryManager.getInstance().getCommonlyUsedHistory().toObservable().as(autoBindLifecycle()).subscribe(new BaseObserver<List<TopSearchHistoryData>>() {
                    @Override
                    public void onSuccess(List<TopSearchHistoryData> data) {
                        SearchHistoryManager.getInstance().saveLocalCommonUseSearch(data); //缓存到本地
                        CommonUseSearchUtils.commonlyUsedData = data;
                        setRecordViewData();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        //do nothing
                    }
                });

            }
        }
    }

    /**
     * The panel may show only while the field is empty, and only when the "all" tab is selected or
     * there are no categories; && binds tighter than ||. Example: text empty and tab 2 selected
     * hides it. When both child views hide themselves after setData, the wrapper hides too.
     */
    private void setRecordViewData() {
        if ((tab_layout != null && tab_layout.getSelectedTabPosition() == 0 || searchItem.size() == 0) && TextUtils.isEmpty(condition_text.getText().toString())) {
            main_searchHistoryView.setData(CommonUseSearchUtils.searchHistoryData);
            main_commonUseSearch.setData(CommonUseSearchUtils.commonlyUsedData);

            if (main_searchHistoryView.getVisibility() == View.GONE && main_commonUseSearch.getVisibility() == View.GONE) {
                mark_layout.setVisibility(View.GONE);
            } else {
                mark_layout.setVisibility(View.VISIBLE);
            }
        } else {
            mark_layout.setVisibility(View.GONE);
        }

    }

    /**
     * Restores the top bar to the theme status-bar color and releases the SearchHistoryManager
     * singleton used by initMarkData.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getTopBar().setBackgroundColor(themeUtils.getStatusBarColor());
        SearchHistoryManager.getInstance().release();
    }

    /**
     * 注册控件监听
     **/
    private void registerViewlistener() {
        //搜索框输入监听
        condition_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                try {
                    // Blank text hides the list and refreshes the selected category tab with the
                    // empty text, so no stale rows stay visible.
                    if (editable == null || StringUtil.isEmpty(editable.toString().trim())) {
                        //没有关键词
                        yuyin_btn.setVisibility(View.GONE);
                        delete_btn.setVisibility(View.GONE);
                        chatContainData.clear();
                        HrmResourceData.clear();
                        agentContainData.clear();
                        adapter.notifyDataSetChanged();
                        search_listview.setVisibility(View.GONE);

                        handleTabSearch(false);

                    } else {
                        yuyin_btn.setVisibility(View.GONE);
                        delete_btn.setVisibility(View.VISIBLE);

                        // When Constants.search_type is "2", runningSearchMethod opens a web
                        // search page instead, so typing does not trigger it. Only the keyboard
                        // action and the left icon do.
                        if (!"2".equals(Constants.search_type)) {
                            runningSearchMethod(false);
                        }
                    }

                    // While the list is hidden, the micro-search area under the field is rebuilt
                    // so each hint carries the current text.
                    if (search_listview.getVisibility() == View.VISIBLE) {
                        adapter.notifyDataSetChanged();
                    } else {
                        initMicroSearch(lel_micro_search_parent);
                    }

                    setRecordViewData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        delete_btn.setOnClickListener(this);
    }

    /**
     * Shows the selected count after a localized prefix. The button gets select_bg for one or more
     * and unselect_bg for zero. It returns early if called before initSelectBottomView has bound
     * the two views.
     */
    private void updateSelectBoottomView() {
        try {
            if (left_text == null || right_text == null) {
                return;
            }
            int size = selectItemDatas.size();

            String leftStr = LanguageUtil.getTextFromId(getActivity(), "56589", "已选择") + "：" + size;
            left_text.setText(leftStr);

            if (size == 0) {
                right_text.setBackgroundResource(R.drawable.unselect_bg);
            } else {
                right_text.setBackgroundResource(R.drawable.select_bg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSelectBottomView(View view) {
        // The selection bar is hidden in this screen; the right button's listener is empty.
        view.findViewById(R.id.address_bottom_layout).setVisibility(View.GONE);
        left_text = (TextView) view.findViewById(R.id.left_text);
        right_text = (TextView) view.findViewById(R.id.right_text);
        updateSelectBoottomView();
        right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }


    /**
     * Trimmed text used for micro-search hints and for the ${keyword} substitution.
     */
    private String getConditionText() {
        return condition_text.getText().toString().trim();
    }

    /**
     * Rebuilds the micro-search entries in the given container from Constants.common_search_list.
     * It is used for the area under the field and for the last adapter row. A null or empty list,
     * or resend mode, hides and empties the container.
     */
    private void initMicroSearch(final LinearLayout lel_micro_search_parent) {
        if (Constants.common_search_list == null || Constants.common_search_list.size() <= 0 || resend_type) {
            lel_micro_search_parent.setVisibility(View.GONE);
            lel_micro_search_parent.removeAllViews();
            return;
        }

        lel_micro_search_parent.setVisibility(View.VISIBLE);
        lel_micro_search_parent.removeAllViews();
        // The "more search" header goes in first. If every list entry turns out to be null, it is
        // removed again after the loop.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.micro_search_more_view, null);
        TextView tev_search_more = (TextView) headerView.findViewById(R.id.tev_search_more);
        String search_more = LanguageUtil.getTextFromId(getActivity(), "106508", "更多搜索");
        tev_search_more.setText(search_more);
        lel_micro_search_parent.addView(headerView);

        boolean add = false;
        try {
            for (int i = 0, size = Constants.common_search_list.size(); i < size; i++) {
                // Null entries are skipped. Any non-null entry sets add, which keeps the header.
                final SearchConfig.sList searchList = Constants.common_search_list.get(i);
                if (searchList == null) {
                    continue;
                }

                add = true;
                View microView = LayoutInflater.from(mContext).inflate(R.layout.miscro_search_layout, null);
                View micro_search_root = microView.findViewById(R.id.micro_search_root);
                TextView des_text = microView.findViewById(R.id.tev_search_des);
                String des = searchList.description;
                if (StringUtil.isNotEmpty(des)) {
                    des_text.setVisibility(View.VISIBLE);
                    des_text.setText(des);
                } else {
                    des_text.setVisibility(View.GONE);
                }
                ImageView img_search = (ImageView) microView.findViewById(R.id.img_search);
                TextView tev_search_hint = (TextView) microView.findViewById(R.id.tev_search_hint);

                String search_hint = searchList.name;

                // Entries other than id "fs10005" append the text to their name. Example: name
                // "Docs" with text "abc" gives "Docs：abc", and getSpannable colors the "abc" part
                // in the theme color.
                if (!TextUtils.isEmpty(getConditionText()) && !searchList.id.equals("fs10005")) {
                    search_hint = search_hint + "：" + getConditionText();
                }

                if (!TextUtils.isEmpty(getConditionText())) {
                    tev_search_hint.setText(Utils.getSpannable(mContext, search_hint, getConditionText(), themeUtils.getColorPrimary()));
                } else {
                    tev_search_hint.setText(search_hint);
                }

                String icon_url = searchList.icon;
                // A configured icon is loaded with rounded corners. Otherwise id "fs10005" gets
                // the file-assistant drawable and every other entry gets the default search icon.
                if (StringUtil.isNotEmpty(icon_url)) {
                    try {
                        setRoundCornersView(img_search, NewAPIConst.getPhotoUrl(icon_url, null));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (searchList.id.equals("fs10005")) {
                        img_search.setImageResource(R.drawable.et_ic_file_assistant);
                    } else {
                        img_search.setImageResource(R.drawable.search_message_type);
                    }
                }

                micro_search_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = searchList.linkUrl;
                        // Without a linkUrl, only id "fs10005" acts: it hides the keyboard and
                        // opens the single chat target built from "10000" and "10005". Every other
                        // entry just returns.
                        if (!StringUtil.isNotEmpty(url)) {
                            if (searchList.id.equals("fs10005")) {
                                //启动小助手聊天窗口
                                if (condition_text != null) {
                                    KeyboardUtils.hideSoftInput(condition_text);
                                }

                                AppLandModeManager landModeManager = AppLandModeManager.getInstance();
                                landModeManager.startConversation(getActivity(), ChatTarget.getSingleMsgTarget("10000", "10005"));
                            }

                            return;
                        }
                        // ${keyword} is replaced by the URL-encoded trimmed text. URLEncoder turns
                        // a space into "+", so text "a b" in "q=${keyword}" becomes "q=a+b". Links
                        // not starting with "http", which also covers "https", go through
                        // Utils.formatUrl.
                        url = url.replace("${keyword}", URLEncoder.encode(getConditionText()));
                        if (!url.startsWith("http")) {
                            url = Utils.formatUrl(url);
                        }

                        // App-link schemes open a module directly. Otherwise openMode "2" opens an
                        // external browser, "1" shows a dialog on the current activity, and
                        // anything else opens the in-app web view fragment.
                        if (AppLinkUtils.getDefault().isApplinkScheme(url)) {
                            AppLinkUtils.getDefault().gotoModule(url, getActivity());
                            return;
                        }

                        if ("2".equals(searchList.openMode)) {
                            Utils.startWebByChrome(getActivity(), url);
                        } else if ("1".equals(searchList.openMode)) {
                            FragmentActivity activity = (FragmentActivity) AppActivityManager.getInstance().getCurrentActivity();
                            if (activity != null) {
                                TodayBirthdayDialog.showUrl(activity.getSupportFragmentManager(), url, 1, 0, 0, 0, true);
                            }
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", url);

                            AppLandModeManager landModeManager = AppLandModeManager.getInstance();
                            landModeManager.startWebViewFragment(getActivity(), bundle);
                        }
                    }
                });
                lel_micro_search_parent.addView(microView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!add) {
            lel_micro_search_parent.removeView(headerView);
        }
    }

    /**
     * 圆角处理
     * @param imageView
     * @param url
     */
    private void setRoundCornersView(ImageView imageView, Object url) {
        // Glide applies center crop first and then rounds the corners by 15 px, so the rounding
        // fits the cropped bitmap. The default search icon serves as both placeholder and error
        // image.
        int radius = 15;
        RoundedCorners roundedCorners = new RoundedCorners(radius);
        RequestOptions RequestOptions = new RequestOptions().transforms(new CenterCrop(), roundedCorners)
                .placeholder(R.drawable.search_message_type)
                .error(R.drawable.search_message_type);
        Glide.with(getActivity()).asBitmap()
                .load(url)
                .apply(RequestOptions)
                .into(imageView);
    }

    @Override
    public void onClick(View v) {
        // Emptying the field also fires the TextWatcher. This branch additionally hides the delete
        // button, clears three lists, hides the list and rebuilds the micro-search area.
        if (v.getId() == R.id.main_delete_btn) {//清空
            condition_text.setText("");
            delete_btn.setVisibility(View.INVISIBLE);
            chatContainData.clear();
            HrmResourceData.clear();
            agentContainData.clear();
            adapter.notifyDataSetChanged();
            search_listview.setVisibility(View.GONE);
            initMicroSearch(lel_micro_search_parent);
        } else if (v.getId() == R.id.tv_cancel) {//取消

            try {
                //先将键盘隐藏
                if (KeyboardUtils.isSoftInputVisible(getActivity())) {
                    KeyboardUtils.toggleSoftInput();
                }
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (v.getId() == R.id.main_yuyin_btn) {//语音
        } else if (v.getId() == R.id.search_main_image) {//单元搜索图标点击事件
            // The left icon searches with isTabSearch true, like the keyboard action.
            runningSearchMethod(false, true);
        }
    }

    /**
     * Wires a "look more" row. In resend mode with a callback it opens a separate more-results
     * screen: the tag variant for Tag_type, otherwise the general one titled with tv_tip's text.
     * That screen's pick is forwarded to callback and this screen finishes. Otherwise it selects
     * the category's tab. Example: Hrm_type maps to "sUser".
     */
    private void setLookMoreClick(TextView tv_tip, LinearLayout ll, String condition, int searchType) {
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resend_type && callback != null) {
                    if (searchType == Tag_type) {
                        //搜索标签查看更多
                        AppLandModeManager.getInstance().startSearchTagMoreFragment(getActivity(), condition, condition, resend_type, new com.zalmevel.app.util.task.Callback<ConversationItem>() {
                            @Override
                            public void onCallback(ConversationItem item) {
                                callback.onCallback(item);
                                finish();
                            }
                        });
                    } else {
                        AppLandModeManager.getInstance().startSearchMoreFragment(getActivity(), condition, null, tv_tip.getText().toString(), false, false, resend_type, searchType, new com.zalmevel.app.util.task.Callback<ConversationItem>() {
                            @Override
                            public void onCallback(ConversationItem item) {
                                callback.onCallback(item);
                                finish();
                            }
                        });
                    }
                } else {
                    switchTab(getTabType(searchType));
                }
            }
        });
    }


    /**
     * Draws one group-tag row: a fixed tag icon, the tag name with the match highlighted, and a
     * count line built from entityCount. The click opens the per-tag group list with code 5, which
     * equals Tag_type.
     */
    private void setTagContainsViewClick(TextView tv_name, RoundTextView tv_status, ImageView tag_more, CustomIconView iv_header, TextView tv_title, TextView tv_content, RelativeLayout rl_group, TagDataBean tagDataBean, String condition) {
        //设置小标签的图标
        iv_header.setImageIcon(null, R.drawable.group_tag_icon);
        tv_status.setVisibility(View.GONE);
        tv_title.setEllipsize(TextUtils.TruncateAt.END);
        SearchRenderUtils.renderTagWithEm(tv_title, tagDataBean, themeUtils.getColorPrimary());

        tv_content.setVisibility(View.VISIBLE);
        tv_content.setText(String.format(LanguageUtil.getTextFromId(getActivity(), "92124", "存在:%d个群组"),
                tagDataBean.entityCount));
        rl_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (condition_text != null)
                    KeyboardUtils.hideSoftInput(condition_text);
                // In resend mode the chosen group comes back through the nested callback. Outside
                // it, the text is saved to history and the tag is recorded for the common-use list
                // before the same screen opens without a callback.
                if (resend_type && callback != null) {
                    AppLandModeManager.getInstance().startSearchMoreFragment(getActivity(), condition, tagDataBean.tagId, tagDataBean.name, false, false, resend_type, 5, new com.zalmevel.app.util.task.Callback<ConversationItem>() {
                        @Override
                        public void onCallback(ConversationItem item) {
                            callback.onCallback(item);
                            finish();
                        }
                    });
                } else {
                    SearchHistoryManager.getInstance().saveSearchHistory(condition_text.getText().toString().trim());
                    CommonUseSearchUtils.setTagDetail(tagDataBean.tagId, tagDataBean.name, tagDataBean.color);
                    AppLandModeManager.getInstance().startSearchMoreFragment(getActivity(), condition, tagDataBean.tagId, tagDataBean.name, false, false, resend_type, 5, null);
                }
            }

        });

    }

    /**
     * Draws one group row: avatar, secret-mode icon, type labels, highlighted name, label line and
     * member line. The click either returns the group to the callback or opens it.
     */
    private void setChatContainsViewClick(ImageView iv_ic_et, RoundTextView right_top_tv, RoundTextView right_bottom_tv, ImageView iv_ic_et_lock, CustomIconView imageView, TextView tv_title, TextView tv_content, RelativeLayout rl_group, TextView tv_status, CustomSearchModel group_model, String condition) {
        String headImageUrl = group_model.uiSearchSessionItem.icon;
        try {
            if (StringUtil.isNotEmpty(headImageUrl)) {
                // The avatar request carries the group system parameter derived from the group
                // mask. A failure while setting it falls back to the default group avatar.
                imageView.setImageIcon(headImageUrl, R.drawable.et_ic_default_group_avatar,
                        WeaverIMClient.getGroupSysIdParam(group_model.uiSearchSessionItem.chatTarget.getGroupMask()));
            } else {
                imageView.setImageIcon(null, R.drawable.et_ic_default_group_avatar);
            }
        } catch (Exception e) {
            e.printStackTrace();
            imageView.setImageIcon(null, R.drawable.et_ic_default_group_avatar);
        }
        if (group_model.uiSearchSessionItem.chatTarget.isSecretMode()) {
            iv_ic_et.setVisibility(View.VISIBLE);
        } else {
            iv_ic_et.setVisibility(View.GONE);
        }
        setGroupTypeViews(right_top_tv, right_bottom_tv, group_model);

        tv_title.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        SearchRenderUtils.renderGroupNameWithEm(
                tv_title,
                group_model.uiSearchSessionItem,
                themeUtils.getColorPrimary()
        );

        boolean hasTag2 = SearchRenderUtils.renderGroupLabelWithEm(
                tv_status,
                group_model.uiSearchSessionItem,
                themeUtils.getColorPrimary()
        );

        // A member count of 0 hides the content line. Otherwise hasTag2, the result of rendering
        // the label line, is passed to the content renderer.
        if (group_model.memberCount != 0) {
            SearchRenderUtils.renderGroupContentWithEm(
                    tv_content,
                    group_model.uiSearchSessionItem,
                    group_model.memberCount,
                    themeUtils.getColorPrimary(),
                    hasTag2
            );
        } else {
            tv_content.setVisibility(View.GONE);
        }


        rl_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (condition_text != null)
                    KeyboardUtils.hideSoftInput(condition_text);
                // In callback mode the row is turned into a ConversationItem with target, title
                // and session type, returned, and the screen closes before any history is saved.
                if (callback != null) {
                    ConversationItem conversationItem = new ConversationItem();
                    conversationItem.chatTarget = group_model.uiSearchSessionItem.chatTarget;
                    conversationItem.title = group_model.uiSearchSessionItem.name;
                    conversationItem.sessionType = group_model.uiSearchSessionItem.type;
                    // Uri.parse rejects null, so groups without an icon keep no image
                    if (group_model.uiSearchSessionItem.icon != null) {
                        conversationItem.image = Uri.parse(group_model.uiSearchSessionItem.icon);
                    }

                    callback.onCallback(conversationItem);
                    finish();
                    return;
                }

                // Outside callback mode the text goes into history and the group is recorded for
                // the common-use list under "sGroup".
                SearchHistoryManager.getInstance().saveSearchHistory(condition_text.getText().toString().trim());
                CommonUseSearchUtils.setChatTargetDetail("sGroup", group_model.uiSearchSessionItem.chatTarget, group_model.uiSearchSessionItem.name);
                try {
                    // A target without a name takes the display name from the search item before
                    // it is opened.
                    if (TextUtils.isEmpty(group_model.uiSearchSessionItem.chatTarget.getName()))
                        group_model.uiSearchSessionItem.chatTarget.setName(group_model.uiSearchSessionItem.name);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Secret-mode groups go through SecretChatAuthManager instead of opening the
                // conversation directly.
                if (group_model.uiSearchSessionItem.chatTarget.isSecretMode()) {
                    SecretChatAuthManager.getInstance().authOpenSecretChat(getActivity(), group_model.uiSearchSessionItem.chatTarget);
                } else {
                    AppLandModeManager.getInstance().startConversation(getActivity(), group_model.uiSearchSessionItem.chatTarget);
                }


            }
        });
    }

    /**
     * Draws one group-square row: avatar, highlighted name, and no content line. There is no
     * callback handling; the click hides the keyboard, saves history and opens the group
     * share-message screen.
     */
    private void setGroupSquareContainsViewClick(ImageView iv_ic_et, RoundTextView right_top_tv, RoundTextView right_bottom_tv, ImageView iv_ic_et_lock, CustomIconView imageView, TextView tv_title, TextView tv_content, RelativeLayout rl_group, TextView tv_status, CustomSearchModel group_model, String condition) {

        String headImageUrl = group_model.uiSearchSessionItem.icon;
        try {
            if (StringUtil.isNotEmpty(headImageUrl)) {
                imageView.setImageIcon(headImageUrl, R.drawable.et_ic_default_group_avatar);
            } else {
                imageView.setImageIcon(null, R.drawable.et_ic_default_group_avatar);
            }
        } catch (Exception e) {
            e.printStackTrace();
            imageView.setImageIcon(null, R.drawable.et_ic_default_group_avatar);

        }

        tv_title.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        tv_title.setText(Utils.matcherSearchTitle(themeUtils.getColorPrimary(), group_model.uiSearchSessionItem.name, condition));

        tv_content.setVisibility(View.GONE);
        rl_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (condition_text != null)
                    KeyboardUtils.hideSoftInput(condition_text);
                SearchHistoryManager.getInstance().saveSearchHistory(condition_text.getText().toString().trim());
                CommonUseSearchUtils.setChatTargetDetail("sGroupGround", group_model.uiSearchSessionItem.chatTarget, group_model.uiSearchSessionItem.name);
                // Whatever CommonUseSearchUtils.getDetail returns is passed to
                // handleCommonUseDetail and then cleared with setDetail(null).
                CommonUseSearchUtils.handleCommonUseDetail(CommonUseSearchUtils.getDetail());
                CommonUseSearchUtils.setDetail(null);
                UIMessage uiMessage = new UIMessage();
                uiMessage.msgShareData = new MsgShareData();
                // The share data carries only the group id, taken from the row's chat target.
                uiMessage.msgShareData.s_groupId = group_model.uiSearchSessionItem.chatTarget.getId();
                AppLandModeManager.getInstance().startGroupShareMsg(mActivity, uiMessage, LanguageUtil.getTextFromId("123845", "群申请"), false);
            }
        });

    }

    /**
     * Picks the type labels from getSupportGroupMask by exact value. 4 shows one label in the
     * outer-group color. 8, 2, 16 and 1 show one label in the entity color (8 uses the entity name
     * from gext). 12 shows an entity label plus an outer label. Other values fall through to
     * isOutAndTopic and isEntityAndTopic, and otherwise both labels hide. Example: 2 shows one
     * entity-colored label with text id 69393.
     */
    private void setGroupTypeViews(RoundTextView right_top_tv, RoundTextView right_bottom_tv, CustomSearchModel group_model) {
        if (group_model.uiSearchSessionItem.chatTarget.getSupportGroupMask() == 4) {
            right_bottom_tv.setVisibility(View.GONE);
            right_top_tv.setVisibility(View.VISIBLE);
            right_top_tv.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_outer_group));
            right_top_tv.setTextColor(getActivity().getColor(R.color.et_outer_group));
            right_top_tv.setText(LanguageUtil.getTextFromId("52997", "外部"));
        } else if (
                group_model.uiSearchSessionItem.chatTarget.getSupportGroupMask() == 8 ||
                        group_model.uiSearchSessionItem.chatTarget.getSupportGroupMask() == 2 ||
                        group_model.uiSearchSessionItem.chatTarget.getSupportGroupMask() == 16 ||
                        group_model.uiSearchSessionItem.chatTarget.getSupportGroupMask() == 1
        ) {
            right_top_tv.setVisibility(View.VISIBLE);
            right_bottom_tv.setVisibility(View.GONE);
            right_top_tv.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_entity_color));
            right_top_tv.setTextColor(getActivity().getColor(R.color.et_entity_color));
            if (group_model.uiSearchSessionItem.chatTarget.getSupportGroupMask() == 8) {
                // For value 8 the label text comes from IMUtils.getEntityTypeNameForShow applied
                // to the item's gext.
                right_top_tv.setText(IMUtils.getEntityTypeNameForShow(group_model.uiSearchSessionItem.gext));
            } else if (group_model.uiSearchSessionItem.chatTarget.getSupportGroupMask() == 2) {
                right_top_tv.setText(LanguageUtil.getTextFromId("69393", "部门"));
            } else if (group_model.uiSearchSessionItem.chatTarget.getSupportGroupMask() == 16) {
                right_top_tv.setText(LanguageUtil.getTextFromId("57260", "话题"));
            } else {
                right_top_tv.setText(LanguageUtil.getTextFromId("69392", "全员"));
            }

        } else if (group_model.uiSearchSessionItem.chatTarget.getSupportGroupMask() == 12) {
            right_top_tv.setVisibility(View.VISIBLE);
            right_top_tv.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_entity_color));
            right_top_tv.setTextColor(getActivity().getColor(R.color.et_entity_color));
            right_top_tv.setText(IMUtils.getEntityTypeNameForShow(group_model.uiSearchSessionItem.gext));
            right_bottom_tv.setVisibility(View.VISIBLE);
            right_bottom_tv.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_outer_group));
            right_bottom_tv.setTextColor(getActivity().getColor(R.color.et_outer_group));
            right_bottom_tv.setText(LanguageUtil.getTextFromId("52997", "外部"));

        } else if (group_model.uiSearchSessionItem.chatTarget.isOutAndTopic()) {//外部+话题

            right_top_tv.setVisibility(View.VISIBLE);
            right_top_tv.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_outer_group));
            right_top_tv.setTextColor(getActivity().getColor(R.color.et_outer_group));
            right_top_tv.setText(LanguageUtil.getTextFromId("52997", "外部"));
            right_bottom_tv.setVisibility(View.VISIBLE);
            right_bottom_tv.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_entity_color));
            right_bottom_tv.setTextColor(getActivity().getColor(R.color.et_entity_color));
            right_bottom_tv.setText(LanguageUtil.getTextFromId("57260", "话题"));

        } else if (group_model.uiSearchSessionItem.chatTarget.isEntityAndTopic()) {//全+话题
            right_top_tv.setVisibility(View.VISIBLE);
            right_top_tv.setText(IMUtils.getEntityTypeNameForShow(group_model.uiSearchSessionItem.gext));
            right_top_tv.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_entity_color));
            right_top_tv.setTextColor(getActivity().getColor(R.color.et_entity_color));
            right_bottom_tv.setVisibility(View.VISIBLE);
            right_bottom_tv.setText(LanguageUtil.getTextFromId("57260", "话题"));
            right_bottom_tv.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_entity_color));
            right_bottom_tv.setTextColor(getActivity().getColor(R.color.et_entity_color));

        } else {
            right_top_tv.setVisibility(View.GONE);
            right_bottom_tv.setVisibility(View.GONE);
        }
    }

	/**
	 * Draws one conversation row from the message search. It shows the secret icon for
	 * SECRET_PRIVATE or secret mode, the robot badge for private robot chats, and type labels only
	 * when a chat target exists. The count line is totalCount followed by a localized suffix.
	 */
	private void setMsgContainsViewClick(ImageView secretIcon, RoundTextImgLayout roundTextImgLayout,//
										 RoundTextView outerIcon, RoundTextView mutlipeIcon, ImageView msgLeftArrowIcon, //
										 CustomIconView msgImage, TextView msgTitle, TextView msgCountContent, RelativeLayout msgLayout,TextView sub_title,
										 CustomSearchModel model, String keyword) {
		String icon = model.uiSearchSessionItem.icon;
		try {
			if (StringUtil.isNotEmpty(icon)) {
				msgImage.setImageIcon(icon, R.drawable.et_ic_default_group_avatar);
			} else {
				msgImage.setImageIcon(null, R.drawable.et_ic_default_group_avatar);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			msgImage.setImageIcon(null, R.drawable.et_ic_default_group_avatar);
		}
		if (model.uiSearchSessionItem.chatTarget != null
				&& (model.uiSearchSessionItem.chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE || model.uiSearchSessionItem.chatTarget.isSecretMode())) {
			secretIcon.setVisibility(View.VISIBLE);
		} else {
			secretIcon.setVisibility(View.GONE);
		}

		// 设置是否显示机器人的头像
		if (model.uiSearchSessionItem.chatTarget != null
				&& model.uiSearchSessionItem.chatTarget.getConversationType() == ConversationType.PRIVATE && model.uiSearchSessionItem.chatTarget.isRobot()) {
			roundTextImgLayout.setVisibility(View.VISIBLE);
			roundTextImgLayout.setTextString(LanguageUtil.getTextFromId("250092","机器人"));
			roundTextImgLayout.setImageIcon(com.zalmevel.app.imkit.R.drawable.robot_icon);
		} else {
			roundTextImgLayout.setVisibility(View.GONE);
		}

		if (model.uiSearchSessionItem.chatTarget != null) {
			setGroupTypeViews(outerIcon, mutlipeIcon, model);
		} else {
			outerIcon.setVisibility(View.GONE);
			mutlipeIcon.setVisibility(View.GONE);
		}

		msgTitle.setEllipsize(TextUtils.TruncateAt.MIDDLE);

		String nickname = model.uiSearchSessionItem.name;
		// An empty name falls back to the cached user's name. A lookup failure, such as a null
		// target, leaves the name empty. getTitle then adds any remark.
		if (TextUtils.isEmpty(nickname)){
			UserInfo userInfo = null;
			try {
				userInfo = AppCache.getCachedUserDetail(model.uiSearchSessionItem.chatTarget.getCid(),model.uiSearchSessionItem.chatTarget.getUid());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (userInfo != null){
				nickname = userInfo.getName();
			}
		}
		msgTitle.setText(getTitle(nickname,model.uiSearchSessionItem.remark));
		msgCountContent.setText(model.totalCount + LanguageUtil.getTextFromId(getActivity(), "57109", "条相关消息记录"));
		msgLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (condition_text != null) {
					KeyboardUtils.hideSoftInput(condition_text);
				}
				SearchHistoryManager.getInstance().saveSearchHistory(condition_text.getText().toString().trim());
				// The click opens that conversation's message results for the current text: all
				// message kinds, page 1, 20 per page.
				MsgAdvanceParam msgAdvParam = new MsgAdvanceParam();
				msgAdvParam.cond.kind = SearchMsgAdvanceFragment.MessageTypes.TYPE_ALL.getValue();
				msgAdvParam.cond.key = condition_text.getText().toString().trim();
				msgAdvParam.page.num = 1;
				msgAdvParam.page.size = 20;
				// Only the key flag is true, so the sum equals SEARCH_MSG_COND_KEY's value and
				// every other term adds 0.
				int mask = converMsgBoolean2String(SearchMsgAdvanceFragment.MsgSearchMarkTypes.SEARCH_MSG_COND_TYPE, false) + //
						converMsgBoolean2String(SearchMsgAdvanceFragment.MsgSearchMarkTypes.SEARCH_MSG_COND_KEY, true) + //
						converMsgBoolean2String(SearchMsgAdvanceFragment.MsgSearchMarkTypes.SEARCH_MSG_COND_SENDER, false) + //
						converMsgBoolean2String(SearchMsgAdvanceFragment.MsgSearchMarkTypes.SEARCH_MSG_COND_SEND_TM, false) + //
						converMsgBoolean2String(SearchMsgAdvanceFragment.MsgSearchMarkTypes.SEARCH_MSG_COND_KIND, false);
				msgAdvParam.cond.mask = mask;
				// The shared chat target is renamed to the search item's name before it is handed
				// to the results screen.
				model.uiSearchSessionItem.chatTarget.setName(model.uiSearchSessionItem.name);
				if (model.uiSearchSessionItem.chatTarget.isSecretMode()){
					// For secret chats the results screen opens only after authorization succeeds.
					// A failure shows the error text as a toast.
					SecretChatAuthManager.getInstance().authOpenSecretChat(getActivity(), model.uiSearchSessionItem.chatTarget, new ResultCallback() {
						@Override
						public void onSuccess(Object data) {
							AppLandModeManager.getInstance().startSearchResultFragment(getActivity(), model.uiSearchSessionItem.chatTarget, msgAdvParam);
						}

						@Override
						public void onError(ErrorMsg error) {
							AppToast.toastShort(error.getErrorMsg());
						}
					});
				}else {
					AppLandModeManager.getInstance().startSearchResultFragment(getActivity(), model.uiSearchSessionItem.chatTarget, msgAdvParam);
				}
			}
		});
	}

	/**
	 * Example: title "T" with remark "R" gives "R(T)". An empty or null remark returns the title
	 * unchanged, which may itself be null.
	 */
	private String getTitle(String title ,String remark){
		if (TextUtils.isEmpty(remark)){
			return title;
		} else {
			return remark + "(" + title + ")";
		}
	}

    private void setHrmResourceContainsViewClick(RoundTextView tagTv, ImageView outerIcon,//
                                                 ImageView contactImageChat, ImageView contactImageCall, // call icon
                                                 CustomIconView contactImage, RelativeLayout contactLayout, TextView contactName, TextView contactContent,
                                                 UserModel user, String keyword) {
        // Plain-user entry point: isOutGroup false, so a click is recorded under "sUser".
        setHrmResourceContainsViewClick(tagTv,outerIcon, contactImageChat, contactImageCall, contactImage, contactLayout, contactName, contactContent, user, keyword,false);
    }

	/**
	 * Draws one person row. The avatar is the media id with the system parameter, or else a text
	 * avatar from the show name and color. The subline is the team with an external tag, or
	 * department and position. Chat-card and call buttons depend on the uid and phone numbers. The
	 * row click either returns to the callback or opens a chat.
	 */
	private void setHrmResourceContainsViewClick(RoundTextView tagTv, ImageView outerIcon,//
			ImageView contactImageChat, ImageView contactImageCall, // call icon
			CustomIconView contactImage, RelativeLayout contactLayout, TextView contactName, TextView contactContent,
			UserModel user, String keyword,boolean isOutGroup) {
		String mediaId = user.getMedia_id();
		if (StringUtil.isNotEmpty(mediaId)) {
			contactImage.setImageIcon(mediaId, R.drawable.et_ic_default_avatar, WeaverIMClient.getSysIdParam(user.getSysId()));
		} else {
			String color = user.getShow_color();
			contactImage.setTextIcon(user.getShow_name(), color);
		}
		contactName.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		contactName
				.setText(Utils.matcherSearchTitle(themeUtils.getColorPrimary(), user.getUserName(), keyword));

		contactContent.setVisibility(View.VISIBLE);

		String departData = user.getDepartment();
		String position = user.getPosition();
		String megeStr = "";
		// A non-empty team marks the person as external. It shows the outer-group tag, and the
		// team becomes the subline instead of department and position.
		if (StringUtil.isNotEmpty(user.getTeam())) {
			megeStr = user.getTeam();
			tagTv.setVisibility(View.VISIBLE);
			tagTv.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_outer_group));
			tagTv.setTextColor(getActivity().getColor(R.color.et_outer_group));
			tagTv.setText(LanguageUtil.getTextFromId("52997", "外部"));
		} else {
			tagTv.setVisibility(View.GONE);
			// Example: department "Sales" and position "Lead" give "Sales | Lead". Only a
			// department gives "Sales". Otherwise the position alone is used, and an empty result
			// hides the subline.
			if (StringUtil.isNotEmpty(departData) && StringUtil.isNotEmpty(position)) {
				megeStr = departData + " | " + position;
			} else if (StringUtil.isNotEmpty(departData)) {
				megeStr = departData;
			} else {
				megeStr = position;
			}
		}

		if (StringUtil.isNotEmpty(megeStr)) {
			contactContent.setVisibility(View.VISIBLE);
			contactContent.setText(megeStr);
		} else {
			contactContent.setVisibility(View.GONE);
			contactContent.setText(null);
		}
		String useruid = user.getUserId();
		// User ids starting with "a_" or "s_" get neither the card button nor, further down, the
		// call button.
		if (useruid.startsWith("a_") || useruid.startsWith("s_")) {
			contactImageChat.setVisibility(View.GONE);
		} else {
			contactImageChat.setVisibility(View.VISIBLE);
			contactImageChat.setColorFilter(themeUtils.getColorPrimary());
			contactImageChat.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					OfflineAppHelper.openCard(user.getCid(), useruid, getActivity());
				}
			});
		}

		final String mobile = user.getMobile();
		final String telephone = user.getTelephone();
		if (useruid.startsWith("a_") || useruid.startsWith("s_")) {
			contactImageCall.setVisibility(View.GONE);
		} else {
			// The call button shows when either number is non-empty; the dialog receives both.
			if (StringUtil.isNotEmpty(mobile) || StringUtil.isNotEmpty(telephone)) {
				contactImageCall.setVisibility(View.VISIBLE);
				contactImageCall.setColorFilter(themeUtils.getColorPrimary());
				contactImageCall.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CallHelper.showCallDialog(getActivity(), user.getUserName(), mobile, telephone);
					}
				});
			} else {
				contactImageCall.setVisibility(View.GONE);
			}
		}

		contactLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (condition_text != null) {
					KeyboardUtils.hideSoftInput(condition_text);
				}
				// In callback mode the target comes from getSingleMsgTargetNoCidDefault, uses the
				// belongto id when present, and is wrapped by MessageManager before it is
				// returned.
				if (callback != null) {
					ChatTarget chatTarget = ChatTarget.getSingleMsgTargetNoCidDefault(user.getCid(), user.getUserId());
					if (!TextUtils.isEmpty(user.getBelongto())) {
						chatTarget = ChatTarget.getSingleMsgTargetNoCidDefault(user.getCid(), user.getBelongto());
					}
					chatTarget.setName(user.getUserName());
					ConversationItemWithSelected conversationItemWithSelected = MessageManager.getInstance()
							.wrapperConversationItemWithSelected(user.getUserName(), chatTarget);
					callback.onCallback(conversationItemWithSelected.getConversationItem());
					finish();
					return;
				}
				SearchHistoryManager.getInstance().saveSearchHistory(condition_text.getText().toString().trim());
				// Outside callback mode the normal single-chat target is used. A non-empty
				// belongto replaces the user id, and the common-use entry is recorded as
				// "sExternal" or "sUser" according to isOutGroup.
				ChatTarget chatTarget = ChatTarget.getSingleMsgTarget(user.getCid(), user.getUserId());
				if (!TextUtils.isEmpty(user.getBelongto())) {
					chatTarget = ChatTarget.getSingleMsgTarget(user.getCid(), user.getBelongto());
				}
				if (isOutGroup){
					CommonUseSearchUtils.setChatTargetDetail("sExternal",chatTarget,user.getUserName());
				} else {
					CommonUseSearchUtils.setChatTargetDetail("sUser",chatTarget,user.getUserName());
				}
				AppLandModeManager.getInstance().startConversation(getActivity(), chatTarget);
			}
		});
    }

	private void setOutContactsContainsViewClick(RoundTextView tagTv, ImageView outerIcon,//
			ImageView contactImageChat, ImageView contactImageCall, // call icon
			CustomIconView contactImage, RelativeLayout contactLayout, TextView contactName, TextView contactContent,
			UserModel user, String keyword) {
		// External contacts share the person row with isOutGroup true, so clicks are recorded
		// under "sExternal".
		setHrmResourceContainsViewClick(tagTv, outerIcon, contactImageChat, contactImageCall, contactImage, contactLayout,
				contactName, contactContent, user, keyword,true);
	}

	/**
	 * Draws one system-agent row. The helper drawable is used when both uid and cid of the target
	 * are "10000"; otherwise the row icon falls back to the default app drawable.
	 */
	private void setAgentContainsViewClick(CustomIconView contactImage, RelativeLayout contactLayout, TextView contactName,
			TextView contactContent, CustomSearchModel model, String keyword) {
		String icon = model.uiSearchSessionItem.icon;
        if ("10000".equals(model.uiSearchSessionItem.chatTarget.getUid()) && "10000".equals(model.uiSearchSessionItem.chatTarget.getCid())){
            contactImage.setImageIcon(null, R.drawable.et_icon_helper);
        } else {
            contactImage.setImageIcon(icon, R.drawable.ic_default_app);
        }
		contactName.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        contactName
                .setText(Utils.matcherSearchTitle(themeUtils.getColorPrimary(), model.uiSearchSessionItem.name, keyword));
		contactContent.setVisibility(View.VISIBLE);
		String departData = null;
		String position = null;
		String megeStr = "";
		if (StringUtil.isNotEmpty(departData) && StringUtil.isNotEmpty(position)) {
			megeStr = departData + " | " + position;
		} else if (StringUtil.isNotEmpty(departData)) {
			megeStr = departData;
		} else {
			megeStr = position;
		}
		if (StringUtil.isNotEmpty(megeStr)) {
			contactContent.setVisibility(View.VISIBLE);
			contactContent.setText(megeStr);
		} else {
			contactContent.setVisibility(View.GONE);
			contactContent.setText(null);
		}
		contactLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // The click first fetches the top-conversation info asynchronously. Navigation
                // waits for that callback, and failures inside it are only logged.
                MessageManager.getInstance().getTopConversationWithCallback(new SimpleDataCallback<TopConversationInfo>() {
                    @Override
                    public void onCallback(TopConversationInfo info) {
                        try {

                            SearchHistoryManager.getInstance().saveSearchHistory(condition_text.getText().toString().trim());
                            CommonUseSearchUtils.setChatTargetDetail("sAgent",model.uiSearchSessionItem.chatTarget,model.uiSearchSessionItem.name);
                            if (TextUtils.isEmpty(model.uiSearchSessionItem.chatTarget.getName())){
                                model.uiSearchSessionItem.chatTarget.setName(model.uiSearchSessionItem.name);
                            }

                            long groupId = model.uiSearchSessionItem.chatTarget.getSysGroupId();
                            // Items that MessageManager reports as customized for this system
                            // group id jump to their own destination; all others open a normal
                            // conversation.
                            if (MessageManager.getInstance().isCustomizedItem(info, String.valueOf(groupId))) {
                                MessageManager.getInstance().jumpWithCustomizedItem(requireActivity(),
                                        info, String.valueOf(groupId));
                            } else {
                                AppLandModeManager.getInstance().startConversation(getActivity(), model.uiSearchSessionItem.chatTarget);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
			}
		});
	}

	private boolean isCanSearchUser() {
		// Requires chat info to be open and "sUser" in searchItem before the session-type check.
		if (!ChatInfoUtils.isChatInfoOpen()) {
			return false;
		} else if (!checkInSearchItem("sUser")) {
			return false;
		}
		// 0: all session types, 4: users only
		return mSearchSessionType == 0
				|| mSearchSessionType == 4;
	}

	private boolean isCanSearchGroup() {
		// Requires chat info to be open, group info enabled, and "sGroup" in searchItem.
		if (!ChatInfoUtils.isChatInfoOpen()) {
			return false;
		} else if (ChatInfoUtils.isChatInfoOpen() && !ChatInfoUtils.isGroupInfoEnable()) {
			return false;
		} else if (!checkInSearchItem("sGroup")) {
			return false;
		}
		// 0: all session types, 128: groups only
		return mSearchSessionType == 0
				|| mSearchSessionType == 128;
	}

	/**
	 * 判断搜索群标签
	 */
	private boolean isCanSearchGroupTag() {
		// Tags need both "sGroup" and "sGroupTag" plus the global flag set in initView. Example:
		// [sGroupTag] alone returns false.
		if (!checkInSearchItem("sGroup")) {
			return false;
		} else if (!Constants.search_group_tag) {
			return false;
		} else if (!checkInSearchItem("sGroupTag")) {
			return false;
		}
		return true;
	}

	private boolean isCanSearchAgent() {
		return checkInSearchItem("sAgent");
	}

	/**
	 * Exact, case-sensitive match against searchItem; a null or empty list gives false.
	 */
	private boolean checkInSearchItem(String keyStr) {
		if (searchItem != null && searchItem.size() > 0) {
			for (String key : searchItem) {
				if (TextUtils.equals(keyStr, key)) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	private boolean isCanSearchMsg() {
		return checkInSearchItem("sMsg");
	}

	private boolean isCanSearchOutContacts() {
		return checkInSearchItem("sExternal");
	}

	private boolean isCanSearchGroupSquare() {
		return checkInSearchItem("sGroupGround");
	}

	/**
	 * 搜索本地的通讯录
	 */
	private List<AddressBook> getLocalAddressBook(String keyword) {
		// Queries the local address book inside a transaction. The keyword is matched as a
		// substring of any of seven fields, case-sensitively because no Case argument is given. At
		// most 4 rows are returned, sorted ascending by orderBy. The returned RealmResults belongs
		// to this Realm instance.
		Realm realm = RealmDbHelper.getDefault().getRealmDb();
		realm.beginTransaction();
		RealmResults<AddressBook> results = realm.where(AddressBook.class).contains("username", keyword).or()
				.contains("pinyin", keyword).or().contains("simplePinyin", keyword).or().contains("type", keyword).or()
				.contains("alias", keyword).or().contains("mobile", keyword).or().contains("telephone", keyword)
				.limit(4).sort("orderBy", Sort.ASCENDING).findAll();
		realm.commitTransaction();
		return results;
	}

	public void runningSearchMethod(boolean switchFlag) {
		// Shorthand with isTabSearch false, used by text changes and the return to "all".
		runningSearchMethod(switchFlag, false);
	}

    /**
     * Runs the combined search for the current text. It shows a placeholder for each allowed
     * category, starts every request, and posts each category's finished list to the Handler.
     */
    public void runningSearchMethod(
            boolean isAutoSearchLocalUserModeClickInputSearch,
            boolean isTabSearch
    ) {
        String key = condition_text.getText().toString().trim();

        // With search_type "2" this only opens the configured web search page with the key.
        // Without a link nothing happens, and the method returns in both cases.
        if ("2".equals(Constants.search_type)) {
            if (Constants.custom_search_info == null || TextUtils.isEmpty(Constants.custom_search_info.linkUrl)) {
            } else {
                AppLandModeManager.getInstance().openWebSearchH5(getActivity(), Constants.custom_search_info.linkUrl, key);
            }

            return;
        }

        // On the "all" tab an empty key does nothing. On a category tab even an empty key is
        // passed on, so the child refreshes to match.
        if (StringUtil.isEmpty(key) && tab_layout.getSelectedTabPosition() == 0) {
            return;
        }

        // With a category tab selected, only the child refreshes and the "all" lists stay as they
        // are.
        if (tab_layout.getSelectedTabPosition() != 0) {
            handleTabSearch(isTabSearch);
            return;
        }

        lel_micro_search_parent.setVisibility(View.GONE);
        // Stored before the requests start, so switching tabs and back does not repeat a search
        // already under way.
        lastKey = key;

        try {

            key.replaceAll("%", "");
            if (StringUtil.isNotEmpty(key)) {
                yuyin_btn.setVisibility(View.GONE);
                search_listview.setVisibility(View.VISIBLE);
                delete_btn.setVisibility(View.VISIBLE);
                tv_search_key.setText(key);
            } else {
                // An empty key hides the list and clears every shared category list before the
                // early return below.
                yuyin_btn.setVisibility(View.GONE);
                search_listview.setVisibility(View.GONE);
                tv_search_key.setText("");
                delete_btn.setVisibility(View.INVISIBLE);

                chatContainData.clear();
                HrmResourceData.clear();
                agentContainData.clear();
                tagContainData.clear();
                msgData.clear();
                outContactsData.clear();
                groupSquareData.clear();

                adapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtil.isEmpty(key)) {
            rl_empty.setVisibility(View.GONE);
            return;

        }

        // Fresh local lists for this call only. A slow reply from an earlier search fills that
        // call's lists, and the shared lists change only when the Handler copies a posted list.
        List<CustomSearchModel> expTermMainData = new CopyOnWriteArrayList();
        List<UserModel> hrmResourceData = new ArrayList();
        List<CustomSearchModel> fnaCrmData = new ArrayList();
        List<TagDataBean> expTermData = new ArrayList<>();
        final List msgData = new CopyOnWriteArrayList();
        final List outContactsData = new ArrayList();
        final List groupSquareData = new CopyOnWriteArrayList();

        // Each allowed category starts with one DATA_PROGRESS placeholder, copied into its shared
        // list so the adapter shows a spinner until results arrive.
        if (isCanSearchMsg() && !resend_type) {
            CustomSearchModel msg = new CustomSearchModel();
            msg.loadStatus = DATA_PROGRESS;
            msgData.add(msg);
            this.msgData.clear();
            this.msgData.addAll(msgData);
        }
        if (isCanSearchOutContacts() && !resend_type) {
            UserModel msg = new UserModel();
            msg.setLoadStatus(DATA_PROGRESS);
            outContactsData.add(msg);
            updateUserCache(outContactsData);
            this.outContactsData.clear();
            this.outContactsData.addAll(outContactsData);
        }
        if (isCanSearchGroupSquare() && !resend_type) {
            CustomSearchModel msg = new CustomSearchModel();
            msg.loadStatus = DATA_PROGRESS;
            groupSquareData.add(msg);
            this.groupSquareData.clear();
            this.groupSquareData.addAll(groupSquareData);
        }


        if (isCanSearchUser()) {
            UserModel user = new UserModel();
            user.setLoadStatus(DATA_PROGRESS);
            hrmResourceData.add(user);
            updateUserCache(hrmResourceData);
            HrmResourceData.clear();
            HrmResourceData.addAll(hrmResourceData);

        }

        if (isCanSearchGroup()) {
            CustomSearchModel model = new CustomSearchModel();
            model.loadStatus = DATA_PROGRESS;
            expTermMainData.add(model);
            chatContainData.clear();
            chatContainData.addAll(expTermMainData);
        }

        if (isCanSearchGroupTag() && !resend_type) {
            TagDataBean tag = new TagDataBean();
            tag.loadStatus = DATA_PROGRESS;
            expTermData.add(tag);
            tagContainData.clear();
            tagContainData.addAll(expTermData);

        }
        if (isCanSearchAgent() && !resend_type) {
            CustomSearchModel crm = new CustomSearchModel();
            crm.loadStatus = DATA_PROGRESS;
            fnaCrmData.add(crm);
            agentContainData.clear();
            agentContainData.addAll(fnaCrmData);

        }
        // The key is set before the refresh so the binders highlight this text.
        adapter.setKey(key);
        adapter.notifyDataSetChanged();

        // The work runs inside AppRxTask.doWork, and its Boolean result is delivered through
        // RxThreadUtils.observableToMain. The body returns false on every path, so the only
        // outcome that matters is a thrown exception, which reaches onFail below.
        AppRxTask.doWork(new AppCommonCallback<Boolean>() {
            @Override
            public Boolean doWork() throws Exception {


                // Message search: page 1, 5 per page, key-only mask. It runs with subscribeOn(io)
                // and its results are observed on the Android main thread.
                if (isCanSearchMsg() && !resend_type) {
                    MsgAdvanceParam msgAdvanceParam = new MsgAdvanceParam();
                    msgAdvanceParam.cond.key = key;
                    msgAdvanceParam.page.num = 1;
                    msgAdvanceParam.page.size = 5;

                    int result = 0;
                    result += converMsgBoolean2String(SearchMsgAdvanceFragment.MsgSearchMarkTypes.SEARCH_MSG_COND_TYPE, false);
                    result += converMsgBoolean2String(SearchMsgAdvanceFragment.MsgSearchMarkTypes.SEARCH_MSG_COND_KEY, true);
                    result += converMsgBoolean2String(SearchMsgAdvanceFragment.MsgSearchMarkTypes.SEARCH_MSG_COND_SENDER, false);
                    result += converMsgBoolean2String(SearchMsgAdvanceFragment.MsgSearchMarkTypes.SEARCH_MSG_COND_SEND_TM, false);
                    result += converMsgBoolean2String(SearchMsgAdvanceFragment.MsgSearchMarkTypes.SEARCH_MSG_COND_KIND, false);
                    msgAdvanceParam.cond.mask = result;
                    WeaverIMClient.getInstance().searchMsgAdvanceSession(msgAdvanceParam)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<RawMsgAdvanceSessionResult>() {
                                @Override
                                public void accept(RawMsgAdvanceSessionResult rawMsgAdvanceSessionResult) throws Exception {
                                    List msgSessionModels = new ArrayList();
                                    if (rawMsgAdvanceSessionResult != null && rawMsgAdvanceSessionResult.getDatas() != null) {
                                        for (MsgAdvanceResult msgAdvanceResult : rawMsgAdvanceSessionResult.getDatas()) {
                                            try {
                                                int total = msgAdvanceResult.getCount();
                                                int chatType = msgAdvanceResult.getType();
                                                ChatTarget chatTarget = null;
                                                CustomSearchModel bean = new CustomSearchModel();
                                                UISearchSessionItem uiSearchSessionItem = new UISearchSessionItem();
                                                bean.uiSearchSessionItem = uiSearchSessionItem;
                                                bean.chatType = chatType;
                                                bean.totalCount = total;

                                                //聊天数据处理
                                                if (chatType == 0) {
                                                    if ("1".equals((msgAdvanceResult.getSecret()))) {
                                                        chatTarget = ChatTarget.getSingleSecretMsgTarget(msgAdvanceResult.getUser().getCid(), msgAdvanceResult.getUser().getUid());
                                                    } else {
                                                        chatTarget = ChatTarget.getSingleMsgTarget(msgAdvanceResult.getUser().getCid(), msgAdvanceResult.getUser().getUid());
                                                    }
                                                    uiSearchSessionItem.name = msgAdvanceResult.getUserName();
                                                    //加载用户缓存信息
                                                    UserInfo userInfo = AppCache.getCachedUserDetail(msgAdvanceResult.getUser().getCid(), msgAdvanceResult.getUser().getUid());
                                                    if (userInfo != null && userInfo.getAvatarInfo() != null) {
                                                        AvatarInfo userInfoAvatarInfo = userInfo.getAvatarInfo();
                                                        if (userInfoAvatarInfo.avatar != null) {
                                                            uiSearchSessionItem.icon = userInfoAvatarInfo.avatar.toString();
                                                        }
                                                        uiSearchSessionItem.name = userInfo.getName();
                                                    }
                                                } else if (chatType == 1) {
                                                    MsgGroup group = msgAdvanceResult.getGroup();
                                                    long groupId = group.getId();
                                                    boolean isSecretMode = GroupMapper.isGroupSecretMode(group.getOnoff());
                                                    chatTarget = ChatTarget.getGroupMsgTarget(groupId);
                                                    chatTarget.setGroupMask(group.getMark());
                                                    chatTarget.setSecretMode(isSecretMode);

                                                    uiSearchSessionItem.name = group.getName();
                                                    uiSearchSessionItem.icon = NewAPIConst.getPhotoUrl(group.getAvatar(), WeaverIMClient.getGroupSysIdParam(chatTarget.getGroupMask()));
                                                    uiSearchSessionItem.ext = group.getExt();
                                                    uiSearchSessionItem.ext_type = group.getExt_type();
                                                    uiSearchSessionItem.remark = group.getRemark();
                                                    uiSearchSessionItem.gext = group.getGext();

                                                    AppCache.cacheGroupRemark(groupId, group.getRemark());
                                                }
                                                uiSearchSessionItem.chatTarget = chatTarget;
                                                msgSessionModels.add(bean);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }


                                    // Results are appended after the placeholder, and then index 0
                                    // is removed if it is still the placeholder. Example:
                                    // placeholder plus 2 results gives 3 entries, then 2. No
                                    // results leave an empty list, which gets one DATA_EMPETY
                                    // marker.
                                    msgData.addAll(msgSessionModels);
                                    if (msgData.size() > 0 && DATA_PROGRESS.equals(((CustomSearchModel) msgData.get(0)).loadStatus)) {
                                        msgData.remove(0);
                                    }
                                    if (msgData.size() == 0) {
                                        CustomSearchModel emptyModel = new CustomSearchModel();
                                        emptyModel.loadStatus = DATA_EMPETY;
                                        msgData.add(emptyModel);
                                    }


                                    Message message = Message.obtain();
                                    message.what = 5;
                                    message.obj = msgData;
                                    adapter.setKey(key);
                                    handler.sendMessage(message);
                                }
                            }, new Consumer<Throwable>() {
                                // On error the placeholder is replaced by a DATA_EMPETY marker and
                                // posted like a normal result.
                                @Override
                                public void accept(Throwable rawMsgAdvanceSessionResult) throws Exception {

                                    if (msgData.size() > 0 && DATA_PROGRESS.equals(((CustomSearchModel) msgData.get(0)).loadStatus)) {
                                        msgData.remove(0);
                                    }
                                    if (msgData.size() == 0) {
                                        CustomSearchModel emptyModel = new CustomSearchModel();
                                        emptyModel.loadStatus = DATA_EMPETY;
                                        msgData.add(emptyModel);
                                    }

                                    Message message = Message.obtain();
                                    message.what = 5;
                                    message.obj = msgData;
                                    adapter.setKey(key);
                                    handler.sendMessage(message);


                                }
                            })
                    ;
                }

                if (isCanSearchOutContacts() && !resend_type) {
                    try {

                        // Offline with local contacts enabled, the local address book answers
                        // first. The local list is posted only when it holds more than one entry,
                        // and the network request below still runs.
                        if (AppApplication.config.and_localhrm && !NetworkUtil.isNetConnect()) {
                            getOutUserFromDb(adapter.keyWord, outContactsData);
                            if (outContactsData.size() > 1) {
                                if (DATA_PROGRESS.equals(((UserModel) outContactsData.get(0)).getLoadStatus())) {
                                    outContactsData.remove(0);
                                }
                                Message message = Message.obtain();
                                message.what = 6;
                                message.obj = outContactsData;
                                adapter.setKey(key);
                                handler.sendMessage(message);
                            }
                        }


                        JSONObject hrmData;
                        if (isAutoSearchLocalUserModeClickInputSearch) {
                            hrmData = SearchRequestCommon.getHrmResourceContainsData(2, key, 5);
                        } else {
                            hrmData = SearchRequestCommon.getHrmResourceContainsData(2, key, 5);
                        }
                        if (hrmData != null) {
                            String code = Utils.getDataFromJson(hrmData, "code");
                            JSONObject jdata = Utils.getJSONFromJson(hrmData, "data");
                            String keyword = Utils.getDataFromJson(jdata, "keyword");
                            // A reply whose echoed keyword no longer equals the field text
                            // (case-insensitively) is dropped without posting. Example: a reply
                            // for "ab" arriving after the text became "abc".
                            if (!keyword.equalsIgnoreCase(condition_text.getText().toString().trim())) {
                                return false;
                            }

                            // On code "200" the list is cleared, removing the placeholder and any
                            // local rows. externalList entries are parsed as external users, and
                            // duplicates by UserModel equality are skipped.
                            if ("200".equals(code)) {
                                outContactsData.clear();
                                JSONArray arr = Utils.getArrDataFromJson(jdata, "externalList");
                                if(arr != null && arr.length() > 0){
                                    for (int i = 0; i < arr.length(); i++) {
                                        UserModel hr = UserModel.bulidSearchUserModel(arr.getJSONObject(i),true);
                                        if (!outContactsData.contains(hr)) {
                                            outContactsData.add(hr);
                                        }
                                    }
                                }

                                if (outContactsData.size() > 0 && DATA_PROGRESS.equals(((UserModel) outContactsData.get(0)).getLoadStatus())) {
                                    outContactsData.remove(0);
                                }

                                if (outContactsData.size() == 0) {
                                    UserModel emptyModel = new UserModel();
                                    emptyModel.setLoadStatus(DATA_EMPETY);
                                    outContactsData.add(emptyModel);
                                }
                                Message message = Message.obtain();
                                message.what = 6;
                                message.obj = outContactsData;
                                adapter.setKey(key);
                                handler.sendMessage(message);
                            } else {
                                // A non-200 reply or a null response leaves a DATA_EMPETY marker
                                // once the placeholder is gone, so the section shows "no data"
                                // rather than a spinner.
                                if (outContactsData.size() > 0 && DATA_PROGRESS.equals(((UserModel) outContactsData.get(0)).getLoadStatus())) {
                                    outContactsData.remove(0);
                                }
                                if (outContactsData.size() == 0) {
                                    UserModel emptyModel = new UserModel();
                                    emptyModel.setLoadStatus(DATA_EMPETY);
                                    outContactsData.add(emptyModel);
                                }
                                Message message = Message.obtain();
                                message.what = 6;
                                message.obj = outContactsData;
                                adapter.setKey(key);
                                handler.sendMessage(message);
                            }
                        } else {
                            if (outContactsData.size() > 0 && DATA_PROGRESS.equals(((UserModel) outContactsData.get(0)).getLoadStatus())) {
                                outContactsData.remove(0);
                            }
                            if (outContactsData.size() == 0) {
                                UserModel emptyModel = new UserModel();
                                emptyModel.setLoadStatus(DATA_EMPETY);
                                outContactsData.add(emptyModel);
                            }
                            Message message = Message.obtain();
                            message.what = 6;
                            message.obj = outContactsData;
                            adapter.setKey(key);
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (outContactsData.size() > 0 && DATA_PROGRESS.equals(((UserModel) outContactsData.get(0)).getLoadStatus())) {
                            outContactsData.remove(0);
                        }
                        if (outContactsData.size() == 0) {
                            UserModel emptyModel = new UserModel();
                            emptyModel.setLoadStatus(DATA_EMPETY);
                            outContactsData.add(emptyModel);
                        }

                        Message message = Message.obtain();
                        message.what = 6;
                        message.obj = outContactsData;
                        adapter.setKey(key);
                        handler.sendMessage(message);
                        throw e;
                    }

                }

                // Group-square search: page number 0, 5 per page, key-only mask. The reply arrives
                // through ResultCallback.
                if (isCanSearchGroupSquare() && !resend_type) {

                    SearchAdvanceParam p = new SearchAdvanceParam();
                    p.cond.key = key;
                    p.page.num = 0;
                    p.page.size = 5;

                    int result = 0;
                    result += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_KEY, true);
                    result += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_CREATOR, false);
                    result += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_CREATE_RANGE, false);
                    p.cond.mask = result;
                    WeaverIMClient.getInstance().searchGroupSquareAdvanceSession(SearchGroupSquareAdvanceParam.transFromSearchAdvanceParam(p), new ResultCallback<GroupSquareSearchAdvanceSessionResult>() {
                        @Override
                        public void onSuccess(GroupSquareSearchAdvanceSessionResult result) {
                            List squareGroupList = new ArrayList();
                            // Rows are built only when the reply's ret code is 0. Each becomes a
                            // group target with avatar URL, name and last_time, and a failure on
                            // one item skips it.
                            if (result != null && result.getRet() != null && result.getRet().getRet() == 0) {
                                List<SearchGroupSquareAdvanceResult> resultList = result.getDatas();
                                if (resultList != null && resultList.size() > 0) {
                                    for (SearchGroupSquareAdvanceResult advanceResult : resultList) {
                                        try {
                                            CustomSearchModel bean = new CustomSearchModel();
                                            UISearchSessionItem uiSearchSessionItem = new UISearchSessionItem();
                                            uiSearchSessionItem.chatTarget = ChatTarget.getGroupMsgTarget(advanceResult.getGroup_id());
                                            uiSearchSessionItem.icon = NewAPIConst.getPhotoUrl(advanceResult.getAvatar(), null);
                                            uiSearchSessionItem.name = advanceResult.getName();
                                            uiSearchSessionItem.last_time = advanceResult.getLast_time();

                                            bean.uiSearchSessionItem = uiSearchSessionItem;
                                            squareGroupList.add(bean);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }


                                groupSquareData.addAll(squareGroupList);
                                if (groupSquareData.size() > 0 && DATA_PROGRESS.equals(((CustomSearchModel) groupSquareData.get(0)).loadStatus)) {
                                    groupSquareData.remove(0);
                                }
                                if (groupSquareData.size() == 0) {
                                    CustomSearchModel emptyModel = new CustomSearchModel();
                                    emptyModel.loadStatus = DATA_EMPETY;
                                    groupSquareData.add(emptyModel);
                                }
                            }


                            Message message = Message.obtain();
                            message.what = 7;
                            message.obj = groupSquareData;
                            adapter.setKey(key);
                            handler.sendMessage(message);
                        }

                        // On error the placeholder is replaced by DATA_EMPETY and posted with code
                        // 7.
                        @Override
                        public void onError(ErrorMsg error) {
                            if (groupSquareData.size() > 0 && DATA_PROGRESS.equals(((CustomSearchModel) groupSquareData.get(0)).loadStatus)) {
                                groupSquareData.remove(0);
                            }
                            if (groupSquareData.size() == 0) {
                                CustomSearchModel emptyModel = new CustomSearchModel();
                                emptyModel.loadStatus = DATA_EMPETY;
                                groupSquareData.add(emptyModel);
                            }


                            Message message = Message.obtain();
                            message.what = 7;
                            message.obj = groupSquareData;
                            adapter.setKey(key);
                            handler.sendMessage(message);
                        }
                    });
                }

                if (isCanSearchUser()) {
                    try {

                        // Offline with local contacts enabled, matching address-book rows are
                        // posted first, and the request below still runs.
                        if (AppApplication.config.and_localhrm && !NetworkUtil.isNetConnect()) {
                            getUserFromDb(adapter.keyWord, hrmResourceData);
                            if (hrmResourceData.size() > 1) {
                                if (DATA_PROGRESS.equals(((UserModel) hrmResourceData.get(0)).getLoadStatus())) {
                                    hrmResourceData.remove(0);
                                }
                                Message message = Message.obtain();
                                message.what = 1;
                                message.obj = hrmResourceData;
                                adapter.setKey(key);
                                handler.sendMessage(message);
                            }
                        }


                        JSONObject hrmData;
                        // Resend mode uses the two-argument request; plain mode uses type 1. Both
                        // ask for 5 results for the key.
                        if (isAutoSearchLocalUserModeClickInputSearch) {
                            if (resend_type) {
                                hrmData = SearchRequestCommon.getHrmResourceContainsData(key, 5);
                            } else {
                                hrmData = SearchRequestCommon.getHrmResourceContainsData(1, key, 5);
                            }
                        } else {
                            if (resend_type) {
                                hrmData = SearchRequestCommon.getHrmResourceContainsData(key, 5);
                            } else {
                                hrmData = SearchRequestCommon.getHrmResourceContainsData(1, key, 5);
                            }
                        }
                        if (hrmData != null) {
                            String code = Utils.getDataFromJson(hrmData, "code");
                            JSONObject jdata = Utils.getJSONFromJson(hrmData, "data");
                            String keyword = Utils.getDataFromJson(jdata, "keyword");
                            if (!keyword.equalsIgnoreCase(condition_text.getText().toString().trim())) {
                                return false;
                            }

                            // The reply's userList (internal) and externalList (external) are
                            // merged into one list, and duplicates by UserModel equality are
                            // skipped.
                            if ("200".equals(code)) {
                                hrmResourceData.clear();
                                JSONArray arr = Utils.getArrDataFromJson(jdata, "userList");
                                for (int i = 0; i < arr.length(); i++) {
                                    UserModel hr = UserModel.bulidSearchUserModel(arr.getJSONObject(i),false);
                                    if (!hrmResourceData.contains(hr)) {
                                        hrmResourceData.add(hr);
                                    }

                                }
                                arr = Utils.getArrDataFromJson(jdata, "externalList");
                                if(arr != null && arr.length() > 0){
                                    for (int i = 0; i < arr.length(); i++) {
                                        UserModel hr = UserModel.bulidSearchUserModel(arr.getJSONObject(i),true);
                                        if (!hrmResourceData.contains(hr)) {
                                            hrmResourceData.add(hr);
                                        }
                                    }
                                }

                                if (hrmResourceData.size() > 0 && DATA_PROGRESS.equals(((UserModel) hrmResourceData.get(0)).getLoadStatus())) {
                                    hrmResourceData.remove(0);
                                }

                                if (hrmResourceData.size() == 0) {
                                    UserModel emptyModel = new UserModel();
                                    emptyModel.setLoadStatus(DATA_EMPETY);
                                    hrmResourceData.add(emptyModel);
                                }
                                Message message = Message.obtain();
                                message.what = 1;
                                message.obj = hrmResourceData;
                                adapter.setKey(key);
                                handler.sendMessage(message);
                            } else {
                                if (hrmResourceData.size() > 0 && DATA_PROGRESS.equals(((UserModel) hrmResourceData.get(0)).getLoadStatus())) {
                                    hrmResourceData.remove(0);
                                }
                                if (hrmResourceData.size() == 0) {
                                    UserModel emptyModel = new UserModel();
                                    emptyModel.setLoadStatus(DATA_EMPETY);
                                    hrmResourceData.add(emptyModel);
                                }
                                Message message = Message.obtain();
                                message.what = 1;
                                message.obj = hrmResourceData;
                                adapter.setKey(key);
                                handler.sendMessage(message);
                            }
                        } else {
                            if (hrmResourceData.size() > 0 && DATA_PROGRESS.equals(((UserModel) hrmResourceData.get(0)).getLoadStatus())) {
                                hrmResourceData.remove(0);
                            }
                            if (hrmResourceData.size() == 0) {
                                UserModel emptyModel = new UserModel();
                                emptyModel.setLoadStatus(DATA_EMPETY);
                                hrmResourceData.add(emptyModel);
                            }
                            Message message = Message.obtain();
                            message.what = 1;
                            message.obj = hrmResourceData;
                            adapter.setKey(key);
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (hrmResourceData.size() > 0 && DATA_PROGRESS.equals(((UserModel) hrmResourceData.get(0)).getLoadStatus())) {
                            hrmResourceData.remove(0);
                        }
                        if (hrmResourceData.size() == 0) {
                            UserModel emptyModel = new UserModel();
                            emptyModel.setLoadStatus(DATA_EMPETY);
                            hrmResourceData.add(emptyModel);
                        }

                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = hrmResourceData;
                        adapter.setKey(key);
                        handler.sendMessage(message);
                        throw e;
                    }

                }


                // Group search: page 1, 5 per page, only the key flag set among the group
                // conditions.
                if (isCanSearchGroup()) {

                    SearchAdvanceParam p = new SearchAdvanceParam();
                    p.cond.key = key;
                    p.page.num = 1;
                    p.page.size = 5;

                    int result = 0;
                    result += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_TYPE, false);
                    result += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_KEY, true);
                    result += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_LABELS, false);
                    result += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_MEMBERS, false);
                    result += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_PRECISE, false);
                    result += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_OWNER, false);
                    result += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_CREATOR, false);
                    result += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_MANAGER, false);
                    result += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_CREATE_RANGE, false);
                    result += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_ACTIVE_RANGE, false);
                    p.cond.mask = result;
                    WeaverIMClient.getInstance().searchAdvanceSession(p, new ResultCallback<List<SearchAdvanceResult>>() {

                        @Override
                        public void onSuccess(List<SearchAdvanceResult> result) {
                            List chatList = new ArrayList();
                            if (result != null && !result.isEmpty()) {
                                for (SearchAdvanceResult searchResult : result) {
                                    // Each result keeps its secret mode, group mask, avatar URL
                                    // with system parameter, name, remark, gext and match text.
                                    // num becomes the member count used by the row.
                                    boolean isSecretMode = GroupMapper.isGroupSecretMode(searchResult.onoff);
                                    CustomSearchModel bean = new CustomSearchModel();
                                    UISearchSessionItem uiSearchSessionItem = new UISearchSessionItem();
                                    uiSearchSessionItem.chatTarget = ChatTarget.getGroupMsgTarget(searchResult.id);
                                    uiSearchSessionItem.chatTarget.setSecretMode(isSecretMode);
                                    uiSearchSessionItem.chatTarget.setGroupMask(searchResult.mark);
                                    uiSearchSessionItem.icon = NewAPIConst.getPhotoUrl(searchResult.avatar, WeaverIMClient.getGroupSysIdParam(uiSearchSessionItem.chatTarget.getGroupMask()));
                                    uiSearchSessionItem.name = searchResult.name;
                                    uiSearchSessionItem.ext_type = searchResult.ext_type;
                                    uiSearchSessionItem.remark = searchResult.remark;
                                    uiSearchSessionItem.gext = searchResult.gext;
                                    uiSearchSessionItem.match = searchResult.match;

                                    bean.uiSearchSessionItem = uiSearchSessionItem;
                                    bean.memberCount = searchResult.num;
                                    chatList.add(bean);

                                }
                            }

                            expTermMainData.addAll(chatList);
                            if (expTermMainData.size() > 0 && DATA_PROGRESS.equals(((CustomSearchModel) expTermMainData.get(0)).loadStatus)) {
                                expTermMainData.remove(0);
                            }
                            if (expTermMainData.size() == 0) {
                                CustomSearchModel emptyModel = new CustomSearchModel();
                                emptyModel.loadStatus = DATA_EMPETY;
                                expTermMainData.add(emptyModel);
                            }


                            Message message = Message.obtain();
                            message.what = 2;
                            message.obj = expTermMainData;
                            adapter.setKey(key);
                            handler.sendMessage(message);
                        }

                        @Override
                        public void onError(ErrorMsg error) {
                            if (expTermMainData.size() > 0 && DATA_PROGRESS.equals(((CustomSearchModel) expTermMainData.get(0)).loadStatus)) {
                                expTermMainData.remove(0);
                            }
                            if (expTermMainData.size() == 0) {
                                CustomSearchModel emptyModel = new CustomSearchModel();
                                emptyModel.loadStatus = DATA_EMPETY;
                                expTermMainData.add(emptyModel);
                            }


                            Message message = Message.obtain();
                            message.what = 2;
                            message.obj = expTermMainData;
                            adapter.setKey(key);
                            handler.sendMessage(message);
                        }
                    });

                }
                // Tag search runs synchronously inside the work body. A null reply is treated as
                // no results, which leaves a DATA_EMPETY marker.
                if (isCanSearchGroupTag() && !resend_type) {
                    List<TagDataBean> tagDataBeans = SearchRequestCommon.requestGroupsByTag(key, 5, 1);
                    if (tagDataBeans != null) {
                        expTermData.addAll(tagDataBeans);
                    }
                    if (expTermData.size() > 0 && DATA_PROGRESS.equals(((TagDataBean) expTermData.get(0)).loadStatus)) {
                        expTermData.remove(0);
                    }
                    if (expTermData.size() == 0) {
                        TagDataBean emptyBean = new TagDataBean();
                        emptyBean.loadStatus = DATA_EMPETY;
                        expTermData.add(emptyBean);
                    }
                    Message message = Message.obtain();
                    message.what = 4;
                    message.obj = expTermData;
                    adapter.setKey(key);
                    handler.sendMessage(message);
                }

                if (isCanSearchAgent() && !resend_type) {
                    // Agent search passes 19, the key, 5 results and page 1 to
                    // SearchRequestCommon.searchSessionData. The reply is posted with code 3.
                    SearchRequestCommon.searchSessionData(19, key, 5, 1, new ResultCallback<List<CustomSearchModel>>() {
                        @Override
                        public void onSuccess(List<CustomSearchModel> result) {
                            fnaCrmData.addAll(result);
                            if (fnaCrmData.size() > 0 && DATA_PROGRESS.equals(((CustomSearchModel) fnaCrmData.get(0)).loadStatus)) {
                                fnaCrmData.remove(0);
                            }
                            if (fnaCrmData.size() == 0) {
                                CustomSearchModel emptyModel = new CustomSearchModel();
                                emptyModel.loadStatus = DATA_EMPETY;
                                fnaCrmData.add(emptyModel);
                            }


                            Message message = Message.obtain();
                            message.what = 3;
                            message.obj = fnaCrmData;
                            adapter.setKey(key);
                            handler.sendMessage(message);

                        }

                        @Override
                        public void onError(ErrorMsg error) {
                            if (fnaCrmData.size() > 0 && DATA_PROGRESS.equals(((CustomSearchModel) fnaCrmData.get(0)).loadStatus)) {
                                fnaCrmData.remove(0);
                            }
                            if (fnaCrmData.size() == 0) {
                                CustomSearchModel emptyModel = new CustomSearchModel();
                                emptyModel.loadStatus = DATA_EMPETY;
                                fnaCrmData.add(emptyModel);
                            }


                            Message message = Message.obtain();
                            message.what = 3;
                            message.obj = fnaCrmData;
                            adapter.setKey(key);
                            handler.sendMessage(message);
                        }
                    });
                }

                // The return value is not used; the caller's onSuccess is empty.
                return false;
            }
        }).compose(RxThreadUtils.observableToMain())
                .as(autoBindLifecycle())
                .subscribe(new BaseObserver<Boolean>() {

                    // Reached when a branch rethrows. It hides the empty view and shows a generic
                    // error toast.
                    @Override
                    public void onFail(Throwable error) {
                        rl_empty.setVisibility(View.GONE);
                        AppToast.toastShort(R.string.internal_error_please_repeat);
                    }

                    @Override
                    public void onSuccess(Boolean bool) {

                    }

                });


    }

    /**
     * Refreshes the selected category's child if it implements SearchItemFunction, passing the
     * untrimmed text. On "all", getFragmentByTabType returns null and nothing happens. A fragment
     * not yet created is created here by the lazy getter.
     */
    private void handleTabSearch(boolean showProgressDialog) {
        try {
            int currentPosition = tab_layout.getSelectedTabPosition();
            SearchTabItem currentTabItem = tabItemList.get(currentPosition);
            Fragment selectFragment = getFragmentByTabType(currentTabItem.tabType);
            if (selectFragment != null && selectFragment instanceof SearchItemFunction) {
                ((SearchItemFunction) selectFragment).refresh(condition_text.getText().toString(), showProgressDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps local address-book rows into UserModel objects. The list is cleared, dropping the
     * placeholder, only when at least one row matched; with no rows it is left untouched.
     */
    private void getUserFromDb(String keyword, List<UserModel> data) {
        List<AddressBook> addressBookList = getLocalAddressBook(keyword);
        if (addressBookList != null && addressBookList.size() > 0) {
            data.clear();
            for (AddressBook bookInfo : addressBookList) {
                UserModel userModel = new UserModel();
                userModel.setGender(bookInfo.getSex());
                // An empty company id falls back to the logged-in company id.
                if (TextUtils.isEmpty(bookInfo.getCid())) {
                    userModel.setCid(LoginClient.getLoginCid());
                } else {
                    userModel.setCid(bookInfo.getCid());
                }
                userModel.setUserId(bookInfo.getUid());
                userModel.setUserName(bookInfo.getUsername());
                userModel.setPosition(bookInfo.getPositionName());
                String imageUrl = "";
                // The avatar source is tried in order: preview URL, then preview path, then
                // download URL. It is used only when the network is connected and the chosen value
                // is non-empty; otherwise a text avatar from name and color is set.
                if (TextUtils.isEmpty(bookInfo.getAvatarInfos().getAppPreviewUrl())) {
                    if (TextUtils.isEmpty(bookInfo.getAvatarInfos().getAppPreviewPath())) {
                        imageUrl = bookInfo.getAvatarInfos().getAppDownloadUrl();
                    } else {
                        imageUrl = bookInfo.getAvatarInfos().getAppPreviewPath();
                    }
                } else {
                    imageUrl = bookInfo.getAvatarInfos().getAppPreviewUrl();
                }
                if (NetworkUtil.isNetConnect() && !TextUtils.isEmpty(imageUrl)) {
                    userModel.setMedia_id(imageUrl);
                } else {
                    userModel.setShow_name(bookInfo.getAvatarInfos().getName());
                    userModel.setShow_color(bookInfo.getAvatarInfos().getColor());
                }
                userModel.setMobile(bookInfo.getMobile());
                userModel.setTelephone(bookInfo.getTelephone());
                userModel.setDepartment(bookInfo.getDepartmentName());
                userModel.setSend(1);
                data.add(userModel);
            }
        }
    }

    /**
     * Same mapping as getUserFromDb, keeping only rows whose non-empty company id differs from the
     * logged-in one. Example: three matches with one from the own company add two contacts. The
     * list is cleared even if every match is filtered out.
     */
    private void getOutUserFromDb(String keyword, List<UserModel> data) {
        List<AddressBook> addressBookList = getLocalAddressBook(keyword);
        if (addressBookList != null && addressBookList.size() > 0) {
            data.clear();
            for (AddressBook bookInfo : addressBookList) {
                if (!TextUtils.isEmpty(bookInfo.getCid()) && !TextUtils.equals(bookInfo.getCid(), LoginClient.getLoginCid())) {
                    UserModel userModel = new UserModel();
                    userModel.setGender(bookInfo.getSex());
                    userModel.setCid(bookInfo.getCid());
                    userModel.setUserId(bookInfo.getUid());
                    userModel.setUserName(bookInfo.getUsername());
                    userModel.setPosition(bookInfo.getPositionName());
                    String imageUrl = "";
                    if (TextUtils.isEmpty(bookInfo.getAvatarInfos().getAppPreviewUrl())) {
                        if (TextUtils.isEmpty(bookInfo.getAvatarInfos().getAppPreviewPath())) {
                            imageUrl = bookInfo.getAvatarInfos().getAppDownloadUrl();
                        } else {
                            imageUrl = bookInfo.getAvatarInfos().getAppPreviewPath();
                        }
                    } else {
                        imageUrl = bookInfo.getAvatarInfos().getAppPreviewUrl();
                    }
                    if (NetworkUtil.isNetConnect() && !TextUtils.isEmpty(imageUrl)) {
                        userModel.setMedia_id(imageUrl);
                    } else {
                        userModel.setShow_name(bookInfo.getAvatarInfos().getName());
                        userModel.setShow_color(bookInfo.getAvatarInfos().getColor());
                    }
                    userModel.setMobile(bookInfo.getMobile());
                    userModel.setTelephone(bookInfo.getTelephone());
                    userModel.setDepartment(bookInfo.getDepartmentName());
                    userModel.setSend(1);
                    data.add(userModel);
                }
            }
        }
    }

    /**
     * Writes each non-null user's info and send flag into AppCache. A null list is ignored.
     */
    private void updateUserCache(List<UserModel> data) {
        if (data == null) {
            return;
        }
        for (UserModel user : data) {
            if (user != null) {
                AppCache.updateCachedUserDetailWithSend(user.getUserInfo(), user.getSend());
            }
        }
    }

    /**
     * Fills the contacts section from the shared HrmResourceData. Three or more entries show three
     * rows, plus a "look more" row only when there are more than three. One entry is a marker
     * (empty text or spinner) or a single row; two entries show two rows. Example: 5 users show
     * three rows, and "look more" jumps to the sUser tab.
     */
    private void bindHrmItemView(
            String keyword,
            RelativeLayout data_empty_layout, LinearLayout data_layout, TextView data_empty_text, View data_loding,
            RelativeLayout search_result_item1, RelativeLayout search_result_item2, RelativeLayout search_result_item3,
            View contain_divider, View contain_divider2, View contain_divider3, LinearLayout search_chat_lookmore,
            TextView look_more_type, TextView look_more_btn, ImageView avatar1, ImageView avatar2, ImageView avatar3,
            RoundTextView hrmAddTextView, RoundTextView hrmAddTextView2, RoundTextView hrmAddTextView3,
            ImageView contain_type_icon1, ImageView contain_type_icon2, ImageView contain_type_icon3,
            ImageView contain_type_img1, ImageView contain_type_img2, ImageView contain_type_img3,
            CustomIconView icon_view1, CustomIconView icon_view2, CustomIconView icon_view3,
            TextView search_contain_name1, TextView search_contain_name2, TextView search_contain_name3,
            TextView search_contain_detail1, TextView search_contain_detail2, TextView search_contain_detail3) {
        if (HrmResourceData.size() >= 3) {
            data_empty_layout.setVisibility(View.GONE);
            data_layout.setVisibility(View.VISIBLE);
            search_result_item1.setVisibility(View.VISIBLE);
            search_result_item2.setVisibility(View.VISIBLE);
            search_result_item3.setVisibility(View.VISIBLE);
            contain_divider.setVisibility(View.VISIBLE);
            contain_divider2.setVisibility(View.VISIBLE);
            contain_divider3.setVisibility(View.VISIBLE);
            UserModel hrmItem1 = HrmResourceData.get(0);
            UserModel hrmItem2 = HrmResourceData.get(1);
            UserModel hrmItem3 = HrmResourceData.get(2);
            if (HrmResourceData.size() == 3) {
                search_chat_lookmore.setVisibility(View.GONE);
            } else {
                search_chat_lookmore.setVisibility(View.VISIBLE);
                look_more_type.setText(LanguageUtil.getTextFromId(getActivity(), "56597", "查看更多搜索结果"));
                setLookMoreClick(look_more_btn, search_chat_lookmore, keyword, Hrm_type);
            }
            avatar1.setVisibility(View.GONE);
            avatar2.setVisibility(View.GONE);
            avatar3.setVisibility(View.GONE);
            setHrmResourceContainsViewClick(hrmAddTextView, avatar1, contain_type_icon1, contain_type_img1, icon_view1, search_result_item1, search_contain_name1, search_contain_detail1, hrmItem1, keyword);
            setHrmResourceContainsViewClick(hrmAddTextView2, avatar2, contain_type_icon2, contain_type_img2, icon_view2, search_result_item2, search_contain_name2, search_contain_detail2, hrmItem2, keyword);
            setHrmResourceContainsViewClick(hrmAddTextView3, avatar3, contain_type_icon3, contain_type_img3, icon_view3, search_result_item3, search_contain_name3, search_contain_detail3, hrmItem3, keyword);
        } else {
            data_empty_layout.setVisibility(View.GONE);
            data_layout.setVisibility(View.VISIBLE);
            // A single entry may be a marker rather than a user, so its loadStatus is checked
            // before binding it as a row.
            if (HrmResourceData.size() == 1) {
                UserModel hrmItem1 = HrmResourceData.get(0);
                if (DATA_EMPETY.equals(hrmItem1.getLoadStatus())) {
                    data_empty_layout.setVisibility(View.VISIBLE);
                    data_layout.setVisibility(View.GONE);
                    data_empty_text.setVisibility(View.VISIBLE);
                    data_loding.setVisibility(View.GONE);
                } else if (DATA_PROGRESS.equals(hrmItem1.getLoadStatus())) {
                    data_empty_layout.setVisibility(View.VISIBLE);
                    data_layout.setVisibility(View.GONE);
                    data_empty_text.setVisibility(View.GONE);
                    data_loding.setVisibility(View.VISIBLE);
                } else {
                    data_empty_layout.setVisibility(View.GONE);
                    data_layout.setVisibility(View.VISIBLE);
                    search_result_item1.setVisibility(View.VISIBLE);
                    search_result_item2.setVisibility(View.GONE);
                    search_result_item3.setVisibility(View.GONE);
                    contain_divider2.setVisibility(View.GONE);
                    contain_divider3.setVisibility(View.GONE);
                    search_chat_lookmore.setVisibility(View.GONE);
                    contain_divider.setVisibility(View.GONE);
                    avatar1.setVisibility(View.GONE);
                    setHrmResourceContainsViewClick(hrmAddTextView, avatar1, contain_type_icon1, contain_type_img1, icon_view1, search_result_item1, search_contain_name1, search_contain_detail1, hrmItem1, keyword);
                }
            } else if (HrmResourceData.size() == 2) {
                data_empty_layout.setVisibility(View.GONE);
                data_layout.setVisibility(View.VISIBLE);
                UserModel hrmItem1 = HrmResourceData.get(0);
                UserModel hrmItem2 = HrmResourceData.get(1);
                search_result_item1.setVisibility(View.VISIBLE);
                search_result_item2.setVisibility(View.VISIBLE);
                search_result_item3.setVisibility(View.GONE);
                contain_divider.setVisibility(View.VISIBLE);
                contain_divider3.setVisibility(View.GONE);
                search_chat_lookmore.setVisibility(View.GONE);
                contain_divider2.setVisibility(View.GONE);
                avatar1.setVisibility(View.GONE);
                avatar2.setVisibility(View.GONE);
                setHrmResourceContainsViewClick(hrmAddTextView, avatar1, contain_type_icon1, contain_type_img1, icon_view1, search_result_item1, search_contain_name1, search_contain_detail1, hrmItem1, keyword);
                setHrmResourceContainsViewClick(hrmAddTextView2, avatar2, contain_type_icon2, contain_type_img2, icon_view2, search_result_item2, search_contain_name2, search_contain_detail2, hrmItem2, keyword);
            }
        }
    }

    /**
     * Mirrors bindHrmItemView for outContactsData. Rows bind through the external variant, and
     * "look more" uses Outer_Contacts_type, which maps to the "sExternal" tab.
     */
    private void bindOutContactsItemView(
            String keyword,
            RelativeLayout data_empty_layout, LinearLayout data_layout, TextView data_empty_text, View data_loding,
            RelativeLayout search_result_item1, RelativeLayout search_result_item2, RelativeLayout search_result_item3,
            View contain_divider, View contain_divider2, View contain_divider3, LinearLayout search_chat_lookmore,
            TextView look_more_type, TextView look_more_btn, ImageView avatar1, ImageView avatar2, ImageView avatar3,
            RoundTextView hrmAddTextView, RoundTextView hrmAddTextView2, RoundTextView hrmAddTextView3,
            ImageView contain_type_icon1, ImageView contain_type_icon2, ImageView contain_type_icon3,
            ImageView contain_type_img1, ImageView contain_type_img2, ImageView contain_type_img3,
            CustomIconView icon_view1, CustomIconView icon_view2, CustomIconView icon_view3,
            TextView search_contain_name1, TextView search_contain_name2, TextView search_contain_name3,
            TextView search_contain_detail1, TextView search_contain_detail2, TextView search_contain_detail3) {
        if (outContactsData.size() >= 3) {
            data_empty_layout.setVisibility(View.GONE);
            data_layout.setVisibility(View.VISIBLE);
            search_result_item1.setVisibility(View.VISIBLE);
            search_result_item2.setVisibility(View.VISIBLE);
            search_result_item3.setVisibility(View.VISIBLE);
            contain_divider.setVisibility(View.VISIBLE);
            contain_divider2.setVisibility(View.VISIBLE);
            contain_divider3.setVisibility(View.VISIBLE);
            UserModel contactsItem1 = outContactsData.get(0);
            UserModel contactsItem2 = outContactsData.get(1);
            UserModel contactsItem3 = outContactsData.get(2);
            if (outContactsData.size() == 3) {
                search_chat_lookmore.setVisibility(View.GONE);
            } else {
                search_chat_lookmore.setVisibility(View.VISIBLE);
                look_more_type.setText(LanguageUtil.getTextFromId(getActivity(), "56597", "查看更多搜索结果"));
                setLookMoreClick(look_more_btn, search_chat_lookmore, keyword, Outer_Contacts_type);
            }
            avatar1.setVisibility(View.GONE);
            avatar2.setVisibility(View.GONE);
            avatar3.setVisibility(View.GONE);
            setOutContactsContainsViewClick(hrmAddTextView, avatar1, contain_type_icon1, contain_type_img1, icon_view1, search_result_item1, search_contain_name1, search_contain_detail1, contactsItem1, keyword);
            setOutContactsContainsViewClick(hrmAddTextView2, avatar2, contain_type_icon2, contain_type_img2, icon_view2, search_result_item2, search_contain_name2, search_contain_detail2, contactsItem2, keyword);
            setOutContactsContainsViewClick(hrmAddTextView3, avatar3, contain_type_icon3, contain_type_img3, icon_view3, search_result_item3, search_contain_name3, search_contain_detail3, contactsItem3, keyword);

        } else {
            data_empty_layout.setVisibility(View.GONE);
            data_layout.setVisibility(View.VISIBLE);
            if (outContactsData.size() == 1) {
                UserModel contactsItem1 = outContactsData.get(0);
                if (DATA_EMPETY.equals(contactsItem1.getLoadStatus())) {
                    data_empty_layout.setVisibility(View.VISIBLE);
                    data_layout.setVisibility(View.GONE);
                    data_empty_text.setVisibility(View.VISIBLE);
                    data_loding.setVisibility(View.GONE);
                } else if (DATA_PROGRESS.equals(contactsItem1.getLoadStatus())) {
                    data_empty_layout.setVisibility(View.VISIBLE);
                    data_layout.setVisibility(View.GONE);
                    data_empty_text.setVisibility(View.GONE);
                    data_loding.setVisibility(View.VISIBLE);
                } else {
                    data_empty_layout.setVisibility(View.GONE);
                    data_layout.setVisibility(View.VISIBLE);
                    search_result_item1.setVisibility(View.VISIBLE);
                    search_result_item2.setVisibility(View.GONE);
                    search_result_item3.setVisibility(View.GONE);
                    contain_divider2.setVisibility(View.GONE);
                    contain_divider3.setVisibility(View.GONE);
                    search_chat_lookmore.setVisibility(View.GONE);
                    contain_divider.setVisibility(View.GONE);
                    avatar1.setVisibility(View.GONE);
                    setOutContactsContainsViewClick(hrmAddTextView, avatar1, contain_type_icon1, contain_type_img1, icon_view1, search_result_item1, search_contain_name1, search_contain_detail1, contactsItem1, keyword);
                }
            } else if (outContactsData.size() == 2) {
                data_empty_layout.setVisibility(View.GONE);
                data_layout.setVisibility(View.VISIBLE);
                UserModel hrmItem1 = outContactsData.get(0);
                UserModel hrmItem2 = outContactsData.get(1);
                search_result_item1.setVisibility(View.VISIBLE);
                search_result_item2.setVisibility(View.VISIBLE);
                search_result_item3.setVisibility(View.GONE);
                contain_divider.setVisibility(View.VISIBLE);
                contain_divider3.setVisibility(View.GONE);
                search_chat_lookmore.setVisibility(View.GONE);
                contain_divider2.setVisibility(View.GONE);
                avatar1.setVisibility(View.GONE);
                avatar2.setVisibility(View.GONE);
                setOutContactsContainsViewClick(hrmAddTextView, avatar1, contain_type_icon1, contain_type_img1, icon_view1, search_result_item1, search_contain_name1, search_contain_detail1, hrmItem1, keyword);
                setOutContactsContainsViewClick(hrmAddTextView2, avatar2, contain_type_icon2, contain_type_img2, icon_view2, search_result_item2, search_contain_name2, search_contain_detail2, hrmItem2, keyword);
            }
        }
    }

    /**
     * Mirrors the contacts layout for group results in chatContainData. "look more" uses
     * Chat_type, which getTabType maps to the "sGroup" tab.
     */
    private void bindChatItemView(String keyword,
                                  ImageView contain_type_img1, ImageView contain_type_img2, ImageView contain_type_img3,
                                  RelativeLayout data_empty_layout, LinearLayout data_layout, TextView data_empty_text, View data_loding,
                                  RelativeLayout search_result_item1, RelativeLayout search_result_item2, RelativeLayout search_result_item3,
                                  View contain_divider, View contain_divider2, View contain_divider3, LinearLayout search_chat_lookmore,
                                  TextView look_more_type, TextView look_more_btn, ImageView search_result_avatar1, ImageView search_result_avatar2, ImageView search_result_avatar3,
                                  RoundTextView hrmAddTextView, RoundTextView hrmAddTextView2, RoundTextView hrmAddTextView3,
                                  RoundTextView hrmMsgTextView1, RoundTextView hrmMsgTextView2, RoundTextView hrmMsgTextView3,
                                  CustomIconView icon_view1, CustomIconView icon_view2, CustomIconView icon_view3,
                                  TextView search_contain_name1, TextView search_contain_name2, TextView search_contain_name3,
                                  TextView search_contain_detail1, TextView search_contain_detail2, TextView search_contain_detail3,
                                  TextView search_contain_detail_content1, TextView search_contain_detail_content2, TextView search_contain_detail_content3) {
        if (chatContainData.size() >= 3) {
            data_empty_layout.setVisibility(View.GONE);
            data_layout.setVisibility(View.VISIBLE);
            search_result_item1.setVisibility(View.VISIBLE);
            search_result_item2.setVisibility(View.VISIBLE);
            search_result_item3.setVisibility(View.VISIBLE);
            contain_divider.setVisibility(View.VISIBLE);
            contain_divider2.setVisibility(View.VISIBLE);
            contain_divider3.setVisibility(View.VISIBLE);
            CustomSearchModel chatItem1 = chatContainData.get(0);
            CustomSearchModel chatItem2 = chatContainData.get(1);
            CustomSearchModel chatItem3 = chatContainData.get(2);
            if (chatContainData.size() == 3) {
                search_chat_lookmore.setVisibility(View.GONE);
            } else {
                search_chat_lookmore.setVisibility(View.VISIBLE);
                look_more_type.setText(LanguageUtil.getTextFromId(getActivity(), "56597", "查看更多搜索结果"));
                setLookMoreClick(look_more_btn, search_chat_lookmore, keyword, Chat_type);
            }
            search_result_avatar1.setVisibility(View.GONE);
            search_result_avatar2.setVisibility(View.GONE);
            search_result_avatar3.setVisibility(View.GONE);
            setChatContainsViewClick(contain_type_img1, hrmAddTextView, hrmMsgTextView1, search_result_avatar1, icon_view1, search_contain_name1, search_contain_detail1, search_result_item1, search_contain_detail_content1, chatItem1, keyword);
            setChatContainsViewClick(contain_type_img2, hrmAddTextView2, hrmMsgTextView2, search_result_avatar2, icon_view2, search_contain_name2, search_contain_detail2, search_result_item2, search_contain_detail_content2, chatItem2, keyword);
            setChatContainsViewClick(contain_type_img3, hrmAddTextView3, hrmMsgTextView3, search_result_avatar3, icon_view3, search_contain_name3, search_contain_detail3, search_result_item3, search_contain_detail_content3, chatItem3, keyword);
        } else {
            data_empty_layout.setVisibility(View.GONE);
            data_layout.setVisibility(View.VISIBLE);
            if (chatContainData.size() == 1) {
                CustomSearchModel chatItem1 = chatContainData.get(0);
                if (DATA_EMPETY.equals(chatItem1.loadStatus)) {
                    data_empty_layout.setVisibility(View.VISIBLE);
                    data_layout.setVisibility(View.GONE);
                    data_empty_text.setVisibility(View.VISIBLE);
                    data_loding.setVisibility(View.GONE);
                } else if (DATA_PROGRESS.equals(chatItem1.loadStatus)) {
                    data_empty_layout.setVisibility(View.VISIBLE);
                    data_layout.setVisibility(View.GONE);
                    data_empty_text.setVisibility(View.GONE);
                    data_loding.setVisibility(View.VISIBLE);
                } else {
                    data_empty_layout.setVisibility(View.GONE);
                    data_layout.setVisibility(View.VISIBLE);
                    search_result_item1.setVisibility(View.VISIBLE);
                    search_result_item2.setVisibility(View.GONE);
                    search_result_item3.setVisibility(View.GONE);
                    contain_divider2.setVisibility(View.GONE);
                    contain_divider3.setVisibility(View.GONE);
                    search_chat_lookmore.setVisibility(View.GONE);
                    contain_divider.setVisibility(View.GONE);
                    setChatContainsViewClick(contain_type_img1, hrmAddTextView, hrmMsgTextView1, search_result_avatar1, icon_view1, search_contain_name1, search_contain_detail1, search_result_item1, search_contain_detail_content1, chatItem1, keyword);
                    search_result_avatar1.setVisibility(View.GONE);
                }
            } else if (chatContainData.size() == 2) {
                data_empty_layout.setVisibility(View.GONE);
                data_layout.setVisibility(View.VISIBLE);
                CustomSearchModel chatItem1 = chatContainData.get(0);
                CustomSearchModel chatItem2 = chatContainData.get(1);
                search_result_item1.setVisibility(View.VISIBLE);
                search_result_item2.setVisibility(View.VISIBLE);
                search_result_item3.setVisibility(View.GONE);
                contain_divider.setVisibility(View.VISIBLE);
                contain_divider3.setVisibility(View.GONE);
                search_chat_lookmore.setVisibility(View.GONE);
                contain_divider2.setVisibility(View.GONE);
                setChatContainsViewClick(contain_type_img1, hrmAddTextView, hrmMsgTextView1, search_result_avatar1, icon_view1, search_contain_name1, search_contain_detail1, search_result_item1, search_contain_detail_content1, chatItem1, keyword);
                setChatContainsViewClick(contain_type_img2, hrmAddTextView2, hrmMsgTextView2, search_result_avatar2, icon_view2, search_contain_name2, search_contain_detail2, search_result_item2, search_contain_detail_content2, chatItem2, keyword);
                search_result_avatar1.setVisibility(View.GONE);
                search_result_avatar2.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected boolean showFragTopBar() {
        // Asks BaseFragment to show its top bar, which initView fills with the search header.
        return true;
    }

    /**
     * Maps a category code to its tab key for switchTab. Example: Tag_type 5 gives "sGroupTag".
     * Unknown codes give "all", which is the tab at index 0.
     */
    private String getTabType(int key) {
        String getTabType;
        switch (key) {
            case Chat_type:
                getTabType = "sGroup";
                break;
            case Message_type:
                getTabType = "sMsg";
                break;
            case Hrm_type:
                getTabType = "sUser";
                break;
            case Agent_type:
                getTabType = "sAgent";
                break;
            case Tag_type:
                getTabType = "sGroupTag";
                break;
            case Outer_Contacts_type:
                getTabType = "sExternal";
                break;
            case Group_Square_type:
                getTabType = "sGroupGround";
                break;
            default:
                getTabType = "all";
                break;
        }
        return getTabType;
    }

    /**
     * Cached views for one list row. Each row has a section header, three result slots, a "look
     * more" row, an empty or loading view and a micro-search container. It is created with the
     * inflated row and stored as the view tag.
     */
    class ViewHolder {
        LinearLayout ll_all_content;
        LinearLayout ll_more;
        LinearLayout ll_user_content1;
        LinearLayout ll_user_content2;
        LinearLayout ll_user_content3;
        ImageView iv_look_more;
        ImageView im_check1;
        ImageView im_check2;
        ImageView im_check3;
        RoundTextImgLayout et_robot_type1;
        RoundTextImgLayout et_robot_type2;
        RoundTextImgLayout et_robot_type3;
        ImageView iv_card1;
        ImageView iv_card2;
        ImageView iv_card3;
        ImageView iv_mobile1;
        ImageView iv_mobile2;
        ImageView iv_mobile3;
        ImageView img_group_type_1;
        ImageView img_group_type_2;
        ImageView img_group_type_3;
        TextView tv_content1;
        TextView tv_content2;
        TextView tv_content3;
        RoundTextView tv_entity1;
        RoundTextView tv_entity2;
        RoundTextView tv_entity3;
        RoundTextView tv_out1;
        RoundTextView tv_out2;
        RoundTextView tv_out3;
        CustomIconView async_icon1;
        CustomIconView async_icon2;
        CustomIconView async_icon3;
        TextView tv_title1;
        TextView tv_title2;
        TextView tv_title3;
        TextView tv_group_tag1;
        TextView tv_group_tag2;
        TextView tv_group_tag3;
        TextView tv_tag1;
        TextView tv_tag2;
        TextView tv_tag3;
        TextView tv_tip;
        TextView tv_more;
        RelativeLayout rl_search_content1;
        RelativeLayout rl_search_content2;
        RelativeLayout rl_search_content3;
        LinearLayout micro_search_parent_item;
        View view_big_line;
        View view_smale_line;
        View view_smale_line1;
        View view_smale_line2;
        View view_smale_line3;
        ImageView iv_secret1;
        ImageView iv_secret2;
        ImageView iv_secret3;
        RelativeLayout rl_empty;
        TextView tv_empty;
        View view_start_line;
        View progress;

    }

    /**
     * Draws one row per category tab, in tab order. Each row is filled from the matching shared
     * list, and keyWord is the text the binders highlight.
     */
    private class SearchAdapter extends BaseAdapter {
        private String keyWord;


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder ;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // A new row is inflated only when there is no view to recycle; otherwise the
                // holder is read back from the view's tag.
                convertView =  View.inflate(getActivity(), R.layout.search_result_item, null);

                viewHolder.async_icon1 = (CustomIconView) convertView.findViewById(R.id.async_icon1);
                viewHolder.async_icon2 = (CustomIconView) convertView.findViewById(R.id.async_icon2);
                viewHolder.async_icon3 = (CustomIconView) convertView.findViewById(R.id.async_icon3);

                viewHolder.tv_tag1 = (TextView) convertView.findViewById(R.id.tv_tag1);
                viewHolder.tv_tag2 = (TextView) convertView.findViewById(R.id.tv_tag2);
                viewHolder.tv_tag3 =  (TextView) convertView.findViewById(R.id.tv_tag3);

                viewHolder.rl_search_content1 = (RelativeLayout) convertView.findViewById(R.id.rl_search_content1);
                viewHolder.rl_search_content2 = (RelativeLayout) convertView.findViewById(R.id.rl_search_content2);
                viewHolder.rl_search_content3 = (RelativeLayout) convertView.findViewById(R.id.rl_search_content3);

                viewHolder.tv_content1 =  (TextView) convertView.findViewById(R.id.tv_content1);
                viewHolder.tv_content2 =  (TextView) convertView.findViewById(R.id.tv_content2);
                viewHolder.tv_content3 =  (TextView) convertView.findViewById(R.id.tv_content3);

                viewHolder.tv_group_tag1 =  (TextView) convertView.findViewById(R.id.tv_group_tag1);
                viewHolder.tv_group_tag2 =  (TextView) convertView.findViewById(R.id.tv_group_tag2);
                viewHolder.tv_group_tag3 =  (TextView) convertView.findViewById(R.id.tv_group_tag3);

                viewHolder.et_robot_type1 = (RoundTextImgLayout) convertView.findViewById(R.id.et_robot_type1);
                viewHolder.et_robot_type2 =  (RoundTextImgLayout)convertView.findViewById(R.id.et_robot_type2);
                viewHolder.et_robot_type3 = (RoundTextImgLayout) convertView.findViewById(R.id.et_robot_type3);

                viewHolder.tv_out1 =  (RoundTextView) convertView.findViewById(R.id.tv_out1);
                viewHolder.tv_out2 =  (RoundTextView) convertView.findViewById(R.id.tv_out2);
                viewHolder.tv_out3 = (RoundTextView) convertView.findViewById(R.id.tv_out3);

                viewHolder.tv_entity1 = (RoundTextView) convertView.findViewById(R.id.tv_entity1);
                viewHolder.tv_entity2 = (RoundTextView) convertView.findViewById(R.id.tv_entity2);
                viewHolder.tv_entity3 = (RoundTextView) convertView.findViewById(R.id.tv_entity3);

                viewHolder.iv_secret1 = (ImageView) convertView.findViewById(R.id.iv_secret1);
                viewHolder.iv_secret2 = (ImageView) convertView.findViewById(R.id.iv_secret2);
                viewHolder.iv_secret3 = (ImageView) convertView.findViewById(R.id.iv_secret3);

                viewHolder.ll_more = (LinearLayout) convertView.findViewById(R.id.ll_more);
                viewHolder.iv_look_more = (ImageView) convertView.findViewById(R.id.iv_look_more);
                viewHolder.tv_more =  (TextView) convertView.findViewById(R.id.tv_more);
                viewHolder.tv_tip =  (TextView) convertView.findViewById(R.id.tv_tip);

                viewHolder.tv_title1 =  (TextView) convertView.findViewById(R.id.tv_title1);
                viewHolder.tv_title2 =  (TextView) convertView.findViewById(R.id.tv_title2);
                viewHolder.tv_title3 =  (TextView) convertView.findViewById(R.id.tv_title3);

                viewHolder.view_big_line = convertView.findViewById(R.id.view_big_line);

                viewHolder.view_start_line = convertView.findViewById(R.id.view_start_line);

                viewHolder.view_smale_line = convertView.findViewById(R.id.view_smale_line);

                viewHolder.view_smale_line1 =convertView.findViewById(R.id.view_smale_line1);

                viewHolder.view_smale_line2 =convertView.findViewById(R.id.view_smale_line2);

                viewHolder.view_smale_line3 =convertView.findViewById(R.id.view_smale_line3);

                viewHolder.ll_user_content1 = (LinearLayout) convertView.findViewById(R.id.ll_user_content1);

                viewHolder.ll_user_content2 = (LinearLayout) convertView.findViewById(R.id.ll_user_content2);

                viewHolder.ll_user_content3 = (LinearLayout) convertView.findViewById(R.id.ll_user_content3);

                viewHolder.iv_card1 =(ImageView) convertView.findViewById(R.id.iv_card1);
                viewHolder.iv_card2 =(ImageView) convertView.findViewById(R.id.iv_card2);
                viewHolder.iv_card3 = (ImageView)convertView.findViewById(R.id.iv_card3);

                viewHolder.iv_mobile1 =(ImageView) convertView.findViewById(R.id.iv_mobile1);
                viewHolder.iv_mobile2 =(ImageView)  convertView.findViewById(R.id.iv_mobile2);
                viewHolder.iv_mobile3 = (ImageView) convertView.findViewById(R.id.iv_mobile3);

                viewHolder.img_group_type_1 =(ImageView) convertView.findViewById(R.id.img_group_type_1);
                viewHolder.img_group_type_2 = (ImageView)convertView.findViewById(R.id.img_group_type_2);
                viewHolder.img_group_type_3 = (ImageView)convertView.findViewById(R.id.img_group_type_3);

                viewHolder.im_check1 = (ImageView)convertView.findViewById(R.id.im_check1);
                viewHolder.im_check2 = (ImageView)convertView.findViewById(R.id.im_check2);
                viewHolder.im_check3 = (ImageView)convertView.findViewById(R.id.im_check3);

                viewHolder.micro_search_parent_item = (LinearLayout) convertView.findViewById(R.id.micro_search_parent_item);

                viewHolder.rl_empty = (RelativeLayout) convertView.findViewById(R.id.rl_empty);
                viewHolder.tv_empty = (TextView) convertView.findViewById(R.id.tv_empty);
                viewHolder.progress = convertView.findViewById(R.id.progress);
                viewHolder.ll_all_content = (LinearLayout) convertView.findViewById(R.id.ll_all_content);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Recycled rows may have been used for another category, so badges that only some
            // categories set are hidden first.
            viewHolder.et_robot_type1.setVisibility(View.GONE);
            viewHolder.et_robot_type2.setVisibility(View.GONE);
            viewHolder.et_robot_type3.setVisibility(View.GONE);
            viewHolder.tv_group_tag1.setVisibility(View.GONE);
            viewHolder.tv_group_tag2.setVisibility(View.GONE);
            viewHolder.tv_group_tag3.setVisibility(View.GONE);
            viewHolder.iv_look_more.setColorFilter(themeUtils.getColorPrimary());
            viewHolder.tv_more.setTextColor(themeUtils.getColorPrimary());
            viewHolder.tv_empty.setText(LanguageUtil.getTextFromId(getActivity(), "41756", "暂无数据"));


            // 根据分类数量和位置显示分割线
            if(getCount() == 1){
                viewHolder.view_big_line.setVisibility(View.GONE);
                viewHolder.view_start_line.setVisibility(View.VISIBLE);
            } else if (getCount() == 2) {
                if (position == 0){
                    viewHolder.view_start_line.setVisibility(View.VISIBLE);
                    viewHolder.view_big_line.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.view_start_line.setVisibility(View.GONE);
                    viewHolder.view_big_line.setVisibility(View.GONE);
                }
            } else if (getCount() ==3 ) {
                if (position == 0 || position == 1){
                    if (position == 0){
                        viewHolder.view_start_line.setVisibility(View.VISIBLE);
                    }else {
                        viewHolder.view_start_line.setVisibility(View.GONE);
                    }
                    viewHolder.view_big_line.setVisibility(View.VISIBLE);

                }else {
                    viewHolder.view_big_line.setVisibility(View.GONE);
                    viewHolder.view_start_line.setVisibility(View.GONE);
                }
            } else if (getCount() == 4) {
                if (position == 0 || position == 1 || position == 2){
                    if (position == 0){
                        viewHolder.view_start_line.setVisibility(View.VISIBLE);
                    }else {
                        viewHolder.view_start_line.setVisibility(View.GONE);
                    }
                    viewHolder.view_big_line.setVisibility(View.VISIBLE);

                }else {
                    viewHolder.view_big_line.setVisibility(View.GONE);
                    viewHolder.view_start_line.setVisibility(View.GONE);
                }
            } else {
                viewHolder.view_start_line.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                viewHolder.view_big_line.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
            }

            // The category is read from tabItemList at position + 1. Only the matching binder
            // runs, after hiding the slot widgets that category does not use.
            if (checkSearchTypeInAdapter(position, "sUser")) {
                viewHolder.et_robot_type1.setVisibility(View.GONE);
                viewHolder.et_robot_type2.setVisibility(View.GONE);
                viewHolder.et_robot_type3.setVisibility(View.GONE);
                viewHolder.tv_out1.setVisibility(View.GONE);
                viewHolder.tv_out2.setVisibility(View.GONE);
                viewHolder.tv_out3.setVisibility(View.GONE);
                viewHolder.iv_secret1.setVisibility(View.GONE);
                viewHolder.iv_secret2.setVisibility(View.GONE);
                viewHolder.iv_secret3.setVisibility(View.GONE);
                viewHolder.tv_entity1.setVisibility(View.GONE);
                viewHolder.tv_entity2.setVisibility(View.GONE);
                viewHolder.tv_entity3.setVisibility(View.GONE);
                viewHolder.tv_tag1.setVisibility(View.GONE);
                viewHolder.tv_tag2.setVisibility(View.GONE);
                viewHolder.tv_tag3.setVisibility(View.GONE);

                viewHolder.tv_tip.setText(LanguageUtil.getTextFromId(getActivity(), "56596", "联系人"));
                viewHolder.img_group_type_1.setVisibility(View.GONE);
                viewHolder.img_group_type_2.setVisibility(View.GONE);
                viewHolder.img_group_type_3.setVisibility(View.GONE);
                viewHolder.ll_user_content1.setVisibility(View.VISIBLE);
                viewHolder.ll_user_content2.setVisibility(View.VISIBLE);
                viewHolder.ll_user_content3.setVisibility(View.VISIBLE);
                // Arguments are matched by position. Here the "look more" label receives the more
                // text and the header text view is the one the "look more" click reads.
                bindHrmItemView(keyWord,viewHolder.rl_empty,viewHolder.ll_all_content, viewHolder.tv_empty,viewHolder.progress,
                        viewHolder.rl_search_content1, viewHolder.rl_search_content2, viewHolder.rl_search_content3,
                        viewHolder.view_smale_line1,viewHolder.view_smale_line2,viewHolder.view_smale_line3,
                        viewHolder.ll_more, viewHolder.tv_more, viewHolder.tv_tip,
                        viewHolder.im_check1,viewHolder.im_check2,viewHolder.im_check3,
                        viewHolder.tv_out1,viewHolder.tv_out2,viewHolder.tv_out3,
                        viewHolder.iv_card1,viewHolder.iv_card2,viewHolder.iv_card3,
                        viewHolder.iv_mobile1,viewHolder.iv_mobile2,viewHolder.iv_mobile3,
                        viewHolder.async_icon1,viewHolder.async_icon2,viewHolder.async_icon3,
                        viewHolder.tv_title1,viewHolder.tv_title2,viewHolder.tv_title3,
                        viewHolder.tv_content1,viewHolder.tv_content2,viewHolder.tv_content3);
            } else if (checkSearchTypeInAdapter(position, "sGroup")) {
                viewHolder.ll_user_content1.setVisibility(View.GONE);
                viewHolder.ll_user_content2.setVisibility(View.GONE);
                viewHolder.ll_user_content3.setVisibility(View.GONE);

                viewHolder.et_robot_type1.setVisibility(View.GONE);
                viewHolder.et_robot_type2.setVisibility(View.GONE);
                viewHolder.et_robot_type3.setVisibility(View.GONE);
                viewHolder.tv_out1.setVisibility(View.GONE);
                viewHolder.tv_out2.setVisibility(View.GONE);
                viewHolder.tv_out3.setVisibility(View.GONE);
                viewHolder.iv_secret1.setVisibility(View.GONE);
                viewHolder.iv_secret2.setVisibility(View.GONE);
                viewHolder.iv_secret3.setVisibility(View.GONE);
                viewHolder.tv_entity1.setVisibility(View.GONE);
                viewHolder.tv_entity2.setVisibility(View.GONE);
                viewHolder.tv_entity3.setVisibility(View.GONE);
                viewHolder.tv_tag1.setVisibility(View.GONE);
                viewHolder.tv_tag2.setVisibility(View.GONE);
                viewHolder.tv_tag3.setVisibility(View.GONE);
                viewHolder.tv_tip.setText(LanguageUtil.getTextFromId(getActivity(), "56598", "群组"));
                viewHolder.tv_tag1.setVisibility(View.GONE);
                viewHolder.tv_tag2.setVisibility(View.GONE);
                viewHolder.tv_tag3.setVisibility(View.GONE);
                // The three secret icons are passed in the first slot positions, and
                // setChatContainsViewClick uses them as the secret-mode indicators.
                bindChatItemView(keyWord,
                        viewHolder.iv_secret1,viewHolder.iv_secret2, viewHolder.iv_secret3,
                        viewHolder.rl_empty,viewHolder.ll_all_content, viewHolder.tv_empty ,viewHolder.progress,
                        viewHolder.rl_search_content1, viewHolder.rl_search_content2, viewHolder.rl_search_content3,
                        viewHolder.view_smale_line1,viewHolder.view_smale_line2,viewHolder.view_smale_line3,
                        viewHolder.ll_more, viewHolder.tv_more, viewHolder.tv_tip,
                        viewHolder.im_check1,viewHolder.im_check2,viewHolder.im_check3,viewHolder.tv_out1,viewHolder.tv_out2,
                        viewHolder.tv_out3,viewHolder.tv_entity1,viewHolder.tv_entity2,viewHolder.tv_entity3,
                        viewHolder.async_icon1,viewHolder.async_icon2,viewHolder.async_icon3,
                        viewHolder.tv_title1,viewHolder.tv_title2,viewHolder.tv_title3,
                        viewHolder.tv_content1,viewHolder.tv_content2,viewHolder.tv_content3,
                        viewHolder.tv_group_tag1,viewHolder.tv_group_tag2,viewHolder.tv_group_tag3);
            } else if (checkSearchTypeInAdapter(position, "sGroupTag")) {
                viewHolder.ll_user_content1.setVisibility(View.GONE);
                viewHolder.ll_user_content2.setVisibility(View.GONE);
                viewHolder.ll_user_content3.setVisibility(View.GONE);

                viewHolder.et_robot_type1.setVisibility(View.GONE);
                viewHolder.et_robot_type2.setVisibility(View.GONE);
                viewHolder.et_robot_type3.setVisibility(View.GONE);
                viewHolder.tv_out1.setVisibility(View.GONE);
                viewHolder.tv_out2.setVisibility(View.GONE);
                viewHolder.tv_out3.setVisibility(View.GONE);
                viewHolder.iv_secret1.setVisibility(View.GONE);
                viewHolder.iv_secret2.setVisibility(View.GONE);
                viewHolder.iv_secret3.setVisibility(View.GONE);
                viewHolder.tv_entity1.setVisibility(View.GONE);
                viewHolder.tv_entity2.setVisibility(View.GONE);
                viewHolder.tv_entity3.setVisibility(View.GONE);
                viewHolder.tv_tag1.setVisibility(View.GONE);
                viewHolder.tv_tag2.setVisibility(View.GONE);
                viewHolder.tv_tag3.setVisibility(View.GONE);
                viewHolder.tv_tip.setText(LanguageUtil.getTextFromId(getActivity(), "87781", "群标签"));
                viewHolder.tv_tag1.setVisibility(View.GONE);
                viewHolder.tv_tag2.setVisibility(View.GONE);
                viewHolder.tv_tag3.setVisibility(View.GONE);
                // By position, the tv_title views arrive as the tvGroupTag parameters and end up
                // showing the tag name, while tv_content shows the group count.
                bindTagItemView(keyWord,viewHolder.rl_empty,viewHolder.ll_all_content, viewHolder.tv_empty,viewHolder.progress,
                        viewHolder.rl_search_content1, viewHolder.rl_search_content2, viewHolder.rl_search_content3,
                        viewHolder.view_smale_line1,viewHolder.view_smale_line2,viewHolder.view_smale_line3,
                        viewHolder.ll_more, viewHolder.tv_more, viewHolder.tv_tip,
                        viewHolder.im_check1,viewHolder.im_check2,viewHolder.im_check3,
                        viewHolder.tv_out1,viewHolder.tv_out2,viewHolder.tv_out3,
                        viewHolder.async_icon1,viewHolder.async_icon2,viewHolder.async_icon3,
                        viewHolder.tv_title1,viewHolder.tv_title2,viewHolder.tv_title3,
                        viewHolder.tv_content1,viewHolder.tv_content2,viewHolder.tv_content3,
                        viewHolder.tv_tag1,viewHolder.tv_tag2,viewHolder.tv_tag3);
            } else if (checkSearchTypeInAdapter(position, "sAgent")) {
                viewHolder.et_robot_type1.setVisibility(View.GONE);
                viewHolder.et_robot_type2.setVisibility(View.GONE);
                viewHolder.et_robot_type3.setVisibility(View.GONE);
                viewHolder.tv_out1.setVisibility(View.GONE);
                viewHolder.tv_out2.setVisibility(View.GONE);
                viewHolder.tv_out3.setVisibility(View.GONE);
                viewHolder.tv_entity1.setVisibility(View.GONE);
                viewHolder.tv_entity2.setVisibility(View.GONE);
                viewHolder.tv_entity3.setVisibility(View.GONE);
                viewHolder.iv_secret1.setVisibility(View.GONE);
                viewHolder.iv_secret2.setVisibility(View.GONE);
                viewHolder.iv_secret3.setVisibility(View.GONE);
                viewHolder.tv_tip.setText(LanguageUtil.getTextFromId( "65013", "系统消息"));
                viewHolder.ll_user_content1.setVisibility(View.GONE);
                viewHolder.ll_user_content2.setVisibility(View.GONE);
                viewHolder.ll_user_content3.setVisibility(View.GONE);
                viewHolder.im_check1.setVisibility(View.GONE);
                viewHolder.im_check2.setVisibility(View.GONE);
                viewHolder.im_check3.setVisibility(View.GONE);
                viewHolder.tv_tag1.setVisibility(View.GONE);
                viewHolder.tv_tag2.setVisibility(View.GONE);
                viewHolder.tv_tag3.setVisibility(View.GONE);
                // Agent rows use the title view for the name and tv_content for the subline. The
                // selection checkmarks are hidden here, since bindAgentItemView does not touch
                // them.
                bindAgentItemView(keyWord,viewHolder.rl_empty,viewHolder.ll_all_content, viewHolder.tv_empty,viewHolder.progress,
                        viewHolder.rl_search_content1, viewHolder.rl_search_content2, viewHolder.rl_search_content3,
                        viewHolder.view_smale_line1,viewHolder.view_smale_line2,viewHolder.view_smale_line3,
                        viewHolder.ll_more, viewHolder.tv_more, viewHolder.tv_tip,
                        viewHolder.async_icon1,viewHolder.async_icon2,viewHolder.async_icon3,
                        viewHolder.tv_title1,viewHolder.tv_title2,viewHolder.tv_title3,
                        viewHolder.tv_content1,viewHolder.tv_content2,viewHolder.tv_content3);
            } else if (checkSearchTypeInAdapter(position, "sExternal")) {
                viewHolder.et_robot_type1.setVisibility(View.GONE);
                viewHolder.et_robot_type2.setVisibility(View.GONE);
                viewHolder.et_robot_type3.setVisibility(View.GONE);

                viewHolder.tv_out1.setVisibility(View.GONE);
                viewHolder.tv_out2.setVisibility(View.GONE);
                viewHolder.tv_out3.setVisibility(View.GONE);
                viewHolder.iv_secret1.setVisibility(View.GONE);
                viewHolder.iv_secret2.setVisibility(View.GONE);
                viewHolder.iv_secret3.setVisibility(View.GONE);
                viewHolder.tv_entity1.setVisibility(View.GONE);
                viewHolder.tv_entity2.setVisibility(View.GONE);
                viewHolder.tv_entity3.setVisibility(View.GONE);
                viewHolder.tv_tag1.setVisibility(View.GONE);
                viewHolder.tv_tag2.setVisibility(View.GONE);
                viewHolder.tv_tag3.setVisibility(View.GONE);
                viewHolder.tv_tip.setText(LanguageUtil.getTextFromId(getActivity(), "56586", "外部联系人"));
                viewHolder.img_group_type_1.setVisibility(View.GONE);
                viewHolder.img_group_type_2.setVisibility(View.GONE);
                viewHolder.img_group_type_3.setVisibility(View.GONE);
                viewHolder.ll_user_content1.setVisibility(View.VISIBLE);
                viewHolder.ll_user_content2.setVisibility(View.VISIBLE);
                viewHolder.ll_user_content3.setVisibility(View.VISIBLE);
                // External contacts reuse the person slot layout, so the card and phone buttons
                // are made visible through ll_user_content.
                bindOutContactsItemView(keyWord,viewHolder.rl_empty,viewHolder.ll_all_content, viewHolder.tv_empty,viewHolder.progress,
                        viewHolder.rl_search_content1, viewHolder.rl_search_content2, viewHolder.rl_search_content3,
                        viewHolder.view_smale_line1,viewHolder.view_smale_line2,viewHolder.view_smale_line3,
                        viewHolder.ll_more, viewHolder.tv_more, viewHolder.tv_tip,
                        viewHolder.im_check1,viewHolder.im_check2,viewHolder.im_check3,
                        viewHolder.tv_out1,viewHolder.tv_out2,viewHolder.tv_out3,
                        viewHolder.iv_card1,viewHolder.iv_card2,viewHolder.iv_card3,
                        viewHolder.iv_mobile1,viewHolder.iv_mobile2,viewHolder.iv_mobile3,
                        viewHolder.async_icon1,viewHolder.async_icon2,viewHolder.async_icon3,
                        viewHolder.tv_title1,viewHolder.tv_title2,viewHolder.tv_title3,
                        viewHolder.tv_content1,viewHolder.tv_content2,viewHolder.tv_content3);
            } else if (checkSearchTypeInAdapter(position, "sGroupGround")) {
                viewHolder.ll_user_content1.setVisibility(View.GONE);
                viewHolder.ll_user_content2.setVisibility(View.GONE);
                viewHolder.ll_user_content3.setVisibility(View.GONE);

                viewHolder.et_robot_type1.setVisibility(View.GONE);
                viewHolder.et_robot_type2.setVisibility(View.GONE);
                viewHolder.et_robot_type3.setVisibility(View.GONE);
                viewHolder.tv_out1.setVisibility(View.GONE);
                viewHolder.tv_out2.setVisibility(View.GONE);
                viewHolder.tv_out3.setVisibility(View.GONE);
                viewHolder.iv_secret1.setVisibility(View.GONE);
                viewHolder.iv_secret2.setVisibility(View.GONE);
                viewHolder.iv_secret3.setVisibility(View.GONE);
                viewHolder.tv_entity1.setVisibility(View.GONE);
                viewHolder.tv_entity2.setVisibility(View.GONE);
                viewHolder.tv_entity3.setVisibility(View.GONE);
                viewHolder.tv_tag1.setVisibility(View.GONE);
                viewHolder.tv_tag2.setVisibility(View.GONE);
                viewHolder.tv_tag3.setVisibility(View.GONE);
                viewHolder.tv_tip.setText(LanguageUtil.getTextFromId(getActivity(), "238543", "群聊广场"));
                viewHolder.tv_tag1.setVisibility(View.GONE);
                viewHolder.tv_tag2.setVisibility(View.GONE);
                viewHolder.tv_tag3.setVisibility(View.GONE);
                // The secret icons are passed first, but setGroupSquareContainsViewClick does not
                // change their visibility; they were hidden above.
                bindGroupSquareItemView(keyWord,
                        viewHolder.iv_secret1,viewHolder.iv_secret2, viewHolder.iv_secret3,
                        viewHolder.rl_empty,viewHolder.ll_all_content, viewHolder.tv_empty ,viewHolder.progress,
                        viewHolder.rl_search_content1, viewHolder.rl_search_content2, viewHolder.rl_search_content3,
                        viewHolder.view_smale_line1,viewHolder.view_smale_line2,viewHolder.view_smale_line3,
                        viewHolder.ll_more, viewHolder.tv_more, viewHolder.tv_tip,
                        viewHolder.im_check1,viewHolder.im_check2,viewHolder.im_check3,
                        viewHolder.tv_out1,viewHolder.tv_out2,viewHolder.tv_out3,
                        viewHolder.tv_entity1,viewHolder.tv_entity2,viewHolder.tv_entity3,
                        viewHolder.async_icon1,viewHolder.async_icon2,viewHolder.async_icon3,
                        viewHolder.tv_title1,viewHolder.tv_title2,viewHolder.tv_title3,
                        viewHolder.tv_content1,viewHolder.tv_content2,viewHolder.tv_content3,
                        viewHolder.tv_group_tag1,viewHolder.tv_group_tag2,viewHolder.tv_group_tag3);
            } else if (checkSearchTypeInAdapter(position, "sMsg")) {
                viewHolder.et_robot_type1.setVisibility(View.GONE);
                viewHolder.et_robot_type2.setVisibility(View.GONE);
                viewHolder.et_robot_type3.setVisibility(View.GONE);
                viewHolder.ll_user_content1.setVisibility(View.GONE);
                viewHolder.ll_user_content2.setVisibility(View.GONE);
                viewHolder.ll_user_content3.setVisibility(View.GONE);
                viewHolder.tv_out1.setVisibility(View.GONE);
                viewHolder.tv_out2.setVisibility(View.GONE);
                viewHolder.tv_out3.setVisibility(View.GONE);
                viewHolder.iv_secret1.setVisibility(View.GONE);
                viewHolder.iv_secret2.setVisibility(View.GONE);
                viewHolder.iv_secret3.setVisibility(View.GONE);
                viewHolder.tv_entity1.setVisibility(View.GONE);
                viewHolder.tv_entity2.setVisibility(View.GONE);
                viewHolder.tv_entity3.setVisibility(View.GONE);
                viewHolder.tv_tag1.setVisibility(View.GONE);
                viewHolder.tv_tag2.setVisibility(View.GONE);
                viewHolder.tv_tag3.setVisibility(View.GONE);
                viewHolder.tv_tip.setText(LanguageUtil.getTextFromId(getActivity(), "207696", "消息"));
                viewHolder.tv_tag1.setVisibility(View.GONE);
                viewHolder.tv_tag2.setVisibility(View.GONE);
                viewHolder.tv_tag3.setVisibility(View.GONE);
                // The robot badges are passed in as well because message rows can belong to
                // private robot chats.
                bindMsgItemView(keyWord,viewHolder.et_robot_type1,viewHolder.et_robot_type2,viewHolder.et_robot_type3,
                        viewHolder.iv_secret1,viewHolder.iv_secret2, viewHolder.iv_secret3,
                        viewHolder.rl_empty,viewHolder.ll_all_content, viewHolder.tv_empty,viewHolder.progress,
                        viewHolder.rl_search_content1, viewHolder.rl_search_content2, viewHolder.rl_search_content3,
                        viewHolder.view_smale_line1,viewHolder.view_smale_line2,viewHolder.view_smale_line3,
                        viewHolder.ll_more, viewHolder.tv_more, viewHolder.tv_tip,
                        viewHolder.im_check1,viewHolder.im_check2,viewHolder.im_check3,
                        viewHolder.tv_out1,viewHolder.tv_out2,viewHolder.tv_out3,
                        viewHolder.tv_entity1,viewHolder.tv_entity2,viewHolder.tv_entity3,
                        viewHolder.async_icon1,viewHolder.async_icon2,viewHolder.async_icon3,
                        viewHolder.tv_title1,viewHolder.tv_title2,viewHolder.tv_title3,
                        viewHolder.tv_content1,viewHolder.tv_content2,viewHolder.tv_content3,
                        viewHolder.tv_group_tag1,viewHolder.tv_group_tag2,viewHolder.tv_group_tag3);
            }

            // 最后一项下方显示微搜索
            if (position == (getCount() - 1)) {
                // Only the last row carries the micro-search entries, and they are rebuilt each
                // time that row is bound.
                initMicroSearch(viewHolder.micro_search_parent_item);
            } else {
                viewHolder.micro_search_parent_item.setVisibility(View.GONE);
            }
            // The same view is returned whether new or recycled. Every visibility it needs has
            // been set during this call.
            return convertView;
        }

        // One fewer entry than the tab list holds
        @Override
        public int getCount() {
            // The "all" tab at index 0 has no section of its own. Example: tabs all, sUser and
            // sGroup give two rows.
            return tabItemList.size() - 1;
        }

        @Override
        public Object getItem(int position) {
            // The binders read the shared lists directly, so no item object is exposed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setKey(String word) {
            // Set right before each adapter refresh so rows highlight the text of the search that
            // produced them.
            this.keyWord = word;
        }
    }

    /**
     * Fills the group-square section from groupSquareData with the same size and marker rules as
     * the other sections. "look more" uses Group_Square_type.
     */
    private void bindGroupSquareItemView(String keyword, ImageView imgGroupType1, ImageView imgGroupType2, ImageView imgGroupType3,
                                         RelativeLayout rlEmpty, LinearLayout llAllContent, TextView tvEmpty, View progress, RelativeLayout rlSearchContent1, RelativeLayout rlSearchContent2, RelativeLayout rlSearchContent3,
                                         View viewSmaleLine1, View viewSmaleLine2, View viewSmaleLine3, LinearLayout llMore, TextView tvMore, TextView tvTip, ImageView imgCheck1, ImageView imgCheck2, ImageView imgCheck3,
                                         RoundTextView tvEntity1, RoundTextView tvEntity2, RoundTextView tvEntity3, RoundTextView tvOut1, RoundTextView tvOut2, RoundTextView tvOut3,
                                         CustomIconView asyncIcon1, CustomIconView asyncIcon2, CustomIconView asyncIcon3, TextView tvTitle1, TextView tvTitle2, TextView tvTitle3,
                                         TextView tvTag1, TextView tvTag2, TextView tvTag3, TextView tvGroupTag1, TextView tvGroupTag2, TextView tvGroupTag3) {
        if (groupSquareData.size() >= 3) {
            rlEmpty.setVisibility(View.GONE);
            llAllContent.setVisibility(View.VISIBLE);
            rlSearchContent1.setVisibility(View.VISIBLE);
            rlSearchContent2.setVisibility(View.VISIBLE);
            rlSearchContent3.setVisibility(View.VISIBLE);
            viewSmaleLine1.setVisibility(View.VISIBLE);
            viewSmaleLine2.setVisibility(View.VISIBLE);
            viewSmaleLine3.setVisibility(View.VISIBLE);
            CustomSearchModel model1 = groupSquareData.get(0);
            CustomSearchModel model2 = groupSquareData.get(1);
            CustomSearchModel model3 = groupSquareData.get(2);
            if (groupSquareData.size() == 3) {
                llMore.setVisibility(View.GONE);
            } else {
                llMore.setVisibility(View.VISIBLE);
                tvMore.setText(LanguageUtil.getTextFromId(getActivity(), "56597", "查看更多搜索结果"));   //查看更多搜索结果
                setLookMoreClick(tvTip, llMore, keyword, Group_Square_type);
            }

            imgCheck1.setVisibility(View.GONE);
            imgCheck2.setVisibility(View.GONE);
            imgCheck3.setVisibility(View.GONE);
            setGroupSquareContainsViewClick(imgGroupType1, tvEntity1, tvOut1, imgCheck1, asyncIcon1, tvTitle1, tvTag1, rlSearchContent1, tvGroupTag1, model1, keyword);
            setGroupSquareContainsViewClick(imgGroupType2, tvEntity2, tvOut2, imgCheck2, asyncIcon2, tvTitle2, tvTag2, rlSearchContent2, tvGroupTag2, model2, keyword);
            setGroupSquareContainsViewClick(imgGroupType3, tvEntity3, tvOut3, imgCheck3, asyncIcon3, tvTitle3, tvTag3, rlSearchContent3, tvGroupTag3, model3, keyword);
        } else {
            rlEmpty.setVisibility(View.GONE);
            llAllContent.setVisibility(View.VISIBLE);
            if (groupSquareData.size() == 1) {
                CustomSearchModel model = groupSquareData.get(0);
                if (DATA_EMPETY.equals(model.loadStatus)) {
                    rlEmpty.setVisibility(View.VISIBLE);
                    llAllContent.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                } else if (DATA_PROGRESS.equals(model.loadStatus)) {
                    rlEmpty.setVisibility(View.VISIBLE);
                    llAllContent.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.GONE);
                    progress.setVisibility(View.VISIBLE);
                } else {
                    rlEmpty.setVisibility(View.GONE);
                    llAllContent.setVisibility(View.VISIBLE);
                    rlSearchContent1.setVisibility(View.VISIBLE);
                    rlSearchContent2.setVisibility(View.GONE);
                    rlSearchContent3.setVisibility(View.GONE);
                    viewSmaleLine2.setVisibility(View.GONE);
                    viewSmaleLine3.setVisibility(View.GONE);
                    llMore.setVisibility(View.GONE);
                    viewSmaleLine1.setVisibility(View.GONE);
                    setGroupSquareContainsViewClick(imgGroupType1, tvEntity1, tvOut1, imgCheck1, asyncIcon1, tvTitle1, tvTag1, rlSearchContent1, tvGroupTag1, model, keyword);
                    imgCheck1.setVisibility(View.GONE);
                }
            } else if (groupSquareData.size() == 2) {
                rlEmpty.setVisibility(View.GONE);
                llAllContent.setVisibility(View.VISIBLE);
                CustomSearchModel model1 = groupSquareData.get(0);
                CustomSearchModel model2 = groupSquareData.get(1);
                rlSearchContent1.setVisibility(View.VISIBLE);
                rlSearchContent2.setVisibility(View.VISIBLE);
                rlSearchContent3.setVisibility(View.GONE);
                viewSmaleLine1.setVisibility(View.VISIBLE);
                viewSmaleLine3.setVisibility(View.GONE);
                llMore.setVisibility(View.GONE);
                viewSmaleLine2.setVisibility(View.GONE);

                setGroupSquareContainsViewClick(imgGroupType1, tvEntity1, tvOut1, imgCheck1, asyncIcon1, tvTitle1, tvTag1, rlSearchContent1, tvGroupTag1, model1, keyword);
                setGroupSquareContainsViewClick(imgGroupType2, tvEntity2, tvOut2, imgCheck2, asyncIcon2, tvTitle2, tvTag2, rlSearchContent2, tvGroupTag2, model2, keyword);
                imgCheck1.setVisibility(View.GONE);
                imgCheck2.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Fills the message section from msgData. The tvTag views (the row count lines) are shown only
     * for visible rows, and "look more" uses Message_type, which maps to the "sMsg" tab.
     */
    private void bindMsgItemView(String keyword, RoundTextImgLayout etRobotType1, RoundTextImgLayout etRobotType2, RoundTextImgLayout etRobotType3, ImageView ivCard1, ImageView ivCard2, ImageView ivCard3,
                                 RelativeLayout rlEmpty, LinearLayout llAllContent, TextView tvEmpty, View progress, RelativeLayout rlSearchContent1, RelativeLayout rlSearchContent2, RelativeLayout rlSearchContent3,
                                 View viewSmaleLine1, View viewSmaleLine2, View viewSmaleLine3, LinearLayout llMore, TextView tvMore, TextView tvTip, ImageView imgCheck1, ImageView imgCheck2, ImageView imgCheck3,
                                 RoundTextView tvEntity1, RoundTextView tvEntity2, RoundTextView tvEntity3, RoundTextView tvOut1, RoundTextView tvOut2, RoundTextView tvOut3,
                                 CustomIconView asyncIcon1, CustomIconView asyncIcon2, CustomIconView asyncIcon3, TextView tvTitle1, TextView tvTitle2, TextView tvTitle3,
                                 TextView tvTag1, TextView tvTag2, TextView tvTag3, TextView tvGroupTag1, TextView tvGroupTag2, TextView tvGroupTag3) {
        if (msgData.size() >= 3) {
            rlEmpty.setVisibility(View.GONE);
            llAllContent.setVisibility(View.VISIBLE);
            tvTag1.setVisibility(View.VISIBLE);
            tvTag2.setVisibility(View.VISIBLE);
            tvTag3.setVisibility(View.VISIBLE);
            rlSearchContent1.setVisibility(View.VISIBLE);
            rlSearchContent2.setVisibility(View.VISIBLE);
            rlSearchContent3.setVisibility(View.VISIBLE);
            viewSmaleLine1.setVisibility(View.VISIBLE);
            viewSmaleLine2.setVisibility(View.VISIBLE);
            viewSmaleLine3.setVisibility(View.VISIBLE);
            CustomSearchModel model1 = msgData.get(0);
            CustomSearchModel model2 = msgData.get(1);
            CustomSearchModel model3 = msgData.get(2);
            if (msgData.size() == 3) {
                llMore.setVisibility(View.GONE);
            } else {
                llMore.setVisibility(View.VISIBLE);
                tvMore.setText(LanguageUtil.getTextFromId(getActivity(), "56597", "查看更多搜索结果"));   //查看更多搜索结果
                setLookMoreClick(tvTip, llMore, keyword, Message_type);
            }

            imgCheck1.setVisibility(View.GONE);
            imgCheck2.setVisibility(View.GONE);
            imgCheck3.setVisibility(View.GONE);
            setMsgContainsViewClick(ivCard1, etRobotType1, tvEntity1, tvOut1, imgCheck1, asyncIcon1, tvTitle1, tvTag1, rlSearchContent1, tvGroupTag1, model1, keyword);
            setMsgContainsViewClick(ivCard2, etRobotType2, tvEntity2, tvOut2, imgCheck2, asyncIcon2, tvTitle2, tvTag2, rlSearchContent2, tvGroupTag2, model2, keyword);
            setMsgContainsViewClick(ivCard3, etRobotType3, tvEntity3, tvOut3, imgCheck3, asyncIcon3, tvTitle3, tvTag3, rlSearchContent3, tvGroupTag3, model3, keyword);
        } else {
            rlEmpty.setVisibility(View.GONE);
            llAllContent.setVisibility(View.VISIBLE);
            if (msgData.size() == 1) {
                CustomSearchModel model = msgData.get(0);
                if (DATA_EMPETY.equals(model.loadStatus)) {
                    rlEmpty.setVisibility(View.VISIBLE);
                    llAllContent.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                } else if (DATA_PROGRESS.equals(model.loadStatus)) {
                    rlEmpty.setVisibility(View.VISIBLE);
                    llAllContent.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.GONE);
                    progress.setVisibility(View.VISIBLE);
                } else {
                    rlEmpty.setVisibility(View.GONE);
                    llAllContent.setVisibility(View.VISIBLE);
                    tvTag1.setVisibility(View.VISIBLE);
                    tvTag2.setVisibility(View.GONE);
                    tvTag3.setVisibility(View.GONE);
                    rlSearchContent1.setVisibility(View.VISIBLE);
                    rlSearchContent2.setVisibility(View.GONE);
                    rlSearchContent3.setVisibility(View.GONE);
                    viewSmaleLine2.setVisibility(View.GONE);
                    viewSmaleLine3.setVisibility(View.GONE);
                    llMore.setVisibility(View.GONE);
                    viewSmaleLine1.setVisibility(View.GONE);
                    setMsgContainsViewClick(ivCard1, etRobotType1, tvEntity1, tvOut1, imgCheck1, asyncIcon1, tvTitle1, tvTag1, rlSearchContent1, tvGroupTag1, model, keyword);
                    imgCheck1.setVisibility(View.GONE);
                }
            } else if (msgData.size() == 2) {
                rlEmpty.setVisibility(View.GONE);
                llAllContent.setVisibility(View.VISIBLE);
                CustomSearchModel model1 = msgData.get(0);
                CustomSearchModel model2 = msgData.get(1);
                tvTag1.setVisibility(View.VISIBLE);
                tvTag2.setVisibility(View.VISIBLE);
                tvTag3.setVisibility(View.GONE);
                rlSearchContent1.setVisibility(View.VISIBLE);
                rlSearchContent2.setVisibility(View.VISIBLE);
                rlSearchContent3.setVisibility(View.GONE);
                viewSmaleLine1.setVisibility(View.VISIBLE);
                viewSmaleLine3.setVisibility(View.GONE);
                llMore.setVisibility(View.GONE);
                viewSmaleLine2.setVisibility(View.GONE);

                setMsgContainsViewClick(ivCard1, etRobotType1, tvEntity1, tvOut1, imgCheck1, asyncIcon1, tvTitle1, tvTag1, rlSearchContent1, tvGroupTag1, model1, keyword);
                setMsgContainsViewClick(ivCard2, etRobotType2, tvEntity2, tvOut2, imgCheck2, asyncIcon2, tvTitle2, tvTag2, rlSearchContent2, tvGroupTag2, model2, keyword);
                imgCheck1.setVisibility(View.GONE);
                imgCheck2.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Fills the tag section from tagContainData with the same size and marker rules. "look more"
     * uses Tag_type, which opens the tag screen in resend mode or selects the "sGroupTag" tab.
     */
    private void bindTagItemView(String keyword, RelativeLayout rlEmpty, LinearLayout llAllContent,
                                 TextView tvEmpty, View progress, RelativeLayout rlSearchContent1, RelativeLayout rlSearchContent2,
                                 RelativeLayout rlSearchContent3, View viewSmaleLine1, View viewSmaleLine2, View viewSmaleLine3,
                                 LinearLayout llMore, TextView tvMore, TextView tvTip, ImageView imgCheck1, ImageView imgCheck2,
                                 ImageView imgCheck3, RoundTextView tvOut1, RoundTextView tvOut2, RoundTextView tvOut3,
                                 CustomIconView asyncIcon1, CustomIconView asyncIcon2, CustomIconView asyncIcon3,
                                 TextView tvGroupTag1, TextView tvGroupTag2, TextView tvGroupTag3, TextView tvTag1, TextView tvTag2,
                                 TextView tvTag3, TextView tvTitle1, TextView tvTitle2, TextView tvTitle3) {
        if (tagContainData.size() >= 3) {
            rlEmpty.setVisibility(View.GONE);
            llAllContent.setVisibility(View.VISIBLE);
            rlSearchContent1.setVisibility(View.VISIBLE);
            rlSearchContent2.setVisibility(View.VISIBLE);
            rlSearchContent3.setVisibility(View.VISIBLE);
            viewSmaleLine1.setVisibility(View.VISIBLE);
            viewSmaleLine2.setVisibility(View.VISIBLE);
            viewSmaleLine3.setVisibility(View.VISIBLE);
            TagDataBean tagDataBean1 = tagContainData.get(0);
            TagDataBean tagDataBean2 = tagContainData.get(1);
            TagDataBean tagDataBean3 = tagContainData.get(2);
            if (tagContainData.size() == 3) {
                llMore.setVisibility(View.GONE);
            } else {
                llMore.setVisibility(View.VISIBLE);
                tvMore.setText(LanguageUtil.getTextFromId(getActivity(), "56597", "查看更多搜索结果"));   //查看更多搜索结果
                setLookMoreClick(tvTip, llMore, keyword, Tag_type);
            }
            setTagContainsViewClick(tvTitle1, tvOut1, imgCheck1, asyncIcon1, tvGroupTag1, tvTag1, rlSearchContent1, tagDataBean1, keyword);
            setTagContainsViewClick(tvTitle2, tvOut2, imgCheck2, asyncIcon2, tvGroupTag2, tvTag2, rlSearchContent2, tagDataBean2, keyword);
            setTagContainsViewClick(tvTitle3, tvOut3, imgCheck3, asyncIcon3, tvGroupTag3, tvTag3, rlSearchContent3, tagDataBean3, keyword);

            imgCheck1.setVisibility(View.GONE);
            imgCheck2.setVisibility(View.GONE);
            imgCheck3.setVisibility(View.GONE);
        } else {
            rlEmpty.setVisibility(View.GONE);
            llAllContent.setVisibility(View.VISIBLE);
            if (tagContainData.size() == 1) {
                TagDataBean tagDataBean = tagContainData.get(0);
                if (DATA_EMPETY.equals(tagDataBean.loadStatus)) {
                    rlEmpty.setVisibility(View.VISIBLE);
                    llAllContent.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                } else if (DATA_PROGRESS.equals(tagDataBean.loadStatus)) {
                    rlEmpty.setVisibility(View.VISIBLE);
                    llAllContent.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.GONE);
                    progress.setVisibility(View.VISIBLE);
                } else {
                    rlEmpty.setVisibility(View.GONE);
                    llAllContent.setVisibility(View.VISIBLE);
                    rlSearchContent1.setVisibility(View.VISIBLE);
                    rlSearchContent2.setVisibility(View.GONE);
                    rlSearchContent3.setVisibility(View.GONE);
                    viewSmaleLine2.setVisibility(View.GONE);
                    viewSmaleLine3.setVisibility(View.GONE);
                    llMore.setVisibility(View.GONE);
                    viewSmaleLine1.setVisibility(View.GONE);
                    setTagContainsViewClick(tvTitle1, tvOut1, imgCheck1, asyncIcon1, tvGroupTag1, tvTag1, rlSearchContent1, tagDataBean, keyword);
                    imgCheck1.setVisibility(View.GONE);
                }
            } else if (tagContainData.size() == 2) {
                rlEmpty.setVisibility(View.GONE);
                llAllContent.setVisibility(View.VISIBLE);
                TagDataBean tagDataBean1 = tagContainData.get(0);
                TagDataBean tagDataBean2 = tagContainData.get(1);
                rlSearchContent1.setVisibility(View.VISIBLE);
                rlSearchContent2.setVisibility(View.VISIBLE);
                rlSearchContent3.setVisibility(View.GONE);
                viewSmaleLine1.setVisibility(View.VISIBLE);
                viewSmaleLine3.setVisibility(View.GONE);
                llMore.setVisibility(View.GONE);
                viewSmaleLine2.setVisibility(View.GONE);
                setTagContainsViewClick(tvTitle1, tvOut1, imgCheck1, asyncIcon1, tvGroupTag1, tvTag1, rlSearchContent1, tagDataBean1, keyword);
                setTagContainsViewClick(tvTitle2, tvOut2, imgCheck2, asyncIcon2, tvGroupTag2, tvTag2, rlSearchContent2, tagDataBean2, keyword);

                imgCheck1.setVisibility(View.GONE);
                imgCheck2.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Fills the agent section from agentContainData. Unlike the other binders it has no branch
     * that resets the empty view before the size checks. "look more" uses Agent_type.
     */
    private void bindAgentItemView(String keyword, RelativeLayout rlEmpty, LinearLayout llAllContent,
                                   TextView tvEmpty, View progress, RelativeLayout rlSearchContent1, RelativeLayout rlSearchContent2,
                                   RelativeLayout rlSearchContent3, View viewSmaleLine1, View viewSmaleLine2, View viewSmaleLine3,
                                   LinearLayout llMore, TextView tvMore, TextView tvTip, CustomIconView asyncIcon1, CustomIconView asyncIcon2,
                                   CustomIconView asyncIcon3, TextView tvTitle1, TextView tvTitle2, TextView tvTitle3,
                                   TextView tvTag1, TextView tvTag2, TextView tvTag3) {
        if (agentContainData.size() >= 3) {
            rlEmpty.setVisibility(View.GONE);
            llAllContent.setVisibility(View.VISIBLE);
            rlSearchContent1.setVisibility(View.VISIBLE);
            rlSearchContent2.setVisibility(View.VISIBLE);
            rlSearchContent3.setVisibility(View.VISIBLE);
            viewSmaleLine1.setVisibility(View.VISIBLE);
            viewSmaleLine2.setVisibility(View.VISIBLE);
            viewSmaleLine3.setVisibility(View.VISIBLE);
            CustomSearchModel model1 = agentContainData.get(0);
            CustomSearchModel model2 = agentContainData.get(1);
            CustomSearchModel model3 = agentContainData.get(2);
            if (agentContainData.size() == 3) {
                llMore.setVisibility(View.GONE);
            } else {
                llMore.setVisibility(View.VISIBLE);
                tvMore.setText(LanguageUtil.getTextFromId(getActivity(), "56597", "查看更多搜索结果"));   //查看更多搜索结果
                setLookMoreClick(tvTip, llMore, keyword, Agent_type);
            }
            setAgentContainsViewClick(asyncIcon1, rlSearchContent1, tvTitle1, tvTag1, model1, keyword);
            setAgentContainsViewClick(asyncIcon2, rlSearchContent2, tvTitle2, tvTag2, model2, keyword);
            setAgentContainsViewClick(asyncIcon3, rlSearchContent3, tvTitle3, tvTag3, model3, keyword);
        } else if (agentContainData.size() == 1) {
            CustomSearchModel model = agentContainData.get(0);
            if (DATA_EMPETY.equals(model.loadStatus)) {
                rlEmpty.setVisibility(View.VISIBLE);
                llAllContent.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            } else if (DATA_PROGRESS.equals(model.loadStatus)) {
                rlEmpty.setVisibility(View.VISIBLE);
                llAllContent.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
            } else {
                rlEmpty.setVisibility(View.GONE);
                llAllContent.setVisibility(View.VISIBLE);
                rlSearchContent1.setVisibility(View.VISIBLE);
                rlSearchContent2.setVisibility(View.GONE);
                rlSearchContent3.setVisibility(View.GONE);
                viewSmaleLine2.setVisibility(View.GONE);
                viewSmaleLine3.setVisibility(View.GONE);
                llMore.setVisibility(View.GONE);
                viewSmaleLine1.setVisibility(View.GONE);
                setAgentContainsViewClick(asyncIcon1, rlSearchContent1, tvTitle1, tvTag1, model, keyword);
            }
        } else if (agentContainData.size() == 2) {
            rlEmpty.setVisibility(View.GONE);
            llAllContent.setVisibility(View.VISIBLE);
            CustomSearchModel model1 = agentContainData.get(0);
            CustomSearchModel model2 = agentContainData.get(1);
            rlSearchContent1.setVisibility(View.VISIBLE);
            rlSearchContent2.setVisibility(View.VISIBLE);
            rlSearchContent3.setVisibility(View.GONE);
            viewSmaleLine1.setVisibility(View.VISIBLE);
            viewSmaleLine3.setVisibility(View.GONE);
            llMore.setVisibility(View.GONE);
            viewSmaleLine2.setVisibility(View.GONE);
            setAgentContainsViewClick(asyncIcon1, rlSearchContent1, tvTitle1, tvTag1, model1, keyword);
            setAgentContainsViewClick(asyncIcon2, rlSearchContent2, tvTitle2, tvTag2, model2, keyword);
        }
    }

    /**
     * Shifts the adapter position by one to skip the "all" entry. An out-of-range index is caught
     * and gives false.
     */
    private boolean checkSearchTypeInAdapter(int adapterItemPosition, String searchType) {
        try {
            SearchTabItem model = tabItemList.get(adapterItemPosition + 1);
            if (!TextUtils.isEmpty(searchType) && TextUtils.equals(model.tabType, searchType)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 高级搜索
     *
     * @param attachmentType  SearchOptionTypes
     * @param attachmentState 是否选中
     * @return 选中时返回类型值，否则返回0
     */

    private int converBoolean2String(SearchAttributeFragment.SearchOptionTypes attachmentType, boolean attachmentState) {
        // Callers add these results together to build a condition mask, so only the selected
        // option types contribute their value.
        if (attachmentState) {
            return attachmentType.getValue();
        }

        return 0;
    }


    /**
     * 高级搜索 消息筛选
     *
     * @param attachmentType  MsgSearchMarkTypes
     * @param attachmentState 是否选中
     * @return 选中时返回类型值，否则返回0
     */

    private int converMsgBoolean2String(SearchMsgAdvanceFragment.MsgSearchMarkTypes attachmentType, boolean attachmentState) {
        // Summed the same way to build the message-search mask. In this screen only the key option
        // is passed as selected.
        if (attachmentState) {
            return attachmentType.getValue();
        }

        return 0;
    }

    private boolean hasMicroSearch() {
        // Reports false on every call.
        return false;
    }

}
