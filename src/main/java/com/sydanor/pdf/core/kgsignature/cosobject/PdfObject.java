package com.sydanor.pdf.core.kgsignature.cosobject;

/**
 * A PDF object as the engine hands it out for hashing. type(): 1 boolean, 2 number, 3 string,
 * 4 name, 5 array, 6 dictionary, 7 stream, 8 null, 10 indirect reference.
 */
public class PdfObject {
    public static final int BOOLEAN = 1;
    public static final int NUMBER = 2;
    public static final int STRING = 3;
    public static final int NAME = 4;
    public static final int ARRAY = 5;
    public static final int DICTIONARY = 6;
    public static final int STREAM = 7;
    public static final int NULL = 8;
    public static final int INDIRECT = 10;

    private final int type;
    protected byte[] bytes;

    protected PdfObject(int type) {
        this.type = type;
    }

    /** The PDF null object. */
    public static PdfObject nullObject() {
        return new PdfObject(NULL);
    }

    public int type() {
        return type;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public boolean isArray() {
        return type == ARRAY;
    }

    public boolean isDictionary() {
        return type == DICTIONARY;
    }

    public boolean isStream() {
        return type == STREAM;
    }

    @Override
    public String toString() {
        return type == NULL ? "null" : (bytes == null ? "" : new String(bytes, java.nio.charset.StandardCharsets.ISO_8859_1));
    }
}
