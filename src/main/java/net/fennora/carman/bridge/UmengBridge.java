/*
 * Passes the three stages of statistics setup, each with a Context, to an implementation found by
 * class name, through one lazily built instance shared by the process. The reflection runs once;
 * if it fails, the error is logged and every stage returns without effect.
 */
package net.fennora.carman.bridge;

import android.content.Context;
import net.fennora.carman.utils.L;

/**
 * Forwards to UmengBridgeImpl, loaded by name. Without it no statistics are set up.
 */
public class UmengBridge implements UmengBridgeInterface {
    private static final String TAG = "UmengBridge";

    private static volatile UmengBridgeInterface sInstance;

    private UmengBridgeInterface mImpl;

    private UmengBridge() {
        String implName = String.format("%sImpl", this.getClass().getName());
        try {
            mImpl = (UmengBridgeInterface) Class.forName(implName).newInstance();
        } catch (Exception e) {
            L.e(TAG, String.format("not support %s", implName));
        }
    }

    public static UmengBridgeInterface getImpl() {
        if (null == sInstance) {
            synchronized (UmengBridge.class) {
                if (null == sInstance) {
                    // Built at most once. Later callers get this same bridge whether or not its
                    // implementation loaded, so a failed load is never retried.
                    sInstance = new UmengBridge();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void preInit(Context context) {
        if (mImpl != null) {
            mImpl.preInit(context);
        }
    }

    @Override
    public void init(Context context) {
        if (mImpl != null) {
            mImpl.init(context);
        }
    }

    @Override
    public void agree(Context context) {
        if (mImpl != null) {
            mImpl.agree(context);
        }
    }
}
