package blelistener;

/**
 * Told of the keys pressed on a BLE remote (the handlebar remote): the four arrows, the centre and
 * the mini keys. Each gets the key's value.
 */
public interface RemoteKeyListener {
    boolean onLeftUpKey(int value);

    boolean onRightUpKey(int value);

    boolean onLeftDownKey(int value);

    boolean onRightDownKey(int value);

    int onCenterKey(int value);

    boolean onMiniLeftKey(int value);

    boolean onMiniRightKey(int value);

    int onMiniCenterKey(int value);
}
