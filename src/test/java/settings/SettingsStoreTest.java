/*
 * Uses the store returned by getInstance for Robolectric's application to save booleans and ints,
 * read them back, hear a change listener, and fall back to defaults for names never saved.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings are saved in the settings database, read back through the cache, and told to their listeners. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aSavedSettingIsReadBackAfterReloadAndToldToItsListener() throws Exception {
        SettingsStore store = SettingsStore.getInstance(context);
        CountDownLatch told = new CountDownLatch(1);
        // The listener counts the latch down; it returns null because its callback type has a
        // return value.
        store.addListener("screen_always_light", () -> {
            told.countDown();
            return null;
        });

        // Never saved in this test yet, so this is the default, true.
        assertTrue(store.isScreenAlwaysLight(context));
        store.saveBoolean(context, "screen_always_light", false);
        store.saveInt(context, "screen_ori", 2);
        // The listener may run off the test thread, so the test waits up to 5 s instead of
        // checking at once.
        assertTrue(told.await(5, TimeUnit.SECONDS));
        assertFalse(store.isScreenAlwaysLight(context));

        // the database, not only the cache, holds the values: a second save of the same name
        // updates its row
        store.saveBoolean(context, "screen_always_light", true);
        // Clearing the static cache makes the next reads go to the database, showing that both
        // saves reached it.
        SettingsStore.sSettingsCache = null;
        assertTrue(store.isScreenAlwaysLight(context));
        assertEquals(2, store.getScreenOrientation(context));
    }

    @Test
    public void aSettingNeverSavedHasItsDefault() {
        SettingsStore store = SettingsStore.getInstance(context);
        // Each read here falls back to a default; the two getBoolean calls show that the default
        // passed in is what comes back.
        assertTrue(store.isEnabled(context, "key_net_share"));
        assertFalse(store.getBoolean(context, "key_inner_project_tips", false));
        assertTrue(store.getBoolean(context, "key_inner_project_tips", true));
        assertTrue(store.isEasyConnectWifiEnabled(context));
    }
}
