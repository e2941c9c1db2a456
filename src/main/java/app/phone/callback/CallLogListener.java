package app.phone.callback;

import java.util.List;

import net.fennora.carman.phone.model.CallLogUnit;

/**
 * Callback with a start signal, delivery of a whole list, and delivery of one CallLogUnit.
 */
public interface CallLogListener {

    void onStart();

    void onListLoaded(List items);

    void onCallLog(CallLogUnit callLog);
}
