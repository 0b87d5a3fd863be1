/*
 * Base row for a single chat message. It inflates a shared frame and a bubble layout chosen by the
 * constructor's side flag, then binds the common parts around the bubble: avatar, sender name,
 * date, read flag, send progress, failure icon, topic icon and badges. The message body itself is
 * left to subclasses through getContentView. A caller constructs the view, sets the listener, chat
 * target, touch flag and message, then calls refreshUI() for a full render or refreshUI(String)
 * for a keyed partial update. Sender profile, topic links, FAQ hints and emoji replies load
 * asynchronously: their callbacks either check that the same message is still bound or post
 * EventBus events for other code to apply. Per-message load state is kept on the UIMessage
 * (isHasRelTopics, isReplyEmojiLoaded, faqData), so later renders of the same message skip
 * repeated requests.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.flyco.roundview.RoundViewDelegate;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.emoji.EmojiManager;
import com.zalmevel.app.imkit.emoji.EmojiUtils;
import com.zalmevel.app.imkit.event.NotifyEmojiReplyMessage;
import com.zalmevel.app.imkit.event.NotifyXiaoeAnswer;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imkit.widget.MessagePopupMenu;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imkit.widget.RoundTextImgLayout;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.RelGroupInfo;
import com.zalmevel.app.imlib.callback.result.RelGroupInfoResult;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.FaqData;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.imlib.domain.UITxtImgMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.EmojiReplyData;
import com.zalmevel.app.imlib.model.EmojiReplyMsgSource;
import com.zalmevel.app.imlib.model.EmojiUserList;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.MessageOperationMenu;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.GetMsgEmojiReplyParam;
import com.zalmevel.app.imlib.sdk.param.RelGroupInfoParam;
import com.zalmevel.app.imlib.utils.DateTimeUtils;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.XiaoeAnswerUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.network.weboffline.OfflineDataUtil;
import com.zalmevel.app.selecttextlibrary.NotifyPopStateChange;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.PopMenuEmojiViewClickListener;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.view.FlowLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * 所有消息类View的父类
 */
public abstract class AbstractMessageView extends LinearLayout {

    /**
     * Message currently bound to the row. Every render path dereferences it, so setMessage must
     * run before any refreshUI call; some async callbacks compare against it to detect that the
     * row was rebound meanwhile.
     */
    protected UIMessage message;
    protected ImageView avatar;
    protected FrameLayout contentLayout;
    protected TextView tvSender;
    protected TextView tvReadFlag;
    private ImageView img_em_mark;
    protected TextView tvDateTime;
    protected ImageView ivFailedMsg;
    private ImageView ivTopicIcon;
    private TextView tvIdentity;
    /**
     * Row area that the "HIGHLIGHT" refresh flashes. The running flash animator is stored in this
     * view's R.id.et_id_animator tag, so it can later be found and cancelled.
     */
    protected View etMessageLayout;
    protected Context mContext;
    protected int atLinkColor;
    /**
     * AT_MOST measure spec with a large bound, built once in init and kept for measuring content
     * without a tight limit.
     */
    protected int wrapContentSpec;
    /**
     * Starts true and is overwritten by setChatTarget only when the target's group is in AppCache;
     * otherwise the previous value stays.
     */
    private boolean displayReadStatus = true;

    protected View newMsgDivider;
    protected MessageViewListener mListener;
    public ChatTarget mChatTarget;
    protected int colorPrimary;
    /**
     * Colour drawable built from colorPrimary once in init; it does not follow later theme
     * changes.
     */
    protected Drawable primaryColorDrawable;
    protected LinearLayout itemLayout;
    private ImageView etQuickAddImg;
    private ImageView etXiaoeFaqImg;//小e的赞
    /**
     * Looked up only when the constructor flag myMessage is true, like tvIdentity; otherwise it
     * stays null, and the badge code null-checks both.
     */
    private RoundTextImgLayout et_robots;
    protected UserInfoRenderTask userInfoRenderTask;
    /**
     * Container for Rx subscriptions; the requests started in the code shown here bind to
     * lifecycleOwner through AutoDispose instead.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Found in init by unwrapping the context chain. Async requests dispose on its ON_DESTROY. It
     * stays null when no context in the chain is a LifecycleOwner.
     */
    protected LifecycleOwner lifecycleOwner;
    /**
     * Loaded in the two-argument constructor. renderGroupIdentity, setSenderViewWidth and the
     * name-template path call it without a null check, so those paths rely on it being loaded.
     */
    private IGetBusinessKitService mService;
    private IAppLandModeService appLandModeService;
    private ProgressBar et_send_progress;
    //消息触摸
    protected boolean touchable;
    protected FlowLayout emojiReplyFlowlayout;
    /**
     * Last menu opened by showCustomContextMenu; the emoji callback dismisses it through this
     * field.
     */
    public MessagePopupMenu popupMenu;
    protected int chatBubbleColor;
    /**
     * Starts as the constructor flag, which chose the layout and the optional badge views.
     * setMessage later overwrites it from the sender, and the render steps read the updated value.
     */
    protected boolean myMessage;
    protected boolean hideSenderName;
    /**
     * Source of long-press menu items; showCustomContextMenu does nothing while it is null.
     */
    protected PopupMenuAdapter popupMenuAdapter;
    private TextView mChatHistoryText;
    protected boolean isChatHistory;
    /** Set by the burn-after-reading preview that shows this view. */
    public boolean isBurnPreviewMode;

    /**
     * Callbacks for user actions on a row. This class itself invokes only the topic, avatar click
     * and long click, read flag, message click, add-one, FAQ and pop-emoji callbacks; the others
     * are part of the contract for other callers.
     */
    public interface MessageViewListener {
        /**
         * 点击消息气泡
         */
        void onMessageClick(View msgView, UIMessage message);

        /**
         * 文件图片
         */
        void onImageClick(View msgView, UIMessage message);

        /**
         * 文件预览
         */
        void onFilePreviewClick(View msgView, UIMessage message);

        /**
         * 视频预览
         */
        void onVideoClick(View msgView, UIMessage message);

        /**
         * 点击消息状态
         */
        void onReadStatusClick(View msgView, UIMessage message);


        /**
         * 点击消息item
         */
        void onTxtImgItemClick(View itemView, UITxtImgMessage message);

        void onNoticeImageClick(View itemView, UIMessage message);

        /**
         * 表情点击事件
         */
        void onExpressionClick(View itemView, UIMessage message);

        /**
         * 文件暂停上传
         */
        void onFileUploadPause(UIMessage message);

        /**
         * 文件重新上传
         */
        void onFileUploadAgain(UIMessage message);

        /**
         * QuickAddOne
         */
        void onMessageAddOne(View itemView, UIMessage message);

        /**
         * Faq
         */
        void onMessageFaq(View itemView, UIMessage message);

        /**
         * 小e更新结果通知
         */
        void onSummaryAddOne(View msgView, UIMessage message);

        /**
         * 回复消息原文点击监听
         */
        void onReplyContentClick(View msgView, UIMessage message);

        /**
         * 不支持消息点击监听
         */
        void onUnSupportMsgClick(View msgView, UIMessage message);

        /**
         * 不支持消息重发
         */
        void onMessageResend(View msgView, UIMessage message);

        /**
         * 撤回重新编辑
         */
        void onRevokeMsgReEdit(View msgView, UIMessage message);

        /**
         * 撤回的聊天记录
         */
        void onRevokeChatHistory(View msgView, UIMessage message, boolean isGroup);

        /**
         * 群组信息
         */
        void onHandleBtsClick(View msgView, UIMessage message);

