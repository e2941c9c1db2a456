/*
 * Handles taps on the follow view's location button by restoring following in the stored
 * orientation mode.
 */
package net.fennora.carman.google.map.layer;

import android.view.View;

import app.click.SingleClickListener;
import app.navi.google.GoogleMapInfoManager;

class LocateClickListener extends SingleClickListener {
    final MirrorFollowDriver owner;


    LocateClickListener(MirrorFollowDriver owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onSingleClick(View view) {
        // Does nothing until the map exists. Otherwise it re-applies lastMode after 100 ms through
        // applyTopDownMode, which re-enables following and reselects the button.
        if (owner.parentView.getGoogleMap() == null) return;
        MirrorFollowDriver.getLocationView(owner).postDelayed(
                () -> MirrorFollowDriver.setMode(owner, GoogleMapInfoManager.lastMode), 100);
    }
}
