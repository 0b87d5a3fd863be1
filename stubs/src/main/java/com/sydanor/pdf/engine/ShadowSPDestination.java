// Stand-in (Robolectric shadow) for the native methods of com.sydanor.pdf.core.SPDestination.
package com.sydanor.pdf.engine;

import org.apache.pdfbox.pdmodel.PDPage;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

/** An outline item's target: a go-to (type 1) of the page it names, showing the whole page. */
@Implements(className = "com.sydanor.pdf.core.SPDestination", isInAndroidSdk = false)
public class ShadowSPDestination {
    private static PDPage target(long h) {
        PdfEngine.Outline o = PdfEngine.get(h, PdfEngine.Outline.class);
        if (o == null) {
            return null;
        }
        try {
            return o.item.findDestinationPage(o.doc.pd);
        } catch (IOException e) {
            return null;
        }
    }

    @Implementation
    protected int nativeDestGetType(long h) {
        return target(h) == null ? 0 : 1;
    }

    @Implementation
    protected int nativeDestGotoPage(long h) {
        PdfEngine.Outline o = PdfEngine.get(h, PdfEngine.Outline.class);
        PDPage p = target(h);
        return p == null ? -1 : o.doc.pd.getPages().indexOf(p);
    }

    @Implementation
    protected float nativeDestGotoPageZoom(long h) {
        return -999999f;
    }

    /** A fit destination names no rectangle: all four coordinates are the "use default" value. */
    @Implementation
    protected long nativeDestGotoPageRect(long h, float[] coords) {
        if (target(h) == null) {
            return -1;
        }
        java.util.Arrays.fill(coords, -999999f);
        return 0;
    }
}
