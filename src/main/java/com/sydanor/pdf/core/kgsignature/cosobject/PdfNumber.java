/*
 * A PDF number stored as a double, with its file text built once.
 */
package com.sydanor.pdf.core.kgsignature.cosobject;

import java.math.BigDecimal;

/** A PDF number; toString() gives it as written in the file. */
public class PdfNumber extends PdfObject {
    private final double value;

    public PdfNumber(double value) {
        super(NUMBER);
        this.value = value;
        // Whole values are written without a decimal point (3.0 gives "3"); NaN and infinities
        // fall to float text; others lose trailing zeros, e.g. 0.50 gives "0.5".
        this.bytes = (value == Math.rint(value) && !Double.isInfinite(value)
                ? String.valueOf((long) value)
                : Double.isNaN(value) || Double.isInfinite(value) ? String.valueOf((float) value)
                : BigDecimal.valueOf(value).stripTrailingZeros().toPlainString()).getBytes();
    }

    public int intValue() {
        // Truncates toward zero, e.g. -2.7 gives -2.
        return (int) value;
    }

    public double doubleValue() {
        return value;
    }
}
