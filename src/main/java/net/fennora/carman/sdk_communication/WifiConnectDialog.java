/*
 * Two-button dialog asking the user to accept a client given by id and name. Confirm passes them
 * to ClientVerify.agree; cancel passes them to ClientVerify.refuse and may drop the Wi-Fi Direct
 * connection. Callers set id, name and type before show, because the listeners and texts read
 * those fields when they are used. Static helpers read and write stored values in preferences.
 */
package net.fennora.carman.sdk_communication;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import net.fennora.carman.common.R;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.TwoButtonDialog;
import net.fennora.carman.common.base.WifiDirectService;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.utils.ClientVerify;
import net.fennora.carman.utils.SpUtil;

public class WifiConnectDialog extends TwoButtonDialog {
    private boolean needConfirm;
    private int connectType;
    private String clientName;
    private String clientId;

    public WifiConnectDialog(Context context) {
        super(context);
        setEnterListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                // clientId and clientName are read at click time, so setters called after
                // construction still take effect.
                ClientVerify.agree(getContext(), clientId, clientName);
            }
        });
        setCancelListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View view) {
                ClientVerify.refuse(getContext(), clientId, clientName);
                // The connection is dropped on refusal only while disableMacCheck is set;
                // otherwise refusal just records the answer.
                if (WifiDirectService.disableMacCheck) {
                    WifiDirectService.disconnect(getContext());
                }
            }
        });
    }

    public static String getHuId() {
        // Returns null when nothing is stored. The getters use the application context, while
        // setHuId writes with the caller's context.
        return SpUtil.getString(AppContext.getApplication(), "SP_KEY_HUID", null);
    }

    public static String getHuName() {
        return SpUtil.getString(AppContext.getApplication(), "SP_KEY_HU_NAME", null);
    }

    public static boolean isSupported(int inType) {
        return true;
    }

    public static void setHuId(Context context, String id) {
        SpUtil.put(context, "SP_KEY_HUID", id);
    }

    @Override
    protected String getContentText() {
        final Context context = getContext();
        String text = context.getString(R.string.wifi_connect_confirm);
        if (isSupported(connectType)) {
            // With id "A1" and a string holding %s, A1 replaces the placeholder. An empty id
            // instead strips every %s, so the placeholder never shows literally.
            if (!TextUtils.isEmpty(clientId) && text.contains("%s")) {
                text = String.format(text, clientId);
            } else {
                try {
                    text = text.replace("%s", "");
                } catch (Exception ignored) {
                }
            }
        } else {
            text = getContext().getString(R.string.wifi_connect_not_support);
        }
        return text;
    }

    @Override
    protected String getTitleText() {
        return isSupported(connectType) ? getContext().getString(R.string.wifi_connect_confirm_title) : getContext().getString(R.string.wifi_connect_not_support_title);
    }

    @Override
    public void show() {
        // Supported types show the cancel button; otherwise it is hidden, leaving only confirm
        // with the not-supported texts.
        if (isSupported(connectType)) {
            showCancelButton();
        } else {
            hideCancelButton();
        }
        super.show();
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }


    public void setNeedConfirm(boolean need) {
        this.needConfirm = need;
    }
}
