/*
 * Binds chat messages to rows of a RecyclerView list. It also runs a multi-select mode, a
 * text-selection popup menu for text messages, and automatic translation and voice-to-text
 * filling. convert does the full bind and convertPayloads does partial rebinds. Custom message
 * providers are checked first, then the built-in message views. Selection is held in a sparse map
 * keyed by adapter position, so callers must call refreshSelectStatus when rows are inserted ahead
 * of the selected ones. The text popup exists only after setPosListenering or initSelectHelper has
 * run; that call also subscribes the adapter to EventBus, whose dismiss events destroy the popup.
 */
package com.zalmevel.app.imkit.adapter;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.emoji.EmojiManager;
import com.zalmevel.app.imkit.emoji.EmojiUtils;
import com.zalmevel.app.imkit.fragment.ConversationFragment;
import com.zalmevel.app.imkit.provider.CustomMessageProvider;
import com.zalmevel.app.imkit.utils.ChooseMsgManager;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.widget.MessageTextView;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imkit.widget.chat.AbstractMessageView;
import com.zalmevel.app.imkit.widget.chat.MessageViewType;
import com.zalmevel.app.imkit.widget.chat.RichTextMessageView;
import com.zalmevel.app.imkit.widget.chat.TextMessageView;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.imlib.model.MessageOperationMenu;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.selecttextlibrary.MenuItem;
import com.zalmevel.app.selecttextlibrary.NotifyPopStateChange;
import com.zalmevel.app.selecttextlibrary.OnSelectListener;
import com.zalmevel.app.selecttextlibrary.SelectableTextHelper;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.PopMenuEmojiViewClickListener;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.dialog.CustomCheckBox;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Adapter for the message list; see the setters and the two constructors for which collaborators
 * are wired in.
 */
