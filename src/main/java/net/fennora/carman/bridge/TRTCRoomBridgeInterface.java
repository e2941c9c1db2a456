/*
 * Declares joining a room by group id and user signature, leaving it, microphone and volume
 * control with their state queries, and hooks for talk events, speaking, microphone start and
 * stop, and leaving and recovering the group.
 */
package net.fennora.carman.bridge;

import android.annotation.SuppressLint;

/**
 * The group talk room: join, leave, microphone and volume; TRTCRoomBridge forwards to TRTCRoomBridgeImpl.
 */
public interface TRTCRoomBridgeInterface {

    boolean isInTRTCRoom();

    void joinTRTCRoom(String groupId, String userSig);

    void leaveTRTCRoom();

    void muteMic(boolean isMute);

    boolean preStartMic();

    void setVolumeDown();

    void setVolumeRecovery();

    boolean isSpeaking();

    void onTalkieEvent();

    void onSpeaking();

    void onStopSpeaking();

    void onExitGroup();

    void onStartMic();

    void onStopMic();

    void onRecoveryGroup();

    void muteAllUserAudio(boolean mute);

    boolean isStartMic();
}
