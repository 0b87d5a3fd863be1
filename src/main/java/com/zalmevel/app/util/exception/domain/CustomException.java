package com.zalmevel.app.util.exception.domain;

/** A failure to show the user: a message and the object it concerns. */
public class CustomException extends Exception {

    private final Object data;

    public CustomException(String message, Object data) {
        super(message);
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
