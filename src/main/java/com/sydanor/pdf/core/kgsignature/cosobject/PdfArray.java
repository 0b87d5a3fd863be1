/*
 * A PDF array whose items stay in the order they are added.
 */
package com.sydanor.pdf.core.kgsignature.cosobject;

import java.util.ArrayList;

/** A PDF array. */
public class PdfArray extends PdfObject {
    private final ArrayList<PdfObject> items = new ArrayList<>();

    public PdfArray() {
        super(ARRAY);
    }

    public void add(PdfObject item) {
        items.add(item);
    }

    public int size() {
        return items.size();
    }

    public PdfObject getPdfObject(int index) {
        return items.get(index);
    }

    /**
     * The live list, not a copy; changes to it change this array.
     */
    public ArrayList<PdfObject> getArrayList() {
        return items;
    }
}
