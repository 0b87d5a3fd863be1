package com.zalmevel.app.businesskit.model;

import java.io.Serializable;

/** A user a comment mentions. */
public class CommentAtUser implements Serializable {
    private static final long serialVersionUID = 1L;
}
