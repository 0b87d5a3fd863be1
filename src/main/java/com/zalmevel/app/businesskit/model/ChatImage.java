package com.zalmevel.app.businesskit.model;

import java.io.Serializable;

/** An image attached to a comment. */
public class ChatImage implements Serializable {
    private static final long serialVersionUID = 1L;
}
