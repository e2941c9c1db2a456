package com.mideto.http.data.interceptor.logging;

import android.util.Log;

/** Logs what the HTTP interceptors send, as one entry. */
public class Printer {
    private static final String TAG = "HttpRequest";
    private static final int INFO = Log.INFO;

    protected Printer() {
        throw new UnsupportedOperationException();
    }

    /** The request body as it is before the interceptor encodes it. */
    public static void printClearTextRequestBody(String body) {
        LogBuffer.log(INFO, TAG, "Clear text body: " + body, Boolean.TRUE);
    }
}
