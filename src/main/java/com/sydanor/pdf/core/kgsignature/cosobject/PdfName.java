/*
 * A PDF name, compared by its text so equal names match as dictionary keys.
 */
package com.sydanor.pdf.core.kgsignature.cosobject;

/** A PDF name, without its leading slash. */
public class PdfName extends PdfObject {
    private final String name;

    public PdfName(String name) {
        super(NAME);
        this.name = name;
        // The bytes are UTF-8, so a name with characters above 0x7F takes more bytes than
        // characters.
        this.bytes = name.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** True when the name holds characters outside ISO-8859-1. */
    public boolean isStringUTF() {
        for (int i = 0; i < name.length(); i++) {
            // Any character above 0xFF cannot be written as a single ISO-8859-1 byte.
            if (name.charAt(i) > 0xFF) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Equality and hash use only the name text, which PdfDictionary relies on for key lookups.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof PdfName && ((PdfName) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
