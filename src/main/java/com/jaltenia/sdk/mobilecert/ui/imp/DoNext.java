package com.jaltenia.sdk.mobilecert.ui.imp;

/**
 * Next step of a flow, given the result of the previous one.
 */
public interface DoNext<T> {
    void todo(T t);
}
