// Stand-in (Robolectric shadow) for the native methods of com.almetix.ireader.core.KgOfdPage.
package com.sydanor.pdf.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Pages of an open OFD document, loaded by 1-based number. */
@Implements(className = "com.almetix.ireader.core.KgOfdPage", isInAndroidSdk = false)
public class ShadowKgOfdPage {
    @Implementation
    protected long loadPage(long docHandle, int pageNo) {
        OfdEngine.Doc d = OfdEngine.doc(docHandle);
        if (d == null || pageNo < 1 || pageNo > d.pageSizes.size()) {
            return 0;
        }
        return PdfEngine.register(new OfdEngine.Page(d, pageNo));
    }

    @Implementation
    protected long releasePage(long pageHandle) {
        if (OfdEngine.page(pageHandle) == null) {
            return -1;
        }
        PdfEngine.release(pageHandle);
        return 0;
    }
}
