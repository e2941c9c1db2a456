package wl;

/**
 * Told that a list's items changed (the permission list: one was granted).
 */
public interface ItemsChangedListener {
    void onChanged();
}
