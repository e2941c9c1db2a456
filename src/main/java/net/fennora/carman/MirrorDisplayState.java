package net.fennora.carman;

import android.util.SparseArray;

import net.fennora.carman.utils.OrientationManager;

/**
 * The state of one display that is mirrored to the car: how the captured frames are turned
 * before encoding.
 */
public class MirrorDisplayState {
    private static final SparseArray<MirrorDisplayState> states = new SparseArray<>();

    private final int displayId;

    private MirrorDisplayState(int displayId) {
        this.displayId = displayId;
    }

    public static synchronized MirrorDisplayState of(int displayId) {
        MirrorDisplayState state = states.get(displayId);
        if (state == null) {
            state = new MirrorDisplayState(displayId);
            states.put(displayId, state);
        }
        return state;
    }

    /**
     * The quarter turns for a captured frame: none when the picture is made for the car
     * (mirrorReady); otherwise one when the car's picture is landscape and the phone's frame is
     * not.
     */
    public int getFrameRotation(boolean mirrorReady) {
        if (mirrorReady || displayId != 0) {
            return 0;
        }
        OrientationManager m = OrientationManager.get();
        boolean frameLand = m.getMirrorWidth() > m.getMirrorHeight();
        return m.isMirrorLand() && !frameLand ? 1 : 0;
    }
}
