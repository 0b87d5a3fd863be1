package com.sydanor.pdf.core.kgsignature.cosobject;

/** A PDF stream: its dictionary entries and its raw (still encoded) data in getBytes(). */
public class PdfStream extends PdfDictionary {
    public PdfStream(byte[] data) {
        super(STREAM);
        this.bytes = data;
    }
}
