/*
 * Provides a RecyclerView adapter for picking group members: each GroupMember row gets a checkbox,
 * avatar, role label, outside-team tag and keyword highlighting, and plain picks are kept in
 * checkMap keyed by uid. Three sentinel items from SelectGroupMemberView (SELECT_MORE, ALL and
 * IDENTITY) are recognised by reference and drawn differently. The IDENTITY row hosts a nested
 * SelectIdentityAdapter whose list loads more identities page by page as the user scrolls.
 * Identity picks flow back through onItemChildClick, updateCheckedMemberDatas and
 * setParentGroupMemberClick into identityMaps (whole identities) and identity_check_users (single
 * users per identity id), and getCheckedItemArray merges checkMap with both stores. setMyRole and
 * setGroupId should be called before rows bind, because the scene flags decide which rows can be
 * checked and which are skipped when collecting, and groupId selects the identity data.
 */
package com.zalmevel.app.imkit.adapter;

import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.emoji.LQREmotionKit;
import com.zalmevel.app.imkit.event.IdentityAllCheckedEvent;
import com.zalmevel.app.imkit.event.IdentityUserCheckEvent;
import com.zalmevel.app.imkit.fragment.SelectIdentityAdapter;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.widget.LinearLayoutManager;
import com.zalmevel.app.imkit.widget.RoundTextImgLayout;
import com.zalmevel.app.imkit.widget.SelectGroupMemberView;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imkit.widget.stickyheader.StickyDecoration;
import com.zalmevel.app.imkit.widget.stickyheader.listener.GroupListener;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.result.IdentityInfo;
import com.zalmevel.app.imlib.callback.result.IdentityListResult;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.sdk.param.IdentityListParam;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.dialog.CustomCheckBox;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.PinyinUtils;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @program: ImKit
 * @description: 选择群成员adapter
 */
