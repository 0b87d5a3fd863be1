package com.zalmevel.app.imkit.emoji;

import android.app.Activity;
import android.text.TextUtils;

import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Single;

/**
 * Emoji keys (":smile:") and tags ("[微笑]") as the chat stores them, and their unicode form for
 * web pages and other apps.
 */
public class EmojiUtils {

    private static final Pattern KEY = Pattern.compile(":[a-z0-9][a-z0-9_+\\-]*?:");
    private static final Map<String, String> KEY_TO_UNICODE = new HashMap<>();

    static {
        String[][] table = {
                {":smile:", "\uD83D\uDE04"}, {":smiley:", "\uD83D\uDE03"}, {":grin:", "\uD83D\uDE01"},
                {":joy:", "\uD83D\uDE02"}, {":blush:", "\uD83D\uDE0A"}, {":wink:", "\uD83D\uDE09"},
                {":heart_eyes:", "\uD83D\uDE0D"}, {":kissing_heart:", "\uD83D\uDE18"},
                {":sweat_smile:", "\uD83D\uDE05"}, {":sob:", "\uD83D\uDE2D"}, {":cry:", "\uD83D\uDE22"},
                {":angry:", "\uD83D\uDE20"}, {":scream:", "\uD83D\uDE31"}, {":sleepy:", "\uD83D\uDE2A"},
                {":sunglasses:", "\uD83D\uDE0E"}, {":thinking:", "\uD83E\uDD14"},
                {":ok_hand:", "\uD83D\uDC4C"}, {":thumbsup:", "\uD83D\uDC4D"}, {":thumbsdown:", "\uD83D\uDC4E"},
                {":clap:", "\uD83D\uDC4F"}, {":v:", "\u270C\uFE0F"}, {":pray:", "\uD83D\uDE4F"},
                {":muscle:", "\uD83D\uDCAA"}, {":wave:", "\uD83D\uDC4B"}, {":tada:", "\uD83C\uDF89"},
                {":heart:", "\u2764\uFE0F"}, {":broken_heart:", "\uD83D\uDC94"}, {":fire:", "\uD83D\uDD25"},
                {":rose:", "\uD83C\uDF39"}, {":100:", "\uD83D\uDCAF"}, {":coffee:", "\u2615"},
                {":gift:", "\uD83C\uDF81"}, {":star:", "\u2B50"}, {":sunny:", "\u2600\uFE0F"},
                {":moon:", "\uD83C\uDF19"}, {":zzz:", "\uD83D\uDCA4"}, {":question:", "\u2753"},
                {":exclamation:", "\u2757"}, {":white_check_mark:", "\u2705"}, {":x:", "\u274C"},
        };
        for (String[] row : table) {
            KEY_TO_UNICODE.put(row[0], row[1]);
        }
    }

    private EmojiUtils() {
    }

    /**
     * @return the unicode form of an emoji key, or "" for an unknown key.
     */
    public static String getEmojiHex(String key) {
        return getEmojiHex(key, "");
    }

    public static String getEmojiHex(String key, String defaultValue) {
        String unicode = key == null ? null : KEY_TO_UNICODE.get(key);
        return unicode != null ? unicode : defaultValue;
    }

    /**
     * @return the key of the emoji a tag like "[微笑]" names, or null.
     */
    public static String getEmojiByTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        for (EmojiManager.Entry entry : EmojiManager.mDefaultEntries) {
            if (tag.equals(entry.tag)) {
                return entry.text;
            }
        }
        return null;
    }

    /**
     * Replaces every known emoji key in the text by its unicode form.
     */
    static String keysToUnicode(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        Matcher matcher = KEY.matcher(text);
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(buffer, Matcher.quoteReplacement(getEmojiHex(matcher.group(), matcher.group())));
        }
        matcher.appendTail(buffer);
        return buffer.toString();
    }

    /**
     * Whether a text message holds nothing but emoji keys and blanks.
     */
    public static boolean isAllEmojiSelectText(UIMessage message) {
        if (message == null || message.messageType != UIMessageType.TYPE_TXT || TextUtils.isEmpty(message.content)) {
            return false;
        }
        String rest = KEY.matcher(message.content).replaceAll("").trim();
        return rest.isEmpty() && !message.content.trim().isEmpty();
    }

    /**
     * Puts the message's emoji into unicode form for a web page.
     *
     * @param withTranslation also convert the translated text
     */
    public static UIMessage emojiDataTransformForJsapi(UIMessage message, boolean withTranslation) {
        if (message == null) {
            return null;
        }
        message.content = keysToUnicode(message.content);
        if (withTranslation && !TextUtils.isEmpty(message.translation_str)) {
            message.translation_str = keysToUnicode(message.translation_str);
        }
        return message;
    }

    /**
     * When every chosen message is emoji only, tells the user and returns true.
     */
    public static boolean multiSelectAllEmojiOnly(List<UIMessage> messages, Activity activity) {
        if (messages == null || messages.isEmpty()) {
            return false;
        }
        for (UIMessage message : messages) {
            if (!isAllEmojiSelectText(message)) {
                return false;
            }
        }
        AppToast.toastShort(LanguageUtil.getTextFromId("218320", "所选消息不支持该操作"));
        return true;
    }

    public static Single<List<UIMessage>> transMultiEmojiDatas(final List<UIMessage> messages) {
        return Single.fromCallable(() -> {
            for (UIMessage message : messages) {
                emojiDataTransformForJsapi(message, true);
            }
            return messages;
        });
    }
}
