/*
 * Adds a checkbox to the standard dialog and adapts CheckedActionListener to the parent's
 * StandardDialogListener, so each button callback also receives the box's state.
 */
package net.fennora.carman.common.dialog;

import android.widget.CheckBox;

import androidx.annotation.NonNull;

import net.fennora.carman.common.R;

/**
 * The standard dialog with a "don't remind me again" box; the buttons report whether it is
 * ticked.
 */
public class StandardCheckedDialog extends StandardDialog {

    /**
     * Each button does nothing unless overridden.
     */
    public abstract static class CheckedActionListener {
        public void onEnter(boolean checked) {
        }

        public void onCancel(boolean checked) {
        }
    }

    private CheckBox vCheck;

    public StandardCheckedDialog(@NonNull VirtualDialogLayer layer) {
        super(layer);
    }

    @Override
    public int getDialogLayoutId() {
        return R.layout.dialog_standard_checked;
    }

    @Override
    public void initView() {
        // The parent's view setup runs first; the checkbox is looked up afterwards.
        super.initView();
        vCheck = findViewById(R.id.cb_check);
    }

    public void setActionListener(CheckedActionListener listener) {
        // The box is read when a button is tapped, not when the listener is set, so ticking it
        // after setActionListener still counts.
        setActionListener(new StandardDialogListener() {
            @Override
            public void onEnter() {
                listener.onEnter(vCheck.isChecked());
            }

            @Override
            public void onCancel() {
                listener.onCancel(vCheck.isChecked());
            }
        });
    }
}
