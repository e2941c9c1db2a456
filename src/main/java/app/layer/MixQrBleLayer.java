/*
 * Shows a two-tab scanning screen: a QR scanner view and a Bluetooth scanner view stacked in one
 * FrameLayout, with a RadioGroup switching which one is visible and scanning. Results go to the
 * DataListener given to the constructor: the QR view gets it directly, and a found Bluetooth
 * device is forwarded as onPairChanged(name, address). The layer's own lifecycle drives the views:
 * resume and pause start and stop the QR view, and destroy tears down both. A hint text for the
 * Bluetooth tab is animated after a delay while a stored preference is true, and that preference
 * is cleared once the user opens the Bluetooth tab while the hint is still visible.
 */
package app.layer;

import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.navi.ui.DataListener;

import net.fennora.carman.bluetooth.bean.IDevice;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.qr.BleScanView;
import net.fennora.carman.qr.DeviceScanListener;
import net.fennora.carman.qr.QrScanView;
import net.fennora.carman.utils.AnimationUtils;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;
import net.fennora.carman.utils.TranslucentStatusUtil;

public class MixQrBleLayer extends MirrorLayer {
    /**
     * May be null; the Bluetooth callback checks for this before forwarding a device.
     */
    private final DataListener dataListener;
    private QrScanView qrScanView;
    private BleScanView bleScanView;
    private RadioGroup tabGroup;
    private TextView bleHintText;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * layer.
     */
    private final Handler handler = new Handler();
    /**
     * Posted 3000 ms after onCreate when the preference allows it; removed again in onDestroy and
     * when the Bluetooth tab is chosen.
     */
    private final Runnable hideHintRunnable = new Runnable() {
        @Override
        public void run() {
            AnimationUtils.showAndHiddenAnimation(bleHintText,
                    AnimationUtils.AnimationState.STATE_SHOW, 1000L);
        }
    };

    private FrameLayout frameContainer;

    public MixQrBleLayer(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    @Override
    public String TAG() {
        return "MixQrBleLayer";
    }

    @Override
    public int containerId() {
        return R.id.mirror_map_container;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mix_qr_ble;
    }

    @Override
    public boolean onBackPressed() {
        // Consumes the back press only when the Bluetooth view exists and reports it handled the
        // press; returning false leaves the default handling.
        return bleScanView != null && bleScanView.onBackPress();
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        frameContainer = view.findViewById(net.fennora.carman.ec.R.id.fl_container);
        // The null checks mean each scan view is built once per layer instance; QR starts visible
        // and Bluetooth hidden, matching the QR tab checked below.
        if(null == qrScanView) {
            qrScanView = new QrScanView(getContext());
            qrScanView.setBundle(getArguments());
            qrScanView.setOnExecuteListener(dataListener);
            qrScanView.setOnActionListener(this::finish);
            qrScanView.setVisibility(View.VISIBLE);
            // QR mode uses non-dark status bar text; onDestroy sets it back to dark.
            TranslucentStatusUtil.setTextDark(getContext(), false);
        }

        if(null == bleScanView) {
            bleScanView = new BleScanView(getContext());
            bleScanView.setOnActionListener(new DeviceScanListener() {
                @Override
                public void onDeviceFound(IDevice device) {
                    if (null != dataListener) {
                        dataListener.onPairChanged(device.name, device.address);
                    }
                }

                @Override
                public void onFinish() {
                    finish();
                }
            });
            bleScanView.setVisibility(View.GONE);
        }
        // -1 is MATCH_PARENT for width and height, so both views fill the container and overlap,
        // and visibility alone decides which one shows.
        frameContainer.addView(qrScanView, new FrameLayout.LayoutParams(-1, -1));
        frameContainer.addView(bleScanView, new FrameLayout.LayoutParams(-1, -1));

        tabGroup = view.findViewById(R.id.rg_tab);
        tabGroup.setOnCheckedChangeListener((group, id) -> onTabChanged(id));
        // The listener is registered first, so if this call changes the checked button,
        // onTabChanged(R.id.rb_qr) runs and resumes the QR scan.
        tabGroup.check(R.id.rb_qr);

        bleHintText = view.findViewById(R.id.tv_hint_ble_connect);
        // The preference defaults to true, so the hint animation is scheduled until the user has
        // opened the Bluetooth tab once.
        if(SpUtil.getBoolean(getContext(), "sp_need_show_ble_connect_pop",true)) {
            handler.postDelayed(hideHintRunnable,3000L);
        }
        if(null != qrScanView) {
            qrScanView.onActivityCreated(null);
        }
    }

    @Override
    public void onDestroy() {
        // Pending hint work is removed before teardown so the runnable cannot animate the text
        // after the layer is gone.
        handler.removeCallbacks(hideHintRunnable);
        super.onDestroy();
        if(null != qrScanView) {
            qrScanView.onDestroy();
        }
        if(null != bleScanView) {
            bleScanView.onDestroyView();
        }
        TranslucentStatusUtil.setTextDark(getContext(), true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(null != qrScanView) {
            qrScanView.onStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(null != qrScanView) {
            qrScanView.onStart();
        }
    }

    private void onTabChanged(int id) {
        // Both views must exist before either can be toggled; otherwise the state is logged and
        // the tab change is ignored.
        if(null == qrScanView || null == bleScanView) {
            L.e(TAG(),"qrScanView == "+qrScanView+" bleScanView == "+bleScanView);
            return;
        }
        // QR tab: shows and resumes the QR scan, hides the Bluetooth view and uses non-dark status
        // text.
        if(id == R.id.rb_qr) {
            qrScanView.setVisibility(View.VISIBLE);
            qrScanView.resumeScan();
            bleScanView.setVisibility(View.GONE);
            TranslucentStatusUtil.setTextDark(getContext(), false);
        } else if(id == R.id.rb_ble) {
            qrScanView.setVisibility(View.GONE);
            // The QR scan is stopped while hidden so the two scanners do not run at the same time.
            qrScanView.stopScan();
            bleScanView.setVisibility(View.VISIBLE);
            bleScanView.firstShow(false);
            handler.removeCallbacks(hideHintRunnable);
            TranslucentStatusUtil.setTextDark(getContext(), true);
            // Only a hint that is still visible is animated out over 1000 ms; storing false then
            // stops later onCreate calls from scheduling it again.
            if(bleHintText.getVisibility() != View.GONE) {
                AnimationUtils.showAndHiddenAnimation(bleHintText,
                        AnimationUtils.AnimationState.STATE_HIDDEN, 1000L);
                SpUtil.put(getContext(), "sp_need_show_ble_connect_pop",false);
            }
        }
    }
}
