/*
 * Handles an OTA check command. It parses the resource list from the body, turns each resource
 * into a JSON object holding its sid and vc, and hands the list to the parent's setPlaylist. An
 * empty list is only logged, and the handler returns 0 in every case.
 */
package app.mcu;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.ECTinyPlus;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class OtaCheckHandler extends AbstractCommand {
    public OtaCheckHandler(CarmanSdkListener application) {
        super(application);
    }

    @Override
    public int getCmdId() {
        return 17301552;
    }

    @Override
    protected int sendInternal() {
        ECTinyPlus.OTAConfig receive = null;

        try {
            if (session.getBody() != null && session.getBodyLength() > 0) {
                receive = ECTinyPlus.OTAConfig.parseFrom(wrapBuffer(session.getBody(), session.getBodyLength()));
            }
        } catch (InvalidProtocolBufferException e) {
            L.e("MCU_C2P_CHECK_OTA", e);
        }

        L.d("MCU_C2P_CHECK_OTA", "receive: " + receive);

        if (receive != null) {
            List<ECTinyPlus.OTAConfig.Resource> list = receive.getResListList();
            // With an empty list setPlaylist is not called at all.
            if (!list.isEmpty()) {
                List<JSONObject> fileList = new ArrayList<>();
                try {
                    for (ECTinyPlus.OTAConfig.Resource resource : list) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("sid", resource.getSid());
                        jsonObject.put("vc", resource.getVc());
                        fileList.add(jsonObject);
                    }
                } catch (JSONException e) {
                    L.e("MCU_C2P_CHECK_OTA", e);
                }

                parent.setPlaylist(fileList);
            } else {
                L.w("MCU_C2P_CHECK_OTA", "list is empty");
            }
        }

        // Returns 0 even when no body was present or parsing failed.
        return 0;
    }
}
