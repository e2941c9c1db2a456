/*
 * Exercises SpUtil's typed put and get on the Robolectric application, the car settings built on
 * it (the support-connect count, the PSN device id and the link channel), and Config's server
 * override taken from a system property. AppContext is given the application before each test.
 */
package net.fennora.carman.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.fennora.carman.common.base.AppContext;

/** The app's preferences and the settings kept in them. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setApplication(app);
    }

    @After
    public void tearDown() {
        // Clearing the property gives later tests Config's default environment again.
        System.clearProperty(Config.SERVER_PROPERTY);
    }

    @Test
    public void valuesAreKeptByTypeAndReadBack() {
        SpUtil.put(app, "text", "hi");
        SpUtil.put(app, "number", 7);
        SpUtil.put(app, "flag", true);
        SpUtil.put(app, "big", 1L << 40);
        assertEquals("hi", SpUtil.getString(app, "text", ""));
        assertEquals(7, SpUtil.getInt(app, "number", 0));
        assertTrue(SpUtil.getBoolean(app, "flag", false));
        assertEquals(1L << 40, SpUtil.getLong(app, "big", 0));
        // A value read under another type gives the default instead of failing.
        assertEquals(3, SpUtil.getInt(app, "text", 3));
        SpUtil.remove(app, "text");
        // After remove the key is gone altogether, not just reset.
        assertFalse(SpUtil.contains(app, "text"));
    }

    @Test
    public void carSettingsFallBackUntilACarToldThemAndAfterAReset() {
        assertEquals(5, SpUtil.getSupportConnect(5));
        SpUtil.putSupportConnect(12);
        assertEquals(12, SpUtil.getSupportConnect(5));
        // -1 counts as unset, so the getter falls back to the caller's default of 5.
        SpUtil.putSupportConnect(-1);
        assertEquals(5, SpUtil.getSupportConnect(5));

        // The id is the channel and the car HUID joined by a dot: GWM05 and HU-1 below give
        // GWM05.HU-1. With neither set, only the dot is left.
        assertEquals(".", SpUtil.getPSNActivateDeviceId());
        ChannelUtil.initLinkChannel(app, "GWM05");
        SpUtil.setCarHuid(app, "HU-1");
        assertEquals("GWM05.HU-1", SpUtil.getPSNActivateDeviceId());
        assertTrue(ChannelUtil.isGWM05Channel());
        assertTrue(ChannelUtil.isLinked(app));
    }

    @Test
    public void theServerSettingPointsEveryHostAtTheStandIn() {
        assertTrue(Config.get().getEnvironment().getBaseUrl().endsWith(".example"));
        System.setProperty(Config.SERVER_PROPERTY, "http://127.0.0.1:8089/");
        Config.Environment environment = Config.get().getEnvironment();
        assertEquals("http://127.0.0.1:8089", environment.getBaseUrl());
        assertEquals("http://127.0.0.1:8089", environment.getWebHost());
        assertEquals("http://127.0.0.1:8089", environment.l());
    }
}
