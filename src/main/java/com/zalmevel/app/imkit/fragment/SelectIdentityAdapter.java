/*
 * Drives a list of group identities in which each row shows a checkbox and a "(selected/total)"
 * count, and tracks which identities or single members are selected. Two maps hold the shared
 * state: identity_all marks identities selected as a whole, and checkMap keeps, per identity id,
 * the members picked one by one. Member check events are first buffered by
 * onIdentityItemChildClick and take effect only when onResultIdentityMemberCheckedSure replays
 * them through updateIdentityUserChecked, which rewrites both maps, informs the member adapter and
 * refreshes the row. Row and checkbox taps arrive through onItemChildClick, which either opens
 * member editing or toggles a whole identity.
 */
package com.zalmevel.app.imkit.fragment;

import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.adapter.BaseAdapter;
import com.zalmevel.app.imkit.adapter.SelectGroupMemberAdapter;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.event.IdentityAllCheckedEvent;
import com.zalmevel.app.imkit.event.IdentityUserCheckEvent;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imlib.callback.result.IdentityInfo;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.dialog.CustomCheckBox;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectIdentityAdapter extends BaseAdapter<IdentityInfo, BaseViewHolder> {
  /**
   * Identity id to whole-identity flag; a true value makes a row show as fully selected no matter
   * what checkMap holds for it.
   */
  Map<String, Boolean> identity_all = new HashMap<>();
  private long       groupId;
  /**
   * Identity id to the members selected one by one; an identity that becomes fully selected has
   * its inner map cleared instead of holding every member.
   */
  private Map<String, Map<GroupMember, Boolean>> checkMap = new HashMap<>();
  /**
   * Same list instance that is handed to the base adapter, so row positions here match adapter
   * positions.
   */
  private List<IdentityInfo> mDatas;
  private final String loginUid;
  private final String loginCid;

  /**
   * Pending member check events keyed "cid_uid", so a later event for the same user replaces the
   * earlier one even when it names another identity.
   */
  private Map<String, IdentityUserCheckEvent> tempCacheCheckEvents;

  public SelectIdentityAdapter(List<IdentityInfo> list,long groupId) {
    super(R.layout.et_identity_item, list);
    this.groupId = groupId;
    mDatas = list;
    // The login cid and uid are read once here and used by convert to drop the current user from
    // partial selections.
    loginCid = SharedPreferencesUtil.getLoginCid();
    loginUid = SharedPreferencesUtil.getLoginUid();
    tempCacheCheckEvents = new HashMap<>();
  }

  public Map<String, Boolean> getIdentity_all() {
    return identity_all;
  }

  public void setIdentity_all(Map<String, Boolean> identity_all) {
    this.identity_all = identity_all;
  }

  /**
   * Returns the live map rather than a copy, so changes made by the caller show up at the next
   * bind.
   */
  public Map<String, Map<GroupMember, Boolean>> getCheckMap() {
    return checkMap;
  }

  public void setCheckMap(Map<String, Map<GroupMember, Boolean>> checkMap) {
    this.checkMap = checkMap;
  }

  @Override
  protected void convert(BaseViewHolder helper, IdentityInfo item) {
    String name = item.name;
    CustomCheckBox cb = helper.getView(R.id.et_checkbox);
    TextView tv = helper.getView(R.id.et_tv_count);
    int hasCheckCount;
    boolean isShowCb;

    // A true whole-identity flag wins: the count shows every member, e.g. "(5/5)".
    if (identity_all.containsKey(item.id) && identity_all.get(item.id)) {
      isShowCb = true;
      hasCheckCount = item.user_total;
    } else {
      final Map<GroupMember, Boolean> check = checkMap.get(item.id);
      // Holds only when check is non-null and non-empty; the other alternatives add nothing.
      if (check != null && (check == null || (check != null && !check.isEmpty()))) {
        // Binding edits the shared state: if the selection is below the total, the first entry for
        // the login user is removed. With user_total 5 and three entries including that user, the
        // row then shows "(2/5)".
        if (check.size() < item.user_total) {
          final Iterator<Map.Entry<GroupMember, Boolean>> iterator = check.entrySet().iterator();
          while (iterator.hasNext()) {
            final GroupMember key = iterator.next().getKey();
            if (key.getCid().equals(loginCid) && key.getUid().equals(loginUid)) {
              iterator.remove();
              break;
            }
          }
        }
        // The box stays checked even if the removal above left the map empty.
        isShowCb = true;
        hasCheckCount = check.size();
      } else {
        isShowCb = false;
        hasCheckCount = 0;
      }
    }
    tv.setText("(" + hasCheckCount + "/" + item.user_total + ")");

    cb.setChecked(isShowCb);

    helper.addOnClickListener(R.id.rl_layout);
    helper.addOnClickListener(R.id.et_checkbox);
    helper.setText(R.id.et_tv_name, name);

    TextView textView = helper.getView(R.id.et_tv_name);
    textView.setText(name);
    textView.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
    TextView tvCount = helper.getView(R.id.et_tv_count);
    tvCount.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
    cb.setVisibility(View.VISIBLE);
    cb.setCheckedColor(ImThemeUtils.getPrimaryColor(mContext));
    try {
      View view = helper.getView(R.id.bottom_line);
      view.setVisibility(View.VISIBLE);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void onResultIdentityMemberCheckedSure(SelectGroupMemberAdapter mAdapter,boolean isParentCheck) {
    if (tempCacheCheckEvents != null) {
      // Loops over a copy because updateIdentityUserChecked can remove entries from
      // tempCacheCheckEvents while this loop runs.
      Set<Map.Entry<String, IdentityUserCheckEvent>> entry = new HashMap<>(tempCacheCheckEvents).entrySet();
      for (Map.Entry<String, IdentityUserCheckEvent> eventEntry : entry) {
        // Looked up again in the live map, so an event already removed by an earlier pass comes
        // back null and is skipped.
        IdentityUserCheckEvent event = tempCacheCheckEvents.get(eventEntry.getKey());
        if (event != null && mDatas != null) {
          for (int i = 0; i < mDatas.size(); i++) {
            IdentityInfo info = mDatas.get(i);
            // Only the first identity whose id matches the event is updated.
            if (event.identity_Id.equals(info.id)) {
              updateIdentityUserChecked(info.id,
                  event.u_name, event.u_cid, event.u_uid,
                  event.checked, info, mAdapter,isParentCheck);
              break;
            }
          }
        }
      }
    }
  }

  public void onIdentityItemChildClick(IdentityUserCheckEvent baseEvent,
      SelectGroupMemberAdapter mAdapter) {
    if (baseEvent != null) {
      String key = baseEvent.u_cid + "_" + baseEvent.u_uid;
      // Only buffers the event; nothing changes in checkMap or on screen until
      // onResultIdentityMemberCheckedSure runs.
      tempCacheCheckEvents.put(key, baseEvent);
    }
  }

  public void onSetIdentityItemAllCheckedEvent(IdentityAllCheckedEvent event){
    if(event!=null){
      List<GroupMember> memberList = event.memberList;
      Map<GroupMember,Boolean> testMap = new HashMap<>();
      // Replaces any earlier selection for this identity with every member in the event, each
      // marked true and set to role type 1.
      for(GroupMember groupMember:memberList){
        testMap.put(groupMember,true);
        groupMember.setRoleType(1);
      }
      checkMap.put(event.identityId,testMap);
    }
  }

  private void updateIdentityUserChecked(String identityId, String eventName,
      String eventCid, String eventUid,boolean isChecked,IdentityInfo item,SelectGroupMemberAdapter mAdapter,boolean isParentCheck){
    Map<GroupMember, Boolean> groupMemberInfoMap = checkMap.get(identityId);
    boolean isAll = true;
    // Empty or missing selection: only a check adds a member, and an uncheck leaves the map empty.
    if (groupMemberInfoMap == null || (groupMemberInfoMap != null
        && groupMemberInfoMap.isEmpty())) { // 还没有选择
      if (groupMemberInfoMap == null) {
        groupMemberInfoMap = new HashMap<>();
      }
      // 给选择集合添加新的
      if (isChecked) {
        GroupMember temp = new GroupMember(eventCid, eventUid, 1);
        temp.setName(eventName);
        groupMemberInfoMap.put(temp,
            true);
      }
    } else {
      final Iterator<Map.Entry<GroupMember, Boolean>> iterator = groupMemberInfoMap.entrySet()
          .iterator();
      // Removes every entry with the same cid and uid before re-adding, so a member is never held
      // twice under different GroupMember objects.
      while (iterator.hasNext()) {
        final GroupMember key = iterator.next().getKey();
        if (key.getCid()
            .equals(eventCid) && key.getUid()
            .equals(eventUid)) {
          iterator.remove();
        }
      }

      // 选择-需要添加到集合中
      if (isChecked) {
        GroupMember temp = new GroupMember(eventCid, eventUid, 1);
        temp.setName(eventName);
        groupMemberInfoMap.put(temp,
            true);
      }
    }

    // 身份的选中和成员的选中是对应的，某个身份下的成员全选了，则关联的身份就变为全选了，反之亦然。
    if (groupMemberInfoMap.size() == item.user_total) { // 身份全选
      groupMemberInfoMap.clear();
      if (isChecked) {
        identity_all.put(item.id, true);
      } else {
        identity_all.put(item.id, false);
        // An uncheck that still reaches the total is recorded as a false flag and reported as not
        // fully selected.
        isAll = false;
      }
    } else {
      if (!isChecked && groupMemberInfoMap != null && !groupMemberInfoMap.isEmpty()) {
        // 自己去掉
        final Iterator<Map.Entry<GroupMember, Boolean>> iterator2 = groupMemberInfoMap.entrySet()
            .iterator();
        while (iterator2.hasNext()) {
          final GroupMember key = iterator2.next().getKey();
          // The login ids are read again from preferences here, not from the fields set in the
          // constructor.
          if (key.getCid().equals(SharedPreferencesUtil.getLoginCid()) && key.getUid().equals(SharedPreferencesUtil.getLoginUid())) {
            iterator2.remove();
            break;
          }
        }
        // 去掉自己，就不是自然全选状态，需要在identity_all中去掉全选状态
        if(identity_all != null && !identity_all.isEmpty() && identity_all.containsKey(identityId)){
          identity_all.remove(identityId);
        }
      }
      // One member short of the total counts as full once the parent is checked: with user_total 4
      // and three entries after adding, 3 + 1 == 4, so the identity flips to whole selection.
      if (isChecked && groupMemberInfoMap != null
          && !groupMemberInfoMap.isEmpty() && (groupMemberInfoMap.size() + 1) == item.user_total
          && isParentCheck) {
           //添加之后满足全选，则自动全选，且checkMap不保留该组数据
        groupMemberInfoMap.clear();
        identity_all.put(item.id, true);
        try {
          // Pending events for this identity are dropped so a later replay cannot split the whole
          // selection back into members.
          final Iterator<Map.Entry<String, IdentityUserCheckEvent>> iterator = tempCacheCheckEvents.entrySet()
              .iterator();
          while (iterator.hasNext()) {
            try {
              IdentityUserCheckEvent entry = iterator.next().getValue();
              if (entry.identity_Id.equals(item.id)) {
                iterator.remove();
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        isAll = false;
      }
    }
    // The map is stored back even when cleared or newly created, so later reads find an entry
    // rather than null.
    checkMap.put(identityId, groupMemberInfoMap);
    if(!isAll){
      // A non-full result with no members left also clears the whole-identity flag, so the row
      // falls back to unchecked.
      if(groupMemberInfoMap.isEmpty()
          && identity_all != null && !identity_all.isEmpty() &&
          identity_all.containsKey(identityId)){
        identity_all.remove(identityId);
      }
    }

    if(mAdapter != null){
      // The member adapter gets the same map instance that checkMap now holds.
      mAdapter.updateCheckedMemberDatas(isAll,item,groupMemberInfoMap);
    }
    // Only the matching row is redrawn, which runs convert again and may trim the login user from
    // the map.
    for (int i = 0; i < mDatas.size(); i++) {
      if (identityId.equals(mDatas.get(i).id)) {
        notifyItemChanged(i);
        break;
      }
    }
  }


  public void onItemChildClick(View view, int position,Map<GroupMember,Boolean> datas,SelectGroupMemberAdapter mAdapter) {
    if(view.getId() == R.id.rl_layout){
      //进入到编辑群编号流程
      if(tempCacheCheckEvents != null && !tempCacheCheckEvents.isEmpty()){
          // Opening member editing throws away any member events not yet replayed.
          tempCacheCheckEvents.clear();
      }
      AppCacheUtils.putLong("KEY_EDIT_GROUP_MEMBER_ID",groupId);
      // The group and identity ids are cached before the service lookup; name and sid are cached
      // only when the service loads.
      AppCacheUtils.putString("KEY_EDIT_GROUP_IDENTITY_ID",mDatas.get(position).id);
      IAppLandModeService appLandModeService = EmobileServiceLoader.load(
          IAppLandModeService.class);
      if(appLandModeService != null){
        GroupInfo groupInfo = new GroupInfo();
        groupInfo.groupId = groupId;
        groupInfo.groupName = mDatas.get(position).name;
        AppCacheUtils.putString("KEY_EDIT_GROUP_IDENTITY_NAME", mDatas.get(position).name);
        AppCacheUtils.putString("KEY_EDIT_GROUP_IDENTITY_SID", mDatas.get(position).sid);
        // Passes whether the identity is fully selected (false when it has no flag) plus the
        // caller's member map.
        appLandModeService.startEditGroupNumber(ActivityUtils.getTopActivity(),groupInfo,5,identity_all.containsKey(mDatas.get(position).id) ? identity_all.get(mDatas.get(position).id) : false,datas,true);
      }
    }else if (view.getId()==R.id.et_checkbox){
      if(mDatas!=null){
           IdentityInfo info = mDatas.get(position);
           // Identities with no members ignore checkbox taps.
           if(info.user_total>0){
           String id = info.id;
           boolean isAllCheck = true;
           if (identity_all.get(id) != null) {
             isAllCheck = identity_all.get(id);
           } else {
             isAllCheck = false;
           }
           Map<GroupMember, Boolean> checks = checkMap.get(id);
           boolean objectCheck = false;
           // A partial selection counts only if at least one member entry is marked true.
           if (checks != null && (checks == null || (checks != null && !checks.isEmpty()))) {
            for (Map.Entry<GroupMember, Boolean> flag : checks.entrySet()) {
                  if (flag.getValue()) {
                    objectCheck = true;
                    break;
                  }
               }
           }
         boolean isAdd = false;
           // Toggle rule: any existing selection, whole or partial, is cleared by the tap;
           // otherwise the whole identity becomes selected.
           if (isAllCheck ||objectCheck) {
              isAdd = false;
           } else {
              isAdd = true;
           }
          identity_all.put(id, isAdd);
          // Both cases drop the per-member map, since the identity is now either fully selected or
          // not at all.
          checkMap.remove(id);
          // On deselect, the caller's member map is emptied too so it no longer shows members of
          // this identity.
          if(datas!=null && !datas.isEmpty()&& !isAdd){//如果之前成员里面的有内容，需要更新全选状态
               datas.clear();
          }
          notifyItemChanged(position);

           if(mAdapter != null){
                 // The identity is sent to the member adapter as a GroupMember built from its sid
                 // and id with type 6.
                 GroupMember member = new GroupMember(info.sid, info.id, 6);
                 member.setName(info.name);
                 mAdapter.setParentGroupMemberClick(isAdd,member,false);
           }
         }
      }
    }
  }


}
