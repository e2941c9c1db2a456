package net.fennora.carman.music.modle;

/**
 * The local player's play mode; value is what the preferences store.
 */
public enum PlayModel {
    Order(0),
    Single(1),
    Random(2);

    private final int value;

    PlayModel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
