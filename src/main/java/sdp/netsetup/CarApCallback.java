package sdp.netsetup;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;

import net.fennora.carman.common.base.PhoneApManager;

/**
 * The phone's hotspot that the car asked for over Bluetooth: once it runs, its info goes to the
 * car; a failure is told to the car; when it stops, the Bluetooth streams close.
 */
class CarApCallback implements PhoneApManager.PhoneApCallback {
    private final InputStream is;
    private final OutputStream os;
    private final Context context;

    CarApCallback(InputStream is, OutputStream os, Context context) {
        this.is = is;
        this.os = os;
        this.context = context;
    }

    @Override
    public void onSuccess() {
        SdpBluetoothUtil.sendApInfo(is, os, context);
    }

    @Override
    public void onFailed(int code) {
        SdpBluetoothUtil.sendMessageQuietly(context, "create phone ap failed: " + code, os);
    }

    @Override
    public void onStopped() {
        SdpBluetoothUtil.closeStreams(context, is, os);
    }
}
