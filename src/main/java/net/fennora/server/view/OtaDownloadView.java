/*
 * Custom RelativeLayout that inflates the view_ota_download layout into itself and lets callers
 * update the progress bar and status text inside it. Each of the three constructors runs initView,
 * so both setters can rely on their fields being set.
 */
package net.fennora.server.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fennora.server.R;

public class OtaDownloadView extends RelativeLayout {
    public OtaDownloadView(Context context) {
        super(context);
        initView(context);
    }

    public OtaDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OtaDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private ProgressBar pbProgress;
    private TextView tvStatus;

    private void initView(Context context) {
        // Inflating with a null root ignores the layout root's own layout attributes; addView then
        // gives it this layout's default parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.view_ota_download, null);
        addView(view);
        pbProgress = view.findViewById(R.id.pb_progress);
        tvStatus = view.findViewById(R.id.tv_status);
    }

    public void setPbProgress(int progress) {
        pbProgress.setProgress(progress);
    }

    public void setStatusText(String text) {
        tvStatus.setText(text);
    }
}
