/*
 * Command processor that reports OTA file information. setFiles stores a list of OtaUpdateData
 * entries. preRequest turns each entry into one ECTinyPlus.OTAResult.Data record inside a single
 * OTAResult with status 0. It then sets the serialized message as the body of mCmdBaseReq.
 */
package app.ota;

import android.content.Context;

import com.google.protobuf.AbstractMessageLite;

import java.util.List;

import net.fennora.carman.ECTinyPlus;
import net.fennora.carman.sdk_communication.OtaUpdateData;
import net.fennora.carman.sdk_communication.SendCmdProcessor;
import net.fennora.carman.utils.L;

public class OtaResultRequest extends SendCmdProcessor {
    private List list;
    public OtaResultRequest(Context context) {
        super(context);
    }
    public void setFiles(List list) {
        this.list = list;
    }

    @Override
    public int getCMD() {
        return 0x01090010;
    }

    @Override
    protected int preRequest() {
        // A null or empty list leaves the body unset; preRequest returns 0 in both cases.
        if (list != null && list.size() != 0) {
            ECTinyPlus.OTAResult.Builder builder = ECTinyPlus.OTAResult.newBuilder();
            builder.setStatus(0);
            for (int i = 0; i < list.size(); i++) {
                // Every element must be an OtaUpdateData, or this cast throws ClassCastException.
                OtaUpdateData data = (OtaUpdateData) list.get(i);
                ECTinyPlus.OTAResult.Data.Builder dataBuilder = ECTinyPlus.OTAResult.Data.newBuilder();
                dataBuilder.setSid(data.getSid());
                dataBuilder.setVc(data.getVersionCode());
                // The size is cast to int for the message field, so values outside the int range
                // do not survive the cast unchanged.
                dataBuilder.setSize((int) data.getSize());
                dataBuilder.setVcDesc(data.getVersionDesc());
                dataBuilder.setVcTitle(data.getVersionTitle());
                dataBuilder.setVcDetail(data.getVersionDetail());
                dataBuilder.setName(data.getName());
                dataBuilder.setMd5(data.getMd5());
                // Records are added in list order, one for each element.
                builder.addData(dataBuilder.build());
            }
            AbstractMessageLite msg = builder.build();
            L.d("MCU_P2C_OTA_RESULT", "send ota file info: " + msg);
            mCmdBaseReq.setBody(msg.toByteArray());

        }
       return 0;
    }
}
