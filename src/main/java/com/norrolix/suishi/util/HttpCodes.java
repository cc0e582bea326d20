package com.norrolix.suishi.util;

/**
 * The reply codes of the backend ({code, message, data}); the replacement backend in stubs/server
 * uses the same values.
 */
public enum HttpCodes {
    SUCCESS(200),
    FAILED(400),
    TOKEN_INVALID(401),
    NOT_FOUND(404),
    NOT_REGISTER(1001),
    XAM_PERCENT_ONE_MONTH(1002);

    private final int value;

    HttpCodes(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
