/*
 * Bottom dialog that lists nearby Wi-Fi Direct peers and connects to the one the user taps. It
 * copies the peers of the shared WifiDirectScanner into mDeviceList, which backs the RecyclerView
 * adapter, and refreshes it from the scanner's peers-changed callback while the dialog is showing.
 * A scan spins the scan icon and posts a delayed message to ScanHandler, which ends the scanning
 * state ten seconds later and shows a no-result or hotspot hint. Dismissing removes pending
 * messages and unregisters the callback. show marks Wi-Fi Direct as started through a static flag
 * on WifiDirectService.
 */
package net.fennora.motofun.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.common.R;
import net.fennora.carman.common.base.WifiDirectDevice;
import net.fennora.carman.common.base.WifiDirectHandler;
import net.fennora.carman.common.base.WifiDirectScanner;
import net.fennora.carman.common.base.WifiDirectService;
import net.fennora.carman.common.dialog.VirtualBaseDialog;
import net.fennora.carman.common.dialog.VirtualDialogLayer;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.WeakReferenceHandler;
import net.fennora.carman.utils.WifiUtls;
import net.fennora.server.WifiDirectAdapter;

@SuppressLint("ViewConstructor")
public class WifiDirectDialog extends VirtualBaseDialog implements WifiDirectAdapter.OnItemClickListener {

    private static final String TAG = "WifiDirectDialog";

    /**
     * Cleared and refilled in place, never reassigned, so it stays the same list instance that was
     * handed to the adapter.
     */
    @NonNull
    private final List<WifiDirectDevice> mDeviceList = new ArrayList<>();

    private ImageView ivScan;

    private Context mContext;
    private WifiDirectAdapter mAdapter;
    private WifiDirectScanner mScanner;
    private ScanHandler mHandler;
    /**
     * True from the start of a scan until ScanHandler's timeout message runs, and blocks another
     * scan from starting meanwhile.
     */
    private boolean mIsScanning;
    private TextView tvNoResult;

    public WifiDirectDialog(@NonNull VirtualDialogLayer dialogLayer) {
        super(dialogLayer);
        initView();
    }

