// Stand-in (Robolectric shadow) for the native methods of com.almetix.ireader.core.KgOfdPixmap.
package com.sydanor.pdf.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

/** A rendered OFD area: its size and ARGB_4444 samples. */
@Implements(className = "com.almetix.ireader.core.KgOfdPixmap", isInAndroidSdk = false)
public class ShadowKgOfdPixmap {
    @Implementation
    protected long getWidth(long pix) {
        OfdEngine.Pixmap p = OfdEngine.pixmap(pix);
        return p == null ? 0 : p.width;
    }

    @Implementation
    protected long getHeight(long pix) {
        OfdEngine.Pixmap p = OfdEngine.pixmap(pix);
        return p == null ? 0 : p.height;
    }

    @Implementation
    protected long getDepth(long pix) {
        return OfdEngine.pixmap(pix) == null ? 0 : 16;
    }

    @Implementation
    protected ByteBuffer getSamples(long pix) {
        OfdEngine.Pixmap p = OfdEngine.pixmap(pix);
        return ByteBuffer.wrap(p == null ? new byte[0] : p.samples);
    }

    @Implementation
    protected long free(long doc, long pix) {
        if (OfdEngine.pixmap(pix) == null) {
            return -1;
        }
        PdfEngine.release(pix);
        return 0;
    }

    @Implementation
    protected void finalize(long pix) {
        PdfEngine.release(pix);
    }
}
