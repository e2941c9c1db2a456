package app.helper;

/**
 * AppState's helper: AppState only creates it; nothing in the app calls it yet.
 */
public class StateHelper {
}
