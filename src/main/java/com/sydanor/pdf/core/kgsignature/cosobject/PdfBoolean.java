/*
 * A PDF boolean whose bytes are its keyword as written in a file.
 */
package com.sydanor.pdf.core.kgsignature.cosobject;

/** A PDF boolean. */
public class PdfBoolean extends PdfObject {
    private final boolean value;

    public PdfBoolean(boolean value) {
        super(BOOLEAN);
        this.value = value;
        this.bytes = (value ? "true" : "false").getBytes();
    }

    public boolean booleanValue() {
        return value;
    }
}
