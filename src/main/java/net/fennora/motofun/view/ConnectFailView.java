/*
 * Shows a connection-failure panel whose message comes from ConnectJumpManager state: its
 * connectType and its static btPopupShown, wlanPopupShown and hotpointPopupShown flags. Every
 * constructor ends in init, which inflates the layout and wires the retry button. Each call to
 * show() reads that state again, so the text matches the values at that moment. Depending on the
 * branch, show() fills a single hint line or shows a hotspot panel with the ssid and pwd
 * parameters. The retry button only forwards to a RetryListener.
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
import net.fennora.motofun.ConnectJumpManager;
import net.fennora.motofun.R;

public class ConnectFailView extends LinearLayout {

    /**
     * Kept by init and used by show() to load string resources.
     */
    private Context context;
    private LinearLayout rootHotpointHint;
    private TextView tvConnectHint;
    private TextView tvHotpointPwd;
    private Button btnConnectAgain;
    /**
     * Optional; while it is null, retry clicks do nothing.
     */
    private RetryListener listener;

    public ConnectFailView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.layout_connect_fail, this);
        tvConnectHint = findViewById(R.id.tv_connect_hint);
        rootHotpointHint = findViewById(R.id.ll_hotpoint_hint);
        tvHotpointPwd = findViewById(R.id.tv_second_hotpoint_pwd);
        btnConnectAgain = findViewById(R.id.btn_connect);
        btnConnectAgain.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
               // The listener is read at click time, so setListener may be called before or after
               // construction.
               if (ConnectFailView.this.listener != null) {
                   ConnectFailView.this.listener.onRetry();
               }
            }
        });
    }

    public void setListener(RetryListener listener) {
        this.listener = listener;
    }

    public void show() {
        // The type chooses which widgets are visible and which string fills the hint. A type
        // outside 1 to 5 matches no branch, leaves visibility unchanged and only clears the text.
        int type = ConnectJumpManager.getInstance(getContext()).connectType;
        String str = "";
        if (type == 2) {
            tvConnectHint.setVisibility(VISIBLE);
            rootHotpointHint.setVisibility(GONE);
            str = String.format(context.getString(R.string.wifi_connect_fail_hint_content), context.getString(R.string.wifi));
        } else if (type == 1) {
            tvConnectHint.setVisibility(VISIBLE);
            rootHotpointHint.setVisibility(GONE);
            str = String.format(context.getString(R.string.wifi_connect_fail_hint_content), context.getString(R.string.bluetooth));
        } else if (type == 4) {
            tvConnectHint.setVisibility(VISIBLE);
            rootHotpointHint.setVisibility(GONE);
            // If only the wlan flag is set, the hint names wifi; if only the bt flag is set, it
            // names bluetooth. If both or neither are set, it names both, joined with '、'.
            if (!ConnectJumpManager.btPopupShown && ConnectJumpManager.wlanPopupShown) {
                str = String.format(context.getString(R.string.wifi_connect_fail_hint_content), context.getString(R.string.wifi));
            } else if (ConnectJumpManager.btPopupShown && !ConnectJumpManager.wlanPopupShown) {
                str = String.format(context.getString(R.string.wifi_connect_fail_hint_content), context.getString(R.string.bluetooth));
            } else {
                str = String.format(context.getString(R.string.wifi_connect_fail_hint_content),  context.getString(R.string.bluetooth) + '、' + context.getString(R.string.wifi));
            }
        } else if (type == 3) {
            // When the hotspot flag is already set, this branch changes nothing, so the widgets
            // keep their previous visibility and the hint text is cleared below.
            if (!ConnectJumpManager.hotpointPopupShown) {
                tvConnectHint.setVisibility(GONE);
                rootHotpointHint.setVisibility(VISIBLE);
                tvHotpointPwd.setText(String.format(context.getString(R.string.hint_hotpoint_pwd), ConnectJumpManager.getInstance(context).getParam("ssid"), ConnectJumpManager.getInstance(context).getParam("pwd")));
            }
        }
        else if (type == 5) {
            // Hotspot flag clear with the wlan flag set shows the hotspot panel with ssid and pwd.
            // The reverse names bluetooth, and any other pair names bluetooth and hotspot.
            if (!ConnectJumpManager.hotpointPopupShown && ConnectJumpManager.wlanPopupShown) {
                tvConnectHint.setVisibility(GONE);
                rootHotpointHint.setVisibility(VISIBLE);
                tvHotpointPwd.setText(String.format(context.getString(R.string.hint_hotpoint_pwd), ConnectJumpManager.getInstance(context).getParam("ssid"), ConnectJumpManager.getInstance(context).getParam("pwd")));
            } else if (ConnectJumpManager.hotpointPopupShown && !ConnectJumpManager.wlanPopupShown) {
                tvConnectHint.setVisibility(VISIBLE);
                rootHotpointHint.setVisibility(GONE);
                str = String.format(context.getString(R.string.wifi_connect_fail_hint_content), context.getString(R.string.bluetooth));
            } else {
                tvConnectHint.setVisibility(VISIBLE);
                rootHotpointHint.setVisibility(GONE);
                str = String.format(context.getString(R.string.wifi_connect_fail_hint_content), context.getString(R.string.bluetooth) + '、' + context.getString(R.string.hotpoint));
            }
        }
        // This runs after every branch. Because str starts empty, any branch that picks no
        // message, including the hotspot-panel ones, leaves the single hint line blank.
        tvConnectHint.setText(str);
    }

    /**
     * Like the other constructors, this ends in init, so views built from XML are also inflated
     * and wired.
     */
    public ConnectFailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ConnectFailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public interface RetryListener {
        void onRetry();
    }


}
