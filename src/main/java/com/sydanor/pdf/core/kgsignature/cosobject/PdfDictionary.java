package com.sydanor.pdf.core.kgsignature.cosobject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** A PDF dictionary, keeping its keys in file order. */
public class PdfDictionary extends PdfObject {
    private final LinkedHashMap<PdfName, PdfObject> map = new LinkedHashMap<>();

    public PdfDictionary() {
        super(DICTIONARY);
    }

    protected PdfDictionary(int type) {
        super(type);
    }

    public void put(PdfName key, PdfObject value) {
        map.put(key, value);
    }

    public PdfObject get(PdfName key) {
        return map.get(key);
    }

    public Set<PdfName> getKeys() {
        return map.keySet();
    }

    public Set<Map.Entry<PdfName, PdfObject>> getKeyValSet() {
        return map.entrySet();
    }

    /** Copies every entry of another dictionary (a stream's dictionary) into this one. */
    public void merge(PdfDictionary other) {
        map.putAll(other.map);
    }
}
