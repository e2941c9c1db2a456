/*
 * A car-home card shown under AppModule.PHONE, labelled with the shared phone string; a click
 * hands a new PhoneLayer to the LayerRouter singleton.
 */
package net.fennora.carman.mirror;

import android.content.Context;

import androidx.annotation.NonNull;

import app.navi.ui.AppModule;

import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.phone.layer.PhoneLayer;

/** The car home's phone card: opens the phone layer (calls, contacts). */
public class MirrorPhoneCard extends MirrorBaseCard {

    public MirrorPhoneCard(@NonNull Context context) {
        super(context, AppModule.PHONE, context.getString(net.fennora.carman.common.R.string.phone));
    }

    @Override
    void onCardClick() {
        // A new PhoneLayer is built on every click, so each tap pushes its own fragment instance.
        LayerRouter.getInstance().pushFragment(new PhoneLayer());
    }
}
