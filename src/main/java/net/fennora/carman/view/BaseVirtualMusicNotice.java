/*
 * Abstract FrameLayout base for a car-screen notice of the playing track. Subclasses show the
 * AudioInfo passed to setAudioInfo.
 */
package net.fennora.carman.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fennora.carman.music.modle.AudioInfo;

/**
 * A car-screen notice of the track that is playing.
 */
public abstract class BaseVirtualMusicNotice extends FrameLayout {

    public BaseVirtualMusicNotice(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Package-private, so only classes in net.fennora.carman.view can implement or call it.
     */
    abstract void setAudioInfo(@NonNull AudioInfo audioInfo);
}
