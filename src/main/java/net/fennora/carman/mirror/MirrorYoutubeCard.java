package net.fennora.carman.mirror;

import android.content.Context;

import androidx.annotation.NonNull;

import app.navi.ui.AppModule;

import net.fennora.carman.common.base.mirror.LayerRouter;

/** The car home's YouTube card: opens the video portal's page on the car (YoutubeLayer). */
public class MirrorYoutubeCard extends MirrorBaseCard {

    public MirrorYoutubeCard(@NonNull Context context) {
        super(context, AppModule.YOUTOBE, "YouTube");
    }

    @Override
    void onCardClick() {
        LayerRouter.getInstance().pushFragment(new YoutubeLayer());
    }
}
