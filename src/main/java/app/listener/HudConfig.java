package app.listener;

/**
 * Told by the HUD's GATT write queue when the HUD reports that a message has been sent whole.
 */
public interface HudConfig {
    void sendMessageEnd();
}
