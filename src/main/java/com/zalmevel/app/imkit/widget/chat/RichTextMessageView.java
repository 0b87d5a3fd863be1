/*
 * Renders a rich-text chat message inside a bubble. The message's data segments are split so that
 * consecutive text segments share one MessageTextView holding spans, while each image segment
 * becomes its own fixed-width rounded image loaded with Glide. init wires the views and gesture
 * handling once; refreshUI then recolours the bubble, rebuilds the content children, shows the
 * translation and fills or hides the quoted-reply block. Long presses on reply parts, images and
 * link spans are forwarded to the content layout's long click, so all of them open the same menu.
 * Double-tap preview works only when the host passes touch events to contentViewOnTouch.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.roundview.RoundTextView;
import com.flyco.roundview.RoundViewDelegate;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.listener.onDoubleTapListener;
import com.zalmevel.app.imkit.model.RichPreviewParam;
import com.zalmevel.app.imkit.preview.TextCrawler;
import com.zalmevel.app.imkit.provider.LinkColorProvider;
import com.zalmevel.app.imkit.revoke.ReplyRevokeStatus;
import com.zalmevel.app.imkit.revoke.ReplyViewCacheBean;
import com.zalmevel.app.imkit.richText.ExpandLinearLayout;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.ImageInTextUtil;
import com.zalmevel.app.imkit.utils.RenderUtils;
import com.zalmevel.app.imkit.utils.ReplyView;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imkit.widget.MessageTextView;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imkit.widget.TextMessageLayout;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.AtLink;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.imlib.model.Aus;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.MsgImg;
import com.zalmevel.app.imlib.model.MsgTxt;
import com.zalmevel.app.imlib.model.TxtAttri;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.ParcelUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 富文本消息
 */
public class RichTextMessageView extends AbstractMessageView {

    /**
     * Locate icon beside the quoted reply. Clicking it runs the reply click listener. It is hidden
     * when the quoted message is revoked or deleted.
     */
    protected ImageView loc_pos;
    protected ReplyView replyView;

    /**
     * Container for the per-segment text and image children; refreshUI clears it and fills it
     * again on every refresh.
     */
    protected ExpandLinearLayout ll_Content;

    /**
     * Time of ACTION_DOWN on a link span. On ACTION_UP it is compared against 600 ms to tell a tap
     * from a long press.
     */
    private long pressTime;
    /**
     * Shared wrap-content layout params for every text view made by initTextView; built once in
     * initShowViewsParams.
     */
    private LinearLayout.LayoutParams txt_params;
    /**
     * Fixed pixel width of every inline image (130 dp), also passed to the rich preview.
     */
    private int imageWidth;
    /**
     * Set in refreshUI from the effective bubble colour; it picks icons, divider drawables and
     * link colour, and is passed to the preview.
     */
    private boolean isLightBubble;
    private RoundTextView tvTxtTranslate;
    protected View replyDivider;

    /**
     * Optional override for image taps; when it is null, taps go to the IAppLandModeService image
     * preview.
     */
    private RichImageClickListenering imageClickListenering;

    private GestureDetector gestureDetector;

    /**
     * Passing null restores the default image preview path in setImageViewClick.
     */
    public void setImageClickListenering(RichImageClickListenering imageClickListenering) {
        this.imageClickListenering = imageClickListenering;
    }

    /**
     * 图片点击监听
     */
    public interface RichImageClickListenering {
        /**
         * medid is the image segment's src, the same key used to look up the image URL map.
         */
        void richImgClick(String medid, UIMessage message);
    }

