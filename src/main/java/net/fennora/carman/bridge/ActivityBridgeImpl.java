package net.fennora.carman.bridge;

import android.app.Activity;

import app.orientation.OrientationHandle;

import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.utils.L;

/**
 * The app's side of ActivityBridge (loaded by name): the car's orientation keys go to
 * OrientationHandle (50 landscape, 300 portrait), a layer's short cut to the front page's action
 * code (BaseActivity.onActionCode: 7 is home), and a page's finish closes the page added last
 * (BaseActivity.removeTopFragment).
 */
public class ActivityBridgeImpl implements ActivityBridgeInterface {
    private static final String TAG = "ActivityBridgeImpl";

    @Override
    public void enforceLandscapeOrPortrait(boolean landscape, int action) {
        L.d(TAG, "enforceLandscapeOrPortrait: " + landscape + ", action " + action);
        OrientationHandle.setOrientation(landscape ? 50 : 300, AppContext.getApplication());
    }

    @Override
    public void shortCutStartFragment(int index) {
        Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).onActionCode(index);
        }
    }

    @Override
    public void popTopFragment() {
        Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).removeTopFragment();
        }
    }
}
