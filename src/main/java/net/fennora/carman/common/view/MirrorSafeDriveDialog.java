package net.fennora.carman.common.view;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import app.navi.ui.KeyClickHandler;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.mirror.DialogContainer;
import net.fennora.carman.common.dialog.MirrorMaskDialog;
import net.fennora.carman.utils.OpenAndSafeDriveAppState;

/**
 * The safe-drive prompt shown before an app is opened on the car (OpenAndSafeDriveAppState.openSafe):
 * the mask dialog with the safe-drive text; its enter button confirms once per run of the app.
 */
@SuppressLint("ViewConstructor")
public class MirrorSafeDriveDialog extends MirrorMaskDialog {

    public interface OnDialogActionListener {
        void onSure();
    }

    private OnDialogActionListener onDialogActionListener;

    public MirrorSafeDriveDialog(@NonNull DialogContainer layer) {
        super(layer);
    }

    /** The prompt shows until the user has confirmed it once. */
    public static boolean needShow() {
        return !OpenAndSafeDriveAppState.getInstance().isSafeDriveShowed();
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(R.string.safe_drive_tips);
        setEnterText(R.string.safe_drive_sure);
        setActionListener(new KeyClickHandler() {
            @Override
            public void onEnterClick() {
                OpenAndSafeDriveAppState.getInstance().setSafeDriveShowed(true);
                if (onDialogActionListener != null) {
                    onDialogActionListener.onSure();
                }
            }
        });
    }

    public void setOnDialogActionListener(OnDialogActionListener listener) {
        this.onDialogActionListener = listener;
    }
}
