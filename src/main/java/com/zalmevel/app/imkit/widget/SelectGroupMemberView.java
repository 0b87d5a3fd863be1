/*
 * Shows a group's members as an alphabetically indexed, searchable list with a letter side bar,
 * lets the user check rows, and hands the result to a registered Listener. refreshList loads the
 * members and keeps a filtered, sorted copy in originList. addAtAll and renderAtItems then decide,
 * sometimes after loading group info or identity lists, which special rows (ALL, SELECT_MORE,
 * IDENTITY) join memberList. A Callback then sorts the list, rebuilds the side-bar index and
 * notifies the adapter. memberList is the one adapter's backing list, and that adapter is shared
 * by the normal and search recycler views, only one of which is visible at a time. Callers set the
 * group id, and group info for the select-more flow, before calling refreshList.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundLinearLayout;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.tempStorage.model.GroupIdChatRecordStorage;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.adapter.SelectGroupMemberAdapter;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.callback.UserCallBack;
import com.zalmevel.app.imkit.emoji.LQREmotionKit;
import com.zalmevel.app.imkit.event.IdentityAllCheckedEvent;
import com.zalmevel.app.imkit.event.IdentityUserCheckEvent;
import com.zalmevel.app.imkit.model.SelectChatHistoryParam;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imkit.widget.stickyheader.BaseDecoration;
import com.zalmevel.app.imkit.widget.stickyheader.StickyDecoration;
import com.zalmevel.app.imkit.widget.stickyheader.listener.GroupListener;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.result.IdentityInfo;
import com.zalmevel.app.imlib.callback.result.IdentityListResult;
import com.zalmevel.app.imlib.domain.AvatarInfo;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.IdentityListParam;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.dialog.ProgressDialogManager;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.PinyinUtils;
import com.zalmevel.app.widget.sidebar.SideBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectGroupMemberView extends RoundLinearLayout implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Shared sentinel rows that are always matched with ==, never equals. Because they are static,
     * every constructor and renderAtItems rewrite their names, so all instances of this view show
     * the same labels.
     */
    public static final GroupMember ALL = new GroupMember("ALL", "ALL", 1);
    public static final GroupMember IDENTITY = new GroupMember("IDENTITY", "IDENTITY", 6);
    public static final GroupMember SELECT_MORE = new GroupMember("SELECT_MORE", "SELECT_MORE", 1);

    /**
     * Backing list handed to the adapter at construction. It is only cleared and refilled in
     * place, never reassigned, so the adapter always sees the current contents.
     */
    private final List<GroupMember> memberList;
    /**
     * Snapshot of the real members from the last non-empty load, without sentinel rows. searchText
     * filters from it and does nothing while it is empty.
     */
    private final List<GroupMember> originList;
    private SelectGroupMemberAdapter mAdapter;
    private EditText mSearchEditText;
    private IGetBusinessKitService mService;
    private RecyclerView recyclerView;
    private SideBar sideBar;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private Listener memberSelectedListener;
    private NoticeHandler mNoticeHandler;
    private ProgressBar mProgressBar;
    /**
     * Passed to the adapter at construction and used as page_code of the identity request; it is
     * set back to 1 on each search and on detach.
     */
    private int pageNumber = 1;
    /**
     * Side-bar letters in display order; each one's position in this list is the key into
     * indexPositionMap.
     */
    private final List<String> indexList;
    /**
     * Maps a side-bar letter's index to the adapter position of the first member under that
     * letter, as filled by collectIndexPosition.
     */
    private final ArrayMap<Integer, Integer> indexPositionMap;
    private RecyclerView mSearchRecyclerView;
    /**
     * Users picked on the external select-more screen. They are kept across picks until close
     * clears them and are merged into the result in confirmSelected.
     */
    private HashSet<User> out_users;
    private long groupId;
    private GroupInfo groupInfo;
    /**
     * Identity "all checked" state that the adapter fills when a search starts; it is handed back
     * to the adapter when the search box is cleared.
     */
    private Map<String, Boolean> stamp_search_cache_identity_all = null;
    /**
     * Per-identity check maps filled by the adapter when a search starts and restored when the
     * search is cleared, so checks made in identity rows survive a search.
     */
    private Map<String, Map<GroupMember, Boolean>> stamp_search_cache_checkMap = null;


    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void registerBehaviorListener(Listener memberSelectedListener) {
        this.memberSelectedListener = memberSelectedListener;
    }


    public void setGroupId(long groupId){
        this.groupId = groupId;
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    /**
     * Shows the progress bar, tinted with the service's primary colour when the service is
     * present, then loads the member list. The progress bar is hidden only inside the callbacks
     * below or on error.
     */
    public void refreshList() {
        mProgressBar.setVisibility(VISIBLE);
        if (mService != null) {
            mProgressBar.setIndeterminateTintList(ColorStateList.valueOf(mService.getColorPrimary(getContext())));
        }
        mAdapter.setGroupId(groupId);
        // Loads on the io scheduler and delivers on the main thread. The subscription is held in
        // compositeDisposable so that onDetachedFromWindow can dispose it.
        compositeDisposable.add(WeaverIMClient.getInstance().getGroupMemberList(groupId, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(groupMemberPageListResult -> {
                    if (groupMemberPageListResult != null && groupMemberPageListResult.dataList != null) {
                        List<GroupMember> members = new ArrayList<>();
                        int myRole = 0;
                        for (GroupMember item : groupMemberPageListResult.dataList) {
                            // Keeps only rows with a non-empty name that are not helper,
                            // approval-robot or file-assistant accounts. The login user is dropped
                            // but its role is kept for the adapter, and robots stay only when the
                            // service reports robots as open.
                            if (!TextUtils.isEmpty(item.getName()) && !item.isHelper() && !item.isApprovalRobot() && !item.isFileAssistant()) {
                                if (item.isLoginUser()) {
                                    myRole = item.getRoleType();
                                } else {
                                    if (!item.isRobot()) {
                                        members.add(item);
                                    } else if (mService != null && mService.isRobotOpen()) {
                                        members.add(item);
                                    }
                                }
                            }
                        }
                        if (!members.isEmpty()) {
                            // originList keeps GroupMember's own natural order; memberList is
                            // reordered later by sortMemberList, which pins the sentinel rows
                            // first.
                            Collections.sort(members);
                            originList.clear();
                            originList.addAll(members);
                            memberList.clear();
                            final int finalMyRole = myRole;
                            // Sentinel rows are added to the cleared memberList first, then the
                            // members, and both success and error take the same path so a failed
                            // group-info lookup still shows the members.
                            addAtAll(new Callback() {
                                @Override
                                public void onSuccess() {
                                    memberList.addAll(members);
                                    sortMemberList();
                                    mAdapter.setMyRole(finalMyRole, 3);
                                    notifyDataSetChanged();
                                    mProgressBar.setVisibility(GONE);
                                }

                                @Override
                                public void onError(ErrorMsg errorMsg) {
                                    memberList.addAll(members);
                                    sortMemberList();
                                    mAdapter.setMyRole(finalMyRole, 3);
                                    notifyDataSetChanged();
                                    mProgressBar.setVisibility(GONE);
                                }
                            }, false);
                        } else {
                            memberList.clear();
                            final int finalMyRole = myRole;
                            // With no members left after filtering, memberEmpty=true keeps the ALL
                            // row out, so only SELECT_MORE or IDENTITY can appear.
                            addAtAll(new Callback() {
                                @Override
                                public void onSuccess() {
                                    sortMemberList();
                                    mAdapter.setMyRole(finalMyRole, 3);
                                    notifyDataSetChanged();
                                    mProgressBar.setVisibility(GONE);
                                }

                                @Override
                                public void onError(ErrorMsg errorMsg) {
                                    sortMemberList();
                                    mAdapter.setMyRole(finalMyRole, 3);
                                    notifyDataSetChanged();
                                    mProgressBar.setVisibility(GONE);
                                }
                            }, true);
                        }
                    }

                }, throwable -> {
                    // A failed load only hides the progress bar and shows a toast; memberList and
                    // originList keep their previous contents.
                    throwable.printStackTrace();
                    mProgressBar.setVisibility(GONE);
                    AppToast.toastShort(LanguageUtil.getTextFromId("57076", "加载失败"));
                }));
    }

    /**
     * Registers a group notice handler that reloads this list when an on/off notice with value 7
     * arrives for the current group id. The handler is stored so that close and detach can
     * unregister it.
     */
    private void initListener() {
        WeaverIMClient.registerNoticeHandler(
                mNoticeHandler = new NoticeHandler() {
                    @Override
                    public void onGroupOnOff(long chatId, int onOff, int logoutSwitch) {
                        if (chatId == groupId && onOff == 7) {
                           refreshList();
                        }
                    }
                }
        );
    }

    /**
     * Adds the sentinel rows that apply to this group, then calls back exactly once on every path
     * that has a group id. For groupId 0 nothing happens and neither callback method runs, so the
     * caller's list update never takes place.
     */
    private void addAtAll(Callback callback, boolean memberEmpty) {
        if(groupId != 0) {
            // Uses the cached group when there is one; otherwise it fetches group info with
            // admins, bound to the lifecycle of the top activity, which must be a LifecycleOwner
            // for this cast. A fetch error reaches the caller as onError(null).
            GroupInfo groupInfo = AppCache.getCachedGroup(groupId);
            if (groupInfo != null) {
                renderAtItems(groupInfo, callback, memberEmpty);
            } else {
                WeaverIMClient.getInstance().getGroupInfoAndAdmins(groupId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(RxLifecycleUtils.autoBindLifecycle((LifecycleOwner) ActivityUtils.getTopActivity()))
                        .subscribe(new Consumer<GroupInfo>() {
                            @Override
                            public void accept(GroupInfo groupInfo) throws Exception {
                                renderAtItems(groupInfo, callback, memberEmpty);
                            }
                        }, throwable -> callback.onError(null));
            }
        }
    }

    /**
     * Decides the special rows. In topic and out-and-topic groups, SELECT_MORE is added for a host
     * or admin, or for anyone when manageInviteJoin is false, and ALL is relabelled. ALL needs
     * memberEmpty false; when groupAtAll is set it also needs a host or admin. For example, in a
     * topic group where a plain member has manageInviteJoin true and groupAtAll true, neither
     * SELECT_MORE nor ALL is added.
     */
    private void renderAtItems(GroupInfo groupInfo, Callback callback, boolean memberEmpty) {
        if (groupInfo != null) {
            if (groupInfo.isTopicGroup() || groupInfo.isOutAndTopic()) {
                if (GroupMemberRoleHelper.isGroupHostOrAdmin(groupInfo.roleType)) {
                    memberList.add(SelectGroupMemberView.SELECT_MORE);
                    SelectGroupMemberView.ALL.setName(LanguageUtil.getTextFromId(WeaverIMClient.getContext(), "249221", "全体成员（内部）"));
                } else if (!groupInfo.manageInviteJoin) {
                    memberList.add(SelectGroupMemberView.SELECT_MORE);
                    SelectGroupMemberView.ALL.setName(LanguageUtil.getTextFromId(WeaverIMClient.getContext(), "249221", "全体成员（内部）"));
                }
            }
            if (groupInfo.groupAtAll) {
                if (GroupMemberRoleHelper.isGroupHostOrAdmin(groupInfo.roleType)) {
                    if (!memberEmpty) {
                        memberList.add(SelectGroupMemberView.ALL);
                    }
                }
            } else {
                if (!memberEmpty) {
                    memberList.add(SelectGroupMemberView.ALL);
                }
            }

        } else {
            if (!memberEmpty) {
                memberList.add(SelectGroupMemberView.ALL);
            }
        }

        // The IDENTITY row is considered only when both the group flag and the service's identity
        // switch are on. With the admin-only flag set, only a host or admin triggers the identity
        // load; every other branch calls onSuccess straight away.
        if (groupInfo != null && groupInfo.isGroupAtIdentity && mService.isGroupIdentityOpen()) {
            if (groupInfo.isGroupOnlyAdminAtIdentity) {
                if (GroupMemberRoleHelper.isGroupHostOrAdmin(groupInfo.roleType)) {
                    getGroupIdentityInfos(callback);
                } else {
                    callback.onSuccess();
                }
            } else {
                getGroupIdentityInfos(callback);
            }
        } else {
            callback.onSuccess();
        }
    }

    /**
     * Requests the group's identity list: the first page of up to 100 identities, each with up to
     * 20 users. It adds IDENTITY when there is something useful to pick and caches the list in
     * AppCache. Errors also end in onSuccess, so the member list is still shown without the
     * IDENTITY row.
     */
    private void getGroupIdentityInfos(Callback callback) {

        IdentityListParam identityListParam = new IdentityListParam();
        identityListParam.group_id = "" + groupId;
        identityListParam.page_size = 100;
        identityListParam.page_code = pageNumber;
        identityListParam.users_count = 20;
        WeaverIMClient.getInstance().getIdentityList(identityListParam).subscribe(new Consumer<IdentityListResult>() {
            @Override
            public void accept(IdentityListResult identityListResult) throws Exception {
                if(identityListResult!=null && identityListResult.datas!=null){
                    List<IdentityInfo> tmp = identityListResult.datas;
                    if(!tmp.isEmpty()) {
                        // Tells the adapter how many identities came back and whether more exist;
                        // for example, total 130 with 100 returned gives true.
                        mAdapter.setIdentityMoreTags(identityListResult.datas.size(), identityListResult.total > identityListResult.datas.size());
                        // A single identity with no users, or whose only user is the login user,
                        // offers nothing to pick. The list is still cached, but the IDENTITY row
                        // is skipped.
                        if(tmp.size()==1 && (tmp.get(0).user_total==0 || (tmp.get(0).user_total==1 && tmp.get(0).users.get(0).isLoginUser()))){
                            //过滤自身身份标签
                            AppCache.cacheGroupIdentityInfo(groupId,tmp);
                            callback.onSuccess();
                            return;
                        }
                        IDENTITY.setIdentity_open_status(IDENTITY.getIdentity_open_status());
                        memberList.add(IDENTITY);
                    }
                    AppCache.cacheGroupIdentityInfo(groupId,tmp);
                }
                callback.onSuccess();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                callback.onSuccess();
            }
        });
    }

    /**
     * Builds the lists and the adapter around memberList, gives the sentinel rows their localized
     * names and pinyin, and then runs init. The sentinel pinyin gives them a side-bar letter, but
     * sortMemberList pins them to the top whatever it is.
     */
    public SelectGroupMemberView(Context context) {
        super(context);
        memberList = new ArrayList<>();
        originList = new ArrayList<>();
        mAdapter = new SelectGroupMemberAdapter(memberList, pageNumber);

        ALL.setName(LanguageUtil.getTextFromId(WeaverIMClient.getContext(), "56893", "全体成员"));
        ALL.setPinyin("suoyouren,syr");
        AvatarInfo avatarInfo = new AvatarInfo();
        avatarInfo.name = ALL.getName();
        avatarInfo.color = 0;

        IDENTITY.setName(LanguageUtil.getTextFromId("181396", "按群身份"));
        IDENTITY.setPinyin("qunshenfen,qsf");
        IDENTITY.setIdentity_open_status(0);
        AvatarInfo avatarInfo2 = new AvatarInfo();
        avatarInfo2.name = IDENTITY.getName();
        avatarInfo2.color = 0;

        SELECT_MORE.setName(LanguageUtil.getTextFromId(WeaverIMClient.getContext(), "191245", "选择更多人员"));
        SELECT_MORE.setPinyin("selectmore,sm");
        AvatarInfo avatarInfo3 = new AvatarInfo();
        avatarInfo3.name = SELECT_MORE.getName();
        avatarInfo3.color = 0;

        indexList = new ArrayList<>();
        indexPositionMap = new ArrayMap<>();
        init(context);
    }

    /**
     * Constructor used for XML inflation; it does the same setup as the single-argument one.
     */
    public SelectGroupMemberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        memberList = new ArrayList<>();
        originList = new ArrayList<>();
        mAdapter = new SelectGroupMemberAdapter(memberList, pageNumber);

        ALL.setName(LanguageUtil.getTextFromId(WeaverIMClient.getContext(), "56893", "全体成员"));
        ALL.setPinyin("suoyouren,syr");
        AvatarInfo avatarInfo = new AvatarInfo();
        avatarInfo.name = ALL.getName();
        avatarInfo.color = 0;

        IDENTITY.setName(LanguageUtil.getTextFromId("181396", "按群身份"));
        IDENTITY.setPinyin("qunshenfen,qsf");
        IDENTITY.setIdentity_open_status(0);
        AvatarInfo avatarInfo2 = new AvatarInfo();
        avatarInfo2.name = IDENTITY.getName();
        avatarInfo2.color = 0;

        SELECT_MORE.setName(LanguageUtil.getTextFromId(WeaverIMClient.getContext(), "191245", "选择更多人员"));
        SELECT_MORE.setPinyin("selectmore,sm");
        AvatarInfo avatarInfo3 = new AvatarInfo();
        avatarInfo3.name = SELECT_MORE.getName();
        avatarInfo3.color = 0;

        indexList = new ArrayList<>();
        indexPositionMap = new ArrayMap<>();
        init(context);
    }

    /**
     * Inflates the layout, rounds only the top corners by 8dp over a white background, and wires
     * the title, the confirm and close buttons, the search box, both recycler views and the side
     * bar. It ends by registering the group notice handler.
     */
    private void init(Context context) {
        inflate(context, R.layout.et_view_select_group_member, this);
        setOrientation(VERTICAL);

        int radius = DensityUtils.dp2px(8);
        getDelegate().setCornerRadius_TL(radius);
        getDelegate().setCornerRadius_TR(radius);
        getDelegate().setBackgroundColor(Color.WHITE);
        mProgressBar = findViewById(R.id.load_data_progress);
        TextView btnTvTitle = findViewById(R.id.et_tvTitle);
        btnTvTitle.setText(LanguageUtil.getTextFromId(context, "56611", "选择提醒的人"));

        RxBindingUtils.setViewClicks(findViewById(R.id.et_ivConfirmSelected), new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                confirmSelected(findViewById(R.id.et_ivConfirmSelected));
            }
        });

        findViewById(R.id.et_ivClose).setOnClickListener(this::close);

        mSearchEditText = findViewById(R.id.et_searchInput);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mSearchEditText.setTextCursorDrawable(Utility.getTextCursorDrawable(getContext(), ImThemeUtils.getPrimaryColor(context)));
        }
        mSearchEditText.setHint(LanguageUtil.getTextFromId("52352", "搜索"));
        // Every text change runs searchText with the trimmed text, so clearing the box restores
        // the full list straight away.
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchText(s.toString().trim());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search action is used only when there is text; otherwise false lets
                // the default action run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && mSearchEditText.getText().length() > 0) {
                    searchText(mSearchEditText.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        // The service is loaded here, after the constructor has built the adapter, and refreshList
        // reads it for the tint and the robot filter; it may be null.
        mService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        mSearchRecyclerView = findViewById(R.id.et_recycler_view_search);
        ((SimpleItemAnimator) mSearchRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        final LinearLayoutManager identityLayoutManager = new LinearLayoutManager(context);
        mSearchRecyclerView.setLayoutManager(identityLayoutManager);

        recyclerView = findViewById(R.id.et_recycler_view);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.ItemDecoration decoration = buildIndexDecoration();
        recyclerView.addItemDecoration(decoration);

        // Removes the item animator entirely for the main list, so full data-set refreshes do not
        // animate.
        recyclerView.setItemAnimator(null);

        // Keeps the side bar's highlighted letter in step with scrolling. The first visible
        // position is shifted by the adapter's header count to index memberList; for example, with
        // no headers and item 5 at the top, memberList[5]'s letter is shown. Out-of-range
        // positions such as -1 on an empty list are caught.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    int position = layoutManager.findFirstVisibleItemPosition() - mAdapter.getHeaderLayoutCount();
                    GroupMember member = memberList.get(position);
                    sideBar.scrollToChar(getPinyinIndex(member.getPinyin()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // When a touch lands inside a row's nested identity recycler, the outer list is asked not
        // to intercept, so the inner list can scroll. Returning false leaves the outer list's own
        // handling unchanged.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if(rv != null && childView != null) {
                    BaseViewHolder cureentViewHolder = (BaseViewHolder) rv.getChildViewHolder(childView);
                    RecyclerView childRecyclerView = cureentViewHolder.getView(R.id.et_identity_recycler);
                    recyclerView.requestDisallowInterceptTouchEvent(isTouchValue(childRecyclerView, e.getRawX(), e.getRawY()));
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        recyclerView.setAdapter(mAdapter);
        // The same adapter backs both lists; searchText switches which one is visible and sets the
        // adapter's mode to match.
        mSearchRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);

        sideBar = findViewById(R.id.et_sidebar);
        TextView catalog = findViewById(R.id.et_tvCatalog);
        sideBar.setTextView(catalog);
        // A letter touched on the side bar is looked up by its index in indexList, not by its
        // character.
        sideBar.setOnTouchingLetterChangedListener((index, letter) -> scrollToIndex(index));

        initListener();
    }

    /**
     * Checks whether raw screen coordinates fall inside the view's on-screen rectangle, edges
     * included. For example, a view at (0,200) sized 300x100 contains (150,250) but not (150,301).
     */
    public static boolean isTouchValue(RecyclerView localRecyclerView, float watchX, float watchY) {
        int[] position = new int[2];
        localRecyclerView.getLocationOnScreen(position);
        int width = localRecyclerView.getMeasuredWidth();
        int height = localRecyclerView.getMeasuredHeight();
        return watchX >= position[0] && watchX <= position[0] + width && watchY >= position[1] && watchY <= position[1] + height;
    }

    /**
     * Builds sticky section headers from each row's pinyin letter. Sentinel rows get their own
     * group names so that they never merge with a letter section. The filter flags sentinel rows
     * only while the search box is empty and flags nothing during a search.
     */
    private RecyclerView.ItemDecoration buildIndexDecoration() {
        final StickyDecoration decoration = StickyDecoration.Builder
                .init(new GroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        GroupMember groupMember = memberList.get(position);
                        if (groupMember == SelectGroupMemberView.SELECT_MORE) {
                            return "SELECT_MORE";
                        }
                        if (groupMember == SelectGroupMemberView.ALL) {
                            return "ALL";
                        }

                        if (groupMember == SelectGroupMemberView.IDENTITY) {
                            return "IDENTITY";
                        }
                        return getPinyinIndex(groupMember.getPinyin());
                    }
                })
                .setGroupBackground(ContextCompat.getColor(getContext(), R.color.et_common_section_bg))
                .setTextSideMargin(LQREmotionKit.dip2px(10))
                .setGroupTextColor(Color.parseColor("#888888"))
                .setGroupTextSize(DensityUtils.sp2px(12))
                .setFilter(new BaseDecoration.Filter() {
                    @Override
                    public boolean filter(int position) {
                        if (mSearchEditText != null && TextUtils.isEmpty(mSearchEditText.getText().toString().trim())) {
                            GroupMember member = mAdapter.getData().get(position);
                            return member == ALL ||
                                    member == SELECT_MORE ||
                                    member == IDENTITY;
                        } else {
                            return false;
                        }
                    }
                })
                .setGroupHeight(LQREmotionKit.dip2px(28))
                .build();
        return decoration;
    }

    /**
     * Returns the uppercased first character of the pinyin when it is A–Z, and "#" otherwise. For
     * example, "zhang" gives "Z", "1abc" gives "#", and null or "" gives "#".
     */
    public static String getPinyinIndex(String pinyin) {
        if (TextUtils.isEmpty(pinyin)) {
            return "#";
        }

        String index;
        if (pinyin.length() > 0) {
            index = pinyin.substring(0, 1).toUpperCase();
        } else {
            index = pinyin;
        }

        if (index.matches("[A-Z]")) {
            return index;
        } else {
            return "#";
        }
    }

    //移除当前成员
    private void removeCurrentMember(List<GroupMember> memberList) {
        if (memberList != null && memberList.size() > 0) {
            Iterator<GroupMember> i = memberList.iterator();
            while (i.hasNext()) {
                GroupMember item = i.next();
                String loginUid = SharedPreferencesUtil.getLoginUid();
                if (item != null && !TextUtils.isEmpty(item.getUid()) && !TextUtils.isEmpty(loginUid) && item.getUid().equals(loginUid)) {
                    i.remove();
                }

            }

        }
    }

    /**
     * Rebuilds memberList for the given keywords. Empty keywords go back to the full indexed list
     * with sentinel rows. Other keywords show only matching real members in the search list.
     */
    public void searchText(CharSequence keyWords) {
        if (originList.isEmpty()) {
            return;
        }
        memberList.clear();
        pageNumber = 1;
        mAdapter.setKeyWords(keyWords.toString());
        if (TextUtils.isEmpty(keyWords)) {
            mAdapter.setMode(false);
            // Clearing the search re-runs the sentinel-row logic, which may fetch group info or
            // identities again. Only the success path hands the identity check caches from the
            // search back to the adapter.
            addAtAll(new Callback() {
                @Override
                public void onSuccess() {
                    memberList.addAll(originList);
                    mSearchRecyclerView.setVisibility(GONE);
                    recyclerView.setVisibility(VISIBLE);
                    sideBar.setVisibility(VISIBLE);
                    if (recyclerView.getVisibility() == VISIBLE) {
                        sortMemberList();
                    }

                    if (stamp_search_cache_identity_all != null && !stamp_search_cache_identity_all.isEmpty()) {
                        mAdapter.resetIdentityCacheAll(stamp_search_cache_identity_all);
                    }

                    if (stamp_search_cache_checkMap != null && !stamp_search_cache_checkMap.isEmpty()) {
                        mAdapter.resetIdentityCacheCheckMap(stamp_search_cache_checkMap);
                    }
                    notifyDataSetChanged();
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    memberList.addAll(originList);
                    mSearchRecyclerView.setVisibility(GONE);
                    recyclerView.setVisibility(VISIBLE);
                    sideBar.setVisibility(VISIBLE);
                    if (recyclerView.getVisibility() == VISIBLE) {
                        sortMemberList();
                    }
                    notifyDataSetChanged();
                }
            }, false);

        } else {
            //初始化数据
            if (mService != null && mService.isGroupIdentityOpen()) {
                // The caches are reused objects that are cleared and handed to the adapter at the
                // start of each search, so they hold the state captured when this search began.
                if (stamp_search_cache_checkMap == null) {
                    stamp_search_cache_checkMap = new HashMap<>();
                }
                if (stamp_search_cache_identity_all == null) {
                    stamp_search_cache_identity_all = new HashMap<>();
                }
                stamp_search_cache_checkMap.clear();
                stamp_search_cache_identity_all.clear();
                mAdapter.initDataForSearchIdentityCache(stamp_search_cache_checkMap, stamp_search_cache_identity_all);
            }

            mAdapter.setMode(true);
            sideBar.setVisibility(GONE);
            mSearchRecyclerView.setVisibility(VISIBLE);
            recyclerView.setVisibility(GONE);
            String searchValue = keyWords.toString().trim();
            for (GroupMember member : originList) {
                if (filterMember(searchValue, member)) {
                    memberList.add(member);
                }
            }
            // recyclerView was just hidden, so this check is false and search results stay in
            // originList order without an index rebuild.
            if (recyclerView.getVisibility() == VISIBLE) {
                sortMemberList();
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Matches a member in four ways: name contains keyword (case-sensitive); name initials equal
     * keyword; initials contain keyword; or, for keywords of two or more characters, the stored
     * pinyin contains it, all ignoring case. For example, a name whose characters give initials
     * "zs" matches "ZS" or "s".
     */
    private boolean filterMember(CharSequence keyWord, GroupMember member) {
        if (!TextUtils.isEmpty(member.getName()) &&
                member.getName().contains(keyWord)) {
            return true;
        }

        String pinyinString = "";

        String source = member.getName();
        for (int i = 0; i < source.length(); i++) {
            // Initials come from the first letter of each character's pinyin; characters with no
            // pinyin add nothing.
            String pinyin = PinyinUtils.getPingYin(source.substring(i, i + 1));
            if (!TextUtils.isEmpty(pinyin)) {
                pinyinString += pinyin.substring(0, 1);
            }

        }
        if (keyWord.toString().toLowerCase().equals(pinyinString.toLowerCase())) {
            return true;
        }

        if (keyWord.length() >= 1 && pinyinString.toLowerCase().contains(keyWord.toString().toLowerCase())) {
            return true;
        }

        if (keyWord.length() > 1 && !TextUtils.isEmpty(member.getPinyin()) && member.getPinyin().toLowerCase().contains(keyWord.toString().toLowerCase())) {
            return true;
        }

        return false;
    }

    /**
     * Posts the refresh to this view's message queue, so it runs after the current callback or
     * layout pass finishes.
     */
    private void notifyDataSetChanged() {
        post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * SELECT_MORE opens the external user picker; any other row toggles its checked state through
     * the adapter.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        GroupMember member = mAdapter.getItem(position);
        if (member != null) {
            if (member == SELECT_MORE) {
                IAppLandModeService service = EmobileServiceLoader.load(IAppLandModeService.class);
                if (service != null) {
                    ArrayList<String> cidList = new ArrayList<>();
                    ArrayList<String> uidList = new ArrayList<>();
                    String cid = SharedPreferencesUtil.getLoginCid();
                    // Earlier picks are passed back as preselected users. Users whose cid equals
                    // the login cid go into cidList, and all others into uidList, by uid in both
                    // cases.
                    if (out_users != null && !out_users.isEmpty()) {
                        for (User u : out_users) {
                            if(u.getCid().equals(cid)){
                                cidList.add(u.getUid());
                            }else{
                                uidList.add(u.getUid());
                            }
                        }
                    }

                    SelectChatHistoryParam param = null;
                    // Chat-history sync details are attached only when canSyncChatRecord allows
                    // it; otherwise param stays null.
                    if(groupInfo!=null && canSyncChatRecord(groupInfo)) {
                        param = new SelectChatHistoryParam();
                        param.setIsSyncGroup(1);
                        param.setSyncCount(String.valueOf(getGroupInfoHistory(groupInfo)));
                        param.setScgid(groupInfo.groupId);
                    }
                    service.startSelectUser(ActivityUtils.getTopActivity(), 1, true, param,cidList, uidList, new UserCallBack() {
                        @Override
                        public void onSelectCallback(HashSet<User> users) {
                            // A null result from the picker keeps the previous picks.
                            if(users!=null) {
                                out_users = users;
                            }
                        }
                    });
                }

            } else {
                mAdapter.checkItem(member, position);
            }
        }
    }

    /**
     * Returns false when there is no group, when the group's type is 1, when history is -1 or 0,
     * or when the stored chat record for this same group reports no messages. The cached group
     * info is used in place of the argument when there is one. For example, type 2 with history 50
     * and messages present gives true.
     */
    private boolean canSyncChatRecord(GroupInfo groupInfo) {
        if (groupInfo == null) {
            return false;
        }
        if (AppCache.getCachedGroup(groupInfo.groupId) != null) {
            groupInfo = AppCache.getCachedGroup(groupInfo.groupId);
        }

        boolean isAllMessageIsHiddenMsg = false;
        final GroupIdChatRecordStorage groupIdChatRecordStorage = BaseFragment.commonTempStorage.getGroupIdChatRecordStorage();
        if (groupIdChatRecordStorage != null && groupIdChatRecordStorage.getGroupId() == groupInfo.groupId) {
            isAllMessageIsHiddenMsg = groupIdChatRecordStorage.isMessageEmpty();
        }
        boolean isAbleToSyncHistory = true;
        if (groupInfo.type == 1 || groupInfo.history == -1 || groupInfo.history == 0 || isAllMessageIsHiddenMsg) {
            isAbleToSyncHistory = false;
        }
        return isAbleToSyncHistory;
    }

    /**
     * Returns the group's history value from the cache when there is one, mapping 0 and a null
     * group to -1; the caller sends it as a string sync count.
     */
    private int getGroupInfoHistory(GroupInfo groupInfo) {
        if (groupInfo != null) {
            if (AppCache.getCachedGroup(groupInfo.groupId) != null) {
                groupInfo = AppCache.getCachedGroup(groupInfo.groupId);
            }
            return groupInfo.history == 0 ? -1 : groupInfo.history;
        }
        return -1;

    }

    /**
     * Forwards to the adapter, which holds all identity check state.
     */
    public void onIdentityItemChildClick(IdentityUserCheckEvent event) {
        mAdapter.onIdentityUserItemChildClick(event);
    }

    public void onResultIdentityMemberCheckSureClick(boolean isSure){
        mAdapter.onResultIdentityMemberCheckSureClick(isSure);
    }

    public void onSetIdentityItemAllCheckedEvent(IdentityAllCheckedEvent allCheckedEvent) {
        mAdapter.onSetIdentityItemAllCheckedEvent(allCheckedEvent);
    }

    /**
     * Builds the result from the adapter's checked rows; nothing happens when no listener is
     * registered. When external users were picked, it shows a progress dialog, resolves them
     * through getOrReqUsers and then delivers.
     */
    private void confirmSelected(View view) {
        if (memberSelectedListener != null) {
            GroupMember[] itemArray = mAdapter.getCheckedItemArray(originList, ALL);
            if(out_users!=null && out_users.size()>0){
                ProgressDialogManager mProgressDialogManager = new ProgressDialogManager(getContext());
                mProgressDialogManager.showProgressDialog("");
                // Local list that shadows the memberList field; it is passed to getOrReqUsers and
                // then has the checked rows appended after whatever it holds.
                List<GroupMember> memberList = new ArrayList<>();
                WeaverIMClient.getInstance().getOrReqUsers(out_users, memberList).subscribe(new Consumer<List<GroupMember>>() {
                    @Override
                    public void accept(List<GroupMember> groupMembers) throws Exception {
                        if (mProgressDialogManager != null) {
                            mProgressDialogManager.dismissProgressDialog();
                        }

                        if (itemArray != null && itemArray.length > 0) {
                            for (int i = 0; i < itemArray.length; i++) {
                                GroupMember member = itemArray[i];
                                memberList.add(member);
                            }
                        }
                        GroupMember[] returnArray = new GroupMember[memberList.size()];
                        memberSelectedListener.onGroupMemberSelected(memberList.toArray(returnArray));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mProgressDialogManager != null) {
                            mProgressDialogManager.dismissProgressDialog();
                        }

                        if (itemArray != null && itemArray.length > 0) {
                            for (int i = 0; i < itemArray.length; i++) {
                                GroupMember member = itemArray[i];
                                memberList.add(member);
                            }
                        }
                        GroupMember[] returnArray = new GroupMember[memberList.size()];
                        memberSelectedListener.onGroupMemberSelected(memberList.toArray(returnArray));
                    }
                });
            }else {
                // Without external picks, the adapter's array is passed on unchanged.
                memberSelectedListener.onGroupMemberSelected(itemArray);
            }
        }
    }

    /**
     * Tells the listener to close, unregisters the notice handler and drops the external picks so
     * that the next opening starts empty.
     */
    private void close(View view) {
        if (memberSelectedListener != null) {
            memberSelectedListener.onClose();
        }

        if (mNoticeHandler != null) {
            WeaverIMClient.unregisterNoticeHandler(mNoticeHandler);
        }

        if(out_users!=null){
            out_users.clear();
            out_users = null;
        }
        
    }

    /**
     * Registers the notice handler again after a detach, which nulls the field.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mNoticeHandler == null) {
            initListener();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Resets paging, unregisters and nulls the notice handler, and disposes pending loads.
        // Disposing a CompositeDisposable is final in RxJava: anything added to it later is
        // disposed at once.
        super.onDetachedFromWindow();
        pageNumber = 1;
        if (mNoticeHandler != null) {
            WeaverIMClient.unregisterNoticeHandler(mNoticeHandler);
            mNoticeHandler = null;
        }
        compositeDisposable.dispose();
    }

    /**
     * Sorts SELECT_MORE, then ALL, then IDENTITY to the top; then members with pinyin by lowercase
     * pinyin; then members without pinyin last. Finally it rebuilds the side-bar index, skipping
     * the sentinel rows.
     */
    private void sortMemberList() {
        Collections.sort(memberList, new Comparator<GroupMember>() {
            @Override
            public int compare(GroupMember o1, GroupMember o2) {
                if (o1 == SELECT_MORE) {
                    return -1;
                } else if (o2 == SELECT_MORE) {
                    return 1;
                }

                if (o1 == ALL) {
                    return -1;
                } else if (o2 == ALL) {
                    return 1;
                }

                if (o1 == IDENTITY) {
                    return -1;
                } else if (o2 == IDENTITY) {
                    return 1;
                }

                if (TextUtils.isEmpty(o1.getPinyin())
                        && TextUtils.isEmpty(o2.getPinyin())) {
                    return 0;
                } else if (TextUtils.isEmpty(o1.getPinyin())
                        && !TextUtils.isEmpty(o2.getPinyin())) {
                    return 1;
                } else if (!TextUtils.isEmpty(o1.getPinyin())
                        && TextUtils.isEmpty(o2.getPinyin())) {
                    return -1;
                }

                return o1.getPinyin().toLowerCase().compareTo(o2.getPinyin().toLowerCase());
            }
        });
        // start counts the sentinel rows present, from 0 to 3; for example, ALL with IDENTITY
        // gives 2. It is forced to 0 while search text exists.
        int start = memberList.contains(ALL) || memberList.contains(SELECT_MORE) || memberList.contains(IDENTITY) ? 1 : 0;
        if (memberList.contains(ALL) && memberList.contains(SELECT_MORE) ||
                memberList.contains(ALL) && memberList.contains(IDENTITY) ||
                memberList.contains(SELECT_MORE) && memberList.contains(IDENTITY)
        ) {
            start = 2;
        }
        if (memberList.contains(ALL) && memberList.contains(SELECT_MORE) && memberList.contains(IDENTITY)
        ) {
            start = 3;
        }
        if (!TextUtils.isEmpty(mSearchEditText.getText().toString().trim())) {
            start = 0;
        }
        collectIndexPosition(start);
    }


    /**
     * Scrolls to the first member of the chosen letter; an index with no entry is ignored.
     */
    public void scrollToIndex(int index) {
        Integer position = indexPositionMap.get(index);
        if (position != null) {
            recyclerView.scrollToPosition(position);
        }

    }

    /**
     * Adds one side-bar entry per run of equal letters, starting at start, and maps it to the
     * index of the run's first row. For example, with start 1 and pinyin an, bo, bai, chen at
     * indices 1–4, the entries A, B and C map to 1, 2 and 4.
     */
    private void collectIndexPosition(int start) {
        indexList.clear();
        indexPositionMap.clear();
        String lastPinyinIndex = null;
        for (int i = start; i < memberList.size(); i++) {
            String propPinyin = memberList.get(i).getPinyin();
            String pinyinIndex = getPinyinIndex(propPinyin);

            if (lastPinyinIndex == null || !lastPinyinIndex.equals(pinyinIndex)) {
                lastPinyinIndex = pinyinIndex;

                if (pinyinIndex.length() > 1) {
                    pinyinIndex = "#";
                }
                indexList.add(pinyinIndex);
                indexPositionMap.put(indexList.size() - 1, i);
            }

        }
        sideBar.setCharLetters(indexList);

    }

    /**
     * Callbacks to the host: onClose from the close button, and onGroupMemberSelected with the
     * array that confirmSelected builds.
     */
    public interface Listener {
        void onClose();

        void onGroupMemberSelected(GroupMember... members);
    }


}
