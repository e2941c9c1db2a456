/*
 * Shows a wrap-content loading indicator with an optional message, from dialog_loading, that an
 * outside tap does not cancel. The indicator's frame animation is started in onShow and stopped in
 * onDismiss, in both cases after the base class handling.
 */
package net.fennora.carman.common.dialog;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.fennora.carman.common.R;

public class LoadingDialog extends VirtualBaseDialog {
    private View vLoading;
    private TextView vMessage;
    private LoadingDismissListener mListener;

    public LoadingDialog(@NonNull VirtualDialogLayer layer) {
        super(layer);
    }

    @Override
    public int getDialogLayoutId() {
        return R.layout.dialog_loading;
    }

    @Override
    public void initView() {
        vLoading = findViewById(R.id.iv_loading);
        vMessage = findViewById(R.id.tv_message);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // The background is cast to AnimationDrawable only when the indicator is an ImageView, so
        // that view's background must be one.
        if (vLoading != null && vLoading instanceof ImageView) {
            ((AnimationDrawable) vLoading.getBackground()).stop();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        if (vLoading != null && vLoading instanceof ImageView) {
            ((AnimationDrawable) vLoading.getBackground()).start();

        }
    }

    public void setMessage(String message){
        vMessage.setText(message);
        // Null or empty text hides the message line rather than leaving a blank gap.
        vMessage.setVisibility(TextUtils.isEmpty(message)?View.GONE:View.VISIBLE);
    }

    @Override
    public void onDismiss(int reason) {
        super.onDismiss(reason);
    }

    public interface LoadingDismissListener {
    }

    public void setOnDismissListener(LoadingDismissListener mListener) {
    }

    @Override
    public boolean canceledOnTouchOutside() {
        return false;
    }

    @Override
    public int getDialogHeight() {
        // Wrapping content in both directions keeps the window the size of the indicator and the
        // message.
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getDialogWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }
}
