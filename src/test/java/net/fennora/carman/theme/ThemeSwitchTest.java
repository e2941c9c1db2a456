/*
 * Registers a listener with the ThemeManager and flips the map's mode through MapThemeModeUtils.
 * Setting the mode it already has delivers nothing, a real flip delivers one Theme, and once the
 * listener is removed a flip back is not delivered.
 */
package net.fennora.carman.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.utils.MapThemeModeUtils;

/** Switching the map's day and night look tells the screens that follow the theme, once per change. */
@RunWith(RobolectricTestRunner.class)
public class ThemeSwitchTest {

    @Test
    public void aSwitchReachesTheListenersOnlyWhenTheLookChanges() {
        // The application context is set before either singleton is touched.
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        List<Theme> heard = new ArrayList<>();
        OnThemeChangedListener listener = heard::add;
        ThemeManager.get().addThemeChangeListener(RuntimeEnvironment.getApplication(), listener);

        // The start mode is read rather than assumed, so the test holds whichever mode earlier
        // work left.
        boolean night = MapThemeModeUtils.get().isNight();
        MapThemeModeUtils.get().setMode(night);
        assertEquals(0, heard.size());
        MapThemeModeUtils.get().setMode(!night);
        assertEquals(1, heard.size());
        assertTrue(heard.get(0).isDark());
        assertEquals(!night, MapThemeModeUtils.get().isNight());

        ThemeManager.get().removeThemeChangeListener(listener);
        MapThemeModeUtils.get().setMode(night);
        assertEquals(1, heard.size());
    }
}
