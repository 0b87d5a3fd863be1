// Stand-in for the Foxit SDK's page (com.foxitjj.sdk.pdf.PDFPage).
package com.foxitjj.sdk.pdf;

/** One page of a PDFDoc. */
public class PDFPage {
    private final PDFDoc doc;
    private final int index;

    public PDFPage(PDFDoc doc, int index) {
        this.doc = doc;
        this.index = index;
    }

    public PDFDoc getDocument() {
        return doc;
    }

    public int getIndex() {
        return index;
    }
}
