/*
 * Builds dialogs by reflection: setDialogLayer stores one static layer, and createDialog finds the
 * given class's public constructor that takes a VirtualDialogLayer and invokes it with that layer.
 * The layer must be set first; when it is null, a stack trace is printed but construction still
 * goes ahead with null. Missing constructors and other reflection failures are logged and yield
 * null, and clear drops the stored layer.
 */
package net.fennora.carman.common.dialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import net.fennora.carman.utils.L;

public abstract class VirtualDialogFactory {

    private static VirtualDialogLayer dialogLayer;

    public static void setDialogLayer(VirtualDialogLayer layer) {
        dialogLayer = layer;
    }

    public static <T extends VirtualBaseDialog> T createDialog(Class<T> clz) {
        try {
            if (dialogLayer == null) {
                final RuntimeException exception = new RuntimeException("sDialogLayer null");
                exception.printStackTrace();
            }
            Constructor constructor = clz.getConstructor(VirtualDialogLayer.class);
            constructor.setAccessible(true);
            return (T) constructor.newInstance(dialogLayer);
        } catch (NoSuchMethodException e) {
            L.e("VirtualDialogFactory", e);
        } catch (InstantiationException e) {
            L.e("VirtualDialogFactory", e);
        } catch (IllegalAccessException e) {
            L.e("VirtualDialogFactory", e);
        } catch (InvocationTargetException e) {
            L.e("VirtualDialogFactory", e);
        }
        return null;
    }

    public static void clear() {
        dialogLayer = null;
    }
}
