/*
 * Music notice variant that inflates the in-circle layout and shows only the track title from an
 * AudioInfo, logging its state on every update.
 */
package net.fennora.carman.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fennora.carman.ec.R;
import net.fennora.carman.music.modle.AudioInfo;

public class VirtualMusicNoticeInCircle extends BaseVirtualMusicNotice {

    private static final String TAG = "VirtualMusicNoticeInCir";
    private TextView vName;

    public VirtualMusicNoticeInCircle(@NonNull Context context) {
        this(context, null);
    }

    public VirtualMusicNoticeInCircle(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates into this view itself, so the layout's views become its children and tv_name can be
     * found directly on this view.
     */
    public VirtualMusicNoticeInCircle(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_virtual_music_notice_in_circle, this);
        vName = findViewById(R.id.tv_name);
    }


    @Override
    void setAudioInfo(@NonNull AudioInfo audioInfo) {
        // Logs the passed AudioInfo, this view's and the title's visibility, and the measured
        // size, which helps to trace why a notice is not seen.
        Log.d(TAG, "setAudioInfo: audioInfo=" + audioInfo+ "  getVisibility ="+this.getVisibility()+"   vNameVisibility= "+vName.getVisibility()+"  getMeasuredWidth ="+this.getMeasuredWidth() + "  getMeasuredHeight =" +this.getMeasuredHeight());
        // Only the title is shown here; the artist in AudioInfo is ignored by this variant.
        if (vName != null) {
            vName.setText(audioInfo.getTitle());
        }
    }
}
