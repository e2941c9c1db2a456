package net.fennora.motofun;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The start through the manifest, and the resource ids that the first commit's R classes give. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void theManifestStartsTheAppWithItsResources() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("net.fennora.motofun", app.getPackageName());
        Resources res = app.getResources();
        assertEquals("MotoFun", res.getString(R.string.app_name));
        // the first commit's R classes keep their ids, attr's type id included
        assertEquals(net.fennora.carman.bluetooth.R.attr.font, res.getIdentifier("font", "attr", app.getPackageName()));
        assertEquals(R.id.tv_left, res.getIdentifier("tv_left", "id", app.getPackageName()));
    }
}
