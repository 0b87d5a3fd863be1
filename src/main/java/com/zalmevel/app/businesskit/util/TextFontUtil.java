/*
 * Text sizes are scaled by a level from 0 to 4 that is cached under "currentIndex", and the level
 * is 1 when nothing is stored. getFontScale turns the level into the factor 1 + 0.1 × (level − 1).
 * The setters multiply either a view's current pixel size or an sp value converted to pixels by
 * that factor. A server-chosen level waits under "serverTxtIndex" as "index_true" or "index_false"
 * until resetCurrentIndexByServerSet applies it. setFontScale writes the app factor into a
 * Configuration in place of the system one.
 */
package com.zalmevel.app.businesskit.util;

import android.content.res.Configuration;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.imlib.utils.NumberUtils;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.cache.utils.CacheUniqueKey;
import com.zalmevel.app.util.utils.SharedPreferencesUtil;

/**
 * 字号设置工具类
 */
public class TextFontUtil {
    public static void setTextFont(TextView...views){
        for(TextView tx:views){
            if(tx!=null){
                try {
                    // This multiplies the view's current size, so a second call on the same view
                    // compounds the factor: 14px at level 3 (factor 1.2) becomes 16.8px, then
                    // 20.16px.
                    tx.setTextSize(TypedValue.COMPLEX_UNIT_PX, tx.getTextSize() * getFontScale());
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }

    public static void setEditTextHintSize(EditText editText, String hint) {
        try {
            float fontSize = editText.getTextSize();
            float fontScale = getFontScale();
            SpannableString ss = new SpannableString(hint);
            // With false as the second argument the span size is in pixels, the same unit as
            // getTextSize, so the hint gets the scaled size.
            AbsoluteSizeSpan fontSizeSpan = new AbsoluteSizeSpan((int) (fontSize * fontScale), false);
            ss.setSpan(fontSizeSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannedString hintSpannedString = new SpannedString(ss);

            editText.setHint(hintSpannedString);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void setTextFont(int defaultTextSize,TextView...views){
        for(TextView tx:views){
            if(tx!=null){
                // The base is a fixed sp value converted to pixels rather than the view's current
                // size, so repeated calls give the same result and don't compound.
                tx.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.sp2px(defaultTextSize) * getFontScale());
            }
        }
    }

    public static void setTextFont(int defaultTextSize,Button...views){
        for(Button tx:views){
            if(tx!=null){
                tx.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.sp2px(defaultTextSize) * getFontScale());
            }
        }
    }

    /**
     * 用于设置对话回复的textview控件字号
     */
    public static void setReplyTextFont(int defaultTextSize,TextView...views){
        for(TextView tx:views){
            if(tx!=null){
                // Reply text grows by 0.066 per level instead of 0.1, so level 4 gives 1.198 while
                // getFontScale gives 1.3.
                tx.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        SizeUtils.sp2px(defaultTextSize) * (1 + 0.066f * (AppCacheUtils.get("currentIndex", 1) - 1)));
            }
        }
    }

    /**
     * 设置默认14字号
     */
    public static void setText14Font(TextView...views){
        for(TextView tx:views){
            if(tx!=null){
                tx.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.sp2px(14) * getFontScale());
            }
        }
    }

    /**
     * 设置默认16字号
     */
    public static void setText16Font(TextView...views){
        for(TextView tx:views){
            if(tx!=null){
                tx.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.sp2px(16) * getFontScale());
            }
        }
    }

    /**
     * 获得放大比例
     */
    public static float getFontScale(){
        // Level 0 gives 0.9, level 1 gives 1.0, level 4 gives 1.3, and an empty cache counts as
        // level 1.
        return 1 + 0.1f * (AppCacheUtils.get("currentIndex", 1) - 1);
    }

    /**
     * 设置当前字号档次
     * @param index 档次
     */
    public static void setCurrentIndex(int index){
        // An index outside 0..4 is ignored and the stored level stays unchanged.
        if(index >= 0 && index <= 4 ) {
            AppCacheUtils.putInt("currentIndex", index);
        }
    }

    public  static void setCurrentIndex(String serverTxtIndex) {
        if (!TextUtils.isEmpty(serverTxtIndex)) {
            try {
                // If parsing throws, the exception is printed and the level is not changed.
                setCurrentIndex(NumberUtil.parseInt(serverTxtIndex));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void resetCurrentIndexByServerSet(){
        try {

            String serverSetIndex = AppCacheUtils.get(CacheType.SERVER_KEY, "serverTxtIndex", "-1");
            // Only a value ending in "_false" is applied: "3_false" sets level 3 and then resets
            // the key to "-1", so it takes effect once. A "_true" value stays staged.
            if (!"-1".equals(serverSetIndex) && !TextUtils.isEmpty(serverSetIndex)) {
                if (serverSetIndex.endsWith("_false")) {
                    setCurrentIndex(serverSetIndex.replace("_false", ""));
                    AppCacheUtils.putString(CacheType.SERVER_KEY, "serverTxtIndex", "-1");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void setServerTextSizeIndex(int index, boolean isNeedShow) {
        if (index >= 0 && index <= 4) {
            // The flag is kept in the string, and resetCurrentIndexByServerSet only applies values
            // staged with isNeedShow false.
            AppCacheUtils.putString(CacheType.SERVER_KEY, "serverTxtIndex", index + "_" + (isNeedShow ? "true" : "false"));
        }
    }

    public static void removeServerTextSizeIndex() {
        AppCacheUtils.putString(CacheType.SERVER_KEY, "serverTxtIndex", "-1");
    }

    public static int getCurrentIndex(){
        return AppCacheUtils.get("currentIndex",1);
    }

    public static void setFontScale(Configuration newConfig){
        saveSourceFontScale(newConfig);
        // saveSourceFontScale must run first so that it sees the system fontScale before it is
        // replaced by the app factor.
        newConfig.fontScale = getSourceFontScale(newConfig);
    }

    public static float getSourceFontScale(Configuration newConfig){
        float sourceFont = getFontScale();
        // Multiplying by 1.0f leaves the value unchanged, and newConfig is not read.
        return sourceFont * 1.0f;
    }

    public static synchronized void saveSourceFontScale(Configuration newConfig){
        // Nothing is saved while the security-dialog check returns false.
        if (!SharedPreferencesUtil.isHasShowSecurityDialog(AppApplication.getInstance())) return;
        String sourceFontKey = CacheUniqueKey.getUniqueKey(CacheType.DEFAULT, "SourceFontScale");
        // The incoming system fontScale is saved only when the app level is 1 (factor exactly
        // 1.0f) and the unique key is not present yet.
        if (getFontScale() == 1.0f && !AppCacheUtils.haveKey(sourceFontKey)) {
            AppCacheUtils.putFloat("SourceFontScale", newConfig.fontScale);
            return;
        }
    }

    public static int tranformServerFontScaleToAppFontScale(String serverFontScaleStr) {
        try {
            float serverFontScale = NumberUtils.toFloat(serverFontScaleStr);
            // This inverts getFontScale: "1.2" gives (0.2 / 0.1) + 1 = 3. Rounding absorbs float
            // error near whole numbers. The result is not checked against 0..4, and if conversion
            // throws the method returns level 1.
            int appFontScale = Math.round((serverFontScale - 1.0f) / 0.1f + 1.0f);
            return appFontScale;
        } catch (Exception ex) {
            ex.printStackTrace();
            return 1;
        }
    }
}
