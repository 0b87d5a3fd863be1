/*
 * Drives a reply or quote preview bar. Given a layout holding the target name, content text,
 * picture and a sync-send row, it fills them for a message being replied to or quoted, either
 * inside a message bubble or above the input box. insert resolves the display name and header,
 * showReplyLayoutView chooses the content (deleted or revoked notice, Glide image, type label or
 * text), and dealWithContent adds the ding prefix. The sync row shares two pieces of state,
 * topic_rel_msg and relTopicGroups: the insert methods set them, server callbacks and the
 * topic-group list screen update them, and renderSyncSendCountViews turns them into a
 * "(selected/total)" label and icon. The getters that report the final choice expect an insert
 * method to have set topic_rel_msg first.
 */
package com.zalmevel.app.imkit.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverContext;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.constants.IntentActions;
import com.zalmevel.app.imkit.event.AssociatedRelInfoEvent;
import com.zalmevel.app.imkit.event.SyncRelGroupsEvent;
import com.zalmevel.app.imkit.revoke.ReplyRevokeStatus;
import com.zalmevel.app.imkit.revoke.ReplyViewCacheBean;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.RelGroupInfo;
import com.zalmevel.app.imlib.callback.result.RelGroupInfoResult;
import com.zalmevel.app.imlib.callback.result.RelInfoData;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.AssociatedRelInfoData;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.RelTopicGroupModel;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.imlib.domain.UIReplyMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.ReadStatus;
import com.zalmevel.app.imlib.sdk.param.RelGroupInfoParam;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.ImageUtils;
import com.zalmevel.app.util.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import q.rorbin.badgeview.DisplayUtil;

/**
 * Each instance wraps one inflated layout for its lifetime, and every child view reference is
 * looked up once in the constructor.
 */
public class ReplyView implements View.OnClickListener {

  private ViewGroup replyContentLayout;
  public TextView tvReplyContent;

  private List<String> sync_send_ids = null;
  /**
   * Tag values stored on iv_sync_icon. renderSyncSendCountViews writes them, and syncIconClick
   * reads them back to decide whether the next tap selects all groups or clears the selection.
   */
  private int sync_img_tag_uncheck = 0;
  private int sync_img_tag_check = 1;

  private View vClose;
  private Context context;
  /**
   * True when the bar sits inside a message bubble: the layout wraps its content and the
   * read-status header can be used. False for the input-area bar, which shows the close button.
   */
  private boolean showInMessage;
  private View replyLayout;
  private TextView tvReplyTarget, tv_start;
  private ImageView replyPic;
  private ChatTarget mChatTarget;
  private UIReplyMessage mUIReplyMessage;
  private boolean isLight;
  /**
   * Only compared with 2, in showReplyLayoutView, where it picks the quote wording over the reply
   * wording for a deleted original when isReply is true.
   */
  private int funcReplyType = 0;

  /**
   * The message whose associated topic groups the sync row describes. Its rel_total, is_sync_all
   * and relTopicGroups are read and written in place, so changes show to any other holder of that
   * message object.
   */
  private UIMessage topic_rel_msg;
  private LinearLayout ll_reply_sync_send;
  private ImageView iv_sync_icon, iv_sync_arrow;
  private TextView tv_sync_send, tv_sync_send_count, quoteRight;

  private View reply_line;
  /**
   * Per-group selections for the sync row. A null or empty list with is_sync_all false means
   * nothing is selected. It may be the very list held by topic_rel_msg.
   */
  private List<RelTopicGroupModel> relTopicGroups;

