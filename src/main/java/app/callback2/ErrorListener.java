/*
 * Callback that receives an error message with its numeric code.
 */
package app.callback2;

public interface ErrorListener {
    void onError(String message, int code);
}
