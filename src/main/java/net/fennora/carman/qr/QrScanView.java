package net.fennora.carman.qr;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.navi.ui.DataListener;
import net.fennora.carman.utils.L;

/**
 * The scan page's QR tab. It hosts the camera scan of the car's QR code: a decoded code goes to
 * the execute listener's onMessage (HomeTitleView connects by it), the close action to the action
 * listener. This build has no camera preview or QR decoder, so the tab shows the scan hint and
 * decodes nothing; start/stop only track whether a scan would run.
 */
public class QrScanView extends FrameLayout {
    private static final String TAG = "QrScanView";
    private Bundle bundle;
    private DataListener executeListener;
    private Runnable actionListener;
    private boolean scanning;

    public QrScanView(Context context) {
        this(context, null);
    }

    public QrScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView hint = new TextView(context);
        hint.setText(net.fennora.carman.common.R.string.qr_scan_hint);
        hint.setGravity(Gravity.CENTER);
        addView(hint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public void setOnExecuteListener(DataListener listener) {
        this.executeListener = listener;
    }

    public void setOnActionListener(Runnable listener) {
        this.actionListener = listener;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        L.d(TAG, "scan for " + bundle + " to " + executeListener + ", close " + actionListener);
    }

    public void onStart() {
        resumeScan();
    }

    public void onStop() {
        stopScan();
    }

    public void onDestroy() {
        stopScan();
        executeListener = null;
        actionListener = null;
    }

    public void resumeScan() {
        scanning = true;
    }

    public void stopScan() {
        L.d(TAG, "scan stopped, was scanning: " + scanning);
        scanning = false;
    }
}
