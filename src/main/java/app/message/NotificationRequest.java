/*
 * Sends a phone notification as a binary body: an icon section followed directly by JSON with the
 * app name, title, text and time. preRequest first builds the icon section from the attached
 * NotifyInfo into iconData, then serializes the JSON, joins the two with buildSendData and defers
 * to the base preRequest. setNotifyInfo must be called before sending, because both steps read
 * notifyInfo without a null check. With no icon, the icon section is a single zero byte.
 */
package app.message;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import net.fennora.carman.sdk_communication.SendCmdProcessor;
import net.fennora.carman.utils.ByteUtils;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationRequest extends SendCmdProcessor {
    /**
     * Rebuilt on each preRequest; it holds either the single zero byte or the header followed by
     * the PNG data.
     */
    private byte[] iconData;
    /**
     * Reusable two-byte and four-byte scratch arrays passed to ByteUtils when the header fields
     * are written.
     */
    private final byte[] iconSizeBytes = new byte[2];
    private final byte[] payloadLengthBytes = new byte[4];
    private NotifyInfo notifyInfo;

    public static class NotifyInfo {
        private String appName;
        private String context;
        private String dateTime;
        private Bitmap icon;
        private String title;

        public String getAppName() {
            return this.appName;
        }

        public String getContext() {
            return this.context;
        }

        public String getDateTime() {
            return this.dateTime;
        }

        public Bitmap getIcon() {
            return this.icon;
        }

        public String getTitle() {
            return this.title;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setContext(String context) {
            this.context = context;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }

        public void setIcon(Bitmap icon) {
            this.icon = icon;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return "NotifyInfo{icon=" + this.icon + ", appName='" + this.appName + "', title='" + this.title
                    + "', context='" + this.context + "', dateTime='" + this.dateTime + "'}";
        }
    }

    public NotificationRequest(Context context) {
        super(context);
    }

    /**
     * A null icon gives the single byte 0. Otherwise the bitmap is PNG-encoded and prefixed with
     * marker 1, a short field set to 1 and the PNG length. Example: a 500-byte PNG yields 507
     * bytes of iconData.
     */
    private void buildIconData() {
        ByteArrayOutputStream byteArrayOutputStream;
        if (this.notifyInfo.getIcon() == null) {
            byteArrayOutputStream = new ByteArrayOutputStream(1);
            byteArrayOutputStream.write(0);
        } else {
            Bitmap icon = this.notifyInfo.getIcon();
            ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
            icon.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream2);
            byte[] byteArray = byteArrayOutputStream2.toByteArray();
            try {
                // marker byte, icon size field, icon length, then the PNG bytes
                byteArrayOutputStream2 = new ByteArrayOutputStream(byteArray.length + 7);
                byteArrayOutputStream2.write(1);
                byteArrayOutputStream2.write(ByteUtils.getShortBytes(this.iconSizeBytes, 1));
                // The length field counts only the PNG bytes and excludes the seven header bytes.
                byteArrayOutputStream2.write(ByteUtils.getIntBytes(this.payloadLengthBytes, byteArray.length));
                byteArrayOutputStream2.write(byteArray);
                this.iconData = byteArrayOutputStream2.toByteArray();
                return;
            } catch (IOException e) {
                L.e("ECP_P2C_PHONE_NOTIFICATION_MESSAGE", e);
                return;
            }
        }
        // Reached only in the no-icon case, because the icon branch returns from inside its try.
        this.iconData = byteArrayOutputStream.toByteArray();
    }

    /**
     * Concatenates iconData and the JSON bytes with no separator, so the icon marker and length
     * are what let a reader find where the JSON starts. buildIconData must have run first.
     */
    private byte[] buildSendData(byte[] jsonBytes) {
        L.d("ECP_P2C_PHONE_NOTIFICATION_MESSAGE", "getSendData iconData.length = " + this.iconData.length);
        L.d("ECP_P2C_PHONE_NOTIFICATION_MESSAGE", "getSendData json.length = " + jsonBytes.length);
        L.d("ECP_P2C_PHONE_NOTIFICATION_MESSAGE", "json  = " + Arrays.toString(jsonBytes));
        byte[] icon = this.iconData;
        byte[] data = new byte[icon.length + jsonBytes.length];
        System.arraycopy(icon, 0, data, 0, icon.length);
        byte[] iconBytes = this.iconData;
        System.arraycopy(jsonBytes, 0, data, iconBytes.length, jsonBytes.length);
        return data;
    }

    public void setNotifyInfo(NotifyInfo notificationRequest) {
        this.notifyInfo = notificationRequest;
    }

    @Override // net.fennora.carman.sdk_communication.SendCmdProcessor
    public int getCMD() {
        return 132128;
    }

    @Override // net.fennora.carman.sdk_communication.SendCmdProcessor
    protected int preRequest() throws Exception {
        // The icon bytes must be rebuilt before buildSendData reads iconData.
        buildIconData();
        JSONObject json = new JSONObject();
        try {
            json.put("appName", this.notifyInfo.getAppName());
            json.put("title", this.notifyInfo.getTitle());
            json.put("context", this.notifyInfo.getContext());
            json.put("dateTime", this.notifyInfo.getDateTime());
        } catch (JSONException e) {
            L.e("ECP_P2C_PHONE_NOTIFICATION_MESSAGE", e);
        }
        L.d("ECP_P2C_PHONE_NOTIFICATION_MESSAGE", json.toString());
        this.mCmdBaseReq.setBody(buildSendData(json.toString().getBytes()));
        // Unlike the sibling requests that return 0 directly, this one takes its return code from
        // the base class.
        return super.preRequest();
    }
}
