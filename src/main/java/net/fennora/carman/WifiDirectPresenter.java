/*
 * Holds the context, the connect and mirror dialogs and an optional result listener that
 * WifiDirectCallback and ShowConnectDialogTask read and write, and installs one WifiDirectCallback
 * on both the WifiDirectHandler and WifiNetworkOwner singletons.
 */
package net.fennora.carman;

import android.content.Context;

import net.fennora.carman.common.base.ConnectingView;
import net.fennora.carman.common.base.WifiDirectHandler;
import net.fennora.carman.common.base.mirror.MirrorLoadingDialog;
import net.fennora.carman.utils.WifiNetworkOwner;

public class WifiDirectPresenter {

    public void setListener(MirrorEventAdapter listener) {
        this.listener = listener;
    }

    MirrorEventAdapter listener;

    final Context context;

    MirrorLoadingDialog mirrorDialog;

    MirrorLoadingDialog connectDialog;


    public WifiDirectPresenter(Context context) {
        this.context = context;
    }

    final String getString(int resId) {

        return context.getString(resId);

    }

    /**
     * Field initializers run before the constructor body, so both objects exist before context is
     * assigned; this works because they only keep the presenter and read context later.
     */
    final Runnable showDialogTask = new ShowConnectDialogTask(this);
    private final WifiDirectCallback mirrorListener = new WifiDirectCallback(this);

    public void registerListener() {
        WifiDirectHandler.getInstance(context).setCallback(mirrorListener);
        WifiNetworkOwner.getInstance().setWifiNetworkOwnerCallback(mirrorListener);
    }

    public void unregisterListener() {
        WifiDirectHandler.getInstance(context).setCallback(null);
        WifiNetworkOwner.getInstance().setWifiNetworkOwnerCallback(null);
    }
}
