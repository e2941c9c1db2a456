/*
 * Receives messages; the pair and record hooks default to no-ops, so implementers need only
 * onMessage.
 */
package app.navi.ui;

import java.util.Map;

public interface DataListener {
    void onMessage(String msg);
    default void onPairChanged(String pair, String value){}
    default void onDataChanged(Map record){}
}
