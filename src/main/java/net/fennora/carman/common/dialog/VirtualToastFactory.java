/*
 * Builds toasts by reflection: setToastLayer stores one static layer, and createToast invokes the
 * given class's public constructor that takes a VirtualToastLayer. With no layer set, a stack
 * trace is printed and null is passed in. Reflection failures are logged and return null, but an
 * instance that is not a VirtualBaseToast throws an uncaught ClassCastException.
 */
package net.fennora.carman.common.dialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import net.fennora.carman.utils.L;

public abstract class VirtualToastFactory {

    private static VirtualToastLayer toastLayer;

    public static void setToastLayer(VirtualToastLayer layer) {
        toastLayer = layer;
    }

    public static VirtualBaseToast createToast(Class clz) {
        try {
            if (toastLayer == null) {
                final RuntimeException exception = new RuntimeException("sToastLayer null");
                exception.printStackTrace();
            }
            Constructor constructor = clz.getConstructor(VirtualToastLayer.class);
            constructor.setAccessible(true);
            return (VirtualBaseToast) constructor.newInstance(toastLayer);
        } catch (NoSuchMethodException e) {
            L.e("VirtualToastFactory", e);
        } catch (InstantiationException e) {
            L.e("VirtualToastFactory", e);
        } catch (IllegalAccessException e) {
            L.e("VirtualToastFactory", e);
        } catch (InvocationTargetException e) {
            L.e("VirtualToastFactory", e);
        }
        return null;
    }

    public static void clear() {
        toastLayer = null;
    }
}
