/*
 * Shows the full, paged result list for one search category and opens whichever row the user taps.
 * The dataType argument picks the category, and getHrmOrGroupOrMessageContainsData runs the
 * matching request inside an AppRxTask job. That method hands each result to the Handler as a
 * Message tagged with a request number and a replace-or-append flag. The Handler merges the rows
 * into the shared data list and switches the footer, empty view and history view;
 * MessageMoreAdapter then draws each row and wires its click according to the same dataType. Text
 * edits, the keyboard search action, refresh() and scrolling onto the footer all lead back into
 * the request method, and pageNumber, isLoading and mHasMoreMessages are shared among them.
 */
package com.zalmevel.app.businesskit.search.fragment;

import android.app.Activity;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.auth.SecretChatAuthManager;
import com.zalmevel.app.businesskit.model.CustomSearchModel;
import com.zalmevel.app.businesskit.model.SearchGroupInfo;
import com.zalmevel.app.businesskit.model.SearchItemFunction;
import com.zalmevel.app.businesskit.model.SearchTagGroups;
import com.zalmevel.app.businesskit.model.UserModel;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.ConversationItemWithSelected;
import com.zalmevel.app.businesskit.module.message.model.TopConversationInfo;
import com.zalmevel.app.businesskit.search.SearchRequestCommon;
import com.zalmevel.app.businesskit.search.view.CommonUseSearchView;
import com.zalmevel.app.businesskit.search.view.CustomIconView;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.NetworkUtil;
import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.businesskit.util.SearchRenderUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imkit.widget.RoundTextImgLayout;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.IsGroupMemberResult;
import com.zalmevel.app.imlib.callback.result.SearchAdvanceResult;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UISearchSessionItem;
import com.zalmevel.app.imlib.domain.mapper.GroupMapper;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.module.client.SearchHistoryManager;
import com.zalmevel.app.imlib.module.client.result.OnRefreshListener;
import com.zalmevel.app.imlib.module.client.result.TopSearchHistoryData;
import com.zalmevel.app.imlib.sdk.param.MsgAdvanceParam;
import com.zalmevel.app.imlib.sdk.param.SearchAdvanceParam;
import com.zalmevel.app.imlib.utils.CallHelper;
import com.zalmevel.app.imlib.utils.CommonUseSearchUtils;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.callback.SimpleDataCallback;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchMoreFragment extends BaseFragment implements OnClickListener, SearchItemFunction {
    /**
     * Page size sent with group, message, system and tag-group requests, and the threshold for
     * deciding whether another page may exist: a page of at least 15 rows leaves mHasMoreMessages
     * true. Contact searches ask for up to 50 rows instead and are not paged.
     */
    private static final int pageSize = 15;
    private Activity activity;
    private View rootView;
    private ListView listview;
    private EditText condition_text;
    private TextView left_text;
    private TextView right_text;
    private View loadfootview;
    private ImageView delete_btn;
    private TextView listview_foot_more;
    private View listview_foot_progress;
    /**
     * Current search text, already trimmed, or null after the field is emptied. Each request reads
     * it when it runs, and in style 1 row clicks save it to search history.
     */
    private String key;
    private String tagId;
    private String title_show;
    /**
     * A value of 1 turns off the immersive bar, the top bar and the fragment's own search bar. It
     * also shows the keyword prompt with common-use history in place of an empty result, and saves
     * history on clicks. Any other value gives a titled page with its own search field.
     */
    private int styleType;

    private boolean isSingleMode;// true单选，false 多选
    /**
     * Receives the chosen conversation when resend_type is set. Group, contact and tag-group
     * clicks then pass an item here and finish instead of opening a chat. When this is null,
     * clicks open the chat as usual.
     */
    private com.zalmevel.app.util.task.Callback<ConversationItem> callback;
    private String clickItem_groupName = null;
    private RelativeLayout rl_empty;
    private TextView empty_name;
    private CommonUseSearchView more_commonUseSearch;
    /**
     * Rows drawn by the adapter and filled by the Handler. The element type follows dataType:
     * CustomSearchModel for 1, 2 and 4, UserModel for 3 and 10, SearchGroupInfo for 5. The adapter
     * casts on that basis, and it can do so because dataType is read only once, in onViewCreated.
     */
    private List<Object> data;

    /**
     * 1-based page that the next request asks for. Every refresh path resets it to 1, and the
     * scroll listener raises it by one just before it requests the next page.
     */
    private int pageNumber = 1;


    /**
     * True while a next-page request started by the scroll listener is in flight. It blocks
     * further page requests and is cleared in each paged success, error or Rx failure callback.
     */
    private boolean isLoading = false;
    /**
     * Whether the last page looked full. Groups, messages and tag groups compare the page length
     * with pageSize, while a system success always sets it false. Scrolling asks for more only
     * while this is true.
     */
    private boolean mHasMoreMessages = true;
    private MessageMoreAdapter adapter;
    /**
     * Read once from the arguments in onViewCreated. It selects the request branch, the row layout
     * and click action, the page title and which history list is shown.
     */
    private int dataType;

    private boolean isSelectedMode;

    /**
     * When true, group, contact and tag-group clicks hand a ConversationItem to callback and close
     * the page. Contact searches also switch to the two-argument getHrmResourceContainsData call.
     */
    private boolean resend_type;

    /**
     * Set to key at the start of every request.
     */
    private String lastKey = "";
    /**
     * Number of the latest request. Each request takes ++searchSeq and sends it back in msg.arg1,
     * and the Handler drops any reply whose number is no longer current. Example: typing 'a'
     * starts request 1 and typing 'ab' starts request 2. If request 1 answers last, its arg1 of 1
     * does not match 2, so its rows never reach data.
     */
    private int searchSeq;

    /**
     * A pending common-use detail taken over from CommonUseSearchUtils. It is passed to
     * handleCommonUseDetail at most once, either by the delayed runnable or by the first touch
     * scroll, whichever comes first. Both paths null the field afterwards, so the other one does
     * nothing.
     */
    private TopSearchHistoryData commonUseDetail = null;
    /**
     * Posted by handleCommonUse with a delay. The null check turns it into a no-op if the scroll
     * listener has already handled the detail.
     */
    Runnable handleCommonUseDetailRunnable = new Runnable() {
        @Override
        public void run() {
            if (commonUseDetail != null) {
                CommonUseSearchUtils.handleCommonUseDetail(commonUseDetail);
                commonUseDetail = null;
            }
        }
    };

    /**
     * Builds the fragment and stores the plain values in its arguments Bundle. onViewCreated reads
     * them back under the same keys, so a key renamed here must also be renamed there. The
     * callback is an object reference, so it is set directly on the instance rather than put in
     * the Bundle.
     */
    public static SearchMoreFragment newInstance(
            String key,
            String tagId,
            String title_show,
            boolean isSelectedMode,
            boolean isSingleMode,
            boolean resend_type,
            int dataType,
            int styleType,
            com.zalmevel.app.util.task.Callback<ConversationItem> callback) {
        SearchMoreFragment fragment = new SearchMoreFragment();

        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        bundle.putString("tagId", tagId);
        bundle.putInt("dataType", dataType);
        bundle.putBoolean("resend_type", resend_type);
        bundle.putBoolean("isSelectedMode", isSelectedMode);
        bundle.putBoolean("isSingleMode", isSingleMode);
        bundle.putString("title_show", title_show);
        bundle.putInt("style_type", styleType);

        fragment.setArguments(bundle);
        fragment.setCallback(callback);
        // styleType is also set directly, so the field already holds the value before
        // onViewCreated reads it back from the arguments. Any earlier call to immersionBarEnabled
        // or showFragTopBar therefore sees the right style.
        fragment.setStyleType(styleType);
        return fragment;
    }

    public void setCallback(com.zalmevel.app.util.task.Callback<ConversationItem> callback) {
        this.callback = callback;
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_more_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        activity = getActivity();
        Bundle bundle = getArguments();
        // data must exist before initView creates the adapter, whose getCount reads its size.
        data = new ArrayList<Object>();
        dataType = bundle.getInt("dataType", 0);
        key = bundle.getString("key");
        resend_type = bundle.getBoolean("resend_type", false);
        isSelectedMode = bundle.getBoolean("isSelectedMode", false);
        isSingleMode = bundle.getBoolean("isSingleMode", false);
        tagId = bundle.getString("tagId");
        title_show = bundle.getString("title_show");
        // Defaults to -1 when absent, which behaves like any non-1 style.
        styleType = bundle.getInt("style_type", -1);
        initView();
        handleCommonUse();
        // In style 1 an empty key means there is nothing to search yet, so the prompt and history
        // are shown instead of an empty result.
        if (styleType == 1 && TextUtils.isEmpty(key)) {
            showCustomOriginView();
        } else {
            getHrmOrGroupOrMessageContainsData(true);
        }
    }

    /**
     * Applies request results. what 2 carries a result, and its obj is the row list or null for a
     * failed or empty later page. what 3 asks for the empty view. arg1 is the request number, and
     * arg2 is 1 when the rows should replace data rather than be appended.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // After a style-1 field has been emptied, any late reply, even one with the current
            // number, just re-shows the prompt and history and leaves data untouched.
            if (styleType == 1 && needShowOrigin) {
                showCustomOriginView();
                return;
            }
            // A request's rows reach data here, on the main thread with the notify; the answer to
            // a request older than the latest one is dropped.
            if (msg.arg1 != searchSeq) {
                return;
            }
            if (msg.obj != null) {
                // An arg2 of 1 marks a refresh reply, so the old rows are removed first; page
                // replies keep them and append. Example: a second group page of 15 rows on top of
                // the first 15 gives 30 rows.
                if (msg.arg2 == 1) {
                    data.clear();
                }
                data.addAll((List<?>) msg.obj);
                adapter.notifyDataSetChanged();
            }
            if (msg.what == 2) {
                // Contact results also push each UserModel, with the value from getSend, into the
                // shared user cache.
                if (data != null && !data.isEmpty() && data.get(0) instanceof UserModel) {
                    updateUserCache(data);
                }
                dismissCustomEmptyView();
                // Paged types choose the footer state here. If a page request is still marked as
                // loading, the footer is made invisible. Otherwise it offers more rows or says
                // everything is loaded, depending on mHasMoreMessages.
                if (dataType == 1 || dataType == 2 || dataType == 4 || dataType == 5) {
                    if (!isLoading) {
                        if (mHasMoreMessages) {
                            normalProgressStatus();
                        } else {
                            allSuccessProgressStatus();
                        }
                    } else {
                        loadfootview.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Contact types fetch at most 50 rows in one request, so reaching 50 is
                    // treated as a cut-off list, and the footer asks for more query terms.
                    // Example: 50 rows shows the 93370 hint, while 12 rows shows the all-loaded
                    // text.
                    if (data.size() >= 50) {
                        localWeaverUserDataType();
                    } else {
                        allSuccessProgressStatus();
                    }
                }

                // dismissCustomEmptyView above has just brought the list back. A result that
                // leaves data empty, such as an empty first contact search, swaps to the empty
                // view instead.
                if (data != null && !data.isEmpty()) {
                    adapter.notifyDataSetChanged();
                } else {
                    showCustomEmptyView();
                }
            } else if (msg.what == 3) {
                // Message 3 is sent on first-page request errors and for an empty first page of tag groups.
                showCustomEmptyView();
            }
        }
    };

    /**
     * Style 1 runs without the immersive status bar, and the next method likewise hides the
     * fragment's top bar for it.
     */
    @Override
    public boolean immersionBarEnabled() {
        return styleType != 1;
    }

    @Override
    protected boolean showFragTopBar() {
        return styleType != 1;
    }

    /**
     * Takes any pending detail out of CommonUseSearchUtils and clears the shared slot so it is
     * taken only once. The detail is processed 5000 ms later unless a touch scroll handles it
     * sooner; onDestroyView removes the delayed runnable.
     */
    private void handleCommonUse() {
        if (CommonUseSearchUtils.getDetail() != null) {
            commonUseDetail = CommonUseSearchUtils.getDetail();
            CommonUseSearchUtils.setDetail(null);
            handler.postDelayed(handleCommonUseDetailRunnable, 5000);
        }
    }

    /**
     * Copies every UserModel in the list into AppCache and skips other element types. Any
     * exception is printed rather than thrown, so a bad row cannot stop the Handler from updating
     * the views that follow.
     */
    private void updateUserCache(List<Object> searchUsers) {
        if (searchUsers == null) {
            return;
        }
        try {
            for (Object obj : searchUsers) {
                if (obj instanceof UserModel) {
                    AppCache.updateCachedUserDetailWithSend(((UserModel) obj).getUserInfo(),
                            ((UserModel) obj).getSend());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * dataType=1:群组、2:消息、3:联系人、4:系统、5:标签群组、10:外部联系人
     */
    private void getHrmOrGroupOrMessageContainsData(boolean isRefresh) {
        // Runs one search for the current dataType, key and pageNumber and reports only through
        // handler; none of its branches touch views. isRefresh decides two things. It decides
        // whether rows replace or extend data. It also decides whether a request error shows the
        // empty view (what 3) or only updates the footer (what 2 with no rows).
        lastKey = key;
        // The number is taken before the work starts, so a newer call made while this one is still
        // running makes this reply stale.
        final int seq = ++searchSeq;
        AppRxTask.doWork(new AppCommonCallback<Boolean>() {
            @Override
            public Boolean doWork() throws Exception {
                if (1 == dataType) {
                    SearchAdvanceParam input = new SearchAdvanceParam();
                    input.cond.key = key;
                    input.page.num = pageNumber;
                    input.page.size = pageSize;
                    int searchType = 0;
                    // Builds the group search mask by adding each option's value when its flag is
                    // true. Only the key option is passed true, so the mask equals
                    // SEARCH_GROUP_COND_KEY's value and every other call adds 0.
                    searchType += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_TYPE, false);
                    searchType += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_KEY, true);
                    searchType += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_LABELS, false);
                    searchType += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_MEMBERS, false);
                    searchType += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_PRECISE, false);
                    searchType += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_OWNER, false);
                    searchType += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_CREATOR, false);
                    searchType += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_MANAGER, false);
                    searchType += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_CREATE_RANGE, false);
                    searchType += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_ACTIVE_RANGE, false);
                    input.cond.mask = searchType;
                    WeaverIMClient.getInstance().searchAdvanceSession(input, new ResultCallback<List<SearchAdvanceResult>>() {
                        @Override
                        public void onSuccess(List<SearchAdvanceResult> searchAdvanceResultList) {
                            List<Object> searchSession_list = new ArrayList<>();
                            // Each advanced-search result becomes a CustomSearchModel holding a
                            // group chat target. The secret flag is derived from onoff and the
                            // avatar URL is built with the group's system parameter. The member
                            // count it also carries drives the row's content line.
                            for (SearchAdvanceResult searchAdvanceRet : searchAdvanceResultList) {
                                boolean isSecretMode = GroupMapper.isGroupSecretMode(searchAdvanceRet.onoff);
                                CustomSearchModel in = new CustomSearchModel();
                                UISearchSessionItem item = new UISearchSessionItem();
                                item.chatTarget = ChatTarget.getGroupMsgTarget(searchAdvanceRet.id);
                                item.chatTarget.setGroupMask(searchAdvanceRet.mark);
                                item.chatTarget.setSecretMode(isSecretMode);
                                item.icon = NewAPIConst.getPhotoUrl(searchAdvanceRet.avatar,
                                            WeaverIMClient.getGroupSysIdParam(item.chatTarget.getGroupMask()));
                                item.name = searchAdvanceRet.name;
                                item.ext_type = searchAdvanceRet.ext_type;
                                item.remark = searchAdvanceRet.remark;
                                item.gext = searchAdvanceRet.gext;
                                item.match = searchAdvanceRet.match;
                                in.uiSearchSessionItem = item;
                                in.memberCount = searchAdvanceRet.num;
                                searchSession_list.add(in);
                            }
                            // A full page means another one may exist. For example, 15 rows keeps
                            // paging on, while 7 rows turns it off.
                            mHasMoreMessages = searchSession_list.size() >= pageSize;
                            isLoading = false;
                            handler.obtainMessage(2, seq, isRefresh ? 1 : 0, searchSession_list).sendToTarget();
                        }

                        @Override
                        public void onError(ErrorMsg errorMsg) {
                            isLoading = false;
                            // A failed refresh shows the empty view. A failed later page sends
                            // what 2 with no rows, which leaves the list as it is and resets the
                            // footer.
                            handler.obtainMessage(isRefresh ? 3 : 2, seq, 0).sendToTarget();
                        }
                    });
                } else if (dataType == 4) {
                    // System results are treated as one page, so a success always ends paging.
                    SearchRequestCommon.searchSessionData(19, key, pageSize, pageNumber, new ResultCallback<List<CustomSearchModel>>() {
                        @Override
                        public void onSuccess(List<CustomSearchModel> result) {
                            mHasMoreMessages = false;
                            isLoading = false;
                            handler.obtainMessage(2, seq, isRefresh ? 1 : 0, result).sendToTarget();
                        }

                        @Override
                        public void onError(ErrorMsg errorMsg) {
                            isLoading = false;
                            handler.obtainMessage(isRefresh ? 3 : 2, seq, 0).sendToTarget();
                        }
                    });
                } else if (3 == dataType || 10 == dataType) {
                    // Contact searches run within this call itself and post exactly one what 2
                    // message, with or without rows, so zero rows lead to the empty view. Type 10
                    // is checked first to choose the getHrmResourceContainsData call, then
                    // resend_type.
                    JSONObject contain_data;
                    if (10 == dataType) {
                        contain_data = SearchRequestCommon.getHrmResourceContainsData(2, key, 50);
                    } else if (resend_type) {
                        contain_data = SearchRequestCommon.getHrmResourceContainsData(key, 50);
                    } else {
                        contain_data = SearchRequestCommon.getHrmResourceContainsData(1, key, 50);
                    }
                    List<Object> found = new ArrayList<>();
                    if (contain_data != null) {
                        String code = Utils.getDataFromJson(contain_data, "code");
                        JSONObject data_json = Utils.getJSONFromJson(contain_data, "data");
                        // Rows are built only when the response code is the string "200". userList
                        // rows are built with the external flag false and externalList rows with
                        // true, and the user rows are added first.
                        if ("200".equals(code)) {
                            JSONArray jsonarrary = Utils.getArrDataFromJson(data_json, "userList");
                            if (jsonarrary != null && jsonarrary.length() > 0) {
                                for (int n = 0; n < jsonarrary.length(); n++) {
                                    UserModel userModel = UserModel.bulidSearchUserModel(jsonarrary.getJSONObject(n), false);
                                    found.add(userModel);
                                }
                            }
                            jsonarrary = Utils.getArrDataFromJson(data_json, "externalList");
                            if (jsonarrary != null && jsonarrary.length() > 0) {
                                for (int n = 0; n < jsonarrary.length(); n++) {
                                    UserModel userModel = UserModel.bulidSearchUserModel(jsonarrary.getJSONObject(n), true);
                                    found.add(userModel);
                                }
                            }
                        }
                    } else {
                        // 没有连接网络的情况下从数据库读取
                        if (!NetworkUtil.isNetConnect() && AppApplication.config.and_localhrm) {
                            // The local lookup fills found only when the request returned null,
                            // the device has no network connection and the and_localhrm option is
                            // on.
                            SearchRequestCommon.getUserFromDb(key, found);
                        }
                    }
                    // Contact searches are only ever called with isRefresh true, because the
                    // scroll listener skips types 3 and 10, so these rows always replace data.
                    handler.obtainMessage(2, seq, isRefresh ? 1 : 0, found).sendToTarget();
                } else if (2 == dataType) {
                    // Message search gives one CustomSearchModel per conversation with matches and
                    // is paged like group search.
                    SearchRequestCommon.searchSessionData(32, key, pageSize, pageNumber, new ResultCallback<List<CustomSearchModel>>() {
                        @Override
                        public void onSuccess(List<CustomSearchModel> result) {
                            mHasMoreMessages = result.size() >= pageSize;
                            isLoading = false;
                            handler.obtainMessage(2, seq, isRefresh ? 1 : 0, result).sendToTarget();
                        }

                        @Override
                        public void onError(ErrorMsg errorMsg) {
                            isLoading = false;
                            handler.obtainMessage(isRefresh ? 3 : 2, seq, 0).sendToTarget();
                        }
                    });
                } else if (dataType == 5) {
                    // Tag groups are fetched by tagId, and key plays no part. A non-empty page is
                    // enriched in two asynchronous steps, group details and then membership,
                    // before anything is posted.
                    SearchTagGroups searchTagGroups = SearchRequestCommon.getGroupsByTagIdNew(tagId, pageSize, pageNumber);
                    if (searchTagGroups != null && searchTagGroups.data != null && !searchTagGroups.data.isEmpty()) {
                        mHasMoreMessages = searchTagGroups.data.size() >= pageSize;
                        List<Long> groupIds = new ArrayList<>();
                        for (SearchGroupInfo searchGroupInfo : searchTagGroups.data) {
                            // Only digit-only ids are turned into group ids. Other entries stay in
                            // the list but get no details or membership flag.
                            if (TextUtils.isDigitsOnly(searchGroupInfo.id)) {
                                groupIds.add(Long.parseLong(searchGroupInfo.id));
                            }
                        }

                        // The group details arrive through RxThreadUtils.singleToMain. Each
                        // GroupInfo is matched to its row by numeric id.
                        WeaverIMClient.getInstance()
                                .getGroupInfo(
                                        groupIds
                                ).compose(RxThreadUtils.singleToMain()).subscribe(new Consumer<List<GroupInfo>>() {
                                    @Override
                                    public void accept(List<GroupInfo> groupInfos) throws Exception {
                                        // 用群信息补全人数、名称和群类型
                                        for (GroupInfo groupInfo : groupInfos) {
                                            for (SearchGroupInfo searchGroupInfo : searchTagGroups.data) {
                                                if (TextUtils.isDigitsOnly(searchGroupInfo.id) && groupInfo.groupId == Long.parseLong(searchGroupInfo.id)) {
                                                    // The member count is copied only when it is not
                                                    // negative, and the name only when the row has none.
                                                    // Mask, entity id, secret flag and ext are always
                                                    // overwritten, and break stops at the first row with
                                                    // that id.
                                                    if (groupInfo.memberCount >= 0) {
                                                        searchGroupInfo.userCount = groupInfo.memberCount + "";
                                                    }
                                                    if (TextUtils.isEmpty(searchGroupInfo.name)) {
                                                        searchGroupInfo.name = groupInfo.groupName;
                                                    }
                                                    searchGroupInfo.marsk = groupInfo.mask;
                                                    searchGroupInfo.entityId = groupInfo.entityId;
                                                    searchGroupInfo.isSecret = groupInfo.groupOpenAuthentication;
                                                    searchGroupInfo.ext = groupInfo.ext;
                                                    break;
                                                }
                                            }
                                        }
                                        // The Long list is copied into a primitive array because
                                        // isGroupMember takes long[].
                                        long[] ids = new long[groupIds.size()];
                                        for (int index = 0; index < groupIds.size(); index++) {
                                            ids[index] = groupIds.get(index);
                                        }
                                        WeaverIMClient.getInstance().isGroupMember(ids,
                                            new ResultCallback<List<IsGroupMemberResult>>() {
                                                @Override
                                                public void onSuccess(List<IsGroupMemberResult> list) {
                                                    for (IsGroupMemberResult res : list) {
                                                        for (SearchGroupInfo searchGroupInfo : searchTagGroups.data) {
                                                            if (TextUtils.isDigitsOnly(searchGroupInfo.id) && res.getGroup_id() == Long.parseLong(searchGroupInfo.id)) {
                                                                // A row is flagged NotMember whenever ret is
                                                                // anything other than 1. The adapter then shows the
                                                                // 90829 tag, and a click only shows a toast.
                                                                searchGroupInfo.NotMember = (res.getRet() != 1);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    isLoading = false;
                                                    handler.obtainMessage(2, seq, isRefresh ? 1 : 0, searchTagGroups.data).sendToTarget();
                                                }

                                                @Override
                                                public void onError(ErrorMsg errorMsg) {
                                                    isLoading = false;
                                                    // If the membership check fails, the rows are posted
                                                    // as they are, so NotMember keeps whatever value it
                                                    // already had.
                                                    handler.obtainMessage(2, seq, isRefresh ? 1 : 0, searchTagGroups.data).sendToTarget();
                                                }
                                            });
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        isLoading = false;
                                        // If getGroupInfo fails, the rows from the tag request are
                                        // still shown, without details or membership flags.
                                        handler.obtainMessage(2, seq, isRefresh ? 1 : 0, searchTagGroups.data).sendToTarget();
                                    }
                                });
                    } else {
                        // An empty or missing tag page on page 1 means there are no groups, so the
                        // empty view is requested. On a later page it ends paging and posts no
                        // rows.
                        if (pageNumber == 1) {
                            handler.obtainMessage(3, seq, 0).sendToTarget();
                        } else {
                            mHasMoreMessages = false;
                            isLoading = false;
                            handler.obtainMessage(2, seq, 0).sendToTarget();
                        }
                    }
                }
                // The return value only completes the Rx chain; results always travel through
                // handler.
                return true;
            }
        }).compose(RxThreadUtils.observableToMain()).as(autoBindLifecycle()).subscribe(new BaseObserver<Boolean>() {
            // An exception thrown inside doWork, for example while parsing contact JSON, is
            // reported like a request error. autoBindLifecycle ties this subscription to the
            // fragment's lifecycle.
            @Override
            public void onFail(Throwable throwable) {
                isLoading = false;
                handler.obtainMessage(isRefresh ? 3 : 2, seq, 0).sendToTarget();
            }

            @Override
            public void onSuccess(Boolean aBoolean) {

            }
        });
    }

    /**
     * The four footer states share one pattern: the footer becomes visible, its text comes from
     * LanguageUtil by id with a fallback, and the progress view shows only in the loading state.
     */
    private void allSuccessProgressStatus() {
        loadfootview.setVisibility(View.VISIBLE);
        listview_foot_more.setText(LanguageUtil.getTextFromId("71310", "已经全部加载完毕"));
        listview_foot_progress.setVisibility(View.INVISIBLE);
    }

    private void normalProgressStatus() {
        loadfootview.setVisibility(View.VISIBLE);
        listview_foot_more.setText(LanguageUtil.getTextFromId("68092", "上拉加载更多"));
        listview_foot_progress.setVisibility(View.INVISIBLE);
    }

    private void loadingProgressStatus() {
        loadfootview.setVisibility(View.VISIBLE);
        listview_foot_more.setText(LanguageUtil.getTextFromId("125716", "加载中") + "···");
        listview_foot_progress.setVisibility(View.VISIBLE);
    }

    /**
     * Used for contact lists of 50 or more rows, asking for a narrower query.
     */
    private void localWeaverUserDataType() {
        loadfootview.setVisibility(View.VISIBLE);
        listview_foot_more.setText(LanguageUtil.getTextFromId("93370", "请输入更多查询条件"));
        listview_foot_progress.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets up the search field. It is hidden in style 1 and for tag groups, which are fetched by
     * tagId and have no text to type; otherwise it is shown. A preset key is filled in and shows
     * the clear button.
     */
    private void initHeadSearchView() {
        View ll_search_layout = findViewById(R.id.ll_search_layout);
        if (styleType != 1) {
            if (dataType == 5) {
                ll_search_layout.setVisibility(View.GONE);
            } else {
                ll_search_layout.setVisibility(View.VISIBLE);
            }
        } else {
            ll_search_layout.setVisibility(View.GONE);
        }
        delete_btn = (ImageView) findViewById(R.id.delete_btn);
        condition_text = (EditText) findViewById(R.id.condition_text);
        condition_text.setHint(LanguageUtil.getTextFromId(getActivity(), "52352", "搜索"));
        // setTextCursorDrawable exists only from API 29 (Android 10), so older devices keep the
        // default cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            condition_text.setTextCursorDrawable(Utility.getTextCursorDrawable(getContext(), ImThemeUtils.getPrimaryColor(getActivity())));
        }
        if (!TextUtils.isEmpty(key)) {
            // The text is filled in before the TextWatcher is added below, so this does not start
            // a search; onViewCreated starts the first one.
            condition_text.setText(key);
            delete_btn.setVisibility(View.VISIBLE);
        }
        condition_text.requestFocus();
        delete_btn.setOnClickListener(this);
        // The keyboard's search action always restarts from page 1 with a cleared list, for every
        // type.
        condition_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    forceRefresh();
                    return true;
                } else {
                    return false;
                }
            }
        });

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
                    // Every edit resets paging to page 1. Emptying the field wipes the rows and
                    // shows the prompt in style 1 or the empty view otherwise. Non-empty text
                    // becomes the new key, hides the empty view and hides the footer.
                    pageNumber = 1;
                    if (editable == null || StringUtil.isEmpty(editable.toString().trim())) {
                        needShowOrigin = true;
                        key = null;
                        delete_btn.setVisibility(View.GONE);
                        data.clear();
                        adapter.notifyDataSetChanged();
                        if (styleType == 1) {
                            showCustomOriginView();
                        } else {
                            showCustomEmptyView();
                        }
                    } else {
                        needShowOrigin = false;
                        key = editable.toString().trim();
                        delete_btn.setVisibility(View.VISIBLE);
                        dismissCustomEmptyView();
                        loadfootview.setVisibility(View.GONE);
                        // Only style 1 and the contact types search as the user types. Other
                        // standalone types keep the new key and wait for the search action. For
                        // example, typing into a standalone group search changes key but sends
                        // nothing until the search key is pressed.
                        if (styleType == 1) {
                            forceRefresh();
                        } else if (dataType == 3 || dataType == 10) {
                            getHrmOrGroupOrMessageContainsData(true);
                            // The loading footer appears only when no rows are on screen; existing
                            // rows stay until the reply replaces them.
                            if (data.isEmpty()) {
                                loadingProgressStatus();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * True while style 1 should show the prompt instead of results. It is set when the field is
     * emptied and cleared when text is entered or a search is forced, and the Handler checks it
     * before anything else.
     */
    private boolean needShowOrigin;

    /**
     * Starts a fresh search. It clears the rows so the list goes empty at once, resets paging to
     * page 1, shows the loading footer and sends the request as a refresh.
     */
    private void forceRefresh() {
        needShowOrigin = false;
        data.clear();
        adapter.notifyDataSetChanged();
        pageNumber = 1;
        loadingProgressStatus();
        getHrmOrGroupOrMessageContainsData(true);
    }

    /**
     * The prompt state passes true so setRecordViewData may show history; the empty state and the
     * list state pass false and hide it.
     */
    private void showCustomOriginView() {
        empty_name.setText(LanguageUtil.getTextFromId("57108", "请输入关键字进行搜索"));
        rl_empty.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
        setRecordViewData(true);
    }

    private void showCustomEmptyView() {
        empty_name.setText(LanguageUtil.getTextFromId("41756", "暂无数据"));
        rl_empty.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
        setRecordViewData(false);
    }

    private void dismissCustomEmptyView() {
        rl_empty.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);
        setRecordViewData(false);
    }

    /**
     * Sets the title, or in style 1 registers a history refresh listener instead. It then builds
     * the empty view, search bar, list, adapter and footer, and installs the paging scroll
     * listener.
     */
    private void initView() {
        if (styleType == 1) {
            SearchHistoryManager.getInstance().addOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(int type) {
                    // On history refresh types 1 and 2, the history is redrawn only if the prompt
                    // is on screen. The prompt is recognised by comparing the empty view's text
                    // with the prompt text; otherwise the history view is hidden.
                    if (type == 1 || type == 2) {
                        if (rl_empty != null && rl_empty.getVisibility() == View.VISIBLE
                                && TextUtils.equals(empty_name.getText().toString(), LanguageUtil.getTextFromId("57108", "请输入关键字进行搜索"))) {
                            setRecordViewData(true);
                        } else {
                            setRecordViewData(false);
                        }
                    }
                }
            });
        } else {
            // Types 5 and 10 get no title from this chain. A non-empty title_show replaces
            // whatever title was set.
            if (1 == dataType) {
                getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(), "56598", "群组"));
            } else if (2 == dataType) {
                getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(), "207696", "消息"));
            } else if (3 == dataType) {
                getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(), "56596", "联系人"));
            } else if (4 == dataType) {
                getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(), "62571", "系统"));
            }
            /* 页面重定义 */
            if (StringUtil.isNotEmpty(title_show)) {
                getTopBar().setTitle(title_show);
            }
        }
        more_commonUseSearch = (CommonUseSearchView) findViewById(R.id.more_commonUseSearch);
        rl_empty = (RelativeLayout) findViewById(R.id.rl_empty);
        empty_name = (TextView) findViewById(R.id.empty_name);
        rl_empty.setVisibility(View.GONE);
        empty_name.setText(LanguageUtil.getTextFromId("41756", "暂无数据"));
        // Style 1 repaints the empty view with the message list background and content text
        // colour.
        if (styleType == 1) {
            rl_empty.setBackgroundColor(ContextCompat.getColor(mContext, R.color.et_message_list_background));
            empty_name.setTextColor(ContextCompat.getColor(mContext, R.color.common_text_content));
        }
        initHeadSearchView();
        listview = (ListView) findViewById(R.id.listview);
        adapter = new MessageMoreAdapter();
        listview.setAdapter(adapter);
        // The footer is an extra list position after the data rows. adapter.getCount() does not
        // include it, and the scroll check below relies on that.
        loadfootview = View.inflate(activity, R.layout.listview_footer, null);
        listview.addFooterView(loadfootview);
        listview_foot_more = (TextView) loadfootview.findViewById(R.id.listview_foot_more);
        listview_foot_more.setText(LanguageUtil.getTextFromId("125716", "加载中") + "···");
        listview_foot_progress = loadfootview.findViewById(R.id.listview_foot_progress);
        listview.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // The first touch scroll processes the pending common-use detail at once instead
                // of waiting for the delayed runnable.
                if (commonUseDetail != null && scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    CommonUseSearchUtils.handleCommonUseDetail(commonUseDetail);
                    commonUseDetail = null;
                }
                // The footer sits at adapter position data.size(), so the last visible position
                // equals getCount() only when the footer is on screen. For example, with 15 rows
                // at positions 0..14, the footer is at 15. Touch scrolling is skipped, so the next
                // page is asked for once the list settles or flings to the end. isLoading blocks a
                // second request until a result or error callback clears it.
                if (!isLoading && absListView.getLastVisiblePosition() == adapter.getCount() && scrollState != OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    if (3 == dataType || dataType == 10) {
                        // 联系人搜索不分页加载
                    } else {
                        // pageNumber is raised before the request runs, so the task reads the new
                        // page number. isLoading is set here and cleared by that request's
                        // callback.
                        if (mHasMoreMessages) {
                            loadingProgressStatus();
                            isLoading = true;
                            pageNumber++;
                            getHrmOrGroupOrMessageContainsData(false);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        initAddresBottom();
    }

    /**
     * Hides the bottom bar, looks up its two labels and gives the right label a click listener
     * with an empty body.
     */
    private void initAddresBottom() {
        findViewById(R.id.bottom_layout).setVisibility(View.GONE);
        left_text = (TextView) findViewById(R.id.left_text);
        right_text = (TextView) findViewById(R.id.right_text);
        left_text = (TextView) findViewById(R.id.left_text);
        right_text = (TextView) findViewById(R.id.right_text);
        updateBoottomView();
        right_text.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    private void updateBoottomView() {


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.delete_btn) {
            // setText("") runs the TextWatcher's empty branch synchronously. That branch sets the
            // button GONE and shows the prompt or empty view; this line then leaves the button
            // INVISIBLE.
            condition_text.setText("");
            delete_btn.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Looks up views under the stored root and returns null before onViewCreated has set it.
     */
    private View findViewById(int id) {
        if (rootView != null) {
            return rootView.findViewById(id);
        } else {
            return null;
        }
    }

    /**
     * Entry point from SearchItemFunction for a term supplied from outside. New text is routed
     * through the TextWatcher, which already handles empty text and, in style 1, starts the search
     * itself. Only when that path did not start a search does isRefreshData force one.
     */
    @Override
    public void refresh(String key, boolean isRefreshData) {
        // prevent recall
        if (condition_text != null && !TextUtils.equals(condition_text.getText().toString().trim(), key)) {
            condition_text.setText(key);
            // With styleType 1 the watcher has just started the search for a non-empty key.
            if (styleType == 1 && !needShowOrigin) {
                return;
            }
        }
        if (isRefreshData) {
            forceRefresh();
        }
    }

    /**
     * Holds a row's child views in the view tag, so a recycled row skips findViewById. getView
     * resets each optional badge because the row may last have shown a different result.
     */
    class ViewHolder {
        TextView tv_content;
        TextView tv_title;
        CustomIconView async_icon;
        ImageView iv_card;
        ImageView iv_mobile;
        View view_end_line;
        View view_line;
        LinearLayout ll_user_content;
        ImageView img_group_type;
        ImageView imCheck;
        RoundTextView tv_out;
        RoundTextView tv_entity;
        RoundTextImgLayout et_robot_type;
        TextView tv_ismember;
        ImageView iv_secret;
        TextView tv_group_tag;
    }

    /**
     * Draws the rows of data for the current dataType. Count and positions cover data alone; the
     * footer belongs to the ListView.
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

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(activity, R.layout.search_more_msg_item, null);
                holder.async_icon = (CustomIconView) view.findViewById(R.id.async_icon);
                holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
                holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
                holder.view_end_line = view.findViewById(R.id.view_end_line);
                holder.view_line = view.findViewById(R.id.view_line);
                holder.ll_user_content = (LinearLayout) view.findViewById(R.id.ll_user_content);
                holder.iv_card = (ImageView) view.findViewById(R.id.iv_card);
                holder.iv_mobile = (ImageView) view.findViewById(R.id.iv_mobile);
                holder.img_group_type = (ImageView) view.findViewById(R.id.img_group_type);
                holder.imCheck = (ImageView) view.findViewById(R.id.im_check);
                holder.tv_out = (RoundTextView) view.findViewById(R.id.tv_out);
                holder.et_robot_type = (RoundTextImgLayout) view.findViewById(R.id.et_robot_type);
                holder.tv_entity = view.findViewById(R.id.tv_entity);
                holder.tv_ismember = (TextView) view.findViewById(R.id.tv_ismember);
                holder.iv_secret = view.findViewById(R.id.iv_secret);
                holder.tv_group_tag = view.findViewById(R.id.tv_group_tag);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Widgets used by every type are reset first, because convertView may still carry the
            // state of another row.
            holder.tv_group_tag.setVisibility(View.GONE);
            holder.imCheck.setVisibility(View.GONE);
            //群组
            if (1 == dataType) {
                // Group row: the avatar uses the group default image, then the secret icon and
                // type badges are set. The title and matched label are rendered with the theme
                // colour, and the label result is passed on to the content line.
                final CustomSearchModel sessionModel = (CustomSearchModel) data.get(i);
                holder.async_icon.setVisibility(View.VISIBLE);
                holder.ll_user_content.setVisibility(View.GONE);
                holder.tv_out.setVisibility(View.GONE);
                holder.tv_entity.setVisibility(View.GONE);
                holder.et_robot_type.setVisibility(View.GONE);
                holder.tv_ismember.setVisibility(View.GONE);
                holder.iv_secret.setVisibility(View.GONE);
                holder.async_icon.setImageResource(R.drawable.et_ic_default_group_avatar);
                String headImgUrl = sessionModel.uiSearchSessionItem.icon;
                //群头像
                try {
                    if (StringUtil.isNotEmpty(headImgUrl)) {
                        holder.async_icon.setImageIcon(headImgUrl, R.drawable.et_ic_default_group_avatar,
                        WeaverIMClient.getGroupSysIdParam(sessionModel.uiSearchSessionItem.chatTarget.getGroupMask()));
                    } else {
                        holder.async_icon.setImageResource(R.drawable.et_ic_default_group_avatar);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.async_icon.setImageResource(R.drawable.et_ic_default_group_avatar);
                }
                if (sessionModel.uiSearchSessionItem.chatTarget.isSecretMode()) {
                    holder.iv_secret.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_secret.setVisibility(View.GONE);
                }
                // Badges follow the support mask. Mask 4 shows only the 52997 label in the
                // outer-group colour. With no entity id and a mask other than 1, 2 or 16, mask 12
                // and outer or entity topic groups show two badges and the rest none. All
                // remaining cases show one badge: the entity type name, 69393 for mask 2, 57260
                // for 16, otherwise 69392.
                if (sessionModel.uiSearchSessionItem.chatTarget.getSupportGroupMask() == 4) {
                    holder.tv_out.setVisibility(View.VISIBLE);
                    holder.tv_entity.setVisibility(View.GONE);
                    holder.tv_out.getDelegate().setStrokeColor(SearchMoreFragment.this.getActivity().getColor(R.color.et_outer_group));
                    holder.tv_out.setTextColor(SearchMoreFragment.this.getActivity().getColor(R.color.et_outer_group));
                    holder.tv_out.setText(LanguageUtil.getTextFromId("52997", "外部"));
                } else if (TextUtils.isEmpty(sessionModel.uiSearchSessionItem.chatTarget.getEntityId())
                        && sessionModel.uiSearchSessionItem.chatTarget.getSupportGroupMask() != 2
                        && sessionModel.uiSearchSessionItem.chatTarget.getSupportGroupMask() != 1
                        && sessionModel.uiSearchSessionItem.chatTarget.getSupportGroupMask() != 16) {
                    if (sessionModel.uiSearchSessionItem.chatTarget.getSupportGroupMask() == 12) {
                        holder.tv_out.setVisibility(View.VISIBLE);
                        holder.tv_out.getDelegate().setStrokeColor(SearchMoreFragment.this.getActivity().getColor(R.color.et_entity_color));
                        holder.tv_out.setTextColor(SearchMoreFragment.this.getActivity().getColor(R.color.et_entity_color));
                        holder.tv_out.setText(IMUtils.getEntityTypeNameForShow(sessionModel.uiSearchSessionItem.gext));
                        holder.tv_entity.setVisibility(View.VISIBLE);
                        holder.tv_entity.getDelegate().setStrokeColor(SearchMoreFragment.this.getActivity().getColor(R.color.et_outer_group));
                        holder.tv_entity.setTextColor(SearchMoreFragment.this.getActivity().getColor(R.color.et_outer_group));
                        holder.tv_entity.setText(LanguageUtil.getTextFromId("52997", "外部"));
                    } else if (sessionModel.uiSearchSessionItem.chatTarget.isOutAndTopic()) {
                        holder.tv_out.setVisibility(View.VISIBLE);
                        holder.tv_out.getDelegate().setStrokeColor(SearchMoreFragment.this.getActivity().getColor(R.color.et_entity_color));
                        holder.tv_out.setTextColor(SearchMoreFragment.this.getActivity().getColor(R.color.et_entity_color));
                        holder.tv_out.setText(LanguageUtil.getTextFromId("57260", "话题"));
                        holder.tv_entity.setVisibility(View.VISIBLE);
                        holder.tv_entity.getDelegate().setStrokeColor(SearchMoreFragment.this.getActivity().getColor(R.color.et_outer_group));
                        holder.tv_entity.setTextColor(SearchMoreFragment.this.getActivity().getColor(R.color.et_outer_group));
                        holder.tv_entity.setText(LanguageUtil.getTextFromId("52997", "外部"));
                    } else if (sessionModel.uiSearchSessionItem.chatTarget.isEntityAndTopic()) {
                        holder.tv_entity.setVisibility(View.VISIBLE);
                        holder.tv_entity.setText(IMUtils.getEntityTypeNameForShow(sessionModel.uiSearchSessionItem.gext));
                        holder.tv_entity.getDelegate().setStrokeColor(SearchMoreFragment.this.getActivity().getColor(R.color.et_entity_color));
                        holder.tv_entity.setTextColor(SearchMoreFragment.this.getActivity().getColor(R.color.et_entity_color));
                        holder.tv_out.setVisibility(View.VISIBLE);
                        holder.tv_out.setText(LanguageUtil.getTextFromId("57260", "话题"));
                        holder.tv_out.getDelegate().setStrokeColor(SearchMoreFragment.this.getActivity().getColor(R.color.et_entity_color));
                        holder.tv_out.setTextColor(SearchMoreFragment.this.getActivity().getColor(R.color.et_entity_color));
                    } else {
                        holder.tv_out.setVisibility(View.GONE);
                        holder.tv_entity.setVisibility(View.GONE);
                    }
                } else {
                    holder.tv_out.setVisibility(View.VISIBLE);
                    holder.tv_entity.setVisibility(View.GONE);
                    holder.tv_out.getDelegate().setStrokeColor(SearchMoreFragment.this.getActivity().getColor(R.color.et_entity_color));
                    holder.tv_out.setTextColor(SearchMoreFragment.this.getActivity().getColor(R.color.et_entity_color));
                    if (!TextUtils.isEmpty(sessionModel.uiSearchSessionItem.chatTarget.getEntityId())) {
                        holder.tv_out.setText(IMUtils.getEntityTypeNameForShow(sessionModel.uiSearchSessionItem.gext));
                    } else if (sessionModel.uiSearchSessionItem.chatTarget.getSupportGroupMask() == 2) {
                        holder.tv_out.setText(LanguageUtil.getTextFromId("69393", "部门"));
                    } else if (sessionModel.uiSearchSessionItem.chatTarget.getSupportGroupMask() == 16) {
                        holder.tv_out.setText(LanguageUtil.getTextFromId("57260", "话题"));
                    } else {
                        holder.tv_out.setText(LanguageUtil.getTextFromId("69392", "全员"));
                    }
                }

                SearchRenderUtils.renderGroupNameWithEm(holder.tv_title, sessionModel.uiSearchSessionItem,
                        themeUtils.getColorPrimary());

                boolean isMatchGroupLable = SearchRenderUtils.renderGroupLabelWithEm(holder.tv_group_tag,
                        sessionModel.uiSearchSessionItem, themeUtils.getColorPrimary());

                // A member count of 0 hides the content line instead of rendering it.
                if (sessionModel.memberCount != 0) {
                    SearchRenderUtils.renderGroupContentWithEm(holder.tv_content, sessionModel.uiSearchSessionItem,
                            sessionModel.memberCount, themeUtils.getColorPrimary(), isMatchGroupLable);
                } else {
                    holder.tv_content.setVisibility(View.GONE);
                }
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // In resend mode the row goes to callback as a ConversationItem with its
                        // chat target, title, session type and icon URI, and the page closes.
                        if (resend_type && callback != null) {
                            ConversationItem item = new ConversationItem();
                            item.chatTarget = sessionModel.uiSearchSessionItem.chatTarget;
                            item.title = sessionModel.uiSearchSessionItem.name;
                            item.sessionType = sessionModel.uiSearchSessionItem.type;
                            item.image = Uri.parse(sessionModel.uiSearchSessionItem.icon);
                            callback.onCallback(item);
                            finish();
                        } else {
                            // Otherwise, style 1 saves the search term and records the group as a
                            // common-use entry under "sGroup". The target takes the row name if it
                            // has none, and secret groups go through SecretChatAuthManager instead
                            // of opening directly.
                            if (styleType == 1) {
                                SearchHistoryManager.getInstance().saveSearchHistory(key);
                                CommonUseSearchUtils.setChatTargetDetail("sGroup", sessionModel.uiSearchSessionItem.chatTarget,
                                        sessionModel.uiSearchSessionItem.name);
                            }
                            try {
                                if (TextUtils.isEmpty(sessionModel.uiSearchSessionItem.chatTarget.getName())) {
                                    sessionModel.uiSearchSessionItem.chatTarget.setName(sessionModel.uiSearchSessionItem.name);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (sessionModel.uiSearchSessionItem.chatTarget.isSecretMode()) {
                                SecretChatAuthManager.getInstance().authOpenSecretChat(getActivity(),sessionModel.uiSearchSessionItem.chatTarget);
                            } else {
                                AppLandModeManager.getInstance().startConversation(getActivity(), sessionModel.uiSearchSessionItem.chatTarget);
                            }
                        }
                    }

                });
            } else if (2 == dataType) {
                // Message rows show a conversation and its count of matching messages. Tapping one
                // opens the search-result view for that conversation, not the chat.
                holder.et_robot_type.setVisibility(View.GONE);
                holder.tv_out.setVisibility(View.GONE);
                holder.tv_entity.setVisibility(View.GONE);
                holder.tv_ismember.setVisibility(View.GONE);
                holder.iv_secret.setVisibility(View.GONE);
                CustomSearchModel sessionModel = (CustomSearchModel) data.get(i);
                holder.tv_content.setVisibility(View.VISIBLE);
                holder.ll_user_content.setVisibility(View.GONE);
                String title = sessionModel.uiSearchSessionItem.name;
                String groupId = sessionModel.uiSearchSessionItem.chatTarget.getGroupId() + "";
                String imgUrl = sessionModel.uiSearchSessionItem.icon;
                // chatType为"1"时按单聊显示，否则按群聊显示
                if ("1".equals(sessionModel.chatType)) {
                    if (StringUtil.isNotEmpty(imgUrl)) {
                        holder.async_icon.setImageIcon(imgUrl, R.drawable.et_ic_default_avatar);
                    } else {
                        holder.async_icon.setImageResource(R.drawable.et_ic_default_avatar);
                    }
                    // The robot badge appears only for single chats whose target reports isRobot.
                    if (sessionModel.uiSearchSessionItem.chatTarget != null && sessionModel.uiSearchSessionItem.chatTarget.isRobot()) {
                        holder.et_robot_type.setVisibility(View.VISIBLE);
                        holder.et_robot_type.setTextString(LanguageUtil.getTextFromId("250092", "机器人"));
                        holder.et_robot_type.setImageIcon(com.zalmevel.app.imkit.R.drawable.robot_icon);
                    } else {
                        holder.et_robot_type.setVisibility(View.GONE);
                    }
                } else {
                    holder.et_robot_type.setVisibility(View.GONE);
                    holder.async_icon.setImageIcon(imgUrl, R.drawable.et_ic_default_group_avatar,
                            WeaverIMClient.getGroupSysIdParam(sessionModel.uiSearchSessionItem.chatTarget.getGroupMask()));
                }
                holder.tv_title.setText(title);
                holder.tv_content.setVisibility(View.VISIBLE);
                // The 207697 text has one %s slot filled with totalCount; for example, 12 puts
                // "12" into the count phrase.
                String total = String.format(LanguageUtil.getTextFromId("207697", "%s条相关消息记录"), sessionModel.totalCount + "");
                holder.tv_content.setText(total);
                // The current key is passed by value, so the result view searches for the term
                // that was active when the row was bound.
                setItemOnClick(view, title, groupId, sessionModel.totalCount + "", sessionModel.chatType + "", key, sessionModel.uiSearchSessionItem.chatTarget);
                holder.img_group_type.setVisibility(View.GONE);
            } else if (3 == dataType || dataType == 10) {
                holder.et_robot_type.setVisibility(View.GONE);
                holder.tv_out.setVisibility(View.GONE);
                holder.iv_secret.setVisibility(View.GONE);
                holder.tv_entity.setVisibility(View.GONE);
                holder.tv_ismember.setVisibility(View.GONE);
                // Contact row: the avatar image is used when a media id exists, otherwise a text
                // avatar from the show name and colour. The title comes from matcherSearchTitle
                // with the theme colour, user name and key.
                UserModel model = (UserModel) data.get(i);
                holder.ll_user_content.setVisibility(View.VISIBLE);
                holder.tv_content.setVisibility(View.VISIBLE);
                holder.img_group_type.setVisibility(View.GONE);
                String img_url = model.getMedia_id();
                if (StringUtil.isNotEmpty(img_url)) {
                    holder.async_icon.setVisibility(View.VISIBLE);
                    holder.async_icon.setImageIcon(img_url, R.drawable.et_ic_default_avatar,
                            WeaverIMClient.getSysIdParam(model.getSysId()));
                } else {
                    String show_color = model.getShow_color();
                    String show_name = model.getShow_name();
                    holder.async_icon.setTextIcon(show_name, show_color);
                }
                holder.tv_title.setText(Utils.matcherSearchTitle(themeUtils.getColorPrimary(), model.getUserName(), key));
                String department = model.getDepartment();
                String position = model.getPosition();
                // The second line shows the team, with the 52997 badge, when a team is set.
                // Otherwise it shows department and position joined by " | ", or whichever of the
                // two exists. Example: "Sales" and "Manager" give "Sales | Manager"; an empty
                // department and "Manager" give "Manager".
                if (StringUtil.isNotEmpty(model.getTeam())) {
                    holder.tv_out.setVisibility(View.VISIBLE);
                    holder.tv_out.getDelegate().setStrokeColor(SearchMoreFragment.this.getActivity().getColor(R.color.et_outer_group));
                    holder.tv_out.setTextColor(SearchMoreFragment.this.getActivity().getColor(R.color.et_outer_group));
                    holder.tv_out.setText(LanguageUtil.getTextFromId("52997", "外部"));
                    department = model.getTeam();
                } else {
                    holder.tv_out.setVisibility(View.GONE);
                    if (StringUtil.isNotEmpty(department) && StringUtil.isNotEmpty(position)) {
                        department = department + " | " + position;
                    } else if (!StringUtil.isNotEmpty(department)) {
                        department = position;
                    }
                }
                if (StringUtil.isNotEmpty(department)) {
                    holder.tv_content.setVisibility(View.VISIBLE);
                    holder.tv_content.setText(department);
                } else {
                    holder.tv_content.setVisibility(View.GONE);
                    holder.tv_content.setText(null);
                }
                final String id = model.getUserId();
                // Ids starting with a_ or s_ get neither the card button nor the call button.
                if (id.startsWith("a_") || id.startsWith("s_")) {
                    holder.iv_card.setVisibility(View.GONE);
                } else {
                    holder.iv_card.setVisibility(View.VISIBLE);
                    holder.iv_card.setColorFilter(themeUtils.getColorPrimary());
                    holder.iv_card.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OfflineAppHelper.openCard(model.getCid(), id, getActivity());
                        }
                    });
                }
                final String mobile = model.getMobile();
                final String telephone = model.getTelephone();

                if (id.startsWith("a_") || id.startsWith("s_")) {
                    holder.iv_mobile.setVisibility(View.GONE);
                } else if (StringUtil.isNotEmpty(mobile) || StringUtil.isNotEmpty(telephone)) {
                    holder.iv_mobile.setVisibility(View.VISIBLE);
                    holder.iv_mobile.setColorFilter(themeUtils.getColorPrimary());
                    holder.iv_mobile.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            CallHelper.showCallDialog(getActivity(), model.getUserName(), mobile, telephone);
                        }
                    });
                } else {
                    holder.iv_mobile.setVisibility(View.GONE);
                }
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In resend mode the target is built without a default cid, or for
                        // belongto when that is set, then named and wrapped through MessageManager
                        // before it goes to callback. Normal clicks build it with
                        // getSingleMsgTarget, save history in style 1 under "sUser" or "sExternal"
                        // by type, and open the chat.
                        if (resend_type && callback != null) {
                            ChatTarget chatTarget = ChatTarget.getSingleMsgTargetNoCidDefault(model.getCid(), model.getUserId());
                            if (!TextUtils.isEmpty(model.getBelongto())) {
                                chatTarget = ChatTarget.getSingleMsgTarget(model.getCid(), model.getBelongto());
                            }
                            chatTarget.setName(model.getUserName());
                            ConversationItemWithSelected conversationWithType = MessageManager.getInstance().wrapperConversationItemWithSelected(model.getUserName(), chatTarget);
                            callback.onCallback(conversationWithType.getConversationItem());
                            finish();
                        } else {
                            ChatTarget chatTarget = ChatTarget.getSingleMsgTarget(model.getCid(), model.getUserId());
                            if (!TextUtils.isEmpty(model.getBelongto())) {
                                chatTarget = ChatTarget.getSingleMsgTarget(model.getCid(), model.getBelongto());
                            }
                            if (styleType == 1) {
                                SearchHistoryManager.getInstance().saveSearchHistory(key);
                                if (3 == dataType) {
                                    CommonUseSearchUtils.setChatTargetDetail("sUser", chatTarget, model.getUserName());
                                } else if (dataType == 10) {
                                    CommonUseSearchUtils.setChatTargetDetail("sExternal", chatTarget, model.getUserName());
                                }
                            }
                            AppLandModeManager.getInstance().startConversation(getActivity(), chatTarget);
                        }
                    }
                });
            } else if (dataType == 4) {
                holder.et_robot_type.setVisibility(View.GONE);
                holder.tv_out.setVisibility(View.GONE);
                holder.iv_secret.setVisibility(View.GONE);
                holder.tv_entity.setVisibility(View.GONE);
                holder.tv_ismember.setVisibility(View.GONE);
                // System row: two fixed uid and cid pairs get built-in icons, and other rows use
                // their icon URL or the app default. The content line, card button and call button
                // are all hidden.
                CustomSearchModel sessionModel = (CustomSearchModel) data.get(i);
                holder.ll_user_content.setVisibility(View.VISIBLE);
                holder.tv_content.setVisibility(View.VISIBLE);
                holder.img_group_type.setVisibility(View.GONE);
                String img_url = sessionModel.uiSearchSessionItem.icon;
                if ("10000".equals(sessionModel.uiSearchSessionItem.chatTarget.getUid()) && "10000".equals(sessionModel.uiSearchSessionItem.chatTarget.getCid())) {//工作助手
                    holder.async_icon.setImageIcon(null, R.drawable.et_icon_helper);
                } else if ("10004".equals(sessionModel.uiSearchSessionItem.chatTarget.getUid()) && "10000".equals(sessionModel.uiSearchSessionItem.chatTarget.getCid())) {//机器人
                    holder.async_icon.setImageIcon(null, R.drawable.icon_robot);
                } else if (StringUtil.isNotEmpty(img_url)) {
                    holder.async_icon.setImageIcon(img_url, R.drawable.ic_default_app);
                } else {
                    holder.async_icon.setImageIcon(null, R.drawable.ic_default_app);
                }
                holder.tv_title.setText(Utils.matcherSearchTitle(themeUtils.getColorPrimary(),
                        sessionModel.uiSearchSessionItem.name, key));
                String department = null;
                if (StringUtil.isNotEmpty(department)) {
                    holder.tv_content.setVisibility(View.VISIBLE);
                    holder.tv_content.setText(department);
                } else {
                    holder.tv_content.setVisibility(View.GONE);
                    holder.tv_content.setText(null);
                }
                holder.iv_card.setVisibility(View.GONE);
                holder.iv_mobile.setVisibility(View.GONE);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click first fetches the top-conversation info. If the row's system
                        // group id counts as a customised item in it, MessageManager jumps there;
                        // otherwise a normal chat opens. Exceptions in that callback are printed
                        // and swallowed.
                        MessageManager.getInstance()
                                .getTopConversationWithCallback(new SimpleDataCallback<TopConversationInfo>() {
                            @Override
                            public void onCallback(TopConversationInfo info) {
                                try {
                                    if (styleType == 1) {
                                        SearchHistoryManager.getInstance().saveSearchHistory(key);
                                        CommonUseSearchUtils.setChatTargetDetail("sAgent", sessionModel.uiSearchSessionItem.chatTarget,
                                                sessionModel.uiSearchSessionItem.name);
                                    }
                                    if (TextUtils.isEmpty(sessionModel.uiSearchSessionItem.chatTarget.getName())) {
                                        sessionModel.uiSearchSessionItem.chatTarget.setName(sessionModel.uiSearchSessionItem.name);
                                    }
                                    long sysId = sessionModel.uiSearchSessionItem.chatTarget.getSysGroupId();
                                    if (MessageManager.getInstance().isCustomizedItem(info, String.valueOf(sysId))) {
                                        MessageManager.getInstance().jumpWithCustomizedItem(requireActivity(), info, String.valueOf(sysId));
                                    } else {
                                        AppLandModeManager.getInstance().startConversation(getActivity(), sessionModel.uiSearchSessionItem.chatTarget);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
            } else if (dataType == 5) {
                holder.et_robot_type.setVisibility(View.GONE);
                // Tag-group rows read the fields filled in by the enrichment steps. userCount is a
                // string parsed with NumberUtils.toInt, so a missing or non-numeric count shows as
                // 0 in the 92096 text.
                final SearchGroupInfo searchGroupInfo = (SearchGroupInfo) data.get(i);
                holder.async_icon.setVisibility(View.VISIBLE);
                holder.iv_secret.setVisibility(View.GONE);
                holder.ll_user_content.setVisibility(View.GONE);
                holder.tv_out.setVisibility(View.GONE);
                holder.tv_entity.setVisibility(View.GONE);
                holder.tv_ismember.setVisibility(View.GONE);
                holder.tv_content.setVisibility(View.VISIBLE);
                holder.tv_content.setText(String.format(LanguageUtil.getTextFromId(getActivity(), "92096", "包含:%d人"), NumberUtils.toInt(searchGroupInfo.userCount)));
                holder.async_icon.setImageResource(R.drawable.et_ic_default_group_avatar);
                // The avatar URL is built here from avatar and the mask copied from GroupInfo.
                String headImgUrl = NewAPIConst.getPhotoUrl(searchGroupInfo.avatar,
                        WeaverIMClient.getGroupSysIdParam(searchGroupInfo.marsk));
                //群头像
                try {
                    if (StringUtil.isNotEmpty(headImgUrl)) {
                        holder.async_icon.setImageIcon(headImgUrl, R.drawable.et_ic_default_group_avatar);
                    } else {
                        holder.async_icon.setImageResource(R.drawable.et_ic_default_group_avatar);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.async_icon.setImageResource(R.drawable.et_ic_default_group_avatar);
                }
                // Badges follow the stored mask. Mask 4 shows the 52997 label. Masks 8, 2, 1 and
                // 16 show one badge: the entity type name when an entity id exists or the mask is
                // 8, else 69393 for 2, 57260 for 16 and 69392 for 1. Masks 12 and 20 show two
                // badges, and any other mask shows none.
                if (searchGroupInfo.marsk == 4) {
                    holder.tv_out.setVisibility(View.VISIBLE);
                    holder.tv_entity.setVisibility(View.GONE);
                    holder.tv_out.getDelegate().setStrokeColor(SearchMoreFragment.this.getActivity().getColor(R.color.et_outer_group));
                    holder.tv_out.setTextColor(SearchMoreFragment.this.getActivity().getColor(R.color.et_outer_group));
                    holder.tv_out.setText(LanguageUtil.getTextFromId("52997", "外部"));
                } else if (searchGroupInfo.marsk == 8
                        || searchGroupInfo.marsk == 2
                        || searchGroupInfo.marsk == 1
                        || searchGroupInfo.marsk == 16) {
                    holder.tv_out.setVisibility(View.VISIBLE);
                    holder.tv_entity.setVisibility(View.GONE);
                    holder.tv_out.getDelegate().setStrokeColor(SearchMoreFragment.this.getActivity().getColor(R.color.et_entity_color));
                    holder.tv_out.setTextColor(SearchMoreFragment.this.getActivity().getColor(R.color.et_entity_color));
                    if (TextUtils.isEmpty(searchGroupInfo.entityId) && searchGroupInfo.marsk != 8) {
                        if (searchGroupInfo.marsk == 2) {
                            holder.tv_out.setText(LanguageUtil.getTextFromId("69393", "部门"));
                        } else if (searchGroupInfo.marsk == 16) {
                            holder.tv_out.setText(LanguageUtil.getTextFromId("57260", "话题"));
                        } else {
                            holder.tv_out.setText(LanguageUtil.getTextFromId("69392", "全员"));
                        }
                    } else {
                        holder.tv_out.setText(IMUtils.getEntityTypeNameForShow(searchGroupInfo.ext));
                    }
                } else if (searchGroupInfo.marsk == 12) {
                    holder.tv_out.setVisibility(View.VISIBLE);
                    holder.tv_out.getDelegate().setStrokeColor(SearchMoreFragment.this.getActivity().getColor(R.color.et_entity_color));
                    holder.tv_out.setTextColor(SearchMoreFragment.this.getActivity().getColor(R.color.et_entity_color));
                    holder.tv_out.setText(IMUtils.getEntityTypeNameForShow(searchGroupInfo.ext));
                    holder.tv_entity.setVisibility(View.VISIBLE);
                    holder.tv_entity.getDelegate().setStrokeColor(SearchMoreFragment.this.getActivity().getColor(R.color.et_outer_group));
                    holder.tv_entity.setTextColor(SearchMoreFragment.this.getActivity().getColor(R.color.et_outer_group));
                    holder.tv_entity.setText(LanguageUtil.getTextFromId("52997", "外部"));
                } else if (searchGroupInfo.marsk == 20) {
                    holder.tv_out.setVisibility(View.VISIBLE);
                    holder.tv_out.getDelegate().setStrokeColor(SearchMoreFragment.this.getActivity().getColor(R.color.et_entity_color));
                    holder.tv_out.setTextColor(SearchMoreFragment.this.getActivity().getColor(R.color.et_entity_color));
                    holder.tv_out.setText(LanguageUtil.getTextFromId("57260", "话题"));
                    holder.tv_entity.setVisibility(View.VISIBLE);
                    holder.tv_entity.getDelegate().setStrokeColor(SearchMoreFragment.this.getActivity().getColor(R.color.et_outer_group));
                    holder.tv_entity.setTextColor(SearchMoreFragment.this.getActivity().getColor(R.color.et_outer_group));
                    holder.tv_entity.setText(LanguageUtil.getTextFromId("52997", "外部"));
                } else {
                    holder.tv_out.setVisibility(View.GONE);
                    holder.tv_entity.setVisibility(View.GONE);
                }
                if (searchGroupInfo.NotMember) {
                    holder.tv_ismember.setText("(" + LanguageUtil.getTextFromId(mContext, "90829", "未加入") + ")");
                    holder.tv_ismember.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_ismember.setVisibility(View.GONE);
                }
                if (searchGroupInfo.isSecret) {
                    holder.iv_secret.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_secret.setVisibility(View.GONE);
                }
                // Falls back to the raw id when neither request supplied a name.
                if (TextUtils.isEmpty(searchGroupInfo.name)) {
                    holder.tv_title.setText(searchGroupInfo.id);
                } else {
                    holder.tv_title.setText(searchGroupInfo.name);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Groups not joined only show a toast. Joined groups act like group rows,
                        // with the target rebuilt from the id by NumberUtils.toLong, which yields
                        // 0 for a non-numeric id.
                        if (searchGroupInfo.NotMember) {
                            AppToast.toastShort(LanguageUtil.getTextFromId(getActivity(), "92017", "您暂未加入此群"));
                        } else {
                            if (resend_type && callback != null) {
                                ConversationItem item = new ConversationItem();
                                item.chatTarget = ChatTarget.getGroupMsgTarget(NumberUtils.toLong(searchGroupInfo.id));
                                item.chatTarget.setSecretMode(searchGroupInfo.isSecret);
                                item.title = searchGroupInfo.name;
                                item.sessionType = ConversationType.GROUP.getValue();
                                item.image = Uri.parse(NewAPIConst.getPhotoUrl(searchGroupInfo.avatar,
                                        WeaverIMClient.getGroupSysIdParam(searchGroupInfo.marsk)));
                                callback.onCallback(item);
                                finish();
                            } else {
                                ChatTarget chatTarget = ChatTarget.getGroupMsgTarget(NumberUtils.toLong(searchGroupInfo.id));
                                chatTarget.setSecretMode(searchGroupInfo.isSecret);
                                if (styleType == 1) {
                                    SearchHistoryManager.getInstance().saveSearchHistory(key);
                                }
                                if (chatTarget.isSecretMode()) {
                                    SecretChatAuthManager.getInstance().
                                            authOpenSecretChat(getActivity(), chatTarget);
                                } else {
                                    AppLandModeManager.getInstance().startConversation(getActivity(), chatTarget);
                                }
                            }
                        }
                    }

                });
            }

            // The last data row shows the closing line instead of the divider. This depends on
            // position, so it is set on every bind.
            if (i == data.size() - 1) {
                holder.view_end_line.setVisibility(View.VISIBLE);
                holder.view_line.setVisibility(View.GONE);
            } else {
                holder.view_end_line.setVisibility(View.GONE);
                holder.view_line.setVisibility(View.VISIBLE);
            }
            return view;
        }

    }

    /**
     * Sets a message row's click to open the per-conversation search-result view with key_word as
     * the message search key, after renaming the chat target to the row title. In style 1 the
     * current key is also saved to history.
     */
    public void setItemOnClick(View view, String title, String groupId, String totalCount, String chatType, String key_word, ChatTarget chatTaget) {
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (styleType == 1) {
                    SearchHistoryManager.getInstance().saveSearchHistory(key);
                }
                MsgAdvanceParam input = new MsgAdvanceParam();
                input.cond.key = key_word;
                chatTaget.setName(title);
                AppLandModeManager.getInstance().startSearchResultFragment(activity, chatTaget, input);
            }
        });
    }

    @Override
    public void resetStatusBarColor() {
        // Casts the host to BaseUIActivity, so any other host activity throws here. A pad in
        // landscape takes the theme's status bar colour; everything else gets grey4.
        boolean isPad = ((BaseUIActivity) getActivity()).isPad();
        boolean isLandScapeMode = ((BaseUIActivity) getActivity()).isLandScapeMode();
        if (isPad && isLandScapeMode) {
            setStatusBarColorInt(themeUtils.getStatusBarColor());
        } else {
            setStatusBarColor(R.color.grey4);
        }
    }

    // 把开关转成搜索标志
    private int converBoolean2String(SearchAttributeFragment.SearchOptionTypes optionType, boolean alwaysOpen) {
        // Returns the option's value when alwaysOpen is true and 0 otherwise; the group search
        // sums these results into its mask.
        int optionTypeInt = 0;
        boolean open = alwaysOpen;
        if (open) {
            optionTypeInt = optionType.getValue();
        }
        return optionTypeInt;
    }

    @Override
    public void onDestroyView() {
        // Removes the delayed common-use runnable so it cannot run after the view is gone.
        super.onDestroyView();
        if (handler != null) {
            handler.removeCallbacks(handleCommonUseDetailRunnable);
        }
    }

    /**
     * Shows common-use history only in style 1 while the prompt is up. The list is chosen by the
     * same keys that clicks save under: "sUser" for contacts, "sExternal" for external contacts
     * and "sAgent" for system rows. Groups, messages and tag groups hide the history view.
     */
    private void setRecordViewData(boolean hasFocus) {
        if (styleType == 1 && hasFocus) {
            if (dataType == 3) {
                //联系人
                more_commonUseSearch.setData(CommonUseSearchUtils.getCommonlyUsedHistoryData("sUser"));
            } else if (dataType == 10) {
                //外部联系人
                more_commonUseSearch.setData(CommonUseSearchUtils.getCommonlyUsedHistoryData("sExternal"));
            } else if (dataType == 4) {
                more_commonUseSearch.setData(CommonUseSearchUtils.getCommonlyUsedHistoryData("sAgent"));
            } else {
                more_commonUseSearch.setVisibility(View.GONE);
            }
        } else {
            more_commonUseSearch.setVisibility(View.GONE);
        }
    }
}
