package net.fennora.carman.common.base;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.common.ForegroundApp;

/**
 * Base of the app's main screen: tells whether that screen is the active one and opens pages
 * over its content.
 */
public abstract class MainBaseActivity extends AppCompatActivity {

    /**
     * True between onResume and onPause.
     */
    public boolean mainScreenActive;

    /**
     * The screen resumed last is ForegroundApp's active activity (its isMainScreenActive and
     * isProjectableActive read this flag) until it is destroyed, as ActivityStackManager keeps its
     * current activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mainScreenActive = true;
        ForegroundApp.setActiveActivity(this);
    }

    @Override
    protected void onDestroy() {
        if (ForegroundApp.getActiveActivity() == this) {
            ForegroundApp.setActiveActivity(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mainScreenActive = false;
        super.onPause();
    }

    /**
     * Adds the page over the whole content, so back closes it again.
     */
    public void openFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }
}
