package com.zalmevel.app.businesskit.model;

import java.io.Serializable;

/** The photo taken with a sign-in comment. */
public class SignatureImageVo implements Serializable {
    private static final long serialVersionUID = 1L;
}
