package net.fennora.carman.mirror;

import android.content.Context;

import androidx.annotation.NonNull;

import app.channel.VipStatus;
import app.navi.ui.AppModule;

/**
 * The car home's Spotify card: opens the Spotify app; members-only badge while Spotify isn't valid.
 */
public class MirrorSpotifyCard extends MirrorAppCard {

    public MirrorSpotifyCard(@NonNull Context context) {
        super(context, AppModule.SPOTIFY, "Spotify", "com.spotify.music");
        refreshVipIcon();
    }

    public void refreshVipIcon() {
        showVipIcon(!VipStatus.isSpotifyValid());
    }
}
