/*
 * Binds search results of one SearchMessageType into list rows, picking one row layout per type in
 * the constructor and branching on the type in convert for every bind. convert first calls a
 * type-specific renderer (file, image or video, topic, or voice/entity/at-or-reply). It then wires
 * the selection checkbox, the selection-mode click forwarding and the context menu through the
 * ViewHolder. Selection state lives only in selectedMap, keyed by row position; selectionMode,
 * selectMessage, checkbox clicks and the holder's checked-change callback write it, and
 * getSelectedMessages reads it. Voice rows share the playing state through AudioPlayManager, the
 * mediaPlayer field and one 300 ms progress ticker held in disposable, which setProgress restarts
 * and stopTimer cancels. Rich-text, system and template messages are turned into views and spans
 * by setMutliViews, renderDypDataSpan, setContent and setTitle.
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
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverContext;
import com.zalmevel.app.imkit.audio.AudioPlayManager;
import com.zalmevel.app.imkit.audio.IAudioPlayListener;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.constants.SearchMessageType;
import com.zalmevel.app.imkit.listener.MessageMenuListener;
import com.zalmevel.app.imkit.provider.LinkColorProvider;
import com.zalmevel.app.imkit.richText.ExpandLinearLayout;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.ImageInTextUtil;
import com.zalmevel.app.imkit.utils.RenderUtils;
import com.zalmevel.app.imkit.utils.ReplyView;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imkit.utils.audio.VoiceMessagePlayUtil;
import com.zalmevel.app.imkit.widget.ClickLinkMovementMethod;
import com.zalmevel.app.imkit.widget.CustomSeekBar;
import com.zalmevel.app.imkit.widget.EnableLinearLayout;
import com.zalmevel.app.imkit.widget.GestureDetectorMovementMethod;
import com.zalmevel.app.imkit.widget.MessageTextView;
import com.zalmevel.app.imkit.widget.TextMessageLayout;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.cache.ImMultiLanguageMemoryCache;
import com.zalmevel.app.imlib.cache.ResourceCache;
import com.zalmevel.app.imlib.domain.AtLink;
import com.zalmevel.app.imlib.domain.AtTarget;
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
import com.zalmevel.app.imlib.model.ExtendSKV;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.MsgExtendInfo;
import com.zalmevel.app.imlib.model.MsgFmt;
import com.zalmevel.app.imlib.model.MsgImg;
import com.zalmevel.app.imlib.model.MsgTxt;
import com.zalmevel.app.imlib.model.SysDataValue;
import com.zalmevel.app.imlib.model.TxtAttri;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.DateTimeUtils;
import com.zalmevel.app.imlib.utils.FileUtils;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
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

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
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

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONObject;

/**
 * {@link android.app.Activity} 通用的消息列表
 * <p>
 * 可以配置显示图片, 以及有没有头像,搜索指定的Typed的时候会用到
 */
public class TypedMessageAdapter extends BaseAdapter<UIMessage, TypedMessageAdapter.ViewHolder> {
    /**
     * 选择模式
     */
    public static final String PAYLOAD_CHECK_STATUS = "PAYLOAD_CHECK_STATUS";
    /**
     * Fixed for the adapter's whole life. It chose the row layout in the constructor through
     * getLayout, and convert and renderVoiceEntity branch on it for every bind, so one adapter
     * instance never mixes row kinds or layouts.
     */
    private final SearchMessageType type;
    /**
     * Selected messages keyed by row position. SparseArrayCompat keeps its keys sorted, and a
     * position with no entry counts as unselected. selectionMode clears it, and checkbox clicks,
     * topic-icon and voice-bubble taps in selection mode, selectMessage and
     * ViewHolder.onCheckedChanged add or remove entries.
     */
    private final SparseArrayCompat<UIMessage> selectedMap = new SparseArrayCompat<>();
    /**
     * Width measure spec of at most 9999 px. It is large enough to act as wrap-content when the
     * chat-record title and detail are measured, so the divider below them can match the wider
     * text.
     */
    private final int wrapContentSpec = View.MeasureSpec.makeMeasureSpec(9999, View.MeasureSpec.AT_MOST);
    /**
     * While true, checkboxes are shown, and taps on content, topic icons and voice bubbles toggle
     * selection instead of opening or playing the message.
     */
    private boolean selectionMode;
    /**
     * Position of the row whose context menu was created last. ViewHolder.onCreateContextMenu
     * writes it before calling the menu listener, so menu handlers can ask which item was
     * long-pressed.
     */
    private int contextMenuIndex;
    private MessageMenuListener mMessageMenuListener;
    private AdapterListener mListener;
    private IGetBusinessKitService mBusinessService;
    /**
     * Width in pixels of images inside rich text. initShowViewsParams resets it to 130 dp before
     * each rich-text render, and getImageParams derives each image's height from it.
     */
    private int imageWidth;
    /**
     * Layout params shared by every text view that setMutliViews creates. initShowViewsParams
     * builds them once, lazily, with wrap-content size and no margins.
     */
    private LinearLayout.LayoutParams txt_params;
    /**
     * Double-tap detector for the text row bound last. doubleClickPreview replaces it on each
     * bind, just before it is wrapped in a GestureDetectorMovementMethod for that row's text view.
     */
    private GestureDetector gestureDetector;
    /**
     * Conversation the results come from. convert attaches it to each message's source data, and
     * the at-link, rich-text and reply renderers receive it to resolve names and links.
     */
    private ChatTarget chatTarget;
    /**
     * 文字转图文中的图片
     */
    private ImageView txtImg;

    /**
     * The row layout is fixed here from the search type, so a type that getLayout does not support
     * makes construction throw before any row exists.
     */
    public TypedMessageAdapter(SearchMessageType type,
                               List<UIMessage> data, ChatTarget chatTarget) {
        // getLayout is static because it must run before the instance exists, inside the super
        // call.
        super(getLayout(type), data);
        this.type = type;
        // Smallest width and height in pixels, 40 dp, that image and video previews in topic rows
        // may shrink to after scaling.
        minImgWidth = DensityUtils.dp2px(40);

        this.chatTarget = chatTarget;
        // The business service is loaded once and may be null. Every use below checks for null
        // before reading preview rules, the primary colour or the ding refresh hook.
        mBusinessService = EmobileServiceLoader.load(IGetBusinessKitService.class);
    }

    /**
     * Receives the context-menu callback from each ViewHolder along with the message that was
     * long-pressed.
     */
    public void setMessageMenuListener(MessageMenuListener l) {
        mMessageMenuListener = l;
    }

    /**
     * Valid only after a context menu has been created; until then it holds the int default of 0.
     */
    public int getContextMenuIndex() {
        return contextMenuIndex;
    }

    /**
     * The listener is handed to each holder on bind through setMessage, so a change here reaches
     * rows as they are rebound.
     */
    public void setAdapterListener(AdapterListener l) {
        mListener = l;
    }

    /**
     * 更改选择模式
     *
     * @param selectionMode 是否允许选择
     */
    public void selectionMode(boolean selectionMode) {
        // Entering or leaving selection mode drops every earlier selection. A full refresh then
        // re-binds all rows, so checkbox visibility and the click handlers set in convert match
        // the new mode.
        this.selectionMode = selectionMode;
        selectedMap.clear();
        notifyDataSetChanged();
    }

    /**
     * 改变对 {@link UIMessage}对象的选中状态
     * <p>
     * {@link #selectionMode}模式下可以手动更改其状态
     *
     * @param position 当前position
     * @param check    改变为是否选中
     */
    public void selectMessage(int position, boolean check) {
        // A position counts as checked only when it has an entry. Selecting an already selected
        // row, or clearing an unselected one, therefore changes nothing and sends no update.
        boolean isChecked = selectedMap.get(position) != null;
        // if not equal
        if (isChecked != check) {
            if (check) {
                // getItem reads the adapter's data at this position, so the stored message is the
                // one shown there now.
                selectedMap.put(position, getItem(position));
            } else {
                selectedMap.remove(position);
            }
            // The change is marked with PAYLOAD_CHECK_STATUS so the row can be rebound through
            // convertPayloads, which only updates the checkbox, instead of a full render.
            notifyItemChanged(position, PAYLOAD_CHECK_STATUS);
        }
    }

    /**
     * 获取当前已选中的 {@link UIMessage}对象
     *
     * @return 所有选中的 {@link UIMessage}对象列表
     */
    public List<UIMessage> getSelectedMessages() {
        // Values are copied in ascending key order; an empty selection yields an empty list.
        List<UIMessage> messageList = new ArrayList<>();
        for (int i = 0; i < selectedMap.size(); i++) {
            messageList.add(selectedMap.valueAt(i));
        }
        // Sorting uses UIMessage's own natural ordering and the reverse then flips it, so the
        // result runs from the largest to the smallest message by that ordering, whatever the row
        // positions were.
        Collections.sort(messageList);
        Collections.reverse(messageList);
        return messageList;
    }

    /**
     * The checkbox may be the custom box used by most layouts or the plain CheckBox of the image
     * and video layout, so both kinds are handled; any other view is left as it is.
     */
    @Override
    protected void convertPayloads(ViewHolder helper, UIMessage item, List<Object> payloads) {
        // A payload rebind only changes the checkbox's checked state to match the selection.
        boolean checked = selectedMap.get(helper.getAdapterPosition()) != null;
        // The checked state is looked up from selectedMap by the holder's current adapter
        // position, not taken from the payload.
        View checkView = helper.getView(R.id.et_checkbox);
        if (checkView instanceof CustomCheckBox) {
            ((CustomCheckBox) checkView).setChecked(checked);
        } else if (checkView instanceof CheckBox) {
            ((CheckBox) checkView).setChecked(checked);
        }
    }

