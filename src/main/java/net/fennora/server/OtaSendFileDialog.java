/*
 * Shows the progress of sending a file in a mirror dialog that back presses and outside taps
 * cannot close. It has a version label and a status area that stays hidden until the transfer
 * ends. Only the confirm text is clickable, and initView also sets the title. onDownloadSuccess
 * picks its message from the car connector's client info. A supported flavor gets the plain
 * send-ok string and anything else gets the formatted alternative. An exception falls back to the
 * plain string after logging.
 */
package net.fennora.server;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.fennora.carman.common.base.mirror.DialogContainer;
import net.fennora.carman.common.base.mirror.MirrorDialog;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.GeneralUtil;
import net.fennora.carman.utils.L;

public class OtaSendFileDialog extends MirrorDialog {

    private static final String TAG = "OtaSendFileDialog";

    private TextView tv_per, vVersionName, tv_show, tv_confirm;
    private ProgressBar pbSend;
    private LinearLayout ll_show;

    private SendFileActionListener mListener;

    public OtaSendFileDialog(@NonNull DialogContainer dialogContainer) {
        super(dialogContainer);
    }

    @Override
    public int getDialogLayoutId() {
        return R.layout.dialog_ota_send_file;
    }

    @Override
    public int getDialogWidth() {
        return (int) getResources().getDimension(net.fennora.carman.common.R.dimen.x850);
    }

    @Override
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public boolean cancelable() {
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
        // Hidden at start so the status area appears only once onDownloadFinish or
        // onDownloadSuccess runs.
        ll_show.setVisibility(View.GONE);
        tv_show = (TextView) findViewById(R.id.text_show);
        tv_per = (TextView) findViewById(R.id.tv_per);
        vVersionName = (TextView) findViewById(R.id.tv_name);

        tv_confirm = (TextView) findViewById(R.id.text_confirm);
        tv_confirm.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mListener != null) {
                    mListener.onAction();
                }
            }
        });
        TextView title = (TextView) findViewById(R.id.update_title);
        // The title is set from a common string passed through getFormatString, replacing whatever
        // text the layout holds.
        title.setText(GeneralUtil.getFormatString(getContext().getString(net.fennora.carman.common.R.string.ec_send_title)));
    }

    void onDownloadFinish() {
        ll_show.setVisibility(View.VISIBLE);
    }

    void onDownloadSuccess() {
        ll_show.setVisibility(View.VISIBLE);
        try {
            ECP_C2P_CLIENT_INFO info =
                    PxcManager.getInstance(getContext()).getCarConnector().getClientInfo();
            // A null info counts as unsupported and takes the formatted ec_send_ok2 text.
            if (info != null && info.isSupportedFlavor()) {
                // Uses the resource-id overload of setText, so this string is not passed through
                // getFormatString.
                tv_show.setText(net.fennora.carman.common.R.string.ec_send_ok);
            } else {
                tv_show.setText(GeneralUtil.getFormatString(getContext()
                        .getString(net.fennora.carman.common.R.string.ec_send_ok2)));
            }
        } catch (Exception e) {
            // A failed connector lookup is logged and still ends with the ec_send_ok message, so
            // the revealed area is not left without text.
            L.e(TAG, e);
            tv_show.setText(net.fennora.carman.common.R.string.ec_send_ok);
        }
    }

    public void setActionListener(SendFileActionListener listener) {
        mListener = listener;
    }

    /**
     * No bounds check; the label shows the raw value, e.g. 100 gives "100%".
     */
    void setProgress(int progress) {
        pbSend.setProgress(progress);
        tv_per.setText(progress + "%");
    }


    /**
     * vVersionName is assigned only in initView, so this must be called after it.
     */
    public void setVersionName(String versionName) {
        vVersionName.setText(versionName);
    }

    public interface SendFileActionListener {
        void onAction();
    }
}
