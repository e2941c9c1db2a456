package app.listener;

/**
 * Receives an error as a numeric type plus a message text.
 */
public interface ErrorListener {
    
    void onError(int type, String msg);
}
