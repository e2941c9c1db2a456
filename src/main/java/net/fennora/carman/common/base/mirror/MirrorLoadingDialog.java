/*
 * Fills the dialog_mirror_loading layout and keeps its tv_content view, so callers can set the
 * waiting text as a string or as a string resource.
 */
package net.fennora.carman.common.base.mirror;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import net.fennora.carman.common.R;

/**
 * A spinner with an optional text, shown while something is being waited for.
 */
public class MirrorLoadingDialog extends MirrorDialog {

    private TextView vContent;

    public MirrorLoadingDialog(@NonNull DialogContainer container) {
        super(container);
    }

    @Override
    public int getDialogLayoutId() {
        return R.layout.dialog_mirror_loading;
    }

    @Override
    public void initView() {
        vContent = findViewById(R.id.tv_content);
    }

    /**
     * Looks the resource up and passes the string on; vContent is only found in initView, so this
     * needs initView to have run.
     */
    public void setContent(@StringRes int resId) {
        setContent(getResources().getString(resId));
    }

    public void setContent(String text) {
        vContent.setText(text);
    }
}
