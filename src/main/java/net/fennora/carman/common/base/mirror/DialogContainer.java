/*
 * Keeps the shown dialogs in a list whose last entry is the top dialog, and tells one listener
 * when the first dialog shows, when the top changes and when the last one goes. show and dismiss
 * change the list and the child views together.
 */
package net.fennora.carman.common.base.mirror;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer of a screen (the car's display or the phone) that MirrorDialogs are shown in. The
 * dialog shown last is on top; the listener hears when the first one shows, when the top one
 * changes and when the last one goes.
 */
public class DialogContainer extends FrameLayout {

    public interface EventListener {
        void onDialogDismiss(int reason);

        void onDialogShow(MirrorDialog dialog);

        void onDialogUpdate(MirrorDialog dialog);
    }

    private final List<MirrorDialog> dialogs = new ArrayList<>();
    private EventListener eventListener;

    public DialogContainer(@NonNull Context context) {
        this(context, null);
    }

    public DialogContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEventListener(EventListener listener) {
        this.eventListener = listener;
    }

    /**
     * first is read before any removal, so showing the only dialog again reports onDialogUpdate. A
     * dialog already shown is removed and added again, which moves it to the top.
     */
    void show(MirrorDialog dialog) {
        boolean first = dialogs.isEmpty();
        if (dialogs.remove(dialog)) {
            removeView(dialog);
        }
        dialogs.add(dialog);
        addView(dialog, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bringToFront();
        dialog.onShow();
        dialog.runShowAnimator();
        if (eventListener != null) {
            if (first) {
                eventListener.onDialogShow(dialog);
            } else {
                eventListener.onDialogUpdate(dialog);
            }
        }
    }

    /**
     * A dialog not in the list is ignored, so a second dismiss fires no callbacks.
     */
    void dismiss(MirrorDialog dialog, int reason) {
        if (!dialogs.remove(dialog)) {
            return;
        }
        removeView(dialog);
        dialog.onDismiss(reason);
        if (eventListener != null) {
            if (dialogs.isEmpty()) {
                eventListener.onDialogDismiss(reason);
            } else {
                eventListener.onDialogUpdate(dialogs.get(dialogs.size() - 1));
            }
        }
    }

    public void dismissAll() {
        // Iterates a copy because dismiss removes entries. Oldest goes first: for A, B, C the
        // listener hears update(C), update(C), then dismiss(DISMISS_ALL).
        for (MirrorDialog dialog : new ArrayList<>(dialogs)) {
            dismiss(dialog, MirrorDialog.DISMISS_ALL);
        }
    }
}
