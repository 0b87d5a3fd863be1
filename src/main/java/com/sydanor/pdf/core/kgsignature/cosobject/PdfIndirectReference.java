/*
 * An indirect reference that also carries the object it resolves to, so a caller can reach the
 * target without a lookup.
 */
package com.sydanor.pdf.core.kgsignature.cosobject;

/** An indirect reference "n g R" and the object it points to. */
public class PdfIndirectReference extends PdfObject {
    private final int number;
    private final int generation;
    private final PdfObject target;

    public PdfIndirectReference(int number, int generation, PdfObject target) {
        super(INDIRECT);
        this.number = number;
        this.generation = generation;
        this.target = target;
    }

    public Integer getNumber() {
        return number;
    }

    /**
     * The resolved object, which need not be a stream.
     */
    public PdfObject getStreamObject() {
        return target;
    }

    @Override
    public String toString() {
        // Gives the reference as written in a file, e.g. "12 0 R".
        return number + " " + generation + " R";
    }
}
