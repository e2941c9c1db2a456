package app.callback2;

/**
 * The car's key events (ECP) as the phone handles them: back, music, navigation, map and the
 * debug keys.
 */
public interface EcpEventListener {
    void onBackEvent();

    void onMusicPauseEvent();

    void onNaviEvent();

    void onMusicPlayPauseEvent();

    void onMapEvent();

    void onLogObdEvent();

    void onMusicNextEvent();

    void onPlayingEvent();

    void onTestEvent();

    void onRecapEvent();

    void onMusicPrevEvent();

    void onExitEvent();

    /**
     * The car's knob, volume, message and device keys: the phone has no action for them, so they
     * do nothing unless a listener handles them.
     */
    default void onEnter() {
    }

    default void onTurnLeft() {
    }

    default void onTurnRight() {
    }

    default void onVolumeChange() {
    }

    default void onMessage() {
    }

    default void onDeviceChange() {
    }
}
