/*
 * Collects a document's form fields through one native document handle and groups their rectangles
 * by page index. Both scans start at getRootField(), which asks the native side for the first
 * field on every call, and follow getNext() to the end of the chain. getFieldsRects() returns
 * editable, visible non-signature fields in a fresh map. Signature fields with no signature go
 * into the shared unsignedRects map, which getUnsignedFieldsRects(true) clears and rebuilds.
 */
package com.sydanor.pdf.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.TreeMap;

public final class SPFields {

    private long docHandle = 0;

    /**
     * Keyed by page index, so pages come out in ascending order. getFieldsRects appends to it
     * without clearing; only getUnsignedFieldsRects(true) empties it first.
     */
    private TreeMap<Integer, ArrayList<SPRect>> unsignedRects = new TreeMap<>();

    public SPFields(long docHandle) {
        this.docHandle = docHandle;
    }

    /**
     * 获取根域
     * @return
     */
    public SPField getRootField() {
    	Log.i("SPFields","====getRootField docHandle:"+this.docHandle);
        long fieldHandle = nativeFieldsLoad(this.docHandle);
        if (0 != fieldHandle) {
            return new SPField(fieldHandle);
        }
        return null;
    }

    public TreeMap<Integer, ArrayList<SPRect>> getFieldsRects() {
        TreeMap<Integer, ArrayList<SPRect>> rects = new TreeMap<>();
        SPField field = getRootField();
        while (null != field) {
            // getType() is compared with FieldType ordinals, so the enum order must match the
            // native type codes.
            if (field.getType() != FieldType.SIGNATURE.ordinal()) {
                // Read-only or invisible non-signature fields are skipped; the advance is needed
                // here because continue bypasses the one at the loop end.
                if (field.isReadOnly() || field.isInvisible()) {
                    field = field.getNext();
                    continue;
                }
                if (rects.containsKey(field.getPageIndex())) {
                    rects.get(field.getPageIndex()).add(field.getRect());
                } else {
                    ArrayList<SPRect> rectName = new ArrayList<>();
                    rectName.add(field.getRect());
                    rects.put(field.getPageIndex(), rectName);
                }
            } else {
                // Signature fields are not filtered by read-only or invisible flags; only the
                // absence of a signature decides.
                if (field.getSignature() == null) {
                    if (unsignedRects.containsKey(field.getPageIndex())) {
                        unsignedRects.get(field.getPageIndex()).add(field.getRect());
                    } else {
                        ArrayList<SPRect> rectName = new ArrayList<>();
                        rectName.add(field.getRect());
                        unsignedRects.put(field.getPageIndex(), rectName);
                    }
                }
            }
            field = field.getNext();
        }
        return rects;
    }

    public TreeMap<Integer, ArrayList<SPRect>> getUnsignedFieldsRects(boolean change) {
        // With change false no native call is made and the same stored map instance is returned.
        if (change) {
            unsignedRects.clear();
            SPField field = getRootField();
            while (null != field) {
                if (field.getType() == FieldType.SIGNATURE.ordinal()) {
                    if (field.getSignature() == null) {
                        if (unsignedRects.containsKey(field.getPageIndex())) {
                            unsignedRects.get(field.getPageIndex()).add(field.getRect());
                        } else {
                            ArrayList<SPRect> rectName = new ArrayList<>();
                            rectName.add(field.getRect());
                            unsignedRects.put(field.getPageIndex(), rectName);
                        }
                    }
                }
                field = field.getNext();
            }
        }
        return unsignedRects;
    }

    public SPField createFormField(FieldType type) {
        long fieldHandle = nativeFieldsCreate(this.docHandle, type.ordinal());
        if (fieldHandle != 0) {
            return new SPField(fieldHandle);
        } else {
            return null;
        }
    }

    /**
     * Constant order matters: ordinals are sent to nativeFieldsCreate and compared with getType().
     */
    public enum FieldType {
        PUSH_BTN,
        CHECK_BTN,
        RADIO_BTN,
        TEXT,
        COMBOX,
        LISTBOX,
        SIGNATURE,
        UNKNOWN
    }

    public long getSignatureCount() {
        return nativeFieldsSignatureCount(docHandle);
    }

    public int getSigFlags() {
        return nativeFieldsSigFlags(docHandle);
    }

    public native long nativeFieldsCreate(long docHandle, int fieldType);

    public native long nativeFieldsLoad(long docHandle);

    public native long nativeFieldsSignatureCount(long docHandle);

    public native int nativeFieldsSigFlags(long docHandle);
}
