package p2c;

import android.content.Context;

import net.fennora.carman.sdk_communication.SendCmdProcessor;

/**
 * ECP_P2C_ACQUIRE_BT_A2DP: asks the head unit to take the phone's audio over Bluetooth A2DP. It
 * carries no body; the head unit answers it like the other audio commands.
 */
public class AcquireBtA2dpCommand extends SendCmdProcessor {

    public AcquireBtA2dpCommand(Context context) {
        super(context);
    }

    /**
     * The first commit names no id for this command: 0x200C0 is the free id among the audio
     * commands (start 0x20090, volume 0x200A0, stop 0x200D0).
     */
    @Override
    public int getCMD() {
        return 0x200C0;
    }
}
