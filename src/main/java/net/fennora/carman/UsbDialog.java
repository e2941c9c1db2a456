/*
 * Shows a fixed-width dialog that the back key and outside taps cannot dismiss, with cancel,
 * continue and a "do not show" checkbox. The continue click and checkbox changes are passed to an
 * optional ActionListener, and both buttons close the dialog.
 */
package net.fennora.carman;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.fennora.carman.common.dialog.VirtualBaseDialog;
import net.fennora.carman.common.dialog.VirtualDialogLayer;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.server.R;

public class UsbDialog extends VirtualBaseDialog {

    public UsbDialog(@NonNull VirtualDialogLayer layer) {
        super(layer);
    }

    @Override
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getDialogWidth() {
        // The width comes from a dimension resource in the common module, while the layout and
        // view ids come from this module's resources.
        return (int) getResources().getDimension(net.fennora.carman.common.R.dimen.x980);
    }

    @Override
    public int getDialogLayoutId() {
        return R.layout.dialog_usb_tips_layout;
    }

    @Override
    public void initView() {
        final TextView cancel = findViewById(R.id.update_cancel);
        final TextView next = findViewById(R.id.update_enter);
        final CheckBox cbNotShow = findViewById(R.id.cb_not_show);
        cancel.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
            }
        });

        // The dialog is dismissed before goSetting runs, so the listener acts after the dialog has
        // started closing.
        next.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.goSetting();
                }
            }
        });

        // Runs after the click has toggled the box, so isChecked already holds the new state.
        cbNotShow.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mListener != null) {
                    mListener.onCheckedChanged(cbNotShow.isChecked());
                }
            }
        });


    }

    /**
     * With both settings false, only the two buttons can close the dialog.
     */
    @Override
    public boolean cancelable() {
        return false;
    }

    @Override
    public boolean canceledOnTouchOutside() {
        return false;
    }

    /**
     * Stays null until setActionListener is called. Until then, the buttons only dismiss and
     * checkbox changes are not reported.
     */
    private UsbDialog.ActionListener mListener;

    public void setActionListener(UsbDialog.ActionListener listener) {
        mListener = listener;
    }

    /**
     * goSetting is called on continue, and onCheckedChanged gets the checkbox state after each
     * click on it.
     */
    public interface ActionListener {
        void goSetting();
        void onCheckedChanged(boolean isChecked);
    }
}