    protected RichTextMessageView(Context context, boolean isMyMessage) {
        super(context, isMyMessage);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        tvLayout = findViewById(R.id.et_rich_layout);
        tvLayout.setVisibility(VISIBLE);
        ll_Content = findViewById(R.id.et_rich_content);
        ll_Content
                .bindExpandButton(findViewById(R.id.rl_expend),
                        findViewById(R.id.iv_expand_icon),
                        findViewById(R.id.tv_expend));
        // Content taller than the screen height minus 250 dp is limited. For example, a 2340 px
        // screen at density 3 gives 2340 − 750 = 1590 px, and the expand button, icon and label
        // bound above go with it.
        int screenHeight = ScreenUtils.getScreenHeight();
        ll_Content.setLimitHeight(screenHeight - DensityUtils.dp2px(250));

        tvTxtTranslate = findViewById(R.id.tv_txt_translate);
        replyContainer = findViewById(R.id.et_rich_reply_container);
        replyContainer.setVisibility(GONE);
        View replyLayout = replyContainer.findViewById(R.id.et_reply_layout);
        View iv_pic = replyLayout.findViewById(R.id.et_reply_content_picture);
        loc_pos = findViewById(R.id.loc_pos_rich);
        loc_pos.setVisibility(GONE);
        // Reports taps on any part of the quoted block to mListener. The message is read at click
        // time, so the listener follows the currently bound message.
        onReplyClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onReplyContentClick(v, message);
                }
            }
        };
        iv_pic.setOnClickListener(onReplyClickListener);
        replyLayout.setOnClickListener(onReplyClickListener);
        replyLayout.setLongClickable(false);
        loc_pos.setOnClickListener(onReplyClickListener);
        replyContainer.setOnClickListener(onReplyClickListener);
        replyView = new ReplyView(context, replyLayout, true);
        if (replyView.tvReplyContent != null) {
            replyView.tvReplyContent.setOnClickListener(onReplyClickListener);
            // Long press on the quoted text is redirected to the content layout, so it shows the
            // same menu as the message body.
            replyView.tvReplyContent.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ll_Content.performLongClick();
                    return true;
                }
            });
        }
        replyLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ll_Content.performLongClick();
                return true;
            }
        });
        iv_pic.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ll_Content.performLongClick();
                return true;
            }
        });
        replyDivider = findViewById(R.id.et_rich_reply_divider);
        urlPreviewLayout = findViewById(R.id.et_rich_url_preview_layout);
        urlPreviewImage = findViewById(R.id.et_url_preview_image);
        urlPreviewTitle = findViewById(R.id.et_url_preview_title);
        urlPreviewDesc = findViewById(R.id.et_url_preview_desc);
        translationLine = findViewById(R.id.et_rich_translation_line);
        tvTranslation = findViewById(R.id.et_rich_tv_translation);

        // Must run after tvTxtTranslate is looked up above, because it attaches that view's click
        // listener.
        doubleClickPreview();
        // Must run before any refreshUI, because initTextView and getImageParams read txt_params
        // and imageWidth.
        initShowViewsParams();
    }

    private void doubleClickPreview() {
        // onDoubleTap always returns false, so the detector never reports a double tap as
        // consumed.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!touchable || message == null) {
                    return false;
                }
                // When the service cannot be loaded, a double tap does nothing.
                IAppLandModeService appLandModeService = EmobileServiceLoader.load(IAppLandModeService.class);
                if (appLandModeService != null) {
                    // Only TYPE_RICH_TXT opens the rich preview, although refreshUI also renders
                    // TYPE_MSG_BLOCK the same way.
                    if (message.messageType == UIMessageType.TYPE_RICH_TXT) {
                        RichPreviewParam param = new RichPreviewParam();
                        param.setMessage(message);
                        param.setLightBubble(isLightBubble);
                        param.setChatTarget(mChatTarget);
                        param.setColorPrimary(colorPrimary);
                        param.setReadFlagVisible(tvReadFlag.getVisibility());
                        param.setImageWidth(imageWidth);
                        // The cast requires this view to be hosted directly by an Activity
                        // context.
                        appLandModeService.startRichPreview((Activity) getContext(), param);
                    }
                }
                return false;
            }
        });

        // Opens the translated text as a plain-text preview. It uses the same touchable and
        // null-message guards as the content double tap.
        tvTxtTranslate.setOnClickListener(new onDoubleTapListener() {
            @Override
            public void onDoubleTapClick(View v) {
                if (!touchable || message == null) {
                    return;
                }
                IAppLandModeService appLandModeService = EmobileServiceLoader.load(IAppLandModeService.class);
                if (appLandModeService != null) {
                    UIMessage uiMessage = (UIMessage) ParcelUtil.copy(message);
                    // The preview message carries translation_str as its content, so the text
                    // preview shows the translation instead of the original.
                    uiMessage.content = message.translation_str;
                    appLandModeService.startTextPreView((Activity) getContext(), uiMessage);
                }
            }
        });
    }

    public boolean contentViewOnTouch(View v, MotionEvent event) {
        // The && short-circuits, so the detector receives no events while the view is untouchable.
        return touchable && gestureDetector.onTouchEvent(event);
    }

    @Override
    public void setTouchable(boolean touchable) {
        // Clickability of the reply, divider, URL card and both translation views follows the same
        // flag as the base view.
        super.setTouchable(touchable);
        replyView.setClickable(touchable);
        replyDivider.setClickable(touchable);
        urlPreviewLayout.setClickable(touchable);
        tvTranslation.setClickable(touchable);
        tvTxtTranslate.setClickable(touchable);
        translationLine.setClickable(touchable);
    }

    @Override
    public void setPopupMenuAdapter(PopupMenuAdapter adapter) {
        super.setPopupMenuAdapter(adapter);
        // Long presses on either translation view open the same custom context menu as the
        // content.
        tvTranslation.setOnLongClickListener(this::showCustomContextMenu);
        tvTxtTranslate.setOnLongClickListener(this::showCustomContextMenu);
    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        // The listeners are removed on recycle and attached again by the next setPopupMenuAdapter
        // call.
        tvTranslation.setOnLongClickListener(null);
        tvTxtTranslate.setOnLongClickListener(null);
    }

    @Override
    public View getContentView() {
        return ll_Content;
    }

    protected TextMessageLayout tvLayout;

    @Override
    public void refreshUI(List entityNames) {
        super.refreshUI(entityNames);
        // The base class handles entityNames; afterwards the whole message is rebuilt.
        refreshUI();
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        final int marginHorizon = getResources().getDimensionPixelSize(R.dimen.et_message_content_margin_horizon);
        final int marginTop = getResources().getDimensionPixelSize(R.dimen.et_reply_margin);
        if (itemLayout != null) {
            itemLayout.setPadding(0, 0, 0, 0);
        }
        if (emojiReplyFlowlayout != null) {
            ViewGroup.LayoutParams lp = emojiReplyFlowlayout.getLayoutParams();
            // Margins are applied only when the parent is a LinearLayout; any other parent's
            // params are left untouched.
            if (lp instanceof LinearLayout.LayoutParams) { // if the parent is LinearLayout, set margins
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) lp;
                linearLayoutParams.setMargins(marginHorizon, 0, marginHorizon, marginTop);
            }
        }

        RoundViewDelegate delegate = tvLayout.getDelegate();
        tintBubbleView(delegate);
        // The card starts hidden on each refresh; UrlPreviewCallback can show it again.
        urlPreviewLayout.setVisibility(GONE);

        // Before the first measure pass this width is 0, so the translation view then gets no
        // minimum width.
        int msgLayoutMeasuredWidth = tvLayout.getMeasuredWidth();
        tvTxtTranslate.setMinWidth(msgLayoutMeasuredWidth);

        // In chat-history mode the cached translation is not rendered.
        if (!isChatHistory) {
            renderTranslation();
        }
        // Bubble colour precedence is the message's own non-zero colour, then the picked chat
        // colour for own messages, then white. For example, a received message with bubbleColor 0
        // stays white, which counts as light.
        int bubbleColor = Color.WHITE;
        if (message != null && message.bubbleColor != 0) {
            bubbleColor = message.bubbleColor;
        }else if (myMessage) {
            bubbleColor =  Utils.getPickColor(this.chatBubbleColor);
        }

        isLightBubble = ColorUtils.isLightColor(bubbleColor);

        loc_pos.setImageResource(isLightBubble ? R.drawable.icon_pos_local : R.drawable.icon_pos_local_white);

        if (isLightBubble) {
            if (message.replyMessage != null) {
                replyView.setReplyTextViewColor(true);
                replyDivider.setBackground(ContextCompat.getDrawable(mContext, R.drawable.et_shape_dash_line_right));
            }

        } else {
            if (message.replyMessage != null) {
                replyView.setReplyTextViewColor(false);
                replyDivider.setBackground(ContextCompat.getDrawable(mContext, R.drawable.et_shape_dash_line_right_white));
            }
        }
        // Clearing first keeps a recycled view from showing the previous message's segments.
        ll_Content.removeAllViews();
        if (message.messageType == UIMessageType.TYPE_RICH_TXT
                || message.messageType == UIMessageType.TYPE_MSG_BLOCK) {
            // Both rich types read their segments from getMsgO().getDt(); every other type gets a
            // single "not supported" text.
            setMutliViews(message.message.getMsgO().getDt(), ll_Content, isLightBubble);
        } else {
            MessageTextView textView = initTextView();
            textView.setText(R.string.et_message_type_not_supported);
            ll_Content.addView(textView);
        }

        translateMsg(message.translation_state, message.translation_str);

        if (message.replyMessage != null) {
            replyContainer.setVisibility(View.VISIBLE);
            replyDivider.setVisibility(View.VISIBLE);
            String tempContent = message.replyMessage.content;
            String tempUserName = "";

            // Builds a bracketed label to prefix the quoted text. For type 20, moduleType 1, 0 or
            // 2 picks the label, and any other moduleType leaves it empty, giving "[]". Types 4
            // and 5 use ResourcesUtils. A non-zero moduleType outside type 20 uses the entity type
            // name, and the remaining moduleType-0 cases keep the content unchanged.
            if (message.replyMessage.moduleType == 0 || message.replyMessage.type == 20) {
                if (message.replyMessage.type == 20) {
                    if (message.replyMessage.moduleType == 1) {
                        tempUserName = LanguageUtil.getTextFromId("87574", "名片");
                    } else if (message.replyMessage.moduleType == 0) {
                        tempUserName = LanguageUtil.getTextFromId("85779", "群分享");
                    } else if (message.replyMessage.moduleType == 2) {
                        tempUserName = LanguageUtil.getTextFromId("57260", "话题");
                    }
                    // A leading "[...]" is swapped for the new label. For example, "[x]hi" becomes
                    // "[label]hi". Without any "]", indexOf gives −1 and substring(0) keeps the
                    // whole text, so "[ab" becomes "[label][ab".
                    if (tempContent.startsWith("[")) {
                        int index = tempContent.indexOf("]");
                        tempContent = String.format("[%s]", tempUserName) + tempContent.substring(index + 1, tempContent.length());
                    } else {
                        tempContent = String.format("[%s]", tempUserName) + tempContent;
                    }

                } else if (message.replyMessage.type == 4 || message.replyMessage.type == 5) {
                    tempUserName = ResourcesUtils.getTypeString(message.replyMessage.type);
                    tempContent = String.format("[%s]", tempUserName) + tempContent;
                }
            } else {
                tempUserName = IMUtils.getEntityTypeName("" + message.replyMessage.moduleType);
                tempContent = String.format("[%s]", tempUserName) + tempContent;
            }

            String replyContent = tempContent;
            // replyType 1 binds the message first and uses insertReplyMessage; any other replyType
            // uses insertRefMessage.
            if (message.replyMessage.replyType == 1) {

                replyView.setUiMessage(message);
                replyView.insertReplyMessage(message.replyMessage.sender, message.replyMessage.type,
                        message, mChatTarget, replyContent, message.replyMessage.anonymous, true);

            } else {
                replyView.insertRefMessage(message.replyMessage.sender, message.replyMessage.type, message, mChatTarget, replyContent, message.replyMessage.anonymous);
            }

            ReplyRevokeStatus mReplyRevokeStatus = ReplyRevokeStatus.NORMAL;
            ReplyViewCacheBean mReplyViewCacheBean = null;
            // Without a chat target this block is skipped, so loc_pos and the container padding
            // keep their earlier state.
            if (mChatTarget != null) {
                // The quoted message's revoke status is looked up in WeaverIM's cache by reply id;
                // no cache entry counts as NORMAL.
                mReplyViewCacheBean = WeaverIM.getInstance().getReplyMessageStatus(mChatTarget, message.replyMessage.id);
                if (mReplyViewCacheBean != null) {
                    mReplyRevokeStatus = mReplyViewCacheBean.mReplyRevokeStatus;
                }
                if (mReplyRevokeStatus == ReplyRevokeStatus.REVOKE || mReplyRevokeStatus == ReplyRevokeStatus.DELETE) {
                    loc_pos.setVisibility(View.GONE);
                    replyContainer.setPadding(0, 0, 0, 0);
                } else {
                    if (message.replyMessage != null) {
                        loc_pos.setVisibility(View.VISIBLE);
                        // Reserves 30 dp at the right of the reply container while loc_pos is
                        // visible.
                        replyContainer.setPadding(0, 0, SizeUtils.dp2px(30), 0);
                    }
                }
            }
        } else {
            // With no reply, the locate icon, container, reply view and divider are all hidden and
            // the padding is reset.
            loc_pos.setVisibility(GONE);
            replyContainer.setPadding(0, 0, 0, 0);
            replyContainer.setVisibility(GONE);
            replyView.hide();
            replyDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshUI(String type) {
        super.refreshUI(type);
        // Partial refresh: only the cached translation is rendered again, and the content is not
        // rebuilt.
        if ("TRANSLATION".equals(type)) {
            renderTranslation();
        }
    }

    private void renderTranslation() {
        urlPreviewLayout.setVisibility(GONE);
        // The translation is looked up in AppCache by message id; a null or empty result hides
        // both the line and the text.
        String translation = AppCache.getCachedTranslation(message.id);
        if (TextUtils.isEmpty(translation)) {
            translationLine.setVisibility(GONE);
            tvTranslation.setVisibility(GONE);
        } else {
            translationLine.setVisibility(VISIBLE);
            tvTranslation.setVisibility(VISIBLE);
            tvTranslation.setText(translation);
        }
    }

    protected View urlPreviewLayout;
    protected ImageView urlPreviewImage;
    private View translationLine;
    protected TextView urlPreviewTitle;
    protected TextView urlPreviewDesc;
    private TextView tvTranslation;

    protected View replyContainer;
    private View.OnClickListener onReplyClickListener;

    private TextCrawler textCrawler = new TextCrawler();

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending preview crawling is cancelled when the view leaves the window.
        textCrawler.cancel();
    }

    public static boolean pureUrl(String content) {
        return Utility.isHttpUrl(content);
    }

    /**
     * 翻译内容补充在最后
     */
    private void translateMsg(int translationState, String translation) {
        // States 0 and 1 both show the given translation text; any other state hides the view.
        if (translationState == 0) {
            tvTxtTranslate.setVisibility(View.VISIBLE);
            tvTxtTranslate.setText(translation);
        } else if (translationState == 1) {
            tvTxtTranslate.setVisibility(VISIBLE);
            tvTxtTranslate.setText(translation);
        } else {
            tvTxtTranslate.setVisibility(View.GONE);
        }
    }

    private void initShowViewsParams() {
        txt_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txt_params.setMargins(0, 0, 0, 0);
        imageWidth = DensityUtils.dp2px(130);
    }

    // 获取图片组件的layout_params
    private LinearLayout.LayoutParams getImageParams(boolean isPreImg, MsgImg isImg) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Bottom margin is 10 px; the top margin is set again below.
        params.setMargins(0, 10, 0, 10);
        params.width = imageWidth;
        // Height keeps the image's aspect ratio from its h and w strings. For example, w "800", h
        // "600" and imageWidth 390 px give 390 × 600 / 800 = 292 px. Non-numeric strings make
        // parseFloat throw, and nothing here catches it.
        params.height = (int) (imageWidth * Float.parseFloat(isImg.getH()) / Float.parseFloat(isImg.getW()));
        // A 10 px top gap is used only when the previous child was an image.
        if (isPreImg) {
            params.topMargin = 10;
        } else {
            params.topMargin = 0;
        }
        return params;
    }

    /**
     * Creates a 16 sp text view for one run of text segments. Text is dark on light bubbles and
     * white on dark ones, using the same bubble colour precedence as refreshUI; received messages
     * without their own colour get the default text colour.
     */
    private MessageTextView initTextView() {
        MessageTextView tvMsg = new MessageTextView(ll_Content.getContext());
        tvMsg.setTextSize(16);
        tvMsg.setLayoutParams(txt_params);
        if (null != message && message.bubbleColor != 0) {
            tvMsg.setTextColor(ContextCompat.getColor(mContext,ColorUtils.isLightColor(message.bubbleColor) ? R.color.et_message_text_color : R.color.white));
        } else if (myMessage) {
            tvMsg.setTextColor(ContextCompat.getColor(mContext, ColorUtils.isLightColor(Utils.getPickColor(this.chatBubbleColor)) ? R.color.et_message_text_color : R.color.white));
        } else {
            tvMsg.setTextColor(ll_Content.getContext().getColor(R.color.et_message_text_color));
        }
        return tvMsg;
    }

    private int themeColor;

    /* 拆分富文本内容：连续的文本段合并到同一个文本控件中，
     * 图片段按固定宽度单独渲染为图片控件
     * */

    private void setMutliViews(ArrayList<MsgDataValue> dtArray, LinearLayout contentLayout, boolean isLightBubble) {
        MessageTextView textView = null;
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        // Maps each image src to a ready URL; renderImageViews falls back to a generated thumbnail
        // URL when an entry is missing or empty.
        Map<String, String> images = message.message.getImgs();
        boolean isPreImg = false;
        String content = "";
        for (int i = 0; i < dtArray.size(); i++) {

            MsgDataValue dataValue = dtArray.get(i);
            MsgTxt isTxtList = dataValue.getTxt();
            MsgImg isImg = dataValue.getImg();

            // 文本
            if (isTxtList != null) {
                content = isTxtList.getV();
                // 单独的换行符不单独生成文本控件
                if (content.equals("\n")) {
                    // A lone "\n" is dropped when no text view is open, or when it is the last
                    // segment; in the last case, pending non-empty text is flushed first.
                    // Otherwise it is appended, so ["a", "\n", "b"] renders "a\nb" in one view.
                    if (textView == null || textView != null && i == dtArray.size() - 1) {

                        if (i == dtArray.size() - 1) {
                            if (textView != null) {
                                textView.setText(ssb);

                                if (!TextUtils.isEmpty(textView.getText())) {
                                    contentLayout.addView(textView);
                                    ssb.clear();
                                    textView = null;
                                    isPreImg = false;
                                }
                            }

                        }
                        // Reached even when the pending text was empty, so an empty open view is
                        // discarded without being added.
                        textView = null;
                        isPreImg = false;
                        continue;
                    }
                }
                // In the last segment every newline is removed, not just the trailing one:
                // "x\ny\n" becomes "xy". Before an image only the final newline is cut: "a\n"
                // becomes "a".
                if (content.endsWith("\n")) {
                    if (i == dtArray.size() - 1) {
                        content = content.replaceAll("\n", "");
                    }

                    if (i + 1 <= dtArray.size() - 1) {
                        MsgDataValue dataNext = dtArray.get(i + 1);
                        MsgImg isNextImg = dataNext.getImg();
                        if (isNextImg != null && content.endsWith("\n")) {
                            if (content.equals("\n")) {
                                isPreImg = false;
                                continue;
                            }
                            content = content.substring(0, content.lastIndexOf("\n"));
                        }
                    }
                }

                // After an image, one leading newline is removed unless the segment has @
                // mentions. For example, an image followed by "\nhi" gives "hi".
                if (content.startsWith("\n")) {
                    if (i - 1 >= 0) {
                        MsgDataValue dataNext = dtArray.get(i - 1);
                        MsgImg isNextImg = dataNext.getImg();
                        if (isNextImg != null && content.startsWith("\n")) {
                            if (content.equals("\n")) {
                                isPreImg = false;
                                continue;
                            }

                            if (isTxtList.getAus() == null || (isTxtList.getAus() != null && isTxtList.getAus().isEmpty())) {
                                content = content.replaceFirst("\n", "");
                            }
                        }
                    }
                }
                // A text view is created lazily, only when the first text of a run is kept.
                if (textView == null) {
                    textView = initTextView();
                }

                // Mention handling needs more than one character and a non-empty aus list. The
                // resolved content is written back into the segment through setV, which changes
                // the stored message data.
                if (content.length() > 1 && isTxtList.getAus() != null && !isTxtList.getAus().isEmpty()) {
                    if (IMUtils.isContainsAt(isTxtList)) {
                        content = IMUtils.getAtContentByMsgDtIdToName(dataValue).content;
                        isTxtList.setV(content);
                    }
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
                    try {

                        // Each segment with mentions sets this listener again on the same view;
                        // the listener reads the widget's full text at touch time, so it covers
                        // every span in the run.
                        textView.setOnTouchListener(new OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {

                                TextView widget = (TextView) v;
                                CharSequence text = widget.getText();
                                Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
                                int action = event.getAction();
                                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                                    ll_Content.removeCallbacks(runnable);
                                }

                                // On DOWN over a ClickableSpan, a long-click runnable is posted
                                // for 600 ms later. An UP within 600 ms clicks the first span, and
                                // UP or CANCEL removes the pending runnable. Touches outside spans
                                // return false and pass through.
                                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                                    int x = (int) event.getX();
                                    int y = (int) event.getY();

                                    // Converts the view-relative touch point to layout coordinates
                                    // by removing padding and adding the scroll offset.
                                    x -= widget.getTotalPaddingLeft();
                                    y -= widget.getTotalPaddingTop();

                                    x += widget.getScrollX();
                                    y += widget.getScrollY();

                                    Layout layout = widget.getLayout();
                                    int line = layout.getLineForVertical(y);
                                    int off = layout.getOffsetForHorizontal(line, x);

                                    // A zero-width range returns the spans covering that character
                                    // offset.
                                    ClickableSpan[] links = spannable.getSpans(off, off, ClickableSpan.class);
                                    if (links.length != 0) {
                                        if (action == MotionEvent.ACTION_UP) {
                                            ll_Content.removeCallbacks(runnable);
                                            long touchDeltaTime = System.currentTimeMillis() - pressTime;
                                            if (touchDeltaTime < 600L) {
                                                links[0].onClick(widget);
                                            }
                                        } else {
                                            ll_Content.postDelayed(runnable, 600L);
                                            pressTime = System.currentTimeMillis();
                                        }
                                        return true;
                                    }
                                }
                                return false;

                            }
                        });

                        // For each aus entry, takes the first AtLink matching both id and cid that
                        // is not already collected, so the order follows the aus list and
                        // duplicates are skipped.
                        List<AtLink> atLinks = new ArrayList<>();
                        for (Aus aus : isTxtList.getAus()) {
                            for (AtLink atLink : message.atLinkList) {
                                if (atLink.atTarget != null) {
                                    if (atLink.atTarget.id.equals(aus.getId()) && atLink.atTarget.cid.equals(aus.getCid()) && !atLinks.contains(atLink)) {
                                        atLinks.add(atLink);
                                        break;
                                    }
                                }
                            }
                        }

                        // Links are coloured colorPrimary on light bubbles and white on dark ones.
                        // The listener argument is null while touchable and mListener otherwise.
                        // The last flag is true when the read flag is hidden.
                        RenderUtils.richTxtAtLinkItem(mContext, mChatTarget, spannableStringBuilder, atLinks, new LinkColorProvider() {
                            @Override
                            public int getLinkColor(AtLink atLink) {
                                return isLightBubble?colorPrimary:Color.WHITE;
                            }
                        }, touchable ? null : mListener, message, true, View.GONE == tvReadFlag.getVisibility());
                    } catch (Exception e) {
                        // On failure the plain text of this segment is still appended below.
                        e.printStackTrace();
                    }
                    ssb.append(spannableStringBuilder);
                } else {
                    ssb.append(content);
                }
                // 如果有文本属性就渲染出来
                if (isTxtList.getAttr() != null) {
                    TxtAttri txtAttr = isTxtList.getAttr();
                    try {
                        // lastIndexOf finds this segment's text in ssb, and the attributes are
                        // drawn over that range. For example, with "ab" appended after "ab", the
                        // match is at 2, giving range [2, 4). A miss gives −1, and the exception
                        // that follows is caught below.
                        int textIndex = ssb.toString().lastIndexOf(content);
                        //找到该段文本的位置，然后按属性绘制
                        ImageInTextUtil.drawRichRangTxtSpanData(ssb, textIndex, textIndex + content.length(), txtAttr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                isPreImg = false;
            } else if (isImg != null) {


                // Pending text is flushed before the image to keep segment order; unlike the other
                // flushes, this one does not skip empty text.
                if (textView != null) {
                    textView.setText(ssb);

                    contentLayout.addView(textView);
                    ssb.clear();
                    textView = null;
                }

                // 处理图片
                renderImageViews(contentLayout, isImg, images, isPreImg);

                isPreImg = true;
            }
            // Final flush after the last segment; empty text is not added.
            if (i == dtArray.size() - 1 && textView != null) {
                textView.setText(ssb);

                if (TextUtils.isEmpty(textView.getText())) {
                    continue;
                }
                contentLayout.addView(textView);
                textView = null;
            }

        }
    }

    private void renderImageViews(LinearLayout layout, MsgImg msgImg, Map<String, String> images, boolean preTextIsImg) {
        RoundedImageView imageView = new RoundedImageView(layout.getContext());
        // FIT_XY stretches the bitmap to the size computed in getImageParams, with 3 dp rounded
        // corners.
        imageView.setCornerRadius(DensityUtils.dp2px(3));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        LinearLayout.LayoutParams params = getImageParams(preTextIsImg, msgImg);
        layout.addView(imageView, params);

        String medid = msgImg.getSrc();
        setImageViewClick(imageView, medid);

        // The thumbnail URL is built from the media id and the message's parameters; it is used
        // only when the images map has no non-empty URL.
        String generateImgUrl = WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(medid, WeaverIMClient.getParamsFromMsg(message));
        // The placeholder shows while loading, and the error drawable shows if the load fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.et_ic_image_error_big)
                .error(R.drawable.et_ic_image_error_default)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .fitCenter();
        String url = images.get(msgImg.getSrc());

        if (TextUtils.isEmpty(url)) {
            url = generateImgUrl;
        }

        try {
            GlideApp.with(layout.getContext()).asBitmap().apply(options).load(url).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setImageViewClick(RoundedImageView imageView, String medid) {
        imageView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long press on an image opens the context menu anchored on the content layout.
                showCustomContextMenu(ll_Content);
                return true;
            }
        });
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (imageClickListenering != null) {
                        imageClickListenering.richImgClick(medid, message);
                    } else {
                        IAppLandModeService appLandModeService = EmobileServiceLoader.load(IAppLandModeService.class);
                        if (null != appLandModeService) {
                            // The preview is started from the current top activity, not from this
                            // view's context.
                            appLandModeService.previewImageClick(ActivityUtils.getTopActivity(), mChatTarget, medid, message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }



    /**
     * Posted by the link touch handling after 600 ms; it turns a held press on a link into the
     * content layout's long click.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            ll_Content.performLongClick();
        }
    };

}
