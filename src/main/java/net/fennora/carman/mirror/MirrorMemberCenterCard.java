/*
 * A member centre card titled from a string resource. A tap calls the static
 * MemberCenterLayer.startMemberCenter, which takes nothing from the card.
 */
package net.fennora.carman.mirror;

import android.content.Context;

import androidx.annotation.NonNull;

import app.layer2.MemberCenterLayer;
import app.navi.ui.AppModule;

/** The car home's member centre card: opens the member centre. */
public class MirrorMemberCenterCard extends MirrorBaseCard {

    public MirrorMemberCenterCard(@NonNull Context context) {
        super(context, AppModule.MEMBER_CENTER, context.getString(net.fennora.carman.common.R.string.member_center_join));
    }

    @Override
    void onCardClick() {
        MemberCenterLayer.startMemberCenter();
    }
}
