package net.fennora.carman.mirror;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import app.launcher.AppUtils;
import app.navi.ui.AppModule;

import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.common.base.BaseActivity;

/** A car home card that opens an app on the phone by its package (as ThirdAppCard does): a third-party app's card (APP) or a fixed one. */
public class MirrorAppCard extends MirrorBaseCard {

    String packageName;

    public MirrorAppCard(@NonNull Context context, AppModule type, String title, String packageName) {
        super(context, type, title);
        this.packageName = packageName;
    }

    @Override
    void onCardClick() {
        Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
        if (packageName != null && activity instanceof BaseActivity) {
            AppUtils.openApp((BaseActivity) activity, packageName);
        }
    }
}
