/*
 * End-to-end test through HomeActivity. It grants the camera permission, binds AppServices, builds
 * the activity and clicks the scan button, then finds QrScanView by walking the decor view. It
 * feeds the view a synthetic NV21 preview frame carrying a QR code that ZXing renders. The decoded
 * text must be stored under sp_scn_qr_url, and a visible ConnectExplainView must appear.
 */
package net.fennora.carman.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.fennora.carman.utils.SpUtil;
import net.fennora.motofun.AppServices;
import net.fennora.motofun.HomeActivity;
import net.fennora.motofun.R;
import net.fennora.motofun.view.ConnectExplainView;

/** The home screen's scan button opens the QR tab; a code in the camera's frame starts the connection with its content. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    @Test
    public void aScannedCodeStartsTheConnection() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Services are bound before the activity is built, in the same order the app starts them.
        AppServices.bind(app);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Two seconds of looper time let the home screen's posted start-up work finish before the
        // scan button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        home.findViewById(R.id.iv_right_scan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The QR tab's view is found by type anywhere in the window, not by id.
        QrScanView scan = find(home.getWindow().getDecorView(), QrScanView.class);
        assertNotNull(scan);

        String code = "http://www.vendor.example/down6/654/655/_motofun?action=64&name=HUD&bm=AA:BB:CC:DD:EE:01";
        // the device's camera (Robolectric's) hands a preview frame that shows the code
        Camera camera = Camera.open();
        // The frame is built at the camera's own preview size, since the view decodes the bytes
        // with the camera it is handed.
        Camera.Size size = camera.getParameters().getPreviewSize();
        scan.onPreviewFrame(frame(code, size.width, size.height), camera);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(code, SpUtil.getString(app, "sp_scn_qr_url", ""));
        // the connect page shows what to turn on first
        ConnectExplainView explain = find(home.getWindow().getDecorView(), ConnectExplainView.class);
        assertNotNull(explain);
        assertEquals(View.VISIBLE, explain.getVisibility());
    }

    /** An NV21 frame: the code, black on white, in its luminance plane. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The code is a height by height square, so it fits in the left part of a landscape frame.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height, height);
        // NV21 is width times height luma bytes followed by half as many interleaved chroma bytes;
        // for example, 640 by 480 gives 307200 plus 153600, or 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 is neutral chroma, so the frame has no colour. The loop below overwrites only the
        // luma plane.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Module set gives luma 0, black; any other pixel, including every column at or
                // past height, gives 255, white.
                frame[y * width + x] = x < height && code.get(x, y) ? 0 : (byte) 255;
            }
        }
        return frame;
    }

    /**
     * Depth-first, parent before children; returns the first view of the type, or null when none
     * is in the tree.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
