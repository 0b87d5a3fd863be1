package com.zalmevel.app.businesskit.model;

import java.io.Serializable;

/** The visit type chosen on a comment. */
public class CustomerPropery implements Serializable {
    private static final long serialVersionUID = 1L;
}
