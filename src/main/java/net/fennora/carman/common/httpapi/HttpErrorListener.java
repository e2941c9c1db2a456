package net.fennora.carman.common.httpapi;

/**
 * Told when the backend answers a request with an error code.
 */
public interface HttpErrorListener {
    void onResponseError(String url, int code, String message);
}
