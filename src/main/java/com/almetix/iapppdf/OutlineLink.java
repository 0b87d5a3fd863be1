/*
 * Wraps one outline entry taken from a PDF bookmark, an OFD outline node or an OFD custom tag, and
 * records a display title, a nesting level, the source type and a target page. Each constructor
 * keeps its source object and sets objectType, so only the matching getter returns a non-null
 * source. Callers branch on getObjectType to choose how to navigate. CharSequence is implemented
 * by delegating to title, so a link can be shown wherever text is expected.
 */
package com.almetix.iapppdf;

import android.graphics.RectF;

import com.sydanor.pdf.core.SPBookmark;
import com.almetix.ireader.core.KgOfdCustomtag;
import com.almetix.ireader.core.KgOfdOutline;

public class OutlineLink implements CharSequence {
    private static final long CLASS_VERSION = 1;
    private final String tag = "OutlineLink";

    public enum ObjectType {
        PDFBOOKMARK, OFDOUTLINE, OFDCUSTOMTAG
    }

    private KgOfdCustomtag customtag; // OFD 自定义标签
    private KgOfdOutline ofdOutline; //OFD 大纲或目录
    private SPBookmark bookmark; //PDF 书签

    public final String title;
    public final int level;
    public String targetUrl;
    public RectF targetRect;
    /**
     * -1 marks an unknown page, and only the custom-tag constructor can leave it unchanged.
     */
    public int targetPage = -1;

    private ObjectType objectType;

    public OutlineLink(final String title, final SPBookmark bookmark, final int level) {
        this.title = title;
        this.level = level;
        this.targetPage = bookmark.getDest().getGotoPageIndex();
        this.bookmark = bookmark;
        this.objectType = ObjectType.PDFBOOKMARK;
    }

    public OutlineLink(final String title, final KgOfdOutline ofdOutline, final int level) {
        this.title = title;
        this.level = level;
        this.ofdOutline = ofdOutline;
        this.targetPage = ofdOutline.getPageIndex();
        this.objectType = ObjectType.OFDOUTLINE;
    }

    public OutlineLink(final String title, final KgOfdCustomtag customtag, final int level) {
        this.title = title;
        this.level = level;
        this.customtag = customtag;
        int[] position = customtag.getPosition();
        // A null or empty position array leaves targetPage at -1; otherwise the first element
        // becomes the page, so {3, 120, 40} gives page 3.
        if (position != null && position.length != 0) {
            this.targetPage = position[0];
        }
        this.objectType = ObjectType.OFDCUSTOMTAG;
    }

    public KgOfdOutline getOutline() {
        return this.ofdOutline;
    }

    public KgOfdCustomtag getCustomtag() {
        return this.customtag;
    }

    public SPBookmark getBookmark() {
        return this.bookmark;
    }

    public ObjectType getObjectType() {
        return this.objectType;
    }

    /**
     * length, charAt and subSequence all read title, so text widgets treat the link exactly like
     * its title string.
     */
    @Override
    public int length() {
        return title.length();
    }

    @Override
    public char charAt(int index) {
        return title.charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return title.subSequence(start, end);
    }

    @Override
    public String toString() {
        return title;
    }
}
