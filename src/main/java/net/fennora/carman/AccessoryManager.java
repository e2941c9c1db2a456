package net.fennora.carman;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;

import net.fennora.carman.utils.L;

/**
 * The car's USB accessory link (Android Open Accessory): the home screen hands it the intents it
 * was started with, and the accessory that attached is kept for the USB connection.
 */
public class AccessoryManager {
    private static final String TAG = "AccessoryManager";
    private static final AccessoryManager sInstance = new AccessoryManager();

    private volatile UsbAccessory accessory;

    public static AccessoryManager getInstance() {
        return sInstance;
    }

    /** Keeps the accessory of an attach intent, from onCreate (fromCreate) or onNewIntent. */
    public void onReceiveIntent(Context context, Intent intent, boolean fromCreate) {
        if (intent == null || !UsbManager.ACTION_USB_ACCESSORY_ATTACHED.equals(intent.getAction())) {
            return;
        }
        UsbAccessory attached = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
        L.d(TAG, "accessory attached (" + (fromCreate ? "create" : "new intent") + "): " + attached);
        if (attached != null) {
            accessory = attached;
        }
    }

    public UsbAccessory getAccessory() {
        return accessory;
    }
}
