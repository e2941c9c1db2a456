package app.navi.ui;

public interface NaviListener {
    void onStop3();
    /**
     * The route arrives as a plain String here and in onRouteChanged.
     */
    void onError(String route);
    void onRouteChanged(String route);
}
