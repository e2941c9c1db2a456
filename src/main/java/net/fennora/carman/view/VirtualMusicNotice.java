/*
 * Music notice view that inflates its own layout holding a title text view and an artist text
 * view. It overrides setAudioInfo from BaseVirtualMusicNotice to fill both views from an
 * AudioInfo.
 */
package net.fennora.carman.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fennora.carman.ec.R;
import net.fennora.carman.music.modle.AudioInfo;

public class VirtualMusicNotice extends BaseVirtualMusicNotice {

    private TextView vName;
    private TextView vSinger;

    /**
     * Both shorter constructors delegate down to the three-argument one, so inflation and view
     * lookup happen once per instance.
     */
    public VirtualMusicNotice(@NonNull Context context) {
        this(context, null);
    }

    public VirtualMusicNotice(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VirtualMusicNotice(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_virtual_music_notice, this);
        vName = findViewById(R.id.tv_name);
        vSinger = findViewById(R.id.tv_singer);
    }


    @Override
    void setAudioInfo(@NonNull AudioInfo audioInfo) {
        // findViewById returns null when the layout lacks an id, so each view is checked before
        // use.
        if (vName != null) {
            vName.setText(audioInfo.getTitle());
        }
        if (vSinger != null) {
            String singer = audioInfo.getArtist();
            // A null or empty artist hides the artist line instead of showing blank text. A
            // non-empty artist sets VISIBLE again, because an earlier call may have hidden the
            // line.
            if (TextUtils.isEmpty(singer)) {
                vSinger.setVisibility(GONE);
            } else {
                vSinger.setText(singer);
                vSinger.setVisibility(VISIBLE);
            }
        }
    }

}
