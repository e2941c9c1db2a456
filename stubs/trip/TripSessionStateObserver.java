// Stand-in for the Mapbox Navigation SDK: told when the trip session starts or stops (TripSessionStateObserver).
package trip;

public interface TripSessionStateObserver {
    void onSessionStateChanged(TripSessionState tripSessionState);
}
