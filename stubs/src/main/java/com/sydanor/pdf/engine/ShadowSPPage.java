// Stand-in (Robolectric shadow) for the native methods of com.sydanor.pdf.core.SPPage.
package com.sydanor.pdf.engine;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Locale;

/**
 * Pages of an open document: bounds, rotation, the annotation list (added, found and deleted
 * annotations), fields placed on the page, and text search over the page's text. A match's
 * rectangle is estimated from its line and column, the stand-in having no glyph positions.
 */
@Implements(className = "com.sydanor.pdf.core.SPPage", isInAndroidSdk = false)
public class ShadowSPPage {
    private static PdfEngine.Page page(long h) {
        return PdfEngine.get(h, PdfEngine.Page.class);
    }

    @Implementation
    protected long nativePageLoad(long docHandle, long pageIndex) {
        PdfEngine.Doc d = PdfEngine.get(docHandle, PdfEngine.Doc.class);
        if (d == null || pageIndex < 0 || pageIndex >= d.pages.size()) {
            return 0;
        }
        PdfEngine.Page p = d.pages.get((int) pageIndex);
        if (p.handle == 0) {
            p.handle = PdfEngine.register(p);
        }
        return p.handle;
    }

    @Implementation
    protected long nativePageFree(long pageHandle) {
        return page(pageHandle) == null ? -1 : 0;
    }

    @Implementation
    protected long nativePageBounds(long pageHandle, long boxTag, float[] rect) {
        PdfEngine.Page p = page(pageHandle);
        if (p == null) {
            return -1;
        }
        PDRectangle r = boxTag == 0 ? p.pd.getMediaBox() : p.pd.getCropBox();
        rect[0] = r.getLowerLeftX();
        rect[1] = r.getLowerLeftY();
        rect[2] = r.getUpperRightX();
        rect[3] = r.getUpperRightY();
        return 0;
    }

    @Implementation
    protected long nativePageRotation(long pageHandle) {
        PdfEngine.Page p = page(pageHandle);
        return p == null ? 0 : p.pd.getRotation();
    }

    @Implementation
    protected long nativePageAddAnnotation(long pageHandle, long subtype) {
        PdfEngine.Page p = page(pageHandle);
        if (p == null) {
            return 0;
        }
        PdfEngine.Annot a = new PdfEngine.Annot(p, (int) subtype);
        p.annots.add(a);
        p.doc.modified = true;
        return PdfEngine.handleOf(a);
    }

    @Implementation
    protected long nativePageAddField(long pageHandle, long fieldHandle) {
        PdfEngine.Page p = page(pageHandle);
        PdfEngine.Field f = PdfEngine.get(fieldHandle, PdfEngine.Field.class);
        if (p == null || f == null) {
            return 0;
        }
        f.pageIndex = p.index();
        PdfEngine.Annot widget = new PdfEngine.Annot(p, 20);
        widget.field = f;
        f.widget = widget;
        widget.deleted = f.type != 6;
        p.doc.modified = true;
        return PdfEngine.handleOf(widget);
    }

    @Implementation
    protected long nativePageLoadAnnots(long pageHandle) {
        PdfEngine.Page p = page(pageHandle);
        if (p == null) {
            return 0;
        }
        for (PdfEngine.Annot a : p.annots) {
            if (!a.deleted) {
                return PdfEngine.handleOf(a);
            }
        }
        return 0;
    }

    @Implementation
    protected long nativePageIsOverlapAnnot(long pageHandle, float x, float y) {
        return hit(pageHandle, x, y, false);
    }

    @Implementation
    protected long nativePageIsOverlapStampAnnot(long pageHandle, float x, float y) {
        return hit(pageHandle, x, y, true);
    }

    private long hit(long pageHandle, float x, float y, boolean stampOnly) {
        PdfEngine.Page p = page(pageHandle);
        if (p == null) {
            return 0;
        }
        for (int i = p.annots.size() - 1; i >= 0; i--) {
            PdfEngine.Annot a = p.annots.get(i);
            float[] r = a.rect();
            if (!a.deleted && x >= r[0] && x <= r[2] && y >= r[1] && y <= r[3]
                    && (!stampOnly || a.type() == 13)) {
                return PdfEngine.handleOf(a);
            }
        }
        return 0;
    }

    @Implementation
    protected String nativePageId(long pageHandle) {
        PdfEngine.Page p = page(pageHandle);
        return p == null || p.pageId == null ? "" : p.pageId;
    }

    @Implementation
    protected long nativePageSetId(long docHandle, long pageHandle, String pageId) {
        PdfEngine.Page p = page(pageHandle);
        if (p == null) {
            return -1;
        }
        p.pageId = pageId;
        return 0;
    }

    @Implementation
    protected String nativePageObjNum(long pageHandle) {
        PdfEngine.Page p = page(pageHandle);
        return p == null ? "" : (p.index() + 1) + " 0 R";
    }

    @Implementation
    protected long nativePageLoadText(long pageHandle) {
        PdfEngine.Page p = page(pageHandle);
        if (p == null) {
            return 0;
        }
        PdfEngine.text(p);
        p.doc.searchPage = p;
        return pageHandle;
    }

    @Implementation
    protected long nativePageSearchFirst(long docHandle, long textHandle, String keyword, boolean matchCase, boolean whole) {
        PdfEngine.Doc d = PdfEngine.get(docHandle, PdfEngine.Doc.class);
        if (d == null || d.searchPage == null || keyword == null || keyword.isEmpty()) {
            return 1;
        }
        // The search starts before the first match; each searchNext moves to the next one.
        d.searchKey = keyword;
        d.searchCase = matchCase;
        d.searchPos = -1;
        d.searchActive = find(d, 0) >= 0;
        return d.searchActive ? 0 : 1;
    }

    @Implementation
    protected long nativePageSearchNext(long docHandle) {
        PdfEngine.Doc d = PdfEngine.get(docHandle, PdfEngine.Doc.class);
        if (d == null || d.searchPage == null || d.searchKey == null || !d.searchActive) {
            return 1;
        }
        d.searchPos = find(d, d.searchPos + 1);
        d.searchActive = d.searchPos >= 0;
        return d.searchActive ? 0 : 1;
    }

    private static int find(PdfEngine.Doc d, int from) {
        String text = PdfEngine.text(d.searchPage);
        if (d.searchCase) {
            return text.indexOf(d.searchKey, from);
        }
        return text.toLowerCase(Locale.ROOT).indexOf(d.searchKey.toLowerCase(Locale.ROOT), from);
    }

    @Implementation
    protected long nativePageSearchResultRect(long docHandle, long pageHandle, long textHandle, float[] rect) {
        PdfEngine.Doc d = PdfEngine.get(docHandle, PdfEngine.Doc.class);
        if (d == null || d.searchPage == null || d.searchPos < 0) {
            return -1;
        }
        String text = PdfEngine.text(d.searchPage);
        String before = text.substring(0, d.searchPos);
        int line = before.length() - before.replace("\n", "").length();
        int column = d.searchPos - (before.lastIndexOf('\n') + 1);
        PDRectangle box = d.searchPage.pd.getCropBox();
        float lineHeight = 14f;
        float charWidth = 6f;
        float x = box.getLowerLeftX() + 36 + column * charWidth;
        float top = box.getUpperRightY() - 36 - line * lineHeight;
        rect[0] = x;
        rect[1] = top - lineHeight;
        rect[2] = x + d.searchKey.length() * charWidth;
        rect[3] = top;
        return 0;
    }
}
