/*
 * Runs a paged search over groups, the group square or chat messages, chosen by dataType, and
 * lists the hits in a ListView that pages on scroll. Typing, the IME search key, the filter views
 * and the advanced page all lead to forceRefresh or makeAdvanceOptionsReturn, which reset paging
 * and call searchMessageData. That method turns the public boolean flags into a condition mask,
 * calls WeaverIMClient, drops answers for a key that is no longer current, fills data and sends
 * handler message 2 to redraw. styleType 1 embeds the screen with filter views and history; other
 * values give it its own top bar.
 */
package com.zalmevel.app.businesskit.search.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.KeyboardUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.auth.SecretChatAuthManager;
import com.zalmevel.app.businesskit.model.CustomSearchModel;
import com.zalmevel.app.businesskit.model.SearchItemFunction;
import com.zalmevel.app.businesskit.search.activity.SearchAttributeActivity;
import com.zalmevel.app.businesskit.search.view.CommonUseSearchView;
import com.zalmevel.app.businesskit.search.view.SearchGroupFilterView;
import com.zalmevel.app.businesskit.search.view.SearchMsgFilterView;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.SearchRenderUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imkit.widget.RoundTextImgLayout;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.GroupSquareSearchAdvanceSessionResult;
import com.zalmevel.app.imlib.callback.result.MsgAdvanceResult;
import com.zalmevel.app.imlib.callback.result.MsgGroup;
import com.zalmevel.app.imlib.callback.result.RawMsgAdvanceSessionResult;
import com.zalmevel.app.imlib.callback.result.SearchAdvanceResult;
import com.zalmevel.app.imlib.callback.result.SearchGroupSquareAdvanceResult;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.AvatarInfo;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UISearchSessionItem;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.domain.mapper.GroupMapper;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.MsgShareData;
import com.zalmevel.app.imlib.model.SelectGroupTag;
import com.zalmevel.app.imlib.module.client.SearchHistoryManager;
import com.zalmevel.app.imlib.module.client.result.OnRefreshListener;
import com.zalmevel.app.imlib.sdk.param.MsgAdvanceParam;
import com.zalmevel.app.imlib.sdk.param.SearchAdvanceParam;
import com.zalmevel.app.imlib.sdk.param.SearchGroupSquareAdvanceParam;
import com.zalmevel.app.imlib.utils.CommonUseSearchUtils;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.MainHandler;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Hands itself to the filter views, SearchAttributeActivity and the advanced search fragments;
 * refresh is its SearchItemFunction entry point, and onClick serves only iv_attri and delete_btn.
 */
public class SearchDetailFragment extends BaseFragment implements View.OnClickListener, SearchItemFunction {
    private Activity activity;
    private EditText condition_text;
    private CommonUseSearchView group_commonUseSearch;
    private SearchGroupFilterView group_filter_view;
    private SearchMsgFilterView msg_filter_view;
    private TextView listview_foot_more;
    private ProgressBar listview_foot_progress;
    private View loadfootview;
    private ListView listview;
    private View progress;

    /**
     * Chooses the request in searchMessageData, the row branch in getView and the hint text; read
     * from the data_type argument with 0 when absent, a value that matches none of those branches.
     */
    private int dataType;
    private RelativeLayout empty_view;
    private ImageView delete_btn;
    private SearchAdvanceParam advanceParam;
    /**
     * Set only through setSelectSearchCallBack; when present, tapping a group row (dataType 1)
     * hands back a ConversationItem and closes the page instead of opening the chat.
     */
    private com.zalmevel.app.util.task.Callback<ConversationItem> callback;
    /**
     * click_search_key holds the live keyword, overwritten on every text change and captured per
     * request in searchMessageData; createData is cleared by forceRefresh.
     */
    private String click_search_key, ryudid, createData, userId;
    private MessageMoreAdapter mListAdapter;
    /**
     * Whether another page may exist; the scroll listener loads more only while it is true. Group
     * search derives it from a full page, the group square from end_flag and message search from
     * end.
     */
    private boolean mHasMoreLocalMessagesDown = true;
    /**
     * Next page to request. Group and message search count up from 1; the group square replaces it
     * with the server's next_pos.
     */
    private int pageNumber = 1;
    /**
     * Set by the scroll listener when a load-more request starts, so a second scroll cannot fire
     * another one; result and error paths clear it.
     */
    private boolean isLoading = false;//是否正在加载
    /**
     * Rows behind MessageMoreAdapter; cleared on a forced refresh and appended to as pages arrive,
     * each append followed by handler message 2 so the adapter is notified.
     */
    private List<CustomSearchModel> data = new ArrayList<>();
    /**
     * Sum of the SearchOptionTypes values whose flag below is true, rebuilt by searchMessageData
     * before each group or square request and written to advanceParam.cond.mask. The flags are
     * public so code holding this fragment can change them.
     */
    public int options_2_mask = 0;
    public boolean type_2 = false;//用户选用类型搜索
    public boolean key_2 = false;//关键词选用用户搜索
    public boolean labels_2 = false;//标签选用用户搜索
    public boolean members_2 = false;//成员
    public boolean precise_2 = false;//精确查找
    public boolean owner_2 = false;//群主
    public boolean creator_2 = false;//创建人
    public boolean manager_2 = false;//管理员
    public boolean create_range_2 = false;//创建时间
    public boolean active_range_2 = false;//活跃时间
    /**
     * Message search counterpart of options_2_mask, built from the msg_ flags with
     * MsgSearchMarkTypes values and stored in msgAdvanceParam.cond.mask.
     */
    public int options_msg_2_mark = 0;
    public boolean msg_sender_2 = false;//发送者
    public boolean msg_chat_type_2 = false;//聊天类型
    public boolean msg_key_2 = false;//key
    public boolean msg_kind_2 = false;//消息类型
    public boolean msg_send_time_2 = false;//发送时间范围
    /**
     * Message search conditions; created on demand, replaced by the message filter view or the
     * advanced page, and handed to the result page when a message row is tapped.
     */
    private MsgAdvanceParam msgAdvanceParam;
    /**
     * Cleared together with the key in resetView when advanceParam exists.
     */
    public ArrayList<SelectGroupTag> selectGroupTags;
    public Map<SearchAttributeFragment.SelectAddType, String> req_users = new HashMap<>();
    /**
     * Intent extra key under which advanceSearch passes dataType to SearchAttributeActivity.
     */
    public static final String SEARCH_ADVANCE_TYPE = "search_advance_type";
    /**
     * True while the box has just been emptied by the text watcher or the delete button; the
     * scroll listener then skips load-more. forceRefresh and makeAdvanceOptionsReturn set it back
     * to false.
     */
    private boolean click_delete_bt = false;
    /**
     * A response is applied only if the key it was sent with still equals this field, so when "ab"
     * and then "abc" are typed quickly, the late answer for "ab" is dropped.
     */
    private String lastKey = "";//记录当前发出查询键值
    /**
     * Rows per request for all three searches; group search treats a page with fewer rows as the
     * last one.
     */
    private static final int pageSize = 15;
    /**
     * Lowered in initView while the starting key is written into the box, so afterTextChanged does
     * not start a second search next to the explicit searchMessageData(true).
     */
    private boolean enableTextChangeListener = true;
    private TextView tv_defalut_tip;
    private int msgType;
    private ImageView iv_attri;
    private LinearLayout ll_search;
    private View rootView;
    /**
     * 1 embeds the screen: search bar hidden, filter view and history shown, search on every edit.
     * Other values (the arguments default to -1) use the top bar and search only on the IME search
     * key.
     */
    private int styleType;

    private UserInfoRenderTask mUserInfoRenderTask;

    /**
     * Creates the render task on first use and reuses it for every later avatar.
     */
    protected UserInfoRenderTask getAvatarTask(Context context) {
        if (mUserInfoRenderTask == null) {
            mUserInfoRenderTask = UserInfoRenderTask.with(context);
        }
        return mUserInfoRenderTask;
    }

    private String clickItem_groupName = null;
    private Map<String, String> clickItem = null;


    /**
     * 获取选中会话后的回调
     *
     * @param callback ConversationItem
     */
    private void setSelectSearchCallBack(com.zalmevel.app.util.task.Callback<ConversationItem> callback) {
        // A null callback is ignored, so a callback already set stays in place.
        if (null != callback) {
            this.callback = callback;
        }
    }


