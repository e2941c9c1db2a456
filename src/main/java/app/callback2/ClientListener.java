/*
 * Callback that receives a LabeledCount through notifyClient.
 */
package app.callback2;

import model.LabeledCount;

public interface ClientListener {
    void notifyClient(LabeledCount labeledCount);
}