        /**
         * 点击了群聊话题
         */
        void onTopicIconClick(View msgView, UIMessage message);

        /**
         * 点击了用户头像
         */
        void onAvatarClick(View msgView, UIMessage message);

        /**
         * 长按用户头像
         */
        boolean onAvatarLongClick(View msgView, UIMessage message);

        /**
         * 当消息被撤回时，渲染发送者名称
         */
        void onRenderRevoke(TextView tvSender);

        /**
         * 获取角色
         */
        int getRoleType();

        /**
         * EmojiList item Click
         */
        void onPopEmojiClick(UIMessage message, String emoji);

        void onRuleGrayMessageClick(View msgView, UIMessage message);
    }

    /**
     * Does not call init, so no layout is inflated, no child view is bound and neither service is
     * loaded; every view field stays null.
     */
    protected AbstractMessageView(Context context) {
        super(context);
    }

    /**
     * myMessage must be assigned before init, because init reads it to pick the bubble layout and
     * to decide whether to look up the identity and robot badges.
     */
    protected AbstractMessageView(Context context, boolean myMessage) {
        super(context);
        this.myMessage = myMessage;
        this.appLandModeService = EmobileServiceLoader.load(IAppLandModeService.class);
        mService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        init(context);
    }

    /**
     * Binds all shared child views once. Render methods later only change their content and
     * visibility, so a recycled row reuses the same views.
     */
    protected void init(Context context) {
        mContext = context;
        Context c = context;
        // Walks every wrapper down to the base context and overwrites lifecycleOwner at each
        // match, so the innermost LifecycleOwner in the chain wins.
        while (c instanceof ContextWrapper) {
            if (c instanceof LifecycleOwner) {
                lifecycleOwner = (LifecycleOwner) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        // Inflation uses the context passed in, so its theme applies.
        // The theme colours read below come from that same context.
        inflate(context, R.layout.et_list_item_message, this);
        // A fixed id on every row, so all message rows share R.id.et_message_view.
        setId(R.id.et_message_view);
        // The side-specific bubble layout goes in at index 0, ahead of the frame's children.
        // Weight 1 with zero width gives it the space the other children leave, in this
        // LinearLayout's default horizontal orientation.
        View m = inflate(context, getInflateLayout(), null);
        addView(m, 0, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Theme colours are read once here. A row keeps the colours of the context it was built
        // with, even if the theme changes later.
        colorPrimary = ImThemeUtils.getPrimaryColor(context);
        primaryColorDrawable = new ColorDrawable(colorPrimary);
        chatBubbleColor = ImThemeUtils.getChatBubbleColor(context);
        // Fixed colour parsed once; it does not come from the theme like the colours above.
        atLinkColor = Color.parseColor("#1085FF");
        mChatHistoryText = (TextView) findViewById(R.id.forward_chat_history_text);
        newMsgDivider = findViewById(R.id.et_new_msg_divider);
        TextView tvNewMsgDivider = (TextView) findViewById(R.id.tv_new_msg_divider);
        tvNewMsgDivider.setText(LanguageUtil.getTextFromId("62090", "以下为新消息"));
        tvDateTime = (TextView) findViewById(R.id.et_tv_date_time);
        avatar = (ImageView) findViewById(R.id.et_avatar);
        tvSender = (TextView) findViewById(R.id.et_tv_sender);
        // Only rows built for own messages look up these badges, and the robot badge starts hidden
        // until renderRobotsView decides otherwise.
        if (myMessage) {
            tvIdentity = (TextView) findViewById(R.id.et_identity);
            et_robots = (RoundTextImgLayout) findViewById(R.id.et_robots);
            et_robots.setVisibility(View.GONE);
        }
        // The chat-history label exists only in some layouts, hence the null check.
        if (mChatHistoryText != null) {
            mChatHistoryText.setText(LanguageUtil.getTextFromId("40710", "聊天记录"));
        }
        etMessageLayout = findViewById(R.id.etMessageLayout);
        contentLayout = (FrameLayout) findViewById(R.id.et_content_layout);
        tvReadFlag = (TextView) findViewById(R.id.et_tv_read_flag);
        ivFailedMsg = (ImageView) findViewById(R.id.et_iv_failed_msg);
        et_send_progress = (ProgressBar) findViewById(R.id.et_send_progress);
        ivTopicIcon = (ImageView) findViewById(R.id.iv_topic_icon);
        emojiReplyFlowlayout = (FlowLayout) findViewById(R.id.emoji_reply_flowlayout);
        itemLayout = (LinearLayout) findViewById(R.id.et_item_layout);
        etQuickAddImg = (ImageView) findViewById(R.id.et_quick_add_img);
        etXiaoeFaqImg = (ImageView) findViewById(R.id.et_xiaoe_faq_img);
        img_em_mark = (ImageView) findViewById(R.id.img_em_mark);

        // Must run after all findViewById calls, because each listener is attached only when its
        // view was found.
        registerCLickListener();
        setLongClickable(true);
        wrapContentSpec = MeasureSpec.makeMeasureSpec(9999, MeasureSpec.AT_MOST);
        userInfoRenderTask = UserInfoRenderTask.with(mContext);
    }

    /**
     * 注册view的常用监听事件,公有的部分
     */
    private void registerCLickListener() {
        // Each listener reads message and mListener at click time, not at registration time, so a
        // later setMessage or setMessageViewListener needs no re-registration.
        if (ivTopicIcon != null) {
            RxBindingUtils.setViewClicks(ivTopicIcon, new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    if (mListener != null) {
                        mListener.onTopicIconClick(ivTopicIcon, message);
                    }
                }
            });
        }
        if (avatar != null) {
            avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onAvatarClick(v, message);
                    }
                }
            });
            // The long-click result comes from the listener; without a listener it returns false
            // and the long press is not consumed.
            avatar.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mListener != null) {
                        return mListener.onAvatarLongClick(v, message);
                    }
                    return false;
                }
            });
        }
        if (tvReadFlag != null) {
            tvReadFlag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onReadStatusClick(v, message);
                    }
                }
            });
        }
        // Tapping the failure icon opens the same context menu as a long press on the content,
        // anchored to contentLayout.
        if (ivFailedMsg != null) {
            ivFailedMsg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCustomContextMenu(contentLayout);
                }
            });
        }
    }

    /**
     * The constructor flag alone chooses between the two bubble layouts; a later change to
     * myMessage through setMessage does not re-inflate.
     */
    protected int getInflateLayout() {
        return myMessage ? R.layout.et_view_left_message : R.layout.et_view_right_message;
    }

    /**
     * RoundViewDelegate 根据对话颜色设置背景色
     */
    protected void tintBubbleView(RoundViewDelegate... delegates) {
        // Colour priority for each delegate: the message's own bubbleColor if nonzero, else the
        // picked chat bubble colour for own messages, else white. refreshUI resets bubbleColor to
        // 0 when a custom colour is not wanted, which sends it to the fallback.
        if (delegates != null) {
            for (RoundViewDelegate delegate : delegates) {
                if (message != null && message.bubbleColor != 0) {
                    delegate.setBackgroundColor(message.bubbleColor);
                } else {
                    if (myMessage) {
                        delegate.setBackgroundColor(Utils.getPickColor(chatBubbleColor));
                    } else {
                        delegate.setBackgroundColor(Color.WHITE);
                    }
                }
            }
        }

    }

    public void setMessageViewListener(MessageViewListener listener) {
        mListener = listener;
    }

    /**
     * 设置触摸事件
     *
     * @param touchable 设置是否能响应触摸
     */
    public void setTouchable(boolean touchable) {
        // Mirrors the flag onto the row, avatar, read flag, failure, add-one and FAQ icons and the
        // content view. setContentClick and renderXiaoeFaqImg also read the field, so call this
        // before refreshUI.
        this.touchable = touchable;
        setClickable(touchable);
        setLongClickable(touchable);
        if (avatar != null) {
            avatar.setClickable(touchable);
            avatar.setLongClickable(touchable);
        }
        if (tvReadFlag != null) {
            tvReadFlag.setClickable(touchable);
        }
        if (ivFailedMsg != null) {
            ivFailedMsg.setClickable(touchable);
        }
        if (etQuickAddImg != null) {
            etQuickAddImg.setClickable(touchable);
        }
        if (etXiaoeFaqImg != null) {
            etXiaoeFaqImg.setClickable(touchable);
        }
        // getContentView may return null before the subclass has built its body, so the content
        // view is optional here.
        View contentView = getContentView();
        if (contentView != null) {
            contentView.setClickable(touchable);
            contentView.setLongClickable(touchable);
        }
    }

    /**
     * Requires a non-null sender: myMessage is recomputed from isLoginUser, so a recycled row
     * follows the newly bound message in all later render steps.
     */
    public void setMessage(UIMessage message) {
        this.message = message;
        this.myMessage = message.sender.isLoginUser();
    }

    /**
     * The target must be non-null. When the group is not cached, displayReadStatus keeps whatever
     * value it had before, which starts as true.
     */
    public void setChatTarget(ChatTarget mChatTarget) {
        this.mChatTarget = mChatTarget;
        if (AppCache.getCachedGroup(mChatTarget.getGroupId()) != null) {
            displayReadStatus = AppCache.getCachedGroup(mChatTarget.getGroupId()).groupMsgRead;
        }
    }

    /**
     * 是否隐藏消息发送者
     */
    public void hideSenderName(boolean hideSenderName) {
        // Own messages never show the sender name or identity, whatever the flag. The flag is
        // stored because renderGroupIdentity and renderSenderInfo read it again later.
        this.hideSenderName = hideSenderName;
        //是否影藏sender
        if (tvSender != null) {
            tvSender.setVisibility(hideSenderName || myMessage ? View.GONE : View.VISIBLE);
        }
        if (tvIdentity != null) {
            tvIdentity.setVisibility(hideSenderName || myMessage ? View.GONE : View.VISIBLE);
        }
    }

    public void setIsHistory(boolean isHistory) {
        this.isChatHistory = isHistory;
    }

    /**
     * 显示自定义的长按菜单
     *
     * @param menuAdapter 提供自定义的菜单
     */
    public void setPopupMenuAdapter(PopupMenuAdapter menuAdapter) {
        // Routes long presses on the content view to the custom menu; onViewRecycled removes this
        // listener again.
        this.popupMenuAdapter = menuAdapter;
        View contentView = getContentView();
        if (contentView != null) {
            contentView.setOnLongClickListener(this::showCustomContextMenu);
        }
    }

    /**
     * 显示自定义长按菜单
     *
     * @param itemView 被长按的View
     * @return 是否事件被消耗
     */
    protected boolean showCustomContextMenu(View itemView) {
        // Shows a menu only for a known message type with an adapter. It opens when the adapter
        // returns items or when the cached emoji-reply switch is on, so with that switch on an
        // empty item list still yields a menu holding only the emoji row.
        if (popupMenuAdapter != null && message != null && IMUtils.isKownMsgType(message)) {
            List<MessageOperationMenu> menuList = popupMenuAdapter.createContextMenu(itemView, message);
            boolean hadEmojiReplyFun = AppCacheUtils.get("KEY_IS_SHOW_EMOJI_REPLY", false);
            if (!menuList.isEmpty() || hadEmojiReplyFun) {
                // Returning true consumes the long press. When no menu is shown, false lets the
                // press fall through to other handlers.
                popupMenu = MessagePopupMenu.show(mContext, itemView, message, menuList, hadEmojiReplyFun, new PopMenuEmojiViewClickListener() {
                    @Override
                    public void onEmojiClick(String emoji) {
                        popupMenu.dismiss();
                        // The emoji arrives as a JSON-encoded entry. Its text is converted to the
                        // hex form before it is handed to mListener, which must be set by then.
                        EmojiManager.Entry entry = GsonUtil.getObject(emoji, EmojiManager.Entry.class);
                        mListener.onPopEmojiClick(message, EmojiUtils.getEmojiHex(entry.text));
                    }

                    @Override
                    public void onExpandClick(boolean isCollapse) {

                    }
                });
                return true;
            }
        }
        return false;
    }

    /**
     * 自定义的菜单可能会影响recycle,这里可以
     * 在View被recycle的时候清除
     */
    public void onViewRecycled() {
        // Clears the long-press listener set by setPopupMenuAdapter, so a recycled row does not
        // open a menu for its previous adapter.
        View contentView = getContentView();
        if (contentView != null) {
            contentView.setOnLongClickListener(null);
        }
    }

    /**
     * Overridable hook; renderReadStatus hides the flag whenever this returns false.
     */
    protected boolean displayReadStatus() {
        return displayReadStatus;
    }

    protected boolean displaySenderInfo() {
        // Overridable hook; returning false makes renderSenderInfo skip the avatar and name
        // entirely.
        return true;
    }

    /**
     * 刷新部分UI
     */
    public void refreshUI(List arrays) {
        // Null or empty input does nothing. Each element is cast to String and handled by
        // refreshUI(String), so elements of any other type throw ClassCastException.
        if (arrays == null || arrays.size() == 0) {
            return;
        }
        for (Object array : arrays) {
            String s = (String) array;
            refreshUI(s);
        }
    }

    /**
     * Keyed partial refresh. Whatever the key, it first updates the send spinner and, if needed,
     * the add-one icon; then "IDENTITY", "READ_STATUS", "FAILED_MSG" and "HIGHLIGHT" each redo one
     * part, and any other key does nothing more.
     */
    public void refreshUI(String array) {
        if (et_send_progress != null) {
            // Same rule as in refreshUI(): the spinner hides once the status is failed or success.
            // While pending, the failure icon is forced off.
            if (message.status.isFailed() || message.status.isSuccess()) {
                et_send_progress.setVisibility(View.GONE);
            } else {
                setSendProgressVisible();
                if (ivFailedMsg != null) {
                    ivFailedMsg.setVisibility(View.GONE);
                }
            }
        }
        // The add-one icon is re-rendered only when its visibility disagrees with
        // message.isShowAddOneAfterTxt. This avoids the posted re-layout pass when nothing
        // changed.
        if (etQuickAddImg != null && (etQuickAddImg.getVisibility() == View.VISIBLE) != message.isShowAddOneAfterTxt) {
            renderQuickAddImg();
        }
        if ("IDENTITY".equals(array)) {
            renderGroupIdentity();
        } else if ("READ_STATUS".equals(array)) {
            renderReadStatus();
        } else if ("FAILED_MSG".equals(array)) {
            if (ivFailedMsg != null) {
                ivFailedMsg.setVisibility(message.status.isFailed() ? View.VISIBLE : View.GONE);
            }
        } else if ("HIGHLIGHT".equals(array)) {
            // Re-renders the date, then flashes the row background. Any earlier flash is cancelled
            // first, so two animators never fight over the same background.
            View dividerLayout = etMessageLayout;
            renderDateTime();
            if (dividerLayout != null) {
                cancelRunningAnimator(dividerLayout);
                int colorOri = ContextCompat.getColor(mContext, R.color.et_message_list_background);
                // Five keyframes spread over 2000 ms give four 500 ms legs: list background to
                // bubble colour, back, again to bubble colour, and back.
                ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), colorOri, chatBubbleColor, colorOri, chatBubbleColor, colorOri);
                animator.setDuration(2000);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int color = (Integer) animation.getAnimatedValue();
                        dividerLayout.setBackgroundColor(color);
                    }
                });
                // Cancel and natural end both leave the row on the transparent list background. A
                // cancelled ValueAnimator also reports end, so both paths set the same colour.
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        dividerLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.et_transparent_message_list_background));
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dividerLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.et_transparent_message_list_background));
                    }
                });
                animator.start();
                // The tag keeps the animator reachable from the view for cancelRunningAnimator,
                // both on the next highlight and on detach.
                dividerLayout.setTag(R.id.et_id_animator, animator);
            }
        }
    }

    /**
     * Cancels only an animator that is still running; a finished one left in the tag is ignored.
     */
    private void cancelRunningAnimator(View dividerLayout) {
        if (dividerLayout != null) {
            ValueAnimator oldAnimator = (ValueAnimator) dividerLayout.getTag(R.id.et_id_animator);
            if (oldAnimator != null && oldAnimator.isRunning()) {
                oldAnimator.cancel();
            }
        }
    }

    private void setContentClick() {
        final View content = getContentView();
        // Voice messages and non-touchable rows get no content click here. When touchable is
        // false, a listener attached by an earlier render remains on the view.
        if (content != null && message.messageType != UIMessageType.TYPE_VOICE && touchable) {
            content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any open text-selection popups are dismissed before the click is forwarded.
                    EventBus.getDefault().post(new NotifyPopStateChange("dismissAllPop"));
                    if (mListener != null) {
                        mListener.onMessageClick(content, message);
                    }
                }
            });
        }
    }

    private void setSendProgressVisible() {
        // File, media, image and expression messages keep the generic send spinner hidden while
        // pending; all other types show it.
        if (message.messageType == UIMessageType.TYPE_FILE
                || message.messageType == UIMessageType.TYPE_MEDIA
                || message.messageType == UIMessageType.TYPE_IMG
                || message.messageType == UIMessageType.TYPE_EXPRESSION
        ) {
            et_send_progress.setVisibility(View.GONE);
        } else {
            et_send_progress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the icon image depends on the side; both variants make the topic icon visible.
     */
    private void setTopicIconViews() {
        ivTopicIcon.setVisibility(View.VISIBLE);
        if (myMessage) {
            ivTopicIcon.setImageResource(R.drawable.topic_icom_right);
        } else {
            ivTopicIcon.setImageResource(R.drawable.topic_icom_left);
        }
    }

    /**
     * Full render of the shared parts. Order matters: the spinner step runs after the failure icon
     * and hides it while pending, and renderRobotsView runs after renderGroupIdentity because it
     * checks the identity badge's visibility.
     */
    public void refreshUI() {
        setContentClick();//设置点击事件
        newMsgDivider.setVisibility(message.showDivider ? View.VISIBLE : View.GONE);
        renderDateTime();//渲染时间
        renderReadStatus();//已读未读状态
        renderSenderInfo();//渲染头像和昵称
        if (ivFailedMsg != null) {
            ivFailedMsg.setVisibility(message.status.isFailed() ? View.VISIBLE : View.GONE);
        }
        if (et_send_progress != null) {
            if (message.status.isFailed() || message.status.isSuccess()) {
                et_send_progress.setVisibility(View.GONE);
            } else {
                setSendProgressVisible();
                if (ivFailedMsg != null) {
                    ivFailedMsg.setVisibility(View.GONE);
                }
            }
        }
        // The mark shows only when getEm() is exactly "1"; when message.message is null the mark
        // keeps its previous visibility.
        if (message.message != null && img_em_mark != null) {
            String em = message.message.getEm();
            if (em != null && em.equals("1")) {
                img_em_mark.setVisibility(View.VISIBLE);
            } else {
                img_em_mark.setVisibility(View.GONE);
            }
        }
        // The topic icon starts hidden. It is shown only when getTf() is "2" or "3" and the
        // message is known to have related topics.
        if (ivTopicIcon != null) {
            if (message.message == null || message.message.getMsgO() == null) {
                ivTopicIcon.setVisibility(View.GONE);
            } else {
                ivTopicIcon.setVisibility(View.GONE);
                String tf = message.message.getMsgO().getTf();
                if ("2".equals(tf) || "3".equals(tf)) {
                    ivTopicIcon.setVisibility(View.GONE);
                    // isHasRelTopics caches the lookup on the message: 1 means show, 2 means none,
                    // and any other value triggers a one-item server query.
                    if (message.isHasRelTopics == 1) {
                        setTopicIconViews();
                    } else if (message.isHasRelTopics == 2) {
                        ivTopicIcon.setVisibility(View.GONE);
                    } else {
                        // msg captures the message at request time; the empty and error paths
                        // compare it with the current message before touching the icon, so a
                        // rebound row is left alone.
                        final UIMessage msg = message;
                        RelGroupInfoParam param = RelGroupInfoParam.buildRelGroupInfoParam(1, mChatTarget, message, false);
                        param.page.size = 1;
                        WeaverIMClient.getInstance().getTopicRelGroupInfo(param, new ResultCallback<RelGroupInfoResult>() {
                            @Override
                            public void onSuccess(RelGroupInfoResult result) {
                                // A null result or an empty list marks the captured message as
                                // having no topics.
                                if (result == null || (result != null && result.datas.size() <= 0)) {
                                    msg.isHasRelTopics = 2;
                                    if (msg == message) {
                                        ivTopicIcon.setVisibility(View.GONE);
                                    }
                                } else {
                                    RelGroupInfo info = result.datas.get(0);
                                    // The success path checks the current message's id against the
                                    // returned source id. A result for a different message hides
                                    // the icon and leaves the cached flag unchanged.
                                    if (info != null && info.source != null && message.id.equals(info.source.smid)) {
                                        if (info.datas != null && !info.datas.isEmpty()) {
                                            message.isHasRelTopics = 1;
                                            setTopicIconViews();
                                        } else {
                                            message.isHasRelTopics = 2;
                                            ivTopicIcon.setVisibility(View.GONE);
                                        }
                                    } else {
                                        ivTopicIcon.setVisibility(View.GONE);
                                    }
                                }
                            }

                            // Errors are cached as "no topics" on the captured message, so later
                            // renders do not query again.
                            @Override
                            public void onError(ErrorMsg errorMsg) {
                                msg.isHasRelTopics = 2;
                                if (msg == message) {
                                    ivTopicIcon.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                } else {
                    ivTopicIcon.setVisibility(View.GONE);
                }
            }
        }
        // Zeroing bubbleColor makes tintBubbleView, isLight and the emoji-reply background fall
        // back to the default colours.
        if (!IMUtils.isNeedBubbleColor(message.message)) {
            message.bubbleColor = 0;
        }
        renderQuickAddImg();
        // handleXiaoeAnswer hides the FAQ icon before deciding, which is why it runs on every full
        // render.
        handleXiaoeAnswer();

        // The reply area is cleared first, including the item layout's background and padding,
        // because a recycled row may still hold chips from its previous message.
        if (emojiReplyFlowlayout != null) {
            emojiReplyFlowlayout.removeAllViews();
            emojiReplyFlowlayout.setVisibility(View.GONE);
            itemLayout.setBackground(null);
            itemLayout.setPadding(0, 0, 0, 0);
            // Data is taken from memory, then from the offline JSON cache. Independently, a server
            // fetch starts once per message, because loadEmojiReplyData sets isReplyEmojiLoaded
            // before the request.
            if (message.isHaveEmojiReply) {
                if (message.emojiReplyData != null) {
                    handleEmojiReplyData();
                } else {
                    String offlineEmojiReplyData = OfflineDataUtil.getEmojiReplyData(message.id);
                    if (!TextUtils.isEmpty(offlineEmojiReplyData)) {
                        EmojiReplyData data = GsonUtil.getObject(offlineEmojiReplyData, EmojiReplyData.class);
                        message.emojiReplyData = data;
                        if (data != null) {
                            handleEmojiReplyData();
                        }
                    }
                }
                if (!message.isReplyEmojiLoaded) {
                    loadEmojiReplyData();
                }
            }
        }
        // Identity must be decided before renderRobotsView, which hides the robot badge whenever
        // the identity badge is visible.
        renderGroupIdentity();
        renderRobotsView();
    }

    /**
     * At most one badge shows: a robot sender gets the robot badge only when no identity badge is
     * visible. Non-robot senders never get it.
     */
    private void renderRobotsView() {
        if (et_robots != null) {
            if (message.sender != null && message.sender.isRobot()) {
                if (tvIdentity != null && tvIdentity.getVisibility() == View.VISIBLE) {
                    et_robots.setVisibility(View.GONE);
                } else {
                    et_robots.setVisibility(View.VISIBLE);
                    et_robots.setImageIcon(R.drawable.robot_icon);
                    et_robots.setTextString(LanguageUtil.getTextFromId("250092", "机器人"));
                    et_robots.setWhiteShapeBg();
                }
            } else {
                et_robots.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resets the sender name to wrap content in every case except a group chat with identity
     * display on and a sender with identities, where the width is capped at 200 dp instead.
     */
    private void setSenderViewWidth() {
        if (etMessageLayout == null || tvIdentity == null) {
            return;
        }
        if (myMessage || mChatTarget == null || mChatTarget.getConversationType() != ConversationType.GROUP || !mService.isGroupIdentityOpen()) {
            RelativeLayout.LayoutParams senderParams = (RelativeLayout.LayoutParams) tvSender.getLayoutParams();
            senderParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            tvSender.setLayoutParams(senderParams);
            return;
        }

        if (message.identitys == null || message.identitys.isEmpty()) {
            RelativeLayout.LayoutParams senderParams = (RelativeLayout.LayoutParams) tvSender.getLayoutParams();
            senderParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            tvSender.setLayoutParams(senderParams);
        } else {
            tvSender.setMaxWidth(DensityUtils.dp2px(200));
        }
    }

    private void renderGroupIdentity() {
        if (tvIdentity == null) {
            return;
        }
        // Hidden for hidden names, own messages, non-group chats, identity display off, or null
        // identities. Otherwise it shows only when the joined identity string is non-empty.
        if (hideSenderName || myMessage || mChatTarget == null || mChatTarget.getConversationType() != ConversationType.GROUP || !mService.isGroupIdentityOpen() || message.identitys == null) {
            tvIdentity.setVisibility(View.GONE);
        } else {
            String title = Utility.getUserIdentitysString(message.identitys);
            if (TextUtils.isEmpty(title)) {
                tvIdentity.setVisibility(View.GONE);
            } else {
                tvIdentity.setVisibility(View.VISIBLE);
                tvIdentity.setText(title);
            }
        }
    }

    /**
     * Type 0 means the add-one icon, sized by the shared quick_add_size dimension.
     */
    private void renderQuickAddImg() {
        int size = getResources().getDimensionPixelSize(R.dimen.quick_add_size);
        renderImgAfterMsg(0, etQuickAddImg, message.isShowAddOneAfterTxt, size);
    }

    /**
     * Vertically centres an icon against the message body. It uses a height cached per message id
     * at once to avoid a jump, then re-measures after layout and repositions only if the height
     * changed.
     */
    private void renderImgAfterMsg(int showType, ImageView showImg, boolean isShow, int size) {
        if (showImg == null) {
            return;
        }
        if (isShow) {
            final String msgId = message.id;
            final Integer pos = XiaoeAnswerUtils.getItemLayoutHeight(msgId);
            if (pos != null && pos > 0) {
                showImgAfterMsg(showType, showImg, size, pos);
            }
            // The post runs after the next layout pass, when itemLayout.getHeight() holds the real
            // height. That value is saved for the next bind of the same message.
            showImg.post(new Runnable() {
                @Override
                public void run() {
                    // Compares id references with ==, so it proceeds only while the same id String
                    // instance is still bound; after a rebind the posted task does nothing.
                    if (message.id == msgId) {
                        int height = itemLayout.getHeight();
                        if (pos == null || height != pos) {
                            XiaoeAnswerUtils.saveItemLayoutHeight(msgId, height);
                            showImgAfterMsg(showType, showImg, size, height);
                        }
                    }
                }
            });
        } else {
            showImg.setVisibility(View.GONE);
        }
    }

    public void showImgAfterMsg(final int type, final ImageView img, int size, int height) {
        // Type 0 tints the add-one icon with the theme colour. Type 1 (FAQ) hides the add-one
        // icon, so the two never show together.
        if (type == 0) {
            img.setColorFilter(ImThemeUtils.getPrimaryColor2(getContext()), PorterDuff.Mode.SRC_IN);
        } else if (type == 1) {
            etQuickAddImg.setVisibility(GONE);
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img.getLayoutParams();
        // Centres the icon in the body, clamped at 0. Example: height 120 px and size 48 px give
        // (120-48)/2 = 36; height 30 px gives -9, which is clamped to 0.
        params.topMargin = (height - size) / 2;
        if (params.topMargin < 0) {
            params.topMargin = 0;
        }
        img.setLayoutParams(params);
        img.setVisibility(View.VISIBLE);
        // Clicks are dispatched by type and only while the row is touchable with a listener set.
        img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (touchable && mListener != null) {
                    if (type == 0) {
                        mListener.onMessageAddOne(v, message);
                    } else if (type == 1) {
                        mListener.onMessageFaq(v, message);
                    }
                }

            }
        });
    }

    /**
     * 渲染小e FAQ图标
     */
    public void renderXiaoeFaqImg() {
        // Only text messages are handled. It shows when FAQ data exists with automatic status 0, a
        // positive total and a touchable row; the shared positioning step below also hides it when
        // these fail.
        if (etXiaoeFaqImg != null) {
            if (message.messageType == UIMessageType.TYPE_TXT) {
                boolean show = message.faqData != null &&
                        message.faqData.getPersonalFaqAutomaticStatus() == 0 &&
                        message.faqData.getTotal() > 0 &&
                        touchable;
                if (show) {
                    GradientDrawable drawable = new GradientDrawable();
                    // The icon colour string may be missing or malformed; any parse exception
                    // falls back to a fixed colour instead of failing the render.
                    try {
                        drawable.setColor(Color.parseColor(message.faqData.getIcon_color()));
                    } catch (Exception e) {
                        drawable.setColor(0xFF2DB7F5);
                    }
                    drawable.setCornerRadius(SizeUtils.dp2px(5));
                    etXiaoeFaqImg.setBackground(drawable);
                    // Without an icon URL, a local drawable is chosen by request type, with
                    // "person" getting its own image. Otherwise Glide loads the URL, showing
                    // transparent while loading and on error.
                    if (TextUtils.isEmpty(message.faqData.getIcon_url())) {
                        if ("person".equals(message.faqData.getReqType())) {
                            etXiaoeFaqImg.setImageResource(R.drawable.et_findperson);
                        } else {
                            etXiaoeFaqImg.setImageResource(R.drawable.et_search_white);
                        }
                    } else {
                        GlideApp.with(mContext).load(NewAPIConst.getPhotoUrl(message.faqData.getIcon_url(),
                                WeaverIMClient.getParamsFromMsg(message)))
                                .placeholder(R.color.transparent).error(R.color.transparent)
                                .into(etXiaoeFaqImg);
                    }
                }
                renderImgAfterMsg(1, etXiaoeFaqImg, show,
                        getResources().getDimensionPixelSize(R.dimen.quick_add_size));
            }

        }
    }

    /**
     * 处理小e点赞
     */
    private void handleXiaoeAnswer() {
        // Hidden up front so a recycled row never keeps the FAQ icon of its previous message.
        if (etXiaoeFaqImg != null) {
            etXiaoeFaqImg.setVisibility(GONE);
        }
        if (XiaoeAnswerUtils.isEnable(message, mChatTarget) && mService != null && mService.isXiaoEAssistantOpen()) {
            final String msgId = message.id;
            // Lookup order: FAQ data on the message, then the local database under a key derived
            // from the message id, then one server request.
            if (message.faqData != null) {
                renderXiaoeFaqImg();
            } else {
                final String searchKey = XiaoeAnswerUtils.getKey(msgId);
                FaqData faqData = XiaoeAnswerUtils.getFaqDataFromDb(searchKey);
                if (faqData != null) {
                    //获取本地过faqData,直接展示
                    message.faqData = faqData;
                    renderXiaoeFaqImg();
                } else {
                    // The load flag per message id stops repeated renders from starting duplicate
                    // requests; both result paths clear it again.
                    if (!XiaoeAnswerUtils.getXiaoeLoad(message.id)) {
                        XiaoeAnswerUtils.saveXiaoeLoad(message.id, true);
                        WeaverIMClient.getInstance().getXiaoeFaq(message.id, message.time,
                                message.content, message.sender, null, mChatTarget, 1)
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner,
                                        Lifecycle.Event.ON_DESTROY)))
                                .subscribe(new Consumer<FaqData>() {
                                    @Override
                                    public void accept(FaqData data) throws Exception {
                                        XiaoeAnswerUtils.saveXiaoeLoad(msgId, false);
                                        // A null result becomes empty data with total 0, so the
                                        // event still reports "no FAQ" instead of nothing.
                                        if (data == null) {
                                            data = new FaqData();
                                            data.total = 0;
                                        }
                                        // Only results that would actually show an icon are
                                        // stored, so empty answers are fetched again on a later
                                        // render once the load flag is cleared.
                                        if (data != null && data.personalFaqAutomaticStatus == 0 && data.total
                                                > 0) {
                                            //有Faq信息时存储数据库，下次直接展示
                                            XiaoeAnswerUtils.saveXiaoeAnswerToDb(data, searchKey);
                                        }
                                        // The result is not rendered here. It is posted as
                                        // NotifyXiaoeAnswer keyed by message id for whichever code
                                        // handles that event.
                                        EventBus.getDefault().post(new NotifyXiaoeAnswer(msgId, data));
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // Errors only clear the load flag; no event is posted and
                                        // the icon stays hidden.
                                        XiaoeAnswerUtils.saveXiaoeLoad(msgId, false);
                                    }
                                });
                    }
                }
            }
        }
    }

    private void loadEmojiReplyData() {
        String messageID = message.id;
        // Set before the request, so further refreshUI calls for this message do not fetch again,
        // even if this request fails.
        message.isReplyEmojiLoaded = true;
        List<Long> msgids = new ArrayList<>();
        // The message id is parsed as a number for the request list; a single id is sent, and up
        // to 50 users per emoji are asked for.
        msgids.add(NumberUtil.parseLong(messageID));
        GetMsgEmojiReplyParam param = new GetMsgEmojiReplyParam();
        param.setSource(new EmojiReplyMsgSource(mChatTarget));
        param.setMsgids(msgids);
        param.setUser_page_size(50);
        WeaverIMClient.getInstance().getEmojiReplyDataInMessage(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<EmojiReplyData>() {
                               @Override
                               public void accept(EmojiReplyData emojiReplyData) throws Exception {
                                   // Success is published with status 1 and the data for other
                                   // code to apply to the message, and the JSON is cached offline
                                   // for the next render.
                                   EventBus.getDefault().post(new NotifyEmojiReplyMessage(messageID,
                                           1, emojiReplyData));
                                   OfflineDataUtil.putEmojiReplyData(messageID, GsonUtil.toJson(emojiReplyData));
                               }
                           }
                        , new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   // Failure is published with status 2 and no data.
                                   EventBus.getDefault().post(new NotifyEmojiReplyMessage(messageID,
                                           2, null));
                                   throwable.printStackTrace();
                               }
                           }
                );

    }

    /**
     * Builds one chip per emoji. Its text is the emoji followed by up to five clickable user
     * names; a sixth or later user is replaced by a clickable total that opens the full list.
     */
    private void handleEmojiReplyData() {
        EmojiReplyData emojiReplyData = message.emojiReplyData;
        List<EmojiUserList> emojiReplyList = null;
        if (emojiReplyData != null) {
            emojiReplyList = emojiReplyData.getEmojiReplyList();
        }
        if (emojiReplyList == null || emojiReplyList.size() == 0) {
            return;
        }

        for (int i = 0; i < emojiReplyList.size(); i++) {
            final EmojiUserList emojiUserList = emojiReplyList.get(i);
            final int total = emojiUserList.getTotal();
            final String emoji = emojiUserList.getEmoji();
            List<User> userList = emojiUserList.getUsers();
            // Entries with no emoji or no users are skipped, so the area can stay hidden even when
            // the list is non-empty.
            if (TextUtils.isEmpty(emoji) || userList == null || userList.size() == 0) {
                continue;
            }
            View replyUserView = LayoutInflater.from(getContext()).inflate(R.layout.et_view_emoji_reply_user,
                    null, false);
            TextView emojiReplyText = (TextView) replyUserView.findViewById(R.id.emoji_reply_tv);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(emoji);
            // The emoji span is set while the builder holds only the emoji, so it covers exactly
            // the emoji and not the names appended afterwards.
            if (AppCacheUtils.get("KEY_HAS_EMOJI_REPLY_FUNC", false)) {
                ClickableSpan clickableSpan = new ClickableSpan() {

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                        mListener.onPopEmojiClick(message, emoji);
                    }
                };
                ssb.setSpan(clickableSpan, 0, ssb.length(), 0);
            }

            // Computed once per emoji: name spans use dark text on a light bubble and white
            // otherwise.
            final boolean isLight = isLight();
            for (int j = 0; j < userList.size(); j++) {
                final User user = userList.get(j);
                UserInfo userInfo = message.emojiReplyData.getUserInfo(user);
                // Names are joined with a full-width comma; a user without resolved profile info
                // falls back to the uid.
                if (j != 0) {
                    ssb.append("，");
                }
                int start = ssb.length();
                if (userInfo != null) {
                    ssb.append(userInfo.getName());
                } else {
                    ssb.append(user.getUid());
                }
                int end = ssb.length();
                ClickableSpan userClickSpan = new ClickableSpan() {

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(ContextCompat.getColor(mContext, isLight ? R.color.color_333333 : R.color.white));
                    }

                    @Override
                    public void onClick(View widget) {
                        if (appLandModeService != null) {
                            appLandModeService.startPersonCardView(AppActivityManager.getInstance().getCurrentActivity(), user.getCid(), user.getUid());
                        }
                    }
                };
                ssb.setSpan(userClickSpan, start, end, 0);
                // With more than five users, the loop stops after the fifth. Example: 7 users with
                // total 7 show five names, then "..." and the localized total text; only the total
                // text is clickable.
                if (j == 4 && userList.size() > 5) {
                    String totalText = String.format(LanguageUtil.getTextFromId("96426", "共%d人"), total);
                    ssb.append("..." + totalText);
                    ClickableSpan r = new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                            ds.setColor(ImThemeUtils.getPrimaryColor(getContext()));
                        }

                        @Override
                        public void onClick(View widget) {
                            if (appLandModeService != null) {
                                appLandModeService.startEmojiReplyListView(AppActivityManager.getInstance().getCurrentActivity(),
                                        emoji, message.id, new EmojiReplyMsgSource(mChatTarget));
                            }
                        }
                    };
                    // The span covers just the total text, which is the last part appended; the
                    // "..." before it is left unclickable.
                    ssb.setSpan(r, ssb.length() - totalText.length(), ssb.length(), 0);
                    break;
                }
            }
            // LinkMovementMethod is what lets the ClickableSpans receive taps inside the TextView.
            emojiReplyText.setMovementMethod(LinkMovementMethod.getInstance());
            emojiReplyText.setText(ssb, TextView.BufferType.SPANNABLE);
            emojiReplyFlowlayout.addView(replyUserView);
        }
        // The rounded background and padding are applied only when at least one chip was added.
        // The colour follows the same priority as tintBubbleView.
        if (emojiReplyFlowlayout.getChildCount() > 0) {
            GradientDrawable drawable = new GradientDrawable();
            int backgroundColor = Color.WHITE;
            if (message != null && message.bubbleColor != 0) {
                backgroundColor = message.bubbleColor;
            } else if (myMessage) {
                backgroundColor = Utils.getPickColor(chatBubbleColor);
            }
            drawable.setColor(backgroundColor);
            drawable.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.et_message_corner));
            emojiReplyFlowlayout.setVisibility(View.VISIBLE);
            itemLayout.setBackground(drawable);
            int paddingHorizon = getResources().getDimensionPixelSize(R.dimen.et_message_content_margin_horizon);
            int paddingVertical = getResources().getDimensionPixelSize(R.dimen.et_reply_margin);
            itemLayout.setPadding(paddingHorizon, paddingVertical, paddingHorizon, paddingVertical);
        }
    }

    /**
     * 渲染时间
     */
    private void renderDateTime() {
        // The text is set even when hidden, so showing the time later needs no re-render of the
        // date.
        tvDateTime.setVisibility(message.showTime ? View.VISIBLE : View.GONE);
        tvDateTime.setText(DateTimeUtils.getDateTimeDisplay(message.time));
    }

    /**
     * 渲染已读未读状态
     */
    private void renderReadStatus() {
        // The flag is shown only when read status is enabled for the chat and the service either
        // is absent or has read state turned on.
        if (!displayReadStatus() || tvReadFlag == null) {
            if (tvReadFlag != null) {
                tvReadFlag.setVisibility(View.GONE);
            }
        } else {
            if (tvReadFlag != null && (mService == null || mService.isChatInfoReadStateOpen())) {
                // Blank text cases: a chat with oneself; history views; other people's messages;
                // helper chats; negative unread counts; unsent messages; file-assistant or robot
                // targets.
                ConversationType conversationType = mChatTarget.getConversationType();
                if (mChatTarget.isLoginUser()) {
                    tvReadFlag.setText("");//自己
                } else if (isChatHistory || !myMessage || conversationType == ConversationType.HELPER || message.unreadCount < 0 || !message.status.isSuccess() || mChatTarget.isEteamsFileAssistant() || mChatTarget.isRobot()) {
                    //只有自己发的消息且是消息发送成功了才会需要显示未读文案
                    //机器人不展示"未读文案
                    tvReadFlag.setText("");
                } else if (message.unreadCount > 0) {
                    // Example: a group message with unreadCount 3 shows "3" followed by the
                    // localized unread suffix in the theme colour. Other conversation types get
                    // only the colour change, not new text.
                    if (conversationType == ConversationType.PRIVATE || conversationType == ConversationType.SECRET_PRIVATE) {
                        tvReadFlag.setText(LanguageUtil.getTextFromId(mContext, "53969", "未读"));
                    } else if (conversationType == ConversationType.GROUP) {
                        tvReadFlag.setText(message.unreadCount + LanguageUtil.getTextFromId(mContext, "53971", "人未读"));
                    }
                    tvReadFlag.setTextColor(ImThemeUtils.getPrimaryColor(getContext()));
                } else {
                    // Reached with unreadCount 0: a group shows the all-read text and other chats
                    // show the read text, in the read colour.
                    tvReadFlag.setTextColor(getResources().getColor(R.color.et_message_read_color));
                    if (mChatTarget.getConversationType() == ConversationType.GROUP) {
                        if (message.unreadCount == -1) {
                            tvReadFlag.setText("");
                        } else {
                            tvReadFlag.setText(LanguageUtil.getTextFromId(mContext, "53972", "全部已读"));
                        }
                    } else {
                        tvReadFlag.setText(LanguageUtil.getTextFromId(mContext, "53970", "已读"));
                    }
                }
                // Visibility is decided separately from text: helper chats, failed messages and
                // centred text-image messages hide the flag even when text was set.
                tvReadFlag.setVisibility((conversationType == ConversationType.HELPER || message.status.isFailed() || message.txtImgCenterHorizontal) ? View.GONE : View.VISIBLE);
            } else {
                tvReadFlag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 渲染头像和昵称， 将走异步请求
     */
    private void renderSenderInfo() {
        if (displaySenderInfo() && tvSender != null && avatar != null) {
            // The statistics assistant gets a fixed name and avatar written onto the sender before
            // the visibility and caching checks below.
            if (message.sender.isStatisticsAssistant()) {
                UserInfo statisticsAssistant = UserInfo.eteamsStatisticsAssistant();
                message.sender.setName(statisticsAssistant.getName());
                message.sender.setAvatarInfo(statisticsAssistant.getAvatarInfo());
            }
            // Special senders always show a name, even on own messages or when names are hidden;
            // everyone else shows it only for others' messages with names not hidden.
            final boolean showSenderName = message.sender.isHelper()
                    || message.sender.isApprovalRobot()
                    || message.sender.isFileAssistant()
                    || message.sender.isStatisticsAssistant()
                    || (!hideSenderName && !myMessage);
            tvSender.setVisibility(showSenderName ? View.VISIBLE : View.GONE);
            // Anonymous messages use the fixed anonymous avatar. The avatar tag is cleared so the
            // next non-anonymous bind does not count as cached.
            if (message.anonymous) {
                if (showSenderName) {
                    setTvSenderText(message.sender.getName());
                }
                avatar.setTag(R.id.et_id_tag_avatar, null);
                avatar.setImageResource(R.drawable.et_anonymous_avatar);
            } else {
                // The avatar tag records what it was last rendered for. A match with the sender
                // counts as cached, but an empty sender name still clears it so the profile is
                // fetched again.
                Object tag = avatar.getTag(R.id.et_id_tag_avatar);
                if (Objects.equals(message.sender, tag)) {
                    //有缓存
                    //如果没有昵称也刷新
                    if (TextUtils.isEmpty(message.sender.getName())) {
                        avatar.setTag(R.id.et_id_tag_avatar, null);
                    }
                } else if (showSenderName) {
                    //有昵称就马上显示昵称，没缓存
                    renderSenderInfo(message.sender);
                }
                //缓存显示头像
                if (message.sender.getAvatarInfo() != null && !TextUtils.isEmpty(message.sender.getName()) && !message.sender.getUid().equals(message.sender.getName())) {
                    // A sender with an avatar and a real name, not just the uid, is drawn
                    // immediately. Otherwise a default avatar shows while the profile is fetched.
                    userInfoRenderTask.renderUserIcon(message.sender, avatar, message.sender.isSystemUser(), message.sender.isRobot());
                    renderSenderInfo(message.sender);
                } else {
                    try {
                        avatar.setImageResource(userInfoRenderTask.getUserDefaultDrawle(message.sender.isSystemUser(), message.sender.isRobot()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The fetched profile is copied onto the sender only when cid and uid still
                    // match the bound message, which ignores results for a rebound row.
                    userInfoRenderTask.renderUserInfo(new User(message.sender.getCid(), message.sender.getUid())).filter(new Predicate<UserInfo>() {
                        @Override
                        public boolean test(UserInfo userInfo) throws Exception {
                            if (userInfo != null && message.sender != null && message.sender.getCid().equals(userInfo.getCid()) && message.sender.getUid().equals(userInfo.getUid())) {
                                message.sender.setAvatarInfo(userInfo.getAvatarInfo());
                                message.sender.setName(userInfo.getName());
                                message.sender.setTeam(userInfo.getTeam());
                                message.sender.setSubCompany(userInfo.getSubCompany());
                                message.sender.setPosition(userInfo.getPosition());
                                message.sender.setDepartment(userInfo.getDepartment());
                                message.sender.setRobot(userInfo.isRobot());
                            }
                            //hideSenderName控制是否显示发送者信息
                            return showSenderName;
                        }
                    }).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner,
                            Lifecycle.Event.ON_DESTROY))).subscribe(new Consumer<UserInfo>() {
                        @Override
                        public void accept(UserInfo userInfo) throws Exception {
                            // Redraws only when the result still matches the bound sender; a robot
                            // result also updates the robot badge.
                            if (userInfo != null && message.sender != null && message.sender.getCid().equals(userInfo.getCid()) && message.sender.getUid().equals(userInfo.getUid())) {
                                userInfoRenderTask.renderUserIcon(message.sender, avatar, message.sender.isSystemUser(), message.sender.isRobot());
                                renderSenderInfo(message.sender);
                                if (userInfo.isRobot()) {
                                    renderRobotsView();
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // On failure the uid becomes the sender's name, so the next render
                            // sees name equal to uid and tries the fetch again.
                            message.sender.setName(message.sender.getUid());
                            setTvSenderText(message.sender.getUid());
                            throwable.printStackTrace();
                        }
                    });

                }
            }
        }
    }

    private void setTvSenderText(SpannableStringBuilder spannableStringBuilder) {
        tvSender.setText(spannableStringBuilder);
    }

    private void setTvSenderText(String text) {
        tvSender.setText(text);
    }

    /**
     * 显示头像和用户名
     */
    private void renderSenderInfo(UserInfo userInfo) {
        // A team name takes precedence: the text becomes name@team, with everything after the name
        // in the theme colour.
        if (!TextUtils.isEmpty(userInfo.getTeam())) {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(userInfo.getName());
            stringBuilder.append("@").append(userInfo.getTeam());
            stringBuilder.setSpan(new ForegroundColorSpan(ImThemeUtils.getPrimaryColor(mContext)), userInfo.getName().length(), stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setTvSenderText(stringBuilder);
            return;
        }
        if (userInfo.isRobot()) {
            setTvSenderText(userInfo.getName());
            return;
        }
        // Without a display template from the service, or when the name is empty or equals the uid
        // ignoring case, the plain name is shown.
        String showName = mService.getChatShowName();
        if (TextUtils.isEmpty(showName)) {
            setTvSenderText(userInfo.getName());
        } else if (TextUtils.isEmpty(userInfo.getName()) || userInfo.getUid().equalsIgnoreCase(userInfo.getName())) {
            setTvSenderText(userInfo.getName());
        } else {
            try {
                // Reads every String field declared on the runtime class through its getter,
                // giving a map from field name to value for the template lookup.
                Field[] classFiled = userInfo.getClass().getDeclaredFields();
                Map<String, String> fieldMap = new HashMap<>();
                for (int i = 0; i < classFiled.length; i++) {
                    if (classFiled[i].getType() == String.class) {
                        fieldMap.put(classFiled[i].getName(), getFieldValueByName(classFiled[i].getName(), userInfo));
                    }
                }

                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(userInfo.getName());
                stringBuilder.append(" ");
                boolean canAdd = false;
                // The template is split on "/", and each part is matched case-insensitively
                // against "${field}". Example: "${department}/${position}" with values Sales and
                // Lead gives "Alice Sales/Lead"; an empty department gives "Alice Lead".
                String[] splits = showName.split("/");
                for (int j = 0; j < splits.length; j++) {
                    String chatName = splits[j];
                    for (Map.Entry<String, String> entry : fieldMap.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        if (chatName.equalsIgnoreCase("${" + key + "}")) {
                            if (!TextUtils.isEmpty(value)) {
                                // Only the first part can enable "/" separators. If it is empty,
                                // later parts are appended with no separator, so three parts with
                                // an empty first give "Alice LeadX".
                                if (j == 0) {
                                    stringBuilder.append(value);
                                    canAdd = true;
                                } else if (canAdd) {
                                    stringBuilder.append("/" + value);
                                } else {
                                    stringBuilder.append(value);
                                }
                            }
                            break;
                        }
                    }
                }
                // The colour span starts after the name, covering the added space and the template
                // values.
                stringBuilder.setSpan(new ForegroundColorSpan(ImThemeUtils.getPrimaryColor(mContext)), userInfo.getName().length(), stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                setTvSenderText(stringBuilder);
            } catch (Exception e) {
                // Any reflection or template error falls back to the plain name.
                e.printStackTrace();
                setTvSenderText(userInfo.getName());
            }
        }
    }

    /**
     * Builds a getter name by upper-casing the first letter, for example "department" becomes
     * "getDepartment". A missing getter or a non-String return yields null.
     */
    private String getFieldValueByName(String fieldName, UserInfo o) {
        try {
            String newFirstLetter = fieldName.substring(0, 1).toUpperCase();
            String newFieldName = newFirstLetter + fieldName.substring(1);
            String getter = "get" + newFieldName;
            Method method = o.getClass().getMethod(getter);
            return (String) method.invoke(o);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 返回当前消息的具体View实现类
     */
    abstract View getContentView();

    /**
     * Stops a running highlight flash when the row leaves the window; the cancel listener resets
     * the background.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelRunningAnimator(etMessageLayout);
    }

    /**
     * @return 气泡是否是亮色
     */
    private boolean isLight() {
        // Same colour priority as tintBubbleView and the emoji-reply background: message colour,
        // else the picked bubble colour for own messages, else white.
        int backgroundColor = Color.WHITE;
        if (message != null && message.bubbleColor != 0) {
            backgroundColor = message.bubbleColor;
        } else if (myMessage) {
            backgroundColor = Utils.getPickColor(chatBubbleColor);
        }
        return ColorUtils.isLightColor(backgroundColor);
    }
}
