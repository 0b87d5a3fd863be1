package com.zalmevel.app.businesskit.search.fragment;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.material.tabs.TabLayout;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.model.CustomSearchModel;
import com.zalmevel.app.businesskit.model.TagDataBean;
import com.zalmevel.app.businesskit.model.UserModel;
import com.zalmevel.app.businesskit.search.SearchRequestCommon;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.NetworkUtil;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.GroupSquareSearchAdvanceSessionResult;
import com.zalmevel.app.imlib.callback.result.MsgAdvanceResult;
import com.zalmevel.app.imlib.callback.result.MsgGroup;
import com.zalmevel.app.imlib.callback.result.RawMsgAdvanceSessionResult;
import com.zalmevel.app.imlib.callback.result.SearchAdvanceResult;
import com.zalmevel.app.imlib.callback.result.SearchGroupSquareAdvanceResult;
import com.zalmevel.app.imlib.domain.AvatarInfo;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UISearchSessionItem;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.domain.mapper.GroupMapper;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.sdk.param.MsgAdvanceParam;
import com.zalmevel.app.imlib.sdk.param.SearchAdvanceParam;
import com.zalmevel.app.imlib.sdk.param.SearchGroupSquareAdvanceParam;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索主界面
 */
public class SearchMainFragment extends BaseFragment implements View.OnClickListener {

    private TextView tv_search_key;
    private ListView search_listview;
    private RelativeLayout rl_empty;
    private ImageView delete_btn;
    private ImageView yuyin_btn;
    private EditText condition_text;
    private TabLayout tab_layout;
    /**
     * When true, only the user and group searches run, and the user search uses the request
     * without a type argument.
     */
    private boolean resend_type;

    private LinearLayout lel_micro_search_parent;
    private SearchAdapter adapter;
    /**
     * Section lists for the combined view. At the start of each run, the list of each enabled
     * section is reset to a single progress row.
     */
    private List<CustomSearchModel> chatContainData = new CopyOnWriteArrayList<>();
    private List<UserModel> HrmResourceData = new ArrayList<>();
    private List<CustomSearchModel> agentContainData = new ArrayList<>();
    private List<TagDataBean> tagContainData = new ArrayList<>();
    final List<CustomSearchModel> msgData = new CopyOnWriteArrayList<>();
    final List<UserModel> outContactsData = new ArrayList<>();
    final List<CustomSearchModel> groupSquareData = new CopyOnWriteArrayList<>();
    /**
     * Marker values for loadStatus. A list holding one DATA_PROGRESS row is still loading, and one
     * holding a single DATA_EMPETY row has no matches.
     */
    private String DATA_EMPETY = "data_empty";
    private String DATA_PROGRESS = "data_progress";
    private String lastKey = "";

