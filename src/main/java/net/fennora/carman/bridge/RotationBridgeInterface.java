package net.fennora.carman.bridge;

import android.content.Context;

/**
 * Reports when the phone's screen turns. RotationBridge forwards to RotationBridgeImpl.
 */
public interface RotationBridgeInterface {

    void addPhoneRotationChangedCallback(Context context, OnPhoneRotationChangedCallback callback);

    void removePhoneRotationChangedCallback(OnPhoneRotationChangedCallback callback);

    interface OnPhoneRotationChangedCallback {
        /**
         * @param rotation one of Surface.ROTATION_0, _90, _180 and _270
         */
        void onRotationChanged(int rotation);
    }
}
