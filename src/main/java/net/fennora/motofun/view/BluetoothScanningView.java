/*
 * Scanning indicator view. Each constructor runs init, which inflates layout_bluetooth_scanning
 * from the net.fennora.carman.ec resources, then loads animator_bluetooth_scan from the motofun
 * resources and targets it at the progress bar. startScanAnim and stopScanAnim start and cancel
 * that single animator.
 */
package net.fennora.motofun.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import net.fennora.carman.ec.R;

public class BluetoothScanningView extends LinearLayout {
    private Context context;
    private ProgressBar progressBar;
    private Animator scanAnimator;

    public BluetoothScanningView(Context context) {
        super(context);
        init(context);
    }

    public BluetoothScanningView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BluetoothScanningView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.layout_bluetooth_scanning, this);
        progressBar = findViewById(net.fennora.motofun.R.id.progressBar);
        // Loaded once per view and reused by every start and stop call.
        scanAnimator = AnimatorInflater.loadAnimator(context, net.fennora.motofun.R.animator.animator_bluetooth_scan);
        scanAnimator.setTarget(progressBar);
    }

    public void startScanAnim() {
        if (scanAnimator != null) {
            scanAnimator.start();
        }
    }

    public void stopScanAnim() {
        if (scanAnimator != null) {
            // cancel stops the animator at its current values instead of jumping to its end values
            // as end() would.
            scanAnimator.cancel();
        }
    }
}