public class MessageListAdapter
        extends BaseQuickAdapter<UIMessage, MessageListAdapter.MessageViewHolder> {

    private static final int RESET_DELAY = 160;
    /**
     * Needed by the add-one, translation and view binding paths; translation is skipped while it
     * is null.
     */
    private ChatTarget mChatTarget;
    private boolean mHideSenderName;
    private MessageAdapterListener mListener;

    private PopupMenuAdapter mPopupMenuAdapter;
    /**
     * 控制是否展示勾选
     */
    private boolean openSelectMode;

    private InputLayoutPosListenering posListenering;
    private int mInputPosY;
    private RichTextMessageView.RichImageClickListenering imageClickListenering;
    private IGetBusinessKitService businessKitService;
    /**
     * Message and content view of the last long-pressed text row; the selection listener callbacks
     * in initSelectHelper read these.
     */
    private UIMessage uiMessage;
    private TextView mTextView;
    private SelectableTextHelper mSelectableTextHelper;
    /**
     * Stays false when the two-argument constructor is used, because only the one-argument
     * constructor computes it.
     */
    private boolean isOpenAutoTTs = false;

    /**
     * Selected messages keyed by adapter position; SparseArrayCompat keeps keys sorted, so
     * removeAt(0) drops the lowest position.
     */
    private SparseArrayCompat<UIMessage> selectedMap = new SparseArrayCompat<>();

    // 部分选择时不显示的菜单功能
    private int[] menuNames = new int[]{
            -3,
            -4,
            -7,
            -9,
            -8,
            -16,
            -18,
            -19
    };

    /**
     * Maps the dense index of each shown partial-selection menu item to its operation, so a popup
     * click index can be resolved back to the menu entry.
     */
    private Map<Integer, MessageOperationMenu> menuItemMap = new HashMap<>();

    /**
     * Created on the constructing thread's looper; it runs the delayed popup destroy and is passed
     * to the selection helper builder.
     */
    private Handler handler;

    private int selectMsgType = 0;// 0 正常模式，1 长按勾选， 2 转发外放消息

    /**
     * Does not load the business kit service, so translation and auto voice-to-text stay off for
     * adapters built only through this constructor.
     */
    public MessageListAdapter(List<UIMessage> messageEntries, boolean isHistory) {
        super(messageEntries);
        handler = new Handler();
        this.mIsHistory = isHistory;
    }


    public void hideSenderName(boolean hideSenderName) {
        this.mHideSenderName = hideSenderName;
    }

    public void setImageClickListenering(RichTextMessageView.RichImageClickListenering imageClickListenering) {
        this.imageClickListenering = imageClickListenering;
    }

    /**
     * Clears the selection only when leaving an open select mode, then re-renders row 0 if it is a
     * plain text message and notifies the select listener.
     */
    public void switchSelectMode(boolean isOpen) {
        if (!isOpen && openSelectMode) {
            selectedMap.clear();
            if (mOnSelectChangeListener != null) mOnSelectChangeListener.onChange();
        }
        this.openSelectMode = isOpen;
        try {
            if (getItemCount() > 0 && getItem(0) != null && getItem(0).messageType == UIMessageType.TYPE_TXT) {
                notifyItemChanged(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mOnSelectChangeListener != null) mOnSelectChangeListener.onChange();
    }

    /**
     * Toggles the message's selection by finding its position by id. Adding fails with a toast at
     * 100 entries in mode 0, or at the ChooseMsgManager limit in mode 2. When resetLocalMsg is
     * true every row gets a CHECK_STATUS payload; otherwise only the matched row does.
     */
    public void selectMessage(UIMessage message, boolean resetLocalMsg) {
        int pos = -1;
        for (int i = 0; i < mData.size(); i++) {
            if (TextUtils.equals(mData.get(i).id, message.id)) {
                pos = i;
                break;
            }
        }
        if (pos != -1) {
            if (selectedMap.indexOfKey(pos) >= 0) {
                selectedMap.remove(pos);
            } else {
                if (selectMsgType == 0 && selectedMap.size() >= 100) {
                    AppToast.toastShort(LanguageUtil.getTextFromId("135985", "最多可选择100条消息"));
                    return;
                }
                if (judgeJsSelectMax()) {
                    // 超过限制
                    AppToast.toastShort(LanguageUtil.getTextFromIdFormat(mContext, "218315", "最多可选择%d条消息", ChooseMsgManager.getMaxSelectCount()));
                    return;
                }
                selectedMap.put(pos, message);
            }
            if (mOnSelectChangeListener != null) mOnSelectChangeListener.onChange();
        }
        if (resetLocalMsg) {
            notifyItemRangeChanged(0, getItemCount(), "CHECK_STATUS");
        } else {
            notifyItemChanged(pos, "CHECK_STATUS");
        }
    }

    /**
     * 判断是否超过js 要求的最大选择数
     */
    private boolean judgeJsSelectMax() {
        // Only mode 2 has an external limit; a null or non-positive limit means no cap, so with
        // limit 5 and 5 selected this returns true.
        if (selectMsgType == 2) {
            Integer maxSelectCount = ChooseMsgManager.getMaxSelectCount();
            if (maxSelectCount != null && maxSelectCount > 0) {
                if (selectedMap != null && selectedMap.size() >= maxSelectCount) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Selects from position 0 up to and including the row whose id matches lastMsg. It goes
     * through addMsgToSelectMap, so past the cap the lowest positions are evicted. When the cap is
     * already reached at the last row, a toast is shown before that row is still added.
     */
    public void selectAllMessage(UIMessage lastMsg) {
        selectedMap.clear();
        for (int i = 0; i < mData.size(); i++) {
            UIMessage msg = mData.get(i);
            if (!TextUtils.equals(msg.id, lastMsg.id)) {
                addMsgToSelectMap(i, msg);
                continue;
            }
            // Checked only at the target row, so the toast tells the user that older rows were
            // dropped to make room.
            if (selectMsgType == 0 && selectedMap.size() >= 100) {
                AppToast.toastShort(LanguageUtil.getTextFromId("135985", "最多可选择100条消息"));
            } else if (judgeJsSelectMax()) {
                AppToast.toastShort(LanguageUtil.getTextFromIdFormat(mContext, "218315", "最多可选择%d条消息", ChooseMsgManager.getMaxSelectCount()));
            }
            addMsgToSelectMap(i, msg);
            break;
        }
        if (mOnSelectChangeListener != null) mOnSelectChangeListener.onChange();
        notifyItemRangeChanged(0, getItemCount(), "CHECK_STATUS");
    }

    /**
     * Selects every row that ConversationFragment accepts for the current mode, with no count
     * limit and no known-type check.
     */
    public void selectAllMessage() {
        if (selectedMap == null || mData == null) {
            return;
        }
        selectedMap.clear();
        for (int i = 0; i < mData.size(); i++) {
            UIMessage msg = mData.get(i);
            if (ConversationFragment.isMessageSelectable(msg, selectMsgType)) {
                selectedMap.put(i, msg);
            }
        }
        if (mOnSelectChangeListener != null) mOnSelectChangeListener.onChange();
        notifyItemRangeChanged(0, getItemCount(), "CHECK_STATUS");
    }

    public void unSelectAllMessage() {
        if (selectedMap != null) {
            selectedMap.clear();
            if (mOnSelectChangeListener != null) mOnSelectChangeListener.onChange();
            notifyItemRangeChanged(0, getItemCount(), "CHECK_STATUS");
        }
    }

    /**
     * Mode 1 also accepts chat-record messages and skips the known-type and count checks. Other
     * modes need a selectable, known-type message and evict the lowest position when full: with
     * 100 entries in mode 0, the entry with the smallest key is removed before the new one is put.
     */
    public void addMsgToSelectMap(int pos, UIMessage msg) {
        if (selectMsgType == 1) {
            // 长按勾选，群发所有类型消息
            if ((ConversationFragment.isMessageSelectable(msg, selectMsgType) || msg.messageType == UIMessageType.TYPE_CHAT_RECORD) && selectedMap.indexOfKey(pos) < 0) {
                selectedMap.put(pos, msg);
            }
        } else if (ConversationFragment.isMessageSelectable(msg, selectMsgType) && IMUtils.isKownMsgType(msg) && selectedMap.indexOfKey(pos) < 0) {
            if (selectMsgType == 0 && selectedMap.size() >= 100) {
                //转发情形，最多100条消息限制
                selectedMap.removeAt(0);
            } else if (judgeJsSelectMax()) {
                // js 转发情形下最多选择数限制
                selectedMap.removeAt(0);
            }
            selectedMap.put(pos, msg);
        }
    }

    /**
     * Copies the values out, orders them by UIMessage's natural ordering and then reverses that
     * order.
     */
    public List<UIMessage> getSelectedMessages() {
        List<UIMessage> list = new ArrayList<>();
        for (int i = 0; i < selectedMap.size(); i++) {
            list.add(selectedMap.valueAt(i));
        }
        Collections.sort(list);
        Collections.reverse(list);
        return list;

    }

    /**
     * Shifts every selected key up by list.size() so keys keep pointing at the same messages after
     * that many rows are inserted before them; for example key 3 with 5 new rows becomes 8. It
     * does nothing outside select mode.
     */
    public void refreshSelectStatus(List<UIMessage> list) {
        if (!openSelectMode) {
            return;
        }
        int size = list.size();
        SparseArrayCompat<UIMessage> sparseArrayCompat = new SparseArrayCompat<>();
        for (int i = 0; i < selectedMap.size(); i++) {
            sparseArrayCompat.put(selectedMap.keyAt(i) + size, selectedMap.valueAt(i));
        }
        selectedMap = sparseArrayCompat;
        if (mOnSelectChangeListener != null) mOnSelectChangeListener.onChange();
    }

    public void setChatTarget(ChatTarget chatTarget) {
        this.mChatTarget = chatTarget;
    }

    public void setMessageViewListener(MessageAdapterListener listener) {
        this.mListener = listener;
    }

    public void setPopupMenuAdapter(PopupMenuAdapter adapter) {
        this.mPopupMenuAdapter = adapter;
    }

    /**
     * 通知关闭所有弹窗
     */
    public void setKeyboardHeight() {
        EventBus.getDefault().post(new NotifyPopStateChange("dismissAllPop"));
    }

    /**
     * Chains to the two-argument constructor with isHistory false, then loads the business kit
     * service and derives isOpenAutoTTs from it.
     */
    public MessageListAdapter(List<UIMessage> messageEntries) {
        this(messageEntries, false);
        businessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if (businessKitService != null) {
            String autoVoiceSetting = AppCacheUtils.get("KEY_SETTING_AUTO_VOICE_T_TXT", "");
            // True only when the service allows voice-to-text and either the cached setting is "1"
            // or the setting is empty and the service's default is on.
            isOpenAutoTTs = !businessKitService.getAppVoiceToTextEnable() || !("1".equals(autoVoiceSetting) || (TextUtils.isEmpty(autoVoiceSetting) && businessKitService.getAppVoiceToText())) ? false : true;
        }
    }

    /**
     * The provider loop does not break, so when several providers share a view type the last one's
     * layout is used; with no match, MessageViewType builds the view.
     */
    @Override
    protected MessageViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        for (CustomMessageProvider customMessageProvider : WeaverIM.customMessageProviderList) {
            if (customMessageProvider.getItemType() == viewType) {
                view = getItemView(customMessageProvider.getLayout(), parent);
            }
        }
        View messageView = view == null ? getMessageView(parent, viewType) : view;
        return createBaseViewHolder(messageView);
    }

    private View getMessageView(ViewGroup parent, int viewType) {
        return MessageViewType.getMessageView(parent, viewType);
    }

    /**
     * Rebinds only the parts named by payload strings instead of running the full convert.
     */
    @Override
    protected void convertPayloads(MessageViewHolder helper, UIMessage item, List<Object> payloads) {
        try {
            if (!payloads.isEmpty()) {
                //群灰条消息不响应单点已读事件
                if (IMUtils.isGrayTxtMessage(item) && payloads.size() == 1 && payloads.get(0).equals("READ_STATUS")) {
                    return;
                }
                AbstractMessageView messageView = helper.getView(R.id.et_message_view);

                // Add-one rows use their own checkbox id, so the branch picks the checkbox that
                // exists in that layout; the add-one-after-text flag is recomputed because select
                // mode hides it.
                if (payloads.contains("CHECK_STATUS")) {
                    if (item.messageType == UIMessageType.TYPE_ADD_ONE) {
                        helper
                                .setGone(R.id.add_one_checkbox, openSelectMode && ConversationFragment.isMessageSelectable(item, selectMsgType))
                                .setChecked(R.id.add_one_checkbox, selectedMap.get(helper.getAdapterPosition()) != null);
                    } else {
                        helper.setGone(R.id.et_checkbox, openSelectMode && ConversationFragment.isMessageSelectable(item, selectMsgType))
                                .setChecked(R.id.et_checkbox, selectedMap.get(helper.getAdapterPosition()) != null);
                    }
                    renderSelectMode(helper, item);
                    item.isShowAddOneAfterTxt = isShowAddOneAfterTxt(helper.getAbsoluteAdapterPosition());
                }
                messageView.setMessage(item);

                if (payloads.contains("TOUCHABLE")) {
                    messageView.setTouchable(!openSelectMode);
                }
                messageView.refreshUI(payloads);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否显示在最后一条文字消息下的add one
     */
    private boolean isShowAddOneAfterTxt(int index) {
        return WeaverIMClient.isAddOneEnable(mChatTarget) && !openSelectMode && index == 0
                && IMUtils.isShowAddOneAfterTxt(mChatTarget.getConversationType(), getData());
    }

    /**
     * Enriches the message, sets the add-one flags, applies pending mode 2 selection and
     * translation, and then lets the first custom provider whose render(item) returns true draw
     * the row and stop. Otherwise it binds the built-in view.
     */
    @Override
    protected void convert(final MessageViewHolder helper, final UIMessage item) {

        //将聊天数据加到UIMessage中
        WeaverIMClient.addSourceDataToUiMessage(item, mChatTarget);
        item.isShowAddOneAfterTxt = isShowAddOneAfterTxt(helper.getAbsoluteAdapterPosition());

        item.isShowAddOnQuickReplyView = item.messageType == UIMessageType.TYPE_ADD_ONE
                && helper.getAbsoluteAdapterPosition() == 0 && WeaverIMClient.isAddOneEnable(mChatTarget);

        //处理被选中状态
        handleSelectedMessage(helper.getAbsoluteAdapterPosition(), item);

        handleTranslateMsg(item);
        try {
            //处理自定义消息 provider
            for (CustomMessageProvider customMessageProvider : WeaverIM.customMessageProviderList) {
                if (customMessageProvider.render(item)) {
                    customMessageProvider.render(mContext, helper, item);
                    return;
                }
            }
            final AbstractMessageView messageView = helper.getView(R.id.et_message_view);
            renderSelectMode(helper, item);
            messageView.setMessage(item);
            // Reports the row as read only for unread messages from ordinary senders; messages
            // from the login user, the helper, the approval robot, the file assistant and gray-bar
            // messages are never reported.
            if (mListener != null && !item.read && !item.sender.isLoginUser() && !item.sender.isHelper() && !item.sender.isApprovalRobot() && !item.sender.isFileAssistant() && !IMUtils.isGrayTxtMessage(item)) {
                mListener.onMessageMarkRead(helper.getAdapterPosition(), item);
            }
            helper.setMessage(item, mListener);
            messageView.setChatTarget(mChatTarget);
            messageView.hideSenderName(mHideSenderName);
            messageView.setIsHistory(mIsHistory);
            messageView.refreshUI();
            registerTextMessageTouchAndLongClickListener(item, messageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 文本类型消息才注册触摸和长按事件
     */
    private void registerTextMessageTouchAndLongClickListener(UIMessage item, AbstractMessageView messageView) {
        if (item.messageType == UIMessageType.TYPE_RICH_TXT && messageView instanceof RichTextMessageView) {
            RichTextMessageView richMessageView = (RichTextMessageView) messageView;
            richMessageView.setImageClickListenering(imageClickListenering);
            richMessageView.getContentView().setOnTouchListener(new TextRichTouchListener(messageView));

        } else if (item.messageType == UIMessageType.TYPE_TXT && messageView instanceof TextMessageView) {
            TextMessageView textMessageView = (TextMessageView) messageView;
            MessageTextView contentView = (MessageTextView) textMessageView.getContentView();


            // Resources.getColor(int, Theme) exists only from API 23, so older devices use the
            // deprecated one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                contentView.setHighlightColor(mContext.getResources().getColor(android.R.color.transparent, mContext.getTheme()));
            } else {
                contentView.setHighlightColor(mContext.getResources().getColor(android.R.color.transparent));
            }
            messageView.setOnTouchListener(new TextRichTouchListener(messageView));
            messageView.setOnLongClickListener(new TextRichLongClickListener(item, contentView));
            contentView.setOnTouchListener(new TextRichTouchListener(messageView));
            contentView.setOnLongClickListener(new TextRichLongClickListener(item, contentView));
        }


    }

    /**
     * Forwards touches to the message view's own content handling while the selection helper is
     * absent or reports getIshowSelectMenu() as true. Otherwise it returns false so other handlers
     * get the event.
     */
    class TextRichTouchListener implements View.OnTouchListener {
        private AbstractMessageView messageView;

        public TextRichTouchListener(AbstractMessageView messageView) {
            this.messageView = messageView;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (mSelectableTextHelper == null || mSelectableTextHelper.getIshowSelectMenu()) {
                if (messageView != null) {
                    if (messageView instanceof RichTextMessageView) {
                        return ((RichTextMessageView) messageView).contentViewOnTouch(view, event);
                    } else if (messageView instanceof TextMessageView) {
                        return ((TextMessageView) messageView).contentViewOnTouch(view, event);
                    }
                }

            }
            return false;
        }
    }

    /**
     * 勾选js 转发消息
     */
    private void handleSelectedMessage(int pos, UIMessage item) {
        if (selectMsgType == 2 && item != null) {
            List<UIMessage> selectedMsgs = ChooseMsgManager.getSelectedMsgs();
            if (selectedMsgs != null && selectedMsgs.size() > 0) {
                for (UIMessage uiMessage : selectedMsgs) {
                    if (uiMessage != null && TextUtils.equals(uiMessage.id, item.id)) {
                        if (selectedMap.indexOfKey(pos) < 0) {
                            selectedMap.put(pos, item);
                            selectedMsgs.remove(uiMessage);
                        }
                        break;
                    }
                }
            }
            if (mOnSelectChangeListener != null) mOnSelectChangeListener.onChange();
        }
    }

    /**
     * Runs only for successfully sent text or voice messages whose translation_state is not 1 or
     * 2, so each message is fetched until it gets a result. Element 0 of the service result is the
     * text and element 1 is parsed as a boolean show flag.
     */
    private synchronized void handleTranslateMsg(UIMessage item) {

        //翻译文本消息
        if ((item.messageType == UIMessageType.TYPE_TXT || item.messageType == UIMessageType.TYPE_VOICE) && item.status.isSuccess() && businessKitService != null && mChatTarget != null && item.translation_state != 1 && item.translation_state != 2) {
            boolean isGroup = mChatTarget.getConversationType() == ConversationType.GROUP;
            boolean isTxt = item.messageType == UIMessageType.TYPE_TXT;
            String fromId = isGroup ? "" + mChatTarget.getGroupId() : mChatTarget.getUid();
            String[] transResult = businessKitService.getTranslationContent(mContext, item.id, fromId, isGroup, isTxt);
            String translationStr = String.valueOf(transResult[0]);
            boolean showTrans = Boolean.parseBoolean(transResult[1]);
            // Voice with auto voice-to-text on and a cached text is filled in directly. Text is
            // filled in only when the show flag is true. Voice with no text yet is handed to the
            // listener to start conversion.
            if (isOpenAutoTTs && !isTxt && !TextUtils.isEmpty(translationStr)) {//语音转文字服务情况下
                item.translation_state = 1;
                item.voiceRed = true;
                item.translation_str = translationStr;
            } else if (!TextUtils.isEmpty(translationStr) && showTrans && isTxt) {
                item.translation_state = 1;
                item.translation_str = translationStr;
            } else if (isOpenAutoTTs && TextUtils.isEmpty(translationStr) && !isTxt) {
                if (mListener != null) {
                    item.voiceRed = true;
                    mListener.voiceTTsResult(item);
                }
            }
        }

    }


    /**
     * Records the pressed message and view for the selection callbacks, then opens the selector on
     * the content. Image-range text also passes the raw content. This requires initSelectHelper to
     * have run, since the helper is used without a null check.
     */
    class TextRichLongClickListener implements View.OnLongClickListener {
        private UIMessage item;
        private TextView contentView;

        public TextRichLongClickListener(UIMessage item, TextView contentView) {
            this.item = item;
            this.contentView = contentView;
        }

        @Override
        public boolean onLongClick(View v) {
            uiMessage = item;
            mTextView = contentView;
            mSelectableTextHelper.init(contentView, IMUtils.isRangeImageTypeText(item) ? item.content : null);
            return true;
        }
    }

    /**
     * Sets checkbox visibility, tint and checked state from selectedMap. In select mode the whole
     * row becomes clickable through the holder and the inner view loses touch; otherwise the row
     * click is turned off and the popup menu adapter is attached.
     */
    private void renderSelectMode(MessageViewHolder holder, UIMessage item) {
        AbstractMessageView view = holder.getView(R.id.et_message_view);
        CustomCheckBox checkBox = holder.getView(R.id.et_checkbox);
        if (item.messageType == UIMessageType.TYPE_ADD_ONE) {
            checkBox = holder.getView(R.id.add_one_checkbox);
        }
        if (checkBox != null) {
            if (openSelectMode) {
                //长按转发，群发消息，开放不支持类型消息勾选
                if (selectMsgType == 1 && (item.messageType == UIMessageType.TYPE_CHAT_RECORD || !IMUtils.isKownMsgType(item))) {
                    checkBox.setVisibility(View.VISIBLE);
                } else if (ConversationFragment.isMessageSelectable(item, selectMsgType) && IMUtils.isKownMsgType(item)) {
                    checkBox.setVisibility(View.VISIBLE);
                } else {
                    checkBox.setVisibility(View.GONE);
                }

            } else {
                checkBox.setVisibility(View.GONE);
            }
            checkBox.setCheckedColor(ImThemeUtils.getPrimaryColor(mContext));
            checkBox.setClickable(false);
            checkBox.setChecked(selectedMap.get(holder.getAdapterPosition()) != null);
        }
        view.setTouchable(!openSelectMode);
        view.setMessage(item);
        if (openSelectMode) {
            holder.itemView.setOnClickListener(holder);
        } else {
            holder.itemView.setClickable(false);
            view.setPopupMenuAdapter(mPopupMenuAdapter);
        }
        view.setMessageViewListener(mListener);

    }

    /**
     * Lets the message view release per-row state before the holder is reused for another message.
     */
    @Override
    public void onViewRecycled(MessageViewHolder holder) {
        super.onViewRecycled(holder);
        AbstractMessageView messageView = holder.getView(R.id.et_message_view);
        if (messageView != null) {
            messageView.onViewRecycled();
        }
    }

    /**
     * Setting the position provider also builds the text-selection helper and registers the
     * EventBus subscriber.
     */
    public void setPosListenering(InputLayoutPosListenering posListenering) {
        this.posListenering = posListenering;
        initSelectHelper();
    }

    /**
     * Holds the bound message so that a click on the whole row in select mode reports it to the
     * listener set during convert.
     */
    class MessageViewHolder extends BaseViewHolder implements View.OnClickListener {
        private MessageAdapterListener adapterListener;
        private UIMessage message;


        public MessageViewHolder(View view) {
            super(view);
        }

        public void setMessage(UIMessage message, MessageAdapterListener listener) {
            this.message = message;
            this.adapterListener = listener;
        }

        @Override
        public void onClick(View v) {
            if (adapterListener != null) {
                adapterListener.onWholeMessageViewClick(v, message);
            }
        }
    }

    /**
     * Custom providers win by first match on render(message). In mode 2 the built-in type also
     * depends on ChooseMsgManager's chat mode: 0 is passed when it is "1" and 1 otherwise.
     */
    @Override
    public int getDefItemViewType(int position) {
        UIMessage uiMessage = getItem(position);
        for (CustomMessageProvider customMessageProvider : WeaverIM.customMessageProviderList) {
            if (customMessageProvider.render(uiMessage)) {
                return customMessageProvider.getItemType();
            }
        }

        if (selectMsgType == 2) {
            String chatMode = ChooseMsgManager.getChatMode();
            return MessageViewType.getMessageType(uiMessage, !TextUtils.equals("1", chatMode) ? 1 : 0);
        } else {
            return MessageViewType.getMessageType(uiMessage);
        }
    }

    public interface MessageAdapterListener extends AbstractMessageView.MessageViewListener {
        /**
         * 底部加载
         */
        void onDownFetch();

        /**
         * 顶部加载
         */
        void onUpFetch();

        void onMessageMarkRead(int position, UIMessage message);

        /**
         * 复读处理回调，把原消息转换成要发送的新消息
         */
        UIMessage getNewUIMessage(UIMessage msg);

        /**
         * 点击了整个消息view
         */
        void onWholeMessageViewClick(View view, UIMessage message);

        /**
         * 语音转文字结果
         */
        void voiceTTsResult(UIMessage uiMessage);
    }

    public interface InputLayoutPosListenering {
        int getInputLayoutPosY();
    }

    /**
     * Builds a new helper each call, replacing any previous one, and wires its callbacks to the
     * shared uiMessage and mTextView fields. The EventBus check keeps repeated calls from
     * registering twice.
     */
    public void initSelectHelper() {
        mSelectableTextHelper = new SelectableTextHelper.Builder(handler)
                .setCursorHandleColor(ImThemeUtils.getPrimaryColor(ActivityUtils.getTopActivity()))
                .setCursorHandleSizeInDp(8)
                .setSelectedColor(ImThemeUtils.getPrimaryColor(ActivityUtils.getTopActivity()))
                .setScrollShow(true)
                .setmMagnifierShow(true)
                .build();

        mSelectableTextHelper.setSelectListener(new OnSelectListener() {

            @Override
            public int initPos() {
                // Falls back to the last cached Y when no position provider is set.
                if (posListenering != null) {
                    mInputPosY = posListenering.getInputLayoutPosY();
                }
                mSelectableTextHelper.setIsLoginSenderMessage(uiMessage.sender.isLoginUser());
                return mInputPosY;
            }

            @Override
            public void onTextSelected(CharSequence content) {
                if (!TextUtils.isEmpty(content)) {
                    uiMessage.selectString = content.toString();
                }
            }

            @Override
            public void onSelectPartWindowPop() {
                // Only the partial path clears the index map before rebuilding it, because its
                // callbacks resolve menu items through menuItemMap.
                menuItemMap.clear();
                updateMenusData((LinearLayout) mTextView.getParent(), uiMessage, false);
            }

            @Override
            public void onSelectAllWindowPop() {
                updateMenusData((LinearLayout) mTextView.getParent(), uiMessage, true);
            }

            @Override
            public void onScrolling() {
                removeShowSelectView();
            }
        });


        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Matches a menu func code against the list of codes hidden during partial selection.
     */
    private boolean isContain(int pos) {
        int length = menuNames.length;
        for (int i = 0; i < length; i++) {
            if (menuNames[i] == pos) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posting this after a delay destroys the popup. postReset cancels any pending copy first, so
     * repeated requests collapse into one destroy; onScrolling cancels it outright.
     */
    private Runnable mShowSelectViewRunnable = () -> mSelectableTextHelper.destroy();

    private void postReset(int delay) {
        handler.removeCallbacks(mShowSelectViewRunnable);
        handler.postDelayed(mShowSelectViewRunnable, delay);
    }

    private void removeShowSelectView() {
        handler.removeCallbacks(mShowSelectViewRunnable);
    }

    //全选
    private void selectAll() {
        if (mSelectableTextHelper != null) {
            mSelectableTextHelper.selectAll();
        }
    }


    /**
     * With select-all, every context menu item is offered and its callback index is resolved
     * directly in the list. For a partial selection, a select-all entry with func -100 is put
     * first unless the text holds image ranges, hidden func codes are skipped, and surviving items
     * get dense indexes in menuItemMap. For example, if the second entry is hidden, the third
     * becomes index 1.
     */
    private void updateMenusData(View view, UIMessage m, boolean isSelectAll) {
        mSelectableTextHelper.clear();
        if (isSelectAll) {
            List<MessageOperationMenu> menusList = mPopupMenuAdapter.createContextMenu(view, m);
            for (MessageOperationMenu menuItem : menusList) {
                MenuItem item = new MenuItem();
                item.setName(menuItem.getName());
                item.setResId(menuItem.getLocalIcon());
                item.setUri(menuItem.getIconUri());
                mSelectableTextHelper.addItem(item, index -> menusList.get(index).onSelected(m));
            }
        } else {
            List<MessageOperationMenu> menusList = mPopupMenuAdapter.createContextMenu(view, m);
            if (!IMUtils.isRangeImageTypeText(m)) {
                menusList.add(0, new MessageOperationMenu(
                        LanguageUtil.getTextFromId("57202", "全选"),
                        R.drawable.chatmenu_selectall,
                        -100,
                        0) {
                    @Override
                    public void onSelected(UIMessage message) {
                        selectAll();
                    }
                });
            }

            int pos = 0;
            for (MessageOperationMenu menuItem : menusList
            ) {
                if (!isContain(menuItem.getFunc())) {
                    MenuItem item = new MenuItem();
                    item.setName(menuItem.getName());
                    item.setResId(menuItem.getLocalIcon());
                    item.setUri(menuItem.getIconUri());
                    menuItemMap.put(pos++, menuItem);
                    if (menuItem.getFunc() == -17) {
                        // For func -17 the listener's converted message is used when it returns
                        // one; otherwise the original message is passed.
                        if (mListener != null && mListener.getNewUIMessage(m) != null) {
                            UIMessage message = mListener.getNewUIMessage(m);
                            mSelectableTextHelper.addItem(item, index -> menuItemMap.get(index).onSelected(message));
                        } else {
                            mSelectableTextHelper.addItem(item, index -> menuItemMap.get(index).onSelected(m));
                        }

                    } else {
                        mSelectableTextHelper.addItem(item, index -> menuItemMap.get(index).onSelected(m));
                    }
                }
            }
        }

        // Adds the emoji quick-reply bar only for successfully sent messages when the cached flag
        // is on. A click dismisses all popups and forwards the emoji's hex to the listener.
        if (uiMessage.status.isSuccess() && AppCacheUtils.get("KEY_IS_SHOW_EMOJI_REPLY", false)) {
            mSelectableTextHelper.setPopMenuEmojiView(new PopMenuEmojiViewClickListener() {
                @Override
                public void onEmojiClick(String emoji) {
                    // emoji 快捷表情回复
                    EventBus.getDefault().post(new NotifyPopStateChange("dismissAllPop"));
                    EmojiManager.Entry entry = GsonUtil.getObject(emoji, EmojiManager.Entry.class);
                    mListener.onPopEmojiClick(uiMessage, EmojiUtils.getEmojiHex(entry.text));
                }

                @Override
                public void onExpandClick(boolean expand) {
                    mSelectableTextHelper.adjustExpand(expand);
                }
            });
        }
    }

    /**
     * Runs on the main thread. dismissAllPop destroys the helper at once, dismissAllPopDelayed
     * schedules the destroy after 160 ms, and empty or other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSelector(NotifyPopStateChange event) {
        if (mSelectableTextHelper == null) {
            return;
        }
        String eventType = event.getType();
        if (TextUtils.isEmpty(eventType)) {
            return;
        }
        switch (eventType) {
            case "dismissAllPop":
                mSelectableTextHelper.destroy();
                break;
            case "dismissAllPopDelayed":
                postReset(160);
                break;
            default:
                break;
        }
    }

    /**
     * True when a helper exists and reports getIshowSelectMenu() as false.
     */
    public boolean dismissPopwindow() {
        return mSelectableTextHelper != null && !mSelectableTextHelper.getIshowSelectMenu();
    }

    private boolean mIsHistory;

    /**
     * 0 is normal mode, 1 is long-press selection and 2 is the external forwarding mode; the value
     * changes the caps, the selectable types and the view types chosen.
     */
    public void setSelectMsgType(int selectMsgType) {
        this.selectMsgType = selectMsgType;
    }

    public void setOnSelectChangeListener(OnSelectChangeListener onSelectChangeListener) {
        mOnSelectChangeListener = onSelectChangeListener;
    }

    private OnSelectChangeListener mOnSelectChangeListener;

    /**
     * Called after every change to selectedMap so the host can refresh counts or buttons.
     */
    public interface OnSelectChangeListener {
        void onChange();
    }
}
