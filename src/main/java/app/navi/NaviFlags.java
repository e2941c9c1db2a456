/*
 * Holds three mutable navigation switches with no synchronization. They start as not ready, not
 * muted and enabled.
 */
package app.navi;

public class NaviFlags {

    private boolean ready = false;
    private boolean muted = false;
    private boolean enabled = true;

    public boolean isMuted() {
        return muted;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isReady() {
        return this.ready;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
