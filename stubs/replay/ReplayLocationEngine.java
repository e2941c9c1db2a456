// Stand-in for the Mapbox Navigation SDK's replay location engine: the locations that a Replayer plays.
package replay;

import android.location.LocationListener;

import java.util.HashMap;
import java.util.Map;

import location.LocationEngine;

public final class ReplayLocationEngine implements LocationEngine {
    private final Replayer replayer;
    private final Map<LocationListener, Replayer.Observer> registered = new HashMap<>();

    public ReplayLocationEngine(Replayer replayer) {
        this.replayer = replayer;
    }

    @Override
    public void requestLocationUpdates(LocationListener listener) {
        Replayer.Observer observer = listener::onLocationChanged;
        registered.put(listener, observer);
        replayer.register(observer);
    }

    @Override
    public void removeLocationUpdates(LocationListener listener) {
        Replayer.Observer observer = registered.remove(listener);
        if (observer != null) replayer.unregister(observer);
    }
}