    /**
     * Runs the combined search for the trimmed input. With search type "2" the key goes to the
     * configured web search page instead, and nothing happens when no link URL is configured. An
     * empty key on the first tab does nothing. Other tabs are handed to handleTabSearch. Otherwise
     * every enabled section first shows a progress row and is then filled with at most 5 rows,
     * each section independently, through the handler.
     */
    public void runningSearchMethod(
            boolean isAutoSearchLocalUserModeClickInputSearch,
            boolean isTabSearch
    ) {
        String key = condition_text.getText().toString().trim();

        if ("2".equals(Constants.search_type)) {
            if (Constants.custom_search_info == null || TextUtils.isEmpty(Constants.custom_search_info.linkUrl)) {
            } else {
                AppLandModeManager.getInstance().openWebSearchH5(getActivity(), Constants.custom_search_info.linkUrl, key);
            }

            return;
        }

        if (StringUtil.isEmpty(key) && tab_layout.getSelectedTabPosition() == 0) {
            return;
        }

        // Tabs other than the first run their own search and skip the combined sections below.
        if (tab_layout.getSelectedTabPosition() != 0) {
            handleTabSearch(isTabSearch);
            return;
        }

        lel_micro_search_parent.setVisibility(View.GONE);
        // lastKey records the key of the last combined search. Tab searches return before it is
        // updated.
        lastKey = key;

        try {

            key.replaceAll("%", "");
            if (StringUtil.isNotEmpty(key)) {
                yuyin_btn.setVisibility(View.GONE);
                search_listview.setVisibility(View.VISIBLE);
                delete_btn.setVisibility(View.VISIBLE);
                tv_search_key.setText(key);
            } else {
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

        // These per-run lists shadow the fields of the same names for the rest of the method, and
        // the callbacks below capture them. Each run writes its results into its own lists.
        // Results reach the handler only as message.obj; the callbacks never write them into the
        // fields.
        List<CustomSearchModel> expTermMainData = new CopyOnWriteArrayList();
        List<UserModel> hrmResourceData = new ArrayList();
        List<CustomSearchModel> fnaCrmData = new ArrayList();
        List<TagDataBean> expTermData = new ArrayList<>();
        final List msgData = new CopyOnWriteArrayList();
        final List outContactsData = new ArrayList();
        final List groupSquareData = new CopyOnWriteArrayList();

        // Each enabled section first gets a single progress row so the list shows a loading state.
        // When resend_type is set, every section except users and groups is skipped. The field is
        // cleared and given a copy of that row, so the field and the local list are separate lists
        // from here on.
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


        // This section has no resend_type check, so the user search also runs in resend mode,
        // using the request without a type argument below.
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
        // The adapter is notified before the work starts so the progress rows render while the
        // requests run.
        adapter.setKey(key);
        adapter.notifyDataSetChanged();

        // doWork runs the enabled section searches in a fixed order. External contacts, users and
        // tags are requested inline and block doWork until they answer. Messages, groups, group
        // square and agents deliver through callbacks. Every section ends by sending its list to
        // the handler with its own what code: 1 users, 2 groups, 3 agents, 4 tags, 5 messages, 6
        // external contacts, 7 group square.
        AppRxTask.doWork(new AppCommonCallback<Boolean>() {
            @Override
            public Boolean doWork() throws Exception {


                if (isCanSearchMsg() && !resend_type) {
                    MsgAdvanceParam msgAdvanceParam = new MsgAdvanceParam();
                    msgAdvanceParam.cond.key = key;
                    msgAdvanceParam.page.num = 1;
                    // Page 1 with 5 sessions: the combined view shows only the first few matches
                    // per section.
                    msgAdvanceParam.page.size = 5;

                    int result = 0;
                    // The mask is the sum of the converMsgBoolean2String results, one per
                    // condition. Only the keyword condition is passed true.
                    result += converMsgBoolean2String(SearchMsgAdvanceFragment.MsgSearchMarkTypes.SEARCH_MSG_COND_TYPE, false);
                    result += converMsgBoolean2String(SearchMsgAdvanceFragment.MsgSearchMarkTypes.SEARCH_MSG_COND_KEY, true);
                    result += converMsgBoolean2String(SearchMsgAdvanceFragment.MsgSearchMarkTypes.SEARCH_MSG_COND_SENDER, false);
                    result += converMsgBoolean2String(SearchMsgAdvanceFragment.MsgSearchMarkTypes.SEARCH_MSG_COND_SEND_TM, false);
                    result += converMsgBoolean2String(SearchMsgAdvanceFragment.MsgSearchMarkTypes.SEARCH_MSG_COND_KIND, false);
                    msgAdvanceParam.cond.mask = result;
                    // Subscribed on the io scheduler and observed on the main thread, so both
                    // consumers run on the main thread before posting to the handler.
                    WeaverIMClient.getInstance().searchMsgAdvanceSession(msgAdvanceParam)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<RawMsgAdvanceSessionResult>() {
                                @Override
                                public void accept(RawMsgAdvanceSessionResult rawMsgAdvanceSessionResult) throws Exception {
                                    List msgSessionModels = new ArrayList();
                                    if (rawMsgAdvanceSessionResult != null && rawMsgAdvanceSessionResult.getDatas() != null) {
                                        for (MsgAdvanceResult msgAdvanceResult : rawMsgAdvanceSessionResult.getDatas()) {
                                            // The per-item try means one result that throws, such
                                            // as a type 0 result without a user, is skipped
                                            // without losing the rest.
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
                                                    // A secret flag of "1" selects the secret
                                                    // single-chat target for the same cid and uid.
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

                                                    // The group remark is cached by group id as a side
                                                    // effect of listing the result.
                                                    AppCache.cacheGroupRemark(groupId, group.getRemark());
                                                }
                                                uiSearchSessionItem.chatTarget = chatTarget;
                                                msgSessionModels.add(bean);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }


                                    msgData.addAll(msgSessionModels);
                                    // The progress row sat at index 0 before the results were
                                    // appended, so it is removed only after addAll. Example: the
                                    // placeholder plus 3 sessions gives 4 rows, then 3 after the
                                    // removal. With no sessions the list ends up holding a single
                                    // empty-status row instead of nothing.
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
                                @Override
                                public void accept(Throwable rawMsgAdvanceSessionResult) throws Exception {

                                    // On failure the section shows the empty-status row, the same
                                    // as a search with no matches.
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

                        // With local HRM search enabled and no network, the local database is
                        // searched first. Its matches can then be shown before the network request
                        // below completes or fails.
                        if (AppApplication.config.and_localhrm && !NetworkUtil.isNetConnect()) {
                            getOutUserFromDb(adapter.keyWord, outContactsData);
                            // Index 0 still holds the progress row, so a size above 1 means the
                            // local database returned at least one match. Example: the placeholder
                            // plus 2 local contacts gives 3 rows; the placeholder is dropped and 2
                            // rows are sent early. The network request below still runs, and a 200
                            // response clears and replaces these rows.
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
                            // When the response keyword differs from the current input, ignoring
                            // case, doWork returns false here. None of the searches after this
                            // block are started for this run, and no further result is sent for
                            // this section.
                            if (!keyword.equalsIgnoreCase(condition_text.getText().toString().trim())) {
                                return false;
                            }

                            if ("200".equals(code)) {
                                // Clearing drops both the progress row and any rows sent earlier
                                // from the local database. The list then holds only this
                                // response's externalList entries, so the progress check below
                                // normally finds nothing to remove.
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
                            // A null response is handled like a failed one.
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
                        // Rethrowing after the empty-state row is sent ends doWork. The searches
                        // after this block are not started, and the observer's onFail hides the
                        // empty view and shows the error toast.
                        throw e;
                    }

                }

                if (isCanSearchGroupSquare() && !resend_type) {

                    SearchAdvanceParam p = new SearchAdvanceParam();
                    p.cond.key = key;
                    p.page.num = 0;
                    p.page.size = 5;

                    int result = 0;
                    // Only the keyword condition is enabled. The mask is the sum of the
                    // per-condition values returned by converBoolean2String.
                    result += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_KEY, true);
                    result += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_CREATOR, false);
                    result += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_CREATE_RANGE, false);
                    p.cond.mask = result;
                    WeaverIMClient.getInstance().searchGroupSquareAdvanceSession(SearchGroupSquareAdvanceParam.transFromSearchAdvanceParam(p), new ResultCallback<GroupSquareSearchAdvanceSessionResult>() {
                        @Override
                        public void onSuccess(GroupSquareSearchAdvanceSessionResult result) {
                            List squareGroupList = new ArrayList();
                            // Only a response whose ret is present and equal to 0 is parsed.
                            // Otherwise the list is sent unchanged and still holds the progress
                            // row.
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
                        if (isAutoSearchLocalUserModeClickInputSearch) {
                            // In resend mode the request without the leading type argument is
                            // used. Otherwise type 1 is passed, while the external contact search
                            // passes 2.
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

                            if ("200".equals(code)) {
                                // Clearing drops the progress row and any rows from the local
                                // database. userList entries come first, then externalList
                                // entries. contains relies on UserModel equals, so a user present
                                // in both arrays is added only once.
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
                        // Rethrowing ends doWork before the group, tag and agent searches start,
                        // and sends the error to the observer's onFail.
                        throw e;
                    }

                }


                if (isCanSearchGroup()) {

                    SearchAdvanceParam p = new SearchAdvanceParam();
                    p.cond.key = key;
                    p.page.num = 1;
                    p.page.size = 5;

                    // The mask is the sum of converBoolean2String values for all ten group
                    // conditions. Only the keyword condition is passed true.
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
                if (isCanSearchGroupTag() && !resend_type) {
                    // A synchronous request for up to 5 tag matches on page 1.
                    List<TagDataBean> tagDataBeans = SearchRequestCommon.requestGroupsByTag(key, 5, 1);
                    if (tagDataBeans != null) {
                        // A null tag result counts as no matches and ends as the empty-status row.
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

                // The observer's onSuccess does not use this value.
                return false;
            }
        }).compose(RxThreadUtils.observableToMain())
                .as(autoBindLifecycle())
                .subscribe(new BaseObserver<Boolean>() {

                    // Reached when doWork throws, such as by the rethrow in the external contact
                    // or user search.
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
}
