package net.fennora.carman.ec;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import net.fennora.carman.common.base.BaseProjectableActivity;
import net.fennora.carman.utils.L;

/**
 * The base of the app's main screen (HomeActivity) while the phone is linked to a car: the page
 * that map and navigation code looks for behind a context or on the activity stack. Its pages are
 * the home cards ("cardView") with the pages added over them (the map).
 */
public abstract class EcBaseActivity extends BaseProjectableActivity {
    private static final String TAG = "EcBaseActivity";

    /**
     * Adds the page over the current one; hideCurrent hides the page below it, so that only the new
     * page shows (back shows the page below again).
     */
    public void addFragment(Fragment fragment, boolean addToBackStack, boolean hideCurrent) {
        Fragment current = getCurrentFragment();
        if (hideCurrent && current != null) {
            androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                    .hide(current).add(getContainerId(), fragment, fragment.getClass().getSimpleName());
            if (addToBackStack) {
                transaction.addToBackStack(fragment.getClass().getSimpleName());
            }
            transaction.commitAllowingStateLoss();
            return;
        }
        addFragment(fragment, addToBackStack);
    }

    /**
     * Shows a page of the screen: "cardView" is the home cards, so every page added over them goes.
     */
    public void switchPage(String page) {
        L.d(TAG, "switchPage " + page);
        if ("cardView".equals(page)) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public void switchToItem(String item) {
        switchPage(item);
    }

    /**
     * Google navigation runs: its guidance shows on the home cards (the navigation card).
     */
    public void showGoogleMapNavigation() {
        switchPage("cardView");
    }

    public void onGoogleNavigationActive() {
        showGoogleMapNavigation();
    }
}
