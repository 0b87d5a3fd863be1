package com.zalmevel.app.imkit.richText.spans;

/**
 * A span of the rich text editor that carries one formatting value.
 */
public interface RTSpan<V> {

    V getValue();
}
