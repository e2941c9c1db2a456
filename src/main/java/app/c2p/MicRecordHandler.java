/*
 * Handles command 65632, which carries raw microphone audio from the car. Each body is copied into
 * a new array of exactly its length and dispatched to ScreenCaptureManager. When DebugManager has
 * voice writing switched on, the same bytes are first appended through appendRecord to
 * car_mic_record.raw in the record directory.
 */
package app.c2p;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.fennora.carman.IntHolder;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.sdk.ScreenCaptureManager;
import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.carman.utils.FileStorageManager;
import net.fennora.carman.utils.L;
import app.debug.DebugManager;

/**
 * 录音数据
 */
public class MicRecordHandler extends AbstractCommand {
    public static final String TAG = "ECP_C2P_MICRECORD_DATA";
    private int sampleRate = 16000;
    public final static Object lock2 = new Object();
    public static IntHolder recordBuffer = new IntHolder(512 * 1024);

    public MicRecordHandler(
            CarmanSdkListener parent) {
        super(parent);
    }

    /**
     * Appends len bytes to fileName plus ".raw" in the record directory. The file is opened in
     * append mode, so successive calls grow one file, and try-with-resources closes it afterwards.
     * An IOException is only logged, and a null buffer writes nothing.
     */
    public static void appendRecord(byte[] buffer, int len, String fileName) {
        if (buffer != null) {
            File file = new File(FileStorageManager.getRecordDir(), fileName + ".raw");
            try (FileOutputStream os = new FileOutputStream(file, true)) {
                os.write(buffer, 0, len);
                os.flush();
            } catch (IOException e) {
                L.e(TAG, e);
            }
        }
    }

    @Override
    public int getCmdId() {
        return 65632;
    }

    @Override
    protected int sendInternal() {
        byte[] buff = session.getBody();
        if (buff != null) {
            if (DebugManager.getInstance().getWriteVoice()) {
                appendRecord(buff, session.getBodyLength(), "car_mic_record");
            }
            ECP_C2P_CLIENT_INFO clientInfo = PxcManager.getInstance(AppContext.getApplication()).getCarConnector().getClientInfo();
            if (clientInfo != null) {
                clientInfo.getSpeechEngine();
            }
            // The copy hands the dispatcher its own array of exactly getBodyLength bytes; if the
            // buffer is longer than the body, only the body bytes are passed on.
            byte[] newBuff = new byte[session.getBodyLength()];
            System.arraycopy(buff, 0, newBuff, 0, session.getBodyLength());
            ScreenCaptureManager.getInstance().dispatchAudioData(newBuff);
        }
        return 0;
    }

    @Override
    public String toString() {
        // Reports only the body length, not the audio bytes.
        return TAG + "-> length:" + session.getBodyLength();
    }

    public void release() {
    }
}
