package app.card;

import app.navi.ui.AppModule;

/** A card of the phone's home screen: the module it shows, and what a tap on its body does. */
public interface HomeCardItem {
    AppModule getIHomeType();

    void topClick();
}
