package com.zalmevel.app.businesskit.model;

import java.io.Serializable;

/** An object a comment is forwarded to. */
public class Relevance implements Serializable {
    private static final long serialVersionUID = 1L;
}
