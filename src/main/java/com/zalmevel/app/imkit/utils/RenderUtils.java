/*
 * Builds the styled text shown in chat bubbles and reply previews. Plain and rich text have URLs,
 * email addresses and phone numbers found by Linkify, and each found span is swapped for a
 * ClickableSpan that opens mail, the URL listener, a dialer or a phone-action dialog. Mention
 * ranges are colored, some are made clickable, and the logged-in sender's mentions in
 * read-tracking groups get read/unread marker images. All click handlers first consume the shared
 * static intercept flag, then defer to a MessageViewListener when one is given. The reply methods
 * build a prefixed content string and pass it to ReplyView.
 */
package com.zalmevel.app.imkit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.adapter.MessageListAdapter.MessageAdapterListener;
import com.zalmevel.app.imkit.constants.IntentActions;
import com.zalmevel.app.imkit.emoji.MoonUtils;
import com.zalmevel.app.imkit.listener.MessageContentListener;
import com.zalmevel.app.imkit.provider.LinkColorProvider;
import com.zalmevel.app.imkit.widget.CenterAlignImageSpan;
import com.zalmevel.app.imkit.widget.chat.AbstractMessageView.MessageViewListener;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.AtLink;
import com.zalmevel.app.imlib.domain.AtTarget;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.ReadStatus;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.imlib.utils.SystemUtils;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.ImService;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.DrawableTintUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class RenderUtils {
    /**
     * Read once at class load. WEB_URL both drives Linkify and decides at click time whether a
     * span's text is treated as a web link.
     */
    private static final Pattern WEB_URL = WeaverIM.getUrlPattern();
    private static final Pattern EMAIL_ADDRESS = WeaverIM.getEmailPattern();
    private static final Pattern PHONE = WeaverIM.getPhonePattern();
    private static final Pattern NUMBER = WeaverIM.getNumberPattern();
    // When set, the next span click is swallowed and the flag is cleared.
    private static boolean isInterceptClick;

    /**
     * Setting true makes the next onClick of any span built here return at once and reset the
     * flag. The flag is one static shared by every rendered message, so one set swallows exactly
     * one click anywhere.
     */
    public static void setIsInterceptClick(boolean intercept) {
        isInterceptClick = intercept;
    }

    /**
     * The text is turned into a plain String first, so any spans already on it are dropped. Emoji
     * images are sized to 15 dp, converted to pixels for the current density.
     */
    public static SpannableString renderReadableEmoji(CharSequence text) {
        return MoonUtils.makeSpannableStringTags(WeaverIMClient.getContext(), text.toString(), DensityUtils.dp2px(15.0f), 0);
    }

    public static SpannableString renderReadableUrlOrEmailOrPhone(Context context, CharSequence text) {
        return renderReadableUrlOrEmailOrPhone(context, text, null, null);
    }

    /**
     * emColor is passed through unchanged. Zero means the span color comes from the theme at draw
     * time.
     */
    public static SpannableString renderReadableUrlOrEmailOrPhone(Context context, CharSequence text, int emColor) {
        return renderReadableUrlOrEmailOrPhone(context, text, null, null, emColor);
    }

    /**
     * Goes through the seven-argument overload, so identity mentions stay clickable. With no chat
     * target or message, no read markers are drawn.
     */
    public static SpannableString renderReadableAtLink(Context context, CharSequence text, List<AtLink> atLinkList, LinkColorProvider linkColorProvider) {
        return renderReadableAtLink(context, null, text, atLinkList, linkColorProvider, null, null);
    }

    /**
     * Passes null chat target and message, so read markers are never drawn. Only identity
     * clickability is chosen by the caller.
     */
    public static SpannableString renderReadableAtLink(Context context, CharSequence text, List<AtLink> atLinkList, LinkColorProvider linkColorProvider, boolean isIdentityAtClick) {
        return renderReadableAtLink(context, null, text, atLinkList, linkColorProvider, null, null, isIdentityAtClick, false, false);
    }

    public static SpannableString renderReadableUrlOrEmailOrPhone(final Context context, CharSequence text, final MessageViewListener listener, final UIMessage uiMessage) {
        return renderReadableUrlOrEmailOrPhone(context, text, listener, uiMessage, 0);
    }

    /**
     * A SpannableString argument is changed in place and returned, so the caller's object gains
     * the spans. Any other CharSequence is copied first. Null or empty text returns a new empty
     * SpannableString.
     */
    public static SpannableString renderReadableUrlOrEmailOrPhone(final Context context, CharSequence text, final MessageViewListener listener, final UIMessage uiMessage, final int emColor) {
        SpannableString s;
        if (TextUtils.isEmpty(text)) {
            return new SpannableString("");
        }
        if (text instanceof SpannableString) {
            s = (SpannableString) text;
        } else {
            s = new SpannableString(text);
        }
        // The empty scheme prefix leaves each URLSpan's URL equal to the matched text. The click
        // handler later re-matches that raw text to choose an action.
        Linkify.addLinks(s, EMAIL_ADDRESS, "");
        Linkify.addLinks(s, WEB_URL, "");
        Linkify.addLinks(s, PHONE, "");
        // Every URLSpan in range is replaced, including any already on a reused SpannableString.
        // The new ClickableSpan covers the same start and end, so click and draw behavior are
        // taken over here.
        for (URLSpan span : s.getSpans(0, s.length(), URLSpan.class)) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            final String url = span.getURL();
            // Span flag 0 is used here, unlike the SPAN_EXCLUSIVE_EXCLUSIVE used for mention
            // spans.
            s.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Zero selects the theme's second primary color, read from the top activity on
                    // each redraw. Any other value is used as the ARGB color directly.
                    if (emColor != 0) {
                        ds.setColor(emColor);
                    } else {
                        ds.setColor(ImThemeUtils.getPrimaryColor2(ActivityUtils.getTopActivity()));
                    }
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    // Consumes a one-shot intercept set through setIsInterceptClick. The flag is
                    // cleared here, so only this click is dropped.
                    if (RenderUtils.isInterceptClick) {
                        RenderUtils.isInterceptClick = false;
                        return;
                    }
                    // With a listener, the link action never runs and the whole message gets the
                    // click. The listener must be a MessageAdapterListener for the cast to
                    // succeed.
                    if (listener != null) {
                        ((MessageAdapterListener) listener).onWholeMessageViewClick(widget, uiMessage);
                        return;
                    }
                    // Ignore repeated clicks within 500 ms
                    if (System.currentTimeMillis() - RenderUtils.latestSpanClickTime < 500) {
                        return;
                    }
                    // Classes are tested in order email, web, number. find() matches anywhere in
                    // the text, so an address whose domain would also match the URL pattern is
                    // still sent to mail because email is tested first.
                    ImService imService = EmobileServiceLoader.load(ImService.class);
                    if (WeaverIM.getEmailPattern().matcher(url).find()) {
                        if (imService != null) {
                            imService.setIgnoreChange(true);
                        }
                        // Opens a mail composer for the address. The same address is also put in
                        // EXTRA_EMAIL.
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + url));
                        intent.putExtra(Intent.EXTRA_EMAIL, url);
                        ActivityUtils.startActivity(intent);
                        // The debounce time is set in the email and number branches, and in the
                        // web branch only when a content listener exists.
                        RenderUtils.latestSpanClickTime = System.currentTimeMillis();
                    } else if (RenderUtils.WEB_URL.matcher(url).find()) {
                        MessageContentListener messageContentListener = WeaverIM.getMessageContentListener();
                        if (messageContentListener != null) {
                            RenderUtils.latestSpanClickTime = System.currentTimeMillis();
                            String fullUrl = !url.startsWith("http") ? "http://" + url : url;
                            messageContentListener.onUrlClick(context, fullUrl);
                        }
                    } else if (WeaverIM.getNumberPattern().matcher(url).find()) {
                        RenderUtils.latestSpanClickTime = System.currentTimeMillis();
                        Activity topActivity = AppActivityManager.getInstance().getCurrentActivity();
                        // The soft keyboard is hidden before the action dialog opens over the
                        // current activity.
                        KeyboardUtils.hideSoftInput(topActivity);
                        RenderUtils.showDialog(topActivity, url);
                    }
                }
            }, start, end, 0);
        }
        return s;
    }

    // Time of the last handled span click, used to debounce clicks
    public static long latestSpanClickTime = 0;

    /**
     * Shows a list dialog titled with the number. The item position picks the action: 0 dials, 1
     * copies, 2 adds to contacts.
     */
    public static void showDialog(Context context, String number) {
        ArrayList<String> items = new ArrayList<>();
        items.add(LanguageUtil.getTextFromId("149188", "\u666e\u901a\u7535\u8bdd\u547c\u53eb"));
        items.add(LanguageUtil.getTextFromId("56606", "\u590d\u5236"));
        items.add(LanguageUtil.getTextFromId("149189", "\u6dfb\u52a0\u5230\u624b\u673a\u901a\u8baf\u5f55"));
        // The confirm button is hidden, so choosing a list item is the only action.
        new EMobileDialog(context, 8).setListData(items).setTitleText(number).setListItemSize(16.0f).setListItemGravity(Gravity.CENTER)
                .showConfirmButton(false).setOnClickItemListener((position, itemText) -> {
            if (position == 0) {
                // ACTION_DIAL opens the dialer with the number filled in. It does not place the
                // call, so no call permission is needed.
                Uri telUri = Uri.parse("tel:" + number);
                ActivityUtils.startActivity(new Intent(Intent.ACTION_DIAL, telUri));
            } else if (position == 1) {
                // The toast reports whether SystemUtils managed to put the number on the
                // clipboard.
                if (SystemUtils.copyToClipboard(context, number)) {
                    AppToast.toastShort(LanguageUtil.getTextFromId(context, "41754", "\u590d\u5236\u6210\u529f"));
                } else {
                    AppToast.toastShort(LanguageUtil.getTextFromId(context, "41755", "\u590d\u5236\u5931\u8d25"));
                }
            } else if (position == 2) {
                // INSERT_OR_EDIT on a contact item lets the user create a contact or add to an
                // existing one. The number is stored as a work phone and started from the passed
                // context.
                Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
                intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                context.startActivity(intent);
            }
        }).show();
    }

    /**
     * The drawable names cross twice. Callers pass chat_at_unread as drawableCompatSelected and
     * chat_at_read as drawableCompatUnSelected, so drawableSelect ends up as the tinted
     * chat_at_read image. Failed sends always get the other image, and a read status of 1 or an
     * unread count of 0 gets drawableSelect. Errors are only logged.
     */
    private static void showSquareView(Context context, UIMessage uiMessage, Spannable spanContent, int readStatus, int start, int end, int color, Drawable drawableCompatSelected, Drawable drawableCompatUnSelected) {
        try {
            // The tinted drawables are passed to CenterAlignImageSpan. It replaces the single
            // character from start to end with the image.
            Drawable drawableSelect = DrawableTintUtil.tintDrawable(drawableCompatUnSelected, color);
            Drawable drawableUnSelect = DrawableTintUtil.tintDrawable(drawableCompatSelected, color);
            // The isSuccess test comes first. Any status for which isSuccess() is false gets the
            // other image, even when readStatus is 1.
            if (!uiMessage.status.isSuccess()) {
                spanContent.setSpan(new CenterAlignImageSpan(context, drawableUnSelect, 5, 5), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (1 == readStatus) {
                spanContent.setSpan(new CenterAlignImageSpan(context, drawableSelect, 5, 5), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (uiMessage.unreadCount == 0) {
                spanContent.setSpan(new CenterAlignImageSpan(context, drawableSelect, 5, 5), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spanContent.setSpan(new CenterAlignImageSpan(context, drawableUnSelect, 5, 5), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static SpannableString initReplyReadView(Context context, String atText, UIMessage message, UserInfo user, boolean replyContentColor, boolean notShowReadView) {
        // The colon is appended after atText. The marker replaces the last character of atText,
        // not the colon.
        SpannableString spanContent = new SpannableString(atText + ":");
        if (notShowReadView) {
            return spanContent;
        }
        Drawable drawableCompatSelected = getUnSelectedDrawable(context);
        Drawable drawableCompatUnSelected = getSelectedDrawable(context);
        // The marker tint follows where the text is shown: the reply-content color when
        // replyContentColor is true, otherwise white.
        int color = replyContentColor ? context.getColor(R.color.et_reply_content) : context.getColor(R.color.white);
        if (message.replyMessage != null) {
            // -1 means the read state is not known yet. A cache hit that reports read is written
            // back as 1, so later binds skip the lookup. A miss stays -1 and is looked up again
            // next time.
            if (message.replyMessage.readStatus == -1) {
                try {
                    // The cache key joins the reply id and this message id with an underscore. For
                    // example, "r1" and "m9" give "r1_m9". The reply sender's cid and uid identify
                    // the reader.
                    if (AppCache.getAtUserReadStatus(message.replyMessage.id + "_" + message.id, message.replyMessage.sender.getCid(), message.replyMessage.sender.getUid())) {
                        message.replyMessage.readStatus = 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // For atText of length 5, the marker covers 4..5. An empty atText gives -1..0, which
            // setSpan rejects, and that exception is caught inside showSquareView.
            showSquareView(context, message, spanContent, message.replyMessage.readStatus, atText.length() - 1, atText.length(), color, drawableCompatSelected, drawableCompatUnSelected);
        }
        return spanContent;
    }

    /**
     * Each call loads a new drawable and sets its bounds 15 px smaller than its minimum size on
     * each side. For example, 48×48 becomes bounds 0,0,33,33.
     */
    private static Drawable getSelectedDrawable(Context context) {
        Drawable drawableCompatSelected = context.getDrawable(R.drawable.chat_at_read);
        drawableCompatSelected.setBounds(0, 0, drawableCompatSelected.getMinimumWidth() - 15, drawableCompatSelected.getMinimumHeight() - 15);
        return drawableCompatSelected;
    }

    /**
     * Same shrink as getSelectedDrawable, but for chat_at_unread. Callers assign the result to
     * their "selected" variable.
     */
    private static Drawable getUnSelectedDrawable(Context context) {
        Drawable drawableCompatUnSelected = context.getDrawable(R.drawable.chat_at_unread);
        drawableCompatUnSelected.setBounds(0, 0, drawableCompatUnSelected.getMinimumWidth() - 15, drawableCompatUnSelected.getMinimumHeight() - 15);
        return drawableCompatUnSelected;
    }

    /**
     * Runs only for text messages sent by the logged-in user in a group whose cached info has
     * groupMsgRead set. The walk uses message.atLinkList, not the list the caller is rendering.
     */
    private static SpannableString initAtUserReadView(Context context, SpannableString spanContent, LinkColorProvider linkColorProvider, UIMessage message, ChatTarget chatTarget) {
        if (message.sender.isLoginUser() && chatTarget.getConversationType() == ConversationType.GROUP && message.messageType == UIMessageType.TYPE_TXT) {
            GroupInfo cacheGroup = AppCache.getCachedGroup(chatTarget.getGroupId());
            if (cacheGroup != null && cacheGroup.groupMsgRead) {
                Drawable drawableCompatSelected = getUnSelectedDrawable(context);
                Drawable drawableCompatUnSelected = getSelectedDrawable(context);
                boolean initReply = false;
                // User mentions that are not robots get a marker. Mention types other than user or
                // group are skipped, and so are robot user mentions. initReply becomes true for
                // any group mention and for any user mention whose read status is still -1 after
                // the cache lookup.
                for (AtLink atLink : message.atLinkList) {
                    if (AtTarget.TYPE_USER.equals(atLink.atTarget.type) && !atLink.atTarget.isRobotAt(atLink.atTarget.cid, atLink.atTarget.id)) {
                        if (atLink.readStatus == -1) {
                            try {
                                // Cached read state is keyed by message id and the mentioned
                                // user's cid and id. Only a positive result changes readStatus,
                                // from -1 to 1.
                                if (AppCache.getAtUserReadStatus(message.id, atLink.atTarget.cid, atLink.atTarget.id)) {
                                    atLink.readStatus = 1;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The marker replaces the last character of the mention and is tinted with
                        // that mention's link color. linkColorProvider is called directly here, so
                        // it must not be null on this path.
                        showSquareView(context, message, spanContent, atLink.readStatus, atLink.end - 1, atLink.end, linkColorProvider.getLinkColor(atLink), drawableCompatSelected, drawableCompatUnSelected);
                        if (atLink.readStatus != -1) {
                            continue;
                        }
                    } else if (!AtTarget.TYPE_GROUP.equals(atLink.atTarget.type)) {
                        continue;
                    }
                    initReply = true;
                }
                if (initReply) {
                    // A refresh broadcast carrying the chat target and message id is sent only
                    // when reply read status is still pending and the client returns a non-empty
                    // read-status list.
                    List<ReadStatus> replyMessageReadStatus = WeaverIM.getInstance().getReplyMessageReadStatus(chatTarget, message.id);
                    if (replyMessageReadStatus != null && !replyMessageReadStatus.isEmpty()) {
                        Intent intent = new Intent(IntentActions.ACTION_FRESH_REPLY_READ);
                        intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
                        intent.putExtra("EXTRA_REPLY_MESSAGE_ID", message.id);
                        WeaverIM.sendPermissionBroadcast(context, intent);
                    }
                }
            }
        }
        return spanContent;
    }

    public static SpannableString renderReadableAtLink(Context ctx, ChatTarget chatTarget, CharSequence content, List<AtLink> atLinks, LinkColorProvider linkColorProvider, MessageViewListener listener, UIMessage uiMessage) {
        // Identity mentions are clickable, the unread tip is not suppressed, and the content is
        // treated as plain text, so read markers can be drawn.
        return renderReadableAtLink(ctx, chatTarget, content, atLinks, linkColorProvider, listener, uiMessage, true, false, false);
    }

    public static SpannableString renderReadableAtLinkForSearchAt(Context context, boolean notShowAtUnReadTip, ChatTarget chatTarget, CharSequence content, List<AtLink> atLinks, LinkColorProvider linkColorProvider, MessageViewListener listener, UIMessage uiMessage) {
        // isRichTxt is true, so read markers are never drawn. notShowAtUnReadTip only forces
        // isSendBySelf to false on click.
        return renderReadableAtLink(context, chatTarget, content, atLinks, linkColorProvider, listener, uiMessage, true, notShowAtUnReadTip, true);
    }

    /**
     * A SpannableString argument gets spans in place. Read markers are placed before the mention
     * spans, and a null or empty link list returns the text untouched.
     */
    public static SpannableString renderReadableAtLink(final Context ctx, final ChatTarget chatTarget, CharSequence content, List<AtLink> atLinks, final LinkColorProvider linkColorProvider, final MessageViewListener listener, final UIMessage uiMessage, final boolean isIdentityAtClick, boolean notShowAtUnReadTip, boolean isRichTxt) {
        SpannableString s;
        if (content instanceof SpannableString) {
            s = (SpannableString) content;
        } else {
            s = new SpannableString(content);
        }
        if (atLinks != null) {
            if (!atLinks.isEmpty()) {
                // Markers need both a chat target and a message, and are skipped for rich text.
                if (!(chatTarget == null || uiMessage == null || isRichTxt)) {
                    initAtUserReadView(ctx, s, linkColorProvider, uiMessage, chatTarget);
                }
                for (final AtLink atLink : atLinks) {
                    // Clickable target types; other targets are only colored
                    if (AtTarget.TYPE_USER.equals(atLink.atTarget.type) || AtTarget.TYPE_IDENTITY.equals(atLink.atTarget.type) || AtTarget.TYPE_ENTITY_MEMBER.equals(atLink.atTarget.type) || AtTarget.TYPE_DEPARTMENT.equals(atLink.atTarget.type) || AtTarget.TYPE_SUB_COMPANY.equals(atLink.atTarget.type) || AtTarget.TYPE_COMMON.equals(atLink.atTarget.type) || AtTarget.TYPE_ORDER.equals(atLink.atTarget.type) || (AtTarget.TYPE_GROUP.equals(atLink.atTarget.type) && !TextUtils.equals("10000", atLink.atTarget.id))) {
                        // An out-of-range start or end makes setSpan throw. The exception is
                        // logged, and the loop goes on to the next mention.
                        try {
                            s.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    boolean isSendBySelf;
                                    if (RenderUtils.isInterceptClick) {
                                        RenderUtils.isInterceptClick = false;
                                        return;
                                    }
                                    if (listener != null) {
                                        ((MessageAdapterListener) listener).onWholeMessageViewClick(widget, uiMessage);
                                        return;
                                    }
                                    MessageContentListener messageContentListener = WeaverIM.getMessageContentListener();
                                    if (messageContentListener != null) {
                                        // isSendBySelf is true only when the tip is not suppressed
                                        // and the message sender is the logged-in user.
                                        if (notShowAtUnReadTip || uiMessage == null || uiMessage.sender == null || !uiMessage.sender.isLoginUser()) {
                                            isSendBySelf = false;
                                        } else {
                                            isSendBySelf = true;
                                        }
                                        // Identity mentions react only when isIdentityAtClick is
                                        // true. All other clickable types pass this check.
                                        if (!atLink.atTarget.type.equals(AtTarget.TYPE_IDENTITY) || isIdentityAtClick) {
                                            // A non-identity mention, or a click with no message,
                                            // always passes. An identity mention on a message with
                                            // an empty id or a failed status does not call the
                                            // listener.
                                            if (uiMessage == null || ((!TextUtils.isEmpty(uiMessage.id) && !uiMessage.status.isFailed()) || !AtTarget.TYPE_IDENTITY.equals(atLink.atTarget.type))) {
                                                // Without a chat target, groupType and groupId are
                                                // sent as 0. Without a message, the message id is
                                                // sent as an empty string.
                                                int groupType = 0;
                                                long groupId = 0;
                                                boolean sendFromOutUser = uiMessage != null && uiMessage.sender != null && uiMessage.sender.isOutUser();
                                                if (chatTarget != null) {
                                                    groupType = chatTarget.getGroupType();
                                                }
                                                if (chatTarget != null) {
                                                    groupId = chatTarget.getGroupId();
                                                }
                                                messageContentListener.onAtTargetClick(ctx, isSendBySelf, sendFromOutUser, atLink.atTarget, groupType, groupId, uiMessage != null ? uiMessage.id : "");
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    // super is not called, so without a provider the text keeps
                                    // the paint's current color instead of the default link color.
                                    // Underline is always turned off.
                                    if (linkColorProvider != null) {
                                        ds.setColor(linkColorProvider.getLinkColor(atLink));
                                    }
                                    ds.setUnderlineText(false);
                                }
                            }, atLink.start, atLink.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (linkColorProvider != null) {
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(linkColorProvider.getLinkColor(atLink));
                        try {
                            s.setSpan(colorSpan, atLink.start, atLink.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return s;
    }

    public static SpannableStringBuilder richTxtAtLinkItem(Context ctx, ChatTarget chatTarget, SpannableStringBuilder spanSb, List<AtLink> atLinks, LinkColorProvider linkColorProvider, MessageViewListener listener, UIMessage uiMessage, boolean isIdentityAtClick, boolean notShowAtUnReadTip) {
        if (atLinks != null) {
            if (!atLinks.isEmpty()) {
                if (!(chatTarget == null || uiMessage == null || !uiMessage.sender.isLoginUser() || chatTarget.getConversationType() != ConversationType.GROUP || uiMessage.messageType != UIMessageType.TYPE_RICH_TXT)) {
                    GroupInfo cacheGroup = AppCache.getCachedGroup(chatTarget.getGroupId());
                    if (cacheGroup != null && cacheGroup.groupMsgRead) {
                        Drawable drawableCompatSelected = getUnSelectedDrawable(ctx);
                        Drawable drawableCompatUnSelected = getSelectedDrawable(ctx);
                        boolean initReply = false;
                        for (AtLink atLink : atLinks) {
                            try {
                                if (spanSb.toString().equals("@" + atLink.atTarget.name + " ")) {
                                    if (AtTarget.TYPE_USER.equals(atLink.atTarget.type) && !atLink.atTarget.isRobotAt(atLink.atTarget.cid, atLink.atTarget.id)) {
                                        if (!notShowAtUnReadTip) {
                                            // notShowAtUnReadTip hides the marker, but a pending
                                            // user mention still sets initReply. The end - 1 to
                                            // end range is read as a position inside this builder.
                                            showSquareView(ctx, uiMessage, spanSb, atLink.readStatus, atLink.end - 1, atLink.end, linkColorProvider.getLinkColor(atLink), drawableCompatSelected, drawableCompatUnSelected);
                                        }
                                        if (atLink.readStatus != -1) {
                                            continue;
                                        }
                                    } else if (!AtTarget.TYPE_GROUP.equals(atLink.atTarget.type)) {
                                        continue;
                                    }
                                    initReply = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (initReply) {
                            List<ReadStatus> replyMessageReadStatus = WeaverIM.getInstance().getReplyMessageReadStatus(chatTarget, uiMessage.id);
                            if (replyMessageReadStatus != null && !replyMessageReadStatus.isEmpty()) {
                                Intent intent = new Intent(IntentActions.ACTION_FRESH_REPLY_READ);
                                intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
                                intent.putExtra("EXTRA_REPLY_MESSAGE_ID", uiMessage.id);
                                WeaverIM.sendPermissionBroadcast(ctx, intent);
                            }
                        }
                    }
                }
                for (final AtLink atLink : atLinks) {
                    // start must be below the builder length and end at most the length. For
                    // length 5, a link at 0..5 is styled and a link at 5..7 is skipped.
                    if (spanSb.length() > atLink.start && spanSb.length() >= atLink.end) {
                        try {
                            // The clickable set is smaller than in renderReadableAtLink:
                            // department, sub-company and common mentions are only colored here. A
                            // group mention with id "10000" is also only colored.
                            if (AtTarget.TYPE_IDENTITY.equals(atLink.atTarget.type) || AtTarget.TYPE_USER.equals(atLink.atTarget.type) || AtTarget.TYPE_ENTITY_MEMBER.equals(atLink.atTarget.type) || AtTarget.TYPE_ORDER.equals(atLink.atTarget.type) || (AtTarget.TYPE_GROUP.equals(atLink.atTarget.type) && !TextUtils.equals("10000", atLink.atTarget.id))) {
                                spanSb.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        boolean isSendBySelf;
                                        if (RenderUtils.isInterceptClick) {
                                            RenderUtils.isInterceptClick = false;
                                            return;
                                        }
                                        if (listener != null) {
                                            ((MessageAdapterListener) listener).onWholeMessageViewClick(widget, uiMessage);
                                            return;
                                        }
                                        MessageContentListener messageContentListener = WeaverIM.getMessageContentListener();
                                        if (messageContentListener != null) {
                                            // notShowAtUnReadTip forces isSendBySelf to false even
                                            // for the logged-in sender.
                                            if (notShowAtUnReadTip || uiMessage == null || uiMessage.sender == null || !uiMessage.sender.isLoginUser()) {
                                                isSendBySelf = false;
                                            } else {
                                                isSendBySelf = true;
                                            }
                                            if (!atLink.atTarget.type.equals(AtTarget.TYPE_IDENTITY) || isIdentityAtClick) {
                                                if (uiMessage == null || ((!TextUtils.isEmpty(uiMessage.id) && !uiMessage.status.isFailed()) || !AtTarget.TYPE_IDENTITY.equals(atLink.atTarget.type))) {
                                                    messageContentListener.onAtTargetClick(ctx, isSendBySelf, uiMessage != null && uiMessage.sender != null && uiMessage.sender.isOutUser(), atLink.atTarget, chatTarget != null ? chatTarget.getGroupType() : 0, chatTarget != null ? chatTarget.getGroupId() : 0, uiMessage != null ? uiMessage.id : "");
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        if (linkColorProvider != null) {
                                            ds.setColor(linkColorProvider.getLinkColor(atLink));
                                        }
                                        ds.setUnderlineText(false);
                                    }
                                }, atLink.start, atLink.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else if (linkColorProvider != null) {
                                spanSb.setSpan(new ForegroundColorSpan(linkColorProvider.getLinkColor(atLink)), atLink.start, atLink.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return spanSb;
    }

    public static SpannableStringBuilder richTxtAtLink(Context ctx, ChatTarget chatTarget, SpannableStringBuilder spanSb, List<AtLink> atLinks, LinkColorProvider linkColorProvider, MessageViewListener listener, UIMessage uiMessage) {
        // Identity mentions are clickable.
        return richTxtAtLink(ctx, chatTarget, spanSb, atLinks, linkColorProvider, listener, uiMessage, true);
    }

    /**
     * Unlike richTxtAtLinkItem, the read-marker pass walks uiMessage.atLinkList and stops at the
     * first link whose "@" + name + " " equals the whole builder text. Non-matching links are
     * passed over.
     */
    public static SpannableStringBuilder richTxtAtLink(final Context ctx, final ChatTarget chatTarget, SpannableStringBuilder spanSb, List<AtLink> atLinks, final LinkColorProvider linkColorProvider, final MessageViewListener listener, final UIMessage uiMessage, final boolean isIdentityAtClick) {
        if (atLinks != null) {
            if (!atLinks.isEmpty()) {
                if (!(chatTarget == null || uiMessage == null || !uiMessage.sender.isLoginUser() || chatTarget.getConversationType() != ConversationType.GROUP || uiMessage.messageType != UIMessageType.TYPE_RICH_TXT)) {
                    GroupInfo cacheGroup = AppCache.getCachedGroup(chatTarget.getGroupId());
                    if (cacheGroup != null && cacheGroup.groupMsgRead) {
                        Drawable drawableCompatSelected = getUnSelectedDrawable(ctx);
                        Drawable drawableCompatUnSelected = getSelectedDrawable(ctx);
                        boolean initReply = false;
                        Iterator<AtLink> it = uiMessage.atLinkList.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            AtLink atLink = it.next();
                            // Every branch under a match breaks the loop, so at most one marker is
                            // drawn and initReply is decided by that one link alone.
                            if (spanSb.toString().equals("@" + atLink.atTarget.name + " ")) {
                                if (AtTarget.TYPE_USER.equals(atLink.atTarget.type) && !atLink.atTarget.isRobotAt(atLink.atTarget.cid, atLink.atTarget.id)) {
                                    showSquareView(ctx, uiMessage, spanSb, atLink.readStatus, atLink.end - 1, atLink.end, linkColorProvider.getLinkColor(atLink), drawableCompatSelected, drawableCompatUnSelected);
                                    if (atLink.readStatus != -1) {
                                        break;
                                    }
                                    initReply = true;
                                    break;
                                } else if (!AtTarget.TYPE_GROUP.equals(atLink.atTarget.type)) {
                                    break;
                                } else {
                                    initReply = true;
                                    break;
                                }
                            }
                        }
                        if (initReply) {
                            List<ReadStatus> replyMessageReadStatus = WeaverIM.getInstance().getReplyMessageReadStatus(chatTarget, uiMessage.id);
                            if (replyMessageReadStatus != null && !replyMessageReadStatus.isEmpty()) {
                                Intent intent = new Intent(IntentActions.ACTION_FRESH_REPLY_READ);
                                intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
                                intent.putExtra("EXTRA_REPLY_MESSAGE_ID", uiMessage.id);
                                WeaverIM.sendPermissionBroadcast(ctx, intent);
                            }
                        }
                    }
                }
                for (final AtLink atLink : atLinks) {
                    // Same bounds guard as richTxtAtLinkItem: the link's start must fall inside
                    // the builder and its end must not pass the builder's length.
                    if (spanSb.length() > atLink.start && spanSb.length() >= atLink.end) {
                        if (AtTarget.TYPE_IDENTITY.equals(atLink.atTarget.type) || AtTarget.TYPE_USER.equals(atLink.atTarget.type) || AtTarget.TYPE_ENTITY_MEMBER.equals(atLink.atTarget.type) || AtTarget.TYPE_ORDER.equals(atLink.atTarget.type) || (AtTarget.TYPE_GROUP.equals(atLink.atTarget.type) && !TextUtils.equals("10000", atLink.atTarget.id))) {
                            spanSb.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    boolean isSendBySelf;
                                    if (RenderUtils.isInterceptClick) {
                                        RenderUtils.isInterceptClick = false;
                                        return;
                                    }
                                    if (listener != null) {
                                        ((MessageAdapterListener) listener).onWholeMessageViewClick(widget, uiMessage);
                                        return;
                                    }
                                    MessageContentListener messageContentListener = WeaverIM.getMessageContentListener();
                                    if (messageContentListener != null) {
                                        // This variant has no unread-tip flag, so a message sent
                                        // by the logged-in user always counts as sent by self.
                                        if (!(uiMessage == null || uiMessage.sender == null || !uiMessage.sender.isLoginUser())) {
                                            isSendBySelf = true;
                                        } else {
                                            isSendBySelf = false;
                                        }
                                        if (!atLink.atTarget.type.equals(AtTarget.TYPE_IDENTITY) || isIdentityAtClick) {
                                            if (uiMessage == null || ((!TextUtils.isEmpty(uiMessage.id) && !uiMessage.status.isFailed()) || !AtTarget.TYPE_IDENTITY.equals(atLink.atTarget.type))) {
                                                messageContentListener.onAtTargetClick(ctx, isSendBySelf, uiMessage != null && uiMessage.sender != null && uiMessage.sender.isOutUser(), atLink.atTarget, chatTarget != null ? chatTarget.getGroupType() : 0, chatTarget != null ? chatTarget.getGroupId() : 0, uiMessage != null ? uiMessage.id : "");
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    if (linkColorProvider != null) {
                                        ds.setColor(linkColorProvider.getLinkColor(atLink));
                                    }
                                    ds.setUnderlineText(false);
                                }
                            }, atLink.start, atLink.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else if (linkColorProvider != null) {
                            spanSb.setSpan(new ForegroundColorSpan(linkColorProvider.getLinkColor(atLink)), atLink.start, atLink.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        }
        return spanSb;
    }

    /**
     * The builder is changed in place and returned. Unlike the plain-text version, there is no
     * empty check, no custom color and no debounce.
     */
    public static SpannableStringBuilder renderRichUrlOrEmailOrPhone(final Context ctx, SpannableStringBuilder spanSb, final MessageViewListener messageViewListener, final UIMessage uiMessage) {
        Linkify.addLinks(spanSb, WEB_URL, "");
        Linkify.addLinks(spanSb, EMAIL_ADDRESS, "");
        Linkify.addLinks(spanSb, PHONE, "");
        // As in the plain-text version, each URLSpan is swapped for a ClickableSpan over the same
        // range. The span keeps the matched text as its URL.
        for (URLSpan span : spanSb.getSpans(0, spanSb.length(), URLSpan.class)) {
            int start = spanSb.getSpanStart(span);
            int end = spanSb.getSpanEnd(span);
            spanSb.removeSpan(span);
            final String url = span.getURL();
            spanSb.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Uses the theme's first primary color, where the plain-text version uses the
                    // second.
                    ds.setColor(ImThemeUtils.getPrimaryColor(ActivityUtils.getTopActivity()));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    if (RenderUtils.isInterceptClick) {
                        RenderUtils.isInterceptClick = false;
                        return;
                    }
                    if (messageViewListener != null) {
                        ((MessageAdapterListener) messageViewListener).onWholeMessageViewClick(widget, uiMessage);
                        return;
                    }
                    ImService imService = EmobileServiceLoader.load(ImService.class);
                    // Web is tested before email here, the reverse of the plain-text order. A text
                    // matching both patterns goes to the URL listener.
                    if (RenderUtils.WEB_URL.matcher(url).find()) {
                        MessageContentListener messageContentListener = WeaverIM.getMessageContentListener();
                        if (messageContentListener != null) {
                            String fullUrl = !url.startsWith("http") ? "http://" + url : url;
                            messageContentListener.onUrlClick(ctx, fullUrl);
                        }
                    } else if (WeaverIM.getEmailPattern().matcher(url).find()) {
                        if (imService != null) {
                            imService.setIgnoreChange(true);
                        }
                        ActivityUtils.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + url)).putExtra(Intent.EXTRA_EMAIL, url));
                    } else if (WeaverIM.getPhonePattern().matcher(url).find()) {
                        if (imService != null) {
                            imService.setIgnoreChange(true);
                        }
                        Uri telURI = Uri.parse("tel:" + url);
                        ActivityUtils.startActivity(new Intent(Intent.ACTION_DIAL, telURI));
                    }
                }
            }, start, end, 0);
        }
        return spanSb;
    }

    public static void renderReplyView(UIMessage uiMessage, ChatTarget chatTarget, View replyContainer, ReplyView replyView, View replyLabel, boolean isFullReplyContentSupport) {
        // The reply-marker flag defaults to false.
        renderReplyView(uiMessage, chatTarget, replyContainer, replyView, replyLabel, isFullReplyContentSupport, false);
    }

    public static void renderReplyView(UIMessage uiMessage, ChatTarget chatTarget, View replyContainer, ReplyView replyView, View replyLabel, boolean isFullReplyContentSupport, boolean notShowReplySqueaView) {
        // With no reply, the container, reply view and label are all hidden. They are shown again
        // on the next bind that has a reply.
        if (uiMessage.replyMessage == null) {
            replyContainer.setVisibility(View.GONE);
            replyView.hide();
            replyLabel.setVisibility(View.GONE);
            return;
        }
        replyContainer.setVisibility(View.VISIBLE);
        replyLabel.setVisibility(View.VISIBLE);
        String content = uiMessage.replyMessage.content;
        // Entity replies with a module type get the entity type name as a bracket prefix. Group
        // shares are handled below even when moduleType is non-zero.
        if (uiMessage.replyMessage.moduleType != 0 && uiMessage.replyMessage.type != UIMessageType.TYPE_GROUP_SHARE) {
            // The entity type name for moduleType, as a string, is wrapped in brackets and put in
            // front. For example, moduleType 3 gives "[" + name + "]" + content.
            content = String.format("[%s]", IMUtils.getEntityTypeName(uiMessage.replyMessage.moduleType + "")) + content;
        } else if (uiMessage.replyMessage.type == UIMessageType.TYPE_GROUP_SHARE) {
            String title = "";
            // moduleType 1, 0 and 2 each pick a localized title. Any other value leaves the title
            // empty, which gives the prefix "[]".
            if (uiMessage.replyMessage.moduleType == 1) {
                title = LanguageUtil.getTextFromId("87574", "名片");
            } else if (uiMessage.replyMessage.moduleType == 0) {
                title = LanguageUtil.getTextFromId("85779", "群分享");
            } else if (uiMessage.replyMessage.moduleType == 2) {
                title = LanguageUtil.getTextFromId("57260", "话题");
            }
            // Content already starting with "[" has its text up to the first "]" replaced. For
            // example, "[X]hi" becomes "[title]hi". With no "]", indexOf returns -1, so
            // substring(0) keeps the whole content after the new prefix.
            if (content.startsWith("[")) {
                content = String.format("[%s]", title) + content.substring(content.indexOf("]") + 1, content.length());
            } else {
                content = String.format("[%s]", title) + content;
            }
        } else if (uiMessage.replyMessage.type == UIMessageType.TYPE_FILE || uiMessage.replyMessage.type == UIMessageType.TYPE_LOCATION || uiMessage.replyMessage.type == UIMessageType.TYPE_GROUP_SOLITAIRE) {
            // File, location and solitaire replies are prefixed with their type string in
            // brackets.
            content = String.format("[%s]", ResourcesUtils.getTypeString(uiMessage.replyMessage.type)) + content;
        }
        // replyType 1 takes the reply path, which also gets the message and the marker flag. Every
        // other value takes the reference path, which gets no marker flag.
        if (uiMessage.replyMessage.replyType == 1) {
            replyView.setUiMessage(uiMessage);
            replyView.setNotShowReplySqueaView(notShowReplySqueaView);
            replyView.insertReplyMessage(uiMessage.replyMessage.sender, uiMessage.replyMessage.type, uiMessage, chatTarget, content, uiMessage.replyMessage.anonymous, isFullReplyContentSupport);
            return;
        }
        replyView.insertRefMessage(uiMessage.replyMessage.sender, uiMessage.replyMessage.type, uiMessage, chatTarget, content, uiMessage.replyMessage.anonymous);
    }
}
