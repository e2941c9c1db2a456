// Stand-in for the Mapbox Navigation SDK's replayer (MapboxReplayer): plays recorded locations in their time order on the main thread.
package replay;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Replayer {
    interface Observer {
        void onLocation(Location location);
    }

    private final List<ReplayEventBase> events = new ArrayList<>();
    private final List<Observer> observers = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private double speed = 1.0;
    private int position;

    public void pushEvents(List<ReplayEventBase> newEvents) {
        events.addAll(newEvents);
    }

    public void clearEvents() {
        events.clear();
        position = 0;
    }

    public void seekTo(ReplayEventBase event) {
        int index = events.indexOf(event);
        if (index >= 0) position = index;
    }

    public void playbackSpeed(double speed) {
        this.speed = speed;
    }

    /** Plays from the current position: each event after the time between it and the first one, divided by the speed. */
    public void play() {
        handler.removeCallbacksAndMessages(null);
        if (position >= events.size()) return;
        double start = events.get(position).getEventTimestamp();
        for (int i = position; i < events.size(); i++) {
            final int index = i;
            long delay = Math.round((events.get(i).getEventTimestamp() - start) / speed * 1000);
            handler.postDelayed(() -> {
                position = index + 1;
                Location location = events.get(index).toLocation();
                for (Observer observer : observers) observer.onLocation(location);
            }, delay);
        }
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    void register(Observer observer) {
        observers.add(observer);
    }

    void unregister(Observer observer) {
        observers.remove(observer);
    }
}
