/*
 * Empty class: it declares no fields, constructors or methods of its own.
 */
package com.zalmevel.app.imlib.domain;

public class MUser {
}
