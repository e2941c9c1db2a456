package app.phone.callback;

import java.util.List;

/**
 * Two-method callback: one method for an empty result, one carrying a List of items.
 */
public interface CallListListener {

    void onEmpty();

    void onItems(List items);
}
