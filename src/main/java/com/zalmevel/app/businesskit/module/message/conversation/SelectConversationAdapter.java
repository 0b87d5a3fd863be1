/*
 * Binds each row of a conversation picker list (avatar, title, type badges, pin icon, robot badge,
 * selection checkbox) and greys out rows whose conversation cannot be chosen. convert runs for
 * every bind: it draws the avatar and checkbox, then calls the title, pin, robot and permission
 * renderers in turn. Avatars, names and group info may arrive after convert has returned, so each
 * callback first checks isBoundTo before it writes into the holder. This matters because
 * RecyclerView may already have reused that holder for another item. Permission uses cached user
 * details for single chats and a GroupInfoTask lookup for groups, and shows a bracketed reason
 * label.
 */
package com.zalmevel.app.businesskit.module.message.conversation;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.message.GroupInfoTask;
import com.zalmevel.app.businesskit.module.message.model.ConversationItemWithSelected;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.widget.RoundTextImgLayout;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.ConversationSortType;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.dialog.CustomCheckBox;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class SelectConversationAdapter extends BaseQuickAdapter<ConversationItemWithSelected, BaseViewHolder> {
    /**
     * Selection mode string compared in convert; any value other than the two known ones leaves
     * checkbox visibility as the isNoSelected branch set it. A change takes effect on the next
     * bind of each row.
     */
    private String selectType = "SELECT_TYPE_SINGLE_CHOICE";
    /**
     * Company id of the signed-in user, read once at construction; stays null if no user info was
     * available then. renderType compares it with the chat target's cid.
     */
    private String currentUserCid;

    /**
     * Callback fired from convert when a row near the end of the list is bound.
     */
    public interface SelectConversationAdapterListener {
        void onLoadMore();
    }


    /**
     * Same as the one-argument constructor, but also stores the load-more listener.
     */
    public SelectConversationAdapter(List<ConversationItemWithSelected> data, SelectConversationAdapterListener selectConversationAdapterListener) {
        this(data);
        listener = selectConversationAdapterListener;
    }

    public SelectConversationAdapter(List<ConversationItemWithSelected> data) {
        super(R.layout.list_item_select_conversation, data);
        // The null check keeps construction from failing before a user is signed in;
        // currentUserCid then stays null.
        if(WeaverIMClient.getInstance().getCurrentUserInfo() != null){
            currentUserCid = WeaverIMClient.getInstance().getCurrentUserInfo().getCid();
        }


    }

    public void setSelectType(String selectType){
        this.selectType = selectType;
    }
    /**
     * Null when the one-argument constructor was used, in which case convert never asks for more
     * data.
     */
    private SelectConversationAdapterListener listener;

    @Override
    protected void convert(BaseViewHolder helper, ConversationItemWithSelected item) {
        // Rows with no ConversationItem are left as they were, so a recycled holder keeps its old
        // content.
        if ((item == null || item.getConversationItem() == null)) {
            return;
        }
        // getItemCount counts headers and footers too. With 20 items and the holder at position
        // 18, 20 - 18 = 2 < 3, so more is requested. The call repeats on each bind of the last
        // three positions, so the listener must tolerate repeated calls.
        if(listener != null && (getItemCount() - helper.getAbsoluteAdapterPosition() < 3)){
            listener.onLoadMore();
        }


        // Reset the robot badge to hidden before renderRobotViews decides, so a reused holder does
        // not keep it.
        helper.setGone(R.id.et_robots,false);
        helper.addOnClickListener(R.id.ll_root);
        CustomCheckBox customCheckBox = helper.getView(R.id.cb_select);
        // The checkbox only reflects state. Taps go to the ll_root click listener registered
        // above.
        customCheckBox.setClickable(false);
        if (item.isNoSelected()){
            helper.setGone(R.id.iv_noselect,true);
            customCheckBox.setVisibility(View.GONE);
        }else {
            helper.setGone(R.id.iv_noselect,false);
            customCheckBox.setVisibility(View.VISIBLE);
            customCheckBox.setCheckedColor(ThemeUtils.getColorPrimary(mContext));
            customCheckBox.setChecked(item.isSelected());
        }

        // Runs after the isNoSelected branch and overrides it. In single choice the checkbox is
        // always hidden. In multiple choice it is always shown, even for rows marked isNoSelected.
        if ("SELECT_TYPE_SINGLE_CHOICE".equals(selectType)){
            customCheckBox.setVisibility(View.GONE);
        }else if ("SELECT_TYPE_MULTIPLE_CHOICE".equals(selectType)){
            customCheckBox.setVisibility(View.VISIBLE);
        }
        ChatTarget chatTarget = item.getConversationItem().chatTarget;
        RoundedImageView avatarView = helper.getView(R.id.iv_avatar);
        if (chatTarget != null) {
            // A non-null image means an earlier bind or lookup already found the avatar URL, so it
            // is loaded directly without another cache lookup.
            if (item.getConversationItem().image != null) {
                showCachePrivateAvatarView(avatarView, chatTarget, item);
            } else {
                if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
                    // On a cache hit the avatar URL and name are written back onto the
                    // ConversationItem. Later binds of the same item then take the shortcut above.
                    UserInfo userInfo = AppCache.getCachedUserDetail(chatTarget.getCid(), chatTarget.getUid());
                    if (userInfo != null && userInfo.getAvatarInfo() != null && userInfo.getAvatarInfo().avatar != null) {
                        item.getConversationItem().image = userInfo.getAvatarInfo().avatar;
                        item.getConversationItem().title = userInfo.getName();
                        showCachePrivateAvatarView(avatarView, chatTarget, item);
                    } else {
                        // 单人单聊没有缓存头像
                        UserInfoRenderTask.with(mContext)
                                .renderUserInfo(new User(chatTarget.getCid(), chatTarget.getUid()), avatarView, false)
                                .subscribe(new Consumer<UserInfo>() {
                                    @Override
                                    public void accept(UserInfo userInfo) throws Exception {
                                        item.getConversationItem().title = userInfo.getName();
                                        // The subscriber runs after convert has returned. Without
                                        // this check the fetched name could be written into a
                                        // holder that now shows a different conversation.
                                        if (isBoundTo(helper, item.getConversationItem())) {
                                            renderTitle(helper, item);
                                        }
                                    }
                                });

                    }
                } else {
                    // Groups and other non-private targets are drawn by the render task with no
                    // title callback.
                    UserInfoRenderTask.with(mContext).render(chatTarget, avatarView);
                }
            }
        }
        // Drawn synchronously with whatever title is known now. The async callback above may
        // redraw it later.
        renderTitle(helper, item);

        renderTopStatus(helper, item.getConversationItem());
        renderRobotViews(helper, item);

        // Must run after the checkbox visibility is settled, because setPermissionDisplay reads
        // that visibility to restore it.
        renderTransferPermission(helper, item.getConversationItem());
    }

    /**
     * Single chats are decided at once from cached user details. Groups wait for GroupInfo, and
     * any other conversation type is always shown as permitted.
     */
    private void renderTransferPermission(BaseViewHolder helper, ConversationItem item) {
        if (helper == null || item == null || item.chatTarget == null) {
            return;
        }
        ChatTarget chatTarget = item.chatTarget;
        if (chatTarget.isSingleChat()) {
            // Passing null GroupInfo makes every group check false, so only the leaving and
            // send-permission checks apply.
            if (isForbidTransfer(chatTarget, null)) {
                setPermissionDisplay(helper, false);
                // Called after setPermissionDisplay(false) has made tv_label visible. In the
                // reverse order, renderLabelContent would see a GONE label and return without
                // setting text.
                renderLabelContent(true, helper.getView(R.id.tv_label), chatTarget, null);
            } else {
                setPermissionDisplay(helper, true);
            }
        } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
            // Group restrictions come only from the loaded GroupInfo. A null result or an error
            // shows the row as permitted.
            GroupInfoTask.getInstance().renderGroupInfo(chatTarget.getGroupId())
                    .compose(RxThreadUtils.singleToMain())
                    .subscribe(new SingleObserver<GroupInfo>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onSuccess(GroupInfo info) {
                            // Drop the result if the holder has been rebound to another item while
                            // the lookup ran.
                            if (!isBoundTo(helper, item)) {
                                return;
                            }
                            if (info == null) {
                                setPermissionDisplay(helper, true);
                                return;
                            }
                            if (isForbidTransfer(chatTarget, info)) {
                                setPermissionDisplay(helper, false);
                                // isPrivate is false, so the label text comes from the group
                                // checks in the same order isForbidTransfer uses.
                                renderLabelContent(false, helper.getView(R.id.tv_label), chatTarget, info);
                            } else {
                                setPermissionDisplay(helper, true);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (!isBoundTo(helper, item)) {
                                return;
                            }
                            setPermissionDisplay(helper, true);
                        }
                    });
        } else {
            setPermissionDisplay(helper, true);
        }
    }

    /**
     * With permission, the row is enabled on a white background, the label is hidden, and the
     * checkbox keeps the visibility convert chose. Without permission, the row is disabled on the
     * common background color, the label is shown, and the checkbox is hidden.
     */
    private void setPermissionDisplay(BaseViewHolder holder, boolean hasPermission) {
        if (holder == null || mContext == null) {
            return;
        }
        LinearLayout rootView = holder.getView(R.id.ll_root);
        TextView labelView = holder.getView(R.id.tv_label);
        CustomCheckBox checkBox = holder.getView(R.id.cb_select);
        // Captured before any change, so the permitted branch puts back exactly the visibility set
        // by convert.
        int originalVisibility = checkBox.getVisibility();
        if (hasPermission) {
            rootView.setEnabled(true);
            rootView.setBackgroundColor(Color.WHITE);
            labelView.setVisibility(View.GONE);
            checkBox.setVisibility(originalVisibility);
        } else {
            //无权限
            rootView.setEnabled(false);
            // A disabled ll_root is meant to make the row stop responding to taps, and the
            // background marks it as unavailable.
            rootView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.common_background));
            labelView.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
        }
    }

    /**
     * Sets tv_label to a bracketed reason. The first matching check wins, so a group that has both
     * ended and disabled words shows only the ended text. If no check matches, the label is set to
     * an empty string.
     */
    private void renderLabelContent(boolean isPrivate, TextView labelView, ChatTarget chatTarget, GroupInfo groupInfo) {
        if (labelView == null || labelView.getVisibility() == View.GONE) {
            return;
        }
        String labelContent = "";
        if (isPrivate) {
            if (chatTarget != null) {
                if (isLeaved(chatTarget)) {
                    labelContent = String.format("(%s)", LanguageUtil.getTextFromId("261604","已离职"));
                } else if (isSingleChatNoPermission(chatTarget)) {
                    labelContent = String.format("(%s)", LanguageUtil.getTextFromId("65941","无权限"));
                }
            }
        } else {
            if (groupInfo != null) {
                if (isTopicGroupEnd(groupInfo)) {
                    labelContent = String.format("(%s)", LanguageUtil.getTextFromId("122442","已结束"));
                } else if (isGroupDisableWords(groupInfo)) {
                    labelContent = String.format("(%s)", LanguageUtil.getTextFromId("85741","禁言中"));
                } else if (isGroupDissolve(groupInfo)) {
                    labelContent =  String.format("(%s)", LanguageUtil.getTextFromId("261642","已解散"));
                }
            }
        }
        labelView.setText(labelContent);
    }

    /**
     * defaultTop holds when top is 1, when sortType is fixedInTop, or when sortType is
     * fixedInBottom with unread messages. Example: top 0, fixedInBottom, unreadCount 3 gives
     * defaultTop true and the default icon. forceTop holds when top is 2, or for a customized item
     * fixed in top, and forceTop takes precedence over defaultTop.
     */
    private void renderTopStatus(@NonNull BaseViewHolder holder, ConversationItem data) {
        int weight = data.top;
        boolean defaultTop = weight == 1 || data.sortType == ConversationSortType.fixedInTop || (data.sortType == ConversationSortType.fixedInBottom && data.unreadCount > 0);
        boolean forceTop = (data.isCustomizedItem() && data.sortType == ConversationSortType.fixedInTop) || data.top == 2;
        ImageView imgStatus = holder.getView(R.id.iv_top_icon);
        if (forceTop || defaultTop) {
            imgStatus.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so row layout does not shift. The
            // old drawable stays set but is not seen.
            imgStatus.setVisibility(View.INVISIBLE);
        }
        if (forceTop) {
            imgStatus.setImageResource(com.zalmevel.app.imkit.R.drawable.top_force_icon);
        } else if (defaultTop) {
            imgStatus.setImageResource(com.zalmevel.app.imkit.R.drawable.top_default_icon);
        }
    }

    private void renderRobotViews(@NonNull BaseViewHolder holder, ConversationItemWithSelected data) {
        // Non-robot rows and rows without a target hide the badge and return before any robot view
        // setup.
        if (data.getConversationItem().chatTarget == null || !data.getConversationItem().chatTarget.isRobot()) {
            holder.setGone(R.id.et_robots, false);
            return;
        }
        RoundTextImgLayout robotHeadImgLayout = holder.getView(R.id.et_robots);
        robotHeadImgLayout.setViewGone(false);
        robotHeadImgLayout.setImageIcon(com.zalmevel.app.imkit.R.drawable.robot_icon);
        robotHeadImgLayout.setTextString(LanguageUtil.getTextFromId("250092","机器人"));
        robotHeadImgLayout.setWhiteShapeBg();
    }


    /**
     * Loads the stored avatar URL with Glide's automatic disk caching. The placeholder and error
     * images are chosen by the chat target, so private and group chats can fall back to different
     * images.
     */
    private void showCachePrivateAvatarView(RoundedImageView avatarView, ChatTarget chatTarget, ConversationItemWithSelected item) {
        if (avatarView == null || chatTarget == null || item == null || item.getConversationItem() == null) {
            return;
        }
        GlideApp.with(avatarView)
                .load(item.getConversationItem().image)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(UserInfoRenderTask.placeholder(chatTarget))
                .error(UserInfoRenderTask.error(chatTarget))
                .into(avatarView);

    }

    /**
     * Name precedence: remark, then title, then the target id. Example: title "Sales", remark
     * "Team A" shows "Team A". An empty title and empty remark show getChatTargetId.
     */
    private void renderTitle(BaseViewHolder holder, ConversationItemWithSelected item) {
        if (holder == null || item == null) {
            return;
        }
        if (TextUtils.isEmpty(item.getConversationItem().title)) {
            // Dereferences getConversationItem without a check, so callers must pass an item whose
            // ConversationItem is non-null, as convert does.
            holder.setText(R.id.tv_name, getChatTargetId(item));
        } else {
            holder.setText(R.id.tv_name, item.getConversationItem().title);
        }
        if (item.getConversationItem() != null && !TextUtils.isEmpty(item.getConversationItem().remark)) {
            holder.setText(R.id.tv_name, item.getConversationItem().remark);
        }
        // Runs after the name is set, because renderType may replace the name text for private
        // chats with the name and team span.
        renderType(holder,item);
    }



    /**
     * Sets up to two outlined badges, tv_type and tv_entity, from the group flags. Each flag pair
     * has its own text and color scheme.
     */
    private void renderType(BaseViewHolder holder, ConversationItemWithSelected item) {
        RoundTextView typeView = holder.getView(R.id.tv_type);
        RoundTextView entityView = holder.getView(R.id.tv_entity);
        ImageView secretModel = holder.getView(R.id.iv_secret);
        // The secret-mode icon is left untouched on this early return.
        if (item == null || item.getConversationItem() == null || item.getConversationItem().chatTarget == null) {
            typeView.setVisibility(View.GONE);
            entityView.setVisibility(View.GONE);
            return;
        }
        // 会话类型
        ChatTarget chatTarget = item.getConversationItem().chatTarget;
        // Internal, department, all-member and topic groups share one badge. The checks go
        // department, then all-member, then topic, and otherwise fall back to the entity type name
        // from extInfo.
        if (chatTarget.getConversationType() == ConversationType.GROUP && (chatTarget.isEntityGroup() || chatTarget.isAllGroup() || chatTarget.isDeptGroup() || chatTarget.isTopicGroup())) {
            // 内部群 部门 全员 话题
            typeView.setVisibility(View.VISIBLE);
            entityView.setVisibility(View.GONE);
            if (chatTarget.isDeptGroup()) {
                typeView.setText(LanguageUtil.getTextFromId("69393","部门"));
            } else if (chatTarget.isAllGroup()) {
                typeView.setText(LanguageUtil.getTextFromId("69392","全员"));
            } else if (chatTarget.isTopicGroup()) {
                typeView.setText(LanguageUtil.getTextFromId("57260","话题"));
            } else {
                typeView.setText(IMUtils.getEntityTypeNameForShow(item.getConversationItem().extInfo));
            }
            typeView.setTextColor(ContextCompat.getColor(mContext, R.color.et_entity_color));
            typeView.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, R.color.et_entity_color));
        } else if (chatTarget.getConversationType() == ConversationType.GROUP && chatTarget.isOutGroup()) {
            // 外部群
            typeView.setVisibility(View.VISIBLE);
            entityView.setVisibility(View.GONE);

            typeView.setText(LanguageUtil.getTextFromId("52997","外部"));
            typeView.setTextColor(ContextCompat.getColor(mContext, R.color.et_outer_group));
            typeView.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, R.color.et_outer_group));
        } else if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
            // 单人单聊
            if (TextUtils.equals(currentUserCid, chatTarget.getCid()) || chatTarget.isEteamsFileAssistant() || chatTarget.isRobot()) {
                typeView.setVisibility(View.GONE);
                entityView.setVisibility(View.GONE);
            } else {
                TextView nameView = holder.getView(R.id.tv_name);
                typeView.setVisibility(View.GONE);
                entityView.setVisibility(View.GONE);
                // Uses only cached details, so the team suffix appears once the cache holds the
                // user. This text replaces the remark or title set by renderTitle, because it is
                // built from the cached user's name.
                UserInfo userInfo = AppCache.getCachedUserDetail(chatTarget.getCid(), chatTarget.getUid());
                SpannableStringBuilder nameSpannable = getExternalPeopleSpannable(nameView, userInfo);
                if (nameSpannable != null) {
                    nameView.setText(nameSpannable);
                }
            }
        } else if (chatTarget.getConversationType() == ConversationType.GROUP && (chatTarget.isOutAndEntity() || chatTarget.isOutAndTopic())) {
            // 外部和内部
            typeView.setVisibility(View.VISIBLE);
            entityView.setVisibility(View.VISIBLE);
            if (chatTarget.isOutAndTopic()) {
                typeView.setText(LanguageUtil.getTextFromId("52997","外部"));
                typeView.setTextColor(ContextCompat.getColor(mContext, R.color.et_outer_group));
                typeView.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, R.color.et_outer_group));

                entityView.setText(LanguageUtil.getTextFromId("57260","话题"));
                entityView.setTextColor(ContextCompat.getColor(mContext, R.color.et_entity_color));
                entityView.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, R.color.et_entity_color));
            } else {
                typeView.setText(IMUtils.getEntityTypeNameForShow(item.getConversationItem().extInfo));
                typeView.setTextColor(ContextCompat.getColor(mContext, R.color.et_entity_color));
                typeView.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, R.color.et_entity_color));

                entityView.setText(LanguageUtil.getTextFromId("52997","外部"));
                entityView.setTextColor(ContextCompat.getColor(mContext, R.color.et_outer_group));
                entityView.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, R.color.et_outer_group));

            }
        } else if (chatTarget != null && chatTarget.getConversationType() == ConversationType.GROUP && chatTarget.isEntityAndTopic()) {
            // 内部和话题
            typeView.setVisibility(View.VISIBLE);
            entityView.setVisibility(View.VISIBLE);

            entityView.setText(LanguageUtil.getTextFromId("57260","话题"));
            entityView.setTextColor(ContextCompat.getColor(mContext, R.color.et_entity_color));
            entityView.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, R.color.et_entity_color));

            typeView.setText(IMUtils.getEntityTypeNameForShow(item.getConversationItem().extInfo));
            typeView.setTextColor(ContextCompat.getColor(mContext, R.color.et_entity_color));
            typeView.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, R.color.et_entity_color));

        } else {
            typeView.setVisibility(View.GONE);
            entityView.setVisibility(View.GONE);
        }
        // 是否是私密模式
        if (item.getConversationItem() != null && item.getConversationItem().chatTarget != null && item.getConversationItem().chatTarget.isSecretMode()) {
            secretModel.setVisibility(View.VISIBLE);
        } else {
            secretModel.setVisibility(View.GONE);
        }
    }

    private SpannableStringBuilder getExternalPeopleSpannable(TextView nameView, UserInfo userInfo) {
        // Returns null when there is no cached user or the team is empty. The caller then keeps
        // the name already shown.
        if (nameView == null || userInfo == null || TextUtils.isEmpty(userInfo.getTeam())) {
            return null;
        }
        String nameString = userInfo.getName();
        String simpleTeamString = userInfo.getTeam();
        Paint paint = nameView.getPaint();
        boolean needShrink = paint.measureText(nameString + " @" + simpleTeamString) > DensityUtils.dp2px(190.0f);
        if (needShrink) {
            // Team is cut to its first 4 characters plus "..." only when shrinking is needed. For
            // example, "Marketing" becomes "Mark...".
            if (simpleTeamString.length() > 4) {
                simpleTeamString = simpleTeamString.substring(0, 4) + "...";
            }
            // The remaining width for the name is 190dp minus the width of the already shortened "
            // @team" suffix.
            float nameMeasureMaxWidth = DensityUtils.dp2px(190.0f) - paint.measureText(" @" + simpleTeamString);
            // idx grows until the first idx characters no longer fit, or until it passes the name
            // length. Example: a 9-char name whose first 5 chars fit but 6 do not stops at idx 6,
            // keeping "Alexa" plus "...". If the whole name fits, idx ends at length + 1 and no
            // ellipsis is added. An empty name gives an empty string.
            int idx = 1;
            do {
                if (idx > nameString.length() || paint.measureText(nameString, 0, idx) > nameMeasureMaxWidth) {
                    break;
                }
                idx++;
            } while (true);
            nameString = nameString.substring(0, idx - 1) + (idx > nameString.length() ? "" : "...");
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(nameString);
        spannableStringBuilder.append(" @").append(simpleTeamString);
        // Both spans start at the end of the possibly shortened name, so only " @team" is
        // recolored and shrunk.
        spannableStringBuilder.setSpan(
                new ForegroundColorSpan(ImThemeUtils.getPrimaryColor(mContext)),
                nameString.length(),
                spannableStringBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        spannableStringBuilder.setSpan(
                new RelativeSizeSpan(0.8f),
                nameString.length(),
                spannableStringBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;

    }

    /**
     * Fallback title: the chat target's id, the ConversationItem id when there is no target, and
     * an empty string when there is no item.
     */
    private String getChatTargetId(ConversationItemWithSelected conversationItem) {
        if (conversationItem == null || conversationItem.getConversationItem() == null) {
            return "";
        }
        return conversationItem.getConversationItem().chatTarget != null ?
                conversationItem.getConversationItem().chatTarget.getId() : conversationItem.getConversationItem().id;
    }

    /**
     * Maps the holder's adapter position to a data index by subtracting header rows. With one
     * header, position 5 is data index 4. A detached holder, or a position past the data, gives
     * false. Matching uses object identity of the ConversationItem, so a different item with equal
     * content does not count.
     */
    private boolean isBoundTo(BaseViewHolder holder, ConversationItem item) {
        int pos = holder.getAbsoluteAdapterPosition() - getHeaderLayoutCount();
        if (pos < 0 || pos >= getData().size()) {
            return false;
        }
        ConversationItemWithSelected bound = getData().get(pos);
        return bound != null && bound.getConversationItem() == item;
    }


    /**
     * True if any user or group restriction applies. The user checks read the cache only for
     * single-chat targets, and the group checks return false when groupInfo is null.
     */
    private boolean isForbidTransfer(ChatTarget chatTarget, GroupInfo groupInfo) {
        return isLeaved(chatTarget)
                || isSingleChatNoPermission(chatTarget)
                || isGroupDisableWords(groupInfo)
                || isTopicGroupEnd(groupInfo)
                || isGroupDissolve(groupInfo);

    }

    /**
     * Leaving status comes from isUnavailable on the cached user. No cached user counts as not
     * leaving.
     */
    private boolean isLeaved(ChatTarget chatTarget) {
        UserInfo userInfo = getUserInfo(chatTarget);
        if (userInfo != null) {
            return userInfo.isUnavailable();
        }
        return false;
    }

    private boolean isSingleChatNoPermission(ChatTarget chatTarget) {
        UserInfo userInfo = getUserInfo(chatTarget);
        if (userInfo != null) {
            // A send value of 0 marks the user as one that cannot be messaged. A missing cache
            // entry counts as permitted.
            return userInfo.getSend() == 0;
        }
        return false;
    }

    /**
     * Returns null for targets that are not single chats, which disables both user-based checks
     * for groups.
     */
    private UserInfo getUserInfo(ChatTarget target) {
        if (target != null && target.isSingleChat()) {
            return AppCache.getCachedUserDetail(target.getCid(), target.getUid());
        }
        return null;
    }

    private boolean isGroupDisableWords(GroupInfo groupInfo) {
        if (groupInfo != null) {
            return groupInfo.isDisableWords();
        }
        return false;
    }

    private boolean isTopicGroupEnd(GroupInfo groupInfo) {
        if (groupInfo != null) {
            return groupInfo.isEndTopicStatus();
        }
        return false;
    }

    private boolean isGroupDissolve(GroupInfo groupInfo) {
        // A group whose member count is zero is treated as dissolved. A null groupInfo is not.
        return groupInfo != null && groupInfo.memberCount == 0;
    }

}
