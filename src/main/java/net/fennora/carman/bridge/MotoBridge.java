/*
 * Forwards vehicle and connection queries (brand, model, model id, hardware id, connect type, BLE
 * protocol, QR usage) and the invalid-producer dialog to MotoBridgeImpl, loaded reflectively when
 * getImpl first builds the shared instance. When loading fails, string queries return "", boolean
 * queries false, currentConnectType 0, and the dialog call does nothing.
 */
package net.fennora.carman.bridge;

import net.fennora.carman.utils.L;

public class MotoBridge implements MotoBridgeInterface {
    private static final String TAG = "MotoBridge";

    private static volatile MotoBridgeInterface sInstance;

    private MotoBridgeInterface mImpl;

    protected MotoBridge() {
        // Uses MotoBridge.class rather than getClass, so even a subclass instance always loads
        // "net.fennora.carman.bridge.MotoBridgeImpl".
        String implName = String.format("%sImpl", MotoBridge.class.getName());
        try {
            Class<?> implClass = Class.forName(implName);
            mImpl = (MotoBridgeInterface) implClass.newInstance();
        } catch (Exception e) {
            L.e(TAG, String.format("not support %s", implName));
        }
    }

    public static MotoBridgeInterface getImpl() {
        if (null == sInstance) {
            // Locks on the MotoBridgeInterface class object, not MotoBridge.class; any other code
            // synchronising on that interface class shares this lock.
            synchronized (MotoBridgeInterface.class) {
                if (null == sInstance) {
                    sInstance = new MotoBridge();
                }
            }
        }
        return sInstance;
    }

    @Override
    public String getCarBrand() {
        if (mImpl != null) {
            return mImpl.getCarBrand();
        }
        // Empty string rather than null, so callers can call string methods on the result without
        // a null check.
        return "";
    }

    @Override
    public String getCarModel() {
        if (mImpl != null) {
            return mImpl.getCarModel();
        }
        return "";
    }

    @Override
    public String getModelId() {
        if (mImpl != null) {
            return mImpl.getModelId();
        }
        return "";
    }

    @Override
    public boolean isNewBleProtocol() {
        if (mImpl != null) {
            return mImpl.isNewBleProtocol();
        }
        return false;
    }

    @Override
    public int currentConnectType() {
        if (mImpl != null) {
            return mImpl.currentConnectType();
        }
        // 0 is returned when no implementation is loaded, whatever connect type that value might
        // otherwise stand for.
        return 0;
    }

    @Override
    public String getHardwareId() {
        if (mImpl != null) {
            return mImpl.getHardwareId();
        }
        return "";
    }

    @Override
    public boolean isUseQrUrl() {
        if (mImpl != null) {
            return mImpl.isUseQrUrl();
        }
        return false;
    }

    @Override
    public void showInvalidProducerDialog(String activate, String hardwareId, String explain) {
        if (mImpl != null) {
            // With no implementation the dialog is silently skipped.
            mImpl.showInvalidProducerDialog(activate, hardwareId, explain);
        }
    }


}
