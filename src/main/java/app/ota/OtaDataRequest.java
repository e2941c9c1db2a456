/*
 * Command processor that carries one chunk of OTA data. setOtaData stores the sid, the bytes and a
 * tag flag. preRequest packs them into an ECTinyPlus.OTAData protobuf and sets its serialized
 * bytes as the body of mCmdBaseReq, so setOtaData has to come first.
 */
package app.ota;

import android.content.Context;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;

import java.util.Arrays;

import net.fennora.carman.ECTinyPlus;
import net.fennora.carman.sdk_communication.SendCmdProcessor;
import net.fennora.carman.utils.L;

import app.mcu.OtaStartHandler;

public class OtaDataRequest extends SendCmdProcessor {
    private byte[] data;
    private boolean tag;
    private String sid;

    public OtaDataRequest(Context context) {
        super(context);
    }

    public void setOtaData(String sid, byte[] data, boolean tag) {
        this.sid = sid;
        this.data = data;
        this.tag = tag;
    }

    @Override
    public int getCMD() {
        return 0x01090020;
    }

    @Override
    protected int preRequest() {
        // Without a sid, no body is set, yet preRequest still returns 0.
        if (sid != null) {
            ECTinyPlus.OTAData.Builder builder = ECTinyPlus.OTAData.newBuilder();
            builder.setSid(sid);
            // Null data leaves the data field unset and is only logged.
            if (data != null) {
                builder.setData(ByteString.copyFrom(data));
            } else {
                L.d("MCU_P2C_OTA_DATA", "data is null");
            }
            // The tag is sent as given and shows up in the log as the end marker.
            builder.setTag(tag);
            AbstractMessageLite msg = builder.build();
            // only the first four bytes of the data are logged
            Object head = data != null ? OtaStartHandler.toHexString(Arrays.copyOf(data, 4)) : "null";
            L.d("MCU_P2C_OTA_DATA", "send ota data : " + sid + ", end: " + tag + ", " + head);
            mCmdBaseReq.setBody(msg.toByteArray());

        }
        return 0;
    }
}
