/*
 * Shows one burn-after-reading message for preview: the host passes the message, chat target and
 * listener to the constructor, and onViewCreated binds the views and calls initViews. initViews
 * fills the sender header and the burn badge, then embeds a message view built by MessageViewType.
 * When the page becomes visible, setUserVisibleHint asks the listener to mark the message read
 * (voice burn messages wait for a tap on play) and then asks BurnMessageManager for timer info.
 * Countdown updates arrive as BurnCountEvent on the main thread through EventBus. A burn event
 * empties the preview, shows a destroyed notice and reports the burn to the server a second later.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesskit.util.WatermarkUtil;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.auth.BurnMessageManager;
import com.zalmevel.app.imkit.event.BurnCountEvent;
import com.zalmevel.app.imkit.fragment.UriFragment;
import com.zalmevel.app.imkit.richText.ExpandLinearLayout;
import com.zalmevel.app.imkit.widget.ReSizeFrameLayout;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imkit.widget.chat.AbstractMessageView;
import com.zalmevel.app.imkit.widget.chat.MessageViewType;
import com.zalmevel.app.imkit.widget.chat.RichTextMessageView;
import com.zalmevel.app.imkit.widget.chat.VoiceMessageView;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.DateTimeUtils;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.callback.MessagePreViewRevokeManager;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BurnMsgItemFragment extends UriFragment {


    /**
     * Set only by the three-argument constructor; with the no-argument constructor it stays null
     * and initViews renders nothing.
     */
    private UIMessage uiMessage;
    /**
     * Handed to the embedded message view and used for mark-read calls and the search-preview
     * flag; when null, no read marking happens.
     */
    private onBurnMessageListener listener;

    private RoundedImageView et_avatar;

    private TextView tv_send;

    private TextView tv_time;

    private LinearLayout ll_burn_layout;

    private TextView tv_burn_times;

    private LinearLayout ll_preview_layout;

    private RelativeLayout ll_item_layout;

    private TextView tv_hasBurn;

    private ChatTarget chatTarget;

    /**
     * Leaves the message, listener and chat target null.
     */
    public BurnMsgItemFragment() {
    }


    public BurnMsgItemFragment(ChatTarget target, UIMessage parcelable, onBurnMessageListener listener) {
        this.uiMessage = parcelable;
        this.listener = listener;
        this.chatTarget = target;
    }

    /**
     * Turns on the bottom watermark, whose view and background colour the next two overrides
     * supply.
     */
    @Override
    protected boolean isHasBottomWatermark() {
        return true;
    }

    @Override
    protected View inflateWatermark() {
        // The watermark is a WebView from WatermarkUtil, filled for this fragment before it is
        // returned.
        WebView showWatermark = WatermarkUtil.obtainWatermarkWebView(getActivity());
        WatermarkUtil.showWatermark(this, showWatermark);
        return showWatermark;
    }

    @Override
    protected int obtainBottomWatermarkBackground() {
        return ContextCompat.getColor(mContext, R.color.et_message_list_background);
    }

    /**
     * The Uri argument is ignored; all content comes from the constructor fields.
     */
    @Override
    protected void initFragment(Uri argument) {

    }

    /**
     * The views must be bound before initViews runs, because initViews writes into all of them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        et_avatar = view.findViewById(com.zalmevel.app.businesskit.R.id.et_avatar);
        tv_send = view.findViewById(com.zalmevel.app.businesskit.R.id.tv_send);
        tv_time = view.findViewById(com.zalmevel.app.businesskit.R.id.tv_time);
        ll_burn_layout = view.findViewById(com.zalmevel.app.businesskit.R.id.ll_burn_layout);
        tv_burn_times = view.findViewById(com.zalmevel.app.businesskit.R.id.tv_burn_times);
        ll_preview_layout = view.findViewById(com.zalmevel.app.businesskit.R.id.ll_preview_layout);
        ll_item_layout = view.findViewById(com.zalmevel.app.businesskit.R.id.ll_item_layout);
        tv_hasBurn = view.findViewById(com.zalmevel.app.businesskit.R.id.tv_hasBurn);
        View bg_view = view.findViewById(com.zalmevel.app.businesskit.R.id.bg_view);

        // 默认设置 已阅后即焚文本不显示, 某些情况下根据条件再显示
        tv_hasBurn.setVisibility(View.GONE);

        // Tapping the background closes the preview.
        bg_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击关闭当前fragment
                finish();
            }
        });

        initViews();
    }

    @Override
    protected int getLayoutId() {
        return com.zalmevel.app.businesskit.R.layout.burn_msg_preview_item;
    }

    /**
     * Runs the header, badge and embedded-view setup once per created view.
     * renderBurnMessageIconViews(true) registers with EventBus, and EventBus throws if the same
     * subscriber registers twice.
     */
    public void initViews() {
        if (uiMessage != null) {
            long timeLong = uiMessage.time;
            // 更新时间
            tv_time.setText(DateTimeUtils.getDataTime(timeLong));

            // 更新图标和姓名
            UserInfo sender = uiMessage.sender;
            UserInfoRenderTask myTask = UserInfoRenderTask.with(mContext);

            if (sender != null) {
                // 更新头像
                myTask.renderUserIcon(sender, et_avatar, uiMessage.sender.isSystemUser(), uiMessage.sender.isRobot());
                tv_send.setText(sender.getName());
            }
            renderBurnMessageIconViews(true);
            transformContainAbstractMessageViews();
        }
    }

    /**
     * Burn messages that IMUtils.isBroderWidthBurnMsg accepts get zero padding; all others get the
     * default padding back.
     */
    private void setMessageViewPaddingWidth(ReSizeFrameLayout frameLayout) {
        if (frameLayout != null) {
            if (IMUtils.isBroderWidthBurnMsg(uiMessage)) {
                frameLayout.setTotalPaddingWidth(0);
            } else {
                // 恢复默认内边距
                frameLayout.resetDefaultPaddingWidth();
            }
        }
    }

    /**
     * Builds the message view for the type returned by getMessageType(uiMessage, -2) and adds it
     * to the preview container. It then hides the checkbox, avatar, sender name and date, sets the
     * content and flags, and centres the content frame. setMessage runs before refreshUI so the
     * refresh sees the message.
     */
    private void transformContainAbstractMessageViews() {
        // 替换放到ll_preview_layout中
        AbstractMessageView messageView = (AbstractMessageView) MessageViewType.getMessageView(ll_item_layout, MessageViewType.getMessageType(uiMessage, -2));
        ll_preview_layout.addView(messageView);

        // 展示不可选中样式
        messageView.findViewById(com.zalmevel.app.businesskit.R.id.et_checkbox).setVisibility(View.GONE);
        messageView.findViewById(com.zalmevel.app.businesskit.R.id.et_avatar).setVisibility(View.GONE);

        // 设置布局内容
        messageView.setMessage(uiMessage);
        /**
         * 默认都可以进行长按设置
         */
        messageView.setTouchable(true);
        messageView.setMessageViewListener(this.listener);
        messageView.setChatTarget(chatTarget);
        // 隐藏群昵称
        messageView.hideSenderName(true);


        // 标识当前为已阅后即焚预览模式
        messageView.setIsHistory(true);
        // Tells the message view it is in burn preview mode, on top of the history flag set just
        // above.
        messageView.isBurnPreviewMode = true;

        // 预览中的富文本消息不支持展开
        if (messageView instanceof RichTextMessageView) {
            View contentView = ((RichTextMessageView) messageView).getContentView();
            if (contentView instanceof ExpandLinearLayout) {
                ((ExpandLinearLayout) contentView).setSupportExpand(false);
            }
        }

        // This frame is expected to exist, because its layout params are read below without a
        // check and cast to RelativeLayout params.
        ReSizeFrameLayout reSizeFrameLayout = messageView.findViewById(R.id.et_content_layout);
        setMessageViewPaddingWidth(reSizeFrameLayout);


        // 重设位置
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) reSizeFrameLayout.getLayoutParams();
        // Centres the content bubble horizontally inside its parent.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        reSizeFrameLayout.setLayoutParams(layoutParams);
        // 更新一些必要属性到items
        messageView.refreshUI();

        // 隐藏时间
        messageView.findViewById(com.zalmevel.app.businesskit.R.id.et_tv_date_time).setVisibility(View.INVISIBLE);

        // For type 27, a burn voice message from another user shown in a VoiceMessageView gets a
        // play listener. Tapping play marks the message read and then fetches burn info, which
        // starts its countdown.
        if (uiMessage.messageType == 27) {

            // 支持点击显示
            if (IMUtils.isBurnVoiceMsg(uiMessage)
                    && uiMessage.sender != null
                    && !uiMessage.sender.isLoginUser()
                    && messageView instanceof VoiceMessageView) {

                ((VoiceMessageView) messageView).setOnVoiceBurnMessagePalyListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a listener the tap does nothing. Unlike setUserVisibleHint,
                        // success here does not set uiMessage.read, and errors are ignored.
                        if (listener != null) {
                            // 先调服务端的接口
                            listener.onMarkReadInBurnMessage(uiMessage.id, new Callback() {
                                @Override
                                public void onSuccess() {
                                    BurnMessageManager.getMessageBurnInfo(uiMessage, null, listener.isInSearchPreViewMode());
                                }

                                @Override
                                public void onError(ErrorMsg error) {
                                }
                            });
                        }
                    }
                });
            }
        } else if (uiMessage.messageType == 8) {
            // 隐藏富文本器中的需要隐藏部分
            View anchorView = messageView.findViewById(com.zalmevel.app.businesskit.R.id.view_anchor);
            // For type 8, the anchor and mark views inside the rich-text layout are hidden.
            anchorView.setVisibility(View.GONE);
            View tv_mark = messageView.findViewById(com.zalmevel.app.businesskit.R.id.tv_mark);
            tv_mark.setVisibility(View.GONE);
        }
    }

    /**
     * A des of "1" marks a burn message and shows the badge. The countdown shows only when
     * burnTimes is non-empty, isOpenTimer is true and ChatInfoUtils.isShowBurnTimer accepts the
     * value. needRegister is true only from initViews; the event handler passes false so it never
     * registers a second time.
     */
    private void renderBurnMessageIconViews(boolean needRegister) {
        if ("1".equals(uiMessage.des)) {
            ll_burn_layout.setVisibility(View.VISIBLE);

            // 是否显示倒计时
            if (!TextUtils.isEmpty(uiMessage.burnTimes) && uiMessage.isOpenTimer) {
                if (!TextUtils.isEmpty(uiMessage.burnTimes) && ChatInfoUtils.isShowBurnTimer(uiMessage.burnTimes)) {
                    tv_burn_times.setVisibility(View.VISIBLE);
                    tv_burn_times.setText(IMUtils.getShowBurnTimes(uiMessage.burnTimes));
                } else {
                    tv_burn_times.setVisibility(View.GONE);
                }
            } else {
                tv_burn_times.setVisibility(View.GONE);
            }

            if (needRegister) {
                // 注册监听
                EventBus.getDefault().register(this);
            }
        } else {
            ll_burn_layout.setVisibility(View.GONE);
        }
    }


    /**
     * Handles only events whose message id matches this preview. The check keeps the countdown
     * from going up: if the local value is "10", an event with "7" is applied and an event with
     * "12" is ignored. A null local value accepts any event, while an empty local string rejects
     * every event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyBurnMessageTimerView(BurnCountEvent event) {
        if (event != null) {
            boolean isBurn = event.isBurn;
            UIMessage message = event.message;
            if (uiMessage != null && message != null && uiMessage.id.equals(message.id)) {
                // 保证之前都大于等于当前
                if (uiMessage.burnTimes == null || !TextUtils.isEmpty(uiMessage.burnTimes) && !TextUtils.isEmpty(message.burnTimes) && NumberUtil.parseInt(uiMessage.burnTimes) >= NumberUtil.parseInt(message.burnTimes)) {
                    // A non-burn event copies the new time and redraws the badge without
                    // registering again.
                    if (!isBurn) {
                        // 更新倒计时
                        uiMessage.burnTimes = message.burnTimes;
                        renderBurnMessageIconViews(false);
                    } else {
                        // 烧毁
                        ll_preview_layout.removeAllViews();
                        tv_hasBurn.setVisibility(View.VISIBLE);
                        tv_hasBurn.setText(LanguageUtil.getTextFromId("268500", "消息已销毁"));
                        // 通知预览页消息已销毁
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            MessagePreViewRevokeManager.getInstance().notifyPreViewBurnDestory(message.id);
                        }
                        tv_burn_times.setVisibility(View.GONE);
                        // The handler runs on the main thread, because the subscriber runs there.
                        // After 1000 ms it reports this single message id as burned for the chat
                        // target.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BurnMessageManager.burnMessagesToServer(Collections.singletonList(message.id), chatTarget);
                            }
                        }, 1000);
                    }
                }
            }
        }
    }

    /**
     * Acts only when the page becomes visible, a listener exists and the message is a burn
     * message. An unread message from another user that is not voice is marked read first; success
     * records read and then fetches burn info, and failure leaves it unread. Every other case
     * fetches burn info directly, so voice messages are marked read only by the play tap.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && listener != null) {
            // 证明位于前台
            if ("1".equals(uiMessage.des)) {
                // 监听语音消息 需要点击才发送已阅
                if (!uiMessage.read && uiMessage.sender != null && !uiMessage.sender.isLoginUser() && !IMUtils.isBurnVoiceMsg(uiMessage)) {
                    // 进入画面 会发送已读事件
                    listener.onMarkReadInBurnMessage(uiMessage.id, new Callback() {
                        @Override
                        public void onSuccess() {
                            uiMessage.read = true;
                            BurnMessageManager.getMessageBurnInfo(uiMessage, null, listener.isInSearchPreViewMode());
                        }

                        @Override
                        public void onError(ErrorMsg error) {
                            uiMessage.read = false;
                        }
                    });
                } else {
                    // 进入画面 会向服务端查询倒计时的信息
                    BurnMessageManager.getMessageBurnInfo(uiMessage, null, listener.isInSearchPreViewMode());
                }
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Only burn messages were registered, so the isRegistered check avoids unregistering a
            // subscriber that was never added.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the host. onMarkReadInBurnMessage reports the result through the callback,
     * and isInSearchPreViewMode is forwarded to every getMessageBurnInfo call.
     */
    public interface onBurnMessageListener extends AbstractMessageView.MessageViewListener {
        void onMarkReadInBurnMessage(String messageId, Callback listener);

        boolean isInSearchPreViewMode();
    }
}
