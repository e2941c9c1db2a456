/*
 * Shows an AutoListFragment for a package installed as a launcher app and picks from its grid.
 * Cell 1 stores a JSON entry with that app's package and label under sp_auto_package_json, and
 * cell 0, the clearing cell, replaces it with an empty string.
 */
package net.fennora.carman.thirdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.applist.LauncherApps;
import net.fennora.carman.common.R;
import net.fennora.carman.thirdapp.ui.fragment.AutoListFragment;
import net.fennora.carman.utils.SpUtil;

/** The app opened on connect is picked from the phone's launcher apps, or cleared. */
@RunWith(RobolectricTestRunner.class)
public class AutoListFragmentTest {

    @Test
    public void aPickIsStoredAndTheFirstCellClearsIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LauncherApps.install(activity, "com.example.music", "Music");

        AutoListFragment fragment = new AutoListFragment();
        Bundle args = new Bundle();
        args.putString("packageName", "com.example.music");
        fragment.setArguments(args);
        // commitNow creates the view at once, so requireView can be called on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        GridView grid = fragment.requireView().findViewById(R.id.gv_app_list);
        // Idling applies the app list the fragment loads, before the adapter is counted.
        shadowOf(Looper.getMainLooper()).idle();
        // the clearing cell, then the launcher apps: Music and this app
        assertEquals(3, grid.getAdapter().getCount());

        grid.performItemClick(null, 1, 1);
        String json = SpUtil.getString(activity, "sp_auto_package_json", "");
        assertTrue(json, json.contains("com.example.music") && json.contains("Music"));
        grid.performItemClick(null, 0, 0);
        // The default here is "?", so an empty result shows the key was written as an empty
        // string, not removed.
        assertEquals("", SpUtil.getString(activity, "sp_auto_package_json", "?"));
    }
}
