package net.fennora.carman.mirror.vm;

import android.widget.CheckBox;

import androidx.annotation.NonNull;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.mirror.DialogContainer;
import net.fennora.carman.common.base.mirror.MirrorDialog;
import net.fennora.carman.ec.R;
import net.fennora.carman.utils.SpUtil;

/**
 * Tells on the car that the app went to the phone's background while the twin space shows; "don't
 * remind again", ticked when OK is tapped, sets "sp_show_vm_background", which VmBackgroundPresenter reads.
 */
public class VmBackgroundDialog extends MirrorDialog {

    public VmBackgroundDialog(@NonNull DialogContainer container) {
        super(container);
    }

    @Override
    public int getDialogLayoutId() {
        return R.layout.layer_vm_background;
    }

    @Override
    public void initView() {
        CheckBox doNotRemind = findViewById(R.id.cb_do_not_remind);
        findViewById(R.id.tv_ok).setOnClickListener(v -> {
            if (doNotRemind.isChecked()) {
                SpUtil.put(AppContext.getApplication(), "sp_show_vm_background", true);
            }
            dismiss();
        });
    }
}
