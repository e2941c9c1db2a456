/*
 * Singleton that decides from paired enter and exit calls whether the app is in the foreground,
 * and reports each transition to one listener. enter and exit share counter, hasTag and state.
 * This lets a switch between differently tagged screens skip a background-then-foreground report.
 */
package app.common;

import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AppStateTracker {
    static final AppStateTracker INSTANCE = new AppStateTracker();
    private String currentTag;

    public static AppStateTracker getInstance() {
        return INSTANCE;
    }

    private boolean foreground = false;
    private final int STATE_IDLE = 0;
    private final int STATE_PENDING = 1;
    private final int STATE_ACTIVE = 2;
    private int state;
    private AppStateListener listener;
    private AtomicBoolean hasTag = new AtomicBoolean(false);
    private AtomicInteger counter = new AtomicInteger(0);
    private boolean suppressNext = false;

    private AppStateTracker() {
    }

    private void dispatchState(boolean state) {
        if (listener == null) {
            return;
        }
        // suppressNext swallows exactly one dispatch and then resets itself to false.
        if (!suppressNext) {
            listener.onAppStateChanged(state);
        } else {
            suppressNext = false;
        }
    }

    public boolean isForeground() {
        return foreground;
    }

    public void enter(String tag) {
        // counter only grows when a tag is already held and the new tag differs or is empty, so
        // entering the same tag again does not nest.
        if ((TextUtils.isEmpty(tag) || !tag.equals(this.currentTag)) && hasTag.get()) {
            counter.incrementAndGet();
        }
        this.currentTag = tag;
        hasTag.set(true);
        if (!foreground) {
            state = STATE_IDLE;
            dispatchState(true);
        } else {
            state = STATE_PENDING;
        }
        foreground = true;
    }

    /**
     * Example: enter("A") from the background reports true with counter 0. enter("B") raises
     * counter to 1 and marks PENDING. The first exit only turns PENDING into ACTIVE. The second
     * exit resets counter, clears foreground and reports false. A counter above 1 absorbs one exit
     * and changes nothing else.
     */
    public void exit() {
        if (counter.get() > 1) {
            counter.decrementAndGet();
            return;
        }
        hasTag.set(false);
        if (state == STATE_PENDING) {
            state = STATE_ACTIVE;
        } else if (foreground) {
            counter.set(0);
            foreground = false;
            dispatchState(false);
        }
    }

    public void setListener(AppStateListener listener) {
        this.listener = listener;
    }

    public interface AppStateListener {
        void onAppStateChanged(boolean foreground);
    }
}
