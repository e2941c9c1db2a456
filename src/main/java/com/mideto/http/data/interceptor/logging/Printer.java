package com.mideto.http.data.interceptor.logging;

/** Logs what the HTTP interceptors send, as one entry. */
public class Printer {
    private static final String TAG = "HttpRequest";
    private static final int INFO = 4;

    protected Printer() {
        throw new UnsupportedOperationException();
    }

    /** The request body as it is before the interceptor encodes it. */
    public static void printClearTextRequestBody(String body) {
        LogBuffer.log(INFO, TAG, "Clear text body: " + body, Boolean.TRUE);
    }
}
