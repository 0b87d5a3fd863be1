/*
 * Pairs a User with an int status in two public fields.
 */
package com.zalmevel.app.imlib.model;

public class ReadStatus {
    public int status;
    public com.zalmevel.app.imlib.model.User user;
}
