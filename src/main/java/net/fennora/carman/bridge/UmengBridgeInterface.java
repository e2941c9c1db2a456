package net.fennora.carman.bridge;

import android.content.Context;

/**
 * The usage statistics service: set up before consent, started after it, and told of the
 * user's agreement. UmengBridge forwards to UmengBridgeImpl.
 */
public interface UmengBridgeInterface {

    void preInit(Context context);

    void init(Context context);

    void agree(Context context);
}
