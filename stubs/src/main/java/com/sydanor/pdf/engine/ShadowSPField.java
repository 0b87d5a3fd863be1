// Stand-in (Robolectric shadow) for the native methods of com.sydanor.pdf.core.SPField.
package com.sydanor.pdf.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** One form field: name, value, type, flags, rectangle, page and the reader's private data. */
@Implements(className = "com.sydanor.pdf.core.SPField", isInAndroidSdk = false)
public class ShadowSPField {
    private static PdfEngine.Field f(long h) {
        return PdfEngine.get(h, PdfEngine.Field.class);
    }

    @Implementation
    protected long nativeFieldNext(long h) {
        PdfEngine.Field f = f(h);
        if (f == null) {
            return 0;
        }
        int i = f.doc.fields.indexOf(f);
        return i + 1 < f.doc.fields.size() ? PdfEngine.handleOf(f.doc.fields.get(i + 1)) : 0;
    }

    @Implementation
    protected long nativeFieldGetRect(long h, float[] rect) {
        PdfEngine.Field f = f(h);
        if (f == null) {
            return -1;
        }
        System.arraycopy(f.rect, 0, rect, 0, 4);
        return 0;
    }

    @Implementation
    protected String nativeFieldGetValue(long h) {
        PdfEngine.Field f = f(h);
        return f == null || f.value == null ? "" : f.value;
    }

    @Implementation
    protected long nativeFieldSetValue(long h, String value) {
        PdfEngine.Field f = f(h);
        if (f == null) {
            return -1;
        }
        f.value = value;
        f.doc.modified = true;
        return 0;
    }

    @Implementation
    protected String nativeFieldGetName(long h) {
        PdfEngine.Field f = f(h);
        return f == null ? "" : f.name;
    }

    @Implementation
    protected String nativeFieldGetAlternateName(long h) {
        return nativeFieldGetName(h);
    }

    @Implementation
    protected long nativeFieldSetName(long h, String name) {
        PdfEngine.Field f = f(h);
        if (f == null) {
            return -1;
        }
        f.name = name;
        return 0;
    }

    @Implementation
    protected long nativeFieldGetType(long h) {
        PdfEngine.Field f = f(h);
        return f == null ? 7 : f.type;
    }

    @Implementation
    protected int nativeFieldGetFlags(long h) {
        PdfEngine.Field f = f(h);
        return f == null ? 0 : f.flags;
    }

    @Implementation
    protected long nativeFieldSetFlags(long h, int flags) {
        PdfEngine.Field f = f(h);
        if (f == null) {
            return -1;
        }
        f.flags = flags;
        return 0;
    }

    @Implementation
    protected int nativeFieldGetWidgetFlags(long h) {
        return 0;
    }

    @Implementation
    protected int nativeFieldGetPageIndex(long h) {
        PdfEngine.Field f = f(h);
        return f == null ? -1 : f.pageIndex;
    }

    @Implementation
    protected long nativeFieldDelete(long h) {
        PdfEngine.Field f = f(h);
        if (f == null) {
            return -1;
        }
        f.doc.fields.remove(f);
        f.doc.modified = true;
        return 0;
    }

    @Implementation
    protected long nativeFieldSetPrivateData(long h, String isp) {
        PdfEngine.Field f = f(h);
        if (f == null) {
            return -1;
        }
        f.isp = isp;
        return 0;
    }

    @Implementation
    protected byte[] nativeFieldGetPrivateData(long h) {
        PdfEngine.Field f = f(h);
        return f == null || f.isp == null ? null : f.isp.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    @Implementation
    protected long nativeFieldCreateSig(long h) {
        PdfEngine.Field f = f(h);
        if (f == null || f.type != 6) {
            return 0;
        }
        if (f.sig == null) {
            f.sig = new PdfEngine.Sig(f);
        }
        return PdfEngine.handleOf(f.sig);
    }

    @Implementation
    protected long nativeFieldGetSignature(long h) {
        PdfEngine.Field f = f(h);
        return f == null || f.sig == null || !f.sig.isSigned() ? 0 : PdfEngine.handleOf(f.sig);
    }
}
