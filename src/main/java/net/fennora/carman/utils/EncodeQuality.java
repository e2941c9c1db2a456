package net.fennora.carman.utils;

/**
 * Qualities of the picture sent to the car, by the height it is encoded at.
 */
public enum EncodeQuality {
    LOW(480), MIDDLE(720), HIGH(1080);

    private final int height;

    EncodeQuality(int height) {
        this.height = height;
    }

    public int height() {
        return height;
    }
}
