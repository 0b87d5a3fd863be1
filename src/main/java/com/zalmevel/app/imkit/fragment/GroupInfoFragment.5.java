package com.zalmevel.app.imkit.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.listener.GroupInfoBehaviorListener;
import com.zalmevel.app.imkit.widget.AppendViewTextView;
import com.zalmevel.app.imkit.widget.CommonFieldView;
import com.zalmevel.app.imkit.widget.CommonTagView;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.ExtInfo;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.language.LanguageUtil;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import org.json.JSONObject;

/**
 * Settings page for one group. It renders the group's kind tags, topic fields, robot row and exit
 * button from a GroupInfo.
 */
public class GroupInfoFragment extends UriFragment implements View.OnClickListener,
        CommonFieldView.OnCheckedChangeListener, BaseQuickAdapter.OnItemChildClickListener,
        View.OnLongClickListener {
    private CommonFieldView et_related_matters;
    private IAppLandModeService load;
    private GroupInfoBehaviorListener behaviorListener;
    private boolean isGroupMember = false;
    private ImageView et_iv_secret;
    private boolean isSecretMode;
    private TextView btnExit;
    private IGetBusinessKitService mService;

    /**
     * Holds the last GroupInfo passed to setGroupTypeView.
     */
    private GroupInfo titleClickInfo;
    private AppendViewTextView groupTagView;

    private CommonFieldView topicStatus ;
    /**
     * Starts non-null. setGroupTypeView copies the mask into it, and renderTopicViews writes the
     * status default into its ext.
     */
    private GroupInfo mGroupInfo = new GroupInfo();
    private TextView tv_group_id;
    private CommonFieldView et_describe;
    private CommonFieldView et_attention_members;
    private CommonFieldView switchMemberName;
    private CommonFieldView switchDisturb;
    private CommonFieldView switchTop;
    private CommonFieldView groupName;
    private TextView tv_group_member;
    private CommonFieldView et_group_share;
    private CommonFieldView groupPlacard;
    private CommonFieldView groupManagement;
    private CommonTagView et_group_tag;
    private CommonFieldView etGroupRobots;

    /**
     * Only members of the source group get a tappable row; anyone else sees the no-click colour
     * with no arrow.
     */
    private void setGroupClick(long group_id) {
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().isGroupMember(group_id, 0, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // A tap jumps to the source group. Auth-protected groups go through the
                // secret-chat token flow instead of opening directly. When load is null, a tap
                // does nothing.
                if (data) {
                    et_related_matters.setArrowVisible(true);
                    et_related_matters.getTvContent().setTextColor(getActivity().getColor(R.color.color_click));
                    et_related_matters.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GroupInfo groupInfo1 = AppCache.getCachedGroup(group_id);
                            final ChatTarget groupMsgTarget = ChatTarget.getGroupMsgTarget(group_id);
                            final GroupInfo finalCachedGroup = groupInfo1;
                            // With no cached copy, the group is fetched off the main thread,
                            // handled back on it, and bound to the lifecycle so a closed page
                            // receives nothing.
                            if (groupInfo1 == null) {
                                showDelayProgressDialog();
                                WeaverIMClient.getInstance().getGroupInfo(group_id)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .as(autoBindLifecycle())
                                        .subscribe(new Consumer<GroupInfo>() {
                                            @Override
                                            public void accept(GroupInfo groupInfo) throws Exception {
                                                dismissDelayProgressDialog();
                                                if (groupInfo.groupOpenAuthentication) {
                                                    groupMsgTarget.setSecretMode(true);
                                                    if (load != null) {
                                                        load.gotoAuthSecretChatToken(mActivity, groupMsgTarget, null);
                                                    }
                                                } else {
                                                    if (load != null) {
                                                        load.startConversation(mActivity, groupMsgTarget);
                                                    }
                                                }

                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                dismissDelayProgressDialog();
                                                // In this branch the cached group is null, so a
                                                // failed fetch always opens a plain conversation.
                                                if (finalCachedGroup != null && finalCachedGroup.groupOpenAuthentication) {
                                                    groupMsgTarget.setSecretMode(true);
                                                    if (load != null) {
                                                        load.gotoAuthSecretChatToken(mActivity, groupMsgTarget, null);
                                                    }
                                                } else {
                                                    if (load != null) {
                                                        load.startConversation(mActivity, groupMsgTarget);
                                                    }
                                                }
                                            }
                                        });
                            } else {
                                if (finalCachedGroup.groupOpenAuthentication) {
                                    groupMsgTarget.setSecretMode(true);
                                    if (load != null) {
                                        load.gotoAuthSecretChatToken(mActivity, groupMsgTarget, null);
                                    }
                                } else {
                                    if (load != null) {
                                        load.startConversation(mActivity, groupMsgTarget);
                                    }
                                }
                            }
                        }
                    });
                } else {
                    et_related_matters.getTvContent().setTextColor(ContextCompat.getColor(getContext(), R.color.color_no_click));
                    et_related_matters.setArrowVisible(false);

                }
            }

            @Override
            public void onError(ErrorMsg error) {

            }
        }));
    }



    public void setStatus(int status){
        // Only 2 means ended; every other value, including 1, shows as under discussion.
        if (status == 2){
            topicStatus.setContent(LanguageUtil.getTextFromId(getActivity(), "122442", "已结束"));
        }else{
            topicStatus.setContent(LanguageUtil.getTextFromId(getActivity(), "122136", "讨论中"));
        }
    }

    /**
     * Fills the description, status and related-matters rows for the three topic kinds; every
     * other kind hides all three.
     */
    private void renderTopicViews(GroupInfo groupInfo) {
        if (groupInfo.isTopicGroup() || groupInfo.isOutAndTopic() || groupInfo.isEntityAndTopic()){
            et_describe.setVisibility(View.VISIBLE);
            et_related_matters.setVisibility(View.VISIBLE);
            topicStatus.setVisibility(View.VISIBLE);
            if (groupInfo.ext == null) groupInfo.ext = new ExtInfo();
            //status未返回时按讨论中处理
            if(mGroupInfo.ext.status == 0){mGroupInfo.ext.status = 1;}
            // The status default is written into mGroupInfo.ext, not into the groupInfo passed in.
            setStatus(mGroupInfo.ext.status);
            if (TextUtils.isEmpty(groupInfo.ext.desc)) {
                et_describe.setContent(LanguageUtil.getTextFromId("65940", "未设置"));
            }else{
                et_describe.setContent(groupInfo.ext.desc);
            }
            // Reset to the no-click colour first, so only a member's group source (flag 1) or a
            // parsed entity (flag 2) turns the row clickable.
            et_related_matters.getTvContent().setTextColor(ContextCompat.getColor(getContext(), R.color.color_no_click));
            if (mGroupInfo.ext.source != null) {
                et_related_matters.setVisibility(View.VISIBLE);
                // Flags 0 and 3 show a single-chat source, 1 a group source, 2 an entity described
                // by minfo; any other flag hides the row.
                if (groupInfo.ext.source.flag == 0 || groupInfo.ext.source.flag == 3) {
                        getSingleName(mGroupInfo.ext.source);
                } else if (groupInfo.ext.source.flag == 1) {
                    getGroupName(groupInfo.ext.source.group_id);
                    setGroupClick(mGroupInfo.ext.source.group_id);
                } else if (groupInfo.ext.source.flag == 2) {
                    // This replaces the topic-source title set in setViewShowTitles, which is why
                    // that method runs first.
                    et_related_matters.setTitle(LanguageUtil.getTextFromId("52218", "关联事项"));
                    final String minfo = groupInfo.ext.source.minfo;
                    if(!TextUtils.isEmpty(minfo)) {
                        try {
                            JSONObject sourcedObj = new JSONObject(minfo);
                            // optString yields an empty string for a missing key. For example,
                            // type name Task with entityName Plan gives "[Task]Plan".
                            final String imtype = sourcedObj.optString("imType");
                            String entityName = sourcedObj.optString("entityName");
                            final String entityTypeName = IMUtils.getEntityTypeName(imtype);
                            setRelatedMattersVisible();
                            et_related_matters.setContent("[" + entityTypeName + "]" + entityName);
                            setRelatedEntityClick(groupInfo);
                        }catch (Exception e){
                            e.printStackTrace();
                            et_related_matters.setVisibility(View.GONE);
                        }
                    } else  et_related_matters.setVisibility(View.GONE);
                } else {
                    et_related_matters.setVisibility(View.GONE);
                }
            } else {et_related_matters.setVisibility(View.GONE);}
        }else{
            et_describe.setVisibility(View.GONE);
            et_related_matters.setVisibility(View.GONE);
            topicStatus.setVisibility(View.GONE);
        }
    }
    private void setRelatedEntityClick(GroupInfo groupInfo) {
        et_related_matters.getTvContent().setTextColor(ContextCompat.getColor(getContext(), R.color.color_click));
        et_related_matters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    IMUtils.openEntityDetailPage(getActivity() , groupInfo);
            }
        });
    }
    private void setViewShowTitles(final GroupInfo groupInfo) {
        // Entity-and-topic groups keep the default titles; only pure topic and external topic
        // groups are relabelled.
        if(groupInfo == null || !(groupInfo.isTopicGroup() || groupInfo.isOutAndTopic())) return;
        if(behaviorListener != null)behaviorListener.onSetGroupInfoTopBarTitle(true);
        etGroupRobots.setTitle(LanguageUtil.getTextFromId("253671", "话题群机器人"));
        et_describe.setTitle(LanguageUtil.getTextFromId(getActivity(), "121639", "话题描述"));
        et_related_matters.setTitle(LanguageUtil.getTextFromId(getActivity(), "238295", "话题来源"));
        // Placeholder; renderTopicViews overwrites it when the group has a source.
        et_related_matters.setContent(LanguageUtil.getTextFromId("65940", "未设置"));
        groupName.setTitle(LanguageUtil.getTextFromId("122129", "话题名称"));
        tv_group_member.setText(LanguageUtil.getTextFromId("191232", "话题成员"));
        et_group_share.setTitle(LanguageUtil.getTextFromId(mContext, "57051", "分享"));
        groupPlacard.setTitle(LanguageUtil.getTextFromId("191238", "话题群公告"));
        groupManagement.setTitle(LanguageUtil.getTextFromId("191236", "话题群管理"));
        et_group_tag.setTitle(LanguageUtil.getTextFromId("191237", "话题群标签"));
        et_attention_members.setTitle(LanguageUtil.getTextFromId("191241", "特别关注的话题成员"));
        switchMemberName.setTitle(LanguageUtil.getTextFromId("191242", "显示话题成员名称"));
        tv_group_id.setText(LanguageUtil.getTextFromId("225739", "话题群id"));

    }

    //开启E9操作且群设置为只读时返回true
    private boolean isGroupViewsOnlyReadStyle() {
        // Looked up on every call, unlike mService. True only when both the E9 switch and the
        // group's read-only flag are on.
        IGetBusinessKitService serviceImpl = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if (serviceImpl != null && serviceImpl.isChatInfoE9OperationOpen()) {
            if (mGroupInfo != null && mGroupInfo.isGroupSettingOnlyRead) {
                return true;
            }
        }
        return false;
    }

    private void setGroupTypeView(final GroupInfo groupInfo) {
        // The service is loaded once and then reused.
        if (mService == null) {
            mService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        }
        // The robot row needs the service, the robot feature and the group's own robot flag; if
        // any is missing, it is hidden.
        if (mService != null && mService.isRobotOpen()) {
            if (groupInfo.isOpenGroupRobot) {
                etGroupRobots.setVisibility(View.VISIBLE);
            } else {
                etGroupRobots.setVisibility(View.GONE);
            }
        } else {
            etGroupRobots.setVisibility(View.GONE);
        }

        if (isGroupViewsOnlyReadStyle()) {
            // Removing the listeners means toggling these switches no longer reports a change.
            switchMemberName.setOnCheckedChangeListener(null);
            switchDisturb.setOnCheckedChangeListener(null);
            switchTop.setOnCheckedChangeListener(null);
        }
        if (mGroupInfo != null) {
            mGroupInfo.mask = groupInfo.mask;
        }
        // Order matters: titles are set before renderTopicViews so its related-matters title and
        // content win.
        setViewShowTitles(groupInfo);
        renderTopicViews(groupInfo);
        this.titleClickInfo = groupInfo;
        //展示group_tag
        if (Constants.enable_group_tag) et_group_tag.setVisibility(View.VISIBLE);
        if(groupInfo.groupOpenAuthentication){
            et_iv_secret.setVisibility(View.VISIBLE);
            isSecretMode = true;
        }else{
            et_iv_secret.setVisibility(View.GONE);
            isSecretMode = false;
        }
        String tag1 = "";
        int tag1Color = 0;
        // tag1 is the first label with its colour. Categorised kinds default to the entity colour;
        // external kinds use the outer colour.
        if (groupInfo.isOutGroup()) {
            //展示外部群
            btnExit.setVisibility(View.VISIBLE);
            tag1 = LanguageUtil.getTextFromId(getActivity(), "52997", "外部");
            tag1Color = ContextCompat.getColor(mContext, R.color.et_outer_group);
            et_group_tag.setVisibility(View.GONE);
            // Whenever the current user matches the inner rules, the exit button is hidden in
            // every branch.
            if(isCurrentUserInnerRules()){
                btnExit.setVisibility(View.GONE);
            }
        } else if (groupInfo.isEntityAndTopic() || groupInfo.isEntityGroup() || groupInfo.isTopicGroup() || groupInfo.isDepteGroup() || groupInfo.isAllGroup() || groupInfo.isOutAndEntity() || groupInfo.isOutAndTopic()){
            tag1Color = ContextCompat.getColor(mContext, R.color.et_entity_group);
            //这里需要判断org和topic 展示展示对应的文案和标签颜色
            if (groupInfo.isOutAndTopic() || groupInfo.isOutAndEntity()) {
                et_group_tag.setVisibility(View.GONE);
            } else {
                et_group_tag.setVisibility(View.VISIBLE);
            }
            if(groupInfo.isEntityGroup() || groupInfo.isOutAndEntity()) {
                tag1 = IMUtils.getEntityTypeNameForShow(groupInfo.ext);
            }else if(groupInfo.isDepteGroup()){
                tag1 = LanguageUtil.getTextFromId(getActivity(), "69393", "部门");
            } else if(groupInfo.isAllGroup()){
                tag1 = LanguageUtil.getTextFromId("69392", "全员");
            }else if(groupInfo.isTopicGroup() || groupInfo.isOutAndTopic() || groupInfo.isEntityAndTopic()) {
                if(groupInfo.isTopicGroup()){
                    tag1 = LanguageUtil.getTextFromId(getActivity(), "57260", "话题");
                }else if(groupInfo.isOutAndTopic()) {
                    tag1 = LanguageUtil.getTextFromId(getActivity(), "52997", "外部");
                    tag1Color = ContextCompat.getColor(mContext, R.color.et_outer_group);
                }else if(groupInfo.isEntityAndTopic()){
                    tag1 = IMUtils.getEntityTypeNameForShow(groupInfo.ext);
                }
            }

            // Department, all-staff, entity-and-topic and external-entity groups get no exit
            // button.
            if(groupInfo.isEntityGroup() || groupInfo.isTopicGroup() || groupInfo.isOutAndTopic()) {
                btnExit.setVisibility(View.VISIBLE);
            }else{
                btnExit.setVisibility(View.GONE);
            }
            if(isCurrentUserInnerRules()){
                btnExit.setVisibility(View.GONE);
            }
        } else {
            btnExit.setVisibility(View.VISIBLE);
            et_group_tag.setVisibility(View.VISIBLE);
            if(isCurrentUserInnerRules()){
                btnExit.setVisibility(View.GONE);
            }
            // Plain groups stop here: the tag view and topic icon are left unchanged.
            return;
        }
        // Combined kinds show two labels. External-entity gives entity name plus External;
        // external-topic gives External plus Topic; entity-and-topic gives entity name plus Topic.
        if(groupInfo.isOutAndEntity() || groupInfo.isOutAndTopic() || groupInfo.isEntityAndTopic()) {     //展示标签1和标签2的内容
            groupTagView.setTag1View(tag1,tag1Color);
            if(groupInfo.isEntityAndTopic() || groupInfo.isOutAndTopic()){
                groupTagView.setTag2View(LanguageUtil.getTextFromId(getActivity(), "57260", "话题"), getContext().getColor(R.color.et_entity_group));
            }else {
                groupTagView.setTag2View(LanguageUtil.getTextFromId(getActivity(), "52997", "外部"), getContext().getColor(R.color.et_outer_group));
            }
        }else {     //展示tag1
            groupTagView.setTag1View(tag1,tag1Color);
        }
        //话题群加图标
        if((groupInfo.isTopicGroup() || groupInfo.isOutAndTopic() || groupInfo.isEntityAndTopic()) && groupInfo.ext != null){
            // Status 2 shows the ended icon and 1 the talking icon; any other value sets no icon
            // here.
            if (groupInfo.ext.status == 2){
                groupTagView.setTopicStatusViews(R.drawable.group_topic_end);
            }else{
                if (groupInfo.ext.status == 1){
                    groupTagView.setTopicStatusViews(R.drawable.group_topic_talking);
                }
            }
        }
    }
}
