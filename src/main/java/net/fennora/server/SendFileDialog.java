/*
 * Shows a fixed-size, non-cancelable dialog that reports the progress of sending a file: a name
 * label, a progress bar with a percentage text, and a result area that stays hidden until the send
 * ends. Other code drives it through setName, setProgress, onDownloadFinish and onDownloadSuccess,
 * which work only after initView (called from initSize) has bound the views. Before that the view
 * fields are null. The success text depends on what the connected car client reports through
 * PxcManager.
 */
package net.fennora.server;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.fennora.carman.common.dialog.VirtualBaseDialog;
import net.fennora.carman.common.dialog.VirtualDialogLayer;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.GeneralUtil;
import net.fennora.carman.utils.L;

public class SendFileDialog extends VirtualBaseDialog {
    static String TAG = "SendFileDialog";
    private ImageView btnCancel;
    private TextView btnSet;
    private LinearLayout ll_show;
    private ProgressBar pbSend;
    private TextView tv_confirm;
    private TextView tv_name;
    private TextView tv_per;
    private TextView tv_show;
    private ActionListener mListener;

    public SendFileDialog(@NonNull VirtualDialogLayer owner) {
        super(owner);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public int getDialogLayoutId() {
        return R.layout.dialog_sendfile_layout;
    }

    @Override
    public int getDialogHeight() {
        // A context whose toString() contains "Home" gets the smaller x384 height; any other
        // context gets x484.
        int dialogHeight = (int) getContext().getResources().getDimension(net.fennora.carman.common.R.dimen.x484);
        if (getContext().toString().contains("Home")) {
            dialogHeight = (int) getContext().getResources().getDimension(net.fennora.carman.common.R.dimen.x384);
        }
        return dialogHeight;
    }

    @Override
    public int getDialogWidth() {
        return (int) getResources().getDimension(net.fennora.carman.common.R.dimen.x850);
    }

    /**
     * Inflates the layout itself and sizes it in landscape form, with the larger argument as width
     * and the smaller as height: initSize(600, 1000) gives a centred 1000×600 view. It then binds
     * the views. Calling it again would add a second content view.
     */
    public void initSize(int useWidth, int useHeight) {
        View contentView = LayoutInflater.from(getContext()).inflate(getDialogLayoutId(), null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.max(useWidth, useHeight), Math.min(useWidth, useHeight));
        params.gravity = Gravity.CENTER;
        addView(contentView, params);
        initView();
    }

    @Override
    public boolean initBySelf() {
        return true;
    }

    @Override
    public void initView() {
        pbSend = findViewById(R.id.progressBarSend);
        ll_show = findViewById(R.id.layout_show);
        // The result area starts hidden; only onDownloadFinish or onDownloadSuccess reveal it.
        ll_show.setVisibility(View.GONE);
        tv_show = findViewById(R.id.text_show);
        tv_per = findViewById(R.id.tv_per);

        btnCancel = findViewById(R.id.update_cancel);
        btnSet = findViewById(R.id.update_enter);
        btnSet.setText(net.fennora.carman.common.R.string.ec_update_done);

        tv_name = findViewById(R.id.tv_name);
        tv_confirm = findViewById(R.id.text_confirm);
        tv_confirm.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                // no action is attached to this button
            }
        });
        btnSet.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                // no action is attached to this button
            }
        });

        TextView title = findViewById(R.id.update_title);
        String str = getContext().getString(net.fennora.carman.common.R.string.ec_send_title);
        // The title passes through GeneralUtil.getFormatString, as the fallback success text in
        // onDownloadSuccess does.
        str = GeneralUtil.getFormatString(str);
        title.setText(str);
    }

    public void setName(String name) {
        tv_name.setText(name);
    }

    /**
     * The value is shown as given in both places, e.g. 42 gives "42%"; the ProgressBar clamps
     * out-of-range values to its range, while the label shows the raw number.
     */
    void setProgress(int progress) {
        pbSend.setProgress(progress);
        tv_per.setText(progress + "%");
    }

    void onDownloadFinish() {
        ll_show.setVisibility(View.VISIBLE);
    }

    /**
     * Shows ec_send_ok only when client info exists and reports a supported flavor. Missing info
     * or an unsupported flavor gives the formatted ec_send_ok2. An exception while querying is
     * logged and falls through to ec_send_ok.
     */
    void onDownloadSuccess() {
        ll_show.setVisibility(View.VISIBLE);
        try {
            ECP_C2P_CLIENT_INFO info = PxcManager.getInstance(getContext()).getCarConnector().getClientInfo();
            if(null == info || !info.isSupportedFlavor()) {
                String str = getContext().getString(net.fennora.carman.common.R.string.ec_send_ok2);
                str = GeneralUtil.getFormatString(str);
                tv_show.setText(str);
                return;
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
        tv_show.setText(net.fennora.carman.common.R.string.ec_send_ok);
    }

    public void setActionListener(ActionListener listener) {

    }

    public interface ActionListener {
    }
}
