/*
 * Empty type with no fields or methods, so it holds no data.
 */
package com.zalmevel.app.imlib.callback.result;

public class RawSearchSessionResult {
}
