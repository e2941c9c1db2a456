package app.listener;

/**
 * Receives a log message with its android.util.Log priority.
 */
public interface LogListener {
    
    void onLog(int level, String msg);
}
