/*
 * Outcome hooks for one protocol request; CustomProtocolHandler calls onResult on a matching reply
 * and onTimeOut on expiry.
 */
package net.fennora.carman.sdk_communication;

import app.c2p.SubCommandRequestHandler;

public interface ProtocolCallback {

    void onError(Throwable tr);

    void onFinish();

    void onStart();

    void onResult(SubCommandRequestHandler request);

    void onTimeOut();
}
