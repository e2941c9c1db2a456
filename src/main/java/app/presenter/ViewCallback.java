/*
 * Contract for a titled view that can be refreshed, show messages, toggle its visibility and
 * receive lifecycle calls.
 */
package app.presenter;

public interface ViewCallback {
    void refresh();

    void showMessage(String message);

    void onStart();

    void onResume();

    void onStop();

    void onPause();

    void onDestroy();

    void setVisible(boolean visible);

    String getTitle();
}
