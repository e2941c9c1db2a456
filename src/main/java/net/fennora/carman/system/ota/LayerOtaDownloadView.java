/*
 * Row widget that inflates its layout once and then redraws its bar and label from one update
 * record per setData call; nothing else is kept between calls, so the caller calls setData again
 * for each status or progress change.
 */
package net.fennora.carman.system.ota;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fennora.carman.common.httpapi.model.CheckUpdateOtaUpdateData;
import net.fennora.carman.system.R;

/**
 * The download button of an OTA update row: what a tap does next, by the update's status (1 not
 * downloaded, 2 waiting, 3 downloading, 4 paused, 5 downloaded), with the progress bar while a
 * download runs or is paused.
 */
public class LayerOtaDownloadView extends FrameLayout {
    private final ProgressBar progressBar;
    private final TextView stateText;

    public LayerOtaDownloadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.layer_view_ota_download, this);
        progressBar = findViewById(R.id.pb_progress);
        stateText = findViewById(R.id.tv_state);
    }

    public void setData(CheckUpdateOtaUpdateData data) {
        // The cast drops any fraction, so a progress of 42.7 shows as 42 in both the bar and the
        // label.
        int progress = (int) data.getProgress();
        boolean running = data.getStatus() == 3 || data.getStatus() == 4;
        // INVISIBLE, not GONE, keeps the bar's space in the layout while no download runs.
        progressBar.setVisibility(running ? VISIBLE : INVISIBLE);
        progressBar.setProgress(progress);
        switch (data.getStatus()) {
            case 2:
                stateText.setText(net.fennora.carman.common.R.string.ota_waiting);
                break;
            case 3:
                // Downloading and paused labels carry the percent as a format argument.
                stateText.setText(getContext().getString(net.fennora.carman.common.R.string.ota_downloading, progress));
                break;
            case 4:
                stateText.setText(getContext().getString(net.fennora.carman.common.R.string.ota_paused, progress));
                break;
            case 5:
                stateText.setText(net.fennora.carman.common.R.string.ota_downloaded);
                break;
            // Status 1 and any unknown status fall here and show the plain download label.
            default:
                stateText.setText(net.fennora.carman.common.R.string.ota_download);
                break;
        }
    }
}
