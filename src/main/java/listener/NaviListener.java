package listener;

import app.navi.GoogleMapNaviInfo;

/**
 * Follows a Google navigation session: its start, each guidance update and the arrival.
 */
public interface NaviListener {
    void onNaviStart();

    void onReceiveNavInfo(GoogleMapNaviInfo naviInfo);

    void onArrival();
}
