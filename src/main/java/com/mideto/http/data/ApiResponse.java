/*
 * Envelope for each API reply: a numeric code, a message and a payload in context. Code 0 means
 * success, and ApiCallback also builds instances itself, putting HTTP status codes or -1 in the
 * same field.
 */
package com.mideto.http.data;

public class ApiResponse<T> {
    public int code;
    public String message;
    /**
     * Payload; it is null for responses built from only a code and a message.
     */
    public T context;

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ERROR = 1;

    public static final int CODE_USER_TOKEN_INVALID = 1015;
    public static final int CODE_DEVICE_TOKEN_INVALID = 1028;

    public ApiResponse(int code, String message) {
        this.code = code;
        this.message = message;
        this.context = null;
    }

    public ApiResponse(int code, String message, T context) {
        this.code = code;
        this.message = message;
        this.context = context;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public boolean isUserTokenInvalid() {
        return code == CODE_USER_TOKEN_INVALID;
    }

    public boolean isDeviceTokenInvalid() {
        return code == CODE_DEVICE_TOKEN_INVALID;
    }
}
