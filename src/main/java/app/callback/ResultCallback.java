/*
 * Callback contract that reports an operation's outcome: success, or failure with an error code
 * and message.
 */
package app.callback;

public interface ResultCallback {
    
    void onSuccess();
    
    void onError(int errorCode, String errorMsg);
}
