package com.zalmevel.app.util.utils;

import android.icu.text.Transliterator;

/** Pinyin (without tone marks, no spaces) of Chinese text; other characters are kept. */
public class PinyinUtils {

    private static Transliterator transliterator;

    public static String getPingYin(String text) {
        if (text == null) {
            return "";
        }
        try {
            if (transliterator == null) {
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            return transliterator.transliterate(text).replace(" ", "");
        } catch (Exception e) {
            return text;
        }
    }
}
