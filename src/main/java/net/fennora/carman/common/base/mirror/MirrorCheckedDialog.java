package net.fennora.carman.common.base.mirror;

import android.widget.CheckBox;

import androidx.annotation.NonNull;

import net.fennora.carman.common.R;

/**
 * The standard dialog with a check box (such as "don't show again"); the buttons report whether
 * it is checked.
 */
public class MirrorCheckedDialog extends MirrorStandardDialog {

    /**
     * The button callbacks with the check box state; each does nothing unless overridden.
     */
    public abstract static class ActionListener {
        public void onEnterClick(boolean checked) {
        }

        public void onCancelClick(boolean checked) {
        }
    }

    private CheckBox vCheck;

    public MirrorCheckedDialog(@NonNull DialogContainer container) {
        super(container);
    }

    @Override
    public int getDialogLayoutId() {
        return R.layout.dialog_mirror_checked;
    }

    @Override
    public void initView() {
        super.initView();
        vCheck = findViewById(R.id.cb_check);
    }

    public void setChecked(boolean checked) {
        vCheck.setChecked(checked);
    }

    public void setActionListener(ActionListener listener) {
        super.setActionListener(listener == null ? null : new MirrorActionListener() {
            @Override
            public void onEnterClick() {
                listener.onEnterClick(vCheck.isChecked());
            }

            @Override
            public void onCancelClick() {
                listener.onCancelClick(vCheck.isChecked());
            }
        });
    }
}
