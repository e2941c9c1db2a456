/*
 * Holds three notice cards inflated from one layout, for music, a phone call and a message, and
 * shows or hides each card on its own. Each show method fills its card with new data and makes it
 * visible, and hideNotice hides one card chosen by a type code. Every method does nothing when its
 * card was not found in the layout.
 */
package net.fennora.carman.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fennora.carman.ec.R;
import net.fennora.carman.music.modle.AudioInfo;

import notice.NoticeMessage;

/**
 * @Description: 默认的小窗样式
 */

public class DefaultNotificationView extends FrameLayout {
    /**
     * Looked up once in the constructor and null if the layout lacks the id, which every method
     * checks.
     */
    private VirtualMusicNotice vMusic;
    private VirtualPhoneNotice vPhone;
    private VirtualMessageNotice vMessage;

    public DefaultNotificationView(@NonNull Context context) {
        super(context);
        inflate(context, R.layout.view_virtual_home_notice, this);

        vMusic = findViewById(R.id.music_notice);
        vPhone = findViewById(R.id.phone_notice);
        vMessage = findViewById(R.id.message_notice);
    }

    /**
     * Type 1 hides the music card, 2 the phone card and 3 the message card; any other value is
     * ignored.
     */
    public void hideNotice(int type) {
        switch (type) {
            case 1:
                if (vMusic != null) {
                    vMusic.setVisibility(GONE);
                }
                break;
            case 2:
                if (vPhone != null) {
                    vPhone.setVisibility(GONE);
                }
                break;
            case 3:
                if (vMessage != null) {
                    vMessage.setVisibility(GONE);
                }
                break;
        }
    }

    public void showMessage(@Nullable String src, @Nullable String type, @Nullable String content) {
        if (vMessage != null) {
            // A new NoticeMessage is built on every call, so the card holds only the latest
            // message, and visibility is set only when it changes.
            NoticeMessage value = new NoticeMessage();
            value.setSource(src);
            value.setType(type);
            value.setContent(content);
            vMessage.setMessage(value);
            if (vMessage.getVisibility() != VISIBLE) {
                vMessage.setVisibility(VISIBLE);
            }
        }
    }

    public void showMusicNotice(String src, @Nullable String content) {
        if (vMusic != null) {
            AudioInfo audioInfo = new AudioInfo();
            // Stores the source as the AudioInfo title and the content as its artist.
            audioInfo.setTitle(src);
            audioInfo.setArtist(content);
            vMusic.setAudioInfo(audioInfo);
            if (vMusic.getVisibility() != VISIBLE) {
                vMusic.setVisibility(VISIBLE);
            }
        }
    }

    public void showPhoneNotice(String phone) {
        if (vPhone != null) {
            vPhone.setPhoneNumber(phone);
            if (vPhone.getVisibility() != VISIBLE) {
                vPhone.setVisibility(VISIBLE);
            }
        }
    }

    public View getView() {
        return this;
    }
}
