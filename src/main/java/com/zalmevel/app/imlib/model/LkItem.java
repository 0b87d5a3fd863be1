/*
 * Holds one public string field, id18n.
 */
package com.zalmevel.app.imlib.model;

public class LkItem {
    public String id18n;
}
