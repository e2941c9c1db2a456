package net.fennora.carman.utils;

/**
 * Frame rates of the picture sent to the car.
 */
public enum EcFps {
    LOW(15), MIDDLE(25), HIGH(30);

    private final int value;

    EcFps(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * The rate with this value, else MIDDLE.
     */
    public static EcFps fromValue(int value) {
        for (EcFps fps : values()) {
            if (fps.value == value) {
                return fps;
            }
        }
        return MIDDLE;
    }
}
