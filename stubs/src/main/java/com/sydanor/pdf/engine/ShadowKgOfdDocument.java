// Stand-in (Robolectric shadow) for the native methods of com.almetix.ireader.core.KgOfdDocument.
package com.sydanor.pdf.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** OFD documents open through OfdEngine: page count and sizes from the package, blank renders. */
@Implements(className = "com.almetix.ireader.core.KgOfdDocument", isInAndroidSdk = false)
public class ShadowKgOfdDocument {
    @Implementation
    protected long openFile(String filename, String fontPath) {
        return OfdEngine.open(filename);
    }

    @Implementation
    protected long close(long h) {
        OfdEngine.Doc d = OfdEngine.doc(h);
        if (d == null) {
            return -1;
        }
        PdfEngine.release(h);
        return 0;
    }

    @Implementation
    protected int getPageCount(long h) {
        OfdEngine.Doc d = OfdEngine.doc(h);
        return d == null ? 0 : d.pageSizes.size();
    }

    @Implementation
    protected float[] getPageRect(long h, int pageNo) {
        OfdEngine.Doc d = OfdEngine.doc(h);
        if (d == null || pageNo < 1 || pageNo > d.pageSizes.size()) {
            return new float[]{0, 0, 0, 0};
        }
        float[] s = d.pageSizes.get(pageNo - 1);
        return new float[]{0, 0, s[0], s[1]};
    }

    @Implementation
    protected long setShowParam(long h, float dpi, float rotate) {
        return OfdEngine.doc(h) == null ? -1 : 0;
    }

    @Implementation
    protected long showPage(long h, int pageNo, int pw, int ph, int flag) {
        return OfdEngine.doc(h) == null ? 0 : PdfEngine.register(new OfdEngine.Pixmap(pw, ph));
    }

    @Implementation
    protected long showPageByRect(long pageHandle, int flag, int[] rect) {
        return OfdEngine.page(pageHandle) == null ? 0
                : PdfEngine.register(new OfdEngine.Pixmap(rect[2] - rect[0], rect[3] - rect[1]));
    }

    @Implementation
    protected long showPageByRect(long pageHandle, int[] rect, float dpi) {
        return showPageByRect(pageHandle, 0, rect);
    }

    @Implementation
    protected long saveFile(long h) {
        return OfdEngine.doc(h) == null ? -1 : 0;
    }

    @Implementation
    protected long saveAsFile(long h, String filename) {
        OfdEngine.Doc d = OfdEngine.doc(h);
        if (d == null || filename == null) {
            return -1;
        }
        try {
            if (!new File(filename).getCanonicalPath().equals(new File(d.path).getCanonicalPath())) {
                Files.copy(new File(d.path).toPath(), new File(filename).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
