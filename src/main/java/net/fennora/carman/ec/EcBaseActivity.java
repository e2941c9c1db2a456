package net.fennora.carman.ec;

import net.fennora.carman.common.base.BaseProjectableActivity;

/**
 * The base of the app's main screen (HomeActivity) while the phone is linked to a car: the page
 * that map and navigation code looks for behind a context or on the activity stack.
 */
public abstract class EcBaseActivity extends BaseProjectableActivity {
}
