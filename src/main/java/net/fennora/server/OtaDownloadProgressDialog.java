/*
 * Shows download progress in a mirror dialog that back presses and outside taps cannot close. A
 * status area is revealed once the download ends. The caller sets a name and an action listener,
 * feeds setProgress, then calls onDownloadFinish or onDownloadSuccess. The confirm text and the
 * cancel icon both report to the same single callback. Views are looked up only in initView, so
 * the setters and finish methods depend on it having run first.
 */
package net.fennora.server;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.fennora.carman.common.base.mirror.DialogContainer;
import net.fennora.carman.common.base.mirror.MirrorDialog;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.utils.GeneralUtil;

public class OtaDownloadProgressDialog extends MirrorDialog {

    private TextView tv_name, tv_per, tv_show, tv_confirm;
    private ImageView btnCancel;
    private ProgressBar pbSend;
    private LinearLayout ll_show;

    /**
     * Single listener shared by both clickable views; while null, clicks do nothing.
     */
    private ActionListener mListener;

    public OtaDownloadProgressDialog(@NonNull DialogContainer dialogContainer) {
        super(dialogContainer);
    }

    @Override
    public int getDialogLayoutId() {
        return R.layout.dialog_ota_download_progress;
    }

    @Override
    public int getDialogWidth() {
        // Width comes from a common dimension resource, cut to whole pixels; height wraps the
        // content.
        return (int) getResources().getDimension(net.fennora.carman.common.R.dimen.x850);
    }

    @Override
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public boolean cancelable() {
        // With this and canceledOnTouchOutside both false, closing the dialog is left to whatever
        // onAction does.
        return false;
    }

    @Override
    public boolean canceledOnTouchOutside() {
        return false;
    }

    @Override
    public void initView() {
        pbSend = (ProgressBar) findViewById(R.id.progressBarSend);

        ll_show = (LinearLayout) findViewById(R.id.layout_show);
        tv_show = (TextView) findViewById(R.id.text_show);
        tv_per = (TextView) findViewById(R.id.tv_per);
        btnCancel = (ImageView) findViewById(R.id.update_cancel);
        tv_name = (TextView) findViewById(R.id.tv_name);

        tv_confirm = (TextView) findViewById(R.id.text_confirm);
        tv_confirm.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mListener != null) {
                    mListener.onAction();
                }
            }
        });
        // The cancel icon calls the same onAction as confirm, so the listener cannot tell which
        // one was tapped.
        btnCancel.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mListener != null) {
                    mListener.onAction();
                }
            }
        });
    }

    /**
     * Only reveals the status area; its text stays whatever the layout or an earlier call set.
     */
    void onDownloadFinish() {
        ll_show.setVisibility(View.VISIBLE);
    }

    void onDownloadSuccess() {
        ll_show.setVisibility(View.VISIBLE);
        // Reveals the area and fills it with the download-ok string after passing it through
        // GeneralUtil.getFormatString.
        tv_show.setText(GeneralUtil.getFormatString(getContext().getString(net.fennora.carman.common.R.string.ec_down_ok)));
    }

    public void setActionListener(ActionListener listener) {
        mListener = listener;
    }

    public void setName(String Version) {
        tv_name.setText(Version);
    }

    /**
     * The value goes to the bar and the label unchanged, e.g. 42 shows "42%"; no clamping happens
     * here.
     */
    void setProgress(int progress) {
        pbSend.setProgress(progress);
        tv_per.setText(progress + "%");
    }

    public interface ActionListener {
        void onAction();
    }
}
