/*
 * Binds chat messages to rows of one item layout, showing the sub-layout for each message type and
 * filling it from the message, caches and network calls. convert runs for each row: it compares
 * the row with its neighbours for date, avatar and divider, and resets recycled styling. It then
 * dispatches on messageType to a rendering branch or helper, and finally draws avatar, sender and
 * emoji replies. Multi-select state lives in selectedMap and is redrawn through the CHECK_STATUS
 * payload, while async row work is kept in disposableMap and disposables and cancelled on detach.
 * Long-press text selection needs initSelectHelper to have run first, and voice rows share one
 * MediaPlayer reference and one progress timer.
 */
package com.zalmevel.app.imkit.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundRelativeLayout;
import com.flyco.roundview.RoundTextView;
import com.flyco.roundview.RoundViewDelegate;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.imagepreview.ImagePreview;
import com.zalmevel.app.imagepreview.bean.ImageInfo;
import com.zalmevel.app.imagepreview.view.listener.OnBigImageLongClickListener;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverContext;
import com.zalmevel.app.imkit.audio.AudioPlayManager;
import com.zalmevel.app.imkit.audio.IAudioPlayListener;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.fragment.ConversationFragment;
import com.zalmevel.app.imkit.provider.LinkColorProvider;
import com.zalmevel.app.imkit.richText.ExpandLinearLayout;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.ImageInTextUtil;
import com.zalmevel.app.imkit.utils.LinkMsgUtil;
import com.zalmevel.app.imkit.utils.RenderUtils;
import com.zalmevel.app.imkit.utils.ReplyView;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imkit.utils.audio.VoiceMessagePlayUtil;
import com.zalmevel.app.imkit.widget.ClickLinkMovementMethod;
import com.zalmevel.app.imkit.widget.CustomSeekBar;
import com.zalmevel.app.imkit.widget.EnableLinearLayout;
import com.zalmevel.app.imkit.widget.GestureDetectorMovementMethod;
import com.zalmevel.app.imkit.widget.MessagePopupMenu;
import com.zalmevel.app.imkit.widget.MessageTextView;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imkit.widget.RoundTextImgLayout;
import com.zalmevel.app.imkit.widget.TextMessageLayout;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.cache.ImMultiLanguageMemoryCache;
import com.zalmevel.app.imlib.cache.ResourceCache;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.AtLink;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.RelatedItem;
import com.zalmevel.app.imlib.domain.UIChatRecord;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.imlib.domain.UISysMsgType;
import com.zalmevel.app.imlib.domain.UITxtImgMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.Aus;
import com.zalmevel.app.imlib.model.BKCInfo;
import com.zalmevel.app.imlib.model.EmojiReplyData;
import com.zalmevel.app.imlib.model.EmojiUserList;
import com.zalmevel.app.imlib.model.ExtendSKV;
import com.zalmevel.app.imlib.model.GroupSolitaireItem;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.MessageOperationMenu;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.MsgExtendInfo;
import com.zalmevel.app.imlib.model.MsgFmt;
import com.zalmevel.app.imlib.model.MsgGroupSolitaireData;
import com.zalmevel.app.imlib.model.MsgImg;
import com.zalmevel.app.imlib.model.MsgTxt;
import com.zalmevel.app.imlib.model.SKVUser;
import com.zalmevel.app.imlib.model.SysDataValue;
import com.zalmevel.app.imlib.model.TxtAttri;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.GetMsgEmojiReplyParam;
import com.zalmevel.app.imlib.utils.DateTimeUtils;
import com.zalmevel.app.imlib.utils.FileUtils;
import com.zalmevel.app.imlib.utils.GroupSolitaireUtils;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.network.weboffline.OfflineDataUtil;
import com.zalmevel.app.selecttextlibrary.MenuItem;
import com.zalmevel.app.selecttextlibrary.NotifyPopStateChange;
import com.zalmevel.app.selecttextlibrary.OnSelectListener;
import com.zalmevel.app.selecttextlibrary.SelectableTextHelper;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.PopMenuEmojiViewClickListener;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.dialog.CustomCheckBox;
import com.zalmevel.app.util.dialog.ProgressWheel;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.ImageUtils;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;
import com.zalmevel.app.widget.view.FlowLayout;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Passes one layout id and the data list to the BaseAdapter constructor, and convert works by
 * toggling the sub-views inside that one layout. mContext, mData, getItem and the header count
 * come from the base adapter.
 */
public class ChatRecordAdapter extends BaseAdapter<UIMessage, BaseViewHolder> {
    /**
     * Message of the most recent text long-press. The select listener built in initSelectHelper
     * reads it for the sender check, the chosen substring and the menu list, so it must be set
     * before the selection popup opens.
     */
    private UIMessage uiMessage;
    /**
     * Shared WRAP_CONTENT params with zero margins. initShowViewsParams creates them once and
     * initTextView hands them to every TextView it makes for rich-text rows.
     */
    private LinearLayout.LayoutParams txt_params;
    /**
     * 图片宽度
     */
    private int imageWidth;
    /**
     * Half of the screen width left after a 65dp margin: with 1080px at density 3 this is (1080 -
     * 195) / 2 = 442px. It is computed once in the constructor, so a later change of screen width
     * does not update it.
     */
    private int maxImgWidth;
    /**
     * Lower bound of 40dp for both width and height of image and video thumbnails, so a tiny or
     * zero-sized image still gets a visible box.
     */
    private int minImgWidth;
    private ChatRecordAdapterListener mListener;// 外部传递的监听器，供外部做点击等事件处理
    /**
     * Returned unchanged from the select listener's initPos as the vertical position handed to
     * SelectableTextHelper.
     */
    private int mInputPosY;
    /**
     * The only override returns false from onDoubleTap, so double taps are seen but not consumed.
     * The detector is wrapped by GestureDetectorMovementMethod for plain text rows and is fed
     * touches by doubleClickPreview.
     */
    private GestureDetector gestureDetector;
    /**
     * Popup opened by showCustomContextMenu, kept so that its emoji callback can dismiss the same
     * instance.
     */
    private MessagePopupMenu popupMenu;
    /**
     * Overwritten on every text-image bind, so it points at the last bound row's cover. The Glide
     * callbacks below capture a local copy instead of reading this field when the load finishes.
     */
    private ImageView txtImg;
    /**
     * Whether voice messages get automatic speech-to-text. It is fixed in the constructor and
     * consulted by handleTranslateMsg.
     */
    private boolean isOpenAutoTTs = false;
    /**
     * Can be null when EmobileServiceLoader finds no implementation; every use below checks for
     * null first.
     */
    private IGetBusinessKitService mBusinessService;// 业务能力
    /**
     * Request groups for each row, keyed by absolute adapter position. Group-solitaire user
     * lookups and emoji-reply loads are added here and disposed when the row at that position
     * detaches.
     */
    private HashMap<Integer, CompositeDisposable> disposableMap = new HashMap<>();
    /**
     * Sender-name lookups are added here; the whole composite is cleared on any row detach.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * When non-empty, this string rather than chatTarget is passed to
     * WeaverIMClient.addSourceDataToUiMessage for every bound message.
     */
    private String source;
    /**
     * True when the list shows a single message; only then do the topic icon, emoji replies and
     * the unconditional group-solitaire jump arrow appear.
     */
    private boolean isSingleMessage;
    /**
     * Chat whose messages are listed. It supplies source data when source is empty and is used for
     * reply and rich-text at-link rendering.
     */
    private ChatTarget chatTarget;
    /**
     * "1" hides the expand bar and turns off height limiting of rich-text bubbles; any other value
     * caps them at a limit of 250 with an expand button.
     */
    private String closeRichTxtShowMore;
    /**
     * AT_MOST 9999 width spec, used to measure the chat-record title and detail at their natural
     * width so the divider can match the wider of the two.
     */
    private int wrapContentSpec;
    /**
     * Keys are indexes into mData taken at selection time, not message ids, so entries only line
     * up with rows while the list order is unchanged. convertPayloads and renderSelectMode look
     * entries up by adapter position.
     */
    private SparseArrayCompat<UIMessage> selectedMap = new SparseArrayCompat<>();// 多选模式下已选中的消息

