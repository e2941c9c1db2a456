package app.download;

import java.io.IOException;

/**
 * The server answered a download with a status other than 2xx.
 */
public class HttpException extends IOException {
    private final int code;

    public HttpException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
