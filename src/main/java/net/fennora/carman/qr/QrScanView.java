package net.fennora.carman.qr;

import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

import app.navi.ui.DataListener;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.PermissionCheck;

/**
 * The scan page's QR tab. It hosts the camera scan of the car's QR code: a decoded code goes to
 * the execute listener's onMessage (HomeTitleView connects by it), the close action to the action
 * listener. While the scan runs (and the camera permission, type 9, is granted) the camera's
 * preview frames are decoded as QR codes; the first code found stops the scan.
 */
public class QrScanView extends FrameLayout implements Camera.PreviewCallback {
    private static final String TAG = "QrScanView";
    private Bundle bundle;
    private DataListener executeListener;
    private Runnable actionListener;
    private boolean scanning;
    private final SurfaceView preview;
    private final QRCodeReader reader = new QRCodeReader();
    private Camera camera;

    public QrScanView(Context context) {
        this(context, null);
    }

    public QrScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new SurfaceView(context);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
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
        PermissionCheck.startCheckPermission(9, granted -> {
            if (granted && scanning && camera == null) {
                openCamera();
            }
        });
    }

    public void stopScan() {
        L.d(TAG, "scan stopped, was scanning: " + scanning);
        scanning = false;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void openCamera() {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(preview.getHolder());
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            L.e(TAG, "camera not available: " + e);
            stopScan();
        }
    }

    /** A preview frame (NV21: its first width x height bytes are the luminance) is searched for a QR code. */
    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        if (!scanning || data == null) {
            return;
        }
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        String text;
        try {
            text = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
        } catch (ReaderException e) {
            return;
        } finally {
            reader.reset();
        }
        L.d(TAG, "decoded " + text);
        DataListener listener = executeListener;
        stopScan();
        if (listener != null) {
            listener.onMessage(text);
        }
    }
}