    /**
     * All factory overloads end in the six-argument one; unspecified values become null or -1, and
     * the overloads without a key use a localized title with dataType 1.
     */
    public static SearchDetailFragment newInstance(String key, String title, int datatype) {
        return newInstance(null, key, title, datatype);
    }

    public static SearchDetailFragment newInstance() {
        return newInstance(null);
    }

    public static SearchDetailFragment newInstance(com.zalmevel.app.util.task.Callback<ConversationItem> callback) {
        return newInstance(callback, null, LanguageUtil.getTextFromId("100852", "群聊搜索"), 1);
    }

    public static SearchDetailFragment newInstance(com.zalmevel.app.util.task.Callback<ConversationItem> callback, String key, String title, int datatype) {
        return newInstance(callback, key, title, datatype, -1);
    }

    public static SearchDetailFragment newInstance(com.zalmevel.app.util.task.Callback<ConversationItem> callback, String key, String title, int datatype, int msgToWho) {
        return newInstance(callback, key, title, datatype, msgToWho, -1);
    }

    public static SearchDetailFragment newInstance(com.zalmevel.app.util.task.Callback<ConversationItem> callback, String key, String title, int datatype, int msgToWho, int styleType) {
        // Keyword, title, dataType, message kind and style go into the arguments that
        // onViewCreated reads; the callback lives only in a field, not in the arguments. styleType
        // is also set directly so it holds a value before the view exists.
        SearchDetailFragment fragment = new SearchDetailFragment();
        Bundle args = new Bundle();
        args.putString("search_key", key);
        args.putString("search_title", title);
        args.putInt("data_type", datatype);//1：群，2：聊天，11：群广场
        args.putInt("msg_type", msgToWho);
        args.putInt("style_type", styleType);
        fragment.setArguments(args);
        fragment.setSelectSearchCallBack(callback);
        fragment.setStyleType(styleType);
        return fragment;
    }

    public static SearchDetailFragment newInstance(int datatype) {
        return newInstance(null, null, null, datatype, -1);
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_detail_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        rootView = view;
        // Arguments are read before initView because initView branches on dataType, styleType and
        // click_search_key.
        Bundle bundle_search = getArguments();
        click_search_key = bundle_search.getString("search_key");
        String title = bundle_search.getString("search_title");
        dataType = bundle_search.getInt("data_type", 0);
        msgType = bundle_search.getInt("msg_type", -1);
        styleType = bundle_search.getInt("style_type", -1);
        activity = getActivity();
        // A fresh group condition object for each view creation; the filter view and the advanced
        // page may replace it.
        advanceParam = new SearchAdvanceParam();
        themeUtils.themeTopBar(this, getTopBar());
        initView(title);
        // With a preset message kind, the kind flag is set and a search runs at once. This follows
        // initView because makeAdvanceOptionsReturn works on the list, footer and progress views
        // created there.
        if (dataType == 2) {
            if (msgType != -1) {
                SearchMsgAdvanceFragment.MessageTypes types = SearchMsgAdvanceFragment.MessageTypes.fromValue(msgType);
                if (msgAdvanceParam == null) {
                    msgAdvanceParam = new MsgAdvanceParam();
                }
                msgAdvanceParam.cond.kind = types.getValue();
                msg_kind_2 = true;
                makeAdvanceOptionsReturn();
            }
        }
        // Embedded mode hides the search bar and shows the filter view that matches dataType;
        // other dataType values get no filter view.
        if (styleType != 1) {
            ll_search.setVisibility(View.VISIBLE);
        } else {
            if (dataType == 1 || dataType == 11) {
                initGroupFilterView(dataType);
            } else if (dataType == 2) {
                initMsgFilterView();
            }
            ll_search.setVisibility(View.GONE);
        }

    }

    private void setRecordViewData(boolean isNeedInit) {
        // Shows the commonly used history for the current dataType only in embedded mode and only
        // when isNeedInit is true; every other call hides it. searchMessageData passes false, so
        // the history disappears once a search starts.
        if (group_commonUseSearch == null) {
            return;
        }
        if (styleType == 1 && dataType == 1 && isNeedInit) {
            group_commonUseSearch.setData(CommonUseSearchUtils.getCommonlyUsedHistoryData("sGroup"));
        } else if (styleType == 1 && dataType == 2 && isNeedInit) {
            group_commonUseSearch.setData(CommonUseSearchUtils.getCommonlyUsedHistoryData("sMsg"));
        } else if (styleType == 1 && dataType == 11 && isNeedInit) {
            group_commonUseSearch.setData(CommonUseSearchUtils.getCommonlyUsedHistoryData("sGroupGround"));
        } else {
            group_commonUseSearch.setVisibility(View.GONE);
        }
    }

    private void initMsgFilterView() {
        // Binds the message filter view to the current msgAdvanceParam, which is still null unless
        // a message kind was preset; each change replaces the field and reruns the search.
        msg_filter_view = (SearchMsgFilterView) findViewById(R.id.msg_filter_view);
        msg_filter_view.init(msgAdvanceParam, this);
        msg_filter_view.setOnFilterChanged(new SearchMsgFilterView.OnFilterChanged() {
            @Override
            public void onChange(MsgAdvanceParam advanceParam) {
                msgAdvanceParam = advanceParam;
                makeAdvanceOptionsReturn();
            }
        });
        msg_filter_view.setVisibility(View.VISIBLE);
    }

    private void initGroupFilterView(int searchUse) {
        // Same as the message filter, for group or square search; searchUse passes dataType on to
        // the view.
        group_filter_view = (SearchGroupFilterView) findViewById(R.id.group_filter_view);
        group_filter_view.init(advanceParam, this, searchUse);
        group_filter_view.setOnFilterChanged(new SearchGroupFilterView.OnFilterChanged() {
            @Override
            public void onChange(SearchAdvanceParam advanceParam) {
                SearchDetailFragment.this.advanceParam = advanceParam;
                makeAdvanceOptionsReturn();
            }
        });
        group_filter_view.setVisibility(View.VISIBLE);
    }

    /**
     * Footer states for all loaded, more available and loading. Each shows the footer and hides
     * the default tip; only the loading state shows the spinner.
     */
    private void allSuccessProgressStatus() {
        loadfootview.setVisibility(View.VISIBLE);
        listview_foot_more.setText(LanguageUtil.getTextFromId("71310", "已经全部加载完毕"));
        listview_foot_progress.setVisibility(View.GONE);
        tv_defalut_tip.setVisibility(View.GONE);
    }

    private void normalProgressStatus() {
        loadfootview.setVisibility(View.VISIBLE);
        listview_foot_more.setText(LanguageUtil.getTextFromId("68092", "上拉加载更多"));
        listview_foot_progress.setVisibility(View.GONE);
        tv_defalut_tip.setVisibility(View.GONE);
    }

    private void loadingProgressStatus() {
        loadfootview.setVisibility(View.VISIBLE);
        listview_foot_more.setText(LanguageUtil.getTextFromId("93369", "加载中···"));
        listview_foot_progress.setVisibility(View.VISIBLE);
        tv_defalut_tip.setVisibility(View.GONE);
    }

