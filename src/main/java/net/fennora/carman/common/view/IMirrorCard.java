package net.fennora.carman.common.view;

import app.navi.ui.AppModule;

/**
 * A card of the home screen on the car's display.
 */
public interface IMirrorCard {
    AppModule getCardType();

    void checkDrivingMode();

    void onResume();

    void onDestroy();
}
