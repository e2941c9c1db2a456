/*
 * Empty-state view for the Bluetooth device list. Every constructor runs init, which inflates
 * layout_bluetooth_devices_empty, keeps the hint text view and wires the connect-again button.
 * Button clicks pass through a throttled listener to the ConnectAgainListener set last, and are
 * ignored while none is set.
 */
package net.fennora.motofun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.motofun.R;

public class BluetoothDevicesEmptyView extends LinearLayout {
    private Context context;
    private TextView tvHint;
    private Button btnConnectAgain;
    private ConnectAgainListener listener;

    public BluetoothDevicesEmptyView(Context context) {
        super(context);
        init(context);
    }

    public BluetoothDevicesEmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BluetoothDevicesEmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.layout_bluetooth_devices_empty, this);
        tvHint = findViewById(R.id.tv_hint);
        btnConnectAgain = findViewById(R.id.btn_connect_again);
        btnConnectAgain.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The listener is read at click time, so it can be set or replaced after
                // construction.
                if (listener != null) {
                    listener.connectAgain();
                }
            }
        });
    }

    public void setHintText(String text) {
        // Skips the update when tv_hint was not found in the inflated layout.
        if (tvHint != null) {
            tvHint.setText(text);
        }
    }

    public void setListener(ConnectAgainListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the connect-again button; setListener(null) removes it.
     */
    public interface ConnectAgainListener {
        void connectAgain();
    }
}
