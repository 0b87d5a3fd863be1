/*
 * Shows one group's members and lets the user filter them and manage them. initFragment reads the
 * group id and mask from the Uri and starts two loads: getAllData fetches every member into
 * mAllData, and getReminderStatus fills reminderUsersSet with the keys of members subscribed to
 * reminders. searchText filters mAllData by the keyword and the reminder filter into
 * mSearchResultData and shows it. It then asks for online status in batches of 199 and merges the
 * device info back once the last batch answers. Swipe menus, bottom buttons and batch-select mode
 * call the IM client, and successes post RefreshGroupMemberItemEvent, which the EventBus handler
 * applies to the adapter rows and to reminderUsersSet.
 */
package com.zalmevel.app.imkit.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.imkit.ContainerActivity;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.adapter.GroupMemberListAdapter;
import com.zalmevel.app.imkit.event.RefreshGroupMemberItemEvent;
import com.zalmevel.app.imkit.listener.GroupMemberListBehavior;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.widget.FilterSelectPopWindow;
import com.zalmevel.app.imkit.widget.FilterSelectView;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.GroupMemberOperateResult;
import com.zalmevel.app.imlib.callback.result.SessionReminderResult;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.domain.PageListResult;
import com.zalmevel.app.imlib.domain.UiDeviceInfo;
import com.zalmevel.app.imlib.domain.UiUserStatus;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.SyncGroupUserAttrResult;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.NetworkUtils;
import com.zalmevel.app.imlib.utils.NumberUtils;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.dialog.CustomCheckBox;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.downloadmanager.utils.ToastUtils;
import com.zalmevel.app.util.event.CommonChange;
import com.zalmevel.app.util.exception.AppExceptionManager;
import com.zalmevel.app.util.exception.domain.CustomException;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群成员列表界面
 */