  private final int wrapContentSpec = View.MeasureSpec.makeMeasureSpec(9999,
      View.MeasureSpec.AT_MOST);
  private final ViewGroup.LayoutParams wrapContentLp = new ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.WRAP_CONTENT,
      0);
  private final int maxWidth;
  /**
   * Passed unchanged to RenderUtils.initReplyReadView.
   */
  private boolean notShowReplySqueaView;
  /**
   * The message hosting this bar when it is shown in a bubble. insert reads it for the read-status
   * header and dealWithContent reads it for the ding check, so setUiMessage must run before insert
   * for either to apply.
   */
  private UIMessage uiMessage;

  /**
   * In a bubble the whole bar wraps its content. Otherwise the close button is shown and the
   * target name keeps a 32dp right margin so it does not run under that button. All four sync-row
   * views route their clicks to onClick.
   */
  public ReplyView(Context context, View replyLayout, boolean showInMessage) {
    this.context = context;
    this.showInMessage = showInMessage;
    this.replyLayout = replyLayout;
    tvReplyTarget = replyLayout.findViewById(R.id.et_reply_target);
    tv_start = replyLayout.findViewById(R.id.tv_start);
    vClose = replyLayout.findViewById(R.id.et_close);
    replyContentLayout = replyLayout.findViewById(R.id.et_reply_content_layout);
    tvReplyContent = replyLayout.findViewById(R.id.et_reply_content);
    if (showInMessage) {
      this.replyLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
    } else {
      vClose.setVisibility(View.VISIBLE);
      final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvReplyTarget.getLayoutParams();
      layoutParams.rightMargin = DisplayUtil.dp2px(context, 32);
    }
    replyPic = replyLayout.findViewById(R.id.et_reply_content_picture);
    quoteRight = replyLayout.findViewById(R.id.et_quote_right);
    reply_line = replyLayout.findViewById(R.id.reply_line);
    ll_reply_sync_send = replyLayout.findViewById(R.id.ll_reply_sync_send);
    iv_sync_icon = replyLayout.findViewById(R.id.iv_sync_icon);
    tv_sync_send = replyLayout.findViewById(R.id.tv_sync_send);
    tv_sync_send_count = replyLayout.findViewById(R.id.tv_sync_send_count);
    iv_sync_arrow = replyLayout.findViewById(R.id.iv_sync_arrow);
    iv_sync_arrow.setColorFilter(ImThemeUtils.getPrimaryColor(context));
    tv_sync_send.setText(LanguageUtil.getTextFromId("191246", "同步发送到"));
    tv_sync_send_count.setTextColor(ImThemeUtils.getPrimaryColor(context));
    iv_sync_icon.setOnClickListener(this);
    iv_sync_arrow.setOnClickListener(this);
    tv_sync_send.setOnClickListener(this);
    tv_sync_send_count.setOnClickListener(this);

    maxWidth = DisplayUtil.dp2px(context, 220);
  }

  public void setUiMessage(UIMessage uiMessage) {
    this.uiMessage = uiMessage;
  }

  public void setFuncReplyType(int funcReplyType) {
    this.funcReplyType = funcReplyType;
  }

  public void setNotShowReplySqueaView(boolean notShowReplySqueaView) {
    this.notShowReplySqueaView = notShowReplySqueaView;
  }

  public UIMessage getUiMessage() {
    return this.uiMessage;
  }

  /**
   * Input-area mode, with the close button shown.
   */
  public ReplyView(Context context, View replyLayout) {
    this(context, replyLayout, false);
  }

  /**
   * Any value other than VISIBLE hides the row with GONE, so INVISIBLE also removes it from
   * layout.
   */
  private void replySyncSendViewsEnable(int vs) {
    if (vs == View.VISIBLE) { //is visible
      ll_reply_sync_send.setVisibility(View.VISIBLE);
    } else {
      ll_reply_sync_send.setVisibility(View.GONE);
    }
  }

  /**
   * Checks only the row's own visibility, not whether the bar or its parents are shown.
   */
  public boolean isReplySyncSendViewVisible() {
    return ll_reply_sync_send.getVisibility() == View.VISIBLE;
  }

  /**
   * Called when one associated topic group goes away: the total drops by one and the group with
   * the matching id leaves relTopicGroups. The long id is compared as its decimal string, so 42
   * matches groupId "42", and a total of 3 becomes 2 in the label. Does nothing when no message is
   * tracked.
   */
  public void resetReplySyncCountViews(long topic_group_id) {
    //处理该条回复消息
    if (topic_rel_msg != null) {
      topic_rel_msg.rel_total -= 1;
      if (relTopicGroups != null && !relTopicGroups.isEmpty()) {
        Iterator<RelTopicGroupModel> iterator = relTopicGroups.iterator();
        while (iterator.hasNext()) {
          RelTopicGroupModel relTopicGroupModel = iterator.next();
          if (relTopicGroupModel.groupId.equals(topic_group_id + "")) {
            // Only the first match is removed.
            iterator.remove();
            break;
          }
        }
      }
      renderSyncSendCountViews();
    }
  }

  /**
   * Rebuilds the count label and icon from the shared state. With is_sync_all and rel_total 3 it
   * shows "（3/3）" and the select-all icon. With is_sync_all false, two of five groups checked and
   * rel_total 5, it shows "（2/5）" and the partial icon. With none checked, or no list, it shows
   * zero and the grey icon.
   */
  private void renderSyncSendCountViews() {
    if (topic_rel_msg != null) {
      if (topic_rel_msg.is_sync_all) { // 同步发送到全部，记录total
        if (topic_rel_msg.rel_total > 0) {
          replySyncSendViewsEnable(View.VISIBLE);
          tv_sync_send_count.setText("（" + topic_rel_msg.rel_total + "/" + topic_rel_msg.rel_total + "）");
          iv_sync_icon.setTag(sync_img_tag_check);
          iv_sync_icon.setImageResource(R.drawable.sync_send_select_all);
          iv_sync_icon.setColorFilter(ImThemeUtils.getPrimaryColor(context));
        } else { //if total <=0 重置所有，隐藏view
          replySyncSendViewsEnable(View.GONE);
          // With the flag cleared, a later render falls through to the per-group branch.
          topic_rel_msg.is_sync_all = false;
        }
      } else { //print选中的数量，选择了某几个，需要计算
        // This branch never changes the row's visibility; callers decide that.
        if (relTopicGroups != null && !relTopicGroups.isEmpty()) {
          int select_counts = 0;
          for (int i = 0; i < relTopicGroups.size(); i++) {
            if (relTopicGroups.get(i).checked) {
              select_counts++;
            }
          }
          tv_sync_send_count.setText("（" + select_counts + "/" + topic_rel_msg.rel_total + "）");
          if (select_counts > 0 && select_counts < topic_rel_msg.rel_total) {
            iv_sync_icon.setTag(sync_img_tag_check);
            iv_sync_icon.setImageResource(R.drawable.sync_send_select_some);
            iv_sync_icon.setColorFilter(ImThemeUtils.getPrimaryColor(context));
          } else if (select_counts >= topic_rel_msg.rel_total) {
            iv_sync_icon.setTag(sync_img_tag_check);
            iv_sync_icon.setImageResource(R.drawable.sync_send_select_all);
            iv_sync_icon.setColorFilter(ImThemeUtils.getPrimaryColor(context));
          } else {
            iv_sync_icon.setTag(sync_img_tag_uncheck);
            iv_sync_icon.setImageResource(R.drawable.sync_send_unselect);
            iv_sync_icon.setColorFilter(context.getColor(R.color.gray));
          }
        } else {
          tv_sync_send_count.setText("（" + 0 + "/" + topic_rel_msg.rel_total + "）");
          iv_sync_icon.setTag(sync_img_tag_uncheck);
          iv_sync_icon.setImageResource(R.drawable.sync_send_unselect);
          iv_sync_icon.setColorFilter(context.getColor(R.color.gray));
        }
      }
    }
  }

  /**
   * Applies a new total only if smid is the id of the tracked message. A total of zero hides the
   * row and shows a toast, leaving rel_total as it was.
   */
  public void refreshRelGroupViews(String smid, int total) {
    if (topic_rel_msg != null && topic_rel_msg.id.equals(smid)) {
      if (total != 0) {
        topic_rel_msg.rel_total = total;
        replySyncSendViewsEnable(View.VISIBLE);
        renderSyncSendCountViews();
      } else {
        replySyncSendViewsEnable(View.GONE);
        AppToast.toastShort(LanguageUtil.getTextFromId("223236", "已无关联话题群可同步发送"));
      }
    }
  }

  /**
   * Drops each listed id from relTopicGroups and from the tracked message's own list, at most one
   * entry per id in each. When both fields hold the same list, the second pass finds those entries
   * already gone. The label is redrawn even when removed_ids is null.
   */
  public void removeSyncRelGroupsByIds(List<String> removed_ids) {
    if (removed_ids != null) {
      if (relTopicGroups != null && !relTopicGroups.isEmpty()) {
        for (String gid : removed_ids) {
          Iterator<RelTopicGroupModel> iterator = relTopicGroups.iterator();
          while (iterator.hasNext()) {
            RelTopicGroupModel relTopicGroupModel = iterator.next();
            if (relTopicGroupModel.groupId.equals(gid)) {
              iterator.remove();
              break;
            }
          }
        }
      }

      if (topic_rel_msg != null && topic_rel_msg.relTopicGroups != null) {
        for (String gid : removed_ids) {
          Iterator<RelTopicGroupModel> iterator = topic_rel_msg.relTopicGroups.iterator();
          while (iterator.hasNext()) {
            RelTopicGroupModel relTopicGroupModel = iterator.next();
            if (relTopicGroupModel.groupId.equals(gid)) {
              iterator.remove();
              break;
            }
          }
        }
      }
    }
    renderSyncSendCountViews();
  }

  /**
   * Shows a reply and restores the sync selection already stored on the message, such as a saved
   * draft, without asking the server. The row is hidden when the message has neither sync-all nor
   * a positive total, or when isSyncGroups is true.
   */
  public void insertReplyMessageWithSyncDraft(UserInfo userInfo, int messageType,
      UIMessage message, ChatTarget chatTarget, CharSequence msg,
      boolean anonymous, boolean isSyncGroups) {
    insert(userInfo, messageType, message, msg, true, chatTarget, anonymous);
    if ((!message.is_sync_all && message.rel_total <= 0) || isSyncGroups) {
      replySyncSendViewsEnable(View.GONE);
    } else {
      if (relTopicGroups != null) {
        // A new list is taken, so a list shared with an earlier message keeps its entries.
        relTopicGroups = new ArrayList<>();
      }
      topic_rel_msg = message;
      if (message.relTopicGroups != null) {
        // From here relTopicGroups and message.relTopicGroups are the same list, so any later
        // clear() through this field also empties the message's list. If the message has no list,
        // the field keeps what was set above.
        relTopicGroups = message.relTopicGroups;
      }
      renderSyncSendCountViews();
      replySyncSendViewsEnable(View.VISIBLE);
    }
  }

  /**
   * Shows a reply and starts the sync row from a clean state: the message's stored selection,
   * total and flag are reset, then its associated topic groups are fetched. The row appears only
   * if the answer belongs to this message and lists at least one group. Messages without
   * associated topics, or calls with isSyncGroups true, get no row.
   */
  public void insertReplyMessage(UserInfo userInfo, int messageType, UIMessage message,
      ChatTarget chatTarget, CharSequence msg,
      boolean anonymous, boolean isSyncGroups) {
    insert(userInfo, messageType, message, msg, true, chatTarget, anonymous);
    if (message.isHasRelTopics == 1 && !isSyncGroups) {
      if (message.relTopicGroups != null) {
        // Clearing rather than replacing also empties relTopicGroups when it is the same list.
        message.relTopicGroups.clear();
      }
      message.rel_total = 0;
      message.is_sync_all = false;
      if (relTopicGroups != null) {
        relTopicGroups.clear();
      }
      topic_rel_msg = message;
      // topic_rel_msg is set before the request so the callback writes the total and flag onto
      // this message.
      WeaverIMClient.getInstance().getTopicRelGroupInfo(
          RelGroupInfoParam.buildRelGroupInfoParam(1, chatTarget, message, true),
          new ResultCallback<RelGroupInfoResult>() {
            @Override
            public void onSuccess(RelGroupInfoResult result) {
              if (result != null && !result.datas.isEmpty()) {
                RelGroupInfo relGroupInfo = result.datas.get(0);
                // A response whose first entry names another source message id is not for this
                // reply and hides the row.
                if (relGroupInfo == null || relGroupInfo.source == null
                    || !message.id.equals(relGroupInfo.source.smid)) {
                  replySyncSendViewsEnable(View.GONE);
                  return;
                }
                topic_rel_msg.rel_total = result.total;
                if (relGroupInfo == null || relGroupInfo.datas == null
                    || relGroupInfo.datas.isEmpty()) {
                  replySyncSendViewsEnable(View.GONE);
                  return;
                }
                // With exactly one associated group, that group starts selected through the
                // sync-all flag. With more, nothing is selected and the label shows zero against
                // the total.
                if (result.total == 1) {
                  topic_rel_msg.is_sync_all = true;//默认选中一个
                } else {
                  //默认未选中
                  topic_rel_msg.is_sync_all = false; //同步发送到同步全部false
                }
                renderSyncSendCountViews();
                replySyncSendViewsEnable(View.VISIBLE);
              } else {
                replySyncSendViewsEnable(View.GONE);
              }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
              replySyncSendViewsEnable(View.GONE);
            }
          });
    } else {
      replySyncSendViewsEnable(View.GONE);
    }
  }

  /**
   * Quote mode uses the same name and content handling as a reply, but with the quote header and
   * the sync row always hidden.
   */
  public void insertRefMessage(UserInfo userInfo, int messageType, UIMessage message,
      ChatTarget chatTarget, CharSequence msg
      , boolean anonymous) {
    insert(userInfo, messageType, message, msg, false, chatTarget, anonymous);
    replySyncSendViewsEnable(View.GONE);
  }

  /**
   * The flag is also passed to the read-status header built in insert, so it must be set before
   * insert to take effect there.
   */
  public void setReplyTextViewColor(boolean isLight) {
    this.isLight = isLight;
    if (isLight) {
      tv_start.setTextColor(context.getColor(R.color.et_reply_content));
      tvReplyTarget.setTextColor(context.getColor(R.color.et_reply_content));
      tvReplyContent.setTextColor(context.getColor(R.color.et_reply_content));
      quoteRight.setTextColor(context.getColor(R.color.et_reply_content));
    } else {
      tv_start.setTextColor(context.getColor(R.color.white));
      tvReplyTarget.setTextColor(context.getColor(R.color.white));
      tvReplyContent.setTextColor(context.getColor(R.color.white));
      quoteRight.setTextColor(context.getColor(R.color.white));
    }
  }

  /**
   * Redraws only the content area for a known revoke status, with the message summary as the text.
   * The name header is left as it is.
   */
  public void insertRevokeView(UIMessage uiMessage,
      ReplyRevokeStatus revokeStatus, String weaOaId,
      ChatTarget chatTarget, boolean isReply) {
    showReplyLayoutView(revokeStatus, weaOaId, uiMessage.messageType, uiMessage, chatTarget,
        IMUtils.getMessageSummary(uiMessage), isReply);
  }

  /**
   * Fills the header and content for message.replyMessage and keeps the chat target and reply
   * message for later clicks and the ding check. The name comes from userInfo, else from the
   * cached user detail (written back into userInfo), else the uid. With no userInfo the chat
   * target's uid is used, so chatTarget must not be null then.
   */
  private void insert(UserInfo userInfo, int messageType, UIMessage message,
      CharSequence msg, boolean isReply,
      ChatTarget chatTarget, boolean anonymous) {

    final UIReplyMessage replyMessage = message.replyMessage;
    // isShown is also false when a parent is hidden, so this may set VISIBLE on a bar that is
    // already visible, which has no further effect.
    if (!replyLayout.isShown()) {
      replyLayout.setVisibility(View.VISIBLE);
    }
    String name;

    if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
      name = userInfo.getName();
    } else {
      if (userInfo != null) {
        UserInfo cachedUserDetail = AppCache.getCachedUserDetail(userInfo.getCid(),
            userInfo.getUid());
        if (cachedUserDetail != null && !TextUtils.isEmpty(cachedUserDetail.getName())) {
          name = cachedUserDetail.getName();
          userInfo.setName(name);
        } else {
          if (TextUtils.isEmpty(userInfo.getName())) {
            name = userInfo.getUid();
          } else {
            name = userInfo.getName();
          }
        }
      } else {
        name = chatTarget.getUid();
      }
    }
    if (anonymous) {
      name = "[" + LanguageUtil.getTextFromId("41543", "匿名") + "]" + name;
    }
    mChatTarget = chatTarget;
    mUIReplyMessage = replyMessage;
    // Reply mode shows a divider line and no quote marks; quote mode below does the opposite.
    if (isReply) {
      String replyTarget = context.getString(
          isReply ? R.string.et_reply_target : R.string.et_quote_target, name);
      if (showInMessage) {
        // The read-status header applies only to the login user's own message in a group chat,
        // shown in a bubble.
        if (uiMessage != null && uiMessage.sender.isLoginUser() && chatTarget != null
            && chatTarget.getConversationType() == ConversationType.GROUP) {
          GroupInfo cachedGroup = AppCache.getCachedGroup(chatTarget.getGroupId());
          // The robot flag must be resolved from the cache before the check below, which excludes
          // robot senders.
          if (this.uiMessage.replyMessage.sender != null
              && !this.uiMessage.replyMessage.sender.isNormalUser()) {
            //获取一下用户信息
            UserInfo cachedUserDetail = AppCache.getCachedUserDetail(
                this.uiMessage.replyMessage.sender.getCid(),
                this.uiMessage.replyMessage.sender.getUid());
            if (cachedUserDetail != null && cachedUserDetail.isRobot()) {
              this.uiMessage.replyMessage.sender.setRobot(true);
            }
          }
          if (cachedGroup != null && cachedGroup.groupMsgRead
              && !this.uiMessage.replyMessage.anonymous && userInfo != null
              && !userInfo.isLoginUser()
              && !this.uiMessage.replyMessage.sender.isRobot()) {
            //群开启消息已读并且是自己发送的消息并被别人回复了才显示，Bot也排除
            tvReplyTarget.setText(
                RenderUtils.initReplyReadView(context, replyTarget, this.uiMessage, userInfo,
                    isLight, notShowReplySqueaView));
            //回复消息已读状态未设置时，查本地已读状态，有则发广播刷新
            if (this.uiMessage.replyMessage.readStatus == -1) {
              List<ReadStatus> rStatus = WeaverIM.getInstance()
                  .getReplyMessageReadStatus(chatTarget, this.uiMessage.id);
              if (rStatus != null && !rStatus.isEmpty()) {
                Intent intent = new Intent(IntentActions.ACTION_FRESH_REPLY_READ);
                intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
                intent.putExtra("EXTRA_REPLY_MESSAGE_ID", this.uiMessage.id);
                WeaverIM.sendPermissionBroadcast(context, intent);
              }
            }
          } else {
            tvReplyTarget.setText(replyTarget);
          }
        } else {
          tvReplyTarget.setText(replyTarget);
        }
      } else {
        tvReplyTarget.setText(replyTarget);
      }

      reply_line.setVisibility(View.VISIBLE);//分割线
      quoteRight.setVisibility(View.GONE);//”
      tv_start.setVisibility(View.GONE);//“
    } else {
      // Here isReply is false, so the quote string is always chosen.
      tvReplyTarget.setText(
          context.getString(isReply ? R.string.et_reply_target : R.string.et_quote_target, name));
      reply_line.setVisibility(View.GONE);

      quoteRight.setVisibility(View.VISIBLE);//”
      tv_start.setVisibility(View.VISIBLE);//“
      tv_start.setText("「 ");
    }
    // Notice messages get a tip built from the chat target and message instead of the raw text.
    if (messageType == UIMessageType.TYPE_NOTICE) {
      tvReplyContent.setText(ChatTarget.getReplyViewNoticeTip(chatTarget, message, msg));
    } else {
      tvReplyContent.setText(msg);
    }
    dealWithContent(tvReplyContent.getText().toString());
    // Defaults are a normal status and the login system id. A cached status for this chat and
    // reply message overrides both, and its weaOaId is later sent with the image request.
    ReplyRevokeStatus replyRevokeStatus = ReplyRevokeStatus.NORMAL;
    String weaOaId = SharedPreferencesUtil.getLoginSysId();
    if (chatTarget != null && replyMessage != null) {
      ReplyViewCacheBean toastCacheReplyViewBean = WeaverIM.getInstance()
          .getReplyMessageStatus(chatTarget, replyMessage.id);
      if (toastCacheReplyViewBean != null) {
        replyRevokeStatus = toastCacheReplyViewBean.mReplyRevokeStatus;
        weaOaId = toastCacheReplyViewBean.weaOaId;
      }
    }
    showReplyLayoutView(replyRevokeStatus, weaOaId, messageType, message, chatTarget,
        msg, false);
  }

  /**
   * Chooses what the content area shows from the revoke status and message type. isReply comes
   * from the caller of insertRevokeView. insert always passes false, and then the reply message's
   * own replyType decides the deleted wording.
   */
  private void showReplyLayoutView(ReplyRevokeStatus replyRevokeStatus, String weaOaId,
      int messageType, UIMessage message,
      ChatTarget chatTarget,
      CharSequence msg, boolean isReply) {
    final UIReplyMessage replyMessage = message.replyMessage;
    if (replyRevokeStatus == ReplyRevokeStatus.DELETE) {
      replyPic.setVisibility(View.GONE);
      tvReplyContent.setVisibility(View.VISIBLE);
      if (isReply) {
        if (funcReplyType == 2) {
          tvReplyContent.setText(LanguageUtil.getTextFromId("243133", "引用内容不存在"));
        } else {
          tvReplyContent.setText(LanguageUtil.getTextFromId("243132", "回复内容不存在"));
        }
      } else {
        if (replyMessage != null && replyMessage.replyType == 2) {
          tvReplyContent.setText(LanguageUtil.getTextFromId("243133", "引用内容不存在"));
        } else {
          tvReplyContent.setText(LanguageUtil.getTextFromId("243132", "回复内容不存在"));
        }
      }
      tvReplyContent.requestLayout();
    } else if (replyRevokeStatus == ReplyRevokeStatus.REVOKE) {
      replyPic.setVisibility(View.GONE);
      tvReplyContent.setVisibility(View.VISIBLE);
      tvReplyContent.setText(LanguageUtil.getTextFromId("84101", "原消息已被撤回"));
      tvReplyContent.requestLayout();
    } else {
      // Everything is reset first, so a bar reused for another message keeps no earlier text or
      // picture.
      tvReplyContent.setText("");
      replyPic.setVisibility(View.GONE);
      tvReplyContent.setVisibility(View.GONE);
      // Images and expressions that have a file id show a picture instead of text.
      if (replyMessage != null &&
          (messageType == UIMessageType.TYPE_IMG || messageType == UIMessageType.TYPE_EXPRESSION)
          && !TextUtils.isEmpty(replyMessage.fileId)) {
        tvReplyContent.setVisibility(View.GONE);
        replyPic.setVisibility(View.VISIBLE);

        // Known dimensions are scaled by ImageUtils. When either is zero, a fixed 48 by 88 dp box
        // is used.
        if (replyMessage.imgWidth != 0 && replyMessage.imgHeight != 0) {
          ViewGroup.LayoutParams params = replyPic.getLayoutParams();
          float[] size = ImageUtils.getImageScaleSize(false, replyMessage.imgWidth,
              replyMessage.imgHeight);
          params.width = (int) size[0];
          params.height = (int) size[1];
          replyPic.setLayoutParams(params);
        } else {
          ViewGroup.LayoutParams params = replyPic.getLayoutParams();
          params.width = SizeUtils.dp2px(48);
          params.height = SizeUtils.dp2px(88);
          replyPic.setLayoutParams(params);
        }

        if (!TextUtils.isEmpty(replyMessage.fileId)) {
          // Request parameters come from the message, plus the weaOaId chosen in insert and, when
          // the source id can be mapped, an auth string.
          HashMap<String, String> params1 = WeaverIMClient.getParamsFromMsg(message);
          params1.put("weaOaId", weaOaId);
          String msgId = WeaverIMClient.changeSourceMsgId(message.sourceStr,
              replyMessage.id);
          if (!TextUtils.isEmpty(msgId)) {
            params1.put("weappAuthStr", msgId);
          }

          // Expressions load the original file and other images the thumbnail. All three fallback
          // images are the same failure picture, and results are disk cached.
          if (messageType == UIMessageType.TYPE_EXPRESSION) {
            GlideApp.with(context)
                .load(
                    WeaverIMClient.getFileUrlGenerator()
                        .getImageOriginUrl(replyMessage.fileId, params1))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.drawable.et_ic_failure_image)
                .placeholder(R.drawable.et_ic_failure_image)
                .error(R.drawable.et_ic_failure_image)
                .into(replyPic);
          } else {
            GlideApp.with(context)
                .load(
                    WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(replyMessage.fileId,
                        params1))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.drawable.et_ic_failure_image)
                .placeholder(R.drawable.et_ic_failure_image)
                .error(R.drawable.et_ic_failure_image)
                .into(replyPic);
          }
        } else {
          replyPic.setImageResource(R.drawable.et_ic_failure_image);
        }

      } else {
        replyPic.setVisibility(View.GONE);
        tvReplyContent.setVisibility(View.VISIBLE);
        // Voice, media, and images that reached this branch without a usable file id are shown
        // only as a bracketed type label.
        if (messageType == UIMessageType.TYPE_VOICE || messageType == UIMessageType.TYPE_MEDIA
            || messageType == UIMessageType.TYPE_IMG) {
          tvReplyContent.setText(String.format("[%s]", ResourcesUtils.getTypeString(messageType)));
        } else {
          // Empty text also falls back to the bracketed type label.
          if (TextUtils.isEmpty(msg)) {
            tvReplyContent.setText(
                String.format("[%s]", ResourcesUtils.getTypeString(messageType)));
            dealWithContent(tvReplyContent.getText().toString());
          } else {
            if (messageType == UIMessageType.TYPE_NOTICE) {
              tvReplyContent.setText(ChatTarget.getReplyViewNoticeTip(chatTarget, message, msg));
            } else {
              tvReplyContent.setText(msg);
              dealWithContent(tvReplyContent.getText().toString());
            }

          }
        }
      }
    }
  }

  /**
   * Prepends the ding prefix when the reply message's tf is "1" or "3", or when the hosting
   * message is a ding message. The contains check stops the prefix being added twice when this
   * runs again on text it already changed.
   */
  private void dealWithContent(String str) {
    boolean needDeal = false;
    if (mUIReplyMessage != null && !TextUtils.isEmpty(mUIReplyMessage.tf) && (
        "3".equals(mUIReplyMessage.tf) || "1".equals(mUIReplyMessage.tf)) && !str.contains(
        Utils.getDingPrefix())) {
      needDeal = true;
    }
    if (uiMessage != null && Utility.isDingMessage(uiMessage) && !str.contains(
        Utils.getDingPrefix())) {
      needDeal = true;
    }
    if (needDeal) {
      // setText with a plain string replaces any styled text that was there.
      tvReplyContent.setText(Utils.getDingPrefix() + str);
    }
  }

  /**
   * Returns the layout parameter, not a measured size. In bubble mode it is the WRAP_CONTENT
   * constant, which is negative.
   */
  public int getWidth() {
    return replyLayout.getLayoutParams().width;
  }

  /**
   * Setting the field to null rather than clearing it leaves a list shared with a message
   * untouched. Removing the picture listener stops a hidden bar from reporting clicks.
   */
  public void hide() {
    replyLayout.setVisibility(View.GONE);
    if (relTopicGroups != null) {
      relTopicGroups = null;
    }
    replyPic.setOnClickListener(null);
  }

  public void replyViewVisiable(int vs) {
    replyLayout.setVisibility(vs);
  }

  public boolean isShown() {
    return replyLayout.isShown();
  }

  public void setClickable(boolean clickable) {
    replyLayout.setClickable(clickable);
  }

  public void setOnCloseClickListener(View.OnClickListener onClickListener) {
    vClose.setOnClickListener(onClickListener);
  }

  /**
   * Only the picture is clickable. The listener receives the smid given here, not the id of
   * whatever message the bar shows later.
   */
  public void setOnReplyContentClickListener(String smid,
      OnReplyContentClickListener onReplyContentClickListener) {
    replyPic.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (onReplyContentClickListener != null) {
          onReplyContentClickListener.onClick(view, smid);
        }
      }
    });
  }

  /**
   * The icon and its label toggle the selection; the count and the arrow open the topic group
   * list.
   */
  @Override
  public void onClick(View v) {
    if (v == iv_sync_icon || v == tv_sync_send) {
      syncIconClick();
    } else if (v == tv_sync_send_count || v == iv_sync_arrow) {
      IAppLandModeService appLandModeService = EmobileServiceLoader.load(
          IAppLandModeService.class);
      if (appLandModeService != null) {
        // The selection is posted sticky before the list screen starts, so that screen can read it
        // when it opens. topic_rel_msg must be set at this point.
        EventBus.getDefault().postSticky(new SyncRelGroupsEvent(relTopicGroups,
            topic_rel_msg.is_sync_all));
        // Falls back to the current chat target when no insert has set one.
        if (mChatTarget == null) {
          mChatTarget = WeaverContext.getCurrentChatTarget();
        }
        appLandModeService.startAssociatedTopicGroupList(
            ActivityUtils.getTopActivity(), mChatTarget, uiMessage, true
        );
      }
    }
  }

  /**
   * Refreshes the total from the server, then flips between select-all and select-none using the
   * tag from the last render, so a render must have run first. Both lists are cleared on every
   * success path that reaches them, and an answer for another message or an empty answer hides the
   * row. On a request error the flip happens locally with the old total.
   */
  private void syncIconClick() {
    WeaverIMClient.getInstance().getTopicRelGroupInfo(
        RelGroupInfoParam.buildRelGroupInfoParam(1, mChatTarget, topic_rel_msg, true),
        new ResultCallback<RelGroupInfoResult>() {
          @Override
          public void onSuccess(RelGroupInfoResult result) {
            if (result != null && !result.datas.isEmpty()) {
              RelGroupInfo relGroupInfo = result.datas.get(0);
              if (relGroupInfo != null && relGroupInfo.source != null
                  && topic_rel_msg.id.equals(relGroupInfo.source.smid)) {
                topic_rel_msg.rel_total = result.total;
                if (relTopicGroups != null) {
                  relTopicGroups.clear();
                }
                if (topic_rel_msg.relTopicGroups != null) {
                  topic_rel_msg.relTopicGroups.clear();
                }
                // With the unchecked tag and a total of 4 the row ends as "（4/4）"; with the
                // checked tag it ends as "（0/4）".
                if (result.total > 0) {
                  if ((int) iv_sync_icon.getTag() == sync_img_tag_uncheck) { //要改成选中
                    syncSelectedAll(true);
                  } else {
                    syncSelectedAll(false);
                  }
                  renderSyncSendCountViews();
                } else {//if total <=0 重置所有，隐藏view
                  if (relTopicGroups != null) {
                    relTopicGroups.clear();
                  }
                  replySyncSendViewsEnable(View.GONE);
                  AppToast.toastShort(LanguageUtil.getTextFromId("223236", "已无关联话题群可同步发送"));
                }
              } else {
                if (relTopicGroups != null) {
                  relTopicGroups.clear();
                }
                replySyncSendViewsEnable(View.GONE);
              }
            } else {
              if (relTopicGroups != null) {
                relTopicGroups.clear();
              }
              replySyncSendViewsEnable(View.GONE);
            }
          }

          @Override
          public void onError(ErrorMsg errorMsg) {
            if ((int) iv_sync_icon.getTag() == sync_img_tag_uncheck) { //要改成选中
              syncSelectedAll(true);
            } else {
              syncSelectedAll(false);
            }
            renderSyncSendCountViews();
          }
        });
  }

  /**
   * Leaves the selection either all, through the flag, or none, through an empty list; individual
   * choices are dropped.
   */
  private void syncSelectedAll(boolean is_sync_all) {
    if (relTopicGroups != null) {
      relTopicGroups.clear();
    }
    topic_rel_msg.is_sync_all = is_sync_all;
  }

  /***
   * 从话题群列表页返回,获取对应的关联话题群选中情况
   * @param event
   */
  public void setReplySyncSendTopicGroups(AssociatedRelInfoEvent event) {
    if (event != null) {
      //选择情况显示
      if (event.is_sync_all) {
        // Select-all is held by the flag alone, so both lists are emptied.
        if (relTopicGroups != null) {
          relTopicGroups.clear();
        }
        if (topic_rel_msg != null) {
          if (topic_rel_msg.relTopicGroups != null) {
            topic_rel_msg.relTopicGroups.clear();
          }
          topic_rel_msg.is_sync_all = true;
        }
      } else {
        // For a partial choice the event's entries are stored on the message and copied into new
        // models holding only the group id as a string and the checked flag. A null list is
        // created first so the copy has somewhere to go.
        if (topic_rel_msg != null) {
          topic_rel_msg.is_sync_all = false;
          topic_rel_msg.setRelTopicGroups(event.datas);
        }
        if (relTopicGroups == null) {
          relTopicGroups = new ArrayList<>();
        }
        relTopicGroups.clear();
        for (AssociatedRelInfoData data : event.datas) {
          RelInfoData rel_data = data.data;
          RelTopicGroupModel relTopicGroupModel = new RelTopicGroupModel();
          relTopicGroupModel.groupId = rel_data.group_id + "";
          relTopicGroupModel.checked = data.checked;
          relTopicGroups.add(relTopicGroupModel);
        }
      }
      //render UI
      renderSyncSendCountViews();
    }
  }


  /***
   * 获取要同步发送的话题群id
   * 同步全部，取id为空
   */
  public List<String> getSyncSendGroupIds() {
    // There are three kinds of result. An empty list means send to all; null means nothing is
    // selected or there is no list. Otherwise it returns the checked ids, so groups "7" and "9"
    // checked out of three give ["7","9"].
    if (topic_rel_msg != null && topic_rel_msg.is_sync_all) {
      return new ArrayList<>();
    }
    if (relTopicGroups != null && !relTopicGroups.isEmpty()) {
      List<String> ids = new ArrayList<>();
      for (RelTopicGroupModel relTopicGroupModel : relTopicGroups) {
        if (relTopicGroupModel.checked) {
          ids.add(relTopicGroupModel.groupId);
        }
      }
      if (ids.isEmpty()) {
        return null;
      } else {
        return ids;
      }
    }
    return null;
  }


  /**
   * Requires topic_rel_msg to have been set by an insert method.
   */
  public boolean getSyncSendAll() {
    return topic_rel_msg.is_sync_all;
  }

  /**
   * Like getSyncSendAll, this needs topic_rel_msg. It returns the total last stored from the
   * server, a draft or a group removal.
   */
  public int getSyncSendTotal() {
    return topic_rel_msg.rel_total;
  }

  /**
   * Returns null when there is no list. Otherwise it returns the checked models themselves in list
   * order, possibly none. The sync-all flag is not consulted.
   */
  public List<RelTopicGroupModel> getSyncSendSelected() {
    List<RelTopicGroupModel> checked_group_list = null;
    if (relTopicGroups != null) {
      checked_group_list = new ArrayList<>();
      for (RelTopicGroupModel relTopicGroup : relTopicGroups) {
        if (relTopicGroup.checked) {
          checked_group_list.add(relTopicGroup);
        }
      }
    }
    return checked_group_list;
  }

  /**
   * Receives clicks on the reply picture, with the message id given to
   * setOnReplyContentClickListener.
   */
  public interface OnReplyContentClickListener {

    void onClick(View view, String messageId);
  }

}
