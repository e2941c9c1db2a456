/*
 * Static registry for four containers, a dialog container and a toast container each for the phone
 * and for the car. It builds MirrorDialog and MirrorToast instances by reflection. Setters install
 * the containers; create methods pick one and call the class's constructor that takes that
 * container. The dismiss methods tear down a pair and clear its fields. Builds run only on the
 * main thread, and failures return null instead of throwing, so callers must check the result.
 */
package net.fennora.carman.common.base.mirror;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Constructor;

import net.fennora.carman.common.dialog.DialogException;
import net.fennora.carman.utils.L;

/**
 * 车机镜像分屏层级的工厂类
 */
public abstract class MirrorLayerFactory {
    private static DialogContainer phoneDialogContainer;
    private static ToastContainer phoneToastContainer;
    private static DialogContainer carDialogContainer;
    private static ToastContainer carToastContainer;

    public static <T extends MirrorDialog> T createCarDialog(Class<T> dialogClazz) {
        return (T) buildDialog(carDialogContainer, dialogClazz);
    }

    /**
     * The Class parameter is raw, and the cast to MirrorToast happens inside buildToast's try
     * block, so a class of the wrong type yields null.
     */
    public static MirrorToast createCarToast(Class toastClazz) {
        return buildToast(carToastContainer, toastClazz);
    }

    /**
     * An Activity context picks the phone container; any other context, including null, prefers
     * the car container and falls back to the phone one. For example, createDialog passes null, so
     * with no car container set the dialog goes to the phone container.
     */
    public static MirrorDialog createDialogForContext(Context context, Class dialogClazz) {
        DialogContainer container = context instanceof Activity ? phoneDialogContainer :
                (carDialogContainer != null ? carDialogContainer : phoneDialogContainer);
        return buildDialog(container, dialogClazz);
    }

    public static <T extends MirrorDialog> T createDialog(Class<T> dialogClazz) {
        return (T) createDialogForContext(null, dialogClazz);
    }

    /**
     * Returns null when called off the main thread, when the container is null, or when reflection
     * or the constructor throws anything.
     */
    private static MirrorDialog buildDialog(DialogContainer dialogContainer, Class dialogClass) {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            L.e("MirrorLayerFactory", new DialogException("create must on thread main"));
            return null;
        }
        if (dialogContainer == null) {
            L.e("MirrorLayerFactory", new NullPointerException("dialogContainer null"));
            return null;
        }
        try {
            L.ps("MirrorLayerFactory", "createDialog() container: " + dialogContainer + " class:" + dialogClass);
            // getDeclaredConstructor also finds non-public constructors, and setAccessible lets a
            // private one be called. The class must declare a constructor that takes exactly a
            // DialogContainer.
            Constructor dialogConstructor = dialogClass.getDeclaredConstructor(DialogContainer.class);
            dialogConstructor.setAccessible(true);
            return (MirrorDialog) dialogConstructor.newInstance(dialogContainer);
        } catch (Throwable e) {
            L.e("MirrorLayerFactory", e);
        }
        return null;
    }

    public static <T extends MirrorDialog> T createPhoneDialog(Class<T> dialogClazz) {
        return (T) buildDialog(phoneDialogContainer, dialogClazz);
    }

    public static MirrorToast createPhoneToast(Class toastClazz) {
        return buildToast(phoneToastContainer, toastClazz);
    }

    public static MirrorToast createToastForContext(Context context, Class toastClazz) {
        ToastContainer container = context instanceof Activity ? phoneToastContainer :
                (carToastContainer != null ? carToastContainer : phoneToastContainer);
        return buildToast(container, toastClazz);
    }

    public static MirrorToast createToast(Class toastClazz) {
        return createToastForContext(null, toastClazz);
    }

    private static MirrorToast buildToast(ToastContainer toastContainer, Class toastClazz) {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            L.e("MirrorLayerFactory", new DialogException("create must on thread main"));
            return null;
        }
        if (toastContainer == null) {
            L.e("MirrorLayerFactory", new NullPointerException("toastContainer null"));
            return null;
        }
        try {
            L.p("MirrorLayerFactory", "createToast() container: " + toastContainer + " class:" + toastClazz);
            // Unlike the dialog path, getConstructor finds only a public constructor that takes a
            // ToastContainer, so a toast class without one yields null.
            Constructor toastConstructor = toastClazz.getConstructor(ToastContainer.class);
            toastConstructor.setAccessible(true);
            return (MirrorToast) toastConstructor.newInstance(toastContainer);
        } catch (Throwable e) {
            L.e("MirrorLayerFactory", e);
        }
        return null;
    }

    /**
     * Dialog containers are closed with dismissAll and toast containers with dismiss, and each
     * field is nulled afterwards. After this, context-based requests fall back to the phone
     * containers, and createCarDialog and createCarToast return null.
     */
    public static void dismissCarContainers() {
        if (carDialogContainer != null) {
            carDialogContainer.dismissAll();
            carDialogContainer = null;
        }
        if (carToastContainer != null) {
            carToastContainer.dismiss();
            carToastContainer = null;
        }
    }

    public static void dismissPhoneContainers() {
        if (phoneDialogContainer != null) {
            phoneDialogContainer.dismissAll();
            phoneDialogContainer = null;
        }
        if (phoneToastContainer != null) {
            phoneToastContainer.dismiss();
            phoneToastContainer = null;
        }
    }

    /**
     * Unlike the create methods, a non-Activity context here never falls back to the phone
     * container, and the container stays registered after dismissAll.
     */
    public static void dismissForContext(Context context) {
        DialogContainer container = context instanceof Activity ? phoneDialogContainer : carDialogContainer;
        if (container != null) {
            container.dismissAll();
        }
    }

    public static DialogContainer getPhoneDialogContainer() {
        return phoneDialogContainer;
    }

    public static ToastContainer getPhoneToastContainer() {
        return phoneToastContainer;
    }

    /**
     * Setters replace the reference without dismissing the previous container.
     */
    public static void setCarDialogContainer(DialogContainer carDialogContainer) {
        L.ps("MirrorLayerFactory", "setCarDialogContainer: " + carDialogContainer);
        MirrorLayerFactory.carDialogContainer = carDialogContainer;
    }

    public static void setCarToastContainer(ToastContainer carToastContainer) {
        MirrorLayerFactory.carToastContainer = carToastContainer;
    }

    public static void setPhoneDialogContainer(DialogContainer phoneDialogContainer) {
        MirrorLayerFactory.phoneDialogContainer = phoneDialogContainer;
    }

    public static void setPhoneToastContainer(ToastContainer phoneToastContainer) {
        L.ps("MirrorLayerFactory", "setPhoneToastContainer: " + phoneToastContainer);
        MirrorLayerFactory.phoneToastContainer = phoneToastContainer;
    }
}