public class GroupMemberListFragment extends UriFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Host callback. It must be set before initFragment so that onReturnInfo and
     * setBatchSubscribeTopBar reach the host. onClickAdd and the kick success path call it without
     * a null check, so those paths require it to be set.
     */
    private GroupMemberListBehavior groupMemberListBehavior;
    /**
     * Built in initFragment from the Uri. Every IM call and the event handler read its group id,
     * so those paths require initFragment to have run with a non-null Uri.
     */
    private ChatTarget chatTarget;
    private RecyclerView mRecyclerView;
    private View mLoadingView;
    private ProgressBar mProgressBar;
    private TextView mFailTv;
    private LinearLayout pbLoadingLayout;
    private EditText mEditText;
    /**
     * Created with an empty list when the fragment is constructed. Later data arrives through
     * setNewData for the visible rows and setAllData for the full member list.
     */
    final GroupMemberListAdapter mAdapter = new GroupMemberListAdapter(new ArrayList<>());
    /**
     * Seeded from the cached "MEMBER_ROLE_TYPE" value in initFragment. getAllData overwrites it
     * with the logged-in member's role, and onClickRemove hands it to the remove screens.
     */
    private int mMyRoleType;
    /**
     * Read from the arguments in onCreate, defaulting to true. It decides whether the toolbar
     * search menu is created.
     */
    private boolean needSearchBox = true;
    private List<GroupMember> originList = new ArrayList<>();
    /**
     * Both status maps are cleared at the start of every getOnlineStatus and receive identical
     * entries from each batch. They are keyed by User and looked up with GroupMember, so a member
     * finds its entry only when it equals and hashes like the returned User.
     */
    private ArrayMap<User, List<UiDeviceInfo>> mUserStatusMap = new ArrayMap<>();
    private ArrayMap<User, List<UiDeviceInfo>> mSearchUserStatusMap = new ArrayMap<>();
    /**
     * Trimmed keyword committed by the IME search action. An empty string means there is no name
     * filter.
     */
    private String keyword = "";
    /**
     * Set to true by searchRequest when a keyword or reminder filter is present, and cleared only
     * by resetSearch. dealWithOnLineData uses it to choose its search branch or its full-list
     * branch.
     */
    private boolean isSearching = false;
    /**
     * Full member list after robot filtering. getAllData clears it before each reload, so a search
     * run while a load is pending finds it empty and shows the empty view.
     */
    private List<GroupMember> mAllData = new ArrayList<>();
    /**
     * Result of the last searchText run. The online-status batches are cut from this list, and
     * dealWithOnLineData writes device info into its members.
     */
    private List<GroupMember> mSearchResultData = new ArrayList<>();
    private ImageView mDeleteImageView;
    /**
     * Set by getAllData and refreshList, and consumed by the next dealWithOnLineData. In search
     * mode that call then skips redisplaying the list. Outside search mode it rebuilds mAllData
     * from the list it receives.
     */
    private boolean isRefreshData = false;
    /**
     * Created in onCreate only when the cached total member count is above 30. Otherwise it stays
     * null, and showDialog and dismissDialog do nothing.
     */
    private EMobileDialog mProgressDialog;
    /**
     * Number of online-status batches still outstanding. Each callback decrements it, and the
     * callback that reaches 0 resets it to 1 and runs the merge. For example, 450 members give 3
     * batches, so the merge runs after the third answer.
     */
    private int mCount = 1;
    private boolean isLoading = false;
    private RelativeLayout layoutSelectedInfo;
    private TextView tvSelectedInfo;
    private LinearLayout layoutBottom;
    private ImageView imgRemindOperate;
    private CustomCheckBox allSelectCheckbox;
    private TextView tvAllSelect;
    private LinearLayout layoutSubscribe;
    private View operateMembersDivide;
    private LinearLayout layoutOperateMembers;
    private FilterSelectView layoutReminderFilter;
    private RelativeLayout emptyView;
    private TextView tvBatchOperate;
    private TextView tvRemoveMember;
    private TextView tvAddMember;
    /**
     * Parsed from the Uri "mask" parameter, with -1 as the fallback given to NumberUtils.toInt.
     * When WeaverIMClient.isInclude finds 16 in it, the reminder filter, batch-subscribe top bar
     * and member request flag are enabled.
     */
    private int mask;
    private boolean isShowAddMember;
    private boolean isShowRemoveMember;
    /**
     * Reminder filter: -1 shows everyone, 0 shows subscribed members and 2 shows unsubscribed
     * members. It is compared with getReminder, which only returns 0 or 2.
     */
    private int reminderType = -1;
    private IGetBusinessKitService mBusinessService;
    public static final String EXTRA_NEED_SEARCH_BOX = "EXTRA_NEED_SEARCH_BOX";
    /**
     * True while batch-select mode is on. It hides the add/remove bar, and together with the
     * filter state it decides whether the bottom subscribe bar shows.
     */
    public boolean inSelecting;
    /**
     * Passed to notifyItemChanged when a row's selection toggles, so the adapter can rebind just
     * that row's checkbox part.
     */
    public static final String PAYLOAD_CHECKBOX = "PAYLOAD_CHECKBOX";
    public static final String PAYLOAD_REMINDER = "PAYLOAD_REMINDER";

    /**
     * Stores the search-box flag in the arguments Bundle so that it survives fragment recreation.
     * onCreate reads it back.
     */
    public static GroupMemberListFragment newInstance(boolean needSearchBox) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_NEED_SEARCH_BOX, needSearchBox);
        GroupMemberListFragment fragment = new GroupMemberListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setGroupMemberListBehavior(GroupMemberListBehavior groupMemberListBehavior) {
        this.groupMemberListBehavior = groupMemberListBehavior;
    }

    /**
     * Runs before any view exists, so the business service and the optional progress dialog are
     * ready by the time onViewCreated and initFragment use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mBusinessService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if (bundle != null) {
            needSearchBox = bundle.getBoolean(EXTRA_NEED_SEARCH_BOX, true);
        }
        // The dialog is only worth building for larger groups. The count comes from a cache value
        // that other code writes.
        if (AppCacheUtils.get("MEMBER_TOTAL_COUNT", 0) > 30) {
            mProgressDialog = new EMobileDialog(getActivity(), 5).showConfirmButton(false).setEMCanceledOnTouchOutside(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_group_member_list;
    }

    /**
     * Binds every view, registers for EventBus, and wires list, search, filter and button
     * listeners. Data is not requested here; initFragment does that.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        imgRemindOperate = view.findViewById(R.id.img_remind_operate);
        super.onViewCreated(view, savedInstanceState);
        // Registration here is balanced by the unregister in onDestroyView, so refresh events only
        // arrive while the view exists.
        EventBus.getDefault().register(this);
        // onCreateOptionsMenu also returns early when the flag is false, so the toolbar search
        // only appears when the arguments asked for it.
        setHasOptionsMenu(needSearchBox);//设置搜索框
        layoutSelectedInfo =  view.findViewById(R.id.layout_selected_info);
        tvSelectedInfo = view.findViewById(R.id.tv_selected_info);
        layoutBottom = view.findViewById(R.id.layout_bottom);
        layoutSubscribe = view.findViewById(R.id.layout_subscribe);
        allSelectCheckbox = view.findViewById(R.id.all_select_checkbox);
        tvAllSelect = view.findViewById(R.id.tv_all_select);
        tvBatchOperate = view.findViewById(R.id.tv_batch_operate);
        RelativeLayout searchLayout = view.findViewById(R.id.search_layout);
        operateMembersDivide = view.findViewById(R.id.operate_members_divide);
        layoutOperateMembers = view.findViewById(R.id.layout_operate_members);
        tvRemoveMember = view.findViewById(R.id.tv_remove_member);
        tvAddMember = view.findViewById(R.id.tv_add_member);
        layoutReminderFilter = view.findViewById(R.id.layout_reminder_filter);

        emptyView = view.findViewById(R.id.empty_view);
        emptyView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_f7f7f7));
        ((TextView) emptyView.findViewById(R.id.tv_empty)).setText(LanguageUtil.getTextFromId(getActivity(), "41756", "暂无数据"));


        // Stays hidden until a load, search or reset decides whether the list is empty.
        emptyView.setVisibility(View.GONE);

        allSelectCheckbox.setCheckedColor(ImThemeUtils.getPrimaryColor(mContext));
        // The checkbox only mirrors state. Taps go to the whole layoutSubscribe row, which calls
        // selectAll, and the selection listener then sets the checkbox from
        // mAdapter.isAllSelected.
        allSelectCheckbox.setClickable(false);
        tvAllSelect.setText(LanguageUtil.getTextFromId("57202", "全选"));
        tvRemoveMember.setText(LanguageUtil.getTextFromId("253085", "移出成员"));
        tvAddMember.setText(LanguageUtil.getTextFromId("124419", "添加成员"));
        tvBatchOperate.setText(LanguageUtil.getTextFromId("254032", "批量订阅"));
        float smallCorner = SizeUtils.dp2px(6);
        tvRemoveMember.setBackground(Utils.getGradientDrawable(smallCorner, smallCorner, smallCorner, smallCorner, mContext.getColor(R.color.color_EEEEEE)));
        tvAddMember.setBackground(Utils.getGradientDrawable(smallCorner, smallCorner, smallCorner, smallCorner, ImThemeUtils.getPrimaryColor(mContext)));
        searchLayout.setVisibility(View.VISIBLE);
        mEditText = (EditText) view.findViewById(R.id.et_searchInput);
        mEditText.setHint(LanguageUtil.getTextFromId(getActivity(), "264333", "请输入姓名"));
        mDeleteImageView = (ImageView) view.findViewById(R.id.delete_btn);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.et_recycler_view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // Touching the list closes any open swipe menu. Returning false leaves the touch
        // unconsumed, so scrolling and clicks still reach the RecyclerView.
        View.OnTouchListener mOnTouchListener = (v, event) -> {
            if (!mAdapter.isClosed()) {
                mAdapter.close();
            }
            return false;
        };
        mRecyclerView.setAdapter(mAdapter);
        // 列表底部的加载状态视图
        mLoadingView = LayoutInflater.from(mContext).inflate(R.layout.group_member_view_empty, null);
        // The footer shows either the progress bar or the failure text. getAllData shows "no data"
        // in it when the load returns nothing or fails.
        mAdapter.addFooterView(mLoadingView);
        mProgressBar = (ProgressBar) mLoadingView.findViewById(R.id.pb_loading);
        mFailTv = (TextView) mLoadingView.findViewById(R.id.et_tv_content);
        pbLoadingLayout = (LinearLayout) mLoadingView.findViewById(R.id.pb_loading_layout);
        // The cast requires the loading layout to sit inside a RelativeLayout in that layout file.
        // Its height is then forced to 30dp.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pbLoadingLayout.getLayoutParams();
        layoutParams.height = SizeUtils.dp2px(30);
        pbLoadingLayout.setLayoutParams(layoutParams);
        mRecyclerView.setOnTouchListener(mOnTouchListener);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        // Entries whose uid and cid both equal "add_98" or "remove_99" act as the add and remove
        // buttons, and every other entry is a real member for the host. In a read-only group the
        // add and remove entries do nothing.
        mAdapter.setOnClickImp(v -> {
            if (v != null) {
                if (v.getUid().equals("add_98") && v.getCid().equals("add_98")) {// 添加
                    if (isGroupViewsOnlyReadStyle()) {
                        return;
                    }
                    onClickAdd();
                } else if (v.getUid().equals("remove_99") && v.getCid().equals("remove_99")) {// 移除
                    if (isGroupViewsOnlyReadStyle()) {
                        return;
                    }
                    onClickRemove();
                } else {
                    if (groupMemberListBehavior != null) {
                        groupMemberListBehavior.onClickGroupMember(v);
                    }
                }
            }
        });
        // Builds the "selected N" label with the count coloured in the theme colour. For example,
        // with 3 selected and the fallback prefix of three characters plus a space, start is 4 and
        // the span covers index 4 to 5.
        mAdapter.setOnItemSelectChanged((selectTempMap) -> {//批量订阅提醒
            SpannableString spanStr = new SpannableString(LanguageUtil.getTextFromId("56589", "已选择") + " " + selectTempMap.size() + " " + LanguageUtil.getTextFromId("68823", "条"));

            int start = spanStr.toString().indexOf(String.valueOf(selectTempMap.size()));
            CharacterStyle style_blue = new ForegroundColorSpan(ImThemeUtils.getPrimaryColor(mContext));
            spanStr.setSpan(style_blue, start, start + String.valueOf(selectTempMap.size()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvSelectedInfo.setText(spanStr);
            allSelectCheckbox.setChecked(mAdapter.isAllSelected);
        });
        // Clearing goes through searchRequest rather than resetSearch, so an active reminder
        // filter stays applied after the keyword is removed.
        mDeleteImageView.setOnClickListener((v) -> {
            mEditText.setText("");
            keyword = "";
            mDeleteImageView.setVisibility(View.GONE);
            KeyboardUtils.hideSoftInput(mEditText);
            searchRequest();
        });
        // Only the IME search action commits the keyword, so typing alone never filters. Returning
        // false lets the default editor-action handling continue.
        mEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideSoftInput(mEditText);
                keyword = mEditText.getText().toString().trim();
                searchRequest();
            }
            return false;
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            // Only the change to empty text matters. While a search is active, clearing the box
            // drops the keyword and then either re-filters by the reminder type alone or, with no
            // filter, restores the full list through resetSearch.
            @Override
            public void afterTextChanged(Editable s) {
                String str = mEditText.getText().toString();
                boolean isEmpty = TextUtils.isEmpty(str);
                mDeleteImageView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                if (isEmpty) {
                    if (isSearching) {
                        keyword = "";
                        if (reminderType != -1) {
                            searchRequest();
                        } else {
                            resetSearch();
                        }
                    }
                }
            }
        });

        tvBatchOperate.setBackground(Utils.getGradientDrawable(SizeUtils.dp2px(6), ImThemeUtils.getPrimaryColor(mContext)));

        // The dialog's confirm button sends subscribe value 6 when the adapter's select mode is 1
        // and 7 otherwise. The selected members are read before refreshSelectModeUi switches the
        // adapter back to mode 0. Select mode ends at once, without waiting for the server reply.
        RxBindingUtils.setViewClicks(tvBatchOperate, (o) -> {
            DialogUtils.showNomalDialog(getActivity(),
                    LanguageUtil.getTextFromId("40291", "提示"),
                    LanguageUtil.getTextFromId("254040", "订阅后所选人员可以实时收到群消息提醒，确认操作批量订阅提醒吗？"),
                    new EMobileDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(EMobileDialog dialog) {
                            setGroupAdminBatch(mAdapter.getSelectMember(), mAdapter.getSelectMode() == 1 ? 6 : 7);
                            refreshSelectModeUi(false, 0);
                        }
                    }, null);
        });
        // Tapping anywhere on the row selects every row through the adapter. The checkbox follows
        // through the selection-change listener.
        layoutSubscribe.setOnClickListener((v -> {
            mAdapter.selectAll();
        }));
        RxBindingUtils.setViewClicks(tvRemoveMember, (o) -> {
            if (isGroupViewsOnlyReadStyle()) return;
            onClickRemove();
        });
        RxBindingUtils.setViewClicks(tvAddMember, (o) -> {
            if (isGroupViewsOnlyReadStyle()) return;
            onClickAdd();
        });
        // The filter needs a loaded business service whose isTopicNotNotice is true and a mask
        // containing 16. initFragment uses the same test to show the batch-subscribe top bar.
        if (mBusinessService != null && mBusinessService.isTopicNotNotice() && WeaverIMClient.isInclude(mask, 16)) {
            layoutReminderFilter.setVisibility(View.VISIBLE);

            List<FilterSelectPopWindow.FilterItem> itemList = new ArrayList<>();
            itemList.add(new FilterSelectPopWindow.FilterItem(LanguageUtil.getTextFromId("254029", "订阅提醒"), R.drawable.icon_subscribe));
            itemList.add(new FilterSelectPopWindow.FilterItem(LanguageUtil.getTextFromId("254039", "未提醒"), R.drawable.icon_no_subscribe));

            layoutReminderFilter.setDataList(new FilterSelectPopWindow.FilterItem(LanguageUtil.getTextFromId("255396", "提醒类型"), 0), itemList);
            // Maps popup positions to filter values: -1 gives -1, 0 gives 0 and 1 gives 2. Any
            // other position leaves reminderType unchanged but still re-runs the search.
            layoutReminderFilter.setOnItemClickListener(new FilterSelectPopWindow.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    // position: -1 全部, 0 订阅提醒, 1 未提醒
                    if (position == -1) {
                        reminderType = -1;
                    } else if (position == 0) {
                        reminderType = 0;
                    } else if (position == 1) {
                        reminderType = 2;
                    }
                    searchRequest();
                }
            });
        } else {
            layoutReminderFilter.setVisibility(View.GONE);
        }
    }

    /**
     * Marks a search as active when a keyword or filter is present, but never clears the flag
     * itself. In select mode the bottom bar shows only with no keyword and a filter other than 0.
     * For example, keyword "" with filter 2 shows it, while filter 0 hides it. The filtering
     * itself runs in searchText.
     */
    private void searchRequest() {
        if (!TextUtils.isEmpty(keyword) || reminderType != -1) {
            isSearching = true;
        }
        // 搜索的时候批量添加操作区不显示
        if (inSelecting) {
            if (TextUtils.isEmpty(keyword) && reminderType != 0) {
                layoutBottom.setVisibility(View.VISIBLE);
            } else {
                layoutBottom.setVisibility(View.GONE);
            }
        }
        searchText(keyword);
    }

    /**
     * True only when the business service loads, isChatInfoE9OperationOpen is on, and the cached
     * group exists with isGroupSettingOnlyRead set. The service is loaded again on every call, and
     * chatTarget must already be set.
     */
    private boolean isGroupViewsOnlyReadStyle() {
        IGetBusinessKitService getBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        return getBusinessKitService != null && getBusinessKitService.isChatInfoE9OperationOpen() && AppCache.getCachedGroup(chatTarget.getGroupId()) != null && AppCache.getCachedGroup(chatTarget.getGroupId()).isGroupSettingOnlyRead;
    }

    private void showLoadingProgress() {
        mLoadingView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mFailTv.setVisibility(View.GONE);
    }

    private void hideLoadingProgress() {
        mProgressBar.setVisibility(View.GONE);
    }

    private void showLoadingFailTv(String str) {
        mProgressBar.setVisibility(View.GONE);
        mFailTv.setVisibility(View.VISIBLE);
        mFailTv.setText(str);
    }

    /**
     * INVISIBLE keeps the footer's space in the list, unlike GONE.
     */
    private void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.INVISIBLE);
        }
    }

    private void showDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    /**
     * Dismisses only a dialog that exists and is showing, so calling it repeatedly, or when no
     * dialog was built, is harmless.
     */
    private void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Leaves search mode. With no data it only shows the empty view. Otherwise it restores the
     * full list, but only when the search box is empty. No online-status request follows this
     * path.
     */
    private void resetSearch() {
        isSearching = false;
        if (mAllData == null || mAllData.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(mEditText.getText().toString())) {
            mDeleteImageView.setVisibility(View.GONE);
            // Passes a copy so that the adapter never holds mAllData itself, and row removals in
            // the adapter do not shrink mAllData.
            List<GroupMember> list = new ArrayList();
            list.addAll(mAllData);
            mAdapter.setNewData(list);
            mRecyclerView.scrollToPosition(0);
            emptyView.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Entry point for the group. The Uri must carry "type" and "group_id" values that parse as int
     * and long, or parsing throws. The host first receives onReturnInfo with a null list and
     * later, from getAllData, the filtered list.
     */
    @Override
    protected void initFragment(Uri uri) {
        if (uri != null) {
            chatTarget = ChatTarget.getGroupMsgTarget(Integer.parseInt(uri.getQueryParameter("type")), Long.parseLong(uri.getQueryParameter("group_id")));
            mAdapter.setGroupId(chatTarget.getGroupId());
            mask = NumberUtils.toInt(uri.getQueryParameter("mask"), -1);
            mMyRoleType = AppCacheUtils.get("MEMBER_ROLE_TYPE", 0);
            mAdapter.setMask(mask);
            mAdapter.setMyRoleType(mMyRoleType);
            if (mBusinessService != null && mBusinessService.isTopicNotNotice() && WeaverIMClient.isInclude(mask, 16)) {
                if (groupMemberListBehavior != null) groupMemberListBehavior.setBatchSubscribeTopBar(1);
            }
            if (groupMemberListBehavior != null) groupMemberListBehavior.onReturnInfo(null, chatTarget);
            // The progress dialog is shown only when connected. dismissDialog later runs from
            // searchText or dealWithOnLineData.
            if (NetworkUtils.isConnected(mContext)) {
                showDialog();
            }
            // Both requests run at the same time, and which finishes first is not fixed.
            // searchText classifies members with whatever reminderUsersSet holds at that moment.
            getAllData();
            getReminderStatus();
        }
    }

    /**
     * Returns true as soon as any loaded member is not in reminderUsersSet. With no data, or with
     * everyone subscribed, it shows a toast and returns false.
     */
    private boolean checkIsNotAllSubscribed() {
        if (mAllData == null || mAllData.size() <= 0) {
            ToastUtils.showToast(mContext, LanguageUtil.getTextFromId("263365", "当前暂无未订阅人员"));
            return false;
        }
        for (GroupMember member : mAllData) {
            if (member != null && getReminder(member) == 2) {
                return true;
            }
        }
        ToastUtils.showToast(mContext, LanguageUtil.getTextFromId("263365", "当前暂无未订阅人员"));
        return false;
    }

    /**
     * 刷新界面： 批量订阅成员，订阅成员或取消订阅成员
     */
    final void refreshSelectModeUi(boolean inSelecting, int selectType) {
        this.inSelecting = inSelecting;
        if (groupMemberListBehavior != null)
            groupMemberListBehavior.setBatchSubscribeTopBar(inSelecting ? 2 : 1);
        mAdapter.switchSelectMode(selectType);
        if (inSelecting) {
            layoutBottom.setVisibility(reminderType == 0 ? View.GONE : View.VISIBLE);
        } else {
            layoutBottom.setVisibility(View.GONE);
        }
        layoutSelectedInfo.setVisibility(inSelecting ? View.VISIBLE : View.GONE);
        setLayoutOperateMembersShow();
    }

    /**
     * Reloads both the member list and the reminder status. Kicks and host transfers that need a
     * fresh list call it.
     */
    public void refreshList() {
        isRefreshData = true;
        getAllData();
        getReminderStatus();
    }

    /**
     * Fetches the whole member list in one request. The subscription is disposed on ON_DESTROY, so
     * a late reply after destruction is dropped.
     */
    private void getAllData() {
        isRefreshData = true;
        mAllData.clear();
        // The last argument is 8192 when the mask contains 16 and -1 otherwise. The two 0
        // arguments are passed as given.
        WeaverIMClient.getInstance().getGroupMemberListForPage(chatTarget.getGroupId(), 0, 0, WeaverIMClient.isInclude(mask, 16) ? 8192 : -1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(new Consumer<PageListResult<GroupMember>>() {
            @Override
            public void accept(PageListResult<GroupMember> result) throws Exception {
                // An empty or null reply shows "no data" in the footer and leaves mAllData empty,
                // so later searches show the empty view.
                if (result == null || result.dataList == null || result.dataList.size() <= 0) {
                    showLoadingFailTv(LanguageUtil.getTextFromId("41756", "暂无数据"));
                    return;
                }
                // The reply is first passed to GroupInfoFragment.filterStatisticsAssistant, and
                // then the logged-in member is looked up in it.
                GroupInfoFragment.filterStatisticsAssistant(result);
                List<GroupMember> dataList = result.dataList;
                for (GroupMember member : dataList) {
                    // The logged-in member's role replaces the cached role for this fragment and
                    // for the adapter. The loop stops at the first match.
                    if (member.isLoginUser()) {
                        mMyRoleType = member.getRoleType();
                        mAdapter.setMyRoleType(member.getRoleType());
                        break;
                    }
                }
                // From here on, the list from IMUtils.filterRobots is what the host, mAllData and
                // the adapter all receive.
                List<GroupMember> filter = IMUtils.filterRobots(dataList);
                if (groupMemberListBehavior != null)
                    groupMemberListBehavior.onReturnInfo(filter, chatTarget);
                mAllData.addAll(filter);
                mAdapter.setAllData(mAllData);
                // Re-applies the current keyword and filter, so a reload keeps the user's search.
                // This also starts the online-status batches.
                searchText(keyword);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showLoadingFailTv(LanguageUtil.getTextFromId("41756", "暂无数据"));
            }
        });
    }

    private boolean canAddRemoveItem() {
        return GroupMemberRoleHelper.canKickGroupMember(mMyRoleType) && mask != 130 && mask != 1 && mask != 2;
    }

    private boolean canAddMemberItem() {
        if (mask == 1 || mask == 2 || mask == 130) {
            return false;
        } else {
            GroupInfo group = AppCache.getCachedGroup(chatTarget.getGroupId());
            boolean canAddMember = group == null || !group.manageInviteJoin || GroupMemberRoleHelper.isGroupHostOrAdmin(group.roleType);
            return canAddMember;
        }
    }

    /**
     * Adding is handled entirely by the host, so groupMemberListBehavior must be set.
     */
    public void onClickAdd() {
        groupMemberListBehavior.onClickAddGroupMember();
    }

    /**
     * Opens a screen for choosing members to remove, then kicks the returned members with
     * refreshAdapter false, which reloads the whole list. The activity cast requires the host to
     * be a BaseUIActivity.
     */
    public void onClickRemove() {
        if (((BaseUIActivity) getActivity()).isActivityLaunchMode()) {
            // In activity mode the data crosses over through static ContainerActivity fields, and
            // onDestroyView resets them. The returned members are read from mReturnBackList on
            // RESULT_OK.
            ContainerActivity.mMemberList = new ArrayList<>();
            ContainerActivity.mMemberList.addAll(mAllData);
            ContainerActivity.mMyRoleType = mMyRoleType;
            Intent intent = new Intent(getActivity(), ContainerActivity.class);
            intent.putExtra("TYPE", "TYPE_DELETE_MEMBER");
            AvoidOnResult mAvoidOnResult = new AvoidOnResult(getActivity());
            mAvoidOnResult.startForResult(intent, new AvoidOnResult.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (data != null && resultCode == Activity.RESULT_OK && data != null) {
                        List<GroupMember> list = ContainerActivity.mReturnBackList;
                        if (list != null && list.size() > 0) {
                            kickOutGroupMember((ArrayList<GroupMember>) list, false);
                        }
                    }
                }
            });
        } else {
            /*
             * 点击-打开移除成员界面
             * */
            AppFragmentInterfaceManager.getInstance().startFragmentForResult(getActivity(), EditGroupNumberFragment.newInstance((ArrayList<GroupMember>) mAllData, mMyRoleType), new AppFragmentInterfaceManager.IFragmentInterface() {
                @Override
                public void onFragmentResult(Bundle bundle) {
                    if (bundle != null) {
                        ArrayList<GroupMember> list = bundle.getParcelableArrayList("GROUP_LIST");
                        if (list != null && list.size() > 0) {
                            kickOutGroupMember(list, false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Requests online status for the given list in chunks of at most 199. With a null or empty
     * list, no request is sent and dealWithOnLineData does not run. Exceptions from slicing or
     * sending are printed and swallowed.
     */
    private void getOnlineStatus(List<GroupMember> groupMemberList) {
        try {
            mCount = 1;
            mUserStatusMap.clear();
            mSearchUserStatusMap.clear();
            if (groupMemberList != null && groupMemberList.size() > 0) {
                if (groupMemberList.size() > 199) {
                    // Divides the list into batches. For example, 450 members give 450 / 199 + 1 =
                    // 3 batches, covering indices 0 to 199, 199 to 398 and 398 to 450.
                    int userCount = groupMemberList.size() / 199 + 1;
                    mCount = userCount;
                    for (int i = 0; i < userCount; i++) {
                        if (i == userCount - 1) {
                            getMemberOnlineStatus(groupMemberList.subList(i * 199, groupMemberList.size()));
                        } else {
                            getMemberOnlineStatus(groupMemberList.subList(i * 199, (i + 1) * 199));
                        }
                    }
                } else {
                    getMemberOnlineStatus(groupMemberList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one batch and adds the callback to compositeCallbackWrapper. Errors count toward
     * completion just like successes, so one failed batch still lets the merge run after the
     * others.
     */
    private void getMemberOnlineStatus(List<GroupMember> groupMemberList) {
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().getUserStatus(groupMemberList, new ResultCallback<List<UiUserStatus>>() {
            @Override
            public void onSuccess(List<UiUserStatus> data) {
                hideLoadingProgress();
                // mCount is only read and written on these callbacks. The counter, rather than the
                // order of arrival, decides which callback performs the merge.
                mCount--;
                if (data != null && !data.isEmpty()) {
                    for (UiUserStatus userStatus : data) {
                        mUserStatusMap.put(userStatus.getUser(), userStatus.getDeviceInfoList());
                        mSearchUserStatusMap.put(userStatus.getUser(), userStatus.getDeviceInfoList());
                    }
                }
                if (mCount == 0) {
                    mCount = 1;
                    // The merge uses mSearchResultData as it is at this moment, which may differ
                    // from the list the batches were cut from if another search ran in the
                    // meantime.
                    dealWithOnLineData(mSearchResultData);
                }
            }

            @Override
            public void onError(ErrorMsg error) {
                hideLoadingProgress();
                mCount--;
                showMessage(error.getErrorMsg());
                if (mCount == 0) {
                    mCount = 1;
                    dealWithOnLineData(mSearchResultData);
                }
            }
        }));
    }

    /**
     * Writes each member's first device after sorting, using UiDeviceInfo's natural order, as its
     * online info. Search results come from mAllData, so these writes also update the same objects
     * in mAllData. In search mode the parameter is ignored.
     */
    private void dealWithOnLineData(List<GroupMember> groupMemberList) {
        if (isSearching) {
            if (mSearchResultData != null && mSearchResultData.size() > 0) {
                for (GroupMember member : mSearchResultData) {
                    List<UiDeviceInfo> deviceInfoList = mSearchUserStatusMap.get(member);
                    if (deviceInfoList != null && !deviceInfoList.isEmpty()) {
                        Collections.sort(deviceInfoList);
                        member.setOnlineInfo(deviceInfoList.get(0));
                    }
                }
                // After a reload, searchText has already shown the rows. The flag is consumed here
                // and the rows are not reset again.
                if (isRefreshData) {
                    isRefreshData = false;
                    return;
                }
                emptyView.setVisibility(mSearchResultData.size() > 0 ? View.GONE : View.VISIBLE);
                mAdapter.setNewData(mSearchResultData);
                mRecyclerView.scrollToPosition(0);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            dismissDialog();
            if (groupMemberList == null || groupMemberList.isEmpty()) {
                return;
            }
            // Outside search mode, members with no entry in mUserStatusMap keep their previous
            // online info.
            for (GroupMember member : groupMemberList) {
                List<UiDeviceInfo> deviceInfoList = null;
                if (mUserStatusMap.size() > 0) {
                    deviceInfoList = mUserStatusMap.get(member);
                }
                if (deviceInfoList != null && !deviceInfoList.isEmpty()) {
                    Collections.sort(deviceInfoList);
                    member.setOnlineInfo(deviceInfoList.get(0));
                }
            }
            isLoading = false;
            // On a reload, mAllData is replaced by the list that was just decorated, and the
            // adapter receives a separate copy of it.
            if (isRefreshData) {
                mAllData.clear();
                mAllData.addAll(groupMemberList);
                mAdapter.setAllData(mAllData);
                List<GroupMember> memberList = new ArrayList<>();
                hideLoadingView();
                memberList.addAll(groupMemberList);
                mAdapter.setNewData(memberList);
                isRefreshData = false;
                emptyView.setVisibility(memberList.size() > 0 ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Menu item id 1 kicks the member at the adapter's context-menu index. The method always
     * returns false.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            int contextMenuIndex = mAdapter.getContextMenuIndex();
            // The index is captured before the request, so on success the row at that position is
            // removed even if the list changed meanwhile.
            GroupMember member = mAdapter.getItem(contextMenuIndex);
            compositeCallbackWrapper.add(WeaverIMClient.getInstance().kickGroupMember(chatTarget.getGroupId(), Collections.singletonList(member), new ResultCallback<GroupMemberOperateResult>() {
                @Override
                public void onSuccess(GroupMemberOperateResult result) {
                    showMessage(R.string.et_operation_success);
                    mAdapter.remove(contextMenuIndex);
                    WeaverIM.refreshGroupMark(chatTarget.getGroupId());
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    showMessage(errorMsg.getErrorMsg());
                }
            }));
        }
        return false;
    }

    /**
     * Toolbar search path, created only when needSearchBox is true. It calls searchText directly,
     * so keyword and isSearching are not updated here.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (!needSearchBox) return;
        inflater.inflate(R.menu.et_menu_kit_search, menu);

        SearchView searchView = (SearchView) menu.findItem(R.id.et_menu_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchText(query);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                searchText("");
                return true;
            }
        });

        // Focus is requested after layout through post, so that the SearchView is attached when it
        // takes focus.
        searchView.post(new Runnable() {
            @Override
            public void run() {
                searchView.requestFocus();
            }
        });
    }

    /**
     * Filters mAllData, shows the result and starts the online-status batches. With no loaded data
     * it only shows the empty view.
     */
    public void searchText(CharSequence cs) {
        if (mAllData == null || mAllData.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        ArrayList<GroupMember> list = new ArrayList();
        final String key = cs.toString().trim();
        for (GroupMember m : mAllData) {
            // An empty key matches everyone. Otherwise the name or pinyin must contain the key,
            // and the match is case-sensitive. For example, key "li" keeps a member whose pinyin
            // contains "li".
            boolean ret = TextUtils.isEmpty(key)
                    || ((!TextUtils.isEmpty(m.getName())) && m.getName().contains(key))
                    || ((!TextUtils.isEmpty(m.getPinyin())) && m.getPinyin().contains(key));
            // The reminder filter applies on top of the text match. With reminderType 0, only
            // members whose key is in reminderUsersSet remain.
            ret = ret && (getReminder(m) == reminderType || reminderType == -1);
            if (ret) {
                list.add(m);
            }
        }
        dismissDialog();
        // mSearchResultData gets its own copy, while the adapter shows the list built here, so
        // later row removals do not change the search result.
        mSearchResultData.clear();
        mSearchResultData.addAll(list);
        mAdapter.setNewData(list);
        emptyView.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        getOnlineStatus(mSearchResultData);


    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (groupMemberListBehavior != null) {
            groupMemberListBehavior.onItemClick(view, (GroupMember) adapter.getItem(position));
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // When a swipe menu is open, the first tap only closes it and nothing else happens.
        if (!mAdapter.isClosed() && mAdapter.closeOpenMenu(view)) {
            return;
        }
        GroupMember groupMember = mAdapter.getItem(position);
        if (groupMember == null) return;
        // In select mode a tap only toggles that member and rebinds its checkbox through the
        // payload.
        if (mAdapter.getSelectMode() != 0) {
            mAdapter.selectItem(groupMember);
            mAdapter.notifyItemChanged(position, PAYLOAD_CHECKBOX);
            return;
        }
        if (view.getId() == R.id.layout_member_content) {
            if (groupMember == null) {// 移除
                if (isGroupViewsOnlyReadStyle()) {
                    return;
                }
                onClickRemove();
            } else {
                if (groupMemberListBehavior != null) {
                    groupMemberListBehavior.onClickGroupMember(groupMember);
                }
            }
        }
        // Called after the content check for every child click. It acts only on the swipe menu
        // button ids, so content taps pass through it with no effect.
        onSideSlipClick(groupMember, view, view.getId(), position);
    }

    /**
     * Maps a swipe menu button to its action: subscribe reminder, toggle admin, transfer host or
     * remove the member.
     */
    private void onSideSlipClick(GroupMember groupMember, View view, int id, int position) {
        if (groupMember == null) {
            return;
        }
        if (view.getId() == R.id.et_menu_reminder) {//订阅提醒
            setGroupAdmin(groupMember, 6);
        } else if (view.getId() == R.id.et_menu_remove_admin) {//设为或移除管理员
            // Sends 1 when the member is already an admin and 0 otherwise. setGroupAdmin turns
            // these into events 4 and 3, which set role type 1 or 2.
            setGroupAdmin(groupMember, GroupMemberRoleHelper.isGroupAdmin(groupMember.getRoleType()) ? 1 : 0);
        } else if (view.getId() == R.id.et_menu_transfer) {// 群主转让
            WeaverIMClient.getInstance().modifyGroupHost(chatTarget.getGroupId(), groupMember, new Callback() {
                @Override
                public void onSuccess() {
                    AppToast.toastShort(LanguageUtil.getTextFromId("84643", "群主转让成功"));
                    EventBus.getDefault().post(new CommonChange(1));
                    // Event type 5 makes this fragment's own handler call refreshList.
                    // CommonChange(1) is posted for other subscribers.
                    EventBus.getDefault().post(new RefreshGroupMemberItemEvent(
                            5, groupMember, chatTarget.getGroupId()));
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    operateError(getCustomException(errorMsg));
                }
            });
        } else if (view.getId() == R.id.et_menu_remove_in_group) {//移除成员
            ArrayList<GroupMember> list = new ArrayList<>();
            list.add(groupMember);
            // refreshAdapter true removes just this member locally instead of reloading the list.
            kickOutGroupMember(list, true);
        }
    }

    /**
     * Sends one setGroupAdmin request for a single member, built as a User from its cid and uid.
     * Each error except code 1210, which shows the no-permission text, shows the generic failure
     * toast.
     */
    private void setGroupAdmin(GroupMember groupMember, int isSet) {
        User user = new User(groupMember.getCid(), groupMember.getUid());
        List<User> users = new ArrayList<>();
        users.add(user);
        long uniqueGroupId = chatTarget.getGroupId();
        WeaverIMClient.getInstance().setGroupAdmin(uniqueGroupId, isSet, users, new Callback() {
            @Override
            public void onSuccess() {
                // Values 6 and 7 become events 1 and 2, which add the member's key to
                // reminderUsersSet or remove it. If the member is the logged-in user, the reminder
                // handler is also told, with delta flag 0 or 2.
                if (isSet == 6 || isSet == 7) {
                    EventBus.getDefault().post(new RefreshGroupMemberItemEvent(
                            isSet == 6 ? 1 : 2, user, chatTarget.getGroupId()));
                    if (user.isLoginUser()) {
                        try {
                            SessionReminderResult sessionReminderResult = new SessionReminderResult();
                            sessionReminderResult.setSession_type(2);
                            sessionReminderResult.setDelta_flag(isSet == 6 ? 0 : 2);
                            sessionReminderResult.setGroup_id("" + uniqueGroupId);
                            LibHandlerStub.getInstance().getNoticeHandler().onNotifyEditMyReminder(sessionReminderResult);
                        } catch (RemoteException e) {
                            // A RemoteException from the handler call is rethrown unchecked, so it
                            // fails this callback.
                            throw new RuntimeException(e);
                        }
                    }
                } else if (isSet == 0 || isSet == 1) {
                    EventBus.getDefault().post(new RefreshGroupMemberItemEvent(
                            isSet == 0 ? 3 : 4, user, chatTarget.getGroupId()));
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (errorMsg != null && errorMsg.getErrorCode() == 1210) {
                    AppToast.toastShort(LanguageUtil.getTextFromId("207367", "没有权限"));
                } else {
                    AppToast.toastShort(LanguageUtil.getTextFromId("40316", "设置失败"));
                }
            }
        });
    }

    /**
     * Batch form of setGroupAdmin for the selected members. A null or empty list sends nothing.
     * Only values 6 and 7 post events: 7 for subscribe and 8 for unsubscribe, each carrying the
     * whole user list.
     */
    final void setGroupAdminBatch(List<GroupMember> members, int isSet) {
        if (members == null || members.size() == 0) {
            return;
        }
        List<User> users = new ArrayList<>();
        boolean finalIsHaveMe = false;
        for (int i = 0; i < members.size(); i++) {
            GroupMember m = members.get(i);
            if (m.isLoginUser()) {
                finalIsHaveMe = true;
            }
            // A GroupMember is added straight into the User list, so the handler later matches
            // rows against these same objects.
            users.add(m);
        }
        long groupId = chatTarget.getGroupId();
        // The effectively final copy lets the callback read whether the logged-in user is among
        // the members.
        boolean finalIsHaveMe1 = finalIsHaveMe;
        WeaverIMClient.getInstance().setGroupAdmin(groupId, isSet, users, new Callback() {
            @Override
            public void onSuccess() {
                if (isSet == 6 || isSet == 7) {
                    if (isSet == 6) {
                        // Only a subscribe shows a success toast; an unsubscribe succeeds silently
                        // apart from the event.
                        AppToast.toastShort(LanguageUtil.getTextFromId("264334", "订阅成功"));
                    }
                    EventBus.getDefault().post(new RefreshGroupMemberItemEvent(
                            isSet == 6 ? 7 : 8, users, chatTarget.getGroupId()));
                    if (finalIsHaveMe1) {
                        try {
                            SessionReminderResult sessionReminderResult = new SessionReminderResult();
                            sessionReminderResult.setSession_type(2);
                            sessionReminderResult.setDelta_flag(isSet == 6 ? 0 : 2);
                            sessionReminderResult.setGroup_id("" + groupId);
                            LibHandlerStub.getInstance().getNoticeHandler().onNotifyEditMyReminder(sessionReminderResult);
                        } catch (RemoteException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (errorMsg != null && errorMsg.getErrorCode() == 1210) {
                    AppToast.toastShort(LanguageUtil.getTextFromId("207367", "没有权限"));
                } else {
                    AppToast.toastShort(LanguageUtil.getTextFromId("40316", "设置失败"));
                }
            }
        });
    }

    /**
     * Wraps the error code and message in a CustomException, using the localized network text when
     * the message is empty. A null ErrorMsg yields a plain Exception, which operateError ignores.
     */
    private Throwable getCustomException(ErrorMsg errorMsg) {
        Throwable throwable = null;
        if (errorMsg != null) {
            throwable = new CustomException(String.valueOf(errorMsg.getErrorCode()), TextUtils.isEmpty(errorMsg.getErrorMsg()) ? LanguageUtil.getTextFromId("61516", "网络或者服务器无响应") : errorMsg.getErrorMsg());
        }
        if (throwable == null) {
            throwable = new Exception();
        }
        return throwable;
    }

    /**
     * Only a CustomException is handed to AppExceptionManager. Any other throwable is dropped
     * without feedback.
     */
    private void operateError(Throwable throwable) {
        if (throwable instanceof CustomException) {
            AppExceptionManager.getInstance().handleCustom((CustomException) throwable);
        }
    }

    /**
     * Unregisters from EventBus and resets the static ContainerActivity fields, so the member
     * lists are not kept after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        ContainerActivity.mReturnBackList = null;
        ContainerActivity.mMemberList = null;
        ContainerActivity.mMyRoleType = 0;
    }

    /**
     * Kicks the given members. It does nothing until chatTarget is set.
     */
    private void kickOutGroupMember(ArrayList<GroupMember> list, boolean refreshAdapter) {
        if (chatTarget == null) {
            return;
        }
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().kickGroupMember(chatTarget.getGroupId(), list, new ResultCallback<GroupMemberOperateResult>() {
            @Override
            public void onSuccess(GroupMemberOperateResult result) {
                // With refreshAdapter true, only the first listed member is removed, from the
                // adapter and from mAllData, at the first equal entry in each. Otherwise the whole
                // list is reloaded.
                if (refreshAdapter && list != null && list.size() > 0) {
                    GroupMember groupMember = list.get(0);
                    if (groupMember != null) {
                        for (int i = 0; i < mAdapter.getItemCount(); i++) {
                            GroupMember item = mAdapter.getItem(i);
                            if (item != null && item.equals(groupMember)) {
                                mAdapter.remove(i);
                                break;
                            }
                        }
                        for (int i = 0; i < mAllData.size(); i++) {
                            GroupMember item = mAllData.get(i);
                            if (item != null && item.equals(groupMember)) {
                                mAllData.remove(i);
                                break;
                            }
                        }
                    }
                } else {
                    refreshList();
                }
                showMessage(LanguageUtil.getTextFromId(mContext, "41749", "操作成功"));
                WeaverIM.refreshGroupMark(chatTarget.getGroupId());
                // After any successful kick the host is told to refresh, so
                // groupMemberListBehavior must be set.
                groupMemberListBehavior.refreshGroupMember();
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                showMessage(errorMsg.getErrorMsg());
            }
        }));
    }

    /**
     * Runs on the main thread for events posted by this fragment and by others. chatTarget must be
     * set, because the group check reads it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshGroupMemberItemEvent(RefreshGroupMemberItemEvent event) {
        if (event == null || event.getGroupId() != chatTarget.getGroupId()) {
            return;
        }
        // Types 7, 8 and 9 can affect many rows, so they iterate the adapter's data and finish
        // with a full notifyDataSetChanged.
        if (event.getType() == 7 || event.getType() == 8 || event.getType() == 9) {
            List<User> users = event.getUsers();
            if (mAdapter == null || mAdapter.getItemCount() <= 0) {
                return;
            }
            Iterator<GroupMember> iterator = mAdapter.getData().iterator();
            while (iterator.hasNext()) {
                GroupMember item = iterator.next();
                if (event.getType() == 9) {
                    // Type 9 marks every shown unsubscribed member as subscribed. getReminder then
                    // returns 0 for them, so under filter 2 they are removed from the list.
                    if (getReminder(item) != 0) {
                        reminderUsersSet.add(GroupMemberListAdapter.getReminderStatusKey(item));
                        if (reminderType != -1 && reminderType != getReminder(item)) {
                            iterator.remove();
                        }
                    }
                } else {
                    if (users == null || users.size() <= 0) continue;
                    for (User syncUserAttrData : users) {
                        // Rows match event users through equals between GroupMember and User. Only
                        // the first matching user is handled for each row.
                        if ((item != null && syncUserAttrData != null && item.equals(syncUserAttrData))) {
                            String reminderStatusKey = GroupMemberListAdapter.getReminderStatusKey(item);
                            if (event.getType() == 7) {
                                reminderUsersSet.add(reminderStatusKey);
                            } else {
                                if (reminderUsersSet.contains(reminderStatusKey)) {
                                    reminderUsersSet.remove(reminderStatusKey);
                                }
                            }
                            // A row whose new reminder state no longer fits the active filter is
                            // removed through the iterator, which keeps the loop valid.
                            if (reminderType != -1 && reminderType != getReminder(item)) {
                                iterator.remove();
                            }
                            break;
                        }
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        } else {
            if (mAdapter == null || mAdapter.getItemCount() <= 0) {
                return;
            }
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                GroupMember item = mAdapter.getItem(i);
                // Single-user events act on the first row equal to the event's user and then stop.
                if (event.getUser() != null && event.getUser().equals(item)) {
                    switch (event.getType()) {
                        case 1:
                            reminderUsersSet.add(GroupMemberListAdapter.getReminderStatusKey(item));
                            // A newly subscribed member no longer fits the unsubscribed filter, so
                            // its row is dropped. Otherwise the row is redrawn.
                            if (reminderType == 2) {
                                // 列表中如果是未订阅用户则直接移除
                                mAdapter.remove(i);
                            } else {
                                mAdapter.notifyItemChanged(i);
                            }
                            break;
                        case 2:
                            String reminderStatusKey = GroupMemberListAdapter.getReminderStatusKey(item);
                            if (reminderUsersSet.contains(reminderStatusKey)) {
                                reminderUsersSet.remove(reminderStatusKey);
                            }
                            // An unsubscribed member no longer fits the subscribed filter, so its
                            // row is dropped. Otherwise the row is redrawn.
                            if (reminderType == 0) {
                                // 列表中如果是订阅过的用户则直接移除
                                mAdapter.remove(i);
                            } else {
                                mAdapter.notifyItemChanged(i);
                            }
                            break;
                        case 3:
                            item.setRoleType(2);
                            mAdapter.notifyItemChanged(i);
                            break;
                        case 4:
                            item.setRoleType(1);
                            mAdapter.notifyItemChanged(i);
                            break;
                        case 5:
                            refreshList();
                            break;
                        case 6:
                            mAdapter.remove(i);
                            break;
                        default:
                            break;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Stores the host's choice as well as applying it, so that setLayoutOperateMembersShow can
     * re-evaluate the bar whenever select mode changes.
     */
    public void showOperateMemberBtn(boolean showAdd, boolean showRemove) {
        isShowAddMember = showAdd;
        isShowRemoveMember = showRemove;
        tvAddMember.setVisibility(showAdd ? View.VISIBLE : View.GONE);
        tvRemoveMember.setVisibility(showRemove ? View.VISIBLE : View.GONE);
        setLayoutOperateMembersShow();
    }

    /**
     * The add/remove bar shows when at least one button is enabled and select mode is off.
     */
    private void setLayoutOperateMembersShow() {
        if (isShowAddMember || isShowRemoveMember) {
            layoutOperateMembers.setVisibility(inSelecting ? View.GONE : View.VISIBLE);

        } else {
            layoutOperateMembers.setVisibility(View.GONE);
        }
    }

    /**
     * Keys from GroupMemberListAdapter.getReminderStatusKey for subscribed members. getReminder
     * relies on this set alone, and the adapter receives it through setReminderUsersSet.
     */
    Set<String> reminderUsersSet = new HashSet<>();

    /**
     * Reloads the subscribed members' keys. The subscription is bound to the lifecycle through
     * autoBindLifecycle.
     */
    private void getReminderStatus() {
        WeaverIMClient.getInstance().getReminderStatus(chatTarget.getGroupId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(autoBindLifecycle()).subscribe(new Consumer<List<SyncGroupUserAttrResult.SyncGroupUserAttrData>>() {
            @Override
            public void accept(List<SyncGroupUserAttrResult.SyncGroupUserAttrData> syncGroupUserAttrData) throws Exception {
                Log.v("fasaffas", "v=" + GsonUtil.toJson(syncGroupUserAttrData));
                // Each reply replaces the whole set. The new set goes only to the adapter, and
                // rows already filtered by searchText are not filtered again.
                reminderUsersSet.clear();
                if (syncGroupUserAttrData != null && syncGroupUserAttrData.size() > 0) {
                    for (SyncGroupUserAttrResult.SyncGroupUserAttrData data : syncGroupUserAttrData) {
                        if (data != null) {
                            reminderUsersSet.add(GroupMemberListAdapter.getReminderStatusKey(data));
                        }
                    }
                }
                Log.v("fasaffas", "reminderUsersSet=" + GsonUtil.toJson(reminderUsersSet));
                mAdapter.setReminderUsersSet(reminderUsersSet);
            }
        });
    }

    /**
     * Returns 0 when the member's key is in reminderUsersSet, and 2 otherwise, including for a
     * null user. These match the non-negative reminderType values.
     */
    private int getReminder(User user) {
        return reminderUsersSet != null && user != null && reminderUsersSet.contains(GroupMemberListAdapter.getReminderStatusKey(user)) ? 0 : 2;
    }

    /**
     * Toggles batch-select mode. It enters with select mode 1 only when at least one loaded member
     * is unsubscribed; otherwise checkIsNotAllSubscribed shows its toast.
     */
    public void batchSubscribe() {
        if (inSelecting) {
            refreshSelectModeUi(false, 0);
        } else {
            if (checkIsNotAllSubscribed())
                refreshSelectModeUi(true, 1);
        }
    }
}
