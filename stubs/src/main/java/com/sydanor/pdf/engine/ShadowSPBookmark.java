// Stand-in (Robolectric shadow) for the native methods of com.sydanor.pdf.core.SPBookmark.
package com.sydanor.pdf.engine;

import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The document outline, read from the file: titles, children, siblings and page targets. */
@Implements(className = "com.sydanor.pdf.core.SPBookmark", isInAndroidSdk = false)
public class ShadowSPBookmark {
    private static PdfEngine.Outline o(long h) {
        return PdfEngine.get(h, PdfEngine.Outline.class);
    }

    @Implementation
    protected String nativeBookmarkGetTitle(long h) {
        PdfEngine.Outline o = o(h);
        return o == null ? "" : o.item.getTitle();
    }

    @Implementation
    protected long nativeBookmarkGetChild(long h) {
        PdfEngine.Outline o = o(h);
        PDOutlineItem c = o == null ? null : o.item.getFirstChild();
        return c == null ? 0 : PdfEngine.register(new PdfEngine.Outline(o.doc, c));
    }

    @Implementation
    protected long nativeBookmarkGetNext(long h) {
        PdfEngine.Outline o = o(h);
        PDOutlineItem n = o == null ? null : o.item.getNextSibling();
        return n == null ? 0 : PdfEngine.register(new PdfEngine.Outline(o.doc, n));
    }

    @Implementation
    protected long nativeBookmarkGetDest(long h) {
        PdfEngine.Outline o = o(h);
        return o == null ? 0 : h;
    }
}
