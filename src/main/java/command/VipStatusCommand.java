package command;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.SendCmdProcessor;

/**
 * Tells the car the user's membership: the JSON given to setData ({isLogin, isValid}), under
 * command 0x00080050.
 */
public class VipStatusCommand extends SendCmdProcessor {
    private String data;

    public VipStatusCommand(Context context) {
        super(context);
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public int getCMD() {
        return 0x00080050;
    }

    @Override
    protected int preRequest() {
        if (data != null) {
            mCmdBaseReq.setBody(data.getBytes(StandardCharsets.UTF_8));
        }
        return 0;
    }
}
