package net.fennora.carman.mirror;

import android.content.Context;

import androidx.annotation.NonNull;

import app.mirror.appmanager.AppManagerNewLayer;
import app.navi.ui.AppModule;

import net.fennora.carman.common.base.mirror.LayerRouter;

/** The car home's app manager card: opens the layer that picks the apps shown on the car. */
public class MirrorManagerAppCard extends MirrorBaseCard {

    public MirrorManagerAppCard(@NonNull Context context) {
        super(context, AppModule.MANAGER_APP, context.getString(net.fennora.carman.common.R.string.app_manager_title));
    }

    @Override
    void onCardClick() {
        LayerRouter.getInstance().pushFragment(new AppManagerNewLayer());
    }
}
