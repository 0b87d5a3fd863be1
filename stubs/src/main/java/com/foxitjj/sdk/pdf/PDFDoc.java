// Stand-in for the Foxit SDK's document (com.foxitjj.sdk.pdf.PDFDoc): a file and its page count.
package com.foxitjj.sdk.pdf;

/** An open document: its path and the pages the file holds. */
public class PDFDoc {
    private final String path;
    private final int pageCount;

    public PDFDoc(String path, int pageCount) {
        this.path = path;
        this.pageCount = pageCount;
    }

    public String getPath() {
        return path;
    }

    public int getPageCount() {
        return pageCount;
    }
}