    @Override
    protected void convert(ViewHolder helper, UIMessage item) {
        // Asks the listener for more data once a row within the last three is bound. With 20
        // items, binding position 18 gives 20 − 18 = 2, which is under 3 and triggers onUpFetch;
        // position 17 gives 3 and does not.
        if (mListener != null && getItemCount() - helper.getAdapterPosition() < 3) {
            mListener.onUpFetch();
        }
        // The conversation's source data is attached to the message before any renderer reads the
        // message.
        WeaverIMClient.addSourceDataToUiMessage(item, chatTarget);

        // Each type fills its own layout. groupshare calls a renderer with an empty body, and a
        // type not listed renders nothing here, while the checkbox and context menu below are
        // wired for every type.
        switch (type) {
            case file:
                renderFile(helper, item);
                break;
            case voice:
                renderVoiceEntity(helper, item);
                break;
            case image:
            case video:
                renderImage(helper, item);
                break;
            case topic:
                renderTopicView(helper, item);
                break;
            case groupshare:
                renderGroupshare(helper, item);
                break;
            case entity:
            case atOrReplyMe:
                renderVoiceEntity(helper, item);
                break;
            default:
                break;
        }
        // Registers the content area for the adapter's item-child click callback, which hosts use
        // to open the message.
        helper.addOnClickListener(R.id.et_content_layout);


        /**
         * 渲染消息
         */
        if (type != SearchMessageType.image && type != SearchMessageType.video) {
            // Binds the message and listener to the holder, so its context-menu, checked-change
            // and click callbacks act on this item.
            helper.setMessage(item, mListener);
            CustomCheckBox customCheckBox = helper.getView(R.id.et_checkbox);
            // Chat-record rows never show the checkbox, even in selection mode, and the click
            // handler below ignores them, so they cannot be selected this way.
            customCheckBox.setVisibility(selectionMode && item.messageType != UIMessageType.TYPE_CHAT_RECORD ? View.VISIBLE : View.GONE);
            customCheckBox.setCheckedColor(ImThemeUtils.getPrimaryColor(mContext));
            // The checked state is restored from selectedMap because the view may be recycled from
            // another position.
            customCheckBox.setChecked(selectedMap.get(helper.getAdapterPosition()) != null);
            // The listener captures this bind's holder and item; it uses the layout position at
            // click time so a moved row still updates the right key.
            customCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(item.messageType==UIMessageType.TYPE_CHAT_RECORD){
                        return;
                    }
                    // The box is toggled first, then its new state is mirrored into selectedMap
                    // under the current layout position.
                    customCheckBox.setChecked(!customCheckBox.isChecked(), true);
                    if (customCheckBox.isChecked()) {
                        selectedMap.put(helper.getLayoutPosition(), item);
                    } else {
                        selectedMap.remove(helper.getLayoutPosition());
                    }
                }
            });
            // In selection mode the content view forwards taps to the checkbox, as do the more
            // button on file rows and the voice bubble on voice rows, so tapping most of the row
            // toggles selection.
            if (selectionMode) {
                if (item.messageType != UIMessageType.TYPE_CHAT_RECORD) {
                    setSelectModeListener(helper.getView(R.id.et_content_layout), customCheckBox);
                }
                if (type == SearchMessageType.file) {
                    setSelectModeListener(helper.getView(R.id.et_iv_more), customCheckBox);
                } else if (type == SearchMessageType.voice) {
                    setSelectModeListener(helper.getView(R.id.et_voice_content), customCheckBox);
                }
            }
        } else {
            // Image and video rows use a plain CheckBox. setGone shows the view when its boolean
            // is true, so the box is visible only in selection mode.
            CheckBox checkBox = helper.setMessage(item, mListener)
                    .setGone(R.id.et_checkbox, selectionMode)
                    .getView(R.id.et_checkbox);
            // The holder is the change listener, so toggling this box updates selectedMap through
            // ViewHolder.onCheckedChanged and notifies the AdapterListener. It is attached before
            // setChecked, so restoring a state that differs from the recycled view's also runs
            // that callback.
            checkBox.setOnCheckedChangeListener(helper);
            // The button drawable is tinted with the theme primary colour using SRC_IN, so only
            // its opaque pixels take the colour.
            checkBox.getButtonDrawable().setColorFilter(ImThemeUtils.getPrimaryColor(mContext), PorterDuff.Mode.SRC_IN);
            checkBox.setChecked(selectedMap.get(helper.getAdapterPosition()) != null);
            if (selectionMode) {
                setSelectModeListener(helper.getView(R.id.et_content_layout), checkBox);
            }
        }
        // Long-press on the content creates the context menu through the holder, which records
        // contextMenuIndex before the menu listener is called.
        helper.getView(R.id.et_content_layout).setOnCreateContextMenuListener(helper);
    }

    /**
     * performClick runs the custom box's own click listener set in convert, so selectedMap is
     * updated there and not here.
     */
    private void setSelectModeListener(View content, CustomCheckBox customCheckBox) {
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customCheckBox.performClick();
            }
        });
    }

    /**
     * Flipping the checked state fires the box's OnCheckedChangeListener, which is the holder for
     * image and video rows, and that callback updates selectedMap.
     */
    private void setSelectModeListener(View content, CheckBox customCheckBox) {
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customCheckBox.setChecked(!customCheckBox.isChecked());
            }
        });
    }


    /*
     * 加载话题内容
     */
    private void renderTopicView(BaseViewHolder helper, UIMessage item) {
        // Sets the sender name and formatted time, registers the avatar and more button for
        // item-child clicks, then returns the avatar view for rendering.
        RoundedImageView view = helper.setText(R.id.et_tv_sender, item.sender.getName())
                .setText(R.id.et_tv_date_time, DateTimeUtils.getDateTimeDisplay(item.time))
                .addOnClickListener(R.id.et_avatar, R.id.et_iv_more)
                .getView(R.id.et_avatar);
        // Anonymous messages clear the avatar tag and show a fixed avatar image, so nothing from
        // the sender is rendered.
        if (item.anonymous) {
            view.setTag(R.id.et_id_tag_avatar, null);
            view.setImageResource(R.drawable.et_anonymous_avatar);
        } else {
            // A full render with system and robot flags is used only when the sender has avatar
            // info and a real name, taken here as a non-empty name that differs from the uid.
            // Otherwise only cid and uid go to the adapter's avatar task.
            if (item.sender.getAvatarInfo() != null && !TextUtils.isEmpty(item.sender.getName()) && !item.sender.getUid().equals(item.sender.getName())) {
                UserInfoRenderTask.with(mContext).render(item.sender, view, item.sender.isSystemUser(), item.sender.isRobot());
            } else {
                getAvatarTask(mContext)
                        .render(new User(item.sender.getCid(), item.sender.getUid()), view);
            }
        }

        // The topic icon is shown only when the message options' Tf field is "2" or "3"; any other
        // value, or a missing message or options, hides it.
        if (item.message != null
                && item.message.getMsgO() != null
                && ("2".equals(item.message.getMsgO().getTf()) || "3".equals(item.message.getMsgO().getTf()))) {
            helper.setGone(R.id.iv_topic_icon, true);
        } else {
            helper.setGone(R.id.iv_topic_icon, false);
        }

        // In selection mode a tap on the topic icon toggles this row's selection as the checkbox
        // does; otherwise the message is reported to onTopicIconClick.
        helper.getView(R.id.iv_topic_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionMode) {
                    CustomCheckBox checkBox = (CustomCheckBox) helper.getView(R.id.et_checkbox);
                    checkBox.setChecked(!checkBox.isChecked(), true);
                    if (checkBox.isChecked()) {
                        selectedMap.put(helper.getLayoutPosition(), item);
                    } else {
                        selectedMap.remove(helper.getLayoutPosition());
                    }
                } else {
                    if (mListener != null) {
                        mListener.onTopicIconClick(item);
                    }
                }
            }
        });
        // Each flag selects one content section. The setGone chain below shows a section only when
        // its flag is true and hides it otherwise, so a recycled row never keeps another type's
        // section visible.
        boolean isImage = item.messageType == UIMessageType.TYPE_IMG;
        boolean isVideo = item.messageType == UIMessageType.TYPE_MEDIA;
        boolean isFile = item.messageType == UIMessageType.TYPE_FILE;
        boolean isLocation = item.messageType == UIMessageType.TYPE_LOCATION;
        boolean isVoice = item.messageType == UIMessageType.TYPE_VOICE;
        boolean isText = item.messageType == UIMessageType.TYPE_TXT;
        boolean isChatRecord = item.messageType == UIMessageType.TYPE_CHAT_RECORD;
        boolean isTxtImg = item.messageType == UIMessageType.TYPE_TXT_IMG;
        boolean isEntity = item.messageType == UIMessageType.TYPE_ENTITY;
        boolean isGroupShare = item.messageType == UIMessageType.TYPE_GROUP_SHARE;
        boolean isExpression = item.messageType == UIMessageType.TYPE_EXPRESSION;
        boolean isNotice = item.messageType == UIMessageType.TYPE_NOTICE;
        /**
         * 渲染消息
         */
        helper.setGone(R.id.et_img_layout, isImage || isVideo)
                .setGone(R.id.et_expression_layout, isExpression)
                .setGone(R.id.et_tv_layout, isText)
                .setGone(R.id.et_video_play, isVideo)
                .setGone(R.id.et_location_content, isLocation)
                .setGone(R.id.et_file_content, isFile)
                .setGone(R.id.et_root_voice, isVoice)
                .setGone(R.id.et_chat_record_content, isChatRecord)
                .setGone(R.id.et_txt_img_layout, isTxtImg)
                .setGone(R.id.et_entity_content, isEntity)
                .setGone(R.id.et_group_share, isGroupShare)
                .setGone(R.id.et_notice_content, isNotice);
        // Text size and colour are reset on every bind because the recycled row may carry styling
        // from another message.
        TextView textView = helper.getView(R.id.et_tv_content);
        textView.setTextSize(16);
        textView.setTextColor(mContext.getColor(R.color.et_message_text_color));

        // The ding layout is hidden by every branch below except the ding-message case in the
        // final else.
        TextMessageLayout rlShowBottom = helper.getView(R.id.et_ding_layout);
        // Notices replace the text bubble. Their header label, icon tint, text and attachments are
        // all set here, and ll_notice_extra is emptied on each bind before attachments are added
        // again, since the row may be recycled from another notice.
        if (isNotice) {
            helper.setGone(R.id.et_tv_layout, false);
            rlShowBottom.setVisibility(View.GONE);

            /* 根据是否在相应的群里，来决定显示内容 "群公告" 或 "群聊的公告" */
            ChatTarget chatTarget = WeaverContext.getCurrentChatTarget();
            // Uses the current chat target from WeaverContext, not the adapter's field. The "group
            // chat's notice" label appears only when the notice belongs to a group other than the
            // current chat; a group id of 0, no current chat or the same group gives the plain
            // "group notice" label.
            if (item.n_groupId != 0L && chatTarget != null && !Objects.equals(item.n_groupId, chatTarget.getGroupId())) {
                helper.setText(R.id.tv_notice_tip,
                        LanguageUtil.getTextFromId("107391", "群聊的公告"));
            } else {
                helper.setText(R.id.tv_notice_tip,
                        LanguageUtil.getTextFromId("41560", "群公告"));
            }
            ((TextView) helper.getView(R.id.tv_notice_tip)).setTextColor(ImThemeUtils.getPrimaryColor(mContext));
            ((ImageView) helper.getView(R.id.et_notice_icon)).setColorFilter(ImThemeUtils.getPrimaryColor(mContext));


            /* 清空公告附带的图片和文件 */
            ((LinearLayout) helper.getView(R.id.ll_notice_extra)).removeAllViews();


            /* 公告内容. 含有 @ 时用 at 链接的方式显示 */
            List<Aus> atUserList = item.n_aus;
            // With at-users the content is rendered with at-links coloured in the theme primary
            // colour and made clickable through LinkMovementMethod; without them the plain content
            // is shown.
            if( atUserList != null && !atUserList.isEmpty() ) {
                ((TextView) helper.getView(R.id.tv_notice_name)).setMovementMethod(LinkMovementMethod.getInstance());
                SpannableString spannableString = RenderUtils.renderReadableAtLink(mContext,
                        null,
                        new SpannableString(item.content),
                        item.atLinkList,
                        new LinkColorProvider() {
                          @Override
                          public int getLinkColor(AtLink atLink) {
                            return ImThemeUtils.getPrimaryColor(mContext);
                          }
                        }, null, item);

                ((TextView) helper.getView(R.id.tv_notice_name)).setText(spannableString);

            } else {
                ((TextView) helper.getView(R.id.tv_notice_name)).setText(item.content);
            }

            // Related attachments are laid out in two passes over the same list, images first and
            // then other files, so every image appears above every file whatever their order in
            // the list.
            List<RelatedItem> relatedItems = item.n_related;

            // 先图片处理
            if (relatedItems != null && !relatedItems.isEmpty()) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.LEFT;

                for (int i = 0; i < relatedItems.size(); i++) {
                    RelatedItem related = relatedItems.get(i);
                    String suffix = related.getExt();

                    // Only png, jpg and gif extensions, in any letter case, count as images;
                    // everything else goes to the file pass below.
                    if ("png".equalsIgnoreCase(suffix) || "jpg".equalsIgnoreCase(suffix) || "gif".equalsIgnoreCase(suffix)) {
                        ImageView imageView = new ImageView(mContext);
                        int height = related.getH();
                        int width = related.getW();
                        imageView.setPadding(0, 10, 0, 10);
                        // The tag holds the attachment's index in n_related, so the item-child
                        // listener reached through initItemClick can tell which attachment was
                        // tapped.
                        imageView.setTag(i);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initItemClick(v, helper);
                            }
                        });
                        // A missing size of 0 becomes 100 px on that side, so Glide's override
                        // always gets positive dimensions.
                        if( height == 0 ) {
                            height = 100;
                        }
                        if( width == 0 ) {
                            width = 100;
                        }
                        // Request parameters come from the message; a non-empty sysid is added to
                        // them as weaOaId.
                        HashMap<String, String> params = WeaverIMClient.getParamsFromMsg(item);
                        if( !TextUtils.isEmpty(related.getSysid())) {
                            params.put("weaOaId", related.getSysid());
                        }
                        // override decodes the image at the attachment's own width and height; the
                        // failure image shows if the load fails.
                        GlideApp.with(mContext).load(NewAPIConst.getPhotoUrl(related.getSrc(), params))
                                .override(width, height)
                                .error(R.drawable.et_ic_failure_image)
                                .into(imageView);

                        ((LinearLayout)helper.getView(R.id.ll_notice_extra)).addView(imageView, layoutParams);
                    }
                }

                // 文件处理
                for (int i = 0; i < relatedItems.size(); i++) {
                    // Second pass: the image extensions already handled above are skipped, so each
                    // attachment is added exactly once.
                    RelatedItem related = relatedItems.get(i);
                    String suffix = related.getExt();

                    if ("png".equalsIgnoreCase(suffix) || "jpg".equalsIgnoreCase(suffix) || "gif".equalsIgnoreCase(suffix)) {
                        continue;
                    }

                    // Each file becomes a text row with its name in grey 14sp text, padding above
                    // and below, and a type icon chosen from the file name.
                    TextView fileView = new TextView(mContext);
                    fileView.setTag(i);
                    fileView.setTop(15);
                    fileView.setPadding(0, 15, 0, 12);
                    fileView.setText(related.getNm());
                    fileView.setTextSize(14);
                    fileView.setTextColor(Color.parseColor("#FF666666"));
                    int fileDrawableId = ResourcesUtils.getFileIconByName(related.getNm());
                    Drawable drawable = mContext.getDrawable(fileDrawableId);
                    drawable.setBounds(0, 0, 35, 45);//必须设置图片大小，否则不显示
                    fileView.setCompoundDrawables(drawable, null, null, null);
                    fileView.setCompoundDrawablePadding(10);
                    fileView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initItemClick(v, helper);
                        }
                    });
                    ((LinearLayout)helper.getView(R.id.ll_notice_extra)).addView(fileView);
                }
            }



        } else if (isExpression) {
            // Expression images size their view from the source width and height scaled by
            // ImageUtils. With no source, a 200 dp square shows the error image instead.
            helper.setGone(R.id.et_tv_layout, false);
            rlShowBottom.setVisibility(View.GONE);

            ImageView imageView = helper.getView(R.id.et_exp_content);

            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            float[] imageScaleSize = ImageUtils.getImageScaleSize(true,
                    item.expImg.width,
                    item.expImg.hight);
            layoutParams.width = (int) imageScaleSize[0];
            layoutParams.height = (int) imageScaleSize[1];
            if (!TextUtils.isEmpty(item.expImg.src)) {
                String photoUrl = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(item.expImg.src, WeaverIMClient.getParamsFromMsg(item));
                RequestBuilder<Drawable> error = Glide.with(imageView)
                        .load(photoUrl)
                        .error(R.drawable.et_ic_image_error_default);
                error.into(imageView);
            } else {
                layoutParams.width = DensityUtils.dp2px(200);
                layoutParams.height = DensityUtils.dp2px(200);
                imageView.setImageResource(R.drawable.et_ic_image_error_default);
            }
            imageView.setLayoutParams(layoutParams);
        } else if (isImage || isVideo) {
            // Image and video messages in topic rows hide the text bubble and the ding layout and
            // size the preview from the message's own width and height.
            rlShowBottom.setVisibility(View.GONE);
            helper.setGone(R.id.et_tv_layout, false);
            ImageView imageView = helper.getView(R.id.et_img_content);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            float[] imageScaleSize = ImageUtils.getImageScaleSize(true, item.imgWidth, item.imgHeight);
            layoutParams.width = (int) imageScaleSize[0];
            layoutParams.height = (int) imageScaleSize[1];
            // Both sides are clamped up to minImgWidth. For example, with minImgWidth at 120 px, a
            // scaled size of 90 × 300 becomes 120 × 300.
            if (layoutParams.width < minImgWidth) {
                layoutParams.width = minImgWidth;
            }
            if (layoutParams.height < minImgWidth) {
                layoutParams.height = minImgWidth;
            }
            // Videos load a server thumbnail; images load the original when the name ends in .gif
            // or .webp, in any case, and a thumbnail otherwise.
            if (!TextUtils.isEmpty(item.fileId)) {
                String imageUrl;
                if (isVideo) {
                    imageUrl = WeaverIMClient.getFileUrlGenerator().getVideoThumbnail(item.fileId, WeaverIMClient.getParamsFromMsg(item));
                } else {
                    if (!TextUtils.isEmpty(item.entityName) && (item.entityName.toLowerCase().endsWith(".gif") || item.entityName.toLowerCase().endsWith(".webp"))) {
                        imageUrl = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(item.fileId, WeaverIMClient.getParamsFromMsg(item));
                    } else {
                        imageUrl = WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(item.fileId, WeaverIMClient.getParamsFromMsg(item));
                    }
                }
                // The same builder serves two requests. The first draws into the view. The second,
                // with rounded corners for animated WebP, goes to a custom target that only
                // switches the scale type: FIT_XY on success, or FIT_CENTER plus the error
                // drawable Glide passes on failure.
                final RequestBuilder<Drawable> error = GlideApp.with(imageView)
                        .load(imageUrl)
                        .fallback(R.drawable.et_ic_image_error_default);
                error.into(imageView);
                error.optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(new RoundedCorners(DensityUtils.dp2px(3))))
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                imageView.setImageDrawable(errorDrawable);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
            } else {
                // Without a file id the preview becomes a 200 dp square showing the error image.
                layoutParams.width = DensityUtils.dp2px(200);
                layoutParams.height = DensityUtils.dp2px(200);
                imageView.setImageResource(R.drawable.et_ic_image_error_default);
            }
            imageView.setLayoutParams(layoutParams);
        } else if (isLocation || isFile || isVoice || isChatRecord || isTxtImg || isEntity) {
            helper.setGone(R.id.et_tv_layout, false);
            rlShowBottom.setVisibility(View.GONE);
            // Location cards show the title, the address text and the map image loaded from
            // locationImg.
            if (isLocation) {
                helper.setText(R.id.et_tv_location_title, item.locationTitle);
                helper.setText(R.id.et_tv_location_detail, item.locationContent);
                ImageView imageView = helper.getView(R.id.et_location_img);
                GlideApp.with(mContext).load(item.locationImg).into(imageView);
            } else if (isFile) {
                // The preview link is handled only when this layout has it. Its visibility first
                // follows isCanPreview, and is then forced hidden when the service disables
                // preview or the file's suffix is not in the allowed list.
                TextView tevFilePreview = helper.getView(R.id.tev_file_preview);
                /**
                 * 文件预览
                 */
                if (tevFilePreview != null) {
                    View lineView = helper.getView(R.id.view_line);
                    if (item.isCanPreview) {
                        lineView.setVisibility(View.VISIBLE);
                        tevFilePreview.setVisibility(View.VISIBLE);
                        try {
                            //主题色
                            if (item.themeColor != 0) {
                                tevFilePreview.setTextColor(item.themeColor);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        lineView.setVisibility(View.GONE);
                        tevFilePreview.setVisibility(View.GONE);
                    }
                    // Clicks go through RxBindingUtils; the preview opens in the current activity
                    // and needs the business service to be present.
                    RxBindingUtils.setViewClicks(tevFilePreview, new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            if (mBusinessService != null) {
                                mBusinessService.toPreviewFile(AppActivityManager.getInstance().getCurrentActivity(), tevFilePreview, item.fileId);
                            }
                        }
                    });
                    if (mBusinessService != null && (!mBusinessService.isFileInfoPreviewFile() || !isFileTypeMeet(item))) {
                        lineView.setVisibility(View.GONE);
                        tevFilePreview.setVisibility(View.GONE);
                    }
                }
                ImageView imageView = helper.getView(R.id.et_file_icon);
                // The icon path must be "/" followed by a decimal resource id; for example "/123"
                // gives id 123. A missing or non-numeric path falls back to the default file icon.
                int iconId = 0;
                try {
                    if (item.entityIcon != null) {
                        iconId = NumberUtils.toInt(item.entityIcon.getPath().substring(1));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (iconId == 0) {
                    imageView.setImageResource(R.drawable.et_ic_file_default);
                } else {
                    imageView.setImageDrawable(ContextCompat.getDrawable(mContext, iconId));
                }
                TextView fileNameTv = helper.getView(R.id.et_tv_file_name);
                fileNameTv.setText(item.entityName);
                TextView textView1 = helper.getView(R.id.et_tv_file_length);
                // byte2FitMemorySize turns the byte count into a readable size for the label.
                textView1.setText(FileUtils.byte2FitMemorySize(item.fileLength));
                View progressContainer = helper.getView(R.id.et_file_progress);
                // Download progress is never shown in these rows.
                progressContainer.setVisibility(View.GONE);
            } else if (isVoice) {
                CustomSeekBar rc_sb = helper.getView(R.id.seek_bar);
                TextView rc_time = helper.getView(R.id.rc_time);
                View layout_start_stop = helper.getView(R.id.layout_start_stop);
                ImageView rc_img = helper.getView(R.id.rc_img);

                // A finished play position, at or past the duration, is reset to 0 so the row
                // starts fresh; playTime 5000 with duration 5000 becomes 0.
                if (item.playTime >= item.duration) { // 播放完成
                    item.playTime = 0;
                }

                // With no position the label shows the total length; otherwise it shows the saved
                // position. Both go through getFormatPlayTime, so 65432 ms shows 65".
                if (item.playTime <= 0) {
                    rc_time.setText(getFormatPlayTime(item.duration));
                    rc_sb.setProgress(0);
                } else {
                    rc_time.setText(getFormatPlayTime(item.playTime));
                    rc_sb.setProgress((int) item.playTime);
                }

                rc_img.setImageResource(R.drawable.icon_voice_play);
                helper.setGone(R.id.et_root_voice, true);
                RoundRelativeLayout content = helper.getView(R.id.et_voice_content);
                // The bubble takes the message's own colour, or the picked theme bubble colour
                // when it has none, and isLight from that same colour sets the text, thumb and
                // track contrast below.
                tintBubbleView(item, content.getDelegate(), Utils.getPickColor(ImThemeUtils.getChatBubbleColor(mContext)));
                int bubbleColor = item != null && item.bubbleColor != 0 ? item.bubbleColor : Utils.getPickColor(ImThemeUtils.getChatBubbleColor(mContext));
                boolean isLight = ColorUtils.isLightColor(bubbleColor);
                rc_time.setTextColor(mContext.getColor(isLight ? R.color.black1 : R.color.white));
                final Uri uri = AudioPlayManager.getInstance().getPlayingUri();
                if (uri != null && item.file != null) {
                    final Uri parse = Uri.parse("file://" + item.file);
                    if (parse.equals(uri)) {
                        mediaPlayer = AudioPlayManager.getInstance().get_mediaPlayer();
                        if (mediaPlayer != null) {
                            int currentPosition = mediaPlayer.getCurrentPosition();
                            String playTime = getFormatPlayTime(currentPosition);
                            rc_sb.setProgress(currentPosition);
                            rc_time.setText(playTime);
                            // These callbacks drive this row's play and pause icon. On completion
                            // they stop the ticker, rewind the player and bar to 0, and show the
                            // play icon.
                            AudioPlayManager.getInstance().setPlayListener(new IAudioPlayListener() {
                                @Override
                                public void onStart(Uri uri1) {
                                    rc_img.setImageResource(R.drawable.icon_voice_suspend);
                                }

                                @Override
                                public void onStop(Uri uri1) {
                                    rc_img.setImageResource(R.drawable.icon_voice_play);
                                }

                                @Override
                                public void onComplete(Uri uri1) {
                                    stopTimer();
                                    MediaPlayer mMediaPlayer = AudioPlayManager.getInstance().get_mediaPlayer();
                                    if (mMediaPlayer != null) {
                                        mMediaPlayer.seekTo(0);
                                        rc_sb.setProgress(0);
                                    }
                                    rc_img.setImageResource(R.drawable.icon_voice_play);
                                }

                                @Override
                                public void getProgress(MediaPlayer mediaPlayer, Uri uri1) {
                                    // When playback reports progress, a non-zero seek-bar position
                                    // becomes the resume point, so a position dragged while
                                    // stopped is honoured; then the 300 ms ticker restarts for
                                    // this row.
                                    TypedMessageAdapter.this.mediaPlayer = mediaPlayer;
                                    int pro = rc_sb.getProgress();
                                    if (pro != 0) {
                                        TypedMessageAdapter.this.mediaPlayer.seekTo(pro);
                                    }
                                    stopTimer();
                                    setProgress(mediaPlayer, helper);
                                }

                                @Override
                                public void onPause(Uri uri1) {
                                    rc_img.setImageResource(R.drawable.icon_voice_play);
                                }

                                @Override
                                public void onError() {
                                }
                            });
                            // A player that is already running gets the ticker at once and a pause
                            // icon; a stopped one shows the play icon.
                            if (mediaPlayer.isPlaying()) {
                                setProgress(mediaPlayer, helper);
                                rc_img.setImageResource(R.drawable.icon_voice_suspend);
                            } else {
                                rc_img.setImageResource(R.drawable.icon_voice_play);
                            }
                        }
                    }
                }

                // Colours depend on the business service. A failure here, such as a progress
                // drawable that is not a two-layer LayerDrawable, is caught and leaves the default
                // styling.
                try {
                    if (mBusinessService != null) {
                        int colorPrimary = mBusinessService.getColorPrimary(mContext);
                        layout_start_stop.setBackground(getGradientDrawable(colorPrimary, isLight));
                        rc_sb.getThumb().setColorFilter(isLight ? colorPrimary : Color.WHITE, PorterDuff.Mode.SRC);
                        LayerDrawable layerDrawable = (LayerDrawable) rc_sb.getProgressDrawable();
                        Drawable layer1 = layerDrawable.getDrawable(0);
                        Drawable layer2 = layerDrawable.getDrawable(1);
                        // Light bubbles get a dark translucent track with primary-coloured
                        // progress and thumb; dark bubbles get a white translucent track with
                        // white progress and thumb.
                        layer1.setColorFilter(Color.parseColor(isLight ? "#26000000" : "#99FFFFFF"), PorterDuff.Mode.SRC);
                        layer2.setColorFilter(isLight ? colorPrimary : Color.WHITE, PorterDuff.Mode.SRC);
                        rc_img.setColorFilter(isLight ? Color.WHITE : bubbleColor, PorterDuff.Mode.SRC_IN);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dragging stops playback when a player exists and shows the play icon; releasing
                // restarts playback through playVoice, whose progress callback then seeks to the
                // dragged position.
                rc_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        rc_sb.setProgress(progress);
                    }

                    // 音频播放暂停
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        if (mediaPlayer != null) {
                            AudioPlayManager.getInstance().stopPlay();
                        }
                        rc_img.setImageResource(R.drawable.icon_voice_play);
                    }

                    // 音频重新播放
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        playVoice(helper, item);
                    }
                });


                TextPaint paint = rc_time.getPaint();
                // 多量一位字符，避免音频时长显示不全
                int padding = item.duration >= 60000 ? 30 : 10;
                // The label is measured with one extra "0" and then padded by 10 px, or by 30 px
                // at 60 s and over, so the widest seconds value still fits.
                int wid = (int) Layout.getDesiredWidth(rc_time.getText().toString() + "0", 0, rc_time.getText().length() + 1, paint) + padding;
                int screenWidth = ScreenUtils.getScreenWidth();
                int width = DensityUtils.dp2px(130);
                int right = DensityUtils.dp2px(300);
                int ic_width = SizeUtils.dp2px(66);
                // Worked example at 3 px per dp on a 1080 px screen with a 60 px label: min(1080 −
                // 390, 900) = 690, then 690 − 198 − 60 gives a maxWidth of 432 px.
                int maxWidth = Math.min(screenWidth - width, right) - ic_width - wid;
                int defalutWidth = DensityUtils.dp2px(30);
                rc_sb.setMax((int) item.duration);
                // The bar grows 20 px per second. With maxWidth 432: 10 s gives 200 px and fits;
                // 30 s gives 600, over the limit, so it becomes 432 − 33 = 399; 1 s gives 20,
                // under 30 dp (90 px), so it becomes 90.
                int rc_width = (int) (20 * (item.duration) / 1000);
                if (rc_width > maxWidth) {
                    rc_width = maxWidth - DensityUtils.dp2px(11);
                } else if (rc_width < defalutWidth) {
                    rc_width = defalutWidth;
                }
                ViewGroup.LayoutParams layoutParams1 = rc_sb.getLayoutParams();
                layoutParams1.width = rc_width;
                ViewGroup.LayoutParams layoutParams2 = content.getLayoutParams();
                // The bubble spans the bar, the 66 dp icon area and the label, for example 200 +
                // 198 + 60 = 458 px.
                layoutParams2.width = rc_width + ic_width + wid;
                // In selection mode a tap on the bubble toggles this row's selection; otherwise it
                // starts playback through playVoice.
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectionMode) {
                            CustomCheckBox checkBox = (CustomCheckBox) helper.getView(R.id.et_checkbox);
                            checkBox.setChecked(!checkBox.isChecked(), true);
                            if (checkBox.isChecked()) {
                                selectedMap.put(helper.getLayoutPosition(), item);
                            } else {
                                selectedMap.remove(helper.getLayoutPosition());
                            }
                        } else {
                            playVoice(helper, item);
                        }
                    }
                });
            } else if (isChatRecord) {
                // Chat records show an optional title and a few summary lines, one per forwarded
                // record, under a divider sized to the wider text.
                TextView titleView = helper.getView(R.id.et_chat_record_title);
                TextView chatView = helper.getView(R.id.et_chat_record_detail);
                View divider = helper.getView(R.id.et_chat_record_divider);
                if (TextUtils.isEmpty(item.chatRecordTitle)) {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(item.chatRecordTitle);
                }

                // Each record becomes one line "name:summary". Rich-text records use their own
                // content with newlines removed, so one record never spans several lines of the
                // preview.
                StringBuilder builder = new StringBuilder();
                for (UIChatRecord record : item.chatRecordList) {
                    String content = record.sender.getName() + ":" + IMUtils.getMessageSummary(record);
                    if (record.messageType == UIMessageType.TYPE_RICH_TXT && !TextUtils.isEmpty(record.content)) {
                        content = record.sender.getName() + ":" + record.content.replaceAll("\n", "");
                    }
                    int maxWidth = SizeUtils.dp2px(190);
                    Paint namePaint = chatView.getPaint();
                    int length = 1;
                    // Finds the longest prefix that fits 190 dp. The loop stops at the first
                    // length that overflows, so length − 1 characters are kept and "..." added; if
                    // nothing overflows, length ends at content.length() + 1 and the whole text
                    // stays without ellipsis. Overflowing first at length 25 keeps 24 characters
                    // plus "...".
                    for (; length <= content.length(); length++) {
                        if (namePaint.measureText(content, 0, length) > maxWidth) {
                            break;
                        }
                    }
                    builder.append(content.substring(0, length - 1) + (length <= content.length() ? "..." : ""));
                    // A separator is added unless the line already ends in a newline.
                    if ('\n' != builder.charAt(builder.length() - 1)) {
                        builder.append('\n');
                    }
                }
                // The trailing separator is dropped; an empty list is skipped because the builder
                // is then empty and deleteCharAt would throw.
                if (!item.chatRecordList.isEmpty()) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                chatView.setText(builder);
                // Both texts are measured with the wide width spec and a height spec of 0, which
                // is UNSPECIFIED, so the divider below can match the wider of the two.
                chatView.measure(wrapContentSpec, 0);
                titleView.measure(wrapContentSpec, 0);

                ViewGroup.LayoutParams dividerParams = divider.getLayoutParams();
                dividerParams.width = Math.max(titleView.getMeasuredWidth(), chatView.getMeasuredWidth());
                divider.setLayoutParams(dividerParams);
            } else if (isTxtImg) {
                // A new inner adapter is made on every bind and set on the row's list, so it only
                // ever holds this item's entries.
                TxtImgAdapter txtImgsAdapter = new TxtImgAdapter(item);
                View content = helper.getView(R.id.et_txt_img_layout);
                TextView txtImgsTitle = helper.getView(R.id.et_txt_img_title);
                TextView txtImgsSubTitle = helper.getView(R.id.et_txt_img_subtitle);
                TextView txtImgsContent = helper.getView(R.id.et_txt_img_content);
                View checkDetail = helper.getView(R.id.et_txt_img_check_detail);
                // txtImg is an adapter field holding the view bound here last. Each row's image
                // loads into a target tied to its own view.
                txtImg = helper.getView(R.id.et_txt_img);
                RecyclerView txtImgsList = helper.getView(R.id.et_txt_img_list);
                txtImgsList.setAdapter(txtImgsAdapter);
                // Tapping an entry opens its URL in a web view through IAppLandModeService;
                // mContext must be an Activity for the cast.
                txtImgsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        UITxtImgMessage uiTxtImgMessage = txtImgsAdapter.getItem(position);
                        if (uiTxtImgMessage != null) {
                            IAppLandModeService iAppLandModeService = EmobileServiceLoader.load(IAppLandModeService.class);
                            if (iAppLandModeService != null) {
                                iAppLandModeService.startWebView((Activity) mContext, uiTxtImgMessage.url);
                            }
                        }
                    }
                });
                View checkFolded = helper.getView(R.id.et_check_folded);
                // Expands the folded list to all entries and hides the expand button.
                checkFolded.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        txtImgsAdapter.setNewData(item.txtImgMessageList);
                        checkFolded.setVisibility(View.GONE);
                    }
                });
                TextView leftPageTv = helper.getView(R.id.et_tv_left_pages);
                content.setVisibility(View.VISIBLE);
                txtImgsTitle.setText(item.txtImgTitle);
                txtImgsSubTitle.setText(item.txtImgSubtitle);
                ViewGroup.MarginLayoutParams titleLayoutParams = (ViewGroup.MarginLayoutParams) txtImgsTitle.getLayoutParams();
                // Without a header image the title sits 8 dp from the top; with one, 20 dp. A
                // fileId starting with "http", in any case, is used as the URL directly; otherwise
                // it becomes an origin image URL.
                if (TextUtils.isEmpty(item.fileId)) {
                    txtImg.setVisibility(View.GONE);
                    titleLayoutParams.topMargin = DensityUtils.dp2px(8);
                } else {
                    titleLayoutParams.topMargin = DensityUtils.dp2px(20);
                    txtImg.setVisibility(View.VISIBLE);
                    String fileId = item.fileId.toLowerCase().startsWith("http") ? item.fileId : WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(item.fileId, WeaverIMClient.getParamsFromMsg(item));
                    RequestOptions error = new RequestOptions().error(R.drawable.et_ic_image_error_big);
                    GlideApp.with(mContext).load(fileId).apply(error).transform(new RoundedCorners(DensityUtils.dp2px(4))).fallback(R.drawable.et_holder_txt_img).into(txtImgTarget(txtImg));
                }
                if (TextUtils.isEmpty(item.txtImgTitle)) {
                    txtImgsTitle.setVisibility(View.GONE);
                } else {
                    txtImgsTitle.setVisibility(View.VISIBLE);
                    txtImgsTitle.setText(item.txtImgTitle);
                }
                if (TextUtils.isEmpty(item.txtImgSubtitle)) {
                    txtImgsSubTitle.setVisibility(View.GONE);
                } else {
                    txtImgsSubTitle.setVisibility(View.VISIBLE);
                    txtImgsSubTitle.setText(item.txtImgSubtitle);
                }

                if (TextUtils.isEmpty(item.txtImgContent)) {
                    txtImgsContent.setVisibility(View.GONE);
                } else {
                    txtImgsContent.setVisibility(View.VISIBLE);
                    txtImgsContent.setText(item.txtImgContent);
                }
                // The check-detail link shows only for a single article that has a URL and no
                // entry list.
                boolean hasMore = item.txtImgMessageList != null && !item.txtImgMessageList.isEmpty();
                if (!TextUtils.isEmpty(item.txtImgUrl) && !hasMore) {
                    checkDetail.setVisibility(View.VISIBLE);
                } else {
                    checkDetail.setVisibility(View.GONE);
                }
                // More than five entries shows the first five plus a fold button whose label
                // counts the rest: 8 entries show 5 and report 3 left. Five or fewer show all of
                // them with no button.
                if (hasMore) {
                    if (5 < item.txtImgMessageList.size()) {
                        txtImgsAdapter.setNewData(item.txtImgMessageList.subList(0, 5));
                        checkFolded.setVisibility(View.VISIBLE);
                        leftPageTv.setText(mContext.getString(R.string.et_left_pages_with_count, item.txtImgMessageList.size() - 5));
                    } else {
                        txtImgsAdapter.setNewData(item.txtImgMessageList);
                        checkFolded.setVisibility(View.GONE);
                    }
                } else {
                    // With no entries the inner list is emptied, so a recycled row shows none.
                    txtImgsAdapter.setNewData(null);
                    checkFolded.setVisibility(View.GONE);
                }
            } else if (isEntity) {
                ImageView et_entity_icon = helper.getView(R.id.et_entity_icon);
                TextView et_tv_entity_name = helper.getView(R.id.et_tv_entity_name);
                et_tv_entity_name.setMovementMethod(null);
                TextView et_tv_entity_type = helper.getView(R.id.et_tv_entity_type);
                helper.getView(R.id.et_entity_content);
                if (item.entityIcon == null) {
                    et_entity_icon.setImageResource(R.drawable.et_ic_default_entity);
                } else {
                    GlideApp.with(mContext).load(item.entityIcon)
                            .placeholder(R.drawable.et_ic_default_entity).error(R.drawable.et_ic_default_entity)
                            .into(et_entity_icon);
                }
                // The type label is the explicit entityType, or else a name looked up from
                // entityImType.
                et_tv_entity_type.setText(item.entityType == null ? IMUtils.getEntityTypeName("" + item.entityImType) : item.entityType);
                et_tv_entity_name.setText(item.entityName);
            } else {
                String prefix;
                if (item.messageType == UIMessageType.TYPE_ENTITY) {//实体卡片
                    prefix = String.format("[%s]", IMUtils.getEntityTypeName("" + item.entityImType));
                } else {
                    prefix = String.format("[%s]", ResourcesUtils.getTypeString(item.messageType));
                }
                SpannableString spannableString = new SpannableString(prefix + IMUtils.getMessageSummary(item));
                TextView tvContent = helper.getView(R.id.et_tv_content);
                tvContent.setText(Utility.trim(spannableString));
            }
        } else if (isGroupShare) {
            helper.setGone(R.id.et_tv_layout, false);
            rlShowBottom.setVisibility(View.GONE);
            ImageView groupIcon = helper.getView(R.id.et_group_icon);
            TextView tvGroupShareTitle = helper.getView(R.id.et_tv_groupshare_title);
            TextView tvGroupSharetitle2 = helper.getView(R.id.et_tv_groupshare_title2);
            TextView tvGroupShareType = helper.getView(R.id.et_groupshare_type);
            LinearLayout userLayout = helper.getView(R.id.ll_user_layout);
            TextView tv_user_name = helper.getView(R.id.tv_user_name);
            TextView tv_user_postion = helper.getView(R.id.tv_user_postion);
            tv_user_postion.setTextColor(mContext.getColor(R.color.et_sys_msg_message));
            RoundedImageView et_image = helper.getView(R.id.et_image);
            LinearLayout ll_topic_detail = helper.getView(R.id.ll_topic_detail);
            TextView status_tv = helper.getView(R.id.status_tv);
            TextView topic_count = helper.getView(R.id.topic_count);
            TextView tvTopicTitle = helper.getView(R.id.tv_topic_title);
            // share_type 1 is a user card, 2 a topic, and anything else a group invitation. Each
            // branch sets the visibility of every shared view, so a recycled row does not keep
            // another kind's layout.
            int share_type = item.msgShareData.share_type;
            if (share_type == 1) {
                // 名片分享
                ll_topic_detail.setVisibility(View.GONE);
                tvTopicTitle.setVisibility(View.GONE);
                userLayout.setVisibility(View.VISIBLE);
                tvGroupShareTitle.setVisibility(View.GONE);
                tvGroupSharetitle2.setVisibility(View.GONE);
                tvGroupShareType.setVisibility(View.VISIBLE);
                groupIcon.setVisibility(View.VISIBLE);
                tvGroupShareType.setText(LanguageUtil.getTextFromId("87574", "名片"));
                // A cached user fills the card at once. Otherwise a placeholder avatar shows while
                // the user is fetched on an IO thread and delivered on the main thread; on failure
                // only the shared name is shown.
                UserInfo cachedUserDetail = AppCache.getCachedUserDetail(item.msgShareData.u_cid, item.msgShareData.u_uid);
                if (cachedUserDetail != null) {
                    initUserView(cachedUserDetail, tv_user_name, tv_user_postion, et_image);
                } else {
                    et_image.setImageResource(UserInfoRenderTask.placeholder(null));
                    WeaverIMClient.getUserInfoProvider()
                            .getUserInfo(new User(item.msgShareData.u_cid, item.msgShareData.u_uid))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<UserInfo>() {
                                @Override
                                public void accept(UserInfo userInfo) throws Exception {
                                    initUserView(userInfo, tv_user_name, tv_user_postion, et_image);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    tv_user_name.setText(item.msgShareData.u_name);
                                }
                            });
                }
                groupIcon.setImageResource(R.drawable.et_ic_user_share);
            } else if (share_type == 2) {
                // 话题分享
                ll_topic_detail.setVisibility(View.GONE);
                userLayout.setVisibility(View.GONE);
                tvGroupShareTitle.setVisibility(View.GONE);
                tvGroupSharetitle2.setVisibility(View.GONE);
                tvGroupShareType.setVisibility(View.GONE);
                groupIcon.setVisibility(View.GONE);
                tvTopicTitle.setVisibility(View.VISIBLE);
                tvTopicTitle.setText(item.msgShareData.s_groupName);
                TextView statusTitleTv = helper.getView(R.id.status_title_tv);
                TextView peopleCountTitleTv = helper.getView(R.id.discuss_people_count_title_tv);
                statusTitleTv.setText(LanguageUtil.getTextFromId("122138", "话题状态："));
                peopleCountTitleTv.setText(LanguageUtil.getTextFromId("122139", "讨论人数："));
                // s_groupId must be a decimal long, since Long.parseLong throws otherwise. Topic
                // details come from the cached group when present, else from an async fetch whose
                // error is ignored.
                GroupInfo cachedGroup = AppCache.getCachedGroup(Long.parseLong(item.msgShareData.s_groupId));
                if (cachedGroup != null) {
                    if (cachedGroup.isShowTopicDetailViews()) {
                        ll_topic_detail.setVisibility(View.VISIBLE);
                        // Status 2 shows grey "ended" text; any other status shows green
                        // "discussing"; the count shown is the group's member count.
                        if (cachedGroup.ext.status == 2) {
                            status_tv.setTextColor(Color.parseColor("#FF999999"));
                        } else {
                            status_tv.setTextColor(Color.parseColor("#52C41A"));
                        }
                        if (cachedGroup.ext.status == 2) {
                            status_tv.setText(LanguageUtil.getTextFromId("122442", "已结束"));
                        } else {
                            status_tv.setText(LanguageUtil.getTextFromId("122136", "讨论中"));
                        }
                        topic_count.setText("" + cachedGroup.memberCount);
                    } else {
                        ll_topic_detail.setVisibility(View.GONE);
                    }
                } else {
                    WeaverIMClient.getInstance().getGroupInfo(Long.parseLong(item.msgShareData.s_groupId))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<GroupInfo>() {
                                @Override
                                public void accept(GroupInfo groupInfo) throws Exception {
                                    if (groupInfo.isShowTopicDetailViews()) {
                                        ll_topic_detail.setVisibility(View.VISIBLE);
                                        topic_count.setText("" + groupInfo.memberCount);
                                        if (groupInfo.ext.status == 2) {
                                            status_tv.setTextColor(Color.parseColor("#FF999999"));
                                        } else {
                                            status_tv.setTextColor(Color.parseColor("#52C41A"));
                                        }
                                        if (groupInfo.ext.status == 2) {
                                            status_tv.setText(LanguageUtil.getTextFromId("122442", "已结束"));
                                        } else {
                                            status_tv.setText(LanguageUtil.getTextFromId("122136", "讨论中"));
                                        }
                                    } else {
                                        ll_topic_detail.setVisibility(View.GONE);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                }
                            });
                }
            } else {
                // 群分享
                ll_topic_detail.setVisibility(View.GONE);
                tvTopicTitle.setVisibility(View.GONE);
                userLayout.setVisibility(View.GONE);
                tvGroupShareTitle.setVisibility(View.VISIBLE);
                tvGroupSharetitle2.setVisibility(View.VISIBLE);
                tvGroupShareType.setVisibility(View.VISIBLE);
                groupIcon.setVisibility(View.VISIBLE);
                tvGroupShareTitle.setText(item.msgShareData.Invitee_name + LanguageUtil.getTextFromId("87018", "邀请你加入群聊"));
                // The invitation line shows the fetched group name, or its id when the name is
                // empty. If the fetch fails it falls back to the shared group name, then to the
                // shared id string.
                WeaverIMClient.getInstance().getGroupInfo(Long.parseLong(item.msgShareData.s_groupId))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<GroupInfo>() {
                            @Override
                            public void accept(GroupInfo groupInfo) throws Exception {
                                tvGroupSharetitle2.setText(LanguageUtil.getTextFromId("87019", "点击可加入群聊") + "："
                                        + (TextUtils.isEmpty(groupInfo.groupName) ? String.valueOf(groupInfo.groupId) : groupInfo.groupName));
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                String groupId = item.msgShareData.s_groupId;
                                String groupName = !TextUtils.isEmpty(item.msgShareData.s_groupName) ? item.msgShareData.s_groupName : groupId;
                                tvGroupSharetitle2.setText(LanguageUtil.getTextFromId("87019", "点击可加入群聊") + "：" + groupName);
                            }
                        });
                tvGroupShareType.setText(LanguageUtil.getTextFromId("85779", "群分享"));
                groupIcon.setImageResource(R.drawable.et_ic_default_groupshare);
                tvGroupShareTitle.setMovementMethod(null);
                tvGroupSharetitle2.setTextColor(mContext.getColor(R.color.et_sys_msg_message));
                tvGroupSharetitle2.setTextSize(14);
            }
        } else {
            // Plain text and ding messages. Ding messages hide the text bubble and fill the ding
            // layout from the server; other texts get link rendering and an optional reply
            // preview.
            helper.setGone(R.id.et_tv_layout, true);
            rlShowBottom.setVisibility(View.GONE);
            if (Utility.isDingMessage(item)) {
                helper.setGone(R.id.et_tv_layout, false);
                rlShowBottom.setVisibility(View.VISIBLE);
                dealDingLayoutData(item.sender.isLoginUser(), helper, item);
            } else {
                helper.setGone(R.id.et_tv_layout, true);
                rlShowBottom.setVisibility(View.GONE);
                // A fresh double-tap detector is built for this item and used by the movement
                // method set just below, so a double tap on this text opens its text preview.
                doubleClickPreview(item);
                textView.setAutoLinkMask(0);
                textView.setMovementMethod(new GestureDetectorMovementMethod(gestureDetector));
                textView.setTextSize(16);
                textView.setTextColor(mContext.getColor(R.color.et_message_text_color));
                // Links are rendered in two passes: URLs, emails and phone numbers first, then
                // at-links coloured with the theme primary colour on top of that result.
                SpannableString noAtSpan = RenderUtils.renderReadableUrlOrEmailOrPhone(mContext, IMUtils.getMessageSummary(item));
                textView.setText(RenderUtils.renderReadableAtLinkForSearchAt(mContext, true, chatTarget, noAtSpan, item.atLinkList, new LinkColorProvider() {
                    @Override
                    public int getLinkColor(AtLink atLink) {
                        return ImThemeUtils.getPrimaryColor(mContext);
                    }
                }, null, item));
                View replyContainer = helper.getView(R.id.et_reply_container);
                View replyDivider = helper.getView(R.id.et_reply_divider);
                View replyLayout = helper.getView(R.id.et_reply_layout);
                // The URL preview is hidden in both cases; the reply container and divider show
                // only when the message quotes another.
                ReplyView replyView = new ReplyView(mContext, replyLayout, true);
                if (item.replyMessage == null) {
                    helper.setGone(R.id.et_url_preview_layout, false);
                    replyContainer.setVisibility(View.GONE);
                    replyView.hide();
                    replyDivider.setVisibility(View.GONE);
                } else {
                    helper.setGone(R.id.et_url_preview_layout, false);
                    replyContainer.setVisibility(View.VISIBLE);
                    replyDivider.setVisibility(View.VISIBLE);
                    String content = item.replyMessage.content;
                    // The quoted text gets a type prefix. A non-zero module type with a type other
                    // than 20 uses the entity type name; type 20 uses card, group share or topic
                    // for module types 1, 0 or 2, and an empty name otherwise; types 4, 5 and 24
                    // use the message type name.
                    if (item.replyMessage.moduleType != 0 && item.replyMessage.type != 20) {
                        content = String.format("[%s]", IMUtils.getEntityTypeName("" + item.replyMessage.moduleType)) + content;
                    } else if (item.replyMessage.type == 20) {
                        String typeName;
                        if (item.replyMessage.moduleType == 1) {
                            typeName = LanguageUtil.getTextFromId("87574", "名片");
                        } else if (item.replyMessage.moduleType == 0) {
                            typeName = LanguageUtil.getTextFromId("85779", "群分享");
                        } else if (item.replyMessage.moduleType == 2) {
                            typeName = LanguageUtil.getTextFromId("57260", "话题");
                        } else {
                            typeName = "";
                        }
                        // For type 20 an existing leading "[...]" tag is replaced rather than
                        // stacked: "[X]hello" with module type 1 becomes "[card]hello" in the card
                        // label's language.
                        if (content.startsWith("[")) {
                            int end = content.indexOf("]");
                            content = String.format("[%s]", typeName) + content.substring(end + 1, content.length());
                        } else {
                            content = String.format("[%s]", typeName) + content;
                        }
                    } else if (item.replyMessage.type == 4 || item.replyMessage.type == 5
                            || item.replyMessage.type == 24) {
                        content = String.format("[%s]", ResourcesUtils.getTypeString(item.replyMessage.type)) + content;
                    }
                    // replyType 1 renders a reply, passing the full message along; any other value
                    // renders a reference instead.
                    if (item.replyMessage.replyType == 1) {
                        replyView.setUiMessage(item);
                        replyView.insertReplyMessage(item.replyMessage.sender, item.replyMessage.type, item,
                                chatTarget, content, item.replyMessage.anonymous, true);
                    } else {
                        replyView.insertRefMessage(item.replyMessage.sender, item.replyMessage.type, item,
                                chatTarget, content, item.replyMessage.anonymous);
                    }
                }
            }
        }
    }

    /**
     * Builds a new detector on every call and stores it in the gestureDetector field. Returning
     * false from onDoubleTap leaves the event unconsumed.
     */
    private void doubleClickPreview(UIMessage uiMessage) {
        gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (uiMessage != null) {
                    IAppLandModeService iAppLandModeService = EmobileServiceLoader.load(IAppLandModeService.class);
                    if (iAppLandModeService != null) {
                        iAppLandModeService.startTextPreView((Activity) mContext, uiMessage);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Forwards a tap on a notice attachment to the item-child click listener with a position that
     * excludes header rows. It does nothing without a listener, or when the holder has no adapter
     * position (-1).
     */
    private void initItemClick(View v, BaseViewHolder helper) {
        if (getOnItemChildClickListener() != null) {
            int localPosition = helper.getAdapterPosition();
            if (localPosition == -1)
                return;
            // Adapter position 5 with one header gives position 4.
            int position = localPosition - getHeaderLayoutCount();
            getOnItemChildClickListener().onItemChildClick(this, v, position);
        }
    }

    /**
     * Renders the avatar and name, then the subtitle: "department | position" when both exist,
     * whichever one exists when only one does, and no subtitle at all when neither does.
     */
    private void initUserView(UserInfo info, TextView nameTv, TextView posTv, RoundedImageView rivImage) {
        UserInfoRenderTask.with(mContext).render(info, rivImage);
        nameTv.setText(info.getName());

        StringBuffer stringBuffer = new StringBuffer();
        if (TextUtils.isEmpty(info.getDepartment()) || TextUtils.isEmpty(info.getPosition())) {
            if (!TextUtils.isEmpty(info.getPosition())) {
                stringBuffer.append(info.getPosition());
            }
            if (!TextUtils.isEmpty(info.getDepartment())) {
                stringBuffer.append(info.getDepartment());
            }
        } else {
            stringBuffer.append(info.getDepartment() + " | " + info.getPosition());
        }

        if (TextUtils.isEmpty(stringBuffer.toString())) {
            posTv.setVisibility(View.GONE);
        } else {
            posTv.setVisibility(View.VISIBLE);
            posTv.setText(stringBuffer.toString());
        }
    }

    /**
     * Player of the voice row currently playing, shared by all rows. It is set when a row binds to
     * the playing file and by every progress callback.
     */
    MediaPlayer mediaPlayer;
    /**
     * The ding text shows at once. Counts, status and the confirm button fill in after the detail
     * request returns, and only when the message has a ding id. The colour and label setup at the
     * end runs right away, before that response.
     */
    private void dealDingLayoutData(boolean isThisUserSend, BaseViewHolder helper, UIMessage uiMessage) {
        MessageTextView mContentTextView = helper.getView(R.id.ding_tv_content);
        TextView mBottomNeedSendText = helper.getView(R.id.message_ding_bottom_text);
        TextView mBottomPeopleTextOne = helper.getView(R.id.ding_receive_text);
        TextView mBottomPeopleTextTwo = helper.getView(R.id.ding_not_receive_text);
        TextView mBottomPeopleValueOne = helper.getView(R.id.ding_receive_people_value);
        TextView mBottomPeopleValueTwo = helper.getView(R.id.ding_not_receive_people_value);
        ImageView mBottomPeopleReceiveIcon = helper.getView(R.id.ding_receive_people_icon);
        ImageView mBottomPeopleNotReceiveIcon = helper.getView(R.id.ding_not_receive_people_icon);
        ProgressWheel progressWheel = helper.getView(R.id.progressWheel);
        LinearLayout mRightLayout = helper.getView(R.id.ding_right_layout);
        TextView mLeftConfirmTv = helper.getView(R.id.ding_confirm_tv);
        ImageView mArrowIv = helper.getView(R.id.ding_right);
        ImageView dingIcon = helper.getView(R.id.ding_icon);

        mContentTextView.setText(uiMessage.content);
        // The ding id comes from the Tk block of the message options; the detail request runs
        // through AppRxTask and its result is delivered on the main thread.
        if (uiMessage.message != null && uiMessage.message.getMsgO() != null && uiMessage.message.getMsgO().getTk() != null) {
            String dingId = uiMessage.message.getMsgO().getTk().getId();
            if (!TextUtils.isEmpty(dingId)) {
                AppRxTask.doWork(new AppCommonCallback<JSONObject>() {
                    @Override
                    public JSONObject doWork() throws Exception {
                        return EmOkHttp.get().url(NewAPIConst.loadDingDetailAPI)
                                .addParams("id", dingId).build()
                                .executeReturnJson();
                    }
                }).compose(RxThreadUtils.observableToMain()).subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject response) throws Exception {
                        try {
                            if (response != null) {
                                int code = response.optInt("code");
                                // Only a code of 200 with a data object updates the views; any
                                // other response leaves them as bound, and exceptions while
                                // reading it are caught.
                                if (code == 200 && response.has("data")) {
                                    JSONObject data = response.optJSONObject("data");
                                    int receiveCount = data.optInt("receiveCount");
                                    int comfirmCount = data.optInt("comfirmCount");
                                    String deleteType = data.optString("deleteType");
                                    // Confirmed and unconfirmed counts show separately, each
                                    // hidden at 0 and capped as "99+". Unconfirmed is receiveCount
                                    // − comfirmCount, so 150 received with 40 confirmed shows 40
                                    // and 99+.
                                    if (comfirmCount > 0) {
                                        mBottomPeopleValueOne.setVisibility(View.VISIBLE);
                                        mBottomPeopleReceiveIcon.setVisibility(View.VISIBLE);
                                        mBottomPeopleTextOne.setVisibility(View.VISIBLE);
                                        mBottomPeopleValueOne.setText(comfirmCount > 99 ? "99+" : String.valueOf(comfirmCount));
                                    } else {
                                        mBottomPeopleTextOne.setVisibility(View.GONE);
                                        mBottomPeopleValueOne.setVisibility(View.GONE);
                                        mBottomPeopleReceiveIcon.setVisibility(View.GONE);
                                    }

                                    if (receiveCount - comfirmCount > 0) {
                                        mBottomPeopleTextTwo.setVisibility(View.VISIBLE);
                                        mBottomPeopleValueTwo.setVisibility(View.VISIBLE);
                                        mBottomPeopleNotReceiveIcon.setVisibility(View.VISIBLE);
                                        mBottomPeopleValueTwo.setText((receiveCount - comfirmCount) > 99 ? "99+" : String.valueOf(receiveCount - comfirmCount));
                                    } else {
                                        mBottomPeopleTextTwo.setVisibility(View.GONE);
                                        mBottomPeopleValueTwo.setVisibility(View.GONE);
                                        mBottomPeopleNotReceiveIcon.setVisibility(View.GONE);
                                    }

                                    String status = data.optString("dingStatus");
                                    // The sender sees the counts on the right. Others see a
                                    // confirm button whose state follows dingStatus: "1" is the
                                    // grey confirmed state, "0" is pending and clickable in the
                                    // primary colour, and anything else hides it.
                                    if (isThisUserSend) {
                                        // 如果是我自己发送的消息
                                        mLeftConfirmTv.setVisibility(View.GONE);
                                        mRightLayout.setVisibility(View.VISIBLE);
                                        mArrowIv.setVisibility(View.VISIBLE);
                                    } else {
                                        // 如果不是我自己发送的消息
                                        mRightLayout.setVisibility(View.GONE);
                                        if ("1".equals(status)) {
                                            mLeftConfirmTv.setVisibility(View.VISIBLE);
                                            mArrowIv.setVisibility(View.VISIBLE);
                                            mLeftConfirmTv.setBackground(mContext.getResources().getDrawable(R.drawable.ding_right_gray_sharp));
                                            mLeftConfirmTv.setText(LanguageUtil.getTextFromId(mContext, "92904", "已确认"));
                                        } else if ("0".equals(status)) {
                                            mLeftConfirmTv.setVisibility(View.VISIBLE);
                                            mArrowIv.setVisibility(View.VISIBLE);
                                            mLeftConfirmTv.setBackground(mContext.getResources().getDrawable(R.drawable.ding_right_sharp));
                                            mLeftConfirmTv.setText(LanguageUtil.getTextFromId(mContext, "92905", "确认收到"));
                                            mLeftConfirmTv.setBackground(Utils.getGradientDrawable(SizeUtils.dp2px(3), ImThemeUtils.getPrimaryColor(mContext)));
                                        } else {
                                            mLeftConfirmTv.setVisibility(View.GONE);
                                            mArrowIv.setVisibility(View.GONE);
                                        }
                                    }

                                    /* deleteType 为 1 时，人数和确认按钮都不显示 */
                                    if (!TextUtils.isEmpty(deleteType) && "1".equals(deleteType)) {
                                        mBottomPeopleTextOne.setVisibility(View.GONE);
                                        mBottomPeopleValueOne.setVisibility(View.GONE);
                                        mBottomPeopleReceiveIcon.setVisibility(View.GONE);
                                        mBottomPeopleTextTwo.setVisibility(View.GONE);
                                        mBottomPeopleValueTwo.setVisibility(View.GONE);
                                        mBottomPeopleNotReceiveIcon.setVisibility(View.GONE);
                                        mLeftConfirmTv.setVisibility(View.GONE);
                                    }

                                    // A null tag marks the ding as not confirmed from this view;
                                    // it becomes true after a successful confirm, so later taps
                                    // fall through to the content click.
                                    mLeftConfirmTv.setTag(null);
                                    RxBindingUtils.setViewClicks(mLeftConfirmTv, new Consumer<Object>() {
                                        @Override
                                        public void accept(Object o) throws Exception {
                                            // A confirm request is sent only for a pending ding
                                            // ("0") with an id that has not been confirmed here
                                            // yet; every other tap is passed on as a click on the
                                            // content area. While waiting, the label is cleared
                                            // and a spinner shown.
                                            if (!TextUtils.isEmpty(status) && "0".equals(status) && !TextUtils.isEmpty(dingId) && mLeftConfirmTv.getTag() == null) {
                                                mLeftConfirmTv.setText("");
                                                progressWheel.setVisibility(View.VISIBLE);
                                                AppRxTask.doWork(new AppCommonCallback<JSONObject>() {
                                                    @Override
                                                    public JSONObject doWork() throws Exception {
                                                        return EmOkHttp.get().url(NewAPIConst.updateDingComfirmAPI)
                                                                .addParams("id", dingId).build()
                                                                .executeReturnJson();
                                                    }
                                                }).compose(RxThreadUtils.observableToMain()).subscribe(new Consumer<JSONObject>() {
                                                    @Override
                                                    public void accept(JSONObject response) throws Exception {
                                                        progressWheel.setVisibility(View.GONE);
                                                        if (response != null) {
                                                            int code = response.optInt("code");
                                                            String msg = response.optString("msg");
                                                            if (code == 200) {
                                                                // 成功
                                                                mLeftConfirmTv.setTag(true);
                                                                // On success the business service is asked to
                                                                // refresh ding counts elsewhere, and the button
                                                                // switches to the grey confirmed state with a
                                                                // success toast.
                                                                if (mBusinessService != null)
                                                                    mBusinessService.sendRefreshDingNumber();
                                                                mLeftConfirmTv.setBackground(mContext.getResources().getDrawable(R.drawable.ding_right_gray_sharp));
                                                                mLeftConfirmTv.setText(LanguageUtil.getTextFromId(mContext, "92904", "已确认"));
                                                                AppToast.toastShort(LanguageUtil.getTextFromId("97486", "确认必达成功"));
                                                            } else {
                                                                if (!TextUtils.isEmpty(msg)) {
                                                                    AppToast.toastShort(msg);
                                                                } else {
                                                                    AppToast.toastShort(LanguageUtil.getTextFromId("97487", "确认必达失败"));
                                                                }
                                                            }
                                                        }
                                                    }
                                                }, new Consumer<Throwable>() {
                                                    @Override
                                                    public void accept(Throwable throwable) throws Exception {
                                                        progressWheel.setVisibility(View.GONE);
                                                        mLeftConfirmTv.setText(LanguageUtil.getTextFromId(mContext, "92905", "确认收到"));
                                                        AppToast.toastShort(LanguageUtil.getTextFromId("97487", "确认必达失败"));
                                                    }
                                                });
                                            } else {
                                                // Taps that do not confirm behave like a tap on the
                                                // message itself.
                                                helper.getView(R.id.et_content_layout).performClick();
                                            }
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }


        // Theme colours and translated labels are applied on every bind, independent of the server
        // response.
        mBottomPeopleValueOne.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
        mBottomPeopleTextOne.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
        dingIcon.setColorFilter(ImThemeUtils.getPrimaryColor(mContext), PorterDuff.Mode.SRC_IN);
        mBottomPeopleReceiveIcon.setColorFilter(ImThemeUtils.getPrimaryColor(mContext), PorterDuff.Mode.SRC_IN);
        mBottomNeedSendText.setText(LanguageUtil.getTextFromId(mContext, "57228", "必达"));
        mBottomPeopleTextOne.setText(LanguageUtil.getTextFromId(mContext, "53462", "人"));
        mBottomPeopleTextTwo.setText(LanguageUtil.getTextFromId(mContext, "53462", "人"));
    }

    /**
     * Image and video grid cells. A message without an id is made invisible but keeps its cell;
     * video cells also show the play tag, the duration and a bottom overlay.
     */
    private void renderImage(BaseViewHolder helper, UIMessage item) {
        if (TextUtils.isEmpty(item.id)) {
            helper.setVisible(R.id.et_content_layout, false);
        } else {
            helper.setVisible(R.id.et_content_layout, true);
            helper.setGone(R.id.et_video_tag, type == SearchMessageType.video);
            helper.setGone(R.id.et_tv_video_duration, type == SearchMessageType.video);
            helper.setGone(R.id.et_bottom_overlay, type == SearchMessageType.video);
            ImageView iv = helper.getView(R.id.et_image);
            if (type == SearchMessageType.video) {
                setVideoCover(iv, item);
                helper.setText(R.id.et_tv_video_duration, DateTimeUtils.getDurationDisplay(item.duration));
            } else {
                setImageContent(iv, item);
            }
        }
    }

    /**
     * Loads from the server by file id first, then from the local file; with neither, the error
     * image is set directly. The fallback image covers a null load model.
     */
    protected void setImageContent(ImageView imageVie, UIMessage item) {
        if (!TextUtils.isEmpty(item.fileId)) {
            final RequestBuilder<Drawable> error = GlideApp.with(imageVie)
                    .load(getUrlByMessage(item))
                    .fallback(R.drawable.et_ic_image_error_default);
            error.into(imageVie);
        } else if (item.file != null) {
            final RequestBuilder<Drawable> error = GlideApp.with(imageVie)
                    .load(item.file)
                    .fallback(R.drawable.et_ic_image_error_default);
            error.into(imageVie);
        } else {
            imageVie.setImageResource(R.drawable.et_ic_image_error_default);
        }
    }

    /**
     * Names ending in .gif or .webp, in any case, use the origin URL; all others use a thumbnail
     * URL.
     */
    private String getUrlByMessage(UIMessage item) {
        if (!TextUtils.isEmpty(item.entityName) && (item.entityName.toLowerCase().endsWith(".gif") || item.entityName.toLowerCase().endsWith(".webp"))) {
            return WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(item.fileId, WeaverIMClient.getParamsFromMsg(item));
        } else {
            return WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(item.fileId, WeaverIMClient.getParamsFromMsg(item));
        }
    }

    /**
     * Same order as setImageContent: server thumbnail by file id, then the local file, then the
     * error image.
     */
    protected void setVideoCover(ImageView imageView, UIMessage item) {
        if (!TextUtils.isEmpty(item.fileId)) {
            final RequestBuilder<Drawable> error = GlideApp.with(imageView)
                    .load(WeaverIMClient.getFileUrlGenerator().getVideoThumbnail(item.fileId, WeaverIMClient.getParamsFromMsg(item)))
                    .fallback(R.drawable.et_ic_image_error_default);
            error.into(imageView);
        } else if (item.file != null) {
            final RequestBuilder<Drawable> error = GlideApp.with(imageView)
                    .load(item.file)
                    .fallback(R.drawable.et_ic_image_error_default);
            error.into(imageView);
        } else {
            imageView.setImageResource(R.drawable.et_ic_image_error_default);
        }
    }

    /**
     * Downloads if needed and plays the message through VoiceMessagePlayUtil; the callbacks update
     * the play icon and seek bar of the given holder. On progress it seeks to the bar's position
     * when non-zero, then restarts the ticker.
     */
    private void playVoice(BaseViewHolder viewHolder, UIMessage item) {
        VoiceMessagePlayUtil.downloadPlay(item, new IAudioPlayListener() {
            @Override
            public void onStart(Uri uri) {
                ((ImageView) viewHolder.getView(R.id.rc_img)).setImageResource(R.drawable.icon_voice_suspend);
            }

            @Override
            public void onStop(Uri uri) {
                ((ImageView) viewHolder.getView(R.id.rc_img)).setImageResource(R.drawable.icon_voice_play);
            }

            @Override
            public void onComplete(Uri uri) {
                stopTimer();
                MediaPlayer mMediaPlayer = AudioPlayManager.getInstance().get_mediaPlayer();
                if (mMediaPlayer != null) {
                    mMediaPlayer.seekTo(0);
                    ((CustomSeekBar) viewHolder.getView(R.id.seek_bar)).setProgress(0);
                }
                ((ImageView) viewHolder.getView(R.id.rc_img)).setImageResource(R.drawable.icon_voice_play);
            }

            @Override
            public void getProgress(MediaPlayer mediaPlayer, Uri uri) {
                TypedMessageAdapter.this.mediaPlayer = mediaPlayer;
                int pro = ((CustomSeekBar) viewHolder.getView(R.id.seek_bar)).getProgress();
                if (pro != 0) {
                    TypedMessageAdapter.this.mediaPlayer.seekTo(pro);
                }
                stopTimer();
                setProgress(mediaPlayer, viewHolder);
            }

            @Override
            public void onPause(Uri uri) {
                ((ImageView) viewHolder.getView(R.id.rc_img)).setImageResource(R.drawable.icon_voice_play);
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Subscription of the single progress ticker; only one ticker runs at a time because
     * setProgress cancels the previous one through stopTimer.
     */
    Disposable disposable = null;

    private void setProgress(final MediaPlayer mMediaPlayer, BaseViewHolder viewHolder) {
        stopTimer();

        // Ticks every 300 ms on the main thread and copies the player's position to the holder's
        // seek bar and time label.
        Observable.interval(300, TimeUnit.MILLISECONDS)
                .compose(RxThreadUtils.observableToMain())
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (mMediaPlayer != null) {
                            try {
                                // The row is updated only while the holder's item file is the
                                // playing URI. A holder without a position, or a null playing URI,
                                // makes this block throw; the exception is caught and stops the
                                // ticker.
                                int adapterPosition = viewHolder.getAdapterPosition();
                                String pos = getData().get(adapterPosition).file;
                                Uri uri = Uri.parse("file://" + pos);
                                if (pos != null && AudioPlayManager.getInstance().getPlayingUri().equals(uri)) {
                                    int currentPosition = mMediaPlayer.getCurrentPosition();
                                    String playTime = getFormatPlayTime(currentPosition);
                                    ((CustomSeekBar) viewHolder.getView(R.id.seek_bar)).setProgress(currentPosition);
                                    ((TextView) viewHolder.getView(R.id.rc_time)).setText(playTime);
                                }
                            } catch (Exception e) {
                                stopTimer();
                                e.printStackTrace();
                            }
                        } else {
                            // A null player stops the ticker at the first tick.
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
     * Cancels the ticker if one is running and clears the handle, so the next setProgress starts
     * from a clean state.
     */
    private void stopTimer() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * Converts milliseconds to whole seconds followed by a double quote; 65432 becomes 65".
     */
    private String getFormatPlayTime(long progress) {
        int second = (int) progress / 1000;
        return second + "\"";
    }

    /**
     * Fills rows of the avatar layout used by voice, entity and at-or-reply results. It hides
     * every optional section, shows the one for the current type, then sets sender, time and
     * avatar for all of them.
     */
    private void renderVoiceEntity(final ViewHolder helper, UIMessage item) {
        /**
         * 渲染消息
         */
        int bubbleColor = -1;
        // Bubble colour: the message's own colour, else the theme bubble colour for voice;
        // otherwise it stays -1, which as an int colour is opaque white (0xFFFFFFFF), so isLight
        // is computed for white.
        if (item != null && item.bubbleColor != 0) {
            bubbleColor = item.bubbleColor;
        } else {
            if (type == SearchMessageType.voice) {
                bubbleColor = Utils.getPickColor(ImThemeUtils.getChatBubbleColor(mContext));
            }
        }
        boolean isLight = ColorUtils.isLightColor(bubbleColor);

        // The iv_e9 marker shows only when the message's Em field is "1".
        if (item.message != null && "1".equals(item.message.getEm()))
            helper.setGone(R.id.iv_e9, true);
        else
            helper.setGone(R.id.iv_e9, false);

        // Every optional section is hidden first and the more button shown, so only the branch
        // below makes its own section visible on a recycled row.
        helper.setGone(R.id.et_root_voice, false)
                .setGone(R.id.et_entity_layout, false)
                .setGone(R.id.et_tv_layout, false)
                .setGone(R.id.et_rich_txt_layout, false)
                .setGone(R.id.et_iv_more, true);

        // Voice rows are set up as in renderTopicView, except that the bubble tap is handled by
        // the holder's onClick set at the end.
        if (type == SearchMessageType.voice) {
            helper.setGone(R.id.et_root_voice, true);
            CustomSeekBar rc_sb = helper.getView(R.id.seek_bar);
            TextView rc_time = helper.getView(R.id.rc_time);
            ImageView rc_img = helper.getView(R.id.rc_img);
            if (item.playTime >= item.duration) { // 播放完成
                item.playTime = 0;
            }

            if (item.playTime <= 0) {
                rc_time.setText(getFormatPlayTime(item.duration));
                rc_sb.setProgress(0);
            } else {
                rc_time.setText(getFormatPlayTime(item.playTime));
                rc_sb.setProgress((int) item.playTime);
            }
            View layout_start_stop = helper.getView(R.id.layout_start_stop);
            rc_img.setImageResource(R.drawable.icon_voice_play);
            RoundRelativeLayout content = helper.getView(R.id.et_voice_content);
            tintBubbleView(item, content.getDelegate(), Utils.getPickColor(ImThemeUtils.getChatBubbleColor(mContext)));
            rc_time.setTextColor(mContext.getColor(isLight ? R.color.black1 : R.color.white));
            //音频文件路径
            final Uri uri = AudioPlayManager.getInstance().getPlayingUri();
            if (uri != null && item.file != null) {
                Uri parse = Uri.parse("file://" + item.file);
                if (parse.equals(uri)) {
                    mediaPlayer = AudioPlayManager.getInstance().get_mediaPlayer();
                    if (mediaPlayer != null) {
                        int currentPosition = mediaPlayer.getCurrentPosition();
                        String playTime = getFormatPlayTime(currentPosition);
                        rc_sb.setProgress(currentPosition);
                        rc_time.setText(playTime);
                        // The callbacks here update this row's icon and bar; the progress callback
                        // seeks to the bar's position when non-zero and restarts the ticker.
                        AudioPlayManager.getInstance().setPlayListener(new IAudioPlayListener() {
                            @Override
                            public void onStart(Uri uri1) {
                                rc_img.setImageResource(R.drawable.icon_voice_suspend);
                            }

                            @Override
                            public void onStop(Uri uri1) {
                                rc_img.setImageResource(R.drawable.icon_voice_play);
                            }

                            @Override
                            public void onComplete(Uri uri1) {
                                stopTimer();
                                MediaPlayer mMediaPlayer = AudioPlayManager.getInstance().get_mediaPlayer();
                                if (mMediaPlayer != null) {
                                    mMediaPlayer.seekTo(0);
                                    rc_sb.setProgress(0);
                                }
                                rc_img.setImageResource(R.drawable.icon_voice_play);
                            }

                            @Override
                            public void getProgress(MediaPlayer mediaPlayer, Uri uri1) {
                                TypedMessageAdapter.this.mediaPlayer = mediaPlayer;
                                int pro = rc_sb.getProgress();
                                if (pro != 0) {
                                    TypedMessageAdapter.this.mediaPlayer.seekTo(pro);
                                }
                                stopTimer();
                                setProgress(mediaPlayer, helper);
                            }

                            @Override
                            public void onPause(Uri uri1) {
                                rc_img.setImageResource(R.drawable.icon_voice_play);
                            }

                            @Override
                            public void onError() {
                            }
                        });
                        if (mediaPlayer.isPlaying()) {
                            setProgress(mediaPlayer, helper);
                            rc_img.setImageResource(R.drawable.icon_voice_suspend);
                        } else {
                            rc_img.setImageResource(R.drawable.icon_voice_play);
                        }
                    }
                }
            }
            // Colour setup needs the business service; failures are caught and leave the layout's
            // default styling.
            try {
                if (mBusinessService != null) {
                    int colorPrimary = mBusinessService.getColorPrimary(mContext);
                    layout_start_stop.setBackground(getGradientDrawable(colorPrimary, isLight));
                    rc_sb.getThumb().setColorFilter(isLight ? colorPrimary : Color.WHITE, PorterDuff.Mode.SRC);
                    LayerDrawable layerDrawable = (LayerDrawable) rc_sb.getProgressDrawable();
                    Drawable layer1 = layerDrawable.getDrawable(0);
                    Drawable layer2 = layerDrawable.getDrawable(1);
                    layer2.setColorFilter((isLight ? colorPrimary : Color.WHITE), PorterDuff.Mode.SRC);
                    layer1.setColorFilter(Color.parseColor(isLight ? "#26000000" : "#99FFFFFF"), PorterDuff.Mode.SRC);
                    rc_img.setColorFilter(isLight ? Color.WHITE : bubbleColor, PorterDuff.Mode.SRC_IN);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Dragging stops playback and shows the play icon; releasing restarts it through
            // playVoice, which resumes from the dragged position.
            rc_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    rc_sb.setProgress(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    if (mediaPlayer != null) {
                        AudioPlayManager.getInstance().stopPlay();
                    }
                    rc_img.setImageResource(R.drawable.icon_voice_play);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    playVoice(helper, item);
                }
            });

            TextPaint paint = rc_time.getPaint();
            // 多量一位字符，避免音频时长显示不全
            int padding = item.duration >= 60000 ? 30 : 10;
            // As in the topic row, one extra "0" and padding keep the seconds label from clipping;
            // the padding is 30 px at 60 s and over, 10 px below.
            int wid = (int) Layout.getDesiredWidth(rc_time.getText().toString() + "0", 0, rc_time.getText().length() + 1, paint) + padding;
            int screenWidth = ScreenUtils.getScreenWidth();
            int width = DensityUtils.dp2px(130);
            int right = DensityUtils.dp2px(300);
            int ic_width = SizeUtils.dp2px(66);
            int maxWidth = Math.min(screenWidth - width, right) - ic_width - wid;
            int defalutWidth = DensityUtils.dp2px(30);
            rc_sb.setMax((int) item.duration);
            // The bar grows 20 px per second and is clamped to 30 dp at the low end and just under
            // maxWidth at the high end; at 2 px per dp, 1 s gives 20, below 60, so 60.
            int rc_width = (int) (20 * (item.duration) / 1000);
            if (rc_width > maxWidth) {
                rc_width = maxWidth - DensityUtils.dp2px(11);
            } else if (rc_width < defalutWidth) {
                rc_width = defalutWidth;
            }
            ViewGroup.LayoutParams layoutParams1 = rc_sb.getLayoutParams();
            layoutParams1.width = rc_width;
            ViewGroup.LayoutParams layoutParams2 = content.getLayoutParams();
            layoutParams2.width = rc_width + ic_width + wid;
        } else if (type == SearchMessageType.entity) {
            helper.setGone(R.id.et_entity_layout, true);
            TextView et_tv_message = helper.getView(R.id.et_tv_message);
            TextView tv_create = helper.getView(R.id.tv_create);
            TextView et_tv_title = helper.getView(R.id.et_tv_title);
            // The title and the start-chat button both take the theme primary colour.
            et_tv_title.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
            ImageView et_entity_icon = helper.getView(R.id.et_entity_icon);
            LinearLayout et_title = helper.getView(R.id.et_title);
            TextView et_tv_sub_title = helper.getView(R.id.et_tv_sub_title);
            TextView et_tv_entity_content = helper.getView(R.id.et_tv_entity_content);
            TextView et_tv_module = helper.getView(R.id.et_tv_module);
            EnableLinearLayout et_applicant_button_layout = helper.getView(R.id.et_applicant_button_layout);
            RoundTextView et_tv_start_chat = helper.getView(R.id.et_tv_start_chat);
            et_tv_start_chat.getDelegate().setBackgroundColor(ImThemeUtils.getPrimaryColor(mContext));
            et_tv_start_chat.setText(LanguageUtil.getTextFromId("57072", "发起聊天"));
            TextView et_tv_deal_result = helper.getView(R.id.et_tv_deal_result);
            ImageView et_iv_more = helper.getView(R.id.et_iv_more);
            View et_mid_line = helper.getView(R.id.et_mid_line);
            RelativeLayout et_operation_layout = helper.getView(R.id.et_operation_layout);
            ImageView sys_img = helper.getView(R.id.sys_img);
            ImageView error_img = helper.getView(R.id.error_img);
            FrameLayout sys_img_frameLayout = helper.getView(R.id.sys_img_frameLayout);
            setSysMsgImg(item, sys_img_frameLayout, error_img, sys_img);
            setCreateDatas(item, tv_create);
            // Applicant buttons from an earlier bind are removed before this card is filled.
            if(et_applicant_button_layout.getChildCount()!=0){
                et_applicant_button_layout.removeAllViews();
            }
            // The title takes the remaining width of its row.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) et_tv_title.getLayoutParams();
            layoutParams.weight = 1;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            renderTvMessage(item, et_tv_message);
            // Entity type 105 shows its HTML-unescaped content with a start-chat button and no
            // title; every other type shows a title and content without the operation bar or
            // start-chat button.
            if(item.entityImType==105){
                et_title.setVisibility(View.GONE);
                et_tv_entity_content.setVisibility(View.VISIBLE);
                setContent(item, StringUtil.unescapeHtml4(item.content), et_tv_entity_content, tv_create);
                et_tv_module.setVisibility(View.GONE);
                et_entity_icon.setVisibility(View.GONE);
                et_mid_line.setVisibility(View.VISIBLE);
                et_operation_layout.setVisibility(View.VISIBLE);
                et_tv_start_chat.setVisibility(View.VISIBLE);
                et_tv_deal_result.setVisibility(View.GONE);
            }else {
                et_tv_module.setVisibility(View.GONE);
                et_entity_icon.setVisibility(View.GONE);
                et_operation_layout.setVisibility(View.GONE);
                et_tv_start_chat.setVisibility(View.GONE);
                et_mid_line.setVisibility(View.GONE);
                et_tv_deal_result.setVisibility(View.GONE);
                et_title.setVisibility(View.VISIBLE);
                setTitle(item, et_tv_title, item.entityName, et_title);
                et_tv_sub_title.setText("");
                setContent(item, item.content, et_tv_entity_content,tv_create);
            }
            // Module info is rendered when showModuleInfo holds or the type is not 105, so only
            // type 105 without module info keeps the layout set above.
            if (showModuleInfo(item)) /* 判断是否显示查看模块的信息 */ {
                renderModuleInfo(item, et_mid_line, et_tv_module, et_iv_more, et_operation_layout, et_entity_icon);
            }else if(item.entityImType!=105){
                renderModuleInfo(item, et_mid_line, et_tv_module, et_iv_more, et_operation_layout, et_entity_icon);
            }
        } else if (type == SearchMessageType.atOrReplyMe) {
            helper.setGone(R.id.et_tv_layout, true);
            TextMessageLayout et_tv_layout = helper.getView(R.id.et_tv_layout);
            MessageTextView et_tv_content = helper.getView(R.id.et_tv_content);
            // The double-tap preview works only outside selection mode, where the movement method
            // is dropped.
            doubleClickPreview(item);
            et_tv_content.setAutoLinkMask(0);
            et_tv_content.setMovementMethod(selectionMode ? null : new GestureDetectorMovementMethod(gestureDetector));
            tintBubbleView(item, et_tv_layout.getDelegate(), Color.WHITE);
            // Rich text is built piece by piece into et_rich_content, which is cleared first
            // because it keeps its child views across binds; the expand button bound to it
            // controls folding.
            if (item.messageType == UIMessageType.TYPE_RICH_TXT) {
                RoundViewDelegate del = ((TextMessageLayout) helper.getView(R.id.et_rich_txt_layout)).getDelegate();
                tintBubbleView(item, del, Color.WHITE);
                helper.setGone(R.id.et_rich_txt_layout, true);
                // The rich-text pieces come from the message options' dt list and feed
                // setMutliViews in order.
                ArrayList<MsgDataValue> dt = item.message.getMsgO().getDt();
                TextView tv_expend = helper.getView(R.id.tv_expend);
                ExpandLinearLayout et_rich_content = helper.getView(R.id.et_rich_content);
                et_rich_content.removeAllViews();
                et_rich_content.bindExpandButton(helper.getView(R.id.rl_expend), helper.getView(R.id.iv_expand_icon), tv_expend);
                // Must run before setMutliViews, because it sets the shared text params and the
                // image width that the created views use.
                initShowViewsParams();
                setMutliViews(dt, et_rich_content, item, isLight);
                View et_rich_reply_layout = helper.getView(R.id.et_rich_reply_layout);
                ReplyView replyView = new ReplyView(mContext, et_rich_reply_layout, true);
                View et_rich_reply_container = helper.getView(R.id.et_rich_reply_container);
                View et_rich_reply_divider = helper.getView(R.id.et_rich_reply_divider);
                // Reply colours follow the bubble: dark text and a dark dashed divider on light
                // bubbles, white on dark ones.
                RenderUtils.renderReplyView(item, chatTarget, et_rich_reply_container, replyView, et_rich_reply_divider, true);
                if (item.replyMessage != null) {
                    replyView.setReplyTextViewColor(isLight);
                    et_rich_reply_divider.setBackground(ContextCompat.getDrawable(mContext, isLight ? R.drawable.et_shape_dash_line_right : R.drawable.et_shape_dash_line_right_white));
                }
            } else if (item.messageType == UIMessageType.TYPE_REVOKE) {
                et_tv_content.setTextSize(13);
                et_tv_content.setTextColor(mContext.getColor(R.color.color_999999));
                et_tv_content.setText(item.content);
            } else {
                View et_reply_layout = helper.getView(R.id.et_reply_layout);
                ReplyView replyView = new ReplyView(mContext, et_reply_layout, true);
                View et_reply_container = helper.getView(R.id.et_reply_container);
                View et_reply_divider = helper.getView(R.id.et_reply_divider);
                RenderUtils.renderReplyView(item, chatTarget, et_reply_container, replyView, et_reply_divider, true);
                if (item.replyMessage != null) {
                    replyView.setReplyTextViewColor(isLight);
                    et_reply_divider.setBackground(ContextCompat.getDrawable(mContext, isLight ? R.drawable.et_shape_dash_line_right : R.drawable.et_shape_dash_line_right_white));
                }
                et_tv_content.setTextSize(16);
                et_tv_content.setTextColor(mContext.getColor(isLight ? R.color.et_message_text_color : R.color.white));
                // URLs, emails and phone numbers use colour 0 on light bubbles and white on dark
                // ones; at-links use the primary colour or white.
                SpannableString noAtSpan = RenderUtils.renderReadableUrlOrEmailOrPhone(mContext, IMUtils.getMessageSummary(item), isLight ? 0 : Color.WHITE);
                et_tv_content.setText(RenderUtils.renderReadableAtLinkForSearchAt(mContext, true, chatTarget, noAtSpan, item.atLinkList, new LinkColorProvider() {
                    @Override
                    public int getLinkColor(AtLink atLink) {
                        return isLight ? ImThemeUtils.getPrimaryColor(mContext) : Color.WHITE;
                    }
                }, null, item));
            }
            // In selection mode the text is not clickable, so taps reach the row.
            et_tv_content.setClickable(!selectionMode);
        }


        /**
         * 渲染消息
         */
        RoundedImageView view = helper.setText(R.id.et_tv_sender,
                item.sender.getName())
                .setText(R.id.et_tv_date_time, DateTimeUtils.getDateTimeDisplay(item.time))
                .addOnClickListener(R.id.et_avatar, R.id.et_iv_more)
                .getView(R.id.et_avatar);
        // Anonymous senders get a fixed avatar; every other sender is rendered by the avatar task
        // from cid and uid only.
        if (item.anonymous) {
            view.setTag(R.id.et_id_tag_avatar, null);
            view.setImageResource(R.drawable.et_anonymous_avatar);
        } else {
            getAvatarTask(mContext)
                    .render(new User(item.sender.getCid(), item.sender.getUid()), view);
        }

        // The voice bubble's tap goes to ViewHolder.onClick, which plays only voice messages.
        helper.getView(R.id.et_voice_content).setOnClickListener(helper);
    }

    //设置图文消息
    private void initShowViewsParams() {
        // The params are created once and shared by all text views; the image width is reset on
        // every call.
        if (txt_params == null) {
            txt_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            txt_params.setMargins(0, 0, 0, 0);
        }
        imageWidth = DensityUtils.dp2px(130);
    }

    /**
     * Text colour follows the message bubble: dark on light bubbles, white on dark ones, and dark
     * when no bubble colour is set.
     */
    private MessageTextView initTextView(LinearLayout llRoot, UIMessage item) {
        MessageTextView tv = new MessageTextView(llRoot.getContext());
        tv.setTextSize(16);
        if (item != null && item.bubbleColor != 0) {
            boolean isLight = ColorUtils.isLightColor(item.bubbleColor);
            tv.setTextColor(ContextCompat.getColor(mContext, isLight ? R.color.et_message_text_color : R.color.white));
        } else {
            tv.setTextColor(mContext.getColor(R.color.et_message_text_color));
        }
        tv.setLayoutParams(txt_params);
        return tv;
    }

    //按文字、图片分段渲染富文本消息
    private void setMutliViews(final ArrayList<MsgDataValue> dts, final LinearLayout llRoot, final UIMessage item, boolean isLight) {
        // Walks the pieces in order. Consecutive text pieces collect in rowSpanTxt for one text
        // view, and each image first flushes pending text into a view, so text and images keep
        // their order. Newlines next to images are trimmed: ["Hi\n", image, "\nthere"] gives "Hi",
        // the image, then "there".
        SpannableStringBuilder rowSpanTxt = new SpannableStringBuilder();
        boolean previousIsImg = false; //上一个是否是图片
        MessageTextView tvNew = null;
        for (int i = 0; i < dts.size(); i++) {
            MsgDataValue msgDataValue = dts.get(i);
            MsgTxt txt = msgDataValue.getTxt();
            MsgImg img = msgDataValue.getImg();
            if (txt != null) {
                String value = txt.getV();  //文字内容
                // A lone newline with no open text view is dropped; as the last piece with an open
                // view, it flushes that view instead.
                if (value.equals("\n")) {
                    if (tvNew == null || (tvNew != null && i == dts.size() - 1)) {
                        if (i == dts.size() - 1 && tvNew != null) {
                            tvNew.setText(rowSpanTxt);
                            if (!TextUtils.isEmpty(tvNew.getText())) {
                                llRoot.addView(tvNew);
                                tvNew = null;
                                rowSpanTxt.clear();
                            }
                        }
                        previousIsImg = false;
                        continue;
                    }
                }
                // In the last segment the trailing newline is removed, so the message never ends
                // in a blank line.
                if (value.endsWith("\n") && i == dts.size() - 1) { //最后一段去除换行
                    value = value.substring(0, value.lastIndexOf("\n"));
                }
                // A trailing newline on text right before an image is removed, and a lone newline
                // there is skipped entirely.
                if (value.endsWith("\n") && (i + 1 <= dts.size() - 1)) {
                    MsgDataValue nextVal = dts.get(i + 1);
                    if (nextVal.getImg() != null) { //去除图片前的\n
                        if (value.equals("\n")) {
                            previousIsImg = false;
                            continue;
                        } else {
                            value = value.substring(0, value.lastIndexOf("\n"));
                        }
                    }
                }
                // A leading newline on text right after an image is removed unless the text has
                // at-users; a lone newline there is skipped.
                if (value.startsWith("\n") && (i - 1 >= 0)) {
                    MsgDataValue preVal = dts.get(i - 1);
                    if (preVal.getImg() != null) { //去除图片后的\n
                        if (value.equals("\n")) {
                            previousIsImg = false;
                            continue;
                        } else {
                            if ((txt.getAus() == null) || (txt.getAus() != null && txt.getAus().isEmpty())) {
                                value = value.replaceFirst("\n", "");
                            }
                        }
                    }
                }
                if (tvNew == null) {
                    tvNew = initTextView(llRoot, item);
                }
                // Text longer than one character with at-users gets at-link spans: ids in the text
                // are first replaced by names, then each at-user is matched to an atLinkList entry
                // by id and cid. Exceptions are caught and leave the plain text.
                if (value.length() > 1 && txt.getAus() != null && !txt.getAus().isEmpty()) {
                    SpannableStringBuilder spannableString;
                    if (IMUtils.isContainsAt(txt)) {
                        value = IMUtils.getAtContentByMsgDtIdToName(msgDataValue).content;
                        txt.setV(value);
                    }
                    spannableString = new SpannableStringBuilder(value);
                    try {
                        tvNew.setMovementMethod(LinkMovementMethod.getInstance());
                        List<AtLink> atSenderLinks = new ArrayList<>();
                        for (Aus aus : txt.getAus()) {
                            for (AtLink link : item.atLinkList) {
                                AtTarget atTarget = link.atTarget;
                                if (atTarget != null && (atTarget.id.equals(aus.getId()) && atTarget.cid.equals(aus.getCid()))) {
                                    atSenderLinks.add(link);
                                    break;
                                }
                            }
                        }
                        RenderUtils.richTxtAtLinkItem(mContext, chatTarget, spannableString, atSenderLinks, new LinkColorProvider() {
                            @Override
                            public int getLinkColor(AtLink atLink) {
                                return isLight ? ImThemeUtils.getPrimaryColor(mContext) : Color.WHITE;
                            }
                        }, null, item, true, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    rowSpanTxt.append(spannableString);
                } else {
                    rowSpanTxt.append(value);
                }
                // Style attributes apply to the last occurrence of the value in the buffer, which
                // is the piece just appended.
                if (txt.getAttr() != null) {
                    TxtAttri attr = txt.getAttr();
                    try {
                        int start = rowSpanTxt.toString().lastIndexOf(value);
                        int end = start + value.length();
                        ImageInTextUtil.drawRichRangTxtSpanData(rowSpanTxt, start, end, attr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                previousIsImg = false;
            } else if (img != null) { //如果是图片
                // Pending text is flushed into its own view before the image is added.
                if (tvNew != null) {
                    tvNew.setText(rowSpanTxt);  //把之前的文字先添加到view
                    llRoot.addView(tvNew);
                    tvNew = null;
                    rowSpanTxt.clear();
                }
                // The top margin is added only between two consecutive images.
                renderImageViews(llRoot, img, previousIsImg, item);
                previousIsImg = true;
            }
            // At the last piece any pending text is flushed; an empty text view is not added.
            if (i == dts.size() - 1 && tvNew != null) {
                tvNew.setText(rowSpanTxt);  //把之前的文字先添加到view
                if (!TextUtils.isEmpty(tvNew.getText())) {
                    llRoot.addView(tvNew);
                }
                tvNew = null;
            }
        }
    }

    /**
     * Height keeps the source aspect ratio at imageWidth: with imageWidth 390, w "400" and h
     * "200", height is 390 × 200 / 400 = 195. Both sizes must parse as floats. setMargins gives 10
     * px top and bottom, then the top is reset to 10 or 0.
     */
    private LinearLayout.LayoutParams getImageParams(boolean bHasMarin, final MsgImg img) {
        LinearLayout.LayoutParams ipParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ipParams.setMargins(0, 10, 0, 10);
        ipParams.width = imageWidth;
        ipParams.height = (int) (imageWidth * Float.parseFloat(img.getH())
                / Float.parseFloat(img.getW()));
        if (bHasMarin) {
            ipParams.topMargin = 10;
        } else {
            ipParams.topMargin = 0;
        }

        return ipParams;
    }

    //渲染图片
    private void renderImageViews(final LinearLayout llRoot, final MsgImg img, boolean previousIsImg, UIMessage item) {
        // Adds a rounded image view in place and loads the thumbnail into it as a bitmap; load
        // errors are caught so one bad image does not stop the remaining pieces.
        RoundedImageView imageView = new RoundedImageView(llRoot.getContext());
        imageView.setCornerRadius(DensityUtils.dp2px(3));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        llRoot.addView(imageView, getImageParams(previousIsImg, img));

        String medid = img.getSrc();
        setImageViewClick(imageView, medid, item);
        String imageUrl = WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(medid, WeaverIMClient.getParamsFromMsg(item));
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.et_ic_image_error_big)//图片加载出来前，显示的图片
                .error(R.drawable.et_ic_image_error_default)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .fitCenter();
        try {
            GlideApp.with(llRoot.getContext())
                    .asBitmap()
                    .apply(requestOptions)
                    .load(imageUrl)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tapping opens a one-image preview with origin and thumbnail URLs, started from the top
     * activity, with drag-to-close on.
     */
    private void setImageViewClick(RoundedImageView imageView, final String medid, UIMessage uiMessage) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ImageInfo> data = new ArrayList<>();
                ImageInfo info = new ImageInfo();
                info.setOriginUrl(WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(medid, WeaverIMClient.getParamsFromMsg(uiMessage)));
                info.setThumbnailUrl(WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(medid, WeaverIMClient.getParamsFromMsg(uiMessage)));
                data.add(info);
                ImagePreview
                        .getInstance()
                        .setContext(ActivityUtils.getTopActivity())
                        .setIndex(0)
                        .setErrorPlaceHolder(R.drawable.et_ic_image_error_default)
                        .setEnableDragClose(true)
                        .setImageInfoList(data)
                        .start();
            }
        });
    }

    /**
     * File rows: name, date, sender and size are set, the more button is registered for item-child
     * clicks, and the icon comes from an entityIcon path of "/" plus a resource id, falling back
     * to the default icon when it is absent, 0 or unparsable.
     */
    private void renderFile(BaseViewHolder helper, UIMessage item) {
        ImageView imageView = helper.setText(R.id.et_tv_file_name,
                item.entityName)
                .setText(R.id.et_tv_file_date, DateTimeUtils.getMonthDayHourMinute(item.time))
                .setText(R.id.et_tv_file_sender, item.sender.getName())
                .setText(R.id.et_tv_file_length, FileUtils.byte2FitMemorySize(item.fileLength))
                .addOnClickListener(R.id.et_iv_more)
                .getView(R.id.et_file_icon);
        if (item.entityIcon != null) {
            try {
                int fileId = NumberUtils.toInt(item.entityIcon.getPath().substring(1));
                if (fileId == 0) {
                    imageView.setImageResource(R.drawable.et_ic_file_default);
                } else {
                    imageView.setImageDrawable(ContextCompat.getDrawable(mContext, fileId));

                }
            } catch (Exception e) {
                e.printStackTrace();
                imageView.setImageResource(R.drawable.et_ic_file_default);
            }
        } else {
            imageView.setImageResource(R.drawable.et_ic_file_default);
        }
    }

    /**
     * Maps each supported search type to its row layout. Voice, entity and at-or-reply share the
     * avatar layout, image and video share the grid layout, and any other type throws.
     */
    public static int getLayout(SearchMessageType type) {
        switch (type) {
            case image:
            case video:
                return R.layout.et_list_item_typed_image_msg;
            case file:
                return R.layout.et_list_item_typed_file_msg;
            case entity:
            case voice:
            case atOrReplyMe:
                return R.layout.et_list_item_typed_msg_with_avatar;
            case topic:
                return R.layout.et_list_item_typed_topic_msg;
            default:
                throw new UnsupportedOperationException("不支持的类型");
        }
    }

    /**
     * 文件类型是否在允许预览的后缀列表中
     */
    private boolean isFileTypeMeet(UIMessage item) {
        // Without a service every file may be previewed. With one, an empty limit allows none;
        // otherwise the comma-separated suffix list, such as "pdf,docx", is checked against the
        // entity name.
        if (mBusinessService != null) {
            String typeLimit = mBusinessService.getFileInfoPreviewTypeLimit();
            if (!TextUtils.isEmpty(typeLimit)) {
                // A limit without a comma is treated as a single suffix.
                String[] suffixes = typeLimit.contains(",") ? typeLimit.split(",") : new String[]{typeLimit};
                if (FileUtils.checkSuffix(item.entityName, suffixes)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * 系统消息中的图片
     */
    protected void setSysMsgImg(UIMessage item, FrameLayout sysImgLayout, ImageView errorImg, ImageView sysImg) {
        // The frame shows only when the message carries an image with a non-empty src; each
        // missing step hides it and returns.
        if (item.message == null || item.message.getMsgO() == null) {
            sysImgLayout.setVisibility(View.GONE);
            return;
        }
        sysImgLayout.setVisibility(View.VISIBLE);
        Msg msgO = item.message.getMsgO();
        if (msgO.getTd() == null) {
            sysImgLayout.setVisibility(View.GONE);
            return;
        }
        try {
            MsgImg img = msgO.getTd().getImg();
            if (img == null) {
                sysImgLayout.setVisibility(View.GONE);
                return;
            }
            String src = img.getSrc();
            if (TextUtils.isEmpty(src)) {
                sysImgLayout.setVisibility(View.GONE);
                return;
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sysImgLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Height is 100 dp on pad login and 80 dp otherwise, and width fills the parent. The
            // old drawable and the error mark are cleared first because the view is recycled.
            if (BaseUIActivity.isPadForJsLogin(mContext)) {
                layoutParams.height = DensityUtils.dp2px(100);
            } else {
                layoutParams.height = DensityUtils.dp2px(80);
            }
            sysImgLayout.setLayoutParams(layoutParams);
            sysImg.setImageDrawable(null);
            sysImgLayout.setVisibility(View.VISIBLE);
            errorImg.setVisibility(View.GONE);
            GlideApp.with(mContext)
                    .load(NewAPIConst.getPhotoUrl(src, WeaverIMClient.getParamsFromMsg(item)))
                    .error(R.color.et_sys_img_error)
                    .optionalCenterCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            errorImg.setVisibility(View.VISIBLE);
                            // Returning false lets Glide still apply its error colour; the
                            // listener only toggles the error mark on top of it.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            errorImg.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(sysImg);
        } catch (Exception e) {
            e.printStackTrace();
            sysImgLayout.setVisibility(View.GONE);
        }
    }

    private void renderGroupshare(ViewHolder helper, UIMessage item) {

    }

    /**
     * Callbacks to the host: checkbox changes in image and video rows, topic-icon taps, and a
     * request to load more when binding nears the end of the list.
     */
    public interface AdapterListener {
        void onItemCheckedChange(CompoundButton buttonView, UIMessage uiMessage, int adapterPosition);

        void onTopicIconClick(UIMessage item);

        void onUpFetch();
    }
    /**
     * Minimum preview side in pixels, set to 40 dp in the constructor.
     */
    int minImgWidth;
    /**
     * 渲染 fz 模板中的创建信息
     */
    private void setCreateDatas(UIMessage item, TextView tvCreate) {
        // The creator line shows only when the system data has a format with dyp values and a
        // non-empty fz id that resolves to a template; the template is HTML-unescaped before
        // rendering.
        if (item.message == null || item.message.getMsgO() == null || item.message.getMsgO().getSys() == null) {
            tvCreate.setVisibility(View.GONE);
            return;
        }
        SysDataValue sysDataValue = item.message.getMsgO().getSys();
        if (sysDataValue.getFmt() == null || sysDataValue.getFmt().getDyp() == null || TextUtils.isEmpty(sysDataValue.getFmt().getFz())) {
            tvCreate.setVisibility(View.GONE);
            return;
        } else {
            String id18nTemplate = ImMultiLanguageMemoryCache.getId18nTemplate(sysDataValue.getFmt().getFz());
            if (TextUtils.isEmpty(id18nTemplate)){
                tvCreate.setVisibility(View.GONE);
            }else {
                String s = StringUtil.unescapeHtml4(id18nTemplate);
                tvCreate.setVisibility(View.VISIBLE);
                SpannableStringBuilder ssb = renderDypDataSpan(item, tvCreate, s, sysDataValue.getFmt().getDyp());
                tvCreate.setText(ssb);
            }
        }
    }

    /**
     * 合并 fmt 与 dyp 中的 key values
     *
     * @param item
     * @return
     */
    private Map<String, String> getFmtAllKvs(UIMessage item) {
        // Returns null when any step down to the format is missing. With an fz id and empty dyp
        // values it seeds creator and createTime keys with empty strings in the message's own dyp
        // map. Merging adds the dyp values to the map getKvs returns, so a duplicate key takes the
        // dyp value.
        if (item.message == null || item.message.getMsgO() == null || item.message.getMsgO().getSys() == null || item.message.getMsgO().getSys().getFmt() == null) {
            return null;
        }

        MsgFmt fmt = item.message.getMsgO().getSys().getFmt();
        if (!TextUtils.isEmpty(fmt.getFz()) && fmt.getDyp() != null) {
            if (fmt.getDyp().kvs == null || (fmt.getDyp().kvs != null && fmt.getDyp().kvs.isEmpty())) {
                // ${creator}$, ${createTime}$
                if (fmt.getDyp().kvs == null) {
                    fmt.getDyp().kvs = new HashMap<>();
                }
                fmt.getDyp().kvs.put("${creator}$", "");
                fmt.getDyp().kvs.put("${createTime}$", "");
            }
        }

        Map<String, String> kvs = fmt.getKvs();

        if (fmt.getDyp() != null && fmt.getDyp().kvs != null && fmt.getDyp().kvs.isEmpty() == false) {
            //fm.dyp  动态字段的扩展
            if (kvs != null) {
                kvs.putAll(fmt.getDyp().kvs);
                return kvs;
            } else {
                return fmt.getDyp().kvs;
            }
        } else {
            return kvs;
        }
    }

    /**
     * 动态变量渲染
     *
     * @param tvCreate       文字显示的view
     * @param id18nTemplate  多语言模板
     */
    private SpannableStringBuilder renderDypDataSpan(UIMessage item, TextView tvCreate, String id18nTemplate, MsgExtendInfo dyp) {
        // Fills a template. Each data key is replaced by its HTML-unescaped value, person keys
        // (skv type "1") by a creator name and time keys (type "4") by a formatted time. Replaced
        // person and time values then get bkc colours, and person values a click that opens the
        // person card: "${creator}$ at ${createTime}$" with creator "Ann" gives "Ann at …" with
        // "Ann" clickable.
        SpannableStringBuilder ssb = null;
        try {
            Map<String, String> dataPairs = getFmtAllKvs(item);
            Map<String, BKCInfo> bkc = dyp.bkc;//bkc 对应键的样式
            Map<String, ExtendSKV> skvMap = dyp.skv;//skv 创建人和创建时间需要被拓展的字段
            ssb = new SpannableStringBuilder();
            Map<String, String> replacePairs = new HashMap<>();
            //第一次先替换 可变 变量
            if (dataPairs != null) {
                for (Map.Entry<String, String> item1 : dataPairs.entrySet()) {
                    String key = item1.getKey();
                    String unescapeHtml4 = StringUtil.unescapeHtml4(item1.getValue());
                    // Only keys listed in skv with type "1" or "4" are recorded for styling; other
                    // skv types leave the template unchanged for that key.
                    if (skvMap != null && skvMap.get(key) != null) {
                        ExtendSKV skv = skvMap.get(key);
                        if ("1".equals(skv.t)) {//人员
                            String creatorName = IMUtils.resetCreator(item.sender, skv.u, unescapeHtml4);
                            id18nTemplate = id18nTemplate.replace(key, creatorName);
                            replacePairs.put(key, creatorName);
                        } else if ("4".equals(skv.t)) {//时间
                            String createdTime = IMUtils.resetTime(skv.d, unescapeHtml4);
                            id18nTemplate = id18nTemplate.replace(key, createdTime);
                            replacePairs.put(key, createdTime);
                        }
                    } else {
                        id18nTemplate = id18nTemplate.replace(key, unescapeHtml4);
                    }
                }
            }
            ssb.append(id18nTemplate);

            //设置key对应value值的颜色
            if (bkc != null && dataPairs != null) {
                for (Map.Entry<String, String> item2 : dataPairs.entrySet()) {
                    String key = item2.getKey();
                    if (bkc.get(key) != null) {
                        BKCInfo bkcInfo = bkc.get(key);
                        String textColor = bkcInfo.tc;
                        // Only the first and last occurrence of a replaced value are coloured;
                        // when it appears once, both spans cover the same range.
                        if (!TextUtils.isEmpty(textColor) && replacePairs.isEmpty() == false) {
                            if (replacePairs.get(key) != null) {
                                String replaceStr = replacePairs.get(key);
                                int creatorStart = id18nTemplate.indexOf(replaceStr);
                                if (creatorStart != -1) {
                                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor(textColor)), creatorStart, creatorStart + replaceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                int creatorEnd = id18nTemplate.lastIndexOf(replaceStr);
                                if (creatorEnd != -1) {
                                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor(textColor)), creatorEnd, creatorEnd + replaceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                        }
                    }
                }
            }
            //修改扩展字段的指定部分点击事件
            if (replacePairs.isEmpty() == false) {
                for (Map.Entry<String, String> replacePair : replacePairs.entrySet()) {
                    String pairKey = replacePair.getKey();
                    String pairValue = replacePair.getValue();
                    // Clickable spans are added for person values only, and the text view gets a
                    // link movement method so the spans receive taps.
                    if (skvMap.get(pairKey) != null && "1".equals(skvMap.get(pairKey).t)) {
                        ExtendSKV extendSKV = skvMap.get(pairKey);
                        tvCreate.setAutoLinkMask(0);
                        tvCreate.setMovementMethod(new ClickLinkMovementMethod());
                        int startIndex = id18nTemplate.indexOf(pairValue);
                        if (startIndex != -1) {
                            ssb.setSpan(new ClickableSpan() {
                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setUnderlineText(false);
                                }

                                @Override
                                public void onClick(View widget) {
                                    IAppLandModeService appLandModeService = EmobileServiceLoader.load(IAppLandModeService.class);
                                    if (appLandModeService != null) {
                                        appLandModeService.startPersonCardView(ActivityUtils.getTopActivity(), extendSKV.u.c, extendSKV.u.u);
                                    }
                                }
                            }, startIndex, startIndex + pairValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ssb.setSpan(new ForegroundColorSpan(ImThemeUtils.getPrimaryColor(mContext)), startIndex, startIndex + pairValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        int lastStartIndex = id18nTemplate.lastIndexOf(pairValue);
                        if (lastStartIndex != -1) {
                            ssb.setSpan(new ClickableSpan() {
                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setUnderlineText(false);
                                }

                                @Override
                                public void onClick(View widget) {
                                    IAppLandModeService appLandModeService = EmobileServiceLoader.load(IAppLandModeService.class);
                                    if (appLandModeService != null) {
                                        appLandModeService.startPersonCardView(ActivityUtils.getTopActivity(), extendSKV.u.c, extendSKV.u.u);
                                    }
                                }
                            }, lastStartIndex, lastStartIndex + pairValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ssb.setSpan(new ForegroundColorSpan(ImThemeUtils.getPrimaryColor(mContext)), lastStartIndex, lastStartIndex + pairValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                    }
                }
            }
        } catch (Exception e) {
            // Any error, such as an invalid colour string in bkc, falls back to the template as
            // replaced so far, without spans.
            e.printStackTrace();
            ssb = new SpannableStringBuilder(id18nTemplate);
        }

        return ssb;
    }

    /**
     * The module message shows as HTML-unescaped text limited to seven lines, and is hidden when
     * missing.
     */
    private void renderTvMessage(UIMessage item, TextView tvMessage) {
        if (item.message == null || item.message.getMsgO() == null || item.message.getMsgO().getSys() == null) {
            tvMessage.setVisibility(View.GONE);
            return;
        }
        SysDataValue sysDataValue = item.message.getMsgO().getSys();
        if (sysDataValue.getMod() == null || TextUtils.isEmpty(sysDataValue.getMod().getM())) {
            tvMessage.setVisibility(View.GONE);
            return;
        } else {
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setMaxLines(7);
            tvMessage.setText(StringUtil.unescapeHtml4(sysDataValue.getMod().getM()));
        }
    }

    /**
     * 设置content内容
     */
    private void setContent(UIMessage item, CharSequence mContent, TextView tvEntityContent, TextView tvCreate) {
        // Content order: a ts template, rendered with spans when dyp values exist or by plain key
        // replacement otherwise, then the first dt text, then the given content. The view is
        // hidden whenever the result is empty.
        if (item.message == null || item.message.getMsgO() == null) {
            tvEntityContent.setText(mContent);
            tvEntityContent.setVisibility(!TextUtils.isEmpty(mContent) ? View.VISIBLE : View.GONE);
            return;
        }
        SysDataValue sysDataValue = item.message.getMsgO().getSys();
        if (sysDataValue != null && sysDataValue.getFmt() != null && !TextUtils.isEmpty(sysDataValue.getFmt().getTs())) {
            String ts = StringUtil.unescapeHtml4(ImMultiLanguageMemoryCache.getId18nTemplate(sysDataValue.getFmt().getTs()));
            Map<String, String> dataPairs = getFmtAllKvs(item);

            // With dyp values but an empty template, the given content is shown instead.
            if (null != sysDataValue.getFmt().getDyp() && null != dataPairs && !dataPairs.isEmpty()) {
                if (TextUtils.isEmpty(ts)) {
                    tvEntityContent.setText(mContent);
                    tvEntityContent.setVisibility(!TextUtils.isEmpty(mContent) ? View.VISIBLE : View.GONE);
                } else {
                    SpannableStringBuilder ssb = renderDypDataSpan(item, tvEntityContent, ts, sysDataValue.getFmt().getDyp());
                    tvEntityContent.setVisibility(!TextUtils.isEmpty(ssb.toString()) ? View.VISIBLE : View.GONE);
                    tvEntityContent.setText(ssb);
                }
                return;

            } else if (null != dataPairs) {
                // Without dyp, each key is replaced in the template by its raw value; an empty
                // result falls back to the given content.
                for (Map.Entry<String, String> item1 : dataPairs.entrySet()) {
                    if (item1 != null) {
                        String key = item1.getKey();
                        String value = item1.getValue();
                        if (ts != null) {
                            ts = ts.replace(key, value);
                        }
                    }
                }
            }
            tvEntityContent.setText(!TextUtils.isEmpty(ts) ? ts : mContent);
            tvEntityContent.setVisibility(!TextUtils.isEmpty(tvEntityContent.getText().toString()) ? View.VISIBLE : View.GONE);
        } else if (item.message.getMsgO().getDt() != null && !item.message.getMsgO().getDt().isEmpty()) {
            MsgDataValue msgDataValue = item.message.getMsgO().getDt().get(0);
            MsgTxt txt = msgDataValue.getTxt();
            if (txt != null) {
                String msgTxtContent = IMUtils.getMsgTxtContent(txt, false);
                tvEntityContent.setText(!TextUtils.isEmpty(msgTxtContent) ? msgTxtContent : mContent);
                tvEntityContent.setVisibility(!TextUtils.isEmpty(tvEntityContent.getText().toString()) ? View.VISIBLE : View.GONE);
            } else {
                tvEntityContent.setText(mContent);
                tvEntityContent.setVisibility(!TextUtils.isEmpty(mContent) ? View.VISIBLE : View.GONE);
            }
        } else {
            tvEntityContent.setText(mContent);
            tvEntityContent.setVisibility(!TextUtils.isEmpty(mContent) ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Module info shows for a named entity whose system data has an et block with a me value other
     * than "im", including a null one.
     */
    private boolean showModuleInfo(UIMessage item) {
        if (!TextUtils.isEmpty(item.entityName) && item.message != null && item.message.getMsgO() != null && item.message.getMsgO().getSys() != null) {
            SysDataValue sysDataValue = item.message.getMsgO().getSys();
            if (sysDataValue.getEt() != null && "im".equals(sysDataValue.getEt().getMe()) == false) {
                return true;
            }
        }
        return false;
    }

    //先取 fmt 的 tt，没有再取 et 的 nm，最后取 dt 中实体的 nm
    private void setTitle(UIMessage item, TextView et_tv_title, String mTitle, LinearLayout et_title) {
        // Each source sets the title and returns. If the chosen source turns out empty the title
        // row is hidden, and with no source at all it is hidden too.
        if (item.message == null || item.message.getMsgO() == null) {
            et_title.setVisibility(View.GONE);
            return;
        }
        et_title.setVisibility(View.VISIBLE);
        SysDataValue sysDataValue = item.message.getMsgO().getSys();

        if (sysDataValue != null) {
            // In the tt template, keys are replaced with person or time formatting where skv marks
            // them, else with the raw value; an exception for one key skips only that key. An
            // empty result falls back to mTitle.
            if (sysDataValue.getFmt() != null && !TextUtils.isEmpty(sysDataValue.getFmt().getTt())) {
                String tt = ImMultiLanguageMemoryCache.getId18nTemplate(sysDataValue.getFmt().getTt());
                Map<String, String> dataPairs = getFmtAllKvs(item);
                if (dataPairs != null) {
                    Iterator<Map.Entry<String, String>> it = dataPairs.entrySet().iterator();
                    Map<String, ExtendSKV> skvMap = sysDataValue.getFmt().getDyp() != null ? sysDataValue.getFmt().getDyp().skv : null;
                    while (it.hasNext()) {
                        try {
                            Map.Entry<String, String> item1 = it.next();
                            String key = item1.getKey();
                            String value = item1.getValue();
                            if (skvMap != null && skvMap.get(key) != null) {
                                ExtendSKV skv = skvMap.get(key);
                                if ("1".equals(skv.t)) {//人员
                                    value = IMUtils.resetCreator(item.sender, skv.u, value);
                                } else if ("4".equals(skv.t)) {//时间
                                    value = IMUtils.resetTime(skv.d, value);
                                }
                            }
                            if (tt != null) {
                                tt = tt.replace(key, value);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                String unescapeHtml4Title = StringUtil.unescapeHtml4(tt);
                et_tv_title.setText(TextUtils.isEmpty(unescapeHtml4Title) ? StringUtil.unescapeHtml4(mTitle) : unescapeHtml4Title);
                if (TextUtils.isEmpty(et_tv_title.getText().toString())) {
                    et_title.setVisibility(View.GONE);
                }
                return;
            }

            if (sysDataValue.getEt() != null && !TextUtils.isEmpty(sysDataValue.getEt().getNm())) {
                String et_nm = StringUtil.unescapeHtml4(sysDataValue.getEt().getNm());
                et_tv_title.setText(et_nm);
                if (TextUtils.isEmpty(et_tv_title.getText())) {
                    et_title.setVisibility(View.GONE);
                }
                return;
            }
        }

        if (item.message.getMsgO().getDt() != null && !item.message.getMsgO().getDt().isEmpty()
                && item.message.getMsgO().getDt().get(0) != null) {
            MsgDataValue msgDataValue = item.message.getMsgO().getDt().get(0);

            if (msgDataValue.getEntity() != null && !TextUtils.isEmpty(msgDataValue.getEntity().getNm())) {
                String et_nm = StringUtil.unescapeHtml4(msgDataValue.getEntity().getNm());
                et_tv_title.setText(et_nm);
                if (TextUtils.isEmpty(et_tv_title.getText())) {
                    et_title.setVisibility(View.GONE);
                }
                return;
            }
        }
        et_title.setVisibility(View.GONE);
    }

    /**
     * Shows the divider, operation bar, module label and icon; the arrow shows unless the et
     * block's ht is "0".
     */
    private void renderModuleInfo(UIMessage item, View et_mid_line, TextView et_tv_module, ImageView et_iv_more, RelativeLayout et_operation_layout, ImageView et_entity_icon) {
        et_mid_line.setVisibility(View.VISIBLE);
        et_operation_layout.setVisibility(View.VISIBLE);
        et_tv_module.setVisibility(View.VISIBLE);
        showModuleIcon(item, et_entity_icon);
        et_tv_module.setText(item.entityType == null ? IMUtils.getEntityTypeName("" + item.entityImType) : item.entityType);
        if (!isShowArrowIconPerssion(item)) {
            et_iv_more.setVisibility(View.GONE);
        } else {
            et_iv_more.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Without an icon, the system-type image URL is loaded and stored in item.entityIcon, so later
     * binds of the same item load it directly.
     */
    private void showModuleIcon(UIMessage item, ImageView et_entity_icon) {
        et_entity_icon.setVisibility(View.VISIBLE);
        et_entity_icon.setImageResource(R.drawable.et_ic_default_entity);
        if (item.entityIcon == null) {
            // 没有图标时取系统消息类型的图片
            UISysMsgType type = ResourceCache.getSysType(item.entityImType);
            if (type != null) {
                GlideApp.with(mContext).load(NewAPIConst.getPhotoUrl(type.image, WeaverIMClient.getParamsFromMsg(item)))
                        .placeholder(R.drawable.et_ic_default_entity).error(R.drawable.et_ic_default_entity)
                        .into(et_entity_icon);
                item.entityIcon = Uri.parse(NewAPIConst.getPhotoUrl(type.image, WeaverIMClient.getParamsFromMsg(item)));
            }
        } else {
            GlideApp.with(mContext).load(item.entityIcon)
                    .placeholder(R.drawable.et_ic_default_entity).error(R.drawable.et_ic_default_entity)
                    .into(et_entity_icon);
        }
    }

    /**
     * 语音播放按钮的圆形背景
     */
    private GradientDrawable getGradientDrawable(int colorPrimary, boolean isLight) {
        // Oval background for the play button: primary colour on light bubbles, white on dark
        // ones.
        GradientDrawable gradientDrawable = null;
        try {
            gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setColor(isLight ? colorPrimary : Color.WHITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gradientDrawable;
    }

    /**
     * True unless the system et block exists and its ht equals "0".
     */
    private boolean isShowArrowIconPerssion(UIMessage item) {
        if (item.message == null || item.message.getMsgO() == null || item.message.getMsgO().getSys() == null || item.message.getMsgO().getSys().getEt() == null
                || !"0".equals(item.message.getMsgO().getSys().getEt().getHt())) {

            return true;
        }

        return false;
    }

    /**
     * A bubbleColor of 0 means unset and selects the given default; errors from the delegate are
     * caught.
     */
    protected void tintBubbleView(UIMessage item, RoundViewDelegate delegate, int defaultBubbleColor) {
        if (delegate != null) {
            try {
                if (item == null || item.bubbleColor == 0) {
                    delegate.setBackgroundColor(defaultBubbleColor);
                } else {
                    delegate.setBackgroundColor(item.bubbleColor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Target for the article header image: FIT_CENTER for a loaded image, CENTER for the error
     * drawable so it shows at its own size.
     */
    private Target<Drawable> txtImgTarget(ImageView view) {
        return new DrawableImageViewTarget(view) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                super.onResourceReady(resource, transition);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                view.setScaleType(ImageView.ScaleType.CENTER);
                super.onLoadFailed(errorDrawable);
            }
        };
    }

    /**
     * Row holder that keeps the message and listener from setMessage, so context-menu,
     * checked-change and click callbacks act on the item last bound to it.
     */
    class ViewHolder extends BaseViewHolder implements View.OnCreateContextMenuListener,
            CompoundButton.OnCheckedChangeListener,
            View.OnClickListener {
        private AdapterListener adapterListener;
        private UIMessage message;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public ViewHolder setMessage(UIMessage message, AdapterListener l) {
            this.message = message;
            this.adapterListener = l;
            return this;
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // The position is recorded first, so a menu handler can read it through
            // getContextMenuIndex.
            contextMenuIndex = getAdapterPosition();
            if (mMessageMenuListener != null) {
                mMessageMenuListener.onCreateContextMenu(menu, v, menuInfo, message);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Reports the change to the listener, then stores or removes the message under the
            // holder's adapter position.
            if (adapterListener != null) {
                adapterListener.onItemCheckedChange(buttonView, message, getAdapterPosition());
            }
            if (isChecked) {
                selectedMap.put(getAdapterPosition(), message);
            } else {
                selectedMap.remove(getAdapterPosition());
            }
        }

        @Override
        public void onClick(View view) {
            // Only voice messages react; taps on other types routed here are ignored.
            if (message != null && (message.messageType == UIMessageType.TYPE_VOICE)) { // 语音播放
                playVoice(this, message);
            }
        }
    }
}
