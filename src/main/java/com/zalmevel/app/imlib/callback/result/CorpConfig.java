/*
 * An empty class: it declares no fields, so its instances hold no data.
 */
package com.zalmevel.app.imlib.callback.result;

public class CorpConfig {
    public CorpConfig() {
    }
}
