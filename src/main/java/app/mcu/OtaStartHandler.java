/*
 * Handles an OTA start command. It logs the raw body as hex, then parses the resource list
 * together with the split size and frequency. Each resource becomes a JSON object holding its sid
 * and vc, and the list, split size and frequency are passed together to the parent's setItems.
 * Unlike the check command, an empty list is still forwarded.
 */
package app.mcu;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.ECTinyPlus;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.utils.L;

import org.json.JSONObject;

public class OtaStartHandler extends AbstractCommand {
    public OtaStartHandler(CarmanSdkListener application) {
        super(application);
    }

    /**
     * Gives two lowercase hex digits per byte, and negative bytes print as their unsigned value,
     * so {0x0A, (byte) 0xFF} gives "0aff".
     */
    public static String toHexString(byte[] byteArray) {
        L.d("MCU_C2P_START_OTA", "byteArray.length: " + byteArray.length);
        final StringBuilder hexString = new StringBuilder();
        for (final byte b : byteArray) {
            hexString.append(String.format("%02x", b));
        }

        return hexString.toString();
    }

    @Override
    public int getCmdId() {
        return 17301568;
    }

    @Override
    protected int sendInternal() {
        ECTinyPlus.OTAStart receive = null;
        try {
            if (session.getBody() != null && session.getBodyLength() > 0) {
                L.d("MCU_C2P_START_OTA",
                        "data is: " + session.getBodyLength() + ", " + toHexString(session.getBody()));
                receive = ECTinyPlus.OTAStart.parseFrom(wrapBuffer(session.getBody(), session.getBodyLength()));
            }
        } catch (InvalidProtocolBufferException e) {
            L.e("MCU_C2P_START_OTA", e);
        }

        L.d("MCU_C2P_START_OTA", "receive: " + receive);

        if (receive != null) {
            List<JSONObject> fileList = new ArrayList<>();
            try {
                for (ECTinyPlus.OTAStart.Resource resource : receive.getResListList()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("sid", resource.getSid());
                    jsonObject.put("vc", resource.getVc());

                    fileList.add(jsonObject);
                }
            } catch (Exception e) {
                L.e("MCU_C2P_START_OTA", e);
            }

            // The list is forwarded even when it is empty.
            parent.setItems(fileList, receive.getSplitSize(), receive.getFrequency());
        }

        return 0;
    }
}
