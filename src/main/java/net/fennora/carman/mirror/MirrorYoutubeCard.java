package net.fennora.carman.mirror;

import android.content.Context;

import androidx.annotation.NonNull;

import app.navi.ui.AppModule;

/** The car home's YouTube card: opens the YouTube app. */
public class MirrorYoutubeCard extends MirrorAppCard {

    public MirrorYoutubeCard(@NonNull Context context) {
        super(context, AppModule.YOUTOBE, "YouTube", "com.google.android.youtube");
    }
}
