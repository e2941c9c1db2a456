package net.fennora.carman.utils;

/**
 * Key events from the car while the app is in the background: the app's going to the background
 * ends any key press still held, and its log is flushed.
 */
public class KeyCodeEventUtil {
    private static volatile int pressedKey = -1;

    public static void onKeyDown(int keyCode) {
        pressedKey = keyCode;
    }

    public static int getPressedKey() {
        return pressedKey;
    }

    public static void onApp2Background() {
        pressedKey = -1;
        L.destroy();
    }
}
