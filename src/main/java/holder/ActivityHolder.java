package holder;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds the home activity while it lives (attached in its onCreate, detached in its onDestroy).
 */
public class ActivityHolder {
    private static final ActivityHolder instance = new ActivityHolder();
    private WeakReference<Activity> activity = new WeakReference<>(null);

    public static ActivityHolder getInstance() {
        return instance;
    }

    public void attach(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public void detach() {
        activity.clear();
    }
}
