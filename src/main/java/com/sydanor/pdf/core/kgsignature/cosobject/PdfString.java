package com.sydanor.pdf.core.kgsignature.cosobject;

/** A PDF string; hexWriting tells whether the file wrote it as &lt;hex&gt;. */
public class PdfString extends PdfObject {
    private final boolean hexWriting;

    public PdfString(byte[] value, boolean hexWriting) {
        super(STRING);
        this.bytes = value;
        this.hexWriting = hexWriting;
    }

    public boolean isHexWriting() {
        return hexWriting;
    }
}
