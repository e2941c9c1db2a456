/*
 * Chooses a landscape or portrait notice layout from OrientationManager and wires its OK button;
 * the action to run is given through setOnOkClickListener.
 */
package net.fennora.carman.mirror.vm;

import android.view.View;

import androidx.annotation.NonNull;

import net.fennora.carman.common.base.mirror.DialogContainer;
import net.fennora.carman.common.base.mirror.MirrorDialog;
import net.fennora.carman.ec.R;
import net.fennora.carman.utils.OrientationManager;

/**
 * The twin space's first-start notice on the car; OK dismisses it and runs the caller's action.
 */
public class VmNoticeDialog extends MirrorDialog {
    private View.OnClickListener onOkClickListener;

    public VmNoticeDialog(@NonNull DialogContainer container) {
        super(container);
    }

    @Override
    public int getDialogLayoutId() {
        return OrientationManager.get().isLand(getContext()) ? R.layout.layer_vm_notice_new_land : R.layout.layer_vm_notice_new;
    }

    @Override
    public void initView() {
        findViewById(R.id.tv_ok).setOnClickListener(v -> {
            // The dialog is dismissed before the action runs; without a listener, OK only
            // dismisses.
            dismiss();
            if (onOkClickListener != null) {
                onOkClickListener.onClick(v);
            }
        });
    }

    /**
     * May be set after initView, because the click reads the field at tap time; passing null
     * clears the action.
     */
    public void setOnOkClickListener(View.OnClickListener listener) {
        onOkClickListener = listener;
    }
}