    @Override
    public int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getDialogHeight() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.x730);
    }

    @Override
    public int getDialogLayoutId() {
        return net.fennora.motofun.R.layout.dialog_wifi_direct;
    }

    @Override
    public boolean canceledOnTouchOutside() {
        return true;
    }

    /**
     * Inflates the layout itself and adds it at full width and x730 height, anchored to the bottom
     * centre.
     */
    @Override
    public boolean initBySelf() {
        View root = LayoutInflater.from(getContext()).inflate(getDialogLayoutId(), null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getDialogWidth(),
                getDialogHeight());
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(root, lp);
        return true;
    }

    @Override
    public void initView() {
        mContext = getContext();
        mScanner = WifiDirectScanner.getInstance(mContext);
        // Updates that arrive while the dialog is not showing are dropped, so the list can lag
        // behind the scanner until the next callback.
        mScanner.setPeersChangedListener(() -> {
            if (!isShowing()) {
                L.d(TAG, "dialog not showing");
                return;
            }
            mDeviceList.clear();
            mDeviceList.addAll(mScanner.getPeers());
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            boolean empty = mDeviceList.isEmpty();
            tvNoResult.setVisibility(empty ? VISIBLE : GONE);
        });

        mHandler = new ScanHandler(this);

        findViewById(net.fennora.motofun.R.id.tv_cancel).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
            }
        });

        ivScan = findViewById(net.fennora.motofun.R.id.iv_scan);
        ivScan.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                startScan();
            }
        });

        tvNoResult = findViewById(net.fennora.motofun.R.id.tv_no_result);
        RecyclerView recyclerView = findViewById(net.fennora.motofun.R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Seeds the list with peers the scanner already knows, so earlier results show before the
        // new scan finds anything.
        mDeviceList.clear();
        mDeviceList.addAll(mScanner.getPeers());
        mAdapter = new WifiDirectAdapter(mContext, mDeviceList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setItemClickListener(this);
        startScan();
    }

    /**
     * Removing all pending messages keeps a queued timeout from touching the views, and clearing
     * the callback stops peer updates from reaching a dismissed dialog.
     */
    @Override
    public void onDismiss() {
        super.onDismiss();
        L.i(TAG, "dialog dismiss");
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mScanner != null) {
            mScanner.setPeersChangedListener(null);
        }
    }

    @Override
    public void onItemClick(int index) {
        // An index outside the list, e.g. 3 when only three devices are listed, is logged and
        // ignored.
        if (index < 0 || index >= mDeviceList.size()) {
            L.e(TAG, "IndexOutOfBoundsException:" + index);
            return;
        }
        try {
            WifiDirectHandler wdHandler = WifiDirectHandler.getInstance(mContext);
            // While an automatic connection is in progress the tap does not start another one; the
            // handler's connecting dialog is shown instead and this dialog closes.
            if (wdHandler.isAutoConnecting()) {
                L.d(TAG, "current is doing connecting");
                wdHandler.showConnectingDialog(mContext);
                dismiss();
                return;
            }
            WifiDirectDevice wifiDirectDevice = mDeviceList.get(index);
            WifiDirectHandler.getInstance(mContext).connectToDevice(getContext(), wifiDirectDevice.getWifiP2pDevice(), true);
            dismiss();
        } catch (Exception error) {
            L.e(TAG, error);
        }
    }

    @Override
    public void show() {
        super.show();
        WifiDirectService.wifiDirectStarted = true;
    }


    private void startScan() {
        if (WifiDirectService.disableMacCheck) {
            L.i(TAG, "wifi direct is connected");
        }
        // Tapping the icon during a scan does nothing, so the ten-second timer is not restarted.
        if (mIsScanning) {
            return;
        }
        if (mScanner != null) {
            mScanner.refreshCloudConnect(true);
            mIsScanning = true;
            // One full turn about the icon's centre every 800 ms, repeating with no end (-1) at
            // constant speed until ScanHandler clears it.
            RotateAnimation mRotateAnimation = new RotateAnimation(0f, 360f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            mRotateAnimation.setFillAfter(true);
            mRotateAnimation.setRepeatCount(-1);
            mRotateAnimation.setDuration(800);
            mRotateAnimation.setInterpolator(new LinearInterpolator());
            ivScan.startAnimation(mRotateAnimation);
        }

        tvNoResult.setText(R.string.wifi_direct_scanning);
        // The scanning text shows only while the scanner has no peers yet.
        tvNoResult.setVisibility(mScanner.getPeers().isEmpty() ? VISIBLE : GONE);
        if (mHandler != null) {
            // Drops any earlier timeout and schedules message 0 for 10000 ms, i.e. ten seconds
            // from now.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessageDelayed(0, 10000);
        }
    }

    private static class ScanHandler extends WeakReferenceHandler<WifiDirectDialog> {

        ScanHandler(WifiDirectDialog instance) {
            super(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the referenced dialog has been cleared, the timeout is ignored.
            WifiDirectDialog dialog = mWeakReferenceInstance.get();
            if (dialog == null) {
                return;
            }
            dialog.mIsScanning = false;
            // An open Wi-Fi hotspot gets its own hint instead of the generic no-result text.
            if (WifiUtls.isWifiApOpen(dialog.mContext)) {
                dialog.tvNoResult.setText(R.string.scan_error_hint_ap);
            } else {
                dialog.tvNoResult.setText(R.string.wifi_direct_no_result);
            }
            boolean empty = dialog.mDeviceList.isEmpty();
            dialog.tvNoResult.setVisibility(empty ? VISIBLE : GONE);
            dialog.ivScan.clearAnimation();
        }
    }
}
