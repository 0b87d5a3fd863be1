/*
 * Holds the integer result of joining a group in a public field.
 */
package com.zalmevel.app.imlib.model;

public class JoinGroup {
    public int result;
}
