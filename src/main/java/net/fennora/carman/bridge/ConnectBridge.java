/*
 * Forwards connection-lifecycle events (success, per-link failures, rejection, timeout, port in
 * use, flavor mismatch) to an implementation class found by name at run time. getImpl lazily
 * builds one shared ConnectBridge, whose constructor reflectively instantiates the class named by
 * appending "Impl" to its runtime class name. Every method checks mImpl first, so when the
 * implementation could not be loaded all callbacks do nothing and pauseControlFrameRate returns
 * false.
 */
package net.fennora.carman.bridge;

import net.fennora.carman.utils.L;

public class ConnectBridge implements ConnectBridgeInterface {
    private static final String TAG = "ConnectBridge";

    /**
     * volatile so a thread passing the unlocked null check in getImpl sees a fully constructed
     * bridge, not a partly initialised one.
     */
    private static volatile ConnectBridgeInterface sInstance;

    /**
     * Stays null when the implementation class is absent or cannot be instantiated; every
     * forwarding method guards on this.
     */
    private ConnectBridgeInterface mImpl;

    protected ConnectBridge() {
        // Uses the runtime class, so "net.fennora.carman.bridge.ConnectBridge" becomes
        // "net.fennora.carman.bridge.ConnectBridgeImpl", while a subclass would look up
        // "<SubclassName>Impl" instead.
        String implName = String.format("%sImpl", this.getClass().getName());
        try {
            Class<?> implClass = Class.forName(implName);
            mImpl = (ConnectBridgeInterface) implClass.newInstance();
        } catch (Exception e) {
            // Any exception (class not found, no accessible no-arg constructor, failed cast) is
            // passed to L.e and swallowed, leaving mImpl null.
            L.e(TAG, String.format("not support %s", implName));
        }
    }

    /**
     * The outer check skips locking once the instance exists; the inner check stops two racing
     * threads from each constructing a bridge.
     */
    public static ConnectBridgeInterface getImpl() {
        if (null == sInstance) {
            synchronized (ConnectBridge.class) {
                if (null == sInstance) {
                    sInstance = new ConnectBridge();
                }
            }
        }
        return sInstance;
    }

    @Override
    public boolean pauseControlFrameRate() {
        if (mImpl != null) {
            return mImpl.pauseControlFrameRate();
        }
        // Default when no implementation is loaded, so callers treat frame-rate pausing as not
        // done.
        return false;
    }

    @Override
    public void onPortUsed() {
        if (mImpl != null) {
            mImpl.onPortUsed();
        }
    }

    @Override
    public void onDisconnect(String tip) {
        if (mImpl != null) {
            mImpl.onDisconnect(tip);
        }
    }

    @Override
    public void onConnectSuccess(boolean p2p) {
        if (mImpl != null) {
            mImpl.onConnectSuccess(p2p);
        }
    }

    @Override
    public void onMDNSNotFound() {
        if (mImpl != null) {
            mImpl.onMDNSNotFound();
        }
    }

    @Override
    public void onP2pNotFound() {
        if (mImpl != null) {
            mImpl.onP2pNotFound();
        }
    }

    @Override
    public void onP2pConnectFailed() {
        if (mImpl != null) {
            mImpl.onP2pConnectFailed();
        }
    }

    @Override
    public void onMDNSConnectFailed() {
        if (mImpl != null) {
            mImpl.onMDNSConnectFailed();
        }
    }

    @Override
    public void onApConnectFailed(String tip) {
        if (mImpl != null) {
            mImpl.onApConnectFailed(tip);
        }
    }

    @Override
    public void onUsbConnectFailed() {
        if (mImpl != null) {
            mImpl.onUsbConnectFailed();
        }
    }

    @Override
    public void onConnectReject() {
        if (mImpl != null) {
            mImpl.onConnectReject();
        }
    }

    @Override
    public void onTimeout() {
        if (mImpl != null) {
            mImpl.onTimeout();
        }
    }

    @Override
    public void onFlavorNotMatch() {
        if (mImpl != null) {
            mImpl.onFlavorNotMatch();
        }
    }
}
