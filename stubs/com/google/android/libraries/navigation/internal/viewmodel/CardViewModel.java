// Stand-in for the Google Navigation SDK's view model of a card (not served), with the view model of
// one of its buttons.
package com.google.android.libraries.navigation.internal.viewmodel;

public interface CardViewModel {
    /** A button of the card. */
    interface Unit {
    }
}
