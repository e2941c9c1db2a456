package net.fennora.carman.common.base;

import android.media.projection.MediaProjection;

/*
 * 分屏镜像控制
 * */
public interface SplitMirrorController {
    /**
     * create manager
     * @param config display info
     */
    void initSplitDisplay(SplitMirrorConfig config);

    /**
     * hand the media projection to the manager
     */
    void setMediaProjection(MediaProjection mediaProjection);

    /**
     * stop mirror
     * @param anim anim when stop
     */
    void stopMirror(boolean anim);

    /**
     * restart mirror
     * @param anim whether to animate
     */
    void restartMirror(boolean anim);

    /**
     * set mirror position, START or END
     * @param pos position
     */
    void setSplitMirrorPosition(MirrorPosition pos);

    /**
     * get mirror position
     */
    MirrorPosition getSplitMirrorPosition();

    /**
     * get phone's rotation as a Surface.ROTATION_* value
     */
    int getDisplayOrientation();

    /**
     * is mirror playing
     */
    boolean isSplitMirroring();

    /**
     * is mirror possible
     */
    boolean isSplitMirrorSupported();

    /**
     * output surface's orientation, 1 for portrait, 2 for land
     */
    int getOrientation();

    /**
     * In SplitMirrorManager, this is restartMirror(true).
     */
    void restart();

    /**
     * In SplitMirrorManager, this is stopMirror(true).
     */
    void stop();

    /**
     * Drops the manager. initSplitDisplay must run again before mirroring.
     */
    void release();

    boolean isMirroring();

    /**
     * Callbacks are posted to the main thread. Passing null stops delivery.
     */
    void setMirrorListener(MirrorListener mirrorListener);
}
