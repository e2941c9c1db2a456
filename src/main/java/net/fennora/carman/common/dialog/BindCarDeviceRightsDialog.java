/*
 * Fills the dialog_standard layout with the rights title, a text listing the trials and two
 * buttons: the cancel slot becomes login and the enter slot becomes receive. Clicks go to the
 * OnClickCallback. Neither button dismisses the dialog here, so the callback decides what follows.
 */
package net.fennora.carman.common.dialog;

import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import net.fennora.carman.common.R;
import net.fennora.carman.common.httpapi.response.MotoDeviceRightsResponse;

/**
 * Offers the free trials that come with the connected car: receive them, or log in first.
 */
public class BindCarDeviceRightsDialog extends VirtualBaseDialog {

    public interface OnClickCallback {
        void onReceiveClick();

        void onLoginClick();
    }

    private TextView vContent;
    private OnClickCallback callback;

    public BindCarDeviceRightsDialog(@NonNull VirtualDialogLayer layer) {
        super(layer);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public int getDialogLayoutId() {
        return R.layout.dialog_standard;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.rights_dialog_title);
        vContent = findViewById(R.id.tv_content);
        TextView login = findViewById(R.id.tv_cancel);
        TextView receive = findViewById(R.id.tv_enter);
        login.setText(R.string.rights_dialog_login);
        receive.setText(R.string.rights_dialog_receive);
        login.setOnClickListener(v -> {
            // A click before setOnClickCallback, or with null set, does nothing.
            if (callback != null) {
                callback.onLoginClick();
            }
        });
        receive.setOnClickListener(v -> {
            if (callback != null) {
                callback.onReceiveClick();
            }
        });
    }

    /**
     * One line per trial: its function and its days.
     */
    public void setRightsList(List<MotoDeviceRightsResponse.Trial> trials) {
        StringBuilder text = new StringBuilder();
        for (MotoDeviceRightsResponse.Trial trial : trials) {
            // A newline goes before every trial but the first: two trials give "line1\nline2", and
            // an empty list gives empty text.
            if (text.length() > 0) {
                text.append('\n');
            }
            // rights_dialog_trial is formatted with the function id and the trial days as its two
            // arguments.
            text.append(getResources().getString(R.string.rights_dialog_trial, trial.getFunction_id(), trial.getTrial_days()));
        }
        vContent.setText(text);
    }

    public void setOnClickCallback(OnClickCallback callback) {
        this.callback = callback;
    }
}
