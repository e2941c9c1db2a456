package net.fennora.carman.view;

import callbacks.Action;

/**
 * The listeners that a host of the car's map view (MirrorMapBoxView) hands in to show the map's
 * dialogs, loading state, toasts and tool bar on its own screen.
 */
public final class MirrorMidetoMapView {

    public interface ConfirmDialogListener {
        void show(CharSequence text, CharSequence checkContent, CharSequence title, CharSequence confirm,
                  Action listener, Action cancelListener);
    }

    public interface LoadingListener {
        void show(String text);

        void onDismiss();
    }

    public interface ToastListener {
        void show(String text);
    }

    public interface ToolBarListener {
        void onToolBarChanged(Boolean shown);
    }
}
