package net.fennora.carman.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

/**
 * The app's accessibility service, which the user turns on in the system settings: while it runs,
 * the app knows which app is in front (its window changes) and can act on the phone's screen for
 * the car (back, home).
 */
public class AccessibilityResultService extends AccessibilityService {
    private static volatile AccessibilityResultService sInstance;
    private static volatile String runningPackage = "";

    /** The running service, null while the user has it off. */
    public static AccessibilityResultService getInstance() {
        return sInstance;
    }

    /** The package of the window last brought to front, "" before any. */
    public static String getRunningPackage() {
        return runningPackage;
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        sInstance = this;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event != null && event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED && event.getPackageName() != null) {
            runningPackage = event.getPackageName().toString();
        }
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onDestroy() {
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }
}
