/*
 * Runnable that carries a device manager and two error codes. When run, it passes them to the
 * static CloudDeviceManager.reportError with a null callback; the callback given to the
 * constructor is not kept.
 */
package net.fennora.carman.common.base;

public final class MirrorRunnable implements Runnable {
    public final CloudDeviceManager manager;
    public final int err;
    public final int errData;

    public MirrorRunnable(CloudDeviceManager manager, int err, int errData, CloudDeviceManager.ConnectCallback callback){
        this.manager = manager;
        this.err = err;
        this.errData = errData;
    }

    @Override
    public final void run(){
        CloudDeviceManager.reportError(this.manager,this.err,this.errData,null);
    }
}
