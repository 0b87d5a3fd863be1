// Stand-in (Robolectric shadow) for the native methods of com.sydanor.pdf.core.SPPages.
package com.sydanor.pdf.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The page count of an open document. */
@Implements(className = "com.sydanor.pdf.core.SPPages", isInAndroidSdk = false)
public class ShadowSPPages {
    @Implementation
    protected long nativePagesCount(long docHandle) {
        PdfEngine.Doc d = PdfEngine.get(docHandle, PdfEngine.Doc.class);
        return d == null ? 0 : d.pages.size();
    }
}
