/*
 * Renders a chat bubble for a text message: linked and mentioned content, a quoted reply, a
 * translation line and bubble, and a locator icon for the quoted message. init resolves the child
 * views once and routes taps on any part of the reply area to one listener, while long presses are
 * redirected to the content view so the same menu opens. refreshUI runs on each bind. It picks the
 * bubble colour, derives a light or dark palette from it, and renders either an unsupported-type
 * notice or the spanned text. It then shows the translation state and, unless simple is set, the
 * reply section. A double tap on the content goes through a GestureDetector to a text preview
 * service.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.listener.onDoubleTapListener;
import com.zalmevel.app.imkit.preview.TextCrawler;
import com.zalmevel.app.imkit.provider.LinkColorProvider;
import com.zalmevel.app.imkit.revoke.ReplyRevokeStatus;
import com.zalmevel.app.imkit.revoke.ReplyViewCacheBean;
import com.zalmevel.app.imkit.richText.spans.ForegroundColorSpan;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.RenderUtils;
import com.zalmevel.app.imkit.utils.ReplyView;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imkit.widget.GestureDetectorMovementMethod;
import com.zalmevel.app.imkit.widget.MessageTextView;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imkit.widget.TextMessageLayout;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.AtLink;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.ParcelUtil;
import com.zalmevel.app.util.utils.Utils;

import java.util.List;
import java.util.regex.Pattern;

public class TextMessageView extends AbstractMessageView {

    protected TextMessageLayout tvLayout;
    private RoundTextView tvTxtTranslate;
    protected MessageTextView tvContent;

    private Pattern urlPattern;
    private GestureDetector gestureDetector;
    private int replyMargin;


    /**
     * Returns false for null or empty text before asking Utility.isHttpUrl, so callers can pass
     * raw message content.
     */
    public static boolean pureUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        return Utility.isHttpUrl(text);
    }


    private int urlPreviewWidth;
    private TextCrawler textCrawler = new TextCrawler();
    protected View urlPreviewLayout;
    protected ImageView urlPreviewImage;
    protected TextView urlPreviewTitle;
    protected TextView urlPreviewDesc;

    /**
     * When true, refreshUI returns after the translation step and skips the reply section and
     * locator icon.
     */
    protected boolean simple;
    protected View replyContainer;
    protected ReplyView replyView;
    protected View replyDivider;
    protected ImageView loc_pos;
    private View.OnClickListener onReplyClickListener;

    private View translationLine;
    private TextView tvTranslation;



    public TextMessageView(Context context, boolean myMessage, boolean simple) {
        super(context, myMessage);
        this.simple = simple;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        urlPattern = WeaverIM.getUrlPattern();
        urlPreviewWidth = DensityUtils.dp2px(220);
        replyMargin = DensityUtils.dp2px(4);

        tvLayout = findViewById(R.id.et_tv_layout);
        tvLayout.setVisibility(VISIBLE);
        tvContent = findViewById(R.id.et_tv_content);
        tvTxtTranslate = findViewById(R.id.tv_txt_translate);

        replyContainer = findViewById(R.id.et_reply_container);
        // The reply area starts hidden; RenderUtils.renderReplyView decides its visibility during
        // refreshUI.
        replyContainer.setVisibility(GONE);
        View reply = replyContainer.findViewById(R.id.et_reply_layout);
        View rcPicture = reply.findViewById(R.id.et_reply_content_picture);
        loc_pos = findViewById(R.id.loc_pos);

        // One shared listener for the reply picture, reply layout, locator icon, container and
        // reply text. It reads message at click time, so it stays correct after the view is
        // rebound to another message.
        onReplyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onReplyContentClick(v, message);
                }
            }
        };

        rcPicture.setOnClickListener(onReplyClickListener);
        reply.setOnClickListener(onReplyClickListener);
        reply.setLongClickable(false);
        loc_pos.setOnClickListener(onReplyClickListener);
        replyContainer.setOnClickListener(onReplyClickListener);
        replyView = new ReplyView(context, reply, true);
        if (replyView.tvReplyContent != null) {
            replyView.tvReplyContent.setOnClickListener(onReplyClickListener);
            // A long press on the quoted text is redirected to the content view's long click, so
            // the message menu opens; returning true consumes the event.
            replyView.tvReplyContent.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    tvContent.performLongClick();
                    return true;
                }
            });
        }

        reply.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                tvContent.performLongClick();
                return true;
            }
        });

        rcPicture.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                tvContent.performLongClick();
                return true;
            }
        });
        replyDivider = findViewById(R.id.et_reply_divider);

        urlPreviewLayout = findViewById(R.id.et_url_preview_layout);
        urlPreviewImage = findViewById(R.id.et_url_preview_image);
        urlPreviewTitle = findViewById(R.id.et_url_preview_title);
        urlPreviewDesc = findViewById(R.id.et_url_preview_desc);

        translationLine = findViewById(R.id.et_translation_line);
        tvTranslation = findViewById(R.id.et_tv_translation);

        // Must run after tvTxtTranslate is resolved above, because it attaches a listener to it.
        doubleClickPreview();
    }

    /**
     * Builds the content gesture detector and the double-tap handler of the translation bubble;
     * both open the text preview only while touchable and bound to a message.
     */
    private void doubleClickPreview() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                long currentTime = System.currentTimeMillis();
                // Suppresses the preview right after a span tap. For example, a link tapped at
                // 1000 ms followed by a double tap at 1300 ms gives a difference of 300 < 500, so
                // the double tap is ignored.
                if (currentTime - RenderUtils.latestSpanClickTime < 500) {
                    return false;
                }

                if (touchable && message != null) {
                    IAppLandModeService service = EmobileServiceLoader.load(IAppLandModeService.class);
                    if (service != null) {
                        // Only plain text messages open the preview; other types, such as message
                        // blocks, are ignored here.
                        if (message.messageType == UIMessageType.TYPE_TXT) {
                            service.startTextPreView((Activity) getContext(), mChatTarget, message);
                        }
                    }
                }
                // Always returns false, so the detector never reports the double tap as consumed.
                return false;
            }
        });

        tvTxtTranslate.setOnClickListener(new onDoubleTapListener() {
            @Override
            public void onDoubleTapClick(View view) {
                if (touchable && message != null) {
                    IAppLandModeService service = EmobileServiceLoader.load(IAppLandModeService.class);
                    if (service != null) {
                        // The preview receives the ParcelUtil.copy result with its content
                        // replaced by the translation string, and no chat target is passed.
                        UIMessage msg = (UIMessage) ParcelUtil.copy(message);
                        msg.content = message.translation_str;
                        service.startTextPreView((Activity) getContext(), msg);
                    }
                }
            }
        });
    }

    /**
     * When not touchable, returns false without feeding the detector, so no gesture state builds
     * up.
     */
    public boolean contentViewOnTouch(View v, MotionEvent event) {
        return touchable && gestureDetector.onTouchEvent(event);
    }

    /**
     * Applies the same clickability to the reply, divider, preview card and translation views, so
     * a non-touchable bubble does not react through them.
     */
    @Override
    public void setTouchable(boolean touchable) {
        super.setTouchable(touchable);
        replyView.setClickable(touchable);
        replyDivider.setClickable(touchable);
        urlPreviewLayout.setClickable(touchable);
        tvTranslation.setClickable(touchable);
        tvTxtTranslate.setClickable(touchable);
        translationLine.setClickable(touchable);

    }

    @Override
    public void setPopupMenuAdapter(PopupMenuAdapter popupMenuAdapter) {
        super.setPopupMenuAdapter(popupMenuAdapter);
        // Long presses on both translation views open the same custom menu as the content;
        // onViewRecycled removes these listeners again.
        tvTranslation.setOnLongClickListener(this::showCustomContextMenu);
        tvTxtTranslate.setOnLongClickListener(this::showCustomContextMenu);
    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        tvTranslation.setOnLongClickListener(null);
        tvTxtTranslate.setOnLongClickListener(null);
    }

    @Override
    public View getContentView() {
        return tvContent;
    }

    /**
     * A payload refresh still runs the full no-argument refresh after the superclass has handled
     * the payloads.
     */
    @Override
    public void refreshUI(List payloads) {
        super.refreshUI(payloads);
        refreshUI();
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        // The horizontal content margin is used for the left and right margins of the emoji reply
        // row, and the reply margin for its bottom margin.
        int padding = getResources().getDimensionPixelSize(R.dimen.et_message_content_margin_horizon);
        int replyDiff = getResources().getDimensionPixelSize(R.dimen.et_reply_margin);
        if (itemLayout != null) {
            itemLayout.setPadding(0, 0, 0, 0);
        }
        if (emojiReplyFlowlayout != null) {
            ViewGroup.LayoutParams layoutParams = emojiReplyFlowlayout.getLayoutParams();
            // The margins are applied only when the row sits in a LinearLayout; other layout
            // params are left untouched.
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) layoutParams;
                layoutParams1.setMargins(padding, 0, padding, replyDiff);
            }
        }

        tintBubbleView(tvLayout.getDelegate());
        // The preview card is hidden on every refresh; only content delivered through a link
        // preview callback makes it visible again.
        urlPreviewLayout.setVisibility(GONE);
        // This is the width from the last layout pass, which is 0 before the first measure, so the
        // minimum width then imposes nothing.
        int maxWidth = tvLayout.getMeasuredWidth();
        tvTxtTranslate.setMinWidth(maxWidth);
        // The cached translation is not rendered in chat-history mode.
        if (!isChatHistory) {
            renderTranslation();
        }

        int bubbleColor;
        // A bubbleColor of 0 means unset. Own messages then use the picked chat bubble colour and
        // others use white; any non-zero value from the message wins.
        if (message == null || message.bubbleColor == 0) {
            if (myMessage) {
                bubbleColor = Utils.getPickColor(chatBubbleColor);
            } else {
                bubbleColor = Color.WHITE;
            }

        } else {
            bubbleColor = message.bubbleColor;
        }
        // A light bubble gets a grey-tinted locator icon and the standard text colour; a dark
        // bubble gets a white icon and white text. The reply text and divider follow the same
        // choice when a reply is present.
        boolean isLightColor = ColorUtils.isLightColor(bubbleColor);
        if (isLightColor) {
            loc_pos.setImageResource(R.drawable.icon_pos_local);
            loc_pos.setColorFilter(ContextCompat.getColor(mContext, R.color.color_666666), PorterDuff.Mode.SRC_IN);
            tvContent.setTextColor(mContext.getColor(R.color.et_message_text_color));
            if (message.replyMessage != null) {
                replyView.setReplyTextViewColor(true);
                replyDivider.setBackground(ContextCompat.getDrawable(mContext, R.drawable.et_shape_dash_line_right));
            }

        } else {
            loc_pos.setImageResource(R.drawable.icon_pos_local_white);
            loc_pos.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            tvContent.setTextColor(Color.WHITE);
            if (message.replyMessage != null) {
                replyView.setReplyTextViewColor(false);
                replyDivider.setBackground(ContextCompat.getDrawable(mContext, R.drawable.et_shape_dash_line_right_white));
            }
        }
        // Any type other than text or message block is shown as a grey localized notice. When the
        // cached new-version flag is set, a localized update hint is appended and coloured with
        // colorPrimary. For example, a prefix of length 10 and a hint of length 8 give a span over
        // [10, 18).
        if (message.messageType != UIMessageType.TYPE_TXT && message.messageType != UIMessageType.TYPE_MSG_BLOCK) {
            tvContent.setTextColor(mContext.getColor(R.color.et_9c));
            boolean isHaveNewVersion = AppCacheUtils.get(CacheType.SERVER_KEY, "KEY_IS_HAVE_NEW_VERSION", false);

            if (isHaveNewVersion) {
                String preStr = LanguageUtil.getTextFromId("93290", "暂不支持该消息类型") + "，";
                String upStr = LanguageUtil.getTextFromId(mContext, "174104", "请更新到最新版本");
                SpannableString spannableString = new SpannableString(preStr + upStr);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(colorPrimary);
                spannableString.setSpan(colorSpan, preStr.length(), preStr.length() + upStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvContent.setText(spannableString);
            } else {
                tvContent.setText(LanguageUtil.getTextFromId("93290", "暂不支持该消息类型"));
            }
            // Tapping the notice reports the unsupported message to the listener.
            tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onUnSupportMsgClick(v, message);
                    }
                }
            });
        } else {
            // The auto-link mask is cleared so TextView does not re-linkify over the spans built
            // below. Clearing the click listener removes the unsupported-type handler that a
            // recycled view may still carry.
            tvContent.setAutoLinkMask(0);
            tvContent.setOnClickListener(null);
            // Touches reach the gesture detector through the movement method only while touchable;
            // otherwise no movement method is set.
            tvContent.setMovementMethod(touchable ? new GestureDetectorMovementMethod(gestureDetector) : null);

            // Passes 0 for light bubbles and white for dark ones. Mention links use colorPrimary
            // on light bubbles and white at alpha 0xB3 on dark ones.
            int textColor = isLightColor ? 0 : Color.WHITE;
            // Both renderers receive mListener only when not touchable, and null otherwise.
            SpannableString sstr = RenderUtils.renderReadableUrlOrEmailOrPhone(mContext, message.content, touchable ? null : mListener, message, textColor);
            SpannableString spannableString = RenderUtils.renderReadableAtLink(mContext, mChatTarget, sstr, message.atLinkList, new LinkColorProvider() {
                @Override
                public int getLinkColor(AtLink atLink) {
                    return isLightColor ? colorPrimary : Color.parseColor("#B3FFFFFF");
                }
            }, !touchable ? mListener : null, message, true, tvReadFlag.getVisibility() == GONE, false);
            tvContent.setText(spannableString);
        }
        // Shows or hides the translation bubble from the message's translation state.
        translateMsg(message.translation_state, message.translation_str);

        if (simple) {
            return;
        }


        RenderUtils.renderReplyView(message, mChatTarget, replyContainer, replyView, replyDivider, true);
        if (message.replyMessage != null) {
            // The reply status defaults to NORMAL when no cached bean exists. Revoked or deleted
            // replies hide the locator and drop the right padding; otherwise the locator is shown
            // with 30 dp of right padding. Without a chat target, both keep their previous state.
            ReplyRevokeStatus replyRevokeStatus = ReplyRevokeStatus.NORMAL;
            if (mChatTarget != null) {
                ReplyViewCacheBean bean = WeaverIM.getInstance().getReplyMessageStatus(mChatTarget, message.replyMessage.id);
                if (bean != null) {
                    replyRevokeStatus = bean.mReplyRevokeStatus;
                }
                if (replyRevokeStatus == ReplyRevokeStatus.REVOKE || replyRevokeStatus == ReplyRevokeStatus.DELETE) {
                    loc_pos.setVisibility(GONE);
                    replyContainer.setPadding(0, 0, 0, 0);
                } else {
                    replyContainer.setPadding(0, 0, SizeUtils.dp2px(30), 0);
                    loc_pos.setVisibility(VISIBLE);
                }
            }

            boolean showReplyDivider = message.replyMessage.replyType == 1;
            showReplyDivider(showReplyDivider);
        } else {
            replyContainer.setPadding(0, 0, 0, 0);
            loc_pos.setVisibility(GONE);
        }
    }

    @Override
    public void refreshUI(String payload) {
        super.refreshUI(payload);

        // The TRANSLATION payload re-renders only the cached translation line, not the whole
        // bubble.
        if ("TRANSLATION".equals(payload)) {
            renderTranslation();
        }
    }

    /**
     * Looks up the cached translation by message id; an empty or missing result hides both the
     * separator line and the text. It also hides the preview card.
     */
    private void renderTranslation() {
        urlPreviewLayout.setVisibility(GONE);
        String translationRes = AppCache.getCachedTranslation(message.id);

        if (TextUtils.isEmpty(translationRes)) {
            translationLine.setVisibility(View.GONE);
            tvTranslation.setVisibility(View.GONE);
        } else {
            translationLine.setVisibility(View.VISIBLE);
            tvTranslation.setVisibility(View.VISIBLE);
            tvTranslation.setText(translationRes);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops textCrawler when the view leaves the window.
        textCrawler.cancel();
    }


    /**
     * States 0 and 1 both show the translation bubble with the given text; any other value hides
     * it.
     */
    private void translateMsg(int translateType, String translation) {
        if (translateType == 0) {
            tvTxtTranslate.setVisibility(VISIBLE);
            tvTxtTranslate.setText(translation);
        } else if (translateType == 1) {
            tvTxtTranslate.setVisibility(VISIBLE);
            tvTxtTranslate.setText(translation);
        } else {
            tvTxtTranslate.setVisibility(GONE);
        }
    }


    private void showReplyDivider(boolean show) {
        // The divider's visibility is left unchanged.
    }
}
