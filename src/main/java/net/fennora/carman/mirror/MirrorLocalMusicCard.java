/*
 * A music card titled from a string resource. A tap pushes a new LocalMusicLayer through the
 * shared LayerRouter.
 */
package net.fennora.carman.mirror;

import android.content.Context;

import androidx.annotation.NonNull;

import app.navi.ui.AppModule;

import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.music.layer.LocalMusicLayer;

/** The car home's local music card: opens the local music layer. */
public class MirrorLocalMusicCard extends MirrorBaseCard {

    public MirrorLocalMusicCard(@NonNull Context context) {
        super(context, AppModule.MUSIC, context.getString(net.fennora.carman.common.R.string.home_card_music));
    }

    /**
     * A fresh layer is made on every tap rather than reused.
     */
    @Override
    void onCardClick() {
        LayerRouter.getInstance().pushFragment(new LocalMusicLayer());
    }
}
