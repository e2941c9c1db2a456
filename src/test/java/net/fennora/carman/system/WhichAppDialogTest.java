/*
 * Shows a WhichAppDialog through the VirtualDialogFactory, hosted in a VirtualDialogLayer that is
 * the activity's content view, and checks its rows. The header row takes position 0 and package
 * rows follow in the order given, so two packages give three rows and position 2 is the second
 * package. A package row hands its PackageInfo to the listener, while the header row empties the
 * saved "which_map" choice and closes the dialog.
 */
package net.fennora.carman.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.fennora.carman.common.dialog.VirtualDialogFactory;
import net.fennora.carman.common.dialog.VirtualDialogLayer;
import net.fennora.carman.system.impl.WhichAppDialog;
import net.fennora.carman.utils.SpUtil;

/** The app picker that the navigation and music cards open on the car. */
@RunWith(RobolectricTestRunner.class)
public class WhichAppDialogTest {

    /**
     * Minimal PackageInfo carrying only its package name, set on both the info and its
     * ApplicationInfo.
     */
    private static PackageInfo app(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        return info;
    }

    @Test
    public void aRowPicksItsAppAndTheHeaderRowClearsTheSavedChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VirtualDialogLayer layer = new VirtualDialogLayer(activity);
        activity.setContentView(layer);
        // The layer is set on the factory before createDialog, so the dialog made next is placed
        // in this layer.
        VirtualDialogFactory.setDialogLayer(layer);
        List<PackageInfo> picked = new ArrayList<>();
        WhichAppDialog dialog = VirtualDialogFactory.createDialog(WhichAppDialog.class);
        dialog.setListner(picked::add);
        WhichAppDialog.HeaderAppInfo header = new WhichAppDialog.HeaderAppInfo();
        header.title = "None";
        dialog.setHeaderAppInfo(header);
        dialog.setPackageInfos(new ArrayList<>(Arrays.asList(app("com.example.maps"), app("com.example.navi"))));
        dialog.setTitle(net.fennora.carman.common.R.string.music_play);
        dialog.show();
        // Idling lets the work that show posts run before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());

        ListView list = dialog.findViewById(R.id.lv_which_map);
        assertEquals(3, list.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.performItemClick(null, 2, 2);
        assertEquals("com.example.navi", picked.get(0).packageName);

        // A saved choice is written first so the header click has one to clear.
        SpUtil.put(activity, "which_map", "com.example.maps");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", SpUtil.getString(activity, "which_map", ""));
        assertFalse(dialog.isShowing());
    }
}
