// Stand-in for the org.wlf FileDownloader library (not served here): why something failed, as a type and a message.
package org.wlf.filedownloader.base;

public class FailReason extends Exception {
    public static final String TYPE_UNKNOWN = "FailReason_TYPE_UNKNOWN";
    public static final String TYPE_NETWORK_DENIED = "FailReason_TYPE_NETWORK_DENIED";

    private final String type;

    public FailReason(String message, String type) {
        super(message);
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{type=" + type + ", message=" + getMessage() + "}";
    }
}
