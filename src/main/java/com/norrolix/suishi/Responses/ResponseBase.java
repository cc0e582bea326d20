package com.norrolix.suishi.Responses;

/**
 * The code and message that every backend reply carries.
 */
public class ResponseBase {
    public int code;
    public String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
