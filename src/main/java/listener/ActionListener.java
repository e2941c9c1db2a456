package listener;

/**
 * Told when a grid item's content changed, so that it is drawn again.
 */
public interface ActionListener {
    void onItemChanged();
}
