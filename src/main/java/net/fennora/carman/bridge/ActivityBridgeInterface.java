package net.fennora.carman.bridge;

/**
 * The app's main screen as the car and the layers drive it: its orientation and its fragments.
 * ActivityBridge forwards to ActivityBridgeImpl.
 */
public interface ActivityBridgeInterface {

    void enforceLandscapeOrPortrait(boolean landscape, int action);

    void shortCutStartFragment(int index);

    void popTopFragment();
}