public class SelectGroupMemberAdapter extends BaseAdapter<GroupMember, BaseViewHolder> implements
        BaseQuickAdapter.OnItemChildClickListener {
    /**
     * 判断是否为搜索模式
     */
    private boolean isSearchMode;
    /**
     * 搜索群成员的关键词
     */
    private String mKeyWords;
    /**
     * 保存群成员信息
     */
    private List<GroupMember> mDatas;
    /**
     * 是否是群公告@群成员
     */
    private boolean isEditGroupNumber;

    /**
     * 是否点击的是选择管理员或群主
     */
    private boolean isSelectAdmin;
    /**
     * 是否是群主转让
     */
    private boolean isGroupTransfer;

    /**
     * 是否是@选择框弹出
     */
    private boolean isAtSelect;
    /**
     * checkbox的选择信息
     * key:group member uid
     * value:IsSelectedFlag
     */
    private Map<String, Boolean> checkMap;

    /**
     * checkbox的选择信息
     * key 身份id  value 身份的成员列表
     */
    private Map<String, Map<GroupMember, Boolean>> identity_check_users;

    /**
     * 本地身份成员选择信息的区分
     */
    private Map<String, GroupMember> identityMaps;

    /**
     * Loaded once in the constructor and checked for null before every use; it supplies the login
     * id, the login cid for the outside-team tag, and the highlight colour.
     */
    private IGetBusinessKitService mService;

    /**
     * Reassigned in every convert call, so it holds the arrow icon of the row bound most recently;
     * checkItem swaps its arrow image when the identity row is toggled.
     */
    private ImageView identity_icon;

    /**
     * Number of identities received so far, seeded by setIdentityMoreTags and compared with the
     * server total after each page to decide hasNext.
     */
    private int count;

    /**
     * Gates paging in the nested identity list: the scroll listener requests another page only
     * while this is true.
     */
    private boolean hasNext;

    /**
     * Progress bar and text of the nested list footer, found in initFootView; both stay null until
     * the identity list is first built.
     */
    private ProgressBar bar;

    private TextView textView;

    /**
     * Like identity_icon, this points at the nested list view of the row bound most recently;
     * checkItem shows or hides it.
     */
    private RecyclerView et_identity_recycler;

    /**
     * Created in renderIdentityViews the first time the IDENTITY row binds; until then the
     * identity forwarding methods do nothing.
     */
    private SelectIdentityAdapter mIdentityAdapter;

    private View footerLoadView;

    /**
     * Told about each pick change made through checkItem(GroupMember, int), with the state before
     * the flip deciding add or delete.
     */
    private AttentionUserItemClick attentionItemListen;

    /**
     * Set by setMyRole; during group notice editing, admin rows keep a usable checkbox only when
     * this role is the group host.
     */
    private int mCurrentRole;

    /**
     * Used both for the cached identity list and for paging requests, so it must be set before the
     * IDENTITY row renders.
     */
    private long groupId;

    /**
     * Last identity page requested; it is raised before each request and lowered again on an empty
     * result or an error, so a failed page is asked for again next time.
     */
    private int pageNumber;

    public SelectGroupMemberAdapter(List<GroupMember> data, int pageNumber) {
        super(R.layout.et_list_item_select_group_member, data);
        mCurrentRole = 0;
        isIdentityloading = false;
        checkMap = new HashMap<>();

        identityMaps = new HashMap<>();
        identity_check_users = new HashMap<>();
        // Kept so convert can look at neighbouring items by position when deciding which divider
        // lines to show.
        mDatas = data;
        this.pageNumber = pageNumber;
        // May yield null; every use in this adapter checks for that first.
        mService = EmobileServiceLoader.load(IGetBusinessKitService.class);
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    /**
     * Stops a second page request from starting while one is pending; it is cleared in
     * initFootView and on every response path.
     */
    private boolean isIdentityloading;

    /**
     * 选定群成员设置选中与不选中状态
     * 位置由view层处理
     *
     * @param groupMember 群成员对象
     * @param position    position
     */
    public void checkItem(GroupMember groupMember, int position) {
        // The identity row is matched by reference. Status 2 means collapsed (arrow up, list
        // hidden) and 1 means expanded; for example a click on a collapsed row sets status 1 and
        // shows the list. If no row has bound yet, both views are null and the click is ignored.
        if (groupMember == SelectGroupMemberView.IDENTITY) {
            if (identity_icon != null && et_identity_recycler != null) {
                if (groupMember.getIdentity_open_status() != 2) {
                    et_identity_recycler.setVisibility(View.GONE);
                    identity_icon.setImageResource(R.drawable.et_arrow_up1);
                    groupMember.setIdentity_open_status(2);
                } else {
                    et_identity_recycler.setVisibility(View.VISIBLE);
                    identity_icon.setImageResource(R.drawable.et_arrow_down);
                    groupMember.setIdentity_open_status(1);
                }
                // Rebinding the row lets convert redraw it from the new status.
                notifyItemChanged(position);
            }
        } else {
            GroupMember curGroupMember = groupMember;
            String uid = curGroupMember.getUid();
            final boolean isChecked;
            // A uid missing from the map counts as unchecked.
            if (checkMap.get(uid) != null) {
                isChecked = checkMap.get(uid);
            } else {
                isChecked = false;
            }
            // The listener sees the state before the flip: an unchecked member is added, a checked
            // one is removed.
            if (attentionItemListen != null) {
                if (isChecked) {
                    attentionItemListen.delAttentionUser(groupMember);
                } else {
                    attentionItemListen.addAttentionUser(groupMember);
                }
            }

            // Stored as the flipped value rather than removed, so unchecked uids remain in the map
            // with false.
            checkMap.put(uid, !isChecked);
            notifyItemChanged(position);
        }
    }

    /**
     * 选定群成员设置选中与不选中状态
     *
     * @param uid 群成员的uid
     */
    public void checkItem(String uid, int maxAdminCnt) {
        // Used when choosing administrators: checking is refused once the limit is reached, while
        // unchecking is always allowed.
        final boolean isChecked;
        if (checkMap.get(uid) != null) {
            isChecked = checkMap.get(uid);
        } else {
            isChecked = false;
        }
        // 选中群管理员
        if (!isChecked) {
            // Counts every true entry in the map, including members not currently shown. For
            // example with maxAdminCnt 3 and three uids true, a fourth check shows the toast and
            // leaves the map unchanged.
            int adminCnt = 0;
            for (Map.Entry<String, Boolean> uidAndChecked : checkMap.entrySet()) {
                if (uidAndChecked.getValue()) {
                    adminCnt++;
                }
            }
            if (adminCnt >= maxAdminCnt) {
                AppToast.toastShort(
                        String.format(
                                LanguageUtil.getTextFromId(
                                        "86091",
                                        "群管理员不能超过%d个人"
                                ),
                                maxAdminCnt));
                return;
            }
        }
        checkMap.put(uid, !isChecked);
        // Redraws the whole list rather than a single row, since this variant receives no
        // position.
        notifyDataSetChanged();
    }

    /**
     * 设置群成员的选中状态
     *
     * @param uid 群成员的uid
     */
    public void setCheckMap(String uid) {
        // No notify call follows, so visible rows reflect the new state only on their next bind.
        checkMap.put(uid, true);
    }

    /**
     * 获取群成员已选数据
     *
     * @return Map<String, Boolean>
     */
    public Map<String, Boolean> getCheckMap() {
        // Returns the live map, so changes made by the caller change this adapter's selection.
        return checkMap;
    }

    /**
     * 清空群成员选中的数据源
     */
    public void clearCheckMap() {
        checkMap.clear();
    }

    /**
     * 群主转让群成员的选择改变
     * <p>
     * 和checkItem方法基本一样
     * 但是checkItem用来控制@时候的可以重复选择
     * 群主转让不能重复选择
     *
     * @param uid 群成员的uid
     */
    public void checkItemGroupTransfer(String uid) {
        // Keeps at most one true entry. For example with A checked, clicking B leaves {B: true};
        // clicking B again leaves {B: false}.
        final boolean isChecked;
        if (checkMap.get(uid) != null) {
            isChecked = checkMap.get(uid);
        } else {
            isChecked = false;
        }

        // Clearing before the put drops every other pick, which is what makes the choice single.
        checkMap.clear();
        checkMap.put(uid, !isChecked);
        notifyDataSetChanged();
    }

    /**
     * 是否为搜索模式
     *
     * @param searchMode boolean
     */
    public void setMode(boolean searchMode) {
        isSearchMode = searchMode;
    }

    /**
     * 搜索成员的关键词
     *
     * @param keyWords String
     */
    public void setKeyWords(String keyWords) {
        mKeyWords = keyWords;
    }

    /**
     * 设置自己的群身份和选择场景
     *
     * @param role             自己的群身份
     * @param identityDialogid 选择场景 0:isEditGroupNumber 1:isGroupTransfer 2:isSelectAdmin 3:isAtSelect
     */
    public void setMyRole(int role, int identityDialogid) {
        // Flags are only ever set to true here, so calling it twice with different scenes leaves
        // both scenes on; an id outside 0 to 3 changes only the role.
        mCurrentRole = role;

        if (identityDialogid == 0) {
            isEditGroupNumber = true;
        } else if (identityDialogid == 1) {
            isGroupTransfer = true;
        } else if (identityDialogid == 2) {
            isSelectAdmin = true;
        } else if (identityDialogid == 3) {
            isAtSelect = true;
        }
    }

    /**
     * 是否不可删除可以直接规则的群成员规则 存在与群公告编辑页
     * <p>
     * 群主和管理员 可以进行被选择进行编辑
     * 设备规则中的成员 显示置灰 无法点击编辑
     *
     * @param groupMember 群成员信息
     * @return boolean
     */
    private boolean canNotDeleteRule(GroupMember groupMember) {

        // 群主不受规则限制
        return isEditGroupNumber && groupMember != null && groupMember.getRuleTag() == 1
                && groupMember.getRoleType() != 3;
    }

    /**
     * 用于获取群成员中被选中的成员
     * 排除群主
     *
     * @param groupMembers 群成员列表
     * @param allMember    @所有群成员对象
     * @return GroupMember[]
     */
    public GroupMember[] getCheckedItemArray(List<GroupMember> groupMembers, GroupMember allMember) {
        // Returns null for a null or empty list, so identity picks are not returned either in that
        // case; getCheckedItems returns an empty list instead.
        if (groupMembers == null || groupMembers.size() == 0) {
            return null;
        }

        List<GroupMember> tempMembers = new ArrayList<>();
        GroupMember tempMember;
        for (int i = 0; i < groupMembers.size(); i++) {
            String uid = groupMembers.get(i).getUid();

            // Role type 3 is skipped only in the scenes that ignore the host, so in the @ scene
            // the host can still be returned.
            if (ignoreGroupHost() && groupMembers.get(i).getRoleType() == 3) {
                continue;
            }

            // Members locked by a group rule are left out even when their uid is checked.
            if (canNotDeleteRule(groupMembers.get(i))) {
                continue;
            }

            if (checkMap.get(uid) != null && checkMap.get(uid)) {
                tempMember = groupMembers.get(i);
                tempMembers.add(tempMember);
            }
        }

        // The @all entry is added only when its own uid is checked in the map.
        if (allMember != null
                && !TextUtils.isEmpty(allMember.getUid())
                && checkMap.get(allMember.getUid()) != null
                && checkMap.get(allMember.getUid())) {
            tempMembers.add(allMember);
        }
        // Whole-identity picks are added without consulting checkMap.
        if (identityMaps != null && !identityMaps.isEmpty()) {
            for (Map.Entry<String, GroupMember> groupMemberEntry : identityMaps.entrySet()) {
                tempMembers.add(groupMemberEntry.getValue());
            }
        }
        // Every key of each inner map is added without reading its value; updateCheckedMemberDatas
        // stores only true values there.
        if (identity_check_users != null && !identity_check_users.isEmpty()) {
            for (Map.Entry<String, Map<GroupMember, Boolean>> groupMemberEntry : identity_check_users.entrySet()) {
                for (Map.Entry<GroupMember, Boolean> groupMemberBooleanEntry : groupMemberEntry.getValue().entrySet()) {
                    tempMembers.add(groupMemberBooleanEntry.getKey());
                }
            }
        }
        return tempMembers.toArray(new GroupMember[tempMembers.size()]);
    }

    /**
     * 用于获取群成员中被选中的成员
     * 但返回值是List<GroupMember>
     * 排除群主
     *
     * @param groupMembers 群成员列表
     * @param allMember    @所有群成员对象
     * @return List<GroupMember>
     */
    public List<GroupMember> getCheckedItems(List<GroupMember> groupMembers, GroupMember allMember) {

        // Unlike getCheckedItemArray, this version does not drop rule-locked members and does not
        // add any identity picks.
        List<GroupMember> tempMembers = new ArrayList<>();
        GroupMember tempMember;
        if (groupMembers == null || groupMembers.size() == 0) {
            return tempMembers;
        }

        for (int i = 0; i < groupMembers.size(); i++) {
            String uid = groupMembers.get(i).getUid();

            if (ignoreGroupHost() && groupMembers.get(i).getRoleType() == 3) {
                continue;
            }

            if (checkMap.get(uid) != null && checkMap.get(uid)) {
                tempMember = groupMembers.get(i);
                tempMembers.add(tempMember);
            }
        }

        if (allMember != null
                && !TextUtils.isEmpty(allMember.getUid())
                && checkMap.get(allMember.getUid()) != null
                && checkMap.get(allMember.getUid())) {
            tempMembers.add(allMember);
        }

        return tempMembers;
    }

    /**
     * 判断是否忽略群主
     * 群公告编辑、群转让、转为管理员 都需要忽略群主
     *
     * @return boolean
     */
    private boolean ignoreGroupHost() {

        // The @ selection scene is not listed, so the host stays selectable there.
        return isEditGroupNumber || isGroupTransfer || isSelectAdmin;

    }

    /**
     * 构建粘性头部的装饰
     */
    private RecyclerView.ItemDecoration buildIndexDecoration() {
        // The sticky header here returns a null name for every position and has a height of 0 dp.
        return StickyDecoration.Builder
                .init(new GroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        return null;
                    }
                })
                //设置背景色
                .setGroupBackground(ContextCompat.getColor(mContext, R.color.et_common_section_bg))
                //设置文字颜色
                .setGroupTextColor(Color.parseColor("#888888"))
                //设置文字大小
                .setGroupTextSize(DensityUtils.sp2px(12.0f))
                //设置高度
                .setGroupHeight(LQREmotionKit.dip2px(0.0f))
                .build();
    }

    /**
     * 设置身份点击更多个数
     *
     * @param identity_more 身份数据 共
     * @param hasNext       是否具有下一页
     */
    public void setIdentityMoreTags(int identity_more, boolean hasNext) {
        // Seeds the paging counters with what the first identity load already fetched; the scroll
        // listener continues from these values.
        count = identity_more;
        this.hasNext = hasNext;
    }

    /**
     * 初始化索引列表脚布局
     */
    private void initFootView(View view) {
        // Rebuilding the footer also clears the loading flag, so a newly built list can start
        // paging at once.
        isIdentityloading = false;
        bar = view.findViewById(R.id.pb_loading);
        textView = view.findViewById(R.id.et_tv_content);
    }

    /**
     * 展示加载中样式
     */
    private void showloadingView() {
        // The footer views exist only after renderIdentityViews has run, so these style helpers do
        // nothing before that.
        if (null == bar || null == textView) {
            return;
        }
        bar.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        textView.setText(LanguageUtil.getTextFromId("93369", "加载中···"));
    }

    /**
     * 隐藏加载中样式
     */
    private void hidenLoadingViews() {
        if (null == bar || null == textView) {
            return;
        }
        // INVISIBLE keeps the footer's space while more pages may come; loadAllEndView uses GONE
        // to collapse it once the last page is in.
        bar.setVisibility(View.INVISIBLE);
        textView.setVisibility(View.INVISIBLE);
    }

    /**
     * 加载到底部样式
     */
    private void loadAllEndView() {
        if (null == bar || null == textView) {
            return;
        }
        bar.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
    }

    /**
     * 渲染可选择的身份数据
     */
    private void renderIdentityViews(RecyclerView recyclerView) {
        // Builds the nested identity list inside the IDENTITY row: layout manager, decoration,
        // adapter with cached picks, footer, click routing and scroll paging.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // Turning off change animations means items changed in the nested list are redrawn in
        // place without a cross-fade.
        simpleItemAnimator.setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(layoutManager);
        //粘性头部
        recyclerView.addItemDecoration(buildIndexDecoration());
        // The first page comes from identities already cached for this group; later pages come
        // from the scroll listener.
        mIdentityAdapter = new SelectIdentityAdapter(AppCache.getGroupIdentityInfos(groupId), groupId);
        // Picks saved by the reset methods, for example around a search, are handed to the new
        // nested adapter so they survive the rebuild.
        if (stamp_search_cache_checkMap != null && !stamp_search_cache_checkMap.isEmpty()) {
            mIdentityAdapter.setCheckMap(stamp_search_cache_checkMap);
        }
        if (stamp_search_cache_identity_all != null && !stamp_search_cache_identity_all.isEmpty()) {
            mIdentityAdapter.setIdentity_all(stamp_search_cache_identity_all);
        }
        recyclerView.setAdapter(mIdentityAdapter);
        footerLoadView = LayoutInflater.from(mContext).inflate(R.layout.identity_item_footer, null);
        mIdentityAdapter.addFooterView(footerLoadView);
        initFootView(footerLoadView);
        // Child clicks inside the nested list arrive in this adapter's onItemChildClick.
        mIdentityAdapter.setOnItemChildClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 如果有下一页，加载下一页更多
                if (hasNext && !isIdentityloading && layoutManager.findLastVisibleItemPosition() >= (mIdentityAdapter.getItemCount() - mIdentityAdapter.getFooterViewsCount() - 1)) {
                    // Waiting until the list is no longer being dragged means one request per
                    // fling or settle instead of one per drag event.
                    if (newState != RecyclerView.SCROLL_STATE_DRAGGING) {
                        showloadingView();
                        isIdentityloading = true;
                        // 延迟加载下一页身份数据
                        final Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ++pageNumber;
                                IdentityListParam param = new IdentityListParam();
                                param.group_id = groupId + "";
                                // Each page asks for up to 100 identities and up to 20 users per
                                // identity.
                                param.page_size = 100;
                                param.page_code = pageNumber;
                                param.users_count = 20;
                                WeaverIMClient.getInstance().getIdentityList(param).subscribe(new Consumer<IdentityListResult>() {
                                    @Override
                                    public void accept(IdentityListResult identityListResult) throws Exception {
                                        // A missing result is handled like an error: the page
                                        // number is rolled back and loading ends, with hasNext
                                        // unchanged.
                                        if (identityListResult == null || identityListResult.datas == null) {
                                            --pageNumber;
                                            hidenLoadingViews();
                                            isIdentityloading = false;
                                            return;
                                        }
                                        List<IdentityInfo> identityListData = identityListResult.datas;
                                        // The count grows by the size received before filtering.
                                        // For example with total 250 and count 100, a full page
                                        // makes count 200, so hasNext stays true.
                                        count += identityListData.size();
                                        if (identityListResult.total > count) {
                                            hasNext = true;
                                        } else {
                                            hasNext = false;
                                        }
                                        if (!identityListData.isEmpty()) {
                                            for (Iterator<IdentityInfo> iter = identityListData.iterator(); iter.hasNext(); ) {
                                                IdentityInfo next = iter.next();
                                                // Identities with no users, or whose single user is
                                                // the logged-in user, are removed before display.
                                                if (next.user_total == 0 || (next.user_total == 1 && next.users.get(0).isLoginUser())) {
                                                    iter.remove();
                                                }
                                            }
                                        }
                                        // New identities are appended after those already shown.
                                        mIdentityAdapter.addData(identityListData);
                                        if (hasNext) {
                                            hidenLoadingViews();
                                        } else {
                                            loadAllEndView();
                                        }
                                        isIdentityloading = false;
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // On error the page number is rolled back and the footer
                                        // hidden, leaving hasNext as it was so the next scroll
                                        // retries.
                                        --pageNumber;
                                        hidenLoadingViews();
                                        isIdentityloading = false;
                                    }
                                });
                            }
                        }, 1000);


                    }
                }
            }
        });
    }

    /**
     * Binds one row. Sentinel items are told apart by reference, then shared parts are set: name
     * highlighting, avatar, outside-team tag, role label and checkbox visibility, and divider
     * lines.
     */
    @Override
    protected void convert(BaseViewHolder helper, GroupMember item) {

        // 将用户的uid和群成员的名称显示
        String uid;
        // A member without a name shows its uid instead.
        String name = item.getName();
        if (StringUtil.isEmpty(name)) {
            uid = item.getUid();
            name = uid;
        } else {
            uid = item.getUid();
        }

        // These fields are overwritten on every bind; checkItem later uses whichever views were
        // bound last.
        identity_icon = helper.getView(R.id.iv_identity);
        CustomCheckBox checkBox = helper.getView(R.id.et_checkbox);
        RoundedImageView avatarView = helper.getView(R.id.et_avatar);
        TextView nameView = helper.getView(R.id.et_tv_name);
        et_identity_recycler = helper.getView(R.id.et_identity_recycler);
        //如果是选择更多点击
        if (item == SelectGroupMemberView.SELECT_MORE) {
            nameView.setMaxWidth(DensityUtils.dp2px(200.0f));
            helper.setGone(R.id.tv_selectmore_subtitle, true);
            checkBox.setVisibility(View.GONE);
            identity_icon.setVisibility(View.VISIBLE);
            identity_icon.setImageResource(R.drawable.et_ic_arrow_right_black);
            helper.setText(
                    R.id.tv_selectmore_subtitle,
                    LanguageUtil.getTextFromId(
                            "204418",
                            "选择的群外人员在发送@消息时会被邀请入群"
                    ));
        } else if (item == SelectGroupMemberView.IDENTITY) {//是否是群身份选择框
            helper.setGone(R.id.tv_selectmore_subtitle, false);
            nameView.setMaxWidth(DensityUtils.dp2px(200.0f));
            //首次渲染，默认收起
            if (item.getIdentity_open_status() == 0) {
                identity_icon.setVisibility(View.VISIBLE);
                identity_icon.setImageResource(R.drawable.et_arrow_up1);
                checkBox.setVisibility(View.GONE);
                et_identity_recycler.setVisibility(View.GONE);
                item.setIdentity_open_status(2);
                renderIdentityViews(et_identity_recycler);

            } else {
                if (item.getIdentity_open_status() == 2) {
                    identity_icon.setVisibility(View.VISIBLE);
                    identity_icon.setImageResource(R.drawable.et_arrow_up1);
                    checkBox.setVisibility(View.GONE);
                    et_identity_recycler.setVisibility(View.GONE);
                } else {
                    identity_icon.setVisibility(View.VISIBLE);
                    checkBox.setVisibility(View.GONE);
                    identity_icon.setImageResource(R.drawable.et_arrow_down);
                    et_identity_recycler.setVisibility(View.VISIBLE);
                }
                // A row with status 1 or 2 whose nested list has no adapter, such as a freshly
                // created view, gets its list built here.
                if (et_identity_recycler.getAdapter() == null) {
                    renderIdentityViews(et_identity_recycler);
                }
            }
        } else {
            helper.setGone(R.id.tv_selectmore_subtitle, false);
            if (item == SelectGroupMemberView.ALL) {
                nameView.setMaxWidth(DensityUtils.dp2px(200.0f));
            } else {
                nameView.setMaxWidth(DensityUtils.dp2px(120.0f));
            }

            identity_icon.setVisibility(View.GONE);
            et_identity_recycler.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);

            // Rows without a map entry show unchecked.
            boolean check = checkMap.get(item.getUid()) == null ? false : checkMap.get(item.getUid());
            helper.setChecked(R.id.et_checkbox, check);
            RoundTextImgLayout roundTextImgLayout = helper.getView(R.id.et_tag_layout);
            if (item.isRobot()) {
                roundTextImgLayout.setTextString(LanguageUtil.getTextFromId("250092", "机器人"));
                roundTextImgLayout.setImageIcon(R.drawable.robot_icon);
                roundTextImgLayout.setViewGone(false);
            } else {
                roundTextImgLayout.setViewGone(true);
            }
        }
        // Clicks on the content area go to the adapter's child-click listener, which the view
        // layer uses to call checkItem.
        helper.addOnClickListener(R.id.et_content_layout);

        // 搜索关键词高亮
        nameView.setText(name);
        // Highlighting runs only while a keyword is set; the direct text match is tried first and
        // pinyin matching is the fallback.
        if (!TextUtils.isEmpty(mKeyWords)) {
            try {
                // A direct match highlights every non-overlapping occurrence for the keyword's
                // length.
                if (name.contains(mKeyWords)) {
                    dealWithHighTextView(nameView, name, getIndexList(name, mKeyWords), false);
                } else {
                    // Builds head from the first letter of each character's pinyin, and strings
                    // from the pinyin of each character, for index matching.
                    ArrayList<Integer> indexList = new ArrayList<>();
                    String pingyin;
                    String temp;
                    String fee;
                    ArrayList<String> strings = new ArrayList<>();
                    String head = "";
                    for (int i = 0; i < name.length(); i++) {
                        fee = name.substring(i, i + 1);
                        if (TextUtils.isEmpty(fee)) {
                            continue;
                        }
                        pingyin = PinyinUtils.getPingYin(fee).toLowerCase();
                        if (!TextUtils.isEmpty(pingyin)) {
                            head += pingyin.substring(0, 1);
                        }
                        strings.add(pingyin);
                    }

                    // Keyword equals all initials: the first keyword-length characters are lit.
                    // For example a name whose initials are zsf with keyword zsf gives indices 0,
                    // 1 and 2.
                    if (mKeyWords.toLowerCase().equals(head.toLowerCase())) {
                        for (int q = 0; q < mKeyWords.length(); q++) {
                            indexList.add(q);
                        }
                    } else if (mKeyWords.length() >= 1 && head.toLowerCase().contains(mKeyWords.toLowerCase())) {
                        // 根据首字母，获取搜索的首字母对应在拼音首字母中的index索引
                        int startIndex = head.toLowerCase().indexOf(mKeyWords.toLowerCase());
                        if (startIndex >= 0) {
                            for (int q = 0; q < mKeyWords.length(); q++) {
                                indexList.add(startIndex + q);
                            }
                        }
                    } else if (item.getPinyin().toLowerCase().equals(mKeyWords.toLowerCase())) {
                        for (int q = 0; q < name.length(); q++) {
                            indexList.add(q);
                        }
                    } else if ((mKeyWords.length() > 1 && item.getPinyin().toLowerCase().contains(mKeyWords.toLowerCase()))) {
                        // 根据全拼搜索，获取全拼对应的index索引
                        temp = mKeyWords.toLowerCase();
                        for (int i = 0; i < strings.size(); i++) {
                            String s = strings.get(i);
                            if (s.equals("")) {
                                continue;
                            }
                            if (temp.length() == s.length()) {
                                if (temp.equals(s)) {
                                    indexList.add(i);
                                    break;
                                }
                            } else if (temp.length() > s.length()) {
                                if (temp.contains(s)) {
                                    indexList.add(i);
                                    temp = temp.replace(s, "");
                                }
                            } else {
                                if (indexList.size() > 0) {
                                    indexList.add(i);
                                    break;
                                }
                            }
                        }
                        // If no syllable matched in order, any character whose pinyin contains the
                        // remaining keyword text is lit.
                        if (indexList.size() == 0) {
                            for (int i = 0; i < strings.size(); i++) {
                                String s = strings.get(i);
                                if (s.toLowerCase().contains(temp)) {
                                    indexList.add(i);
                                }
                            }
                        }
                    }
                    // The pinyin path lights one character per index.
                    dealWithHighTextView(nameView, name, indexList, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                nameView.setText(name);
            }
        } else {
            nameView.setText(name);
        }

        // 头像
        if (item == SelectGroupMemberView.ALL) {
            avatarView.setImageResource(R.drawable.at_all_new);
            avatarView.setDrawBackColor(ImThemeUtils.getPrimaryColor(mContext));
            avatarView.setShouldDrawBackGround(true);

        } else if (item == SelectGroupMemberView.SELECT_MORE) {
            avatarView.setImageResource(R.drawable.select_more_icon);
            avatarView.setDrawBackColor(ImThemeUtils.getPrimaryColor(mContext));
            avatarView.setShouldDrawBackGround(true);

        } else if (item == SelectGroupMemberView.IDENTITY) {
            avatarView.setImageResource(R.drawable.identity_icon);
            avatarView.setDrawBackColor(ImThemeUtils.getPrimaryColor(mContext));
            avatarView.setShouldDrawBackGround(true);
        } else {
            avatarView.setShouldDrawBackGround(false);
            // 优先使用缓存的用户详情渲染头像
            UserInfo userInfo = AppCache.getCachedUserDetail(item.getCid(), item.getUid());
            if (userInfo == null) {
                getAvatarTask(mContext).render(item, avatarView);
            } else {
                UserInfoRenderTask.getInstance().render(userInfo, avatarView, false, userInfo.isRobot());
            }
        }

        TextView tv_outSide = helper.getView(R.id.et_tv_out_tag);
        // The team tag is shown only for members whose cid differs from the logged-in user's cid
        // and who have a team set.
        if (mService != null && !TextUtils.isEmpty(mService.getCId())
                && !mService.getCId().equals(item.getCid()) && !TextUtils.isEmpty(item.getTeam())) {
            tv_outSide.setVisibility(View.VISIBLE);
            tv_outSide.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
            tv_outSide.setText("@" + item.getTeam());
        } else {
            tv_outSide.setVisibility(View.GONE);
        }

        checkBox.setCheckedColor(ImThemeUtils.getPrimaryColor(mContext));

        TextView role_name = helper.getView(R.id.role_name);
        ImageView et_tv_group_rule = helper.getView(R.id.et_tv_group_rule);
        // In notice editing, a rule-locked member other than the host gets the rule icon and no
        // checkbox, matching canNotDeleteRule.
        if (isEditGroupNumber && item.getRuleTag() == 1 && !GroupMemberRoleHelper.isGroupHost(item.getRoleType())) {
            role_name.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
            identity_icon.setVisibility(View.GONE);
            et_tv_group_rule.setVisibility(View.VISIBLE);
        } else {
            et_tv_group_rule.setVisibility(View.GONE);
            if (GroupMemberRoleHelper.isGroupAdmin(item.getRoleType())) {
                // Role labels are hidden while choosing administrators.
                role_name.setVisibility(isSelectAdmin ? View.GONE : View.VISIBLE);
                checkBox.setVisibility(View.VISIBLE);
                if (item == SelectGroupMemberView.IDENTITY) {
                    identity_icon.setVisibility(View.VISIBLE);
                    checkBox.setVisibility(View.GONE);
                } else {
                    identity_icon.setVisibility(View.GONE);
                    checkBox.setVisibility(View.VISIBLE);
                }
                role_name.setText(LanguageUtil.getTextFromId(mContext, "57300", "管理员"));

                if (item == SelectGroupMemberView.SELECT_MORE) {
                    checkBox.setVisibility(View.GONE);
                } else {
                    // In notice editing, admin rows are shown but not checkable unless the current
                    // user is the host; INVISIBLE keeps the row aligned.
                    if (isEditGroupNumber) {
                        if (!GroupMemberRoleHelper.isGroupHost(mCurrentRole)) {
                            checkBox.setVisibility(View.INVISIBLE);
                            identity_icon.setVisibility(View.GONE);
                        } else {
                            if (item == SelectGroupMemberView.IDENTITY) {
                                identity_icon.setVisibility(View.VISIBLE);
                                checkBox.setVisibility(View.GONE);
                            } else {
                                identity_icon.setVisibility(View.GONE);
                                checkBox.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            } else if (GroupMemberRoleHelper.isGroupHost(item.getRoleType())) {
                // The host row shows its role label and stays checkable here; the collecting
                // methods drop it in the scenes that ignore the host.
                role_name.setVisibility(isSelectAdmin ? View.GONE : View.VISIBLE);
                if (item == SelectGroupMemberView.SELECT_MORE) {
                    checkBox.setVisibility(View.GONE);
                    identity_icon.setVisibility(View.GONE);
                } else {
                    if (item == SelectGroupMemberView.IDENTITY) {
                        identity_icon.setVisibility(View.VISIBLE);
                        checkBox.setVisibility(View.GONE);
                    } else {
                        identity_icon.setVisibility(View.GONE);
                        checkBox.setVisibility(View.VISIBLE);
                    }

                }
                role_name.setText(LanguageUtil.getTextFromId(mContext, "57301", "群主"));
            } else {
                // Ordinary members get no role label; the select-more entry keeps its arrow
                // instead of a checkbox.
                role_name.setVisibility(View.GONE);
                if (item == SelectGroupMemberView.SELECT_MORE) {
                    checkBox.setVisibility(View.GONE);
                    identity_icon.setVisibility(View.VISIBLE);
                } else {
                    if (item == SelectGroupMemberView.IDENTITY) {
                        identity_icon.setVisibility(View.VISIBLE);
                        checkBox.setVisibility(View.GONE);
                    } else {
                        identity_icon.setVisibility(View.GONE);
                        checkBox.setVisibility(View.VISIBLE);
                    }

                }
            }
        }

        // Chooses between the row's bottom line and the select-more line; lookup errors here are
        // caught so a row still binds.
        try {
            View viewById1 = helper.getView(R.id.bottom_line);
            View viewById = helper.getView(R.id.select_more_line);
            // In search results every row but the last has a bottom line and the select-more line
            // is never shown.
            if (isSearchMode) {
                int position = helper.getLayoutPosition();
                viewById.setVisibility(View.GONE);
                if (position == mDatas.size() - 1) {
                    viewById1.setVisibility(View.GONE);
                } else {
                    viewById1.setVisibility(View.VISIBLE);
                }
            } else if (item == SelectGroupMemberView.SELECT_MORE) {
                viewById1.setVisibility(View.GONE);
                // The select-more line appears only when the next item is the @all or identity
                // entry.
                if (mDatas.size() == 1) {
                    viewById.setVisibility(View.GONE);
                } else {
                    int pos = helper.getLayoutPosition();
                    GroupMember groupMember = mDatas.get(pos + 1);
                    if (groupMember != null
                            && (groupMember == SelectGroupMemberView.ALL || groupMember == SelectGroupMemberView.IDENTITY)) {
                        viewById.setVisibility(View.VISIBLE);
                    } else {
                        viewById.setVisibility(View.GONE);
                    }
                }

            } else if (item == SelectGroupMemberView.ALL || item == SelectGroupMemberView.IDENTITY) {
                viewById1.setVisibility(View.VISIBLE);
                viewById.setVisibility(View.GONE);
            } else {
                // A member's bottom line is hidden at the end of the list or when the next
                // member's pinyin index differs, so each letter group ends without a line.
                viewById.setVisibility(View.GONE);
                int position = helper.getLayoutPosition();
                int indexNext = position + 1;
                viewById1.setVisibility(View.VISIBLE);
                if (indexNext >= mDatas.size()) {
                    viewById1.setVisibility(View.GONE);
                } else {
                    GroupMember group = mDatas.get(position);
                    GroupMember groupNext = mDatas.get(indexNext);
                    String s5 = SelectGroupMemberView.getPinyinIndex(group.getPinyin());
                    String s6 = SelectGroupMemberView.getPinyinIndex(groupNext.getPinyin());
                    if (!s5.equals(s6)) {
                        viewById1.setVisibility(View.GONE);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares against the login id from the service; the uid must be non-null because equals is
     * called on it.
     */
    private boolean isMySelf(String uid) {
        if (null != mService
                && !TextUtils.isEmpty(mService.getLoginId()) && uid.equals(mService.getLoginId())) {
            return true;
        }
        return false;
    }

    /**
     * Nothing changes when the index list is empty. Each span runs one character in pinyin mode or
     * the keyword's length otherwise; without the service the text is still replaced but left
     * unstyled.
     */
    public void dealWithHighTextView(TextView textView, String s, ArrayList<Integer> indexList, boolean isPing) {
        if (indexList.size() > 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder(s);
            for (int j = 0; j < indexList.size(); j++) {
                int integer = indexList.get(j);
                if (null != mService) {
                    builder.setSpan(
                            new ForegroundColorSpan(mService.getColorPrimary(mContext)),
                            integer,
                            isPing ? integer + 1 : integer + mKeyWords.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            textView.setText(builder);
        }
    }

    /**
     * Collects non-overlapping start indices: text abcabc with bc gives [1, 4], and aaa with aa
     * gives only [0].
     */
    public ArrayList<Integer> getIndexList(String text, String indexText) {
        ArrayList<Integer> indexList = new ArrayList<Integer>();
        int indexOf = 0;
        while (text.indexOf(indexText, indexOf) != -1) {
            indexOf = text.indexOf(indexText, indexOf);
            indexList.add(indexOf);

            indexOf += indexText.length();
        }
        return indexList;
    }

    public void setAttentionUserItemClickListener(AttentionUserItemClick itemClick) {
        attentionItemListen = itemClick;
    }

    /**
     * Only clicks from the nested identity adapter are handled; it receives that identity's
     * current user picks, which may be null, and this adapter for callbacks.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof SelectIdentityAdapter) {
            SelectIdentityAdapter mIdentityAdapter = (SelectIdentityAdapter) adapter;
            IdentityInfo item = (IdentityInfo) mIdentityAdapter.getItem(position);
            mIdentityAdapter.onItemChildClick(view, position, identity_check_users.get(item.id), this);
        }
    }

    /**
     * Records or drops a whole-identity pick keyed by uid; when the identity was fully selected
     * originally the call changes nothing.
     */
    public void setParentGroupMemberClick(boolean isChecked, GroupMember groupMember, boolean orignalAllSelect) {
        if (!orignalAllSelect) {
            if (isChecked) {
                identityMaps.put(groupMember.getUid(), groupMember);
            } else {
                identityMaps.remove(groupMember.getUid());
            }
        }
    }

    /**
     * Forwarding methods like this do nothing until the nested identity list exists.
     */
    public void onIdentityUserItemChildClick(IdentityUserCheckEvent identityUserCheckEvent) {
        if (null != mIdentityAdapter) {
            mIdentityAdapter.onIdentityItemChildClick(identityUserCheckEvent, this);
        }
    }

    public void onResultIdentityMemberCheckSureClick(boolean orignalAllSelect) {
        if (null != mIdentityAdapter) {
            mIdentityAdapter.onResultIdentityMemberCheckedSure(this, orignalAllSelect);
        }
    }

    public void onSetIdentityItemAllCheckedEvent(IdentityAllCheckedEvent identityAllCheckedEvent) {
        if (null != mIdentityAdapter) {
            mIdentityAdapter.onSetIdentityItemAllCheckedEvent(identityAllCheckedEvent);
            // After the nested adapter updates, the matching whole-identity pick is dropped,
            // unless the identity was fully selected originally.
            setParentGroupMemberClick(false,
                    new GroupMember(identityAllCheckedEvent.identitySid, identityAllCheckedEvent.identityId, 6),
                    identityAllCheckedEvent.orignalAllSelect);

        }

    }

    /**
     * 更新身份成员列表容器
     * 1、全选身份的时候，元数据删除，选中的不管都添加到全选容器中
     * 2、非全选时：
     * 2.1 原始全选时：如果选中则更新后元数据没有添加 如果被反选，则更新后确没有被反选的数据
     * 2.2 后续编辑，如果选中则选中的添加到已选的数据中 如果反选，则未反选的添加到已选容器中
     * 备注：选中的全部选中 未选中的不选中（即没有）
     *
     * @param isCheckAll 是否点击的是全选
     * @param identity   身份信息
     * @param members    当前身份id 选择 或者 反选的成员集合
     */
    public void updateCheckedMemberDatas(boolean isCheckAll, IdentityInfo identity, Map<GroupMember, Boolean> members) {
        // Select-all replaces any single-user picks for the identity with one whole-identity
        // entry; orignalAllSelect is passed as false so the entry is always stored.
        if (isCheckAll) {
            GroupMember groupMember = new GroupMember(identity.sid, identity.id, 6);
            groupMember.setName(identity.name);
            identity_check_users.remove(identity.id);
            setParentGroupMemberClick(true, groupMember, false);
        } else {
            // A null member map leaves both stores unchanged.
            if (members != null) {
                identity_check_users.remove(identity.id);
                if (!members.isEmpty()) {
                    Map<GroupMember, Boolean> stringBooleanMap = new HashMap<>();
                    for (Map.Entry<GroupMember, Boolean> stringBooleanEntry : members.entrySet()) {
                        // Every stored value is true, whatever the incoming map held.
                        stringBooleanMap.put(stringBooleanEntry.getKey(), true);
                    }
                    identity_check_users.put(identity.id, stringBooleanMap);
                }
                // A partial pick drops the whole-identity entry: with 5 users and 3 picked it is
                // removed, with 5 picked it stays.
                if (identity.user_total > members.size()) {
                    identityMaps.remove(identity.id);
                }

            }
        }
    }

    /**
     * Saved nested-list picks, filled by the reset methods and applied when renderIdentityViews
     * next builds the nested adapter.
     */
    private Map<String, Map<GroupMember, Boolean>> stamp_search_cache_checkMap;
    private Map<String, Boolean> stamp_search_cache_identity_all;

    /**
     * The parameters shadow the fields, so the nested adapter's state is copied into the caller's
     * maps and the fields stay untouched; inner maps are put as the same objects, not copies.
     */
    public void initDataForSearchIdentityCache(Map<String, Map<GroupMember, Boolean>> stamp_search_cache_checkMap, Map<String, Boolean> stamp_search_cache_identity_all) {
        if (null == mIdentityAdapter) {
            return;
        }
        if (mIdentityAdapter.getIdentity_all() != null) {
            Map<String, Boolean> identity_allMap = mIdentityAdapter.getIdentity_all();
            if (identity_allMap != null) {
                for (Map.Entry<String, Boolean> stamp : identity_allMap.entrySet()) {
                    stamp_search_cache_identity_all.put(stamp.getKey(), stamp.getValue());
                }
            }
        }
        if (mIdentityAdapter.getCheckMap() != null) {
            Map<String, Map<GroupMember, Boolean>> checkMap = mIdentityAdapter.getCheckMap();
            if (checkMap != null) {
                for (Map.Entry<String, Map<GroupMember, Boolean>> stamp : checkMap.entrySet()) {
                    stamp_search_cache_checkMap.put(stamp.getKey(), stamp.getValue());
                }
            }
        }
    }

    /**
     * Replaces the saved entries with the given ones; a null argument leaves the saved map empty.
     */
    public void resetIdentityCacheAll(Map<String, Boolean> stamp_search_cache_identity_all) {
        if (this.stamp_search_cache_identity_all == null) {
            this.stamp_search_cache_identity_all = new HashMap<>();
        }
        this.stamp_search_cache_identity_all.clear();
        if (stamp_search_cache_identity_all != null) {
            for (Map.Entry<String, Boolean> stamp : stamp_search_cache_identity_all.entrySet()) {
                this.stamp_search_cache_identity_all.put(stamp.getKey(), stamp.getValue());
            }
        }
    }

    /**
     * Copies outer entries only, so the inner per-identity maps are shared with the caller.
     */
    public void resetIdentityCacheCheckMap(Map<String, Map<GroupMember, Boolean>> stamp_search_cache_checkMap) {
        if (this.stamp_search_cache_checkMap == null) {
            this.stamp_search_cache_checkMap = new HashMap<>();
        }
        this.stamp_search_cache_checkMap.clear();
        if (stamp_search_cache_checkMap != null) {
            for (Map.Entry<String, Map<GroupMember, Boolean>> stamp : stamp_search_cache_checkMap.entrySet()) {
                this.stamp_search_cache_checkMap.put(stamp.getKey(), stamp.getValue());
            }
        }
    }


    /**
     * Receives pick changes from checkItem(GroupMember, int): add when a member becomes checked,
     * delete when it becomes unchecked.
     */
    public interface AttentionUserItemClick {
        void addAttentionUser(GroupMember member);

        void delAttentionUser(GroupMember member);
    }
}