    /**
     * Reads the business service once and derives isOpenAutoTTs from it. It then sizes the image
     * bounds from the display and prepares the gesture detector and measure spec; the chat target
     * and show-more flag are stored as given.
     */
    public ChatRecordAdapter(List<UIMessage> data, String closeRichTxtShowMore, ChatTarget chatTarget) {
        super(R.layout.et_list_item_chat_record, data);
        mBusinessService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if (mBusinessService != null) {
            // Auto voice-to-text is on only if the service allows it and either the cached setting
            // is "1", or the setting is empty and the service default is on. A cached "0" turns it
            // off even when the default is on.
            String autoVoiceToText = AppCacheUtils.get("KEY_SETTING_AUTO_VOICE_T_TXT", "");
            isOpenAutoTTs = mBusinessService.getAppVoiceToTextEnable()
                    && ("1".equals(autoVoiceToText) || (TextUtils.isEmpty(autoVoiceToText) && mBusinessService.getAppVoiceToText()));
        }
        maxImgWidth = (WeaverIMClient.getContext().getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(65f)) / 2;
        minImgWidth = DensityUtils.dp2px(40f);
        gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }
        });
        wrapContentSpec = View.MeasureSpec.makeMeasureSpec(9999, View.MeasureSpec.AT_MOST);
        this.chatTarget = chatTarget;
        this.closeRichTxtShowMore = closeRichTxtShowMore;
    }

    /**
     * Chat used by handleTranslateMsg to build the translation lookup. Until it is set, no
     * translation or speech-to-text handling runs.
     */
    public void setOri_chatTarget(ChatTarget ori_chatTarget) {
        this.ori_chatTarget = ori_chatTarget;
    }

    /**
     * Copies the selected messages, sorts them by UIMessage's natural ordering and then reverses
     * them. Callers therefore get the reverse of that ordering, whatever order the messages were
     * selected in.
     */
    public List<UIMessage> getSelectedMessages() {
        List<UIMessage> messages = new ArrayList<>();
        for (int i = 0; i < selectedMap.size(); i++) {
            messages.add(selectedMap.valueAt(i));
        }
        Collections.sort(messages);
        Collections.reverse(messages);
        return messages;
    }

    /**
     * Toggles selection of the message whose id matches. Only checkbox state is redrawn, through
     * the CHECK_STATUS payload: refreshAll redraws every row, otherwise only the found row.
     */
    public void selectMessage(UIMessage message, boolean refreshAll) {
        int index = -1;
        for (int i = 0; i < mData.size(); i++) {
            if (TextUtils.equals(mData.get(i).id, message.id)) {
                index = i;
                break;
            }
        }
        // A message not found in mData leaves the map unchanged.
        if (index != -1) {
            if (selectedMap.indexOfKey(index) >= 0) {
                selectedMap.remove(index);
            } else {
                // At most 100 messages can be selected. When 100 are already chosen a new one is
                // rejected with a toast and no refresh, while deselecting still works because it
                // takes the earlier branch.
                if (selectedMap.size() >= 100) {
                    AppToast.toastShort(LanguageUtil.getTextFromId("135985", "最多可选择100条消息"));
                    return;
                }
                selectedMap.put(index, message);
            }
        }
        // The payload lets the base adapter route to convertPayloads instead of a full convert, so
        // bubbles, images and async loads are not redone.
        if (refreshAll) {
            notifyItemRangeChanged(0, getItemCount(), "CHECK_STATUS");
        } else {
            notifyItemChanged(index, "CHECK_STATUS");
        }
    }

    /**
     * Selection is cleared only when select mode goes from on to off. No refresh is issued here,
     * so the caller must notify the rows to show or hide their checkboxes.
     */
    public void switchSelectMode(boolean openSelectMode) {
        if (!openSelectMode && this.openSelectMode) {
            selectedMap.clear();
        }
        this.openSelectMode = openSelectMode;
    }

    public void setChatTarget(ChatTarget chatTarget) {
        this.chatTarget = chatTarget;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSingleMessage(boolean isSingleMessage) {
        this.isSingleMessage = isSingleMessage;
    }

    /**
     * Any detach clears the shared composite as well as the calls stored under this holder's
     * absolute position.
     */
    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        disposables.clear();
        // The absolute position matches the key putDisposableToMap used when the row was bound, so
        // this cancels that row's solitaire and emoji-reply requests.
        clearDisposableInMapByPosition(holder.getAbsoluteAdapterPosition());
    }

    public void setAdapterListener(ChatRecordAdapterListener listener) {
        this.mListener = listener;
    }

    /**
     * 将子控件点击转发给 OnItemChildClickListener
     */
    private void initItemClick(View view, BaseViewHolder holder){
        if(getOnItemChildClickListener() != null){
            // A holder that is being removed reports NO_POSITION, and the click is dropped.
            // Otherwise the header count is subtracted so the listener gets an index into the data
            // list.
            int index = holder.getAdapterPosition();
            if(index == RecyclerView.NO_POSITION) return;
            index = index - this.getHeaderLayoutCount();
            getOnItemChildClickListener().onItemChildClick(ChatRecordAdapter.this, view, index);
        }
    }
    /**
     * Read at click time by registerItemClickListener and at bind time by renderSelectMode; only
     * switchSelectMode changes it.
     */
    private boolean openSelectMode; // 开启复选模式
    /**
     * 长按文本时初始化文本选择
     */
    private void initItemLongClick(View view, BaseViewHolder helper){
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                RenderUtils.setIsInterceptClick(true);
                int dataIndex = helper.getAdapterPosition();
                if (dataIndex == RecyclerView.NO_POSITION) {
                    return false;
                }

                dataIndex = dataIndex - getHeaderLayoutCount();
                // uiMessage and mTextView are kept for the select listener. initPos and
                // onTextSelected use the message, and the menu callbacks pass mTextView's parent
                // to the popup-menu adapter.
                uiMessage = getItem(dataIndex);
                mTextView = v;
                UIMessage message = getItem(dataIndex);
                // Range-image text passes its raw content to the helper, other text passes null.
                // The helper must already have been built by initSelectHelper, and returning true
                // consumes the long press.
                mSelectableTextHelper.init((TextView)view, IMUtils.isRangeImageTypeText(message) ? message.content : null,true);
                return true;
            }
        });
    }

    /**
     * Builds the operation list from mPopupMenuAdapter and shows it anchored at the view. It
     * returns true only when an adapter is set, the message is non-null and of a known type, and
     * at least one operation exists.
     */
    public boolean showCustomContextMenu(View view,  UIMessage message){
        if(mPopupMenuAdapter != null && message != null && IMUtils.isKownMsgType(message)) {
            List<MessageOperationMenu> operations = mPopupMenuAdapter.createContextMenu(view, message);
            if (!operations.isEmpty()) {
                popupMenu = MessagePopupMenu.show(mContext, view, message, operations, false, new PopMenuEmojiViewClickListener() {
                    @Override
                    public void onEmojiClick(String emoji) {
                        // Picking an emoji only closes the popup; no reply is sent from here.
                        popupMenu.dismiss();
                    }

                    @Override
                    public void onExpandClick(boolean isExpand) {
                    }
                });
                return true;
            }
        }
        return false;
    }

    @Override
    protected void convertPayloads(BaseViewHolder helper, UIMessage item, List<Object> payloads) {
        if (payloads != null && !payloads.isEmpty() && payloads.contains("CHECK_STATUS")) {
            helper.setGone(R.id.select_check, openSelectMode && ConversationFragment.isMessageSelectable(item, 0))
                    .setChecked(R.id.select_check, selectedMap.get(helper.getAdapterPosition()) != null);
            renderSelectMode(helper, item);
        }
    }

    /**
     * Shows the checkbox only in select mode, for messages that ConversationFragment allows and
     * IMUtils knows, and ticks it from selectedMap. In select mode both row and checkbox taps go
     * to mListener.onWholeMessageViewClick, so mListener must be set before select mode opens.
     */
    private void renderSelectMode(BaseViewHolder helper, UIMessage item) {
        CustomCheckBox checkBox = helper.getView(R.id.select_check);
        if (checkBox == null) {
            return;
        }
        if (openSelectMode && ConversationFragment.isMessageSelectable(item, 0) && IMUtils.isKownMsgType(item)) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        checkBox.setCheckedColor(ImThemeUtils.getPrimaryColor(mContext));
        checkBox.setChecked(selectedMap.get(helper.getAdapterPosition()) != null);
        checkBox.setClickable(true);
        if (openSelectMode) {
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onWholeMessageViewClick(v, item);
                }
            });
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onWholeMessageViewClick(v, item);
                }
            });
        } else {
            // Outside select mode the row itself stops taking clicks, so a listener left over from
            // an earlier select-mode bind does not fire on plain taps.
            helper.itemView.setClickable(false);
        }
    }

    /**
     * What a click does is decided when it happens: in select mode the tap goes to mListener,
     * otherwise it is forwarded as an item-child click. The 600 ms window is handed to
     * RxBindingUtils.
     */
    private void registerItemClickListener(BaseViewHolder helper, View view, UIMessage message){
        RxBindingUtils.setViewClicks(view, 600, TimeUnit.MILLISECONDS, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if(openSelectMode){
                    mListener.onWholeMessageViewClick(view, message);
                }else {
                    initItemClick(view, helper);
                }

            }
        });
    }
    /**
     * index is captured at bind time and passed straight to the long-click listener without
     * subtracting the header count, unlike initItemClick. Returning false leaves the long press
     * unconsumed.
     */
    private void registerLongClickListener(View view, int index){

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(getOnItemChildLongClickListener() != null){
                    getOnItemChildLongClickListener().onItemChildLongClick(ChatRecordAdapter.this, v, index);
                }
                return false;
            }
        });
    }

    /**
     * 此处注意，动态监听控件，需要绑定到convert方法的index上
     */
    private void initListener(BaseViewHolder helper, UIMessage message, int index) {
        //获取当前item控件
        View layout = helper.getView(R.id.et_content_layout);
        View avatar = helper.getView(R.id.et_avatar);
        View message_content = helper.getView(R.id.et_content_detail);
        // The content layout, avatar and detail view share the same click routing; only the detail
        // view also gets the item-child long-click.
        registerItemClickListener(helper, layout, message);
        registerItemClickListener(helper, avatar, message);
        registerItemClickListener(helper, message_content, message);
        registerLongClickListener(message_content, index);
    }

    /**
     * @param helper A fully initialized helper.
     * @param item   The item that needs to be displayed.
     */
    @Override
    protected void convert(final BaseViewHolder helper, final UIMessage item) {
        // The mark shows only when the raw message's em field is exactly "1". Both branches are
        // needed because the holder may still carry the mark from a recycled row.
        if(item.message!=null && item.message.getEm()!=null && item.message.getEm().equals("1")) {
            helper.setVisible(R.id.img_em_mark,true);
        }else {
            helper.setVisible(R.id.img_em_mark,false);
        }
        // Runs first so that translation_state and translation_str are filled in before the
        // plain-text branch passes them to translateMsg.
        handleTranslateMsg(item);
        if (mListener != null) {
            // Asks for older history when one of the last two positions is bound. With 20 rows,
            // positions 18 and 19 give 2 and 1, which are below 3, while 17 gives 3.
            if (getItemCount() - helper.getAdapterPosition() < 3) {
                mListener.onUpFetch();
            }
        }

        /**
         * 获取上一条聊天记录
         */
        UIMessage lastMessage;
        if (helper.getAdapterPosition() == 0) {
            lastMessage = null;
        } else {
            // Neighbours are read using the adapter position directly as a data index.
            lastMessage = getItem(helper.getAdapterPosition() - 1);
        }

        // The date header appears on the first row and whenever the calendar day differs from the
        // previous row.
        boolean needShowDate = lastMessage == null
                || !DateTimeUtils.isSameDate(lastMessage.time, item.time);

        /**
         * 与前一条消息对比确认头像的显示状态
         */
        boolean needShowAvatar = lastMessage == null
                || !lastMessage.sender.equals(item.sender)
                || lastMessage.anonymous || item.anonymous ;
        // The avatar is hidden only for consecutive rows from the same sender that are both
        // non-anonymous, or that are both anonymous with the same display name. Two anonymous rows
        // named A merge, while A followed by B each show the anonymous avatar.
        if (lastMessage != null && item != null && lastMessage.anonymous && item.anonymous && lastMessage.sender.getName().equals(item.sender.getName())) {
            needShowAvatar = false;
        }
        UIMessage nextMessage;
        if (helper.getAdapterPosition() == getItemCount() - 1) {
            nextMessage = null;
        } else {
            nextMessage = getItem(helper.getAdapterPosition() + 1);
        }

        // The bottom line is hidden only when the next row starts a new day, since that row opens
        // with its own date header; the last row keeps the line.
        boolean showBottomLine = nextMessage == null || DateTimeUtils.isSameDate(nextMessage.time, item.time);
        boolean isImageMessage = item.messageType == UIMessageType.TYPE_IMG;
        boolean isVideoMessage = item.messageType == UIMessageType.TYPE_MEDIA;
        boolean isFileMessage = item.messageType == UIMessageType.TYPE_FILE;
        boolean isLocationMessage = item.messageType == UIMessageType.TYPE_LOCATION;
        boolean isVoiceMessage = item.messageType == UIMessageType.TYPE_VOICE;
        boolean isTextMessage = item.messageType == UIMessageType.TYPE_TXT;
        boolean isChatRecordsMessage = item.messageType == UIMessageType.TYPE_CHAT_RECORD;
        boolean isTxtImgMessage = item.messageType == UIMessageType.TYPE_TXT_IMG;
        boolean isEntityMessage = item.messageType == UIMessageType.TYPE_ENTITY;
        boolean isGroupShareMessage = item.messageType == UIMessageType.TYPE_GROUP_SHARE;
        boolean isExpressionMessage = item.messageType == UIMessageType.TYPE_EXPRESSION;
        boolean isNoticeMessage = item.messageType == UIMessageType.TYPE_NOTICE;//群公告
        boolean isGroupSolitaire = item.messageType == UIMessageType.TYPE_GROUP_SOLITAIRE;//群接龙
        boolean isRichTxtMsg = item.messageType == UIMessageType.TYPE_RICH_TXT;//富文本
        // Select-mode state is applied before the type branches, so every row type gets the
        // checkbox.
        renderSelectMode(helper, item);
        //有source时使用source，否则使用当前聊天对象补充消息来源
        if (!TextUtils.isEmpty(source)) {
            WeaverIMClient.addSourceDataToUiMessage(item, source);
        }else{
            WeaverIMClient.addSourceDataToUiMessage(item, chatTarget);
        }
        /**
         * 根据bubbleColor颜色判断文字颜色
         */
        boolean isLightColor = item == null || item.bubbleColor==0 || ColorUtils.isLightColor(item.bubbleColor);
        // Listeners are bound with the current adapter position, which registerLongClickListener
        // captures.
        initListener(helper, item, helper.getAdapterPosition());
        /**
         * 设置内容
         */
        ImageView avatarView = helper.setGone(R.id.et_date_layout, needShowDate)
                .setText(R.id.et_tv_date, DateTimeUtils.getYearDateDisplay(item.time))
                .setText(R.id.et_tv_time, DateTimeUtils.getSimpleTimeDisplay(item.time))
                .setGone(R.id.et_img_layout, isImageMessage || isVideoMessage)
                .setGone(R.id.et_expression_layout, isExpressionMessage)
                .setGone(R.id.et_tv_layout, !isImageMessage && !isVideoMessage && !isFileMessage && !isVoiceMessage
                        && !isLocationMessage && !isChatRecordsMessage && !isTxtImgMessage && !isEntityMessage && !isNoticeMessage  && !isRichTxtMsg)
                .setGone(R.id.et_rich_layout, isRichTxtMsg)
                .setGone(R.id.et_video_play, isVideoMessage)
                .setGone(R.id.et_location_content, isLocationMessage)
                .setGone(R.id.et_file_content, isFileMessage)
                .setGone(R.id.et_root_voice, isVoiceMessage)
                .setGone(R.id.et_chat_record_content, isChatRecordsMessage)
                .setGone(R.id.et_txt_img_layout, isTxtImgMessage)
                .setGone(R.id.et_entity_content, isEntityMessage)
                .setGone(R.id.et_group_share, isGroupShareMessage)
                .setGone(R.id.et_notice_content, isNoticeMessage)
                .setGone(R.id.et_group_solitaire_content, isGroupSolitaire)
                .setGone(R.id.et_link_content, false)
                .setVisible(R.id.et_avatar, needShowAvatar)
                .setGone(R.id.et_v_bottom_line, showBottomLine)
                .getView(R.id.et_avatar);
        // Text size and colour are reset on each bind because holders are reused; the revoke and
        // plain-text paths below set them again.
        TextView tv_content = helper.getView(R.id.et_tv_content);
        tv_content.setTextSize(16);
        tv_content.setTextColor(mContext.getColor(R.color.et_message_text_color));

        // The text bubble is reset to white with the divider stroke. Text messages retint the
        // background below, and handleEmojiReplyData makes the stroke transparent when reactions
        // are shown.
        TextMessageLayout tev_layout = helper.getView(R.id.et_tv_layout);
        RoundViewDelegate delegate = tev_layout.getDelegate();
        delegate.setBackgroundColor(Color.WHITE);
        delegate.setStrokeColor(mContext.getColor(R.color.et_sys_msg_divider));

        // The topic icon appears only in single-message mode, and only when the message's tf field
        // is "2" or "3".
        if(isSingleMessage){

            helper.setGone(R.id.iv_topic_icon, false);
            if(item.message!=null && item.message.getMsgO()!=null
                    && ("2".equals(item.message.getMsgO().getTf()) || "3".equals(item.message.getMsgO().getTf()))){
                helper.setGone(R.id.iv_topic_icon, true);
            }else{
                helper.setGone(R.id.iv_topic_icon, false);
            }

        }else{
            helper.setGone(R.id.iv_topic_icon, false);
        }

        //文本翻译
        RoundTextView tv_txt = helper.getView(R.id.tv_txt_translate);
        // Hidden by default; only the plain-text branch calls translateMsg, which may show it
        // again.
        tv_txt.setVisibility(View.GONE);
        // A tap on the topic icon is reported as an item-child click on that icon.
        helper.getView(R.id.iv_topic_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initItemClick(helper.getView(R.id.iv_topic_icon), helper);
            }
        });
        /**
         * 设置钉钉或常规消息&链接消息
         */
        TextMessageLayout ding_layout = helper.getView(R.id.et_ding_layout);
        if(isNoticeMessage){//群公告消息
            // Every non-text branch hides the ding layout and et_tv_layout itself, because the
            // visibility chain above leaves et_tv_layout shown for expression, group-share and
            // solitaire messages.
            ding_layout.setVisibility(View.GONE);
            helper.setGone(R.id.et_tv_layout, false);

            // The plain notice label is used when the notice has no group id, no chat is open, or
            // the notice belongs to the open group. Otherwise the label marks it as another group
            // chat's notice.
            ChatTarget currentTarget = WeaverContext.getCurrentChatTarget();
            // n_groupId有值，且当前chattarget已知，且其groupId不等于n_groupId时显示群聊的公告
            if (item.n_groupId == 0 ||currentTarget == null ||
                    Objects.equals(item.n_groupId, currentTarget.getGroupId())) {
                helper.setText(R.id.tv_notice_tip, LanguageUtil.getTextFromId("41560", "群公告"));
            } else {
                helper.setText(R.id.tv_notice_tip, LanguageUtil.getTextFromId("107391", "群聊的公告"));
            }

            ((TextView)helper.getView(R.id.tv_notice_tip)).setTextColor(ImThemeUtils.getPrimaryColor(mContext));
            ((ImageView)helper.getView(R.id.et_notice_icon)).setColorFilter(ImThemeUtils.getPrimaryColor(mContext));

            ((LinearLayout)helper.getView(R.id.ll_notice_extra)).removeAllViews();// 1. 先清除

            // 渲染at文字
            if (item.n_aus != null && !item.n_aus.isEmpty()) {
                ((TextView) helper.getView(R.id.tv_notice_name)).setMovementMethod(LinkMovementMethod.getInstance());

                // At-links are drawn over the content in the theme's primary colour;
                // LinkMovementMethod was set just before so the spans can be tapped.
                CharSequence charSequence = RenderUtils.renderReadableAtLink(mContext, null, new SpannableString(item.content), item.atLinkList, new LinkColorProvider(){
                    @Override
                    public int getLinkColor(AtLink atLink){
                        return ImThemeUtils.getPrimaryColor(mContext);
                    }
                }, null,item);


                ((TextView) helper.getView(R.id.tv_notice_name)).setText(charSequence);
            } else{
                ((TextView) helper.getView(R.id.tv_notice_name)).setText(item.content);
            }

            // Attachments are added in two passes so that png, jpg and gif images (in any letter
            // case) come before all other files. Order within each group follows n_related, and
            // each view is tagged with its index in that list.
            if(item.n_related != null && !item.n_related.isEmpty()) {
                // 2. 再添加图片
                // 布局参数
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.LEFT;

                List<RelatedItem> relatedItems = item.n_related;
                for(int i=0 ; i < relatedItems.size(); i++){
                    RelatedItem relatedItem = relatedItems.get(i);

                    if ("png".equalsIgnoreCase(relatedItem.getExt())|| "jpg".equalsIgnoreCase(relatedItem.getExt()) || "gif".equalsIgnoreCase(relatedItem.getExt())) {
                        // 动态加入图片
                        ImageView imageView = new ImageView(mContext);
                        int h = relatedItem.getH();
                        int w = relatedItem.getW();
                        // Padding and the default sizes are raw pixels. A zero width or height
                        // from the server becomes 100px, so override never gets 0.
                        imageView.setPadding(0, 10, 0, 10);//设置边距
                        imageView.setTag(i);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initItemClick(v, helper);
                            }
                        });

                        if(h == 0) h = 100;
                        if(w == 0) w = 100;
                        // Request headers come from the message; weaOaId is added only when the
                        // attachment carries a sysid.
                        HashMap<String, String> headers = WeaverIMClient.getParamsFromMsg(item);
                        if (!TextUtils.isEmpty(relatedItem.getSysid())) {
                            headers.put("weaOaId", relatedItem.getSysid());
                        }
                        GlideApp.with(mContext)
                                .load(NewAPIConst.getPhotoUrl(relatedItem.getSrc(), headers))
                                .override(w, h)
                                .error(R.drawable.et_ic_failure_image)
                                .into(imageView);

                        ((LinearLayout) helper.getView(R.id.ll_notice_extra)).addView(imageView, params);
                    }

                }
                for(int i=0 ; i < relatedItems.size(); i++){
                    RelatedItem relatedItem = relatedItems.get(i);
                    String ext = relatedItem.getExt();

                    if (!"png".equalsIgnoreCase(ext) && !"jpg".equalsIgnoreCase(ext) && !"gif".equalsIgnoreCase(ext)) {
                        // 动态加入文字
                        TextView textView = new TextView(mContext);
                        textView.setTag(i);
                        textView.setTop(15);
                        textView.setPadding(0 , 15, 0, 12);
                        textView.setText(relatedItem.getNm());
                        textView.setTextSize(14);
                        textView.setTextColor(Color.parseColor("#FF666666"));
                        // 附件图标使用
                        int fileResId = ResourcesUtils.getFileIconByName(relatedItem.getNm());
                        Drawable fileDrawable = mContext.getDrawable(fileResId);
                        fileDrawable.setBounds(0, 0, 35, 45);//左、上起点为0，宽35高45
                        textView.setCompoundDrawables(fileDrawable, null, null, null);
                        textView.setCompoundDrawablePadding(10);

                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initItemClick(v, helper);
                            }
                        });
                        ((LinearLayout) helper.getView(R.id.ll_notice_extra)).addView(textView);
                    }

                }
            }

        }else if (isGroupSolitaire){//群接龙
            // Group solitaire is rendered with isFirst true, so missing user names may be fetched
            // once for this bind.
            ding_layout.setVisibility(View.GONE);
            helper.setGone(R.id.et_tv_layout, false);
            renderGroupSolitaireView(item, helper,true);
        } else if (isExpressionMessage) {//表情
            // Stickers are sized by ImageUtils from their own width and hight fields. Without a
            // src the view is forced to a 200dp square and shows the error image.
            ding_layout.setVisibility(View.GONE);
            helper.setGone(R.id.et_tv_layout, false);
            ImageView exp_content = (ImageView) helper.getView(R.id.et_exp_content);
            ViewGroup.LayoutParams nParams = exp_content.getLayoutParams();
            float[] realSize = ImageUtils.getImageScaleSize(true,item.expImg.width, item.expImg.hight);
            nParams.width = (int) realSize[0];
            nParams.height = (int) realSize[1];

            if (!TextUtils.isEmpty(item.expImg.src)) {
                // Stickers load from the origin URL, not a thumbnail.
                String url = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(item.expImg.src, WeaverIMClient.getParamsFromMsg(item));
                Glide.with(exp_content)
                        .load(url)
                        .error(R.drawable.et_ic_image_error_default)
                        .into(exp_content);

            } else {
                nParams.width = DensityUtils.dp2px(200f);
                nParams.height = DensityUtils.dp2px(200f);
                exp_content.setImageResource(R.drawable.et_ic_image_error_default);
            }
            exp_content.setLayoutParams(nParams);
        }else if (isImageMessage || isVideoMessage) {
            // Image and video size comes from ImageUtils, then both sides are raised to at least
            // minImgWidth; at density 3 a 10x300 result becomes 120x300.
            ding_layout.setVisibility(View.GONE);
            helper.setGone(R.id.et_tv_layout, false);
            ImageView img_content = (ImageView) helper.getView(R.id.et_img_content);
            ViewGroup.LayoutParams nParams = img_content.getLayoutParams();
            float[] realSize = ImageUtils.getImageScaleSize(true,item.imgWidth, item.imgHeight);
            nParams.width = (int) realSize[0];
            nParams.height = (int) realSize[1];


            //图片或视频加载过滤尺寸设置
            if (nParams.width < minImgWidth) nParams.width = minImgWidth;
            if (nParams.height < minImgWidth) nParams.height = minImgWidth;
            // Without a fileId nothing is requested and the box becomes a 200dp square error
            // image.
            if (!TextUtils.isEmpty(item.fileId)) {
                HashMap<String, String> headers = WeaverIMClient.getParamsFromMsg(item);

                String url;
                // Videos show a server thumbnail. Images whose name ends in .gif or .webp load the
                // original so the animation survives; other images load a thumbnail.
                if (isVideoMessage) {
                    url = WeaverIMClient.getFileUrlGenerator().getVideoThumbnail(item.fileId, headers);

                } else {
                    if(!TextUtils.isEmpty(item.entityName) && (item.entityName.toLowerCase().endsWith(".gif") || item.entityName.toLowerCase().endsWith(".webp"))){// 动图使用原图地址
                       url = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(item.fileId, headers);
                    }else{
                       url = WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(item.fileId, headers);
                    }

                }
                // fallback applies when the URL is null.
                RequestBuilder builder = GlideApp.with(img_content)
                        .load(url)
                        .fallback(R.drawable.et_ic_image_error_default);
                // Two requests share this builder. The first puts the image into img_content. The
                // second adds rounded corners for WebP drawables and goes to a CustomTarget that
                // only changes the scale type: FIT_XY on success, or FIT_CENTER with the error
                // drawable on failure.
                builder.into(img_content);
                RequestBuilder requestBuilder = (RequestBuilder) builder.optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(new RoundedCorners(DensityUtils.dp2px(3))));
                requestBuilder.into(new CustomTarget<Drawable>() {
                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        img_content.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        img_content.setImageDrawable(errorDrawable);
                    }

                    @Override
                    public void onResourceReady (Drawable resource, Transition < ? super Drawable > transition){
                        img_content.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                });
            } else {
                nParams.width = DensityUtils.dp2px(200f);
                nParams.height = DensityUtils.dp2px(200f);
                img_content.setImageResource(R.drawable.et_ic_image_error_default);
            }
            img_content.setLayoutParams(nParams);
        } else if (isGroupShareMessage) {//群分享消息
            ding_layout.setVisibility(View.GONE);
            helper.setGone(R.id.et_tv_layout, false);
            ImageView imageView = helper.getView(R.id.et_group_icon);
            TextView textView1 = helper.getView(R.id.et_tv_groupshare_title);
            TextView textView2 = helper.getView(R.id.et_tv_groupshare_title2);
            TextView textType = helper.getView(R.id.et_groupshare_type);
            LinearLayout llShareUser = helper.getView(R.id.ll_user_layout);
            TextView tvName = helper.getView(R.id.tv_user_name);
            TextView tvPostion = helper.getView(R.id.tv_user_postion);
            tvPostion.setTextColor(mContext.getColor(R.color.et_sys_msg_message));
            RoundedImageView ivImage = helper.getView(R.id.et_image);

            LinearLayout ll_topic_detail = helper.getView(R.id.ll_topic_detail);
            TextView status_tv            = helper.getView(R.id.status_tv);
            TextView topic_countview             = helper.getView(R.id.topic_count);
            TextView tv_topic_title             = helper.getView(R.id.tv_topic_title);


            int type = item.msgShareData.share_type;//分享类型：1：分享名片、2：分享话题、其他：分享群邀请

            if (type == 1) {
                ll_topic_detail.setVisibility(View.GONE);
                tv_topic_title.setVisibility(View.GONE);
                llShareUser.setVisibility(View.VISIBLE);
                textView1.setVisibility(View.GONE);
                textView2.setVisibility(View.GONE);
                textType.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
                textType.setText(LanguageUtil.getTextFromId("87574", "名片"));
                // A cached user detail is drawn at once. Otherwise a placeholder is shown and the
                // detail is fetched on the io scheduler; if that fails, only the shared name
                // carried in the message is shown.
                UserInfo userInfo = AppCache.getCachedUserDetail(item.msgShareData.u_cid,item.msgShareData.u_uid);
                if(userInfo!=null){
                    initUserView(userInfo,tvName,tvPostion,ivImage);
                }else{
                    ivImage.setImageResource(UserInfoRenderTask.placeholder(null));
                    //获取用户资料
                    User user = new User(item.msgShareData.u_cid,item.msgShareData.u_uid);
                   WeaverIMClient.getUserInfoProvider().getUserInfo(user)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<UserInfo>() {
                                @Override
                                public void accept(UserInfo userInfo1) throws Exception {
                                    initUserView(userInfo1,tvName,tvPostion,ivImage);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    tvName.setText(item.msgShareData.u_name);
                                }
                            });
                }
                imageView.setImageResource(R.drawable.et_ic_user_share);
            } else if(type ==2) {
        // The topic group comes from the cache when present, else from a fetch. Status 2 shows the
        // ended label in grey, any other status the ongoing label in green, and the count shows
        // memberCount; the detail block shows only when isShowTopicDetailViews is true.
        ll_topic_detail.setVisibility(View.VISIBLE);
        tv_topic_title.setVisibility(View.VISIBLE);
        llShareUser.setVisibility(View.GONE);
        textView1.setVisibility(View.GONE);
        textView2.setVisibility(View.GONE);
        textType.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);

        tv_topic_title.setText( item.msgShareData.s_groupName );

        String sTopic = LanguageUtil.getTextFromId("122138", "话题状态：");
        String sDisPeo = LanguageUtil.getTextFromId("122139", "讨论人数：");

        TextView status_title_tv_id = helper.getView(R.id.status_title_tv );
        status_title_tv_id.setText( sTopic );
        TextView discuss_people_count_title_tv_id = helper.getView(R.id.discuss_people_count_title_tv );
        discuss_people_count_title_tv_id.setText( sDisPeo );

        // s_groupId must be a decimal number, otherwise Long.parseLong throws out of convert.
        GroupInfo mGroupInfo = AppCache.getCachedGroup( Long.parseLong(item.msgShareData.s_groupId) );

        if( mGroupInfo != null ) {
            if(mGroupInfo.isShowTopicDetailViews()){
                ll_topic_detail.setVisibility(View.VISIBLE);
                if(mGroupInfo.ext.status==2){
                    status_tv.setTextColor(Color.parseColor("#FF999999"));
                }else{
                    status_tv.setTextColor(Color.parseColor("#52C41A"));
                }

                String sKey="122136",sValue="讨论中";
                if(mGroupInfo.ext.status==2){
                    sKey="122442";sValue="已结束";
                }
                status_tv.setText( LanguageUtil.getTextFromId(sKey, sValue) );

                topic_countview.setText( "" + mGroupInfo.memberCount );
            }else{
                ll_topic_detail.setVisibility(View.GONE);
            }
        } else {

            // Each bind of a group that is not in the cache starts this fetch again. Errors are
            // ignored, leaving the detail block visible with the texts it had before.
            WeaverIMClient.getInstance().getGroupInfo(Long.parseLong(item.msgShareData.s_groupId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<GroupInfo>() {
                                   @Override
                                   public void accept(GroupInfo mGroupInfo) throws Exception {
                                       if(mGroupInfo.isShowTopicDetailViews()){
                                           ll_topic_detail.setVisibility(View.VISIBLE);

                                           topic_countview.setText( "" + mGroupInfo.memberCount );



                                           if(mGroupInfo.ext.status==2){
                                               status_tv.setTextColor(Color.parseColor("#FF999999"));
                                           }else{
                                               status_tv.setTextColor(Color.parseColor("#52C41A"));
                                           }

                                           String sKey="122136",sValue="讨论中";
                                           if(mGroupInfo.ext.status==2){
                                               sKey="122442";sValue="已结束";
                                           }
                                           status_tv.setText( LanguageUtil.getTextFromId(sKey, sValue) );
                                       }else{
                                           ll_topic_detail.setVisibility(View.GONE);
                                       }
                                   }
                               }
                    , new Consumer<Throwable>() {
                                   @Override
                                   public void accept(Throwable e) throws Exception {
                                   }
                               }
                      );

        }

                    } else {
        // Invitation: the first line is the inviter name plus the invite text. The second line
        // names the group from a fresh fetch, using its id when the name is empty; on failure it
        // uses s_groupName, or s_groupId when that is empty.
        ll_topic_detail.setVisibility(View.GONE);
        tv_topic_title.setVisibility(View.GONE);
        llShareUser.setVisibility(View.GONE);
        textView1.setVisibility(View.VISIBLE);
        textView2.setVisibility(View.VISIBLE);
        textType.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);

        textView1.setText(item.msgShareData.Invitee_name + LanguageUtil.getTextFromId("87018", "邀请你加入群聊"));
        String s_groupId = item.msgShareData.s_groupId;

                        WeaverIMClient.getInstance().getGroupInfo(Long.parseLong(item.msgShareData.s_groupId)).
                                subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new
                                        Consumer<GroupInfo>() {
                                            @Override
                                            public void accept(GroupInfo groupInfo) throws Exception {
                                                String prefixStr = LanguageUtil.getTextFromId("87019", "点击可加入群聊");
                                                StringBuilder sb = new StringBuilder();
                                                sb.append(prefixStr);
                                                sb.append("：");
                                                sb.append(!TextUtils.isEmpty(groupInfo.groupName) ? groupInfo.groupName : groupInfo.groupId);

                                                textView2.setText(sb.toString());
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable e) throws Exception {
                                                String prefixStr = LanguageUtil.getTextFromId("87019", "点击可加入群聊");
                                                StringBuilder sb = new StringBuilder();
                                                String groupId = s_groupId;
                                                String groupName = item.msgShareData.s_groupName;
                                                groupName = !TextUtils.isEmpty(groupName) ? groupName : groupId;
                                                sb.append(prefixStr);
                                                sb.append("：");
                                                sb.append(groupName);
                                                textView2.setText(sb.toString());
                                            }
                                        });

                        // Type label, icon and second-line style are set right away, before the
                        // fetch above can fill in the text.
                        textType.setText(LanguageUtil.getTextFromId("85779", "群分享"));
                        imageView.setImageResource(R.drawable.et_ic_default_groupshare);

                        textView1.setMovementMethod(null);
                        textView2.setTextColor(mContext.getColor(R.color.et_sys_msg_message));
                        textView2.setTextSize(14f);
                    }
                } else if (isRichTxtMsg) {
                    //富文本渲染
                    ding_layout.setVisibility(View.GONE);
                    helper.setGone(R.id.et_tv_layout, false);
                    // Rich text: child views are rebuilt from the message's dt list on every bind,
                    // so the old children are removed first.
                    ExpandLinearLayout expandLinearLayout = helper.getView(R.id.et_rich_content);
                    //重置移除所有的控件
                    expandLinearLayout.removeAllViews();
                    ArrayList<MsgDataValue> dts = item.message.getMsgO().getDt();
                    // Must run before setMutliViews: it sets imageWidth to 130dp and creates the
                    // shared text params that initTextView uses.
                    initShowViewsParams();
                    // With show-more disabled the layout never folds. Otherwise ExpandLinearLayout
                    // folds it above a limit of 250, and the bound button toggles it.
                    if ("1".equals(closeRichTxtShowMore)) {
                        helper.getView(R.id.rl_expend).setVisibility(View.GONE);
                        expandLinearLayout.setSupportExpand(false);
                    } else {
                        helper.getView(R.id.rl_expend).setVisibility(View.VISIBLE);
                        expandLinearLayout.bindExpandButton(helper.getView(R.id.rl_expend),
                                helper.getView(R.id.iv_expand_icon),helper.getView(R.id.tv_expend));
                        expandLinearLayout.setLimitHeight(250);
                    }

                    // Rich bubbles take the message's bubble colour, or white when none is set.
                    tintBubbleView(item, ((TextMessageLayout) helper.getView(R.id.et_rich_layout)).getDelegate());//富文本背景

                    setMutliViews(dts, expandLinearLayout, item, isLightColor);
                    // The reply preview is drawn inside the rich bubble, and its dashed divider is
                    // dark on light bubbles and white on dark ones.
                    ReplyView replyView = new ReplyView(mContext, helper.getView(R.id.et_rich_reply_layout), true);
                    View replyDividerView = helper.getView(R.id.et_rich_reply_divider);
                    RenderUtils.renderReplyView(item, chatTarget, helper.getView(R.id.et_rich_reply_container), replyView, replyDividerView, true);
                    if (null != item.replyMessage) {
                        replyView.setReplyTextViewColor(isLightColor);
                        replyDividerView.setBackground(ContextCompat.getDrawable(mContext, isLightColor ? R.drawable.et_shape_dash_line_right : R.drawable.et_shape_dash_line_right_white));
                    }
            } else if (isLocationMessage || isFileMessage || isVoiceMessage || isChatRecordsMessage || isTxtImgMessage || isEntityMessage) {
                ding_layout.setVisibility(View.GONE);
                helper.setGone(R.id.et_tv_layout, false);
                if (isLocationMessage) {//位置消息
                    // Title, detail and map image URL come straight from the message.
                    helper.setText(R.id.et_tv_location_title, item.locationTitle);
                    helper.setText(R.id.et_tv_location_detail, item.locationContent);
                    GlideApp.with(mContext)
                            .load(item.locationImg)
                            .into((ImageView) helper.getView(R.id.et_location_img));
                } else if (isFileMessage) {//文件消息
                    // The preview action and its divider show only for files that can be
                    // previewed, tinted with the message theme colour when one is set.
                    TextView tev_file_preview = helper.getView(R.id.tev_file_preview);
                    if (tev_file_preview != null) {
                        View view_line = helper.getView(R.id.view_line);
                        if (item.isCanPreview) {
                            view_line.setVisibility(View.VISIBLE);
                            tev_file_preview.setVisibility(View.VISIBLE);
                            try {
                                if (item.themeColor != 0) {
                                    tev_file_preview.setTextColor(item.themeColor);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            view_line.setVisibility(View.GONE);
                            tev_file_preview.setVisibility(View.GONE);
                        }
                    }
                    ImageView file_icon = helper.getView(R.id.et_file_icon);
                    // entityIcon carries a drawable resource id in its path: the leading slash is
                    // dropped and the rest parsed as an int, so any other path makes parseInt
                    // throw.
                    file_icon.setImageDrawable(ContextCompat.getDrawable(mContext, Integer.parseInt(item.entityIcon.getPath().substring(1))));
                    TextView file_name = helper.getView(R.id.et_tv_file_name);
                    file_name.setText(item.entityName);
                    TextView file_length = helper.getView(R.id.et_tv_file_length);
                    // Size is formatted by FileUtils, and the progress bar is hidden for every
                    // file row.
                    file_length.setText(FileUtils.byte2FitMemorySize(item.fileLength));
                    helper.getView(R.id.et_file_progress).setVisibility(View.GONE);
                } else if (isVoiceMessage) {//语音消息
                    CustomSeekBar seek_bar = helper.getView(R.id.seek_bar);
                    View layout_start_stop = helper.getView(R.id.layout_start_stop);
                    TextView rc_time = helper.getView(R.id.rc_time);
                    ImageView playStates = helper.getView(R.id.rc_img);
                    // A stored position at or past the end restarts from zero. With no position
                    // the label shows the full duration: 15000 ms shows 15".
                    if (item.playTime >= item.duration) {
                        item.playTime = 0L;
                    }
                    if (item.playTime <= 0L) {
                        rc_time.setText(getFormatPlayTime(item.duration));
                        seek_bar.setProgress(0);
                    } else {
                        rc_time.setText(getFormatPlayTime(item.playTime));
                        seek_bar.setProgress((int) item.playTime);
                    }
                    playStates.setImageResource(R.drawable.icon_voice_play);
                    Uri playingUri = AudioPlayManager.getInstance().getPlayingUri();
                    // 当前正在播放的就是本条语音时，同步进度和播放状态
                    if (playingUri != null && item.file != null && Uri.parse("file://" + item.file).equals(playingUri)) {
                        MediaPlayer player = AudioPlayManager.getInstance().get_mediaPlayer();
                        mediaPlayer = player;
                        if (player != null) {
                            int currentPosition = player.getCurrentPosition();
                            String time = getFormatPlayTime(currentPosition);
                            seek_bar.setProgress(currentPosition);
                            rc_time.setText(time);
                            // setPlayListener replaces the listener set before, so the most
                            // recently bound playing row receives the callbacks.
                            AudioPlayManager.getInstance().setPlayListener(new IAudioPlayListener() {
                                @Override
                                public void onStart(Uri uri) {
                                    playStates.setImageResource(R.drawable.icon_voice_suspend);
                                }

                                @Override
                                public void onStop(Uri uri) {
                                    playStates.setImageResource(R.drawable.icon_voice_play);
                                }

                                @Override
                                public void onComplete(Uri uri) {
                                    stopTimer();
                                    MediaPlayer mMediaPlayer = AudioPlayManager.getInstance().get_mediaPlayer();
                                    if (mMediaPlayer != null) {
                                        mMediaPlayer.seekTo(0);
                                        item.playTime = 0L;
                                        seek_bar.setProgress(0);
                                    }
                                    playStates.setImageResource(R.drawable.icon_voice_play);
                                }

                                @Override
                                public void getProgress(MediaPlayer mMediaPlayer, Uri uri) {
                                    // On a progress callback the player is moved to the seek bar's
                                    // position when that is non-zero, resuming after a drag. The
                                    // single shared timer is then restarted for this row.
                                    mediaPlayer = mMediaPlayer;
                                    int progress = seek_bar.getProgress();
                                    if (0 != progress) {
                                        mediaPlayer.seekTo(progress);
                                    }
                                    stopTimer();
                                    setProgress(mMediaPlayer, helper, item);
                                }

                                @Override
                                public void onPause(Uri uri) {
                                    ImageView imageView = helper.getView(R.id.rc_img);
                                    imageView.setImageResource(R.drawable.icon_voice_play);
                                }

                                @Override
                                public void onError() {

                                }
                            });
                            // mediaPlayer was just set to player, so this checks the same instance
                            // that gave the position.
                            if (mediaPlayer.isPlaying()) {
                                setProgress(mediaPlayer, helper, item);
                                playStates.setImageResource(R.drawable.icon_voice_suspend);
                            } else {
                                playStates.setImageResource(R.drawable.icon_voice_play);
                            }
                        }
                    }
                    RoundRelativeLayout voice_content = helper.getView(R.id.et_voice_content);
                    tintBubbleView(item, voice_content.getDelegate());
                    // Time text is black on light bubbles and white on dark ones.
                    rc_time.setTextColor(mContext.getColor(isLightColor ? R.color.black1 : R.color.white));
                    if (mBusinessService != null) {
                        try {
                            // Play button, thumb and progress use the primary colour on light
                            // bubbles and white on dark ones; the track is translucent black or
                            // translucent white. A failure, such as a progress drawable that is
                            // not a two-layer LayerDrawable, is printed and the defaults remain.
                            int colorPrimary = mBusinessService.getColorPrimary(mContext);
                            layout_start_stop.setBackground(getGradientDrawable(colorPrimary, isLightColor));
                            seek_bar.getThumb().setColorFilter(isLightColor ? colorPrimary : Color.WHITE, PorterDuff.Mode.SRC);
                            LayerDrawable progressDrawable = (LayerDrawable) seek_bar.getProgressDrawable();
                            Drawable backgroundDrawable = progressDrawable.getDrawable(0);
                            progressDrawable.getDrawable(1).setColorFilter(isLightColor ? colorPrimary : Color.WHITE, PorterDuff.Mode.SRC);
                            backgroundDrawable.setColorFilter(Color.parseColor(isLightColor ? "#26000000" : "#99FFFFFF"), PorterDuff.Mode.SRC);
                            // On dark bubbles the play glyph takes the bubble colour so it stands
                            // out on the white button; otherwise it is white on the
                            // primary-coloured button.
                            if (item.bubbleColor != 0 && !isLightColor) {
                                playStates.setColorFilter(item.bubbleColor, PorterDuff.Mode.SRC_IN);
                            } else {
                                playStates.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Starting a drag stops playback once any player has been seen. Releasing
                    // calls playVoice, whose progress callback seeks to where the bar was left.
                    seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            seekBar.setProgress(progress);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            if (mediaPlayer != null) {
                                AudioPlayManager.getInstance().stopPlay();
                            }
                            playStates.setImageResource(R.drawable.icon_voice_play);
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            playVoice(helper, item);
                        }
                    });
                    // 根据时长计算进度条宽度
                    TextPaint paint = rc_time.getPaint();
                    // timeWidth is the label's width plus one extra "0" of slack, plus 10px, or
                    // 30px for clips of 60 s and longer. The seek bar starts at 30dp and grows by
                    // 20px per second, capped at the smaller of 300dp and the screen minus 130dp,
                    // less the 66dp fixed parts and timeWidth.
                    int timeExtraWidth = item.duration >= 60000L ? 30 : 10;
                    int timeWidth = (int) Layout.getDesiredWidth(rc_time.getText().toString() + "0", 0,
                            rc_time.getText().length() + 1, paint) + timeExtraWidth;
                    int screenWidth = ScreenUtils.getScreenWidth();
                    int screenPadding = DensityUtils.dp2px(130f);
                    int maxContentWidth = DensityUtils.dp2px(300f);
                    int fixedWidth = SizeUtils.dp2px(66f);
                    int maxSeekWidth = Math.min(screenWidth - screenPadding, maxContentWidth) - fixedWidth - timeWidth;
                    int seekWidth = DensityUtils.dp2px(30f);
                    seek_bar.setMax((int) item.duration);
                    // Example at density 3 on a 1080px screen with timeWidth 40: the cap is
                    // min(690, 900) - 198 - 40 = 452. A 15 s clip gives 300px, which is kept; 3 s
                    // gives 60px, under 90, so the bar stays 90; 60 s gives 1200px, over 452, so
                    // it becomes 452 - 33 = 419.
                    int durationWidth = (int) (item.duration * 20L / 1000L);
                    if (durationWidth > maxSeekWidth) {
                        seekWidth = maxSeekWidth - DensityUtils.dp2px(11f);
                    } else if (durationWidth >= seekWidth) {
                        seekWidth = durationWidth;
                    }
                    seek_bar.getLayoutParams().width = seekWidth;
                    // The bubble is sized to hold exactly the bar, the fixed parts and the label.
                    voice_content.getLayoutParams().width = seekWidth + fixedWidth + timeWidth;
                    voice_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playVoice(helper, item);
                        }
                    });
                } else if (isChatRecordsMessage) {//聊天记录
                    // The detail shows at most the first three records as name:summary, with rich
                    // text using its content with newlines removed. Each line is cut to fit one
                    // 190dp line.
                    TextView forward_chat_history_text = helper.getView(R.id.forward_chat_history_text);
                    TextView record_title = helper.getView(R.id.et_chat_record_title);
                    TextView record_detail = helper.getView(R.id.et_chat_record_detail);
                    View record_divider = helper.getView(R.id.et_chat_record_divider);
                    forward_chat_history_text.setText(LanguageUtil.getTextFromId("40710", "聊天记录"));
                    if (TextUtils.isEmpty(item.chatRecordTitle)) {
                        record_title.setVisibility(View.GONE);
                    } else {
                        record_title.setVisibility(View.VISIBLE);
                        record_title.setText(item.chatRecordTitle);
                    }
                    StringBuilder detailBuilder = new StringBuilder();
                    for (int i = 0; i < Math.min(item.chatRecordList.size(), 3); i++) {
                        UIChatRecord record = item.chatRecordList.get(i);
                        String line = record.sender.getName() + ":" + IMUtils.getMessageSummary(record);
                        if (record.messageType == UIMessageType.TYPE_RICH_TXT && !TextUtils.isEmpty(record.content)) {
                            line = record.sender.getName() + ":" + record.content.replaceAll("\n", "");
                        }
                        int maxLineWidth = SizeUtils.dp2px(190f);
                        Paint paint = record_detail.getPaint();
                        // 找出单行能放下的字符数
                        int end;
                        // Finds the first prefix length whose width exceeds the limit; if the
                        // whole line fits, end stops at length + 1. The kept text is end - 1
                        // characters, with "..." only when the line was cut: if 12 characters fit
                        // but 13 do not, end is 13 and 12 characters are kept.
                        for (end = 1; end <= line.length() && !(paint.measureText(line, 0, end) > maxLineWidth); end++) {
                        }
                        String display = line.substring(0, end - 1) + (end <= line.length() ? "..." : "");
                        // On the third line, with more records hidden, "..." is added only if the
                        // line was not already cut. An uncut line has end = length + 1, which is
                        // at least its display length, while a cut display is two characters
                        // longer than end.
                        if (i == 2 && item.chatRecordList.size() > 3 && end >= display.length()) {
                            display = display + "...";
                        }
                        detailBuilder.append(display);
                        // A newline separates the lines, and the final trailing one is removed
                        // below when any record exists.
                        if ('\n' != detailBuilder.charAt(detailBuilder.length() - 1)) {
                            detailBuilder.append("\n");
                        }
                    }
                    if (!item.chatRecordList.isEmpty()) {
                        detailBuilder.deleteCharAt(detailBuilder.length() - 1);
                    }
                    record_detail.setText(detailBuilder);
                    // A height spec of 0 means unspecified. Measuring both texts at natural width
                    // lets the divider match the wider of title and detail.
                    record_detail.measure(wrapContentSpec, 0);
                    record_title.measure(wrapContentSpec, 0);
                    ViewGroup.LayoutParams dividerParams = record_divider.getLayoutParams();
                    dividerParams.width = Math.max(record_title.getMeasuredWidth(), record_detail.getMeasuredWidth());
                    record_divider.setLayoutParams(dividerParams);
                } else if (isTxtImgMessage) {//图文消息
                    // A new inner adapter is created on each bind. Tapping an article opens its
                    // url through the land-mode service, and mContext must be an Activity for that
                    // cast.
                    TxtImgAdapter mAdapter = new TxtImgAdapter(item);
                    View txt_img_layout = helper.getView(R.id.et_txt_img_layout);
                    TextView txt_img_title = helper.getView(R.id.et_txt_img_title);
                    TextView txt_img_subtitle = helper.getView(R.id.et_txt_img_subtitle);
                    TextView txt_img_content = helper.getView(R.id.et_txt_img_content);
                    View check_detail = helper.getView(R.id.et_txt_img_check_detail);
                    // txtImg now points at this row's cover.
                    txtImg = helper.getView(R.id.et_txt_img);
                    ((RecyclerView) helper.getView(R.id.et_txt_img_list)).setAdapter(mAdapter);
                    mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                            UITxtImgMessage txtImgMessage = (UITxtImgMessage) mAdapter.getItem(position);
                            if (txtImgMessage != null) {
                                IAppLandModeService service = EmobileServiceLoader.load(IAppLandModeService.class);
                                if (service != null) {
                                    service.startWebView((Activity) mContext, txtImgMessage.url);
                                }
                            }
                        }
                    });
                    View checkFolded = helper.getView(R.id.et_check_folded);
                    checkFolded.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Expanding replaces the first five articles with the full list and
                            // hides the fold bar.
                            mAdapter.setNewData(item.txtImgMessageList);
                            checkFolded.setVisibility(View.GONE);
                        }
                    });
                    TextView left_pages = helper.getView(R.id.et_tv_left_pages);
                    txt_img_layout.setVisibility(View.VISIBLE);
                    txt_img_title.setText(item.txtImgTitle);
                    txt_img_subtitle.setText(item.txtImgSubtitle);
                    ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams) txt_img_title.getLayoutParams();
                    // Without a cover the image is hidden and the title sits 8dp from the top;
                    // with one it sits 20dp down. A fileId starting with http, in any letter case,
                    // is used as the URL as it is.
                    if (TextUtils.isEmpty(item.fileId)) {
                        txtImg.setVisibility(View.GONE);
                        titleParams.topMargin = DensityUtils.dp2px(8f);
                    } else {
                        titleParams.topMargin = DensityUtils.dp2px(20f);
                        txtImg.setVisibility(View.VISIBLE);
                        String url = item.fileId.toLowerCase().startsWith("http") ? item.fileId
                                : WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(item.fileId, WeaverIMClient.getParamsFromMsg(item));
                        RequestOptions options = new RequestOptions()
                                .error(R.drawable.et_ic_image_error_big);
                        // The callbacks capture coverView because txtImg is reassigned whenever
                        // another text-image row binds.
                        ImageView coverView = txtImg;
                        GlideApp.with(mContext)
                                .load(url)
                                .apply(options)
                                .transform(new RoundedCorners(DensityUtils.dp2px(4f)))
                                .fallback(R.drawable.et_holder_txt_img)
                                .into(new DrawableImageViewTarget(coverView) {
                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        // A failed load is centred and a loaded cover is
                                        // fit-centred before the base target sets the drawable.
                                        coverView.setScaleType(ImageView.ScaleType.CENTER);
                                        super.onLoadFailed(errorDrawable);
                                    }

                                    @Override
                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                        coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                        super.onResourceReady(resource, transition);
                                    }
                                });
                    }
                    if (TextUtils.isEmpty(item.txtImgTitle)) {
                        txt_img_title.setVisibility(View.GONE);
                    } else {
                        txt_img_title.setVisibility(View.VISIBLE);
                        txt_img_title.setText(item.txtImgTitle);
                    }
                    if (TextUtils.isEmpty(item.txtImgSubtitle)) {
                        txt_img_subtitle.setVisibility(View.GONE);
                    } else {
                        txt_img_subtitle.setVisibility(View.VISIBLE);
                        txt_img_subtitle.setText(item.txtImgSubtitle);
                    }
                    if (TextUtils.isEmpty(item.txtImgContent)) {
                        txt_img_content.setVisibility(View.GONE);
                    } else {
                        txt_img_content.setVisibility(View.VISIBLE);
                        txt_img_content.setText(item.txtImgContent);
                    }
                    boolean hasTxtImgList = item.txtImgMessageList != null && !item.txtImgMessageList.isEmpty();
                    // The view-detail link shows only for a message with a URL and no article
                    // list.
                    if (!TextUtils.isEmpty(item.txtImgUrl) && !hasTxtImgList) {
                        check_detail.setVisibility(View.VISIBLE);
                    } else {
                        check_detail.setVisibility(View.GONE);
                    }
                    if (hasTxtImgList) {
                        // 超过5条时折叠显示
                        if (5 < item.txtImgMessageList.size()) {
                            // More than five articles are folded to the first five: eight articles
                            // show five, plus a label counting the other three.
                            mAdapter.setNewData(item.txtImgMessageList.subList(0, 5));
                            checkFolded.setVisibility(View.VISIBLE);
                            left_pages.setText(mContext.getString(R.string.et_left_pages_with_count,
                                    item.txtImgMessageList.size() - 5));
                        } else {
                            mAdapter.setNewData(item.txtImgMessageList);
                            checkFolded.setVisibility(View.GONE);
                        }
                    } else {
                        // Clearing the inner adapter keeps a reused list from showing another
                        // message's articles.
                        mAdapter.setNewData(null);
                        checkFolded.setVisibility(View.GONE);
                    }
                } else if (isEntityMessage) {//实体消息
                    // Entity message: picture, creator line, body and module footer come from the
                    // raw sys fields. The button container is emptied because rows are reused.
                    TextView tv_message = helper.getView(R.id.et_tv_message);
                    TextView tv_create = helper.getView(R.id.tv_create);
                    TextView tev_title = helper.getView(R.id.et_tv_title);
                    tev_title.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
                    ImageView ivEntityIcon = helper.getView(R.id.et_entity_icon);
                    LinearLayout titleLayout = helper.getView(R.id.et_title);
                    TextView tev_subtitle = helper.getView(R.id.et_tv_sub_title);
                    TextView tev_entity_content = helper.getView(R.id.et_tv_entity_content);
                    TextView tev_module = helper.getView(R.id.et_tv_module);
                    EnableLinearLayout buttonLayout = helper.getView(R.id.et_applicant_button_layout);
                    RoundTextView tv_start_chat = helper.getView(R.id.et_tv_start_chat);
                    tv_start_chat.getDelegate().setBackgroundColor(ImThemeUtils.getPrimaryColor(mContext));
                    tv_start_chat.setText(LanguageUtil.getTextFromId("57072", "发起聊天"));
                    TextView tv_deal_result = helper.getView(R.id.et_tv_deal_result);
                    TextView tv_deal_people = helper.getView(R.id.et_tv_deal_people);
                    ImageView mIvMore = helper.getView(R.id.et_iv_more);
                    View mid_line = helper.getView(R.id.et_mid_line);
                    RelativeLayout operationLayout = helper.getView(R.id.et_operation_layout);
                    TextView tv_mark = helper.getView(R.id.tv_mark);
                    ImageView sysImg = helper.getView(R.id.sys_img);
                    ImageView errorImg = helper.getView(R.id.error_img);
                    setSysMsgImg(item, (FrameLayout) helper.getView(R.id.sys_img_frameLayout), errorImg, sysImg);
                    setCreateDatas(item, tv_create);
                    if (buttonLayout.getChildCount() != 0) {
                        buttonLayout.removeAllViews();
                    }
                    // The title takes up the remaining width of its row.
                    LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) tev_title.getLayoutParams();
                    titleParams.weight = 1.0f;
                    titleParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    renderTvMessage(item, tv_message);
                    // Entity type 105 shows body text with the start-chat button and no title.
                    // Every other type shows the title and hides the button and the result.
                    if (item.entityImType == 105L) {
                        titleLayout.setVisibility(View.GONE);
                        tev_entity_content.setVisibility(View.VISIBLE);
                        setContent(item, StringUtil.unescapeHtml4(item.content), tev_entity_content, tv_create);
                        tev_module.setVisibility(View.GONE);
                        ivEntityIcon.setVisibility(View.GONE);
                        mid_line.setVisibility(View.VISIBLE);
                        operationLayout.setVisibility(View.VISIBLE);
                        tv_start_chat.setVisibility(View.VISIBLE);
                        tv_deal_result.setVisibility(View.GONE);
                    } else {
                        tev_module.setVisibility(View.GONE);
                        ivEntityIcon.setVisibility(View.GONE);
                        operationLayout.setVisibility(View.GONE);
                        tv_start_chat.setVisibility(View.GONE);
                        mid_line.setVisibility(View.GONE);
                        tv_deal_result.setVisibility(View.GONE);
                        titleLayout.setVisibility(View.VISIBLE);
                        setTitle(item, tev_title, item.entityName, titleLayout);
                        tev_subtitle.setText("");
                        setContent(item, item.content, tev_entity_content, tv_create);
                    }
                    // The module footer is drawn unless the type is 105 and showModuleInfo is
                    // false.
                    if (showModuleInfo(item)) {
                        renderModuleInfo(item, mid_line, tev_module, mIvMore, operationLayout, ivEntityIcon);
                    } else if (item.entityImType != 105L) {
                        renderModuleInfo(item, mid_line, tev_module, mIvMore, operationLayout, ivEntityIcon);
                    }
                } else {
                    String typeName = item.messageType == UIMessageType.TYPE_ENTITY
                            ? String.format("[%s]", IMUtils.getEntityTypeName("" + item.entityImType))
                            : String.format("[%s]", ResourcesUtils.getTypeString(item.messageType));
                    tv_content.setText(Utility.trim(new SpannableString(typeName + IMUtils.getMessageSummary(item))));
                }
            } else {
                // Text-like messages: the text bubble is shown first, then replaced by the ding
                // card for ding messages or by the link card for link messages.
                ding_layout.setVisibility(View.GONE);
                helper.setGone(R.id.et_tv_layout, true);

                if (Utility.isDingMessage(item)) {
                    helper.setGone(R.id.et_tv_layout, false);

                    // Whether the login user sent the ding decides between the sender's summary
                    // area and the receiver's confirm button.
                    boolean isLoginMessage = item.sender.isLoginUser();
                    ding_layout.setVisibility(View.VISIBLE);
                    View iv_date = helper.getView(R.id.et_tv_time);
                    iv_date.setVisibility(View.VISIBLE);
                    dealDingLayoutData(isLoginMessage, helper,item);
                } else if (IMUtils.isLinkMsg(item)) {//链接消息
                    ding_layout.setVisibility(View.GONE);
                    helper.setGone(R.id.et_tv_layout, false);

                    helper.setGone(R.id.et_link_content, true);
                    renderLinkView(item, helper, true);

                }else {
                    //消息的translation_str
                    translateMsg(tv_txt, item.translation_state, item.translation_str);
                    helper.setGone(R.id.et_tv_layout, true);
                    ding_layout.setVisibility(View.GONE);
                    View iv_date = helper.getView(R.id.et_tv_time);
                    iv_date.setVisibility(View.VISIBLE);
                    if (isTextMessage) {
                        // Only TYPE_TXT shows a reply preview and takes the bubble colour; other
                        // types in this branch get a white bubble.
                        ReplyView replyView = new ReplyView(mContext, helper.getView(R.id.et_reply_layout), true);
                        View replyDividerView = helper.getView(R.id.et_reply_divider);
                        RenderUtils.renderReplyView(item, chatTarget, helper.getView(R.id.et_reply_container), replyView, replyDividerView, true);
                        if (null != item.replyMessage ) {
                            replyView.setReplyTextViewColor(isLightColor);
                            replyDividerView.setBackground(ContextCompat.getDrawable(mContext, isLightColor ? R.drawable.et_shape_dash_line_right : R.drawable.et_shape_dash_line_right_white));
                        }
                        tintBubbleView(item, delegate);
                    } else {
                        delegate.setBackgroundColor(Color.WHITE);
                    }

                    // Long-press starts text selection. autoLink is off, so only spans built by
                    // RenderUtils link, and touches go through the gesture detector.
                    initItemLongClick(tv_content, helper);
                    tv_content.setAutoLinkMask(0);

                    tv_content.setMovementMethod(new GestureDetectorMovementMethod(gestureDetector));
                    //处理系统消息的样式
                    if(item.messageType == UIMessageType.TYPE_REVOKE){
                        tv_content.setTextSize(13.0f);

                        tv_content.setTextColor(mContext.getColor(R.color.color_999999));
                        tv_content.setText(item.content);
                    }else {
                        tv_content.setTextSize(16);
                        tv_content.setTextColor(mContext.getColor(isLightColor ? R.color.et_message_text_color : R.color.white));
                        // URLs, emails and phone numbers become spans first, then at-mentions,
                        // with links in the primary colour on light bubbles and white on dark
                        // ones.
                        SpannableString summary = RenderUtils.renderReadableUrlOrEmailOrPhone(mContext, IMUtils.getMessageSummary(item), isLightColor ? 0:-1);
                        SpannableString content = RenderUtils.renderReadableAtLink(mContext, summary, item.atLinkList, new LinkColorProvider() {
                                    @Override
                                    public int getLinkColor(AtLink atLink) {
                                        return isLightColor ? ImThemeUtils.getPrimaryColor(mContext):Color.WHITE;
                                    }
                        },false);
                        tv_content.setText(content);
                    }


                }


            }


        /**
         * 设置头像
         */
        if (needShowAvatar) {
            // Anonymous senders get a fixed avatar and the avatar tag is cleared; other senders
            // are rendered by cid and uid through the avatar task.
            if (item.anonymous) {
                avatarView.setTag(R.id.et_id_tag_avatar, null);
                avatarView.setImageResource(R.drawable.et_anonymous_avatar);
            } else {
                // 使用Cid和Uid发起用户信息请求
                User user = new User(item.sender.getCid(), item.sender.getUid());
                getAvatarTask(mContext).render(user, avatarView);
            }
        }
        /**
         * 设置发送者信息
         */
        TextView tv_sender = helper.getView(R.id.et_tv_sender);
        RoundTextImgLayout robotsImgLayout = helper.getView(R.id.et_robots);
        renderMessageSender(tv_sender, item, robotsImgLayout);

        // Emoji reactions are drawn last because they can restyle the item layout and remove the
        // text bubble's stroke.
        renderEmojiReplyUi(helper,item);

    }

    /**
     * Starts playback through VoiceMessagePlayUtil, whose callbacks update this holder's play
     * icon. On completion the shared player rewinds, the stored position resets and the timer
     * stops; on progress the timer restarts for this row.
     */
    private  void playVoice(BaseViewHolder viewHolder,UIMessage item) {
        VoiceMessagePlayUtil.downloadPlay(item, new IAudioPlayListener() {
            @Override
            public void onStart(Uri uri) {
                // 正在播放
                ImageView imageView = viewHolder.getView(R.id.rc_img);
                imageView.setImageResource(R.drawable.icon_voice_suspend);
            }

            @Override
            public void onStop(Uri uri) {
                ImageView imageView = viewHolder.getView(R.id.rc_img);
                imageView.setImageResource(R.drawable.icon_voice_play);
            }

            @Override
            public void onComplete(Uri uri) {
                stopTimer();
                MediaPlayer mMediaPlayer =  AudioPlayManager.getInstance().get_mediaPlayer();
                if (mMediaPlayer != null) {
                    /**
                     * 播放完毕后重置进度
                     */
                    mMediaPlayer.seekTo(0);
                    CustomSeekBar seek_bar = viewHolder.getView(R.id.seek_bar);
                    item.playTime = 0L;
                    seek_bar.setProgress(0);
                }
                ImageView imageView = viewHolder.getView(R.id.rc_img);
                imageView.setImageResource(R.drawable.icon_voice_play);
            }

            @Override
            public void onPause(Uri uri) {
                ImageView imageView = viewHolder.getView(R.id.rc_img);
                imageView.setImageResource(R.drawable.icon_voice_play);
            }

            @Override
            public void onError() {

            }

            @Override
            public void getProgress(MediaPlayer mMediaPlayer,Uri uri) {
                mediaPlayer = mMediaPlayer;
                CustomSeekBar seek_bar = viewHolder.getView(R.id.seek_bar);
                int progress = seek_bar.getProgress();
                if(0 != progress){
                    mediaPlayer.seekTo(progress);
                }
                stopTimer();
                setProgress(mMediaPlayer,viewHolder,item);
            }

        });


    }
    /**
     * The single progress timer for all rows. setProgress disposes the old one before assigning a
     * new one, so only one runs at a time.
     */
    Disposable disposable = null;
    /**
     * Every 300 ms on the main thread, copies the player position to this holder's bar and label
     * and into item.playTime, which convert reads to restore progress on rebind. Ticks for a
     * holder now showing another message, or with no playing URI, change nothing, and exceptions
     * are printed.
     */
    private void setProgress(MediaPlayer mediaPlayer,BaseViewHolder viewHolder,UIMessage item){
        stopTimer();
        Observable.interval(300L,TimeUnit.MILLISECONDS)
                .compose(RxThreadUtils.observableToMain())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if(null!=mediaPlayer){
                            try {
                                int position = viewHolder.getAdapterPosition();
                                // The message is looked up by the holder's current position rather
                                // than using item, so a recycled holder is detected by comparing
                                // its file with the playing URI.
                                UIMessage uiMessage = getData().get(position);
                                String path = uiMessage.file;// 音频文件路径
                                Uri audioUri = Uri.parse("file://" + path);

                                if (path == null || !AudioPlayManager.getInstance().getPlayingUri().equals(audioUri)) {
                                    return;
                                }
                                int currentPosition = mediaPlayer.getCurrentPosition();
                                String time = getFormatPlayTime(currentPosition);


                                CustomSeekBar seek_bar = viewHolder.getView(R.id.seek_bar);
                                item.playTime = currentPosition;
                                seek_bar.setProgress(currentPosition);
                                TextView rc_time = viewHolder.getView(R.id.rc_time);
                                rc_time.setText(time);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else {
                            // A null player stops the timer entirely.
                            stopTimer();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * Disposes the running timer if there is one; the field is cleared only when the timer was
     * still live.
     */
    private void stopTimer() {
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
                disposable = null;
            }
        }
    }

    /**
     * 获取格式化好的播放时长
     *
     * @param millis 毫秒数
     * @return 格式化好的播放时长
     */
    private String getFormatPlayTime(long millis) {
        // The cast applies to millis before the division, so 15800 becomes 15 and the label reads
        // 15".
        return (int) millis / 1000 + "\"";
    }

    /**
     * Last player seen by a voice row; the seek bar's drag handler stops playback only once this
     * is set.
     */
    MediaPlayer mediaPlayer;
    /**
     * Clears any reaction strip and item background first, since rows are reused. Reactions are
     * drawn only in single-message mode, from the message or else from the offline JSON cache, and
     * a fresh load is then started.
     */
    private void renderEmojiReplyUi(BaseViewHolder helper, UIMessage item) {
        FlowLayout emojiReplyFlowLayout = helper.getView(R.id.emoji_reply_flowlayout);
        LinearLayout mItemLayout = helper.getView(R.id.et_item_layout);
        emojiReplyFlowLayout.removeAllViews();
        emojiReplyFlowLayout.setVisibility(View.GONE);
        mItemLayout.setBackground(null);
        mItemLayout.setPadding(0,0,0,0);
        if (isSingleMessage) {
                if(null!=item.emojiReplyData){
                    handleEmojiReplyData(item,helper,mItemLayout);
                }
                else {
                    //从本地读取
                    String emojiReplyDataCache = OfflineDataUtil.getEmojiReplyData(item.id);
                    if (!TextUtils.isEmpty(emojiReplyDataCache)) {
                        EmojiReplyData emojiReplyData = GsonUtil.getObject(emojiReplyDataCache, EmojiReplyData.class);
                        if (emojiReplyData != null) {
                            item.emojiReplyData = emojiReplyData;
                            handleEmojiReplyData(item,helper,mItemLayout);
                        }
                    }
                }
                // Runs even when cached data was shown. It is keyed by the absolute position, so
                // detaching the row disposes it.
                loadEmojiReplyData(item, helper.getAbsoluteAdapterPosition(),helper,mItemLayout);
        }

    }

    /**
     * Fills the ding card. Content and labels are set at once, while receive and confirm counts
     * and the confirm button come from a detail request keyed by the message's tk id; without that
     * id no request is made.
     */
    private void dealDingLayoutData(boolean isLoginMessage,BaseViewHolder helper,UIMessage item) {

        MessageTextView ding_tv_content = helper.getView(R.id.ding_tv_content);
        TextView numTex = helper.getView(R.id.message_ding_bottom_text);
        //第一条文字
        TextView peopleStrTextOne = helper.getView(R.id.ding_receive_text);
        //第二条文字
        TextView peopleStrTextTwo = helper.getView(R.id.ding_not_receive_text);

        TextView peopleNumTextOne = helper.getView(R.id.ding_receive_people_value);
        TextView peopleNumTextTwo = helper.getView(R.id.ding_not_receive_people_value);

        ImageView ding_receive_people_icon = helper.getView(R.id.ding_receive_people_icon);
        ImageView ding_not_receive_people_icon = helper.getView(R.id.ding_not_receive_people_icon);

        ProgressWheel progressWheel = helper.getView(R.id.progressWheel);
        LinearLayout mRightLayout = helper.getView(R.id.ding_right_layout);
        TextView tvConfirm = helper.getView(R.id.ding_confirm_tv);
        ImageView ding_right = helper.getView(R.id.ding_right);

        ImageView ding_icon = helper.getView(R.id.ding_icon);
        ding_tv_content.setText(item.content);

        if (item.message != null && item.message.getMsgO() != null && item.message.getMsgO().getTk() != null) {
            String id = item.message.getMsgO().getTk().getId();
            if(!TextUtils.isEmpty(id)){
                Observable<JSONObject> observable = AppRxTask.doWork(new AppCommonCallback<JSONObject>() {
                    @Override
                    public JSONObject doWork() throws Exception {
                        return EmOkHttp.get().url(NewAPIConst.loadDingDetailAPI).addParams("id", id).build().executeReturnJson();
                    }

                }).compose(RxThreadUtils.observableToMain());

                observable.subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject jsonObject) throws Exception {
                        try {
                            if (jsonObject != null) {
                                int code = jsonObject.optInt("code");
                                if (code == 200) {
                                    if (jsonObject.has("data")) {
                                        JSONObject dataJson = jsonObject.optJSONObject("data");
                                        int receivePeople = dataJson.optInt("receiveCount");//接收人数
                                        int confirmPeople = dataJson.optInt("comfirmCount");//确认人数
                                        String deleteType = dataJson.optString("deleteType");
                                        // Counts over 99 show as 99+: receiveCount 120 and
                                        // comfirmCount 15 show 15 confirmed and 99+ not confirmed.
                                        // A zero count hides its number, icon and label.
                                        if(confirmPeople > 0){
                                            peopleNumTextOne.setVisibility(View.VISIBLE);
                                            ding_receive_people_icon.setVisibility(View.VISIBLE);
                                            peopleStrTextOne.setVisibility(View.VISIBLE);
                                            peopleNumTextOne.setText(confirmPeople > 99 ? "99+" : String.valueOf(confirmPeople));
                                        }else{
                                            peopleStrTextOne.setVisibility(View.GONE);
                                            peopleNumTextOne.setVisibility(View.GONE);
                                            ding_receive_people_icon.setVisibility(View.GONE);
                                        }

                                        int countNoDingPeople = receivePeople - confirmPeople;//未确认人数
                                        if(countNoDingPeople > 0){
                                            peopleStrTextTwo.setVisibility(View.VISIBLE);
                                            peopleNumTextTwo.setVisibility(View.VISIBLE);
                                            ding_not_receive_people_icon.setVisibility(View.VISIBLE);
                                            peopleNumTextTwo.setText((countNoDingPeople <= 99 ? String.valueOf(countNoDingPeople) : "99+"));
                                        }else{
                                            peopleStrTextTwo.setVisibility(View.GONE);
                                            peopleNumTextTwo.setVisibility(View.GONE);
                                            ding_not_receive_people_icon.setVisibility(View.GONE);
                                        }

                                        String dingStatus = dataJson.optString("dingStatus");

                                        // The sender sees the right-hand area and a receiver sees
                                        // the confirm button. dingStatus "1" shows the grey
                                        // confirmed state, "0" the primary-coloured confirm
                                        // action, and any other value hides it.
                                        if(isLoginMessage){
                                            tvConfirm.setVisibility(View.GONE);
                                            mRightLayout.setVisibility(View.VISIBLE);
                                            ding_right.setVisibility(View.VISIBLE);
                                        }else{
                                            mRightLayout.setVisibility(View.GONE);

                                            if("1".equals(dingStatus)){
                                                tvConfirm.setVisibility(View.VISIBLE);
                                                ding_right.setVisibility(View.VISIBLE);
                                                tvConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.ding_right_gray_sharp));
                                                tvConfirm.setText(LanguageUtil.getTextFromId(mContext,"92904", "已确认"));
                                            }else if("0".equals(dingStatus)){
                                                tvConfirm.setVisibility(View.VISIBLE);
                                                ding_right.setVisibility(View.VISIBLE);
                                                tvConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.ding_right_sharp));
                                                tvConfirm.setText(LanguageUtil.getTextFromId(mContext,"92905", "确认收到"));
                                                tvConfirm.setBackground(Utils.getGradientDrawable(SizeUtils.dp2px(3),ImThemeUtils.getPrimaryColor(mContext)));


                                            }else{
                                                tvConfirm.setVisibility(View.GONE);
                                                ding_right.setVisibility(View.GONE);
                                            }
                                        }


                                        // deleteType "1" hides both counts and the confirm button,
                                        // overriding the choices above.
                                        if(!TextUtils.isEmpty(deleteType) && "1".equals(deleteType)){
                                            peopleStrTextOne.setVisibility(View.GONE);
                                            peopleNumTextOne.setVisibility(View.GONE);
                                            ding_receive_people_icon.setVisibility(View.GONE);
                                            peopleStrTextTwo.setVisibility(View.GONE);
                                            peopleNumTextTwo.setVisibility(View.GONE);
                                            ding_not_receive_people_icon.setVisibility(View.GONE);
                                            tvConfirm.setVisibility(View.GONE);
                                        }

                                        // The confirm tap acts only while the status read at load
                                        // time is "0". It shows a spinner and posts the
                                        // confirmation; on code 200 it asks the business service
                                        // to refresh the ding count and switches to the confirmed
                                        // look, and other codes show the server msg or a general
                                        // failure text.
                                        RxBindingUtils.setViewClicks(tvConfirm, new Consumer<Object>() {
                                            @Override
                                            public void accept(Object o) throws Exception {
                                                if (!TextUtils.isEmpty(dingStatus) && "0".equals(dingStatus) && !TextUtils.isEmpty(id)) {
                                                    tvConfirm.setText("");
                                                    progressWheel.setVisibility(View.VISIBLE);
                                                    AppRxTask.doWork(new AppCommonCallback<JSONObject>() {
                                                        @Override
                                                        public JSONObject doWork() throws Exception {
                                                            return EmOkHttp.get().url(NewAPIConst.updateDingComfirmAPI).addParams("id", id).build().executeReturnJson();
                                                        }
                                                    }).compose(RxThreadUtils.observableToMain())
                                                            .subscribe(new Consumer<JSONObject>() {
                                                                @Override
                                                                public void accept(JSONObject jsonObject) throws Exception {

                                                                    progressWheel.setVisibility(View.GONE);
                                                                    if(jsonObject != null){
                                                                        int code = jsonObject.optInt("code");
                                                                        String msg = jsonObject.optString("msg");
                                                                        if(code == 200){
                                                                            if(mBusinessService != null){
                                                                                mBusinessService.sendRefreshDingNumber();//刷新必达数量
                                                                            }

                                                                            tvConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.ding_right_gray_sharp));
                                                                            tvConfirm.setText(LanguageUtil.getTextFromId(mContext,"92904", "已确认"));
                                                                            AppToast.toastShort(LanguageUtil.getTextFromId("97486", "确认必达成功"));
                                                                        } else{
                                                                            //toast提示错误信息
                                                                            if(!TextUtils.isEmpty(msg)){
                                                                                AppToast.toastShort(msg);
                                                                            }else{
                                                                                AppToast.toastShort(LanguageUtil.getTextFromId("97487", "确认必达失败"));
                                                                            }
                                                                        }
                                                                    }

                                                                }
                                                            }, new Consumer<Throwable>() {
                                                                @Override
                                                                public void accept(Throwable throwable) throws Exception {
                                                                    // A failed request hides the spinner and restores
                                                                    // the button text, leaving the ding unconfirmed.
                                                                    progressWheel.setVisibility(View.GONE);
                                                                    tvConfirm.setText(LanguageUtil.getTextFromId(mContext,"92905", "确认收到"));
                                                                    AppToast.toastShort(LanguageUtil.getTextFromId("97487", "确认必达失败"));
                                                                }
                                                            });
                                                }

                                            }
                                        });
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
            }

        }


        // Theme colours and labels are applied right away, before the detail response arrives.
        peopleNumTextOne.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
        peopleStrTextOne.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
        ding_icon.setColorFilter(ImThemeUtils.getPrimaryColor(mContext), PorterDuff.Mode.SRC_IN);
        ding_receive_people_icon.setColorFilter(ImThemeUtils.getPrimaryColor(mContext), PorterDuff.Mode.SRC_IN);

        numTex.setText(LanguageUtil.getTextFromId(mContext, "57228", "必达"));
        peopleStrTextOne.setText(LanguageUtil.getTextFromId(mContext,"53462", "人"));
        peopleStrTextTwo.setText(LanguageUtil.getTextFromId(mContext,"53462", "人"));

    }

    /**
     * Renders avatar and name, then "department | position" when both exist, otherwise whichever
     * one is present. With neither, the line is hidden.
     */
    private void initUserView(UserInfo userInfo1, TextView tvName, TextView tvPostion, RoundedImageView ivImage) {
        UserInfoRenderTask.with(mContext).render(userInfo1, ivImage);
        tvName.setText(userInfo1.getName());
        StringBuffer stringBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(userInfo1.getDepartment()) && !TextUtils.isEmpty(userInfo1.getPosition())) {
            stringBuffer.append(userInfo1.getDepartment() + " | " + userInfo1.getPosition());
        } else {
            if (!TextUtils.isEmpty(userInfo1.getPosition()))
                stringBuffer.append(userInfo1.getPosition());
            if (!TextUtils.isEmpty(userInfo1.getDepartment()))
                stringBuffer.append(userInfo1.getDepartment());
        }
        if (TextUtils.isEmpty(stringBuffer.toString())) {
            tvPostion.setVisibility(View.GONE);
        } else {
            tvPostion.setVisibility(View.VISIBLE);
            tvPostion.setText(stringBuffer.toString());
        }
    }

    /**
     * Sets the name directly when it is non-empty and the sender is a robot or shares the current
     * user's cid. Otherwise the view is cleared and, for non-anonymous senders, filled from the
     * user-detail cache or from a lookup added to disposables. Anonymous senders keep the given
     * name with no robot badge.
     */
    private void renderMessageSender(TextView tvSender, UIMessage item, RoundTextImgLayout robotsImgLayout) {
        if (!TextUtils.isEmpty(item.sender.getName()) && (item.sender == null || (item.sender.isRobot() || TextUtils.equals(WeaverIMClient.getInstance().getCurrentUserInfo().getCid(), item.sender.getCid())))) {
                //是机器人消息 或者 是登录用户时  直接设置
                tvSender.setText(item.sender.getName());
                renderRobotViews(item, robotsImgLayout);
        } else {

            tvSender.setText("");
            if (!item.anonymous) {
                UserInfo userInfo = AppCache.getCachedUserDetail(item.sender.getCid(), item.sender.getUid());
                if (userInfo == null) {
                    Disposable disposable = WeaverIMClient.getUserInfoProvider().getUserInfo(item.sender)
                            .subscribe(new Consumer<UserInfo>() {
                                @Override
                                public void accept(UserInfo userInfo) throws Exception {
                                    renderSenderInfo(tvSender, userInfo, item, robotsImgLayout);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // On lookup failure the uid is written into the sender's name
                                    // and shown, and the robot badge follows the sender's flag.
                                    item.sender.setName(item.sender.getUid());
                                    tvSender.setText(item.sender.getUid());
                                    renderRobotViews(item, robotsImgLayout);
                                    throwable.printStackTrace();
                                }
                            });
                    disposables.add(disposable);
                } else {
                    renderSenderInfo(tvSender, userInfo, item, robotsImgLayout);
                }

            } else {
                tvSender.setText(item.sender.getName());
                robotsImgLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * The badge shows only for robot senders, with the robot icon, the localised label and a white
     * background.
     */
    private void renderRobotViews(UIMessage item, RoundTextImgLayout robotsImgLayout) {
        if(item.sender!=null && item.sender.isRobot()){
            robotsImgLayout.setVisibility(View.VISIBLE);
            robotsImgLayout.setImageIcon(R.drawable.robot_icon);
            robotsImgLayout.setTextString( LanguageUtil.getTextFromId("250092", "机器人"));
            robotsImgLayout.setWhiteShapeBg();
        }else{
            robotsImgLayout.setVisibility(View.GONE);
        }
    }

    private void renderSenderInfo(final TextView tvSender, UserInfo userInfo, UIMessage item, RoundTextImgLayout robotsImgLayout) {
        item.sender.setName(userInfo.getName());
        if (!TextUtils.isEmpty(userInfo.getTeam())) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(userInfo.getName());
            spannableStringBuilder.append("@").append(userInfo.getTeam());
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ImThemeUtils.getPrimaryColor(mContext)), userInfo.getName().length(), spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvSender.setText(spannableStringBuilder);
        } else {
            tvSender.setText(userInfo.getName());
        }
        renderRobotViews(item, robotsImgLayout);

    }

    /**
     * Routes every touch on the view to gestureDetector and returns the detector's result as
     * whether the touch was handled.
     */
    private void doubleClickPreview(TextView tvSender) {
        tvSender.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

    }

    /**
     * 渲染群接龙
     * @param uiMessage
     * @param helper
     * @param isFirst
     */

    private void renderGroupSolitaireView(UIMessage uiMessage, BaseViewHolder helper, boolean isFirst) {

        // Shows the title, the initiator and the newest entries. The fourth line holds the last
        // entry and the third the one before; the second holds the third-last entry when total is
        // 3, or an ellipsis when total is over 3.
        View content = helper.getView(R.id.et_group_solitaire_content);
        TextView tiltle = helper.getView(R.id.et_chat_solitaire_name);
        TextView initiator = helper.getView(R.id.et_chat_initiator_name);
        TextView second = helper.getView(R.id.et_chat_initiator_first);
        TextView third = helper.getView(R.id.et_chat_initiator_second);
        TextView four = helper.getView(R.id.et_chat_initiator_third);
        //接龙文字
        TextView group_title = helper.getView(R.id.group_solitaire_icon_tv);
        ImageView jump_img = helper.getView(R.id.right_img);
        View line1 = helper.getView(R.id.gs_line1);
        View line2 = helper.getView(R.id.gs_line2);
        group_title.setText(LanguageUtil.getTextFromId("140606", "群接龙"));
        List<User> userList = new ArrayList<>();
        MsgGroupSolitaireData data = uiMessage.msgGroupSolitaireData;
        if(data!=null){

            ChatTarget chatTarget = WeaverContext.getCurrentChatTarget();
            // The jump arrow shows in single-message mode, or when the open chat is a group whose
            // id equals the solitaire's targetId.
            if(isSingleMessage || (chatTarget!=null && chatTarget.getConversationType() == ConversationType.GROUP && !TextUtils.isEmpty(data.getTargetId()) && TextUtils.equals(""+chatTarget.getGroupId(), data.getTargetId()))){
                jump_img.setVisibility(View.VISIBLE);
            }else {
                jump_img.setVisibility(View.GONE);
            }

            initiator.setText(LanguageUtil.getTextFromId("141824", "发起人") + "：" + GroupSolitaireUtils.handleUserToGetName(data.getUser(), userList));
            tiltle.setText(data.getTitle());
            List<GroupSolitaireItem> detail = data.getDetail();
            int total = data.getTotal();
            // Line visibility follows total, not the size of detail; when detail holds fewer
            // entries than total, the matching line is shown empty.
            second.setVisibility(total > 2 ? View.VISIBLE : View.GONE);
            third.setVisibility(total > 1 ? View.VISIBLE : View.GONE);
            line1.setVisibility(total > 2 ? View.VISIBLE : View.GONE);
            line2.setVisibility(total > 1 ? View.VISIBLE : View.GONE);

            // With no entries the last line becomes a join prompt with a 16dp add icon; otherwise
            // the icon is removed.
            if(total==0){
                Drawable drawable = mContext.getDrawable(R.drawable.et_gs_icon_add);
                drawable.setBounds(0, 0, SizeUtils.dp2px(16), SizeUtils.dp2px(16));
                four.setCompoundDrawables(drawable, null, null, null);
                four.setCompoundDrawablePadding(SizeUtils.dp2px(5));
                four.setText(LanguageUtil.getTextFromId("143265", "参与接龙"));
            }else{
                four.setCompoundDrawables(null,null,null,null);
            }
            String i = "";
            if(total>0){
                if(detail.size()>0){
                    GroupSolitaireItem item = detail.get(detail.size() - 1);
                    i = item.getI();
                    four.setText(item.getI() + " " + GroupSolitaireUtils.handleUserToGetName(item.getUser(), userList) + "：" + item.getContent());
                }else{
                    four.setText("");
                }
            }
            if(total>1){
                if(detail.size()>1){
                    GroupSolitaireItem item = detail.get(detail.size() - 2);
                    // Two spaces are put in front when the newest index text is longer, so an
                    // entry 9 lines up under 10.
                    third.setText((i.length()>item.getI().length()?"  ":"") + item.getI() + " " + GroupSolitaireUtils.handleUserToGetName(item.getUser(), userList) + "：" + item.getContent());
                }else{
                    third.setText("");
                }
            }
            if(total==3){

                if(detail.size()>2){
                    GroupSolitaireItem item = detail.get(detail.size() - 3);
                    second.setText((i.length()>item.getI().length()?"  ":"")+item.getI() + " " + GroupSolitaireUtils.handleUserToGetName(item.getUser(), userList) + "：" + item.getContent());
                }else{
                    second.setText("");
                }
            }else if(total>3){
                StringBuilder sb = new StringBuilder();
                int len = i.length();

                // With more than three entries, the second line is two spaces for each character
                // of the newest index followed by " ...": index 12 gives four spaces and then "
                // ...".
                while(len-->0){
                    sb.append("  ");
                }
                sb.append(" ...");
                second.setText(sb);
            }

            // Users that GroupSolitaireUtils collected into userList are fetched once per bind.
            // Results are cached and the view redrawn with isFirst false, which stops a second
            // fetch; the subscription is keyed by the row's absolute position.
            if (isFirst && userList.size() > 0) {
                putDisposableToMap(WeaverIMClient.getUserInfoProvider().getUserInfo(userList)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<UserInfo>>() {
                            @Override
                            public void accept(List<UserInfo> userInfos) throws Exception {
                                AppCache.cacheUserDetails(userInfos);
                                renderGroupSolitaireView(uiMessage, helper, false);
                            }

                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        }), helper.getAbsoluteAdapterPosition());
            }
        }
    }

    /**
     * 渲染link视图
     * @param uiMessage
     * @param helper
     * @param isFirst
     */

    private void renderLinkView(UIMessage uiMessage, BaseViewHolder helper, boolean isFirst){
        // Hides the loading hint and hands the URL row and preview card to LinkMsgUtil, with
        // linkInfo supplying title, picture and description.
        View contentView = helper.getView(R.id.et_link_content);
        LinearLayout titleLayout = helper.getView(R.id.et_link_title_layout);
        ImageView picImg = helper.getView(R.id.et_link_img);
        TextView titleTv = helper.getView(R.id.et_link_title_tv);
        TextView descTv = helper.getView(R.id.et_link_desc_tv);
        View divideView = helper.getView(R.id.et_link_divide);
        RelativeLayout linkLayout = helper.getView(R.id.et_link_layout);
        TextView linkTv = helper.getView(R.id.et_link_tv);
        ImageView copyImg = helper.getView(R.id.et_link_copy_img);
        View loadingDivide = helper.getView(R.id.et_loading_divide);
        TextView loadingTv = helper.getView(R.id.et_loading_tv);
        loadingDivide.setVisibility(View.GONE);
        loadingTv.setVisibility(View.GONE);
        LinkMsgUtil.renderLinkUrl(mContext,uiMessage.content,linkTv,copyImg);
        LinkMsgUtil.renderLinkInfo(mContext,uiMessage.linkInfo,titleLayout,titleTv,picImg,descTv,divideView);
    }

    /**
     * Rebuilds the reaction strip with one line for each emoji that has users, listing up to five
     * clickable names separated by "，" that open person cards. When there are more than five
     * users, the fifth name is followed by "..." and the localised total from getTotal, which
     * opens the full reaction list.
     */
    private void handleEmojiReplyData(UIMessage item, BaseViewHolder helper, LinearLayout mItemLayout) {
        FlowLayout emojiReplyFlowLayout = helper.getView(R.id.emoji_reply_flowlayout);
        emojiReplyFlowLayout.removeAllViews();
        emojiReplyFlowLayout.setVisibility(View.GONE);
        mItemLayout.setBackground(null);
        mItemLayout.setPadding(0,0,0,0);

        List<EmojiUserList> emojiReplyDataList =  null;
        if(null!=item.emojiReplyData){
            emojiReplyDataList = item.emojiReplyData.getEmojiReplyList();
        }
        if(null==emojiReplyDataList || 0 == emojiReplyDataList.size()){
            return;
        }

        //data
        for(int i= 0;i<emojiReplyDataList.size();i++){
            EmojiUserList emojiUserList = emojiReplyDataList.get(i);
            int emojiNumsInAll = emojiUserList.getTotal();
            String emojiContent = emojiUserList.getEmoji();
            List<User> users = emojiUserList.getUsers();
            if(TextUtils.isEmpty(emojiContent)||null==users || 0 == users.size()){
                continue;
            }

            //ui
            View view = LayoutInflater.from(mContext).inflate(R.layout.et_view_emoji_reply_user, null, false);
            TextView mEmojiReplyTv = view.findViewById(R.id.emoji_reply_tv);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            //emoji
            builder.append(emojiContent);

            // Names are dark on light bubbles and white on dark ones; with no bubble colour, white
            // is assumed, which counts as light.
            boolean isLightColor = ColorUtils.isLightColor( (item != null && item.bubbleColor!=0)?item.bubbleColor:Color.WHITE );
            int displayCount = 0;
            // 最多展示5个用户，超出时显示总人数
            while(displayCount<users.size() && displayCount<5){
                User user = users.get(displayCount);
                // Names come from the reaction data's user infos, or the uid when none is found.
                UserInfo userInfo = item.emojiReplyData.getUserInfo(user);

                if(displayCount!=0){
                    builder.append("，");
                }
                int startPos = builder.length();
                if(null!=userInfo){
                    builder.append(userInfo.getName());
                }else {
                    builder.append(user.getUid());
                }

                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(ContextCompat.getColor(mContext, isLightColor ? R.color.color_333333 : R.color.white));
                    }

                    @Override
                    public void onClick(View view) {
                        IAppLandModeService emobileServiceLoader = EmobileServiceLoader.load(IAppLandModeService.class);
                        if (emobileServiceLoader != null) {
                            emobileServiceLoader.startPersonCardView(AppActivityManager.getInstance().getCurrentActivity(), user.getCid(), user.getUid());
                        }
                    }
                }, startPos, builder.length(), 0);

                // Seven users with a total of 12 give five names and then "...共12人"; exactly five
                // users give five names with no total.
                if(displayCount == 4 && users.size() > 5){
                    String moreFormat  = LanguageUtil.getTextFromId("96426", "共%d人");
                    String more = String.format(moreFormat, emojiNumsInAll);
                    builder.append("..."+ more);
                    builder.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                            ds.setColor(ImThemeUtils.getPrimaryColor(mContext));
                        }

                        @Override
                        public void onClick(View view) {
                            IAppLandModeService emobileServiceLoader = EmobileServiceLoader.load(IAppLandModeService.class);
                            if (emobileServiceLoader != null && item.message!=null && item.message.getEmojiReplyMsgSource()!=null) {
                                emobileServiceLoader.startEmojiReplyListView(AppActivityManager.getInstance().getCurrentActivity(),emojiContent, item.id,item.message.getEmojiReplyMsgSource());
                            }
                        }
                    }, builder.length() - more.length(), builder.length(), 0);
                    break;
                }
                displayCount ++;
            }

            mEmojiReplyTv.setMovementMethod(LinkMovementMethod.getInstance());
            mEmojiReplyTv.setText(builder, TextView.BufferType.SPANNABLE);
            emojiReplyFlowLayout.addView(view);
        }
        // When any line was added, the item layout gets a rounded background in the bubble colour
        // (white by default) and padding, and the text bubble loses its stroke.
        if(emojiReplyFlowLayout.getChildCount()>0){
            //set ui
            GradientDrawable mBacGd = new GradientDrawable();
            mBacGd.setColor((item != null && item.bubbleColor!=0)?item.bubbleColor:Color.WHITE);
            mBacGd.setCornerRadius(mContext.getResources().getDimensionPixelSize(R.dimen.et_message_corner));

            emojiReplyFlowLayout.setVisibility(View.VISIBLE);
            mItemLayout.setBackground(mBacGd);
            int dp16 = mContext.getResources().getDimensionPixelSize(R.dimen.et_message_content_margin_horizon);
            int dp8 = mContext.getResources().getDimensionPixelSize(R.dimen.et_reply_margin);
            mItemLayout.setPadding(dp16,dp8,dp16,dp8);
            TextMessageLayout tevLayout = helper.getView(R.id.et_tv_layout);
            RoundViewDelegate delegate = tevLayout.getDelegate();
            delegate.setStrokeColor(Color.TRANSPARENT);
        }
    }

    /**
     * Requests reactions for this one message, with up to 50 users per emoji and the message's
     * reaction source when it has one. Results are stored on the message and in the offline cache
     * before drawing, so the next bind shows them without waiting.
     */
    private void loadEmojiReplyData(UIMessage item, int adapterPostion, BaseViewHolder helper, LinearLayout mItemLayout){
        List<Long> ids = new ArrayList<>();
        ids.add(NumberUtil.parseLong(item.id));
        GetMsgEmojiReplyParam getMsgEmojiReplyParam =new GetMsgEmojiReplyParam();
        if(null!=item.message &&null!= item.message.getEmojiReplyMsgSource()){
            getMsgEmojiReplyParam.setSource(item.message.getEmojiReplyMsgSource());
        }
        getMsgEmojiReplyParam.setMsgids(ids);
        getMsgEmojiReplyParam.setUser_page_size(50);
        putDisposableToMap(WeaverIMClient.getInstance().getEmojiReplyDataInMessage(getMsgEmojiReplyParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<EmojiReplyData>() {
                    @Override
                    public void accept(EmojiReplyData emojiReplyData) throws Exception {
                        item.emojiReplyData = emojiReplyData;
                        OfflineDataUtil.putEmojiReplyData(item.id, GsonUtil.toJson(emojiReplyData));
                        handleEmojiReplyData(item,helper,mItemLayout);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }), adapterPostion);
    }

    /**
     * Maps each index in the partial-selection menu to its operation. It is cleared and rebuilt on
     * every partial popup.
     */
    private Map<Integer, MessageOperationMenu> menuItemMap = new HashMap<>();
    /**
     * Operation func codes left out of the partial-selection menu, checked by isContain.
     */
    private int[] menuNames = {-3, -4, -7, -9, -8, -16, -17, -18, -19};

    /**
     * Adds the request to the composite for a position, creating it on first use, so each row's
     * requests can be disposed together.
     */
    private void putDisposableToMap(Disposable disposable, int adapterPostion){
        CompositeDisposable currentComposite = disposableMap.get(adapterPostion);
        if(null==currentComposite){
            currentComposite = new CompositeDisposable();
        }
        currentComposite.add(disposable);
        disposableMap.put(adapterPostion, currentComposite);

    }
    /**
     * Disposes the position's composite and removes it. Removal matters because a disposed
     * CompositeDisposable at once disposes anything added later, which would cancel the next
     * bind's requests.
     */
    private void clearDisposableInMapByPosition(int position){
        CompositeDisposable compositeDisposable = disposableMap.get(position);
        if(null!=compositeDisposable){
            compositeDisposable.dispose();
            disposableMap.remove(position);
        }
    }

    /**
     * Builds rich-text children in order. Consecutive text entries go into one pending
     * MessageTextView, each image first flushes that view and then adds an image, and the pending
     * view is added at the end if it has text. haveImg records whether the previous entry was an
     * image and sets the next image's top margin.
     */
    private void setMutliViews(ArrayList<MsgDataValue> dataValExs, LinearLayout linearLayout, UIMessage item, boolean isLightColor) {

        MessageTextView tv = null;
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        boolean haveImg = false;
        for (int i = 0; i < dataValExs.size(); i++) {
            MsgDataValue dt = dataValExs.get(i);
            MsgTxt txt = dt.getTxt();
            MsgImg img = dt.getImg();
            if (txt != null) {
                String v = txt.getV();
                // A lone newline is dropped when no text view is pending, as at the start or right
                // after an image. It is also dropped when it is the last entry, which flushes the
                // pending text first.
                if ("\n".equals(v) && (tv == null || (tv != null && i == dataValExs.size() - 1))) {
                    if (i == (dataValExs.size() - 1) && tv != null) {
                        tv.setText(stringBuilder);
                        if (!TextUtils.isEmpty(tv.getText())) {
                            linearLayout.addView(tv);
                            stringBuilder.clear();
                            haveImg = false;
                            tv = null;
                        }
                    }
                    haveImg = false;
                    continue;
                }
                // A trailing newline on the final entry is removed so the bubble does not end with
                // a blank line.
                if (v.endsWith("\n") && i == (dataValExs.size() - 1)) {
                    v = v.substring(0, v.lastIndexOf("\n"));
                }
                // A trailing newline before an image is removed so no blank line separates text
                // from the picture: abc plus a newline, followed by an image, keeps only abc. A
                // lone newline there is skipped.
                if (v.endsWith("\n")) {
                    //以\n结尾
                    int nextIndex = i + 1;
                    if (nextIndex <= dataValExs.size() - 1) {
                        MsgDataValue nextDt = dataValExs.get(nextIndex);
                        if (nextDt.getImg() != null) {//下一个同级目录是图片

                            if ("\n".equals(v)) {//本条目只有换行符
                                haveImg = false;
                                continue;
                            } else {//去除换行符
                                v = v.substring(0, v.lastIndexOf("\n"));
                            }
                        }
                    }

                }
                // After an image, a leading newline is removed only when the entry has no
                // at-mention data; a lone newline is skipped.
                if (v.startsWith("\n")) {
                    //以\n开头
                    int preIndex = i - 1;
                    if (preIndex >= 0) {
                        MsgDataValue preDt = dataValExs.get(preIndex);
                        if (preDt.getImg() != null) {//上一个同级目录是图片

                            if ("\n".equals(v)) {//本条目只有换行符
                                haveImg = false;
                                continue;
                            } else {//去除换行符
                                if(null==txt.getAus() || (null!=txt.getAus() && txt.getAus().isEmpty())){
                                    v = v.replaceFirst("\n", "");
                                }
                            }
                        }
                    }
                }
                if(null==tv){
                    tv = initTextView(linearLayout, item);

                }
                    // Entries longer than one character that have at-mention data become spans.
                    // Ids are swapped for names and written back into the message, and matching
                    // AtLinks are collected from item.atLinkList by id and cid for colouring.
                    if(v.length() >1 && null!=txt.getAus() && !txt.getAus().isEmpty()){
                        //文字和@
                        if(IMUtils.isContainsAt(txt)){
                            v = IMUtils.getAtContentByMsgDtIdToName(dt).content;
                            txt.setV(v);
                        }
                        SpannableStringBuilder cs = new SpannableStringBuilder(v);
                        try {
                            tv.setMovementMethod(LinkMovementMethod.getInstance());
                            List<AtLink> atLinkList = new ArrayList<>();
                            for(Aus aus : txt.getAus()){
                                for(AtLink atLink : item.atLinkList){
                                    if(atLink.atTarget!=null && atLink.atTarget.id.equals(aus.getId()) && atLink.atTarget.cid.equals(aus.getCid())) {
                                        atLinkList.add(atLink);
                                        break;
                                    }
                                }
                            }
                            RenderUtils.richTxtAtLinkItem(mContext, chatTarget, cs, atLinkList, new LinkColorProvider() {
                                @Override
                                public int getLinkColor(AtLink atLink) {
                                    return isLightColor ? ImThemeUtils.getPrimaryColor(mContext):Color.WHITE;
                                }
                            }, null,item, false,true);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        stringBuilder.append(cs);

                    }else{
                        stringBuilder.append(v);
                    }

                if (txt.getAttr() != null) {
                    TxtAttri txtSpanData = txt.getAttr();
                    try {
                        // v was just appended at the end of the builder, so its last occurrence
                        // marks where the text attributes apply.
                        int start = stringBuilder.toString().lastIndexOf(v);
                        int end = start + v.length();
                        ImageInTextUtil.drawRichRangTxtSpanData(stringBuilder, start, end, txtSpanData);

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                haveImg = false;
            } else if (img != null) {
                // An image closes the current text view, so text and images keep their source
                // order.
                if(tv!=null){
                    tv.setText(stringBuilder);
                    linearLayout.addView(tv);
                    stringBuilder.clear();
                    tv = null;
                }
                renderImageViews(linearLayout,  img,  item,  haveImg);
                haveImg = true;
            }


            // After the final entry, pending text is added only if it is non-empty.
            if (i == (dataValExs.size() - 1) && tv != null) {
                tv.setText(stringBuilder);
                if (!TextUtils.isEmpty(tv.getText())) {
                    linearLayout.addView(tv);
                    tv = null;
                }
            }

        }

    }

    /**
     * Width is always imageWidth and height follows the original ratio: h 600 and w 800 at 390px
     * width give 292px. Non-numeric sizes throw, and a zero width gives an infinite ratio that the
     * int cast turns into Integer.MAX_VALUE.
     */
    private LinearLayout.LayoutParams getImageParams(boolean haveImg,MsgImg imgEx) {
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imgParams.setMargins(0, 10, 0, 10);
        imgParams.width = imageWidth ;
        imgParams.height = (int) (imageWidth * Float.parseFloat(imgEx.getH()) / Float.parseFloat(imgEx.getW()));// 按原图宽高比计算高度
        // Only an image directly after another image keeps a 10px top margin; otherwise it sits
        // flush.
        if(haveImg) {
            imgParams.topMargin = 10;
        }else{
            imgParams.topMargin = 0;
        }
        return imgParams;
    }
    /**
     * Adds a 3dp-rounded image sized by getImageParams, loads the thumbnail as a bitmap with
     * placeholder and error images, and opens the original on tap.
     */
    private void renderImageViews(LinearLayout linearLayout, MsgImg img, UIMessage item, boolean haveImg) {
        RoundedImageView imageView = new RoundedImageView(linearLayout.getContext());
        imageView.setCornerRadius(DensityUtils.dp2px(3f));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        linearLayout.addView(imageView,getImageParams( haveImg,img));
        String url = img.getSrc();
        setImageViewClick (imageView, url, item );

        HashMap<String, String> headers = WeaverIMClient.getParamsFromMsg(item);

        String realURL = WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(url, headers);

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.et_ic_image_error_big)
                .error(R.drawable.et_ic_image_error_default)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .fitCenter();
        try {
            GlideApp.with(linearLayout.getContext()).asBitmap()
                    .apply(options)
                    .load(realURL)
                    .into(imageView);
        }catch (Exception e){
            e.printStackTrace();
        }
}

    /**
     * Rich-text lines use 16sp, dark on light or unset bubbles and white on dark ones; txt_params
     * must already exist.
     */
    private MessageTextView initTextView(LinearLayout linearLayout, UIMessage item) {
        MessageTextView tv = new MessageTextView(linearLayout.getContext());
        tv.setTextSize(16);
        if(item == null || item.bubbleColor==0){
            tv.setTextColor(mContext.getColor(R.color.et_message_text_color));
        }else{
            tv.setTextColor(ContextCompat.getColor(mContext,ColorUtils.isLightColor(item.bubbleColor) ? R.color.et_message_text_color : R.color.white));
        }
        tv.setLayoutParams(txt_params);
        return tv;
    }

    /**
     * The params are created once and reused, while imageWidth is set to 130dp again on each call.
     */
    private void initShowViewsParams() {

        if (txt_params == null) {
            txt_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            txt_params.setMargins(0, 0, 0, 0);

        }
        imageWidth = DensityUtils.dp2px(130f);
    }

    /**
     * Opens a single-image preview with origin and thumbnail URLs. Its long-press menu hands
     * mListener a new UIMessage built from the image id and from the source message's sender, time
     * and source fields.
     */
    private void setImageViewClick(RoundedImageView imageView, String medid, UIMessage item) {
        imageView.setOnClickListener(new View.OnClickListener() {//点击查看大图
            @Override
            public void onClick(View v) {
                List<ImageInfo> mImageInfoList = new ArrayList<>();
                ImageInfo imageInfo = new ImageInfo();
                HashMap<String, String> headers = WeaverIMClient.getParamsFromMsg(item);
                String originUrl = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(medid, headers);
                imageInfo.setOriginUrl(originUrl);
                String thumbnailUrl = WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(medid, headers);
                imageInfo.setThumbnailUrl(thumbnailUrl);
                mImageInfoList.add(imageInfo);

                ImagePreview.getInstance()
                        .setContext(ActivityUtils.getTopActivity()) //当前上下文
                        .setIndex(0)
                        .setErrorPlaceHolder(R.drawable.et_ic_image_error_default)
                        .setEnableDragClose(true)
                        .setImageInfoList(mImageInfoList)  //图片url集合
                        .setShowLongDialog(true, new OnBigImageLongClickListener.onDialogItemClick() {
                            @Override
                            public void onDialogMenuItemClick(Activity activity,int localResIcon, int funcID) {
                                String msgId = imageInfo.getMsgId();
                                UIMessage msg = new UIMessage();
                                msg.messageType = 2;
                                msg.id = msgId;
                                msg.fileId = medid;
                                msg.sender = item.sender;
                                msg.anonymous = item.anonymous;
                                msg.time = item.time;
                                msg.sourceStr = item.sourceStr;
                                msg.third = item.third;
                                msg.sysId = item.sysId;
                                msg.weaOaId = item.weaOaId;
                                if (mListener != null){
                                    mListener.onRichImageViewClick(activity, msg, mImageInfoList, localResIcon , funcID);
                                }
                            }
                        })
                        .start();
            }
        });
    }

    /**
     * Shows the banner only when the message's td.img has a src: 100dp tall on pad login, 80dp
     * otherwise. The error overlay follows the load result, and a missing node or an exception
     * hides the frame.
     */
    protected void setSysMsgImg(UIMessage item, FrameLayout frameLayout, ImageView errorImgIv, ImageView imgIv) {


        if (item.message != null && item.message.getMsgO() != null) {
            frameLayout.setVisibility(View.VISIBLE);
            Msg msg = item.message.getMsgO();
            if (msg.getTd() != null) {
                try {
                    MsgImg imgEx = msg.getTd().getImg();
                    if (imgEx != null) {
                        String id = imgEx.getSrc();
                        if (!TextUtils.isEmpty(id)) {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
                            params.width = LinearLayout.LayoutParams.MATCH_PARENT;

                            if(BaseUIActivity.isPadForJsLogin(mContext)){
                                params.height = DensityUtils.dp2px(100f);

                            }else{
                                params.height = DensityUtils.dp2px(80f);

                            }
                            frameLayout.setLayoutParams(params);

                            imgIv.setImageDrawable(null);

                            frameLayout.setVisibility(View.VISIBLE);
                            errorImgIv.setVisibility(View.GONE);

                            String URL = NewAPIConst.getPhotoUrl(id, WeaverIMClient.getParamsFromMsg(item));

                            GlideApp.with(mContext)
                                    .load(URL)
                                    .error(R.color.et_sys_img_error)
                                    .optionalCenterCrop()
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .addListener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            errorImgIv.setVisibility(View.VISIBLE);
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            errorImgIv.setVisibility(View.GONE);
                                            return false;
                                        }
                                    })
                                    .into(imgIv);

                        } else {//表示没有图片id
                            frameLayout.setVisibility(View.GONE);
                        }
                    } else {//img对象拿不到
                        frameLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    frameLayout.setVisibility(View.GONE);
                }
            } else {//表示td节点为空
                frameLayout.setVisibility(View.GONE);
            }
        } else {
            frameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the creator line only when fmt has dyp and a non-empty fz template. The template is
     * localised, and an empty result hides the line; otherwise it is unescaped and its
     * placeholders are rendered.
     */
    private void setCreateDatas(UIMessage item, TextView mTextView) {
        if (item.message != null && item.message.getMsgO() != null && item.message.getMsgO().getSys() != null) {
            SysDataValue sys = item.message.getMsgO().getSys();
            if(sys.getFmt()!=null && sys.getFmt().getDyp()!=null && !TextUtils.isEmpty(sys.getFmt().getFz())){
                mTextView.setVisibility(View.VISIBLE);
                String format = sys.getFmt().getFz();
                //国际化
                format = ImMultiLanguageMemoryCache.getId18nTemplate(format);
                if(TextUtils.isEmpty(format)){
                    mTextView.setVisibility(View.GONE);
                    return;
                }
                format = StringUtil.unescapeHtml4(format);


                mTextView.setVisibility(View.VISIBLE);
                mTextView.setText(renderDypDataSpan(item, mTextView, format, sys.getFmt().getDyp()));

            }
            else{
                mTextView.setVisibility(View.GONE);
            }
        } else {
            mTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取fmt中所有的键值对，包含dyp中的键值对
     *
     * @return
     */
    private Map<String, String> getFmtAllKvs(UIMessage uiMessage) {
        if (uiMessage.message != null && uiMessage.message.getMsgO() != null && uiMessage.message.getMsgO().getSys() != null && uiMessage.message.getMsgO().getSys().getFmt() != null) {
            MsgFmt fmt = uiMessage.message.getMsgO().getSys().getFmt();

            if (!TextUtils.isEmpty(fmt.getFz())) {
                if (fmt.getDyp() != null) {
                    if (fmt.getDyp().kvs == null || (fmt.getDyp().kvs != null && fmt.getDyp().kvs.isEmpty())) {
                        //人和时间兼容
                        if(fmt.getDyp().kvs==null){
                            fmt.getDyp().kvs = new HashMap<>();
                        }
                        fmt.getDyp().kvs.put("${creator}$", "");
                        fmt.getDyp().kvs.put("${createTime}$", "");
                    }


                }
            }
            Map<String, String> allKvs =fmt.getKvs();
            if(fmt.getDyp()!=null && fmt.getDyp().kvs!=null && !fmt.getDyp().kvs.isEmpty()) {
                if (allKvs != null) {
                    allKvs.putAll(fmt.getDyp().kvs);

                } else {
                    allKvs = fmt.getDyp().kvs;
                }

            }
             return allKvs;
         }
        return null;
    }

    /**
     * Replaces each key in format. Person fields (t "1") and time fields (t "4") get values from
     * IMUtils and are recorded in createMap; other keys get their unescaped value. Then bkc
     * colours and, for person fields, primary colour and a person-card click are spanned over the
     * first and last occurrence of each value, so a third occurrence in between gets none.
     */
    private SpannableStringBuilder renderDypDataSpan(UIMessage item, TextView mTextView, String format, MsgExtendInfo dyp) {
        try{
            Map<String, String> kvs = getFmtAllKvs(item);
            //组装字段的颜色信息
            Map<String, BKCInfo> bkc =dyp.bkc;
            //组装字段信息，u为用户简略信息
            Map<String, ExtendSKV> skvInfos = dyp.skv;

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

            Map<String, String> createMap = new HashMap<>();
            if (kvs != null) {
                for (Map.Entry<String, String> stringStringEntry : kvs.entrySet()) {
                    String key = stringStringEntry.getKey();
                    String value = stringStringEntry.getValue();

                    value = StringUtil.unescapeHtml4(value);
                    if (skvInfos != null && skvInfos.get(key) != null) {
                        ExtendSKV extendSKV = skvInfos.get(key);

                        if ("1".equals(extendSKV.t)) {//组装字段为人
                            SKVUser user = extendSKV.u;
                            String creator = IMUtils.resetCreator(item.sender, user, value);
                            format = format.replace(key, creator);
                            createMap.put(key, creator);
                        } else if ("4".equals(extendSKV.t)) {//组装字段为时间
                            String creator = IMUtils.resetTime(extendSKV.d, value);
                            format = format.replace(key, creator);
                            createMap.put(key, creator);
                        }
                    } else {
                        format = format.replace(key, value);
                    }
                }
            }
            spannableStringBuilder.append(format);
            //取色
            if (bkc != null && kvs!=null) {
                for (Map.Entry<String, String> stringStringEntry : kvs.entrySet()) {
                    String key = stringStringEntry.getKey();
                    String value = stringStringEntry.getValue();
                    if (bkc.get(key)!=null) {
                        BKCInfo bkcItem = bkc.get(key);
                        String tc = bkcItem.tc;
                        if (!TextUtils.isEmpty(tc)) {
                                if (!createMap.isEmpty() && createMap.get(key) != null) {
                                    String mdKey = createMap.get(key);

                                    // Colours apply only to person and time fields, since only
                                    // they are in createMap. tc must be a colour Color.parseColor
                                    // accepts, otherwise the catch returns plain text.
                                    int start = format.indexOf(mdKey);
                                    if (start != -1) {
                                        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(tc)), start, start + mdKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    }
                                    int lst = format.lastIndexOf(mdKey);
                                    if (lst != -1) {
                                        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(tc)), lst, lst + mdKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    }

                                }


                        }

                    }
                }
            }
            //人员字段可点击查看名片
            if (!createMap.isEmpty()) {
                for (Map.Entry<String, String> stringStringEntry : createMap.entrySet()) {
                    String key = stringStringEntry.getKey();
                    String value = stringStringEntry.getValue();
                    if (skvInfos.get(key)!=null && "1".equals(skvInfos.get(key).t)) {
                        ExtendSKV extendSKV = skvInfos.get(key);
                        // Clickable names need ClickLinkMovementMethod and autoLink turned off.
                        mTextView.setAutoLinkMask(0);
                        mTextView.setMovementMethod(new ClickLinkMovementMethod());

                        int start = format.indexOf(value);
                        if (start != -1) {
                            spannableStringBuilder.setSpan(new ClickableSpan() {//点击个人名片
                                                               @Override
                                                               public void updateDrawState(TextPaint ds) {
                                                                   super.updateDrawState(ds);
                                                                   ds.setUnderlineText(false);
                                                               }

                                                               @Override
                                                               public void onClick(View widget) {
                                                                   IAppLandModeService emobileServiceLoader = EmobileServiceLoader.load(IAppLandModeService.class);
                                                                   if (emobileServiceLoader != null) {
                                                                       emobileServiceLoader.startPersonCardView(ActivityUtils.getTopActivity(), extendSKV.u.c, extendSKV.u.u);
                                                                   }
                                                               }
                                                           }, start, start+value.length()
                                    , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(ImThemeUtils.getPrimaryColor(mContext)), start, start + value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        int lst = format.lastIndexOf(value);
                        if (lst != -1) {
                            spannableStringBuilder.setSpan(new ClickableSpan() {//点击个人名片
                                                               @Override
                                                               public void updateDrawState(TextPaint ds) {
                                                                   super.updateDrawState(ds);
                                                                   ds.setUnderlineText(false);
                                                               }

                                                               @Override
                                                               public void onClick(View widget) {
                                                                   IAppLandModeService emobileServiceLoader = EmobileServiceLoader.load(IAppLandModeService.class);
                                                                   if (emobileServiceLoader != null) {
                                                                       emobileServiceLoader.startPersonCardView(ActivityUtils.getTopActivity(), extendSKV.u.c, extendSKV.u.u);
                                                                   }
                                                               }
                                                           }, lst, lst + value.length()
                                    , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(ImThemeUtils.getPrimaryColor(mContext)), lst, lst + value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

            }
            return spannableStringBuilder;

        }catch (Exception e){
            // On any failure the text replaced so far is returned without spans.
            e.printStackTrace();
            return new SpannableStringBuilder(format);
        }
    }

    /**
     * Shows the sys mod text, unescaped and limited to seven lines, and hides the view when there
     * is none.
     */
    private void renderTvMessage(UIMessage item, TextView tv_content) {
        //系统消息展示
        if (item.message != null && item.message.getMsgO() != null && item.message.getMsgO().getSys() != null) {
            SysDataValue sys = item.message.getMsgO().getSys();
            if (sys.getMod() != null && !TextUtils.isEmpty(sys.getMod().getM())) {
                tv_content.setVisibility(View.VISIBLE);
                tv_content.setMaxLines(7);
                String value = sys.getMod().getM();
                tv_content.setText(StringUtil.unescapeHtml4(value));
            } else {
                tv_content.setVisibility(View.GONE);
            }
        } else {
            tv_content.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the body text in this order: the fmt ts template rendered with spans when dyp and
     * kvs exist, the ts template with plain key replacement, the first dt entry's text, then
     * content. In each case an empty result hides the view.
     */
    private void setContent(UIMessage item, CharSequence content, TextView tv_content, TextView tev_content) {

        //系统消息的content

        Message message = item.message;
        if (message != null && item.message.getMsgO() != null) {
            SysDataValue sys = item.message.getMsgO().getSys();
            if (sys != null && sys.getFmt() != null && !TextUtils.isEmpty(sys.getFmt().getTs())) {
                MsgFmt fmt = sys.getFmt();
                String value = fmt.getTs();
                value = StringUtil.unescapeHtml4(ImMultiLanguageMemoryCache.getId18nTemplate(value));
                Map<String, String> kvs = getFmtAllKvs(item);

                if( fmt.getDyp() != null && kvs != null && !kvs.isEmpty()){
                    //富文本解析, 跟标题组装方式一样
                    if (TextUtils.isEmpty(value)) {
                        // An empty localised template falls back to content.
                        tv_content.setText(content);
                        tv_content.setVisibility(!TextUtils.isEmpty(content) ? View.VISIBLE:View.GONE);
                    } else {
                        SpannableStringBuilder spannableStringBuilder = renderDypDataSpan(item, tv_content, value, fmt.getDyp());
                        tv_content.setVisibility(!TextUtils.isEmpty(spannableStringBuilder.toString()) ? View.VISIBLE :View.GONE);
                        tv_content.setText(spannableStringBuilder);
                    }
                    return;
                }
                if (kvs != null) {
                    for (Map.Entry<String, String> entry : kvs.entrySet()) {
                        if (entry != null) {
                            String key = entry.getKey();
                            String value1 = entry.getValue();
                            if (value != null) {
                                value = value.replace(key, value1);
                            }
                        }
                    }
                }
                tv_content.setText(!TextUtils.isEmpty(value) ? value : content);
                tv_content.setVisibility(!TextUtils.isEmpty(tv_content.getText().toString()) ? View.VISIBLE :View.GONE);
                return;
            //文本类型处理
            }else if(item.message.getMsgO().getDt() != null && !item.message.getMsgO().getDt().isEmpty()){
                MsgDataValue msgDataValue = item.message.getMsgO().getDt().get(0);
                MsgTxt txt = msgDataValue.getTxt();
                if( null != txt){
                    String v = IMUtils.getMsgTxtContent( txt ,false);
                    tv_content.setText( !TextUtils.isEmpty(v) ? v : content);
                    tv_content.setVisibility(!TextUtils.isEmpty(tv_content.getText().toString()) ? View.VISIBLE :View.GONE);
                    return;
                }
            }
        }
        tv_content.setText(content);
        tv_content.setVisibility(!TextUtils.isEmpty(content) ? View.VISIBLE:View.GONE);
    }

    /**
     * True when the entity has a name and a sys et whose me is not "im"; a missing et gives false.
     */
    private boolean showModuleInfo(UIMessage item){
        if(!TextUtils.isEmpty(item.entityName) && item.message != null && item.message.getMsgO() != null
                && item.message.getMsgO().getSys() != null){
            SysDataValue sysDataValue = item.message.getMsgO().getSys();
            if (sysDataValue.getEt() != null && !"im".equals(sysDataValue.getEt().getMe())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Title precedence: the fmt tt template with kvs replaced, person and time fields resolved as
     * in renderDypDataSpan, falling back to entityName; then the et name; then the first dt
     * entity's name. With none of these the title row is hidden.
     */
    private void setTitle(UIMessage item, TextView tev_title, String entityName, LinearLayout titleLayout) {
        //支持自定义模块名称
        if (item.message != null && item.message.getMsgO() != null) {
            titleLayout.setVisibility(View.VISIBLE);
            SysDataValue sys = item.message.getMsgO().getSys();
            if (sys != null) {
                if (sys.getFmt() != null && !TextUtils.isEmpty(sys.getFmt().getTt())) {

                    MsgFmt fmt = sys.getFmt();
                    String value = fmt.getTt();
                    value = ImMultiLanguageMemoryCache.getId18nTemplate(value);
                    Map<String, String> kvMaps = getFmtAllKvs(item);
                    if (kvMaps != null) {
                        Iterator<Map.Entry<String, String>> iterator = kvMaps.entrySet().iterator();

                        Map<String, ExtendSKV> skvInfos = null;
                        if(fmt.getDyp() != null){
                            if(fmt.getDyp().skv != null){
                                skvInfos = fmt.getDyp().skv;
                            }
                        }

                        while (iterator.hasNext()) {
                            // A failure on one entry is printed and the remaining keys are still
                            // replaced.
                            try {
                                Map.Entry<String, String> entry = iterator.next();
                                String key = entry.getKey();
                                String value1 = entry.getValue();

                                if (skvInfos != null && skvInfos.get(key) != null) {
                                    ExtendSKV extendSKV = skvInfos.get(key);
                                    if ("1".equals(extendSKV.t)) {//组装字段为人
                                        SKVUser user = extendSKV.u;
                                        value1 = IMUtils.resetCreator(item.sender, user, value1);
                                    } else if ("4".equals(extendSKV.t)) {//组装字段为时间
                                        value1 = IMUtils.resetTime(extendSKV.d, value1);
                                    }
                                }

                                if (value != null) {
                                    value = value.replace(key, value1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    String tt = StringUtil.unescapeHtml4(value );
                    tev_title.setText(TextUtils.isEmpty(tt) ? StringUtil.unescapeHtml4(entityName) : tt);

                    if(TextUtils.isEmpty(tev_title.getText().toString())) {
                        titleLayout.setVisibility(View.GONE);
                    }

                    return;

                } else if (sys.getEt() != null && !TextUtils.isEmpty(sys.getEt().getNm())) {
                    String name = StringUtil.unescapeHtml4(sys.getEt().getNm());
                    tev_title.setText(name);
                    if(TextUtils.isEmpty(name)) {
                        titleLayout.setVisibility(View.GONE);
                    }
                    return;
                }
            }

            if (item.message.getMsgO().getDt() != null && !item.message.getMsgO().getDt().isEmpty() && item.message.getMsgO().getDt().get(0) != null) {
                MsgDataValue msg = item.message.getMsgO().getDt().get(0);
                if (msg.getEntity() != null && !TextUtils.isEmpty(msg.getEntity().getNm())) {
                    String name = msg.getEntity().getNm();
                    name = StringUtil.unescapeHtml4(name);
                    tev_title.setText(name);
                    if(TextUtils.isEmpty(name)) {
                        titleLayout.setVisibility(View.GONE);
                    }
                    return;
                }
            }

            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the divider, footer and module text. The name is entityType, or the type name for
     * entityImType when entityType is null, and the arrow follows isShowArrowIconPerssion.
     */
    private void renderModuleInfo(UIMessage item, View divider, TextView tev_module, ImageView mIvMore, RelativeLayout moduleIconAndText, ImageView ivEntityIcon) {
        divider.setVisibility(View.VISIBLE);
        moduleIconAndText.setVisibility(View.VISIBLE);
        tev_module.setVisibility(View.VISIBLE);
        showModuleIcon(item, ivEntityIcon);

        String moduleName = item.entityType == null?IMUtils.getEntityTypeName(""+item.entityImType):item.entityType;


        tev_module.setText(moduleName);

        if (isShowArrowIconPerssion(item)) {
            mIvMore.setVisibility(View.VISIBLE);
        } else {
            mIvMore.setVisibility(View.GONE);
        }
    }

    /**
     * Starts with the default icon. With no entityIcon it loads the system type's image and stores
     * its URL in entityIcon, so later binds take the direct branch; without a known type the
     * default stays.
     */
    private void showModuleIcon(UIMessage item, ImageView ivEntityIcon) {
        ivEntityIcon.setVisibility(View.VISIBLE);
        ivEntityIcon.setImageResource(R.drawable.et_ic_default_entity);
        if (item.entityIcon == null) {
            UISysMsgType sysType = ResourceCache.getSysType(item.entityImType);
            if (sysType != null) {
                GlideApp.with(mContext).load(NewAPIConst.getPhotoUrl(sysType.image, WeaverIMClient.getParamsFromMsg(item)))
                        .placeholder(R.drawable.et_ic_default_entity)
                        .error(R.drawable.et_ic_default_entity)
                        .into(ivEntityIcon);
                item.entityIcon = Uri.parse(NewAPIConst.getPhotoUrl(sysType.image, WeaverIMClient.getParamsFromMsg(item)));
            }

        } else {
            GlideApp.with(mContext).load(item.entityIcon)
                    .placeholder(R.drawable.et_ic_default_entity)
                    .error(R.drawable.et_ic_default_entity)
                    .into(ivEntityIcon);
        }
    }

    /**
     * An oval filled with the theme colour on light bubbles and white on dark ones.
     */
    private GradientDrawable getGradientDrawable(int themeColor, boolean isLightColor) {
        GradientDrawable mMenuGd = null;
        try {
            mMenuGd = new GradientDrawable();
            mMenuGd.setShape(GradientDrawable.OVAL);
            mMenuGd.setColor(isLightColor ? themeColor : Color.WHITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mMenuGd;
    }

    /**
     * The arrow is hidden only when et.ht is "0"; missing data shows it.
     */
    private boolean isShowArrowIconPerssion(UIMessage item) {
        if (item.message == null
                || item.message.getMsgO() == null
                || item.message.getMsgO().getSys() == null
                || item.message.getMsgO().getSys().getEt() == null) {
            return true;
        }

        String ht = item.message.getMsgO().getSys().getEt().getHt();
        if ("0".equals(ht)) {
            return false;
        }

        return true;

    }

    /**
     * Fills the bubble with the message colour, or white when it is unset; an exception is printed
     * and leaves the previous colour.
     */
    protected void tintBubbleView(UIMessage item, RoundViewDelegate delegate) {

        if (delegate == null) {
            return;
        }
        try{
            if(item == null || item.bubbleColor==0){
                delegate.setBackgroundColor(Color.WHITE);
            }else{
                delegate.setBackgroundColor(item.bubbleColor);
            }
        }catch (Exception e){
            e.printStackTrace();

        }
    }



    /**
     * Created during construction, so it posts to the looper of the constructing thread. It is
     * used for the delayed selection teardown and passed to SelectableTextHelper.
     */
    private Handler handler = new Handler();
    /**
     * Delay in ms before a dismissAllPopDelayed event tears the selection down.
     */
    private static final int RESET_DELAY = 160;
    /**
     * Supplies context-menu operations for both the long-press popup and the text-selection menu;
     * it must be set before selection opens a menu, since updateMenusData calls it directly.
     */
    private PopupMenuAdapter mPopupMenuAdapter;
    /**
     * Built by initSelectHelper and null until then; handleSelector ignores events while it is
     * null.
     */
    private SelectableTextHelper mSelectableTextHelper;
    /**
     * Chat used for translation lookups, set separately from chatTarget.
     */
    private ChatTarget ori_chatTarget;
    /**
     * Text view last long-pressed; its parent must be a LinearLayout, because it is cast and
     * handed to the menu builder.
     */
    private View mTextView;
    /**
     * Builds the selection helper with primary-coloured handles and selection, and wires its
     * listener to the long-pressed message. It registers for NotifyPopStateChange events only
     * once: repeat calls rebuild the helper but skip registration, which EventBus would reject a
     * second time.
     */
    public void initSelectHelper() {
        mSelectableTextHelper = new SelectableTextHelper.Builder(handler)
                .setCursorHandleColor(ImThemeUtils.getPrimaryColor(mContext))
                .setCursorHandleSizeInDp(8)
                .setSelectedColor(ImThemeUtils.getPrimaryColor(mContext))
                .setScrollShow(true)
                .setmMagnifierShow(true)
                .build();
        mSelectableTextHelper.setSelectListener(new OnSelectListener() {
            @Override
            public int initPos() {

                // Tells the helper whether the login user sent the message, then returns
                // mInputPosY.
                mSelectableTextHelper.setIsLoginSenderMessage(uiMessage.sender.isLoginUser());
                return mInputPosY;
            }


            @Override
            public void onTextSelected(CharSequence content) {
                if (!TextUtils.isEmpty(content)) {
                    // Only a non-empty selection is stored, so an empty one keeps the previous
                    // selectString.
                    uiMessage.selectString = content.toString();
                }
            }

            @Override
            public void onSelectPartWindowPop() {
                // Indexes restart at zero for each partial menu, so the map is cleared before it
                // is rebuilt.
                menuItemMap.clear();
                updateMenusData((LinearLayout) mTextView.getParent(), uiMessage,false);
            }

            @Override
            public void onSelectAllWindowPop() {
                updateMenusData((LinearLayout) mTextView.getParent(), uiMessage,true);
            }

            @Override
            public void onScrolling() {
                // Scrolling cancels any pending delayed teardown.
                removeShowSelectView();
            }
        });
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    public void setPopupMenuAdapter(PopupMenuAdapter popupMenuAdapter){
        mPopupMenuAdapter = popupMenuAdapter;
    }
    /**
     * Clears the helper's menu, then adds items. A full selection gets every operation in order,
     * dispatched by index into that list. A partial one gets select-all first unless the text is
     * range-image, then operations whose func is not in menuNames, with menuItemMap keeping the
     * index mapping after filtering. The emoji bar is added only for sent messages when the cached
     * flag is on.
     */
    private void updateMenusData(View view, UIMessage message, boolean fromSelectAllPop) {
        mSelectableTextHelper.clear();
        //选中全部，显示所有的menu列表
        if (fromSelectAllPop) {

            List<MessageOperationMenu> operationMenus = mPopupMenuAdapter.createContextMenu(view, message);
            for(MessageOperationMenu menu:operationMenus) {
                MenuItem mMenuItem = new MenuItem();
                mMenuItem.setName(menu.getName());
                mMenuItem.setResId(menu.getLocalIcon());
                mMenuItem.setUri(menu.getIconUri());
                mSelectableTextHelper.addItem(mMenuItem, index -> operationMenus.get(index).onSelected(message));
            }
        } else {
            List<MessageOperationMenu> operationMenus = mPopupMenuAdapter.createContextMenu(view, message);
            if(!IMUtils.isRangeImageTypeText(message)){
                operationMenus.add(0, new MessageOperationMenu(LanguageUtil.getTextFromId("57202", "全选"), R.drawable.chatmenu_selectall, -100, 0) {
                    @Override
                    public void onSelected(UIMessage message) {
                        selectAll();
                    }
                });
            }
            int count =0;
            for(MessageOperationMenu menu:operationMenus) {
                if(!isContain(menu.getFunc())) {
                    MenuItem mMenuItem = new MenuItem();
                    mMenuItem.setName(menu.getName());
                    mMenuItem.setResId(menu.getLocalIcon());
                    mMenuItem.setUri(menu.getIconUri());
                    menuItemMap.put(count, menu);
                    mSelectableTextHelper.addItem(mMenuItem, index -> menuItemMap.get(index).onSelected(message));
                    count++;
                }
            }
        }
        // 消息发送状态成功且开关打开时才需要配置表情回复
        if(uiMessage.status.isSuccess() && AppCacheUtils.get("KEY_IS_SHOW_EMOJI_REPLY", false)){
            mSelectableTextHelper.setPopMenuEmojiView(new PopMenuEmojiViewClickListener(){
                @Override
                public void onEmojiClick(String emoji){ }

                @Override
                public void onExpandClick(boolean isExpand){
                    mSelectableTextHelper.adjustExpand(isExpand);
                }
            });
        }
    }


    private void selectAll(){
        if(mSelectableTextHelper!=null){
            mSelectableTextHelper.selectAll();
        }
    }
    /**
     * Linear scan of menuNames; true when func is one of the excluded codes.
     */
    private boolean isContain(int func){
        for(int name :menuNames){
            if(name==func){
                return true;
            }
        }
        return false;
    }
    private final Runnable mShowSelectViewRunnable = () -> { //销毁文本选择
        mSelectableTextHelper.destroy();
    };
    private void removeShowSelectView() {
        handler.removeCallbacks(mShowSelectViewRunnable);
    }
    /**
     * Receives pop-state events on the main thread. dismissAllPop tears the selection down at once
     * and dismissAllPopDelayed does so after RESET_DELAY; empty or other types, and events before
     * the helper is built, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSelector(NotifyPopStateChange popStateChange) {
        if (mSelectableTextHelper == null) {
            return;
        }
        String action = popStateChange.getType();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        switch (action) {
            case "dismissAllPop":
                mSelectableTextHelper.destroy();
                break;
            case "dismissAllPopDelayed":
                postReset(RESET_DELAY);
                break;
        }
    }
    /**
     * Removing first means repeated delayed requests restart the wait, so a single teardown runs
     * 160 ms after the last request.
     */
    private void postReset(int delay) {
        handler.removeCallbacks(mShowSelectViewRunnable);
        handler.postDelayed(mShowSelectViewRunnable, delay);
    }

    /**
     * Callbacks into the host: whole-row taps in select mode, rich-image long-press menu actions,
     * requests for older history near the end of the list, and voice messages that still need
     * speech-to-text.
     */
    public interface ChatRecordAdapterListener{
        void onWholeMessageViewClick (View view, UIMessage msg);
        void onRichImageViewClick (Activity activity, UIMessage msg,  List<ImageInfo> imageInfoList, int localResIcon, int funcID);
        void onUpFetch();//加载历史数据
        void voiceTTsResult(UIMessage msg);//语音解析结果
    }

    /**
     *  文本翻译结果展示
     * @param tv 显示view
     * @param state   状态
     * @param content 内容
     */
    private void translateMsg(TextView tv,int state,String content){
         // States 0 and 1 both show the text; any other state hides the view.
         if(state==0){
            tv.setVisibility(View.VISIBLE);
            tv.setText(content);
        }else if(state==1){
                tv.setVisibility(View.VISIBLE);
                tv.setText(content);
        }else{
            tv .setVisibility(View.GONE);
        }
     }

    /**
     * Fills translation fields for sent text and voice messages once the business service and
     * ori_chatTarget exist; states 1 and 2 are final and skipped. The service is queried by
     * message id and by group id or peer uid, and must return at least two entries: the text and a
     * boolean string for display.
     */
    private synchronized void handleTranslateMsg( UIMessage mUiMessage) {
        // 判断文字或者语音内容
        if ((mUiMessage.messageType == UIMessageType.TYPE_TXT || mUiMessage.messageType == UIMessageType.TYPE_VOICE)
                && mUiMessage.status.isSuccess()) {
            if (mBusinessService != null && ori_chatTarget != null) {
                //防止重复解析，状态为1或2时不继续
                if (mUiMessage.translation_state == 1 || mUiMessage.translation_state == 2) {
                    return;
                } else {
                    boolean isGroupChat = false;
                    if (ori_chatTarget.getConversationType() == ConversationType.GROUP) {
                        //群聊
                        isGroupChat = true;
                    }
                    boolean isTextMessage = false;
                    if(mUiMessage.messageType==UIMessageType.TYPE_TXT){
                        isTextMessage = true;
                    }
                    String[] translationResults = mBusinessService.getTranslationContent(mContext, mUiMessage.id, isGroupChat ? ori_chatTarget.getGroupId()+"" :ori_chatTarget.getUid()
                            , isGroupChat,isTextMessage);
                    String translationResultContent = String.valueOf(translationResults[0]);//翻译结果
                    // Boolean.parseBoolean treats anything other than true, in any letter case, as
                    // false, and that includes null.
                    boolean isShouldShow = Boolean.parseBoolean(translationResults[1]);
                    // Voice with auto speech-to-text and a stored result is marked done with that
                    // text. Text is marked done only when the result is non-empty and the flag is
                    // true, and voice with auto on but no result is flagged and passed to
                    // mListener.voiceTTsResult. Otherwise nothing changes, and the lookup runs
                    // again on the next bind.
                    if (isOpenAutoTTs && !isTextMessage &&  !TextUtils.isEmpty(translationResultContent)) {//语音且开启自动转文字，已有转换结果
                        mUiMessage.translation_state = 1;
                        mUiMessage.voiceRed = true;
                        mUiMessage.translation_str = translationResultContent;
                    }else if(!TextUtils.isEmpty(translationResultContent) && isShouldShow && isTextMessage){ //文本已翻译
                        mUiMessage.translation_state = 1;
                        mUiMessage.translation_str = translationResultContent;
                    }else if (isOpenAutoTTs && TextUtils.isEmpty(translationResultContent)
                            &&!isTextMessage) {//语音且开启自动转文字，尚无转换结果，交给外部处理
                        mUiMessage.voiceRed = true;
                        if(mListener!=null){
                            mListener.voiceTTsResult(mUiMessage);
                        }
                    }
                }
            }
        }

    }



}
