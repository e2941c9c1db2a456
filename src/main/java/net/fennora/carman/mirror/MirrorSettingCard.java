package net.fennora.carman.mirror;

import android.content.Context;

import androidx.annotation.NonNull;

import app.layer2.SettingsLayer;
import app.navi.ui.AppModule;

import net.fennora.carman.common.base.mirror.LayerRouter;

/** The car home's settings card (phone screen only): opens the settings page, whose rows hold the connection settings. */
public class MirrorSettingCard extends MirrorBaseCard {

    public MirrorSettingCard(@NonNull Context context) {
        super(context, AppModule.SETTING, context.getString(net.fennora.carman.common.R.string.tosetting));
    }

    @Override
    void onCardClick() {
        LayerRouter.getInstance().pushFragment(new SettingsLayer());
    }
}
