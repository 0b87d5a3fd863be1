/*
 * Loads a catalog of emoji entries from an XML asset once, at class initialization, and serves
 * them to picker and text code as ordered lists, text lookups, cached bitmaps and string
 * conversions. The static initializer parses the XML into a text map, a tag map and the default
 * list. It then builds a fixed reply list, reads a kaomoji list from a second asset, compiles the
 * colon pattern and creates the bitmap cache. Picker code calls initAllEntry first, which refills
 * one of two shared lists; the getDisplay methods then index into whichever list the same flag
 * selects. Recent use is kept through CacheAPI under one key, most recent first, capped at seven,
 * and two string converters replace [tag] and :key: tokens with the value EmojiUtils returns,
 * leaving unresolved tokens untouched.
 */
package com.zalmevel.app.imkit.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.util.Xml;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.cache.utils.SimpleCacheCallback;
import com.zalmevel.app.util.log.AppLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EmojiManager {

    /**
     * Cache key under which getRecentUse reads and saveRecentUse writes the recent-entry list.
     */
    public static final String EMOJI_ENTRY_KEY = "EmojiManager.Entry";
    /**
     * Lines of the charmoji asset, trimmed, in file order; filled once by the static initializer.
     */
    public static ArrayList<String> kaoMoji;
    /**
     * Every platform-supported emoticon of the eteams catalog, in XML order. EntryLoader appends
     * to it, so a Value repeated in the XML appears twice here while the text map keeps only the
     * last one.
     */
    public static final List<Entry> mDefaultEntries = new ArrayList<>();
    /**
     * Fixed selection resolved by text after loading; a text the XML did not provide adds a null
     * element.
     */
    public static final List<Entry> mEmojiReplyEntries = new ArrayList<>();

    private static final String EMOT_DIR = "emoji/";
    /**
     * Counted in entries, not bytes, because the cache does not override sizeOf, so up to 1024
     * bitmaps are kept.
     */
    private static final int CACHE_MAX_SIZE = 1024;

    /**
     * Keyed by an entry's Value attribute, for example ":smile:"; getDrawable and the reply and
     * top lists resolve through it.
     */
    private static final Map<String, Entry> mText2Entry = new HashMap<>();
    /**
     * Keyed by the Tag attribute; only entries with a non-empty tag are stored.
     */
    private static final Map<String, Entry> mTag2Entry = new HashMap<>();

    private static Pattern mPattern;
    private static LruCache<String, Bitmap> mDrawableCache;

    /**
     * Shared result lists that initAllEntry clears and refills; a caller holding a returned
     * reference sees it change on the next call with the same flag.
     */
    private static List<Entry> allEntryList;
    private static List<Entry> noheadEntryList;

    static {
        Context context = LQREmotionKit.getContext();
        // Must run before addEmojiReplyEntries and before anything reads the maps, because this
        // parse is what fills them.
        load(context, EMOT_DIR + "emoji.xml");
        addEmojiReplyEntries();

        kaoMoji = parseKaoMojiData(context);

        // Compiled once; getPattern hands out this same instance.
        mPattern = makePattern();
        mDrawableCache =
            new LruCache<String, Bitmap>(CACHE_MAX_SIZE) {
                @Override
                protected void entryRemoved(
                    boolean evicted,
                    String key,
                    Bitmap oldValue,
                    Bitmap newValue
                ) {
                    // Recycles a bitmap when it is evicted or replaced by a different bitmap;
                    // putting the same instance again under its key skips recycling, so a bitmap
                    // still held by the cache is not recycled.
                    if (oldValue != newValue) {
                        oldValue.recycle();
                    }
                }
            };
        // Empty until initAllEntry runs, so the getDisplay methods give null or zero before then.
        allEntryList = new ArrayList<>();
        noheadEntryList = new ArrayList<>();

    }

    /**
     * The order of these lookups is the display order of mEmojiReplyEntries.
     */
    private static void addEmojiReplyEntries() {
        mEmojiReplyEntries.add(mText2Entry.get(":smile:"));
        mEmojiReplyEntries.add(mText2Entry.get(":smirk:"));
        mEmojiReplyEntries.add(mText2Entry.get(":sweat_smile:"));
        mEmojiReplyEntries.add(mText2Entry.get(":laughing:"));
        mEmojiReplyEntries.add(mText2Entry.get(":angry:"));
        mEmojiReplyEntries.add(mText2Entry.get(":anguished:"));
        mEmojiReplyEntries.add(mText2Entry.get(":astonished:"));
        mEmojiReplyEntries.add(mText2Entry.get(":blush:"));
        mEmojiReplyEntries.add(mText2Entry.get(":cold_sweat:"));
        mEmojiReplyEntries.add(mText2Entry.get(":confounded:"));
        mEmojiReplyEntries.add(mText2Entry.get(":confused:"));
        mEmojiReplyEntries.add(mText2Entry.get(":cry:"));
        mEmojiReplyEntries.add(mText2Entry.get(":relaxed:"));
        mEmojiReplyEntries.add(mText2Entry.get(":relieved:"));
        mEmojiReplyEntries.add(mText2Entry.get(":scream:"));
        mEmojiReplyEntries.add(mText2Entry.get(":disappointed:"));
        mEmojiReplyEntries.add(mText2Entry.get(":dizzy_face:"));
        mEmojiReplyEntries.add(mText2Entry.get(":expressionless:"));
        mEmojiReplyEntries.add(mText2Entry.get(":fearful:"));
        mEmojiReplyEntries.add(mText2Entry.get(":flushed:"));
        mEmojiReplyEntries.add(mText2Entry.get(":wink:"));
        mEmojiReplyEntries.add(mText2Entry.get(":grin:"));
        mEmojiReplyEntries.add(mText2Entry.get(":grinning:"));
        mEmojiReplyEntries.add(mText2Entry.get(":triumph:"));
        mEmojiReplyEntries.add(mText2Entry.get(":unamused:"));
        mEmojiReplyEntries.add(mText2Entry.get(":sleepy:"));
        mEmojiReplyEntries.add(mText2Entry.get(":heart_eyes:"));
        mEmojiReplyEntries.add(mText2Entry.get(":heart:"));
        mEmojiReplyEntries.add(mText2Entry.get(":hushed:"));
        mEmojiReplyEntries.add(mText2Entry.get(":innocent:"));
        mEmojiReplyEntries.add(mText2Entry.get(":joy:"));
        mEmojiReplyEntries.add(mText2Entry.get(":kissing_closed_eyes:"));
        mEmojiReplyEntries.add(mText2Entry.get(":blow_kiss:"));
        mEmojiReplyEntries.add(mText2Entry.get(":sweat:"));
        mEmojiReplyEntries.add(mText2Entry.get(":mask:"));
        mEmojiReplyEntries.add(mText2Entry.get(":crescent_moon:"));
        mEmojiReplyEntries.add(mText2Entry.get(":pensive:"));
        mEmojiReplyEntries.add(mText2Entry.get(":persevere:"));
        mEmojiReplyEntries.add(mText2Entry.get(":birthday:"));
        mEmojiReplyEntries.add(mText2Entry.get(":sob:"));
        mEmojiReplyEntries.add(mText2Entry.get(":sleeping:"));
        mEmojiReplyEntries.add(mText2Entry.get(":weary:"));
        mEmojiReplyEntries.add(mText2Entry.get(":sunglasses:"));
        mEmojiReplyEntries.add(mText2Entry.get(":sunny:"));
        mEmojiReplyEntries.add(mText2Entry.get(":thumbsup:"));
        mEmojiReplyEntries.add(mText2Entry.get(":thumbsdown:"));
        mEmojiReplyEntries.add(mText2Entry.get(":v:"));
        mEmojiReplyEntries.add(mText2Entry.get(":dog:"));
        mEmojiReplyEntries.add(mText2Entry.get(":watermelon:"));
        mEmojiReplyEntries.add(mText2Entry.get(":strawberry:"));
        mEmojiReplyEntries.add(mText2Entry.get(":rage:"));
        mEmojiReplyEntries.add(mText2Entry.get(":disappointed_relieved:"));
        mEmojiReplyEntries.add(mText2Entry.get(":worried:"));
        mEmojiReplyEntries.add(mText2Entry.get(":yum:"));
        mEmojiReplyEntries.add(mText2Entry.get(":smiling_imp:"));
        mEmojiReplyEntries.add(mText2Entry.get(":imp:"));
        mEmojiReplyEntries.add(mText2Entry.get(":zap:"));
        mEmojiReplyEntries.add(mText2Entry.get(":zzz:"));
        mEmojiReplyEntries.add(mText2Entry.get(":facepunch:"));
        mEmojiReplyEntries.add(mText2Entry.get(":girl:"));
        mEmojiReplyEntries.add(mText2Entry.get(":rocket:"));
        mEmojiReplyEntries.add(mText2Entry.get(":man:"));
        mEmojiReplyEntries.add(mText2Entry.get(":woman:"));
        mEmojiReplyEntries.add(mText2Entry.get(":rice:"));
        mEmojiReplyEntries.add(mText2Entry.get(":ring:"));
        mEmojiReplyEntries.add(mText2Entry.get(":pig:"));
        mEmojiReplyEntries.add(mText2Entry.get(":soccer:"));
        mEmojiReplyEntries.add(mText2Entry.get(":palm:"));
        mEmojiReplyEntries.add(mText2Entry.get(":bomb:"));
        mEmojiReplyEntries.add(mText2Entry.get(":books:"));
        mEmojiReplyEntries.add(mText2Entry.get(":boy:"));
        mEmojiReplyEntries.add(mText2Entry.get(":bug:"));
        mEmojiReplyEntries.add(mText2Entry.get(":bulb:"));
        mEmojiReplyEntries.add(mText2Entry.get(":cat:"));
        mEmojiReplyEntries.add(mText2Entry.get(":cherries:"));
        mEmojiReplyEntries.add(mText2Entry.get(":chicken:"));
        mEmojiReplyEntries.add(mText2Entry.get(":clap:"));
        mEmojiReplyEntries.add(mText2Entry.get(":cloud:"));
        mEmojiReplyEntries.add(mText2Entry.get(":coffee:"));
        mEmojiReplyEntries.add(mText2Entry.get(":cow:"));
        mEmojiReplyEntries.add(mText2Entry.get(":watch:"));
        mEmojiReplyEntries.add(mText2Entry.get(":eyeglasses:"));
        mEmojiReplyEntries.add(mText2Entry.get(":eyes:"));
        mEmojiReplyEntries.add(mText2Entry.get(":facepunch:"));
        mEmojiReplyEntries.add(mText2Entry.get(":fire:"));
        mEmojiReplyEntries.add(mText2Entry.get(":four_leaf_clover:"));
        mEmojiReplyEntries.add(mText2Entry.get(":gem:"));
        mEmojiReplyEntries.add(mText2Entry.get(":ghost:"));
        mEmojiReplyEntries.add(mText2Entry.get(":gift:"));
        mEmojiReplyEntries.add(mText2Entry.get(":key:"));
        mEmojiReplyEntries.add(mText2Entry.get(":baby:"));
        mEmojiReplyEntries.add(mText2Entry.get(":basketball:"));
        mEmojiReplyEntries.add(mText2Entry.get(":bear:"));
        mEmojiReplyEntries.add(mText2Entry.get(":koala:"));
        mEmojiReplyEntries.add(mText2Entry.get(":beer:"));
        mEmojiReplyEntries.add(mText2Entry.get(":beetle:"));
        mEmojiReplyEntries.add(mText2Entry.get(":tada:"));
        mEmojiReplyEntries.add(mText2Entry.get(":tiger:"));
        mEmojiReplyEntries.add(mText2Entry.get(":train2:"));
        mEmojiReplyEntries.add(mText2Entry.get(":mouse:"));
        mEmojiReplyEntries.add(mText2Entry.get(":muscle:"));
        mEmojiReplyEntries.add(mText2Entry.get(":ok_hand:"));
        mEmojiReplyEntries.add(mText2Entry.get(":pear:"));
        mEmojiReplyEntries.add(mText2Entry.get(":skull:"));
        mEmojiReplyEntries.add(mText2Entry.get(":pill:"));
        mEmojiReplyEntries.add(mText2Entry.get(":hankey:"));
        mEmojiReplyEntries.add(mText2Entry.get(":pray:"));
        mEmojiReplyEntries.add(mText2Entry.get(":snake:"));
        mEmojiReplyEntries.add(mText2Entry.get(":snowman:"));
        mEmojiReplyEntries.add(mText2Entry.get(":alien:"));
    }

    /**
     * Refills one shared list and returns it. With isneedHead true the result is the defaults
     * only; with false it is up to seven recent entries followed by all defaults, so 3 recent
     * items and 100 defaults give size 103 with positions 0 to 2 being recent. The same flag must
     * be passed later to getDisplayCount and the other getDisplay methods, which read the same
     * list.
     */
    public static List<Entry> initAllEntry(boolean isneedHead) {
        if (isneedHead) {
            noheadEntryList.clear();
            noheadEntryList.addAll(mDefaultEntries);
            return noheadEntryList;
        }

        // Recent entries come back with itemType 1 while defaults keep 0, which lets a multi-type
        // adapter tell them apart.
        List<Entry> recentList = getRecentUse();
        allEntryList.clear();
        if (recentList != null) {
            allEntryList.addAll(recentList);
        }
        allEntryList.addAll(mDefaultEntries);
        AppLog.e("EmojiManager", "initAllEntry() size =  " + allEntryList.size());
        return allEntryList;
    }

    /**
     * Reflects the list as of the last initAllEntry call with the same flag.
     */
    public static int getDisplayCount(boolean isneedHead) {
        if (isneedHead) {
            return noheadEntryList.size();
        }
        return allEntryList.size();
    }

    /**
     * Resolves the text at position through getDrawable; an out-of-range position, or a text
     * without a loaded entry, gives null.
     */
    public static Drawable getDisplayDrawable(Context context,
        int position,
        boolean isneedHead) {
        String text = null;
        if (isneedHead) {
            if (position >= 0 && position < noheadEntryList.size()) {
                text = noheadEntryList.get(position).text;
            }
        } else {
            if (position >= 0 && position < allEntryList.size()) {
                text = allEntryList.get(position).text;
            }
        }
        if (text != null) {
            return getDrawable(context, text);
        }
        return null;
    }

    /**
     * Same position lookup as getDisplayDrawable; when the position is out of range, text stays
     * null and is still passed to EmojiUtils.
     */
    public static String getDisplayEmojiHex(Context context,
        int position,
        boolean isneedHead) {
        String text = null;
        if (isneedHead) {
            if (position >= 0 && position < noheadEntryList.size()) {
                text = noheadEntryList.get(position).text;
            }
        } else {
            if (position >= 0 && position < allEntryList.size()) {
                text = allEntryList.get(position).text;
            }
        }
        return EmojiUtils.getEmojiHex(text);
    }

    /**
     * Bounds-checked read of the list chosen by the flag, null for any position outside it;
     * getDisplayEntry below does the same but returns the whole entry.
     */
    public static String getDisplayText(int position, boolean isneedHead) {
        if (isneedHead) {
            return position >= 0 && position < noheadEntryList.size() ? noheadEntryList.get(position).text : null;
        } else {
            return position >= 0 && position < allEntryList.size() ? allEntryList.get(position).text : null;
        }
    }

    public static Entry getDisplayEntry(int position, boolean isneedHead) {
        if (isneedHead) {
            return position >= 0 && position < noheadEntryList.size() ? noheadEntryList.get(position) : null;
        } else {
            return position >= 0 && position < allEntryList.size() ? allEntryList.get(position) : null;
        }
    }

    /**
     * Reads the saved list synchronously from CacheAPI and keeps at most the first seven items,
     * which are the most recent because saveRecentUse inserts at the front. The cap uses subList,
     * so the result can be a view over the cached list, and each item's itemType is set to 1
     * before it is returned.
     */
    public static List<Entry> getRecentUse() {
        List<Entry> recentList = CacheAPI.getSyn(EMOJI_ENTRY_KEY,
            new SimpleCacheCallback<ArrayList<Entry>>(LQREmotionKit.getContext()) {
            });
        if (recentList != null) {
            if (recentList.size() > 7) {
                recentList = recentList.subList(0, 7);
            }
            StringBuilder sb = new StringBuilder();
            for (Entry e : recentList) {
                e.itemType = 1;
                String text = e.text + " " + e.assetPath + "| ";
                sb.append(text);
            }
            AppLog.e("EmojiManager", "getRecentUse() size =  " + recentList.size());
        }
        return recentList;
    }

    /**
     * Moves text to the front of the recent list, first removing one earlier entry with equal
     * text, so for [a, b, c] saving b gives [b, a, c] and saving d gives [d, a, b, c]. Both text
     * and text.text must be non-null, since text.text.equals is called on each stored entry.
     */
    public static void saveRecentUse(Entry text) {
        List<Entry> recentList = getRecentUse();
        AppLog.e("EmojiManager", "new " + text.text + " " + text.assetPath);
        if (recentList != null) {
            ListIterator<Entry> it = recentList.listIterator();
            while (it.hasNext()) {
                Entry e = it.next();
                if (text.text.equals(e.text)) {
                    it.remove();
                    break;
                }
            }
            recentList.add(0, text);
            if (recentList.size() > 7) {
                // Copied into a new ArrayList so the saved value is an independent list of seven
                // rather than a subList view over the longer one.
                recentList = com.google.common.collect.Lists.newArrayList(recentList.subList(0, 7));
            }

            StringBuilder sb = new StringBuilder();
            for (Entry e : recentList) {
                String itemText = e.text + " " + e.assetPath + "| ";
                sb.append(itemText);
            }
            AppLog.e("EmojiManager", sb.toString());
            CacheAPI.save(recentList, EMOJI_ENTRY_KEY);
        } else {
            // Nothing was cached yet, so the first save stores a one-item list.
            recentList = new ArrayList<>();
            recentList.add(text);
            CacheAPI.save(recentList, EMOJI_ENTRY_KEY);
        }


    }

    /**
     * Looks up the entry by text, then the bitmap by asset path, decoding and caching it on a
     * miss; each call wraps the cached bitmap in a new drawable.
     */
    public static Drawable getDrawable(Context context, String text) {
        Entry e = mText2Entry.get(text);
        if (e != null && !TextUtils.isEmpty(e.text)) {
            Bitmap bmp = mDrawableCache.get(e.assetPath);
            if (bmp == null) {
                bmp = loadAssetBitmap(context, e.assetPath);
            }
            return new BitmapDrawable(context.getResources(), bmp);
        }
        return null;
    }

    /**
     * Decodes with inDensity set to DENSITY_HIGH (240) and the target set to the device dpi, so
     * BitmapFactory scales the image: a 48-pixel asset on a 480 dpi screen decodes to 96 pixels.
     * Only a non-null result is cached; an IOException is printed and null returned, and the
     * stream is closed on every path.
     */
    private static Bitmap loadAssetBitmap(Context context, String assetPath) {
        InputStream istr = null;
        Bitmap bmp = null;
        try {
            Resources res = context.getResources();
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inDensity = DisplayMetrics.DENSITY_HIGH;
            op.inScreenDensity = res.getDisplayMetrics().densityDpi;
            op.inTargetDensity = res.getDisplayMetrics().densityDpi;
            istr = context.getAssets().open(assetPath);
            bmp = BitmapFactory.decodeStream(istr, new Rect(), op);
            if (bmp != null) {
                mDrawableCache.put(assetPath, bmp);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (istr != null) {
                try {
                    istr.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return bmp;
    }

    public static Pattern getPattern() {
        return mPattern;
    }

    private static Pattern makePattern() {
        return Pattern.compile(patternOfDefault());
    }

    /**
     * Parsing fills mText2Entry, mTag2Entry and mDefaultEntries as a side effect; nothing is
     * returned.
     */
    private static void load(Context context, String emotsFile) {
        EntryLoader loader = new EntryLoader();
        loader.load(context, emotsFile);
    }

    /**
     * Reads the charmoji asset line by line with the platform default charset, trimming each line,
     * so blank lines become empty strings. On an IOException the lines read so far are returned.
     */
    private static ArrayList<String> parseKaoMojiData(Context context) {
        ArrayList<String> kaomojilist = new ArrayList<>();
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            isr = new InputStreamReader(context.getAssets().open("charmoji"));
            br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                kaomojilist.add(line.trim());
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (isr != null) {
                    isr.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return kaomojilist;
    }

    /**
     * Builds a new list on each call from five fixed texts; a text without a loaded entry
     * contributes null.
     */
    public static List<Entry> getTopEmojis() {
        List<Entry> topEntries = new ArrayList<>();
        topEntries.add(mText2Entry.get(":ok_hand:"));
        topEntries.add(mText2Entry.get(":thumbsup:"));
        topEntries.add(mText2Entry.get(":clap:"));
        topEntries.add(mText2Entry.get(":v:"));
        topEntries.add(mText2Entry.get(":tada:"));
        return topEntries;
    }

    public static String getEmojiHexByTag(String emojiTag) {
        return EmojiUtils.getEmojiHex(EmojiUtils.getEmojiByTag(emojiTag), emojiTag);
    }

    //transform all emoticons [TAG] into unicode, but ensure tags without emoticons won't be transformed
    public static String handleStrTagToHex(String content) {
        // Scans once, holding back text from an unmatched '[' via lastLeftBracketIndex until it is
        // resolved. A second '[' flushes the held text and starts a new hold; a ']' closes the
        // hold as a tag that is replaced or kept verbatim; characters outside a hold are copied as
        // they come. Example: "a[b[smile]c" gives "a[b", then the result for "[smile]", then "c".
        // Null or empty content is returned as is.
        if (!TextUtils.isEmpty(content)) {
            StringBuilder builder = new StringBuilder();
            int lastLeftBracketIndex = -1;
            for (int i = 0; i < content.length(); i++) {
                char ch = content.charAt(i);
                boolean charHandled = false;
                if (ch == '[') {
                    if (lastLeftBracketIndex != -1) {
                        builder.append(content.substring(lastLeftBracketIndex, i));
                    }
                    lastLeftBracketIndex = i;
                } else if (ch == ']' && lastLeftBracketIndex != -1) {
                    // The tag includes both brackets, e.g. "[smile]", and an empty lookup result
                    // means it is kept verbatim.
                    String tagStr = content.substring(lastLeftBracketIndex, i + 1);
                    String uniStr = getEmojiHexByTag(tagStr);
                    if (!TextUtils.isEmpty(uniStr)) {
                        builder.append(uniStr);
                    } else {
                        builder.append(tagStr);
                    }
                    lastLeftBracketIndex = -1;
                    // Marks the ']' as already written so the check below does not append it a
                    // second time.
                    charHandled = true;
                }
                // Characters inside a hold are skipped here; they reach the output later through a
                // substring.
                if (lastLeftBracketIndex == -1 && !charHandled) {
                    builder.append(ch);
                }
            }
            // An unclosed '[' at the end is written back unchanged, so "hi [there" stays as it is.
            if (lastLeftBracketIndex != -1) {
                builder.append(content.substring(lastLeftBracketIndex));
            }
            return builder.toString();
        }
        return content;
    }

    //transform all emoticons :tag: into unicode, but ensure tags without emoticons won't be transformed
    public static String handleStrKeyToHex(String content) {
        // Pairs colons left to right: the first colon opens a hold and the next forms a candidate
        // ":key:" with it. A non-empty EmojiUtils value replaces the candidate; otherwise text
        // from the opening colon up to this one is written and this colon opens a new hold, so a
        // stray colon does not swallow a following key. In "at 5:30 :smile:", an unresolved ":30
        // :" is written back as ":30 " and ":smile:" is then tried on its own.
        if (!TextUtils.isEmpty(content)) {
            StringBuilder builder = new StringBuilder();
            int lastLeftBracketIndex = -1;
            for (int i = 0; i < content.length(); i++) {
                char ch = content.charAt(i);
                boolean charHandled = false;
                if (ch == ':' && lastLeftBracketIndex == -1) {
                    lastLeftBracketIndex = i;
                } else if (ch == ':' && lastLeftBracketIndex != -1) {
                    String tagStr = content.substring(lastLeftBracketIndex, i + 1);
                    String uniStr = EmojiUtils.getEmojiHex(tagStr, "");
                    if (!TextUtils.isEmpty(uniStr)) {
                        builder.append(uniStr);
                        lastLeftBracketIndex = -1;
                    } else {
                        builder.append(content.substring(lastLeftBracketIndex, i));
                        lastLeftBracketIndex = i;
                    }
                    // Set in both branches: a colon is either part of a replacement or held as a
                    // new opener, never copied directly.
                    charHandled = true;
                }
                if (lastLeftBracketIndex == -1 && !charHandled) {
                    builder.append(ch);
                }
            }
            // A trailing unpaired colon and the text after it are written unchanged.
            if (lastLeftBracketIndex != -1) {
                builder.append(content.substring(lastLeftBracketIndex));
            }
            return builder.toString();
        }
        return content;
    }

    /**
     * Matches a colon, a lowercase letter, then the shortest run up to the next colon, so ":smile:
     * :cry:" yields two matches, while ": at 5:" does not match because a space follows the first
     * colon.
     */
    private static String patternOfDefault() {
        return ":[a-z](.*?):";
    }

    /**
     * Mutable holder of a content string, a position and a flag for whether an emoji tag was
     * found.
     */
    public static class TagToHexData {
        private String content;
        private int position;
        private boolean haveEmojiTag;

        public TagToHexData(String content, int position, boolean haveEmojiTag) {
            this.content = content;
            this.position = position;
            this.haveEmojiTag = haveEmojiTag;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public boolean isHaveEmojiTag() {
            return haveEmojiTag;
        }

        public void setHaveEmojiTag(boolean haveEmojiTag) {
            this.haveEmojiTag = haveEmojiTag;
        }
    }

    /**
     * SAX handler that fills the static maps and default list during parsing. catalog carries the
     * Title of the most recent Catalog element, so an Emoticon is read only when its enclosing
     * catalog is "eteams".
     */
    private static class EntryLoader extends DefaultHandler {
        private String catalog = "";

        /**
         * Parse errors are printed and swallowed, so entries read before a failure stay in the
         * maps and later ones are lost; the asset stream is closed either way.
         */
        void load(Context context, String emotsFile) {
            InputStream istr = null;
            try {
                istr = context.getAssets().open(emotsFile);
                Xml.parse(istr, Xml.Encoding.UTF_8, this);
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (SAXException ex) {
                ex.printStackTrace();
            } finally {
                if (istr != null) {
                    try {
                        istr.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void startElement(
            String uri,
            String localName,
            String qName,
            Attributes attributes
        ) {
            if (localName.equals("Catalog")) {
                catalog = attributes.getValue(uri, "Title");
            } else if (localName.equals("Emoticon")
                && (catalog.equals("eteams"))) {
                String text = attributes.getValue(uri, "Value");
                String assetPath = attributes.getValue(uri, "File");
                String tag = attributes.getValue(uri, "Tag");
                // Support holds a minimum API level: the entry is skipped when the running SDK_INT
                // is below it, and a missing or empty attribute counts as supported.
                String minSdkVersion = attributes.getValue(uri, "Support");

                boolean isPlatformSupported = true;
                if (!TextUtils.isEmpty(minSdkVersion)) {
                    int minSdkVersionInt = NumberUtil.parseInt(minSdkVersion);
                    if (Build.VERSION.SDK_INT < minSdkVersionInt) {
                        isPlatformSupported = false;
                    }
                }
                if (isPlatformSupported) {
                    Entry e =
                        new Entry(text, EMOT_DIR + catalog + "/" + assetPath, tag);
                    // A repeated Value replaces the earlier map entry, while mDefaultEntries below
                    // keeps both.
                    mText2Entry.put(e.text, e);
                    if (!TextUtils.isEmpty(e.tag)) {
                        mTag2Entry.put(e.tag, e);
                    }
                    mDefaultEntries.add(e);
                }
            }
        }
    }

    /**
     * One emoji: text is the lookup key, tag the optional tag, assetPath the image under assets,
     * and itemType the adapter view type read through MultiItemEntity.
     */
    public static class Entry implements MultiItemEntity {
        public String text;
        public String tag;
        public String assetPath;
        public int itemType;

        /**
         * Used by the XML loader; itemType stays 0.
         */
        public Entry(String text, String assetPath, String tag) {
            this.text = text;
            this.assetPath = assetPath;
            this.tag = tag;
        }

        /**
         * Leaves tag null and sets the view type directly.
         */
        public Entry(String text, String assetPath, int itemType) {
            this.text = text;
            this.assetPath = assetPath;
            this.itemType = itemType;
        }

        @Override
        public int getItemType() {
            return itemType;
        }
    }
}