    /**
     * Builds views and listeners. findViewById here resolves against rootView, so this must run
     * after onViewCreated has stored it.
     */
    @SuppressLint({"InflateParams", "ClickableViewAccessibility", "CutPasteId"})
    private void initView(String title) {
        group_commonUseSearch = (CommonUseSearchView) findViewById(R.id.group_commonUseSearch);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        empty_view = (RelativeLayout) findViewById(R.id.empty_view);
        TextView tv_empty = empty_view.findViewById(R.id.tv_empty);
        tv_empty.setText(LanguageUtil.getTextFromId(getActivity(), "41756", "暂无数据"));
        empty_view.setVisibility(View.GONE);
        progress = findViewById(R.id.refresh_loading);
        if (styleType != 1) {
            getTopBar().setTitle(title);
            getTopBar().setDefaultBack(false);
            // The back button hides the keyboard first and calls onBackPressed 500 ms later; if
            // the fragment is detached by then, getActivity returns null and the exception is
            // caught.
            getTopBar().setToolBarClickListener((topBar, type) -> {
                if (type == TopBar.Type.LEFT_TYPE) {
                    KeyboardUtils.hideSoftInput(requireActivity());
                    new Handler().postDelayed(() -> {
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }, 500);
                }
            });
        } else {
            // History shows only while there are no results; the listener repeats that check when
            // the history manager reports refresh type 1 or 2.
            setRecordViewData(data == null || data.size() == 0);
            SearchHistoryManager.getInstance().addOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(int refreshType) {
                    if (refreshType == 1 || refreshType == 2) {
                        setRecordViewData(data == null || data.size() == 0);
                    }
                }
            });
        }
        tv_defalut_tip = (TextView) findViewById(R.id.tv_defalut_tip);
        tv_defalut_tip.setVisibility(View.VISIBLE);
        // All three dataTypes use the same tip text; any other value keeps the text from the
        // layout.
        if (dataType == 1) {
            tv_defalut_tip.setText(LanguageUtil.getTextFromId(getActivity(), "57108", "请输入关键字进行搜索"));
        } else if (dataType == 11) {
            tv_defalut_tip.setText(LanguageUtil.getTextFromId(getActivity(), "57108", "请输入关键字进行搜索"));
        } else if (dataType == 2) {
            tv_defalut_tip.setText(LanguageUtil.getTextFromId(getActivity(), "57108", "请输入关键字进行搜索"));
        }
        listview = (ListView) findViewById(R.id.listview);
        listview.requestDisallowInterceptTouchEvent(true);
        mListAdapter = new MessageMoreAdapter();
        listview.setAdapter(mListAdapter);
        // The footer is inflated without a parent and stays hidden until handler message 2 decides
        // its state; mListAdapter.getCount does not include it.
        loadfootview = View.inflate(activity, R.layout.listview_footer, null);
        listview.addFooterView(loadfootview);
        listview_foot_more = loadfootview.findViewById(R.id.listview_foot_more);
        listview_foot_progress = loadfootview.findViewById(R.id.listview_foot_progress);
        loadfootview.setVisibility(View.GONE);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int state) {
                //上拉加载更多
                if (!click_delete_bt) {
                    // Load-more trigger: with N rows, positions 0..N-1 are rows and N is the
                    // footer, so getLastVisiblePosition() == getCount() means the footer is on
                    // screen. E.g. with 15 rows the footer sits at 15; once it is visible, the
                    // scroll state is idle or fling, more pages may exist and nothing is loading,
                    // the next page is requested.
                    if (mHasMoreLocalMessagesDown && !isLoading && absListView.getLastVisiblePosition() == mListAdapter.getCount() && state != SCROLL_STATE_TOUCH_SCROLL) {
                        isLoading = true;
                        loadingProgressStatus();
                        // false appends to data; pageNumber already points at the next page from
                        // the previous answer.
                        searchMessageData(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        delete_btn = (ImageView) findViewById(R.id.delete_btn);
        condition_text = (EditText) findViewById(R.id.condition_text);
        iv_attri = (ImageView) findViewById(R.id.iv_attri);
        iv_attri.setVisibility(View.VISIBLE);
        setAdvanceIconColorHigh(false);
        condition_text.requestFocus();
        condition_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME search action toggles the soft keyboard and runs a full refresh; other
                // actions return false and keep the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    inputMenuMethod();
                    forceRefresh();
                    return true;
                }
                return false;
            }
        });
        condition_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change copies the text into click_search_key and, below, into
                // advanceParam.cond.key. An empty box clears both key flags, marks click_delete_bt
                // and resets tip, delete button and paging; a non-empty one turns both key flags
                // on.
                click_search_key = s.toString();
                if (StringUtil.isEmpty(click_search_key)) {
                    //重新显示全部的数据；
                    key_2 = false;
                    msg_key_2 = false;
                    click_delete_bt = true;//避免此时删除，调用加载更多的接口；
                    resetView();
                } else {
                    click_delete_bt = false;
                    key_2 = true;
                    msg_key_2 = true;
                    delete_btn.setVisibility(View.VISIBLE);
                }
                if (null != advanceParam && null != advanceParam.cond) {
                    advanceParam.cond.key = click_search_key;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only embedded mode searches on each edit; otherwise the user must press the IME
                // search key.
                if (styleType == 1
                        && enableTextChangeListener) {
                    forceRefresh();
                }
            }
        });
        // With a starting key, the box is filled, the cursor moved to its end and the first page
        // requested directly; without one only the hint and tip are set.
        if (StringUtil.isNotEmpty(click_search_key)) {
            enableTextChangeListener = false;
            condition_text.setText(click_search_key);
            enableTextChangeListener = true;
            condition_text.setSelection(click_search_key.length());
            tv_defalut_tip.setText("");
            delete_btn.setVisibility(View.VISIBLE);
            progress.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.GONE);
            searchMessageData(true);
        } else {
            setinputTipText();
            delete_btn.setVisibility(View.GONE);
        }
        iv_attri.setOnClickListener(this);
        delete_btn.setOnClickListener(this);
        // Outside embedded mode, when no message kind was preset and no key was given, the
        // keyboard is toggled 500 ms later from a Timer thread.
        if (styleType != 1
                && (dataType != 2 || msgType == -1)
                && StringUtil.isEmpty(click_search_key)) {
            Timer timer = new Timer();
            //使用timer.schedule方法执行TimerTask任务。
            timer.schedule(new TimerTask() {
                public void run() {
                    inputMenuMethod();
                }
            }, 500);
        }
    }

    private View findViewById(int id) {
        // Looks views up in the rootView saved by onViewCreated; returns null before that.
        if (rootView != null) {
            return rootView.findViewById(id);
        }
        return null;
    }

    private void forceRefresh() {
        // Starts over from page 1. Outside embedded mode the trimmed box text must be non-empty.
        // It clears data, createData and the footer, marks more pages as possible and calls
        // searchMessageData(true), which reads the untrimmed click_search_key.
        String key = condition_text.getText().toString().trim();
        click_delete_bt = false;
        if (StringUtil.isNotEmpty(key) || styleType == 1) {
            try {
                tv_defalut_tip.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            progress.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.GONE);
            loadfootview.setVisibility(View.GONE);
            data.clear();
            createData = null;
            pageNumber = 1;
            mHasMoreLocalMessagesDown = true;
            mListAdapter.notifyDataSetChanged();
            searchMessageData(true);
        }
    }

    @SuppressLint("SetTextI18n")
    private void setinputTipText() {
        // setTextCursorDrawable exists from API 29, so older devices keep the default cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            condition_text.setTextCursorDrawable(Utility.getTextCursorDrawable(getContext(), ImThemeUtils.getPrimaryColor(getActivity())));
        }
        // Hint by dataType: group and square search ask for a group name, message search and any
        // other value for a keyword.
        if (dataType == 1) {
            tv_defalut_tip.setText(LanguageUtil.getTextFromId(getActivity(), "57108", "请输入关键字进行搜索"));
            condition_text.setHint(LanguageUtil.getTextFromId("41559", "群名称"));
        } else if (dataType == 11) {
            tv_defalut_tip.setText(LanguageUtil.getTextFromId(getActivity(), "57108", "请输入关键字进行搜索"));
            condition_text.setHint(LanguageUtil.getTextFromId("41559", "群名称"));
        } else if (dataType == 2) {
            tv_defalut_tip.setText(LanguageUtil.getTextFromId(getActivity(), "57108", "请输入关键字进行搜索"));
            condition_text.setHint(LanguageUtil.getTextFromId(getActivity(), "53505", "请输入关键字"));
        } else {
            condition_text.setHint(LanguageUtil.getTextFromId(getActivity(), "53505", "请输入关键字"));
        }
    }

    private void resetView() {
        // Runs when the box is emptied: restores hint and tip, hides delete button, empty view and
        // progress, and rewinds paging. Exceptions thrown here are caught and printed.
        try {
            setinputTipText();
            if (empty_view.getVisibility() == View.VISIBLE)
                empty_view.setVisibility(View.GONE);
            delete_btn.setVisibility(View.GONE);//删除图标
            progress.setVisibility(View.GONE);
            pageNumber = 1;
            mHasMoreLocalMessagesDown = true;
            key_2 = false;
            msg_key_2 = false;
            // Called from onTextChanged before it copies the text into cond.key, so after emptying
            // the box the key ends as the empty string rather than null.
            if (null != advanceParam) {
                advanceParam.cond.key = null;
                selectGroupTags = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // iv_attri opens advanced search; delete_btn empties the box, which fires the text watcher
        // and through it resetView.
        if (v == iv_attri) {
            advanceSearch();
        } else if (v == delete_btn) {
            condition_text.setText("");
            click_delete_bt = true;
        }
    }

    /**
     * 目前先使用activity 级别进行控制
     */
    private void advanceSearch() {
        // The activity receives this fragment through a static setter and dataType as an extra.
        // startPageForResult gets both the Intent and a fragment, and the answer can come back as
        // an activity result or as a fragment result bundle; either path replaces the parameters
        // and reruns the search.
        Intent intent = new Intent(activity, SearchAttributeActivity.class);
        intent.putExtra(SearchDetailFragment.SEARCH_ADVANCE_TYPE, dataType);
        SearchAttributeActivity.setSearchDetailFragment(SearchDetailFragment.this);
        String key = condition_text.getText().toString().trim();
        if (dataType == 1 || dataType == 11) {
            // A new parameter object takes the trimmed box text as key; an existing one already
            // carries the key kept in sync by the text watcher.
            if (null == advanceParam) {
                advanceParam = new SearchAdvanceParam();
                advanceParam.cond.key = key;
            }
            intent.putExtra("search_advance_options", advanceParam);
            startPageForResult(intent, SearchAttributeFragment.newInstance(advanceParam, SearchDetailFragment.this),
                    new onStartPageCallback() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            // Only RESULT_OK applies the returned options; any other result keeps
                            // the current ones.
                            if (resultCode == Activity.RESULT_OK) {
                                advanceParam = data.getParcelableExtra("search_advance_options");
                                makeAdvanceOptionsReturn();
                            }
                        }

                        @Override
                        public void onFragmentResult(Bundle result) {
                            advanceParam = result.getParcelable("search_advance_options");
                            makeAdvanceOptionsReturn();
                        }
                    });

        } else if (dataType == 2) {
            // For messages, the key of an existing object is refreshed by searchMessageData rather
            // than here.
            if (msgAdvanceParam == null) {
                msgAdvanceParam = new MsgAdvanceParam();
                msgAdvanceParam.cond.key = key;
            }
            intent.putExtra("search_advance_options", msgAdvanceParam);
            startPageForResult(intent, SearchMsgAdvanceFragment.newInstance(msgAdvanceParam, SearchDetailFragment.this),
                    new onStartPageCallback() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            if (resultCode == Activity.RESULT_OK) {
                                msgAdvanceParam = data.getParcelableExtra(SearchMsgAdvanceFragment.SEARCH_MSG_OPTIONS);
                                makeAdvanceOptionsReturn();
                            }
                        }

                        @Override
                        public void onFragmentResult(Bundle result) {
                            msgAdvanceParam = result.getParcelable(SearchMsgAdvanceFragment.SEARCH_MSG_OPTIONS);
                            makeAdvanceOptionsReturn();
                        }
                    });
        }

    }

    /**
     * 高级搜索中内容返回后部分处理
     */
    private void makeAdvanceOptionsReturn() {
        // Runs only when the condition object for the current dataType exists. Restarts at page 1
        // with an empty list, hides the keyboard and searches, then tints the filter icon if a
        // non-key condition is active.
        if ((advanceParam != null && (dataType == 1 || dataType == 11))
                || (msgAdvanceParam != null && dataType == 2)) {
            try {
                click_delete_bt = false;
                progress.setVisibility(View.VISIBLE);
                empty_view.setVisibility(View.GONE);
                //重新发起一个请求；
                pageNumber = 1;
                data.clear();
                mListAdapter.notifyDataSetChanged();
                loadfootview.setVisibility(View.GONE);
                try {
                    tv_defalut_tip.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hidenInputMethod();
                searchMessageData(true);
                // && binds tighter than ||, so the type counts only when cond.type is non-zero and
                // type_2 is set; e.g. type_2 true with type 0 leaves the icon grey unless another
                // flag is on. The group test comes first, so a group flag left true also tints the
                // icon during message search whenever advanceParam exists.
                if (null != advanceParam && (advanceParam.cond.type != 0 && type_2
                        || labels_2 || members_2 || precise_2 || owner_2 || creator_2 || manager_2 || create_range_2 || active_range_2)) {
                    setAdvanceIconColorHigh(true);
                } else if (null != msgAdvanceParam && (msgAdvanceParam.cond.type != 0 && msg_chat_type_2
                        || msgAdvanceParam.cond.kind != 0 && msg_kind_2
                        || msg_sender_2
                        || msg_send_time_2)) {
                    setAdvanceIconColorHigh(true);
                } else {
                    setAdvanceIconColorHigh(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 同步输入框中的关键字，按需重新搜索
     */
    @Override
    public void refresh(String key, boolean skipDB) {
        // The box is rewritten only if its trimmed text differs, since setText fires the text
        // watcher; skipDB then forces a full refresh from page 1.
        if (condition_text != null && !TextUtils.equals(condition_text.getText().toString().trim(), key)) {
            condition_text.setText(key);
        }
        if (skipDB) {
            forceRefresh();
        }
    }


    private void renderAvatar(RoundedImageView imageView, CustomSearchModel customSearchModel, int position) {
        // Tags the view with its row position, and the Glide callbacks apply a drawable only while
        // isOriginalImageView still matches that tag, so a recycled row does not receive an image
        // meant for an earlier row.
        String idTag = position + "";
        imageView.setTag(R.id.tag_prevent_reuse, idTag);

        ChatTarget target = customSearchModel.uiSearchSessionItem.chatTarget;
        // 异步加载默认图片
        if (StringUtil.isNotEmpty(customSearchModel.uiSearchSessionItem.icon) && !customSearchModel.uiSearchSessionItem.icon.endsWith("0")) {
            GlideApp.with(imageView).load(customSearchModel.uiSearchSessionItem.icon)
                    .placeholder(UserInfoRenderTask.placeholder(target))
                    .error(UserInfoRenderTask.error(target))
                    .circleCrop()
                    .into(new SimpleTarget<Drawable>() {

                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            if (imageView != null &&
                                    UserInfoRenderTask.isOriginalImageView(imageView, idTag)) {
                                imageView.setImageDrawable(resource);
                            }
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            if (imageView != null &&
                                    UserInfoRenderTask.isOriginalImageView(imageView, idTag)) {
                                imageView.setImageDrawable(placeholder);
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            if (imageView != null &&
                                    UserInfoRenderTask.isOriginalImageView(imageView, idTag)) {
                                imageView.setImageDrawable(errorDrawable);
                            }
                        }
                    });
        } else if (target != null) {
            getAvatarTask(mContext).renderPreventReuse(target, imageView, idTag);
        } else {
            imageView.setImageResource(UserInfoRenderTask.placeholder(target));
        }
    }

    public void setMsgItemClick(View itemView, CustomSearchModel searchModel, String seaarchKey) {
        // Message row click: in embedded mode the keyword goes into search history; the row's name
        // is copied into the chat target, and a secret-mode target must pass authOpenSecretChat
        // before the result page opens with msgAdvanceParam. Auth errors are shown as a short
        // toast.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (styleType == 1) {
                    SearchHistoryManager.getInstance().saveSearchHistory(click_search_key);
                }
                searchModel.uiSearchSessionItem.chatTarget.setName(searchModel.uiSearchSessionItem.name);
                if (searchModel.uiSearchSessionItem != null && searchModel.uiSearchSessionItem.chatTarget.isSecretMode()) {
                    SecretChatAuthManager.getInstance().authOpenSecretChat(activity, searchModel.uiSearchSessionItem.chatTarget, new ResultCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            AppLandModeManager.getInstance().startSearchResultFragment(activity, searchModel.uiSearchSessionItem.chatTarget, msgAdvanceParam);
                        }

                        @Override
                        public void onError(ErrorMsg errorMsg) {
                            AppToast.toastShort(errorMsg.getErrorMsg());
                        }
                    });
                } else {
                    AppLandModeManager.getInstance().startSearchResultFragment(activity, searchModel.uiSearchSessionItem.chatTarget, msgAdvanceParam);
                }

            }
        });
    }

    /**
     * 刷新收起键盘
     */
    private void hidenInputMethod() {
        // Hides the keyboard for the focused view; if nothing has focus the resulting exception is
        // caught and printed.
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拉起键盘；流程需要放到view 刷新之后；
     */
    private void inputMenuMethod() {
        // toggleSoftInput shows the keyboard when hidden and hides it when shown.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Cached subviews of one search_more_item row, stored as the row's tag.
     */
    class ViewHolder {
        RoundedImageView async_icon;
        RoundTextImgLayout et_robot_type;
        RoundTextView tv_out;
        RoundTextView tv_entity;
        ImageView iv_secret;
        TextView tv_group_tag;
        TextView tv_title;
        TextView tv_content;
        View view_end_line;
        View view_line;
    }

    /**
     * Counts only data rows; the load-more footer added to the ListView lies outside this adapter.
     */
    private class MessageMoreAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"DefaultLocale", "InflateParams", "SetTextI18n", "CheckResult"})
        @Override
        public View getView(int position, View itemView, final ViewGroup viewGroup) {
            ViewHolder holder;
            if (itemView == null) {
                holder = new ViewHolder();
                itemView = View.inflate(activity, R.layout.search_more_item, null);
                holder.async_icon = itemView.findViewById(R.id.async_icon);
                holder.tv_content = itemView.findViewById(R.id.tv_content);
                holder.tv_title = itemView.findViewById(R.id.tv_title);
                holder.view_end_line = itemView.findViewById(R.id.view_end_line);
                holder.view_line = itemView.findViewById(R.id.view_line);
                holder.et_robot_type = itemView.findViewById(R.id.et_robot_type);
                holder.tv_out = itemView.findViewById(R.id.tv_out);
                holder.tv_entity = itemView.findViewById(R.id.tv_entity);
                holder.iv_secret = itemView.findViewById(R.id.iv_secret);
                holder.tv_group_tag = itemView.findViewById(R.id.tv_group_tag);
                itemView.setTag(holder);
            } else {
                holder = (ViewHolder) itemView.getTag();
            }

            // Starts hidden for each row because a recycled view may still show it from another
            // row; renderGroupLabelWithEm decides whether group rows show it.
            holder.tv_group_tag.setVisibility(View.GONE);

            CustomSearchModel model = data.get(position);
            renderAvatar(holder.async_icon, model, position);
            // Group rows: name and labels highlighted with the theme color; the member line
            // appears only for a non-zero member count, and its layout depends on whether a label
            // was shown.
            if (1 == dataType) {// 根据功能有一定的差别
                holder.et_robot_type.setVisibility(View.GONE);
                holder.tv_out.setVisibility(View.GONE);
                holder.iv_secret.setVisibility(View.GONE);
                holder.tv_entity.setVisibility(View.GONE);
                SearchRenderUtils.renderGroupNameWithEm(holder.tv_title,
                        model.uiSearchSessionItem,
                        themeUtils.getColorPrimary());

                boolean hasGroupTag = SearchRenderUtils.renderGroupLabelWithEm(holder.tv_group_tag,
                        model.uiSearchSessionItem,
                        themeUtils.getColorPrimary());

                if (model.memberCount != 0) {
                    SearchRenderUtils.renderGroupContentWithEm(holder.tv_content,
                            model.uiSearchSessionItem,
                            model.memberCount,
                            themeUtils.getColorPrimary(),
                            hasGroupTag);
                } else {
                    holder.tv_content.setVisibility(View.GONE);
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a callback set, the tap returns a ConversationItem (target, name,
                        // session type, icon URI when present) and closes the page. Otherwise
                        // embedded mode records history and the commonly used entry under
                        // "sGroup", a missing target name is filled from the row, and the chat
                        // opens, through secret-chat auth when needed.
                        if (SearchDetailFragment.this.callback != null) {
                            ConversationItem conversationItem = new ConversationItem();
                            conversationItem.chatTarget = model.uiSearchSessionItem.chatTarget;
                            conversationItem.title = model.uiSearchSessionItem.name;
                            conversationItem.sessionType = model.uiSearchSessionItem.type;
                            if (!TextUtils.isEmpty(model.uiSearchSessionItem.icon))
                                conversationItem.image = Uri.parse(model.uiSearchSessionItem.icon);
                            SearchDetailFragment.this.callback.onCallback(conversationItem);
                            finish();
                        } else {
                            if (styleType == 1) {
                                SearchHistoryManager.getInstance().saveSearchHistory(click_search_key);
                                CommonUseSearchUtils.setChatTargetDetail("sGroup",
                                        model.uiSearchSessionItem.chatTarget, model.uiSearchSessionItem.name);
                            }
                            try {
                                //有些情况下会存在name为null的情况
                                if (TextUtils.isEmpty(model.uiSearchSessionItem.chatTarget.getName())) {
                                    model.uiSearchSessionItem.chatTarget.setName(model.uiSearchSessionItem.name);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (model.uiSearchSessionItem.chatTarget.isSecretMode()) {
                                SecretChatAuthManager.getInstance().authOpenSecretChat(getActivity(), model.uiSearchSessionItem.chatTarget);
                            } else {
                                AppLandModeManager.getInstance().startConversation(getActivity(), model.uiSearchSessionItem.chatTarget);
                            }
                        }
                    }
                });
            } else if (11 == dataType) {
                // Group square rows: highlighted name only. A tap records history and the commonly
                // used entry in embedded mode, then opens the group share page with a message that
                // carries only the group id.
                holder.et_robot_type.setVisibility(View.GONE);
                holder.tv_out.setVisibility(View.GONE);
                holder.iv_secret.setVisibility(View.GONE);
                holder.tv_entity.setVisibility(View.GONE);
                holder.tv_title.setText(Utils.matcherSearchTitle(themeUtils.getColorPrimary(), model.uiSearchSessionItem.name, click_search_key));
                holder.tv_content.setVisibility(View.GONE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (styleType == 1) {
                            SearchHistoryManager.getInstance().saveSearchHistory(click_search_key);
                            CommonUseSearchUtils.setChatTargetDetail("sGroupGround",
                                    model.uiSearchSessionItem.chatTarget, model.uiSearchSessionItem.name);
                            // The pending detail is handled and then set to null, so a later tap
                            // starts without it.
                            CommonUseSearchUtils.handleCommonUseDetail(CommonUseSearchUtils.getDetail());
                            CommonUseSearchUtils.setDetail(null);

                        }
                        UIMessage uiMessage = new UIMessage();
                        uiMessage.msgShareData = new MsgShareData();
                        uiMessage.msgShareData.s_groupId = model.uiSearchSessionItem.chatTarget.getId();
                        AppLandModeManager.getInstance().startGroupShareMsg(
                                mActivity,
                                uiMessage,
                                LanguageUtil.getTextFromId("123845", "群申请"),
                                false);
                    }
                });
            } else if (dataType == 2) {
                // Message rows: title is the session name, or the cached user name when that is
                // empty, shown as remark(name); the subtitle is the hit count followed by the
                // localized label.
                holder.et_robot_type.setVisibility(View.GONE);
                holder.tv_out.setVisibility(View.GONE);
                holder.tv_entity.setVisibility(View.GONE);
                holder.iv_secret.setVisibility(View.GONE);
                holder.tv_content.setVisibility(View.VISIBLE);

                String name = model.uiSearchSessionItem.name;
                if (TextUtils.isEmpty(name)) {
                    UserInfo info = null;
                    // A failing cache lookup is caught, leaving the name empty.
                    try {
                        info = AppCache.getCachedUserDetail(model.uiSearchSessionItem.chatTarget.getCid(), model.uiSearchSessionItem.chatTarget.getUid());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (info != null)
                        name = info.getName();
                }

                holder.tv_title.setText(getTitle(name, model.uiSearchSessionItem.remark));
                holder.tv_content.setVisibility(View.VISIBLE);
                holder.tv_content.setText(model.totalCount + LanguageUtil.getTextFromId(getActivity(), "57109", "条相关消息记录"));
                setMsgItemClick(itemView, model, click_search_key);
                //设置robot icon
                if (model.uiSearchSessionItem != null && model.uiSearchSessionItem.chatTarget != null) {
                    if (model.uiSearchSessionItem != null && model.uiSearchSessionItem.chatTarget.isRobot()) {
                        holder.et_robot_type.setVisibility(View.VISIBLE);
                        holder.et_robot_type.setTextString(LanguageUtil.getTextFromId("250092", "机器人"));
                        holder.et_robot_type.setImageIcon(com.zalmevel.app.imkit.R.drawable.robot_icon);
                    } else {
                        holder.et_robot_type.setVisibility(View.GONE);
                    }
                }
            }
            // Badges by getSupportGroupMask: 4 shows only tv_out with the external label; 8 shows
            // tv_entity with the entity type name from gext; 2, 16 and 1 show tv_entity with fixed
            // labels; the sum of the MASK_GROUP_MARK_OUT and MASK_GROUP_MARK_ITEM masks shows
            // both; other values fall to the out-and-topic and entity-and-topic checks, else no
            // badge. A null target shows neither.
            if (model.uiSearchSessionItem.chatTarget == null) {
                holder.tv_out.setVisibility(View.GONE);
                holder.tv_entity.setVisibility(View.GONE);
            } else if (model.uiSearchSessionItem.chatTarget.getSupportGroupMask() == 4) {
                holder.tv_out.setVisibility(View.VISIBLE);
                holder.tv_entity.setVisibility(View.GONE);
                holder.tv_out.setText(LanguageUtil.getTextFromId("52997", "外部"));
                holder.tv_out.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_outer_group));
                holder.tv_out.setTextColor(getActivity().getColor(R.color.et_outer_group));
            } else {
                if (model.uiSearchSessionItem.chatTarget.getSupportGroupMask() == 8
                        || model.uiSearchSessionItem.chatTarget.getSupportGroupMask() == 2
                        || model.uiSearchSessionItem.chatTarget.getSupportGroupMask() == 1
                        || model.uiSearchSessionItem.chatTarget.getSupportGroupMask() == 16) {
                    holder.tv_out.setVisibility(View.GONE);
                    holder.tv_entity.setVisibility(View.VISIBLE);
                    if (model.uiSearchSessionItem.chatTarget.getSupportGroupMask() == 8) {
                        holder.tv_entity.setText(IMUtils.getEntityTypeNameForShow(model.uiSearchSessionItem.gext));
                    } else if (model.uiSearchSessionItem.chatTarget.getSupportGroupMask() == 2) {
                        holder.tv_entity.setText(LanguageUtil.getTextFromId("69393", "部门"));
                    } else if (model.uiSearchSessionItem.chatTarget.getSupportGroupMask() == 16) {
                        holder.tv_entity.setText(LanguageUtil.getTextFromId("57260", "话题"));
                    } else {
                        holder.tv_entity.setText(LanguageUtil.getTextFromId("69392", "全员"));
                    }
                    holder.tv_entity.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_entity_color));
                    holder.tv_entity.setTextColor(getActivity().getColor(R.color.et_entity_color));

                } else if (model.uiSearchSessionItem.chatTarget.getSupportGroupMask() == SearchAttributeFragment.GroupMaskType.MASK_GROUP_MARK_OUT.getMask()
                        + SearchAttributeFragment.GroupMaskType.MASK_GROUP_MARK_ITEM.getMask()) {
                    holder.tv_entity.setVisibility(View.VISIBLE);
                    holder.tv_out.setVisibility(View.VISIBLE);
                    holder.tv_out.setText(LanguageUtil.getTextFromId("52997", "外部"));
                    holder.tv_out.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_outer_group));
                    holder.tv_out.setTextColor(getActivity().getColor(R.color.et_outer_group));
                    holder.tv_entity.setText(IMUtils.getEntityTypeNameForShow(model.uiSearchSessionItem.gext));
                    holder.tv_entity.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_entity_color));
                    holder.tv_entity.setTextColor(getActivity().getColor(R.color.et_entity_color));

                } else if (model.uiSearchSessionItem.chatTarget.isOutAndTopic()) {
                    holder.tv_entity.setVisibility(View.VISIBLE);
                    holder.tv_entity.setText(LanguageUtil.getTextFromId("52997", "外部"));
                    holder.tv_entity.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_outer_group));
                    holder.tv_entity.setTextColor(getActivity().getColor(R.color.et_outer_group));
                    holder.tv_out.setVisibility(View.VISIBLE);
                    holder.tv_out.setText(LanguageUtil.getTextFromId("57260", "话题"));
                    holder.tv_out.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_entity_color));
                    holder.tv_out.setTextColor(getActivity().getColor(R.color.et_entity_color));

                } else if (model.uiSearchSessionItem.chatTarget.isEntityAndTopic()) {
                    holder.tv_entity.setVisibility(View.VISIBLE);
                    holder.tv_entity.setText(IMUtils.getEntityTypeNameForShow(model.uiSearchSessionItem.gext));
                    holder.tv_entity.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_entity_color));
                    holder.tv_entity.setTextColor(getActivity().getColor(R.color.et_entity_color));
                    holder.tv_out.setVisibility(View.VISIBLE);
                    holder.tv_out.setText(LanguageUtil.getTextFromId("57260", "话题"));
                    holder.tv_out.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_entity_color));
                    holder.tv_out.setTextColor(getActivity().getColor(R.color.et_entity_color));
                } else {
                    holder.tv_out.setVisibility(View.GONE);
                    holder.tv_entity.setVisibility(View.GONE);
                }
            }
            // The lock icon shows for secret private conversations and for any target in secret
            // mode.
            if (model.uiSearchSessionItem.chatTarget != null
                    && (model.uiSearchSessionItem.chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE || model.uiSearchSessionItem.chatTarget.isSecretMode())) {
                holder.iv_secret.setVisibility(View.VISIBLE);
            } else {
                holder.iv_secret.setVisibility(View.GONE);
            }
            holder.view_end_line.setVisibility(View.GONE);
            holder.view_line.setVisibility(View.VISIBLE);
            return itemView;
        }


        private String getTitle(UISearchSessionItem item) {
            if (null != item) {
                if (!TextUtils.isEmpty(item.remark)) {
                    return item.remark + "(" + item.name + ")";
                } else {
                    return item.name;
                }
            } else {
                return "";
            }
        }

        /**
         * Name alone when remark is empty, else remark with the name in parentheses, e.g. remark
         * "Core" and name "Dev" give "Core(Dev)"; a null name becomes "Core(null)" by string
         * concatenation.
         */
        private String getTitle(String name, String remark) {
            if (TextUtils.isEmpty(remark)) {
                return name;
            } else {
                return remark + "(" + name + ")";
            }
        }
    }

    public void resetStatusBarColor() {
        // Requires the host to be a BaseUIActivity; a pad in landscape takes the theme's status
        // bar color, every other case grey4.
        boolean isPad = ((BaseUIActivity) getActivity()).isPad();
        boolean isLandScape = ((BaseUIActivity) getActivity()).isLandScapeMode();
        if (isPad && isLandScape) {
            setStatusBarColorInt(themeUtils.getStatusBarColor());
        } else {
            setStatusBarColor(R.color.grey4);
        }

    }


    public boolean immersionBarEnabled() {
        return false;
    }

    protected boolean showFragTopBar() {
        return false;
    }

    /***
     * 选用搜索时取到的范围查询值需要转化成2进制中的一位；
     ***/
    private int converBoolean2String(SearchAttributeFragment.SearchOptionTypes types, boolean isSel) {
        return isSel ? types.getValue() : 0;
    }

    /**
     * Same as converBoolean2String for the message search options.
     */
    private int converMsgBoolean2String(SearchMsgAdvanceFragment.MsgSearchMarkTypes types, boolean isSel) {
        return isSel ? types.getValue() : 0;
    }

    /***
     * 重置高级搜索中所有设置的内容
     ***/
    public void resetSearchAdvanceOptions() {
        // Clears every group condition except the key and greys the icon; the _2 flags keep their
        // values and no search starts here. create is expected to exist, active may be null, and
        // any exception is printed.
        setAdvanceIconColorHigh(false);
        if (advanceParam != null) {
            try {
                advanceParam.cond.precise = 0;
                advanceParam.cond.members.clear();
                advanceParam.cond.owners.clear();
                advanceParam.cond.managers.clear();
                advanceParam.cond.creators.clear();
                advanceParam.cond.type = 0;
                advanceParam.cond.labels.clear();
                advanceParam.cond.mask = 0;
                advanceParam.cond.create.setEnd(0);
                advanceParam.cond.create.setBegin(0);
                if (advanceParam.cond.active != null) {
                    advanceParam.cond.active.setBegin(0);
                    advanceParam.cond.active.setEnd(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setAdvanceIconColorHigh(boolean isHigh) {
        // Primary theme color when a condition is active, grey otherwise; needs iv_attri, so it
        // works only once initView has found it.
        if (isHigh) {
            iv_attri.setColorFilter(themeUtils.getColorPrimary());
        } else {
            iv_attri.setColorFilter(ContextCompat.getColor(mContext, R.color.color_999999));
        }
    }

    public void resetMsgAdvanceOptions() {
        // Message counterpart: clears send time, senders, chat type and mask; key and kind stay as
        // they are.
        this.setAdvanceIconColorHigh(false);
        if (null != msgAdvanceParam) {
            msgAdvanceParam.cond.send_tm.setBegin(0);
            msgAdvanceParam.cond.send_tm.setEnd(0);
            msgAdvanceParam.cond.senders.clear();
            msgAdvanceParam.cond.type = 0;
            msgAdvanceParam.cond.mask = 0;
        }

    }


    /**
     * 进行搜索
     */
    private void searchMessageData(final boolean forceRefresh) {
        // Issues one page request for dataType. forceRefresh true replaces data with the answer,
        // false appends it. Every branch ends in handler message 2; the Rx chain around doWork
        // only binds the work to the fragment lifecycle and ignores its outcome.
        setRecordViewData(false);
        // requestKey is final so each callback can compare the key it was sent with against
        // lastKey when the answer arrives.
        final String requestKey = click_search_key;
        lastKey = requestKey;
        AppRxTask.doWork(new AppCommonCallback<Boolean>() {

            @Override
            public Boolean doWork() throws Exception {
                // Group search: page number counts from 1 and all ten group flags feed the mask.
                if (1 == dataType) {
                    if (null == advanceParam) {
                        advanceParam = new SearchAdvanceParam();
                        advanceParam.cond.key = click_search_key;
                    }
                    advanceParam.page.num = pageNumber;
                    advanceParam.page.size = pageSize;
                    options_2_mask = converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_TYPE, type_2)
                            + converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_KEY, key_2)
                            + converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_LABELS, labels_2)
                            + converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_MEMBERS, members_2)
                            + converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_PRECISE, precise_2)
                            + converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_OWNER, owner_2)
                            + converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_CREATOR, creator_2)
                            + converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_MANAGER, manager_2)
                            + converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_CREATE_RANGE, create_range_2)
                            + converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_ACTIVE_RANGE, active_range_2);
                    advanceParam.cond.mask = options_2_mask;
                    WeaverIMClient.getInstance().searchAdvanceSession(advanceParam, new ResultCallback<List<SearchAdvanceResult>>() {
                        @Override
                        public void onSuccess(List<SearchAdvanceResult> result) {
                            List<CustomSearchModel> customSearchModels = new ArrayList<>();
                            // Each hit becomes a group chat target carrying mask, secret mode, an
                            // icon URL built with the group's id parameter, name, remark and match
                            // data; group remarks are also cached in AppCache.
                            if (null != result && result.size() > 0) {
                                for (SearchAdvanceResult advanceResult : result) {
                                    boolean onoff = GroupMapper.isGroupSecretMode(advanceResult.onoff);
                                    CustomSearchModel item = new CustomSearchModel();
                                    UISearchSessionItem uiSearchSessionItem = new UISearchSessionItem();
                                    uiSearchSessionItem.chatTarget = ChatTarget.getGroupMsgTarget(advanceResult.id);
                                    uiSearchSessionItem.chatTarget.setGroupMask(advanceResult.mark);
                                    uiSearchSessionItem.chatTarget.setSecretMode(onoff);
                                    uiSearchSessionItem.icon = NewAPIConst.getPhotoUrl(advanceResult.avatar,
                                            WeaverIMClient.getGroupSysIdParam(uiSearchSessionItem.chatTarget.getGroupMask()));
                                    uiSearchSessionItem.name = advanceResult.name;
                                    uiSearchSessionItem.ext_type = advanceResult.ext_type;
                                    uiSearchSessionItem.remark = advanceResult.remark;
                                    uiSearchSessionItem.gext = advanceResult.gext;
                                    uiSearchSessionItem.match = advanceResult.match;
                                    item.uiSearchSessionItem = uiSearchSessionItem;
                                    item.memberCount = advanceResult.num;
                                    customSearchModels.add(item);
                                    if (uiSearchSessionItem.chatTarget.getConversationType() == ConversationType.GROUP) {
                                        AppCache.cacheGroupRemark(uiSearchSessionItem.chatTarget.getGroupId(), uiSearchSessionItem.remark);
                                    }
                                }
                            }
                            // The answer moves to the main thread and is applied only if no newer
                            // key was searched meanwhile.
                            MainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (TextUtils.equals(requestKey, lastKey)) {
                                        initReturnData(customSearchModels, forceRefresh);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(ErrorMsg errorMsg) {
                            // On error the list keeps its rows; handler message 2 redraws the
                            // empty view and footer.
                            isLoading = false;
                            handler.sendEmptyMessage(2);
                        }
                    });

                } else if (11 == dataType) {
                    // Group square: a forced refresh asks for position 0, later pages use the
                    // next_pos kept in pageNumber; only the key, creator and creation range flags
                    // count toward the mask.
                    if (null == advanceParam) {
                        advanceParam = new SearchAdvanceParam();
                        advanceParam.cond.key = click_search_key;
                    }
                    if (forceRefresh) {
                        advanceParam.page.num = 0;
                    } else {
                        advanceParam.page.num = pageNumber;
                    }
                    advanceParam.page.size = pageSize;
                    options_2_mask = converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_KEY, key_2)
                            + converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_CREATOR, creator_2)
                            + converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_CREATE_RANGE, create_range_2);
                    advanceParam.cond.mask = options_2_mask;
                    WeaverIMClient.getInstance().searchGroupSquareAdvanceSession(SearchGroupSquareAdvanceParam.transFromSearchAdvanceParam(advanceParam),
                            new ResultCallback<GroupSquareSearchAdvanceSessionResult>() {
                                @Override
                                public void onSuccess(GroupSquareSearchAdvanceSessionResult result) {
                                    // Only a non-null result with ret 0 updates the list.
                                    // Otherwise only the loading state is cleared.
                                    if (null != result && null != result.getRet() && result.getRet().getRet() == 0) {
                                        List<SearchGroupSquareAdvanceResult> advanceResults = result.getDatas();
                                        List<CustomSearchModel> customSearchModels = new ArrayList<>();
                                        // Each row is mapped in its own try, so a malformed entry
                                        // is skipped without losing the rest of the page.
                                        for (SearchGroupSquareAdvanceResult squareResult : advanceResults) {
                                            try {
                                                CustomSearchModel item = new CustomSearchModel();
                                                UISearchSessionItem uiSearchSessionItem = new UISearchSessionItem();
                                                uiSearchSessionItem.chatTarget = ChatTarget.getGroupMsgTarget(squareResult.getGroup_id());
                                                uiSearchSessionItem.icon = NewAPIConst.getPhotoUrl(squareResult.getAvatar(), null);
                                                uiSearchSessionItem.name = squareResult.getName();
                                                uiSearchSessionItem.last_time = squareResult.getLast_time();
                                                item.uiSearchSessionItem = uiSearchSessionItem;
                                                customSearchModels.add(item);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        MainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!TextUtils.equals(requestKey, lastKey)) {
                                                    return;
                                                }
                                                progress.setVisibility(View.GONE);
                                                // Here end_flag 1 means more pages remain, the
                                                // opposite of message search, where end 1 means the
                                                // last page.
                                                mHasMoreLocalMessagesDown = result.getEnd_flag() == 1 ? true : false;
                                                // pageNumber becomes the server's next position
                                                // rather than a page count.
                                                pageNumber = result.getNext_pos();
                                                isLoading = false;
                                                if (forceRefresh) {
                                                    data.clear();
                                                }
                                                if (customSearchModels.size() > 0) {
                                                    data.addAll(customSearchModels);
                                                }
                                                handler.sendEmptyMessage(2);
                                            }
                                        });
                                    } else {
                                        isLoading = false;
                                        handler.sendEmptyMessage(2);
                                    }
                                }

                                @Override
                                public void onError(ErrorMsg errorMsg) {
                                    isLoading = false;
                                    handler.sendEmptyMessage(2);
                                }
                            });
                } else if (dataType == 2) {
                    // Message search: the key is always copied from click_search_key and its flag
                    // dropped when empty; the request runs on the io scheduler and the answer is
                    // handled on the main thread.
                    if (msgAdvanceParam == null)
                        msgAdvanceParam = new MsgAdvanceParam();
                    msgAdvanceParam.cond.key = click_search_key;
                    if (TextUtils.isEmpty(click_search_key))
                        msg_key_2 = false;
                    msgAdvanceParam.page.size = pageSize;
                    msgAdvanceParam.page.num = pageNumber;
                    options_msg_2_mark = converMsgBoolean2String(SearchMsgAdvanceFragment.MsgSearchMarkTypes.SEARCH_MSG_COND_TYPE, msg_chat_type_2)
                            + converMsgBoolean2String(SearchMsgAdvanceFragment.MsgSearchMarkTypes.SEARCH_MSG_COND_KEY, msg_key_2)
                            + converMsgBoolean2String(SearchMsgAdvanceFragment.MsgSearchMarkTypes.SEARCH_MSG_COND_SENDER, msg_sender_2)
                            + converMsgBoolean2String(SearchMsgAdvanceFragment.MsgSearchMarkTypes.SEARCH_MSG_COND_SEND_TM, msg_send_time_2)
                            + converMsgBoolean2String(SearchMsgAdvanceFragment.MsgSearchMarkTypes.SEARCH_MSG_COND_KIND, msg_kind_2);
                    msgAdvanceParam.cond.mask = options_msg_2_mark;
                    WeaverIMClient.getInstance().searchMsgAdvanceSession(msgAdvanceParam).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<RawMsgAdvanceSessionResult>() {
                                @Override
                                public void accept(RawMsgAdvanceSessionResult sessionResult) throws Exception {
                                    if (!TextUtils.equals(requestKey, lastKey)) {
                                        return;
                                    }
                                    // Stale answers are discarded before touching data; a forced
                                    // refresh then clears the list even when the answer is null.
                                    if (forceRefresh)
                                        data.clear();
                                    if (null != sessionResult) {
                                        int end = sessionResult.getEnd();
                                        sessionResult.getTotal();
                                        // end 1 stops load-more; otherwise pageNumber advances by
                                        // one for the next request.
                                        if (end == 1) {
                                            mHasMoreLocalMessagesDown = false;
                                        } else {
                                            pageNumber++;
                                            mHasMoreLocalMessagesDown = true;
                                        }
                                        List<MsgAdvanceResult> datas = sessionResult.getDatas();
                                        isLoading = false;
                                        for (MsgAdvanceResult advanceResult : datas) {
                                            try {
                                                int count = advanceResult.getCount();
                                                int type = advanceResult.getType();
                                                ChatTarget chatTarget = null;
                                                CustomSearchModel customSearchModel = new CustomSearchModel();
                                                CustomSearchModel item = customSearchModel;
                                                item.uiSearchSessionItem = new UISearchSessionItem();
                                                item.chatType = type;
                                                item.totalCount = count;
                                                item.uiSearchSessionItem.name = advanceResult.getUserName();
                                                // Type 0 is a single chat, secret when getSecret is
                                                // "1", with name and avatar from cached user detail
                                                // when present; type 1 is a group with mask, secret
                                                // mode, icon, ext data and remark, which is also
                                                // cached. Any other type leaves chatTarget null.
                                                if (type == 0) {
                                                    chatTarget = "1".equals(advanceResult.getSecret()) ?
                                                            ChatTarget.getSingleSecretMsgTarget(advanceResult.getUser().getCid(), advanceResult.getUser().getUid())
                                                            :
                                                            ChatTarget.getSingleMsgTarget(advanceResult.getUser().getCid(), advanceResult.getUser().getUid());
                                                    UserInfo info = AppCache.getCachedUserDetail(advanceResult.getUser().getCid(), advanceResult.getUser().getUid());
                                                    if (info != null && info.getAvatarInfo() != null) {
                                                        AvatarInfo avatarInfo = info.getAvatarInfo();
                                                        if (avatarInfo.avatar != null)
                                                            item.uiSearchSessionItem.icon = avatarInfo.avatar.toString();
                                                        item.uiSearchSessionItem.name = info.getName();
                                                    }
                                                } else if (type == 1) {
                                                    MsgGroup msgGroup = advanceResult.getGroup();
                                                    long groupId = msgGroup.getId();
                                                    boolean isSecretMode = GroupMapper.isGroupSecretMode(msgGroup.getOnoff());
                                                    chatTarget = ChatTarget.getGroupMsgTarget(groupId);
                                                    chatTarget.setGroupMask(msgGroup.getMark());
                                                    chatTarget.setSecretMode(isSecretMode);
                                                    item.uiSearchSessionItem.name = msgGroup.getName();
                                                    HashMap<String, String> id_param = WeaverIMClient.getGroupSysIdParam(chatTarget.getGroupMask());
                                                    item.uiSearchSessionItem.icon = NewAPIConst.getPhotoUrl(msgGroup.getAvatar(), id_param);
                                                    item.uiSearchSessionItem.ext = msgGroup.getExt();
                                                    item.uiSearchSessionItem.ext_type = msgGroup.getExt_type();
                                                    item.uiSearchSessionItem.remark = msgGroup.getRemark();
                                                    item.uiSearchSessionItem.gext = msgGroup.getGext();
                                                    AppCache.cacheGroupRemark(groupId, msgGroup.getRemark());
                                                }
                                                item.uiSearchSessionItem.chatTarget = chatTarget;
                                                // Rows go straight into data; the adapter learns of
                                                // them through handler message 2 after the loop.
                                                data.add(item);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        handler.sendEmptyMessage(2);

                                    } else {
                                        isLoading = false;
                                        handler.sendEmptyMessage(2);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    isLoading = false;
                                    handler.sendEmptyMessage(2);
                                }
                            });
                }
                return null;
            }
        }).compose(RxThreadUtils.observableToMain()).as(autoBindLifecycle()).subscribe(new BaseObserver<Boolean>() {
            @Override
            public void onFail(Throwable e) {
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
            }
        });

    }

    /**
     * Applies a group search page on the main thread. A full page allows another load: 15 rows
     * give true, 7 give false. pageNumber advances even for an empty page, and a forced refresh
     * replaces data instead of appending.
     */
    private void initReturnData(List<CustomSearchModel> customSearchModels, boolean forceRefresh) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.GONE);

                int size = 0;
                if (customSearchModels != null && customSearchModels.size() > 0) {
                    size = customSearchModels.size();
                }


                mHasMoreLocalMessagesDown = (size >= pageSize);

                pageNumber++;
                isLoading = false;
                if (forceRefresh) {
                    data.clear();
                }
                if (customSearchModels.size() > 0) {
                    data.addAll(customSearchModels);
                }
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Single redraw point for the list; message 2 is the only kind it handles.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                if (progress != null && progress.getVisibility() == View.VISIBLE)
                    progress.setVisibility(View.GONE);
                if (null != data) {
                    // No rows: the tip is hidden and the empty view shown.
                    if (data.size() == 0) {
                        if (tv_defalut_tip.getVisibility() == View.VISIBLE)
                            tv_defalut_tip.setVisibility(View.GONE);
                        empty_view.setVisibility(View.VISIBLE);
                    } else {
                        empty_view.setVisibility(View.GONE);
                    }
                    // Footer: more pages give the load-more text; no more pages but rows present
                    // give the all-loaded text; no rows at all hide it. While a load runs it is
                    // INVISIBLE, keeping its space.
                    if (!isLoading) {//not loading
                        if (mHasMoreLocalMessagesDown) {
                            normalProgressStatus();
                        } else if (data.size() > 0) {
                            allSuccessProgressStatus();
                        } else {
                            loadfootview.setVisibility(View.GONE);
                        }
                    } else {
                        loadfootview.setVisibility(View.INVISIBLE);
                    }
                    // Notified last so the list redraws after the empty view and footer are
                    // settled.
                    mListAdapter.notifyDataSetChanged();
                }
            }
        }
    };


}
