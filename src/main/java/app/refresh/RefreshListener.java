/*
 * Callback for a boxed Integer count change, which may be null, plus a refresh signal.
 */
package app.refresh;

public interface RefreshListener {

    void onCountChanged(Integer count);

    void onRefresh();
}
