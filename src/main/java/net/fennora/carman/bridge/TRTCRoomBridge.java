/*
 * Forwards TRTC room calls (joining and leaving, microphone, volume and speaking events) to an
 * implementation loaded by reflection from the class whose name is this one's plus Impl. getImpl
 * lazily builds one shared wrapper. If the implementation cannot be loaded or cast, the wrapper
 * still works: every void call does nothing and every boolean query returns false.
 */
package net.fennora.carman.bridge;

import android.annotation.SuppressLint;

import net.fennora.carman.utils.L;

public class TRTCRoomBridge implements TRTCRoomBridgeInterface {
    private static final String TAG = "TRTCRoomBridge";
    /**
     * Holds the wrapper itself, not the loaded implementation, so every caller goes through the
     * null checks below.
     */
    @SuppressLint("StaticFieldLeak")
    private static TRTCRoomBridgeInterface sInstance;
    /**
     * Null when loading failed; each method checks it before delegating.
     */
    private TRTCRoomBridgeInterface mImpl;

    private TRTCRoomBridge() {
        // getClass().getName() gives the full name, so the target is
        // net.fennora.carman.bridge.TRTCRoomBridgeImpl. That class needs an accessible no-argument
        // constructor for newInstance to succeed.
        String className = String.format("%sImpl", this.getClass().getName());
        try {
            mImpl = (TRTCRoomBridgeInterface) Class.forName(className).newInstance();
        } catch (Exception e) {
            L.e(TAG, String.format("not support %s", className));
        }
    }

    /**
     * The second null check inside the lock stops a thread that waited on the lock from building a
     * second wrapper.
     */
    public static TRTCRoomBridgeInterface getImpl() {
        if (sInstance == null) {
            synchronized (TRTCRoomBridge.class) {
                if (sInstance == null) {
                    sInstance = new TRTCRoomBridge();
                }
            }
        }
        return sInstance;
    }

    @Override
    public boolean isInTRTCRoom() {
        // The && short-circuits, so with no implementation this query and the other boolean
        // queries report false.
        return mImpl != null && mImpl.isInTRTCRoom();
    }

    @Override
    public void joinTRTCRoom(String groupId, String userSig) {
        if (mImpl != null) {
            mImpl.joinTRTCRoom(groupId, userSig);
        }
    }

    @Override
    public void leaveTRTCRoom() {
        if (mImpl != null) {
            mImpl.leaveTRTCRoom();
        }
    }

    @Override
    public void muteMic(boolean isMute) {
        if (mImpl != null) {
            mImpl.muteMic(isMute);
        }
    }

    @Override
    public boolean preStartMic() {
        return mImpl != null && mImpl.preStartMic();
    }

    @Override
    public void setVolumeDown() {
        if (mImpl != null) {
            mImpl.setVolumeDown();
        }
    }

    @Override
    public void setVolumeRecovery() {
        if (mImpl != null) {
            mImpl.setVolumeRecovery();
        }
    }

    @Override
    public boolean isSpeaking() {
        return mImpl != null && mImpl.isSpeaking();
    }

    @Override
    public void onTalkieEvent() {
        if (mImpl != null) {
            mImpl.onTalkieEvent();
        }
    }

    @Override
    public void onSpeaking() {
        if (mImpl != null) {
            mImpl.onSpeaking();
        }
    }

    @Override
    public void onStopSpeaking() {
        if (mImpl != null) {
            mImpl.onStopSpeaking();
        }
    }

    @Override
    public void onExitGroup() {
        if (mImpl != null) {
            mImpl.onExitGroup();
        }
    }

    @Override
    public void onStartMic() {
        if (mImpl != null) {
            mImpl.onStartMic();
        }
    }

    @Override
    public void onStopMic() {
        if (mImpl != null) {
            mImpl.onStopMic();
        }
    }

    @Override
    public void onRecoveryGroup() {
        if (mImpl != null) {
            mImpl.onRecoveryGroup();
        }
    }

    @Override
    public void muteAllUserAudio(boolean mute) {
        if (mImpl != null) {
            mImpl.muteAllUserAudio(mute);
        }
    }

    @Override
    public boolean isStartMic() {
        return mImpl != null && mImpl.isStartMic();
    }
}
