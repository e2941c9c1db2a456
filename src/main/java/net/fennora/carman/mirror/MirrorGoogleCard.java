package net.fennora.carman.mirror;

import android.content.Context;

import androidx.annotation.NonNull;

import app.navi.ui.AppModule;

import net.fennora.carman.thirdapp.entity.AppInfo;

/** The car home's Google Maps card: opens the app that its AppInfo names. */
public class MirrorGoogleCard extends MirrorAppCard {

    public MirrorGoogleCard(@NonNull Context context) {
        super(context, AppModule.GOOGLE_MAP, "", null);
    }

    public void setAppInfo(AppInfo appInfo) {
        packageName = appInfo.getPackage_name();
        titleView.setText(appInfo.getName());
    }
}
