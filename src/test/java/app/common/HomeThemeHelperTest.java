/*
 * Registers an anonymous listener with the HomeThemeHelper singleton and drops the test's only
 * strong reference to it. It then runs the garbage collector up to 50 times, sleeping 20 ms each
 * time. The listener must be collected, so the helper does not hold its listeners strongly.
 */
package app.common;

import static org.junit.Assert.assertNull;

import java.lang.ref.WeakReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.callback2.HomeModelListener;

/** The home theme's listeners: a screen that is gone is not kept by the theme helper. */
@RunWith(RobolectricTestRunner.class)
public class HomeThemeHelperTest {

    @Test
    public void aListeningScreenThatIsGoneIsFreed() throws Exception {
        HomeModelListener screen = new HomeModelListener() {
            @Override
            public void homeModelChange(int model) {
            }
        };
        HomeThemeHelper.getInstance().addListener(RuntimeEnvironment.getApplication(), screen);
        // The weak reference is made before the local is cleared, and it does not itself keep the
        // listener alive.
        WeakReference<HomeModelListener> gone = new WeakReference<>(screen);
        screen = null;
        for (int i = 0; i < 50 && gone.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(gone.get());
    }
}
