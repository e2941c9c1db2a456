/*
 * Base for one outgoing command that owns a request packet and a reply packet. sendCmd sets the
 * output stream and command id on the request, lets preRequest fill it, then sends it.
 * waitResponse attaches the input stream and reads the reply into the second packet. onResponse
 * and onResponseError then work on that reply. getResponseProcessType decides whether any reply is
 * read.
 */
package net.fennora.carman.sdk_communication;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import net.fennora.carman.utils.L;

/**
 * 发送命令并读取应答
 */

public abstract class SendCmdProcessor {

    public static final String TAG = "SendCmdProcessor";

    protected Context mContext;

    @NonNull
    protected CmdPacket mCmdBaseReq;

    @NonNull
    protected CmdPacket mCmdResp;

    public SendCmdProcessor(Context context) {
        mCmdBaseReq = new CmdPacket();
        mCmdResp = new CmdPacket();
        mContext = context;
    }

    protected int preRequest() throws Exception {
        return 0;
    }

    /**
     * The reply id is the request id plus one; for example, a command 0x20 expects 0x21.
     */
    public final int getResponseCMD() {
        return getCMD() + 1;
    }


    public int getResponseCmdType() {
        return mCmdResp.getCmd();
    }

    @NonNull
    public ResponseProcessType getResponseProcessType() {
        // commands whose response is not read back
        switch (getCMD()) {
            case 262160:
            case 196656:
            case 196640:
            case 196672:
            case android.R.color.system_neutral1_100:
            case android.R.color.system_neutral2_400:
            case 1610612816:
            case 17367072:
                return ResponseProcessType.None;
        }

        // Masking with ~0xffffff clears the low 24 bits and keeps only the top byte. Any command
        // whose top byte matches that of 1610612736, for example 1610612737, therefore also skips
        // reading.
        if ((getCMD() & ~0xffffff) == 1610612736) {
            return ResponseProcessType.None;
        }
        return ResponseProcessType.SyncExecute;
    }


    @Nullable
    public Runnable getResponseRunnable() {
        return null;
    }

    public void onResponseError() {
        String body = null;
        // The exception message is the reply body decoded as UTF-8, or null when the body is
        // empty.
        if (mCmdResp.getBodyLength() > 0 && mCmdResp.getBody() != null) {
            body = new String(mCmdResp.getBody(), 0, mCmdResp.getBodyLength(), StandardCharsets.UTF_8);
            L.d(TAG, "receive:" + body);
        }
        onError(new Exception(body));
    }

    public void onError(Throwable e) {
        L.e(TAG, e);
    }

    public int onResponse() {
        String body = null;
        if (mCmdResp.getBodyLength() > 0 && mCmdResp.getBody() != null) {
            body = new String(mCmdResp.getBody(), 0, mCmdResp.getBodyLength(), StandardCharsets.UTF_8);
            L.d(TAG, "receive:" + body);
        }
        return 0;
    }

    public void onRemove() {
        L.d(TAG, "remove:" + this);
    }

    public int sendCmd(@NonNull final OutputStream output) throws Exception {
        mCmdBaseReq.setOutput(output);
        mCmdBaseReq.setCmd(getCMD());
        // Runs after the command id is set and before send, so a subclass can fill the request
        // body; its return value is not checked.
        preRequest();
        mCmdBaseReq.send();
        return 0;
    }

    @NonNull
    public final ReadResult waitResponse(@NonNull final InputStream input) {
        mCmdResp.setInput(input);
        // For None the input is still attached, but nothing is read and OK is returned.
        if (getResponseProcessType() != ResponseProcessType.None) {
            return mCmdResp.readPacket();
        }
        return ReadResult.OK;
    }

    public abstract int getCMD();

    @NonNull
    @Override
    public String toString() {
        // For example, a getCMD() of 255 prints as "0x000000FF:" followed by the class's simple
        // name.
        return String.format("0x%08X:%s", getCMD(), this.getClass().getSimpleName());
    }

    public void unsupported() {
        L.d(TAG, "unsupported:" + this);
    }


    public enum ResponseProcessType {
        None,
        SyncExecute,
        AsyncExecute,
    }
}
