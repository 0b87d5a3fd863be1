// Stand-in (Robolectric shadow) for the native methods of com.sydanor.pdf.core.SPFields.
package com.sydanor.pdf.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The document's form fields: the ones the file holds and the ones the reader creates. */
@Implements(className = "com.sydanor.pdf.core.SPFields", isInAndroidSdk = false)
public class ShadowSPFields {
    private static PdfEngine.Doc doc(long h) {
        return PdfEngine.get(h, PdfEngine.Doc.class);
    }

    @Implementation
    protected long nativeFieldsCreate(long docHandle, int fieldType) {
        PdfEngine.Doc d = doc(docHandle);
        if (d == null) {
            return 0;
        }
        PdfEngine.Field f = new PdfEngine.Field(d, fieldType);
        d.fields.add(f);
        d.modified = true;
        return PdfEngine.handleOf(f);
    }

    @Implementation
    protected long nativeFieldsLoad(long docHandle) {
        PdfEngine.Doc d = doc(docHandle);
        return d == null || d.fields.isEmpty() ? 0 : PdfEngine.handleOf(d.fields.get(0));
    }

    /** The signatures the document holds (signature fields not signed yet are left out). */
    @Implementation
    protected long nativeFieldsSignatureCount(long docHandle) {
        PdfEngine.Doc d = doc(docHandle);
        long n = 0;
        if (d != null) {
            for (PdfEngine.Field f : d.fields) {
                if (f.type == 6 && f.sig != null && f.sig.isSigned()) {
                    n++;
                }
            }
        }
        return n;
    }
}
