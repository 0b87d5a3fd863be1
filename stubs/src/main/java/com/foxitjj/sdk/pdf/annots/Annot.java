// Stand-in for the Foxit SDK's annotation (com.foxitjj.sdk.pdf.annots.Annot).
package com.foxitjj.sdk.pdf.annots;

import com.foxitjj.sdk.pdf.PDFPage;

/** An annotation on a page. */
public class Annot {
    private final PDFPage page;

    public Annot(PDFPage page) {
        this.page = page;
    }

    public PDFPage getPage() {
        return page;
    }
}
