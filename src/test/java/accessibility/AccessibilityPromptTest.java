/*
 * Two Robolectric tests check the accessibility prompt. One routes dialogs into a
 * VirtualDialogLayer, shows the prompt twice and expects a single view whose text names the app.
 * The other writes the secure settings so the app's service is listed but never started, and
 * expects isAccessibilityServiceEnabled to report false.
 */
package accessibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.fennora.carman.accessibility.AccessibilityResultService;
import net.fennora.carman.common.R;
import net.fennora.carman.common.dialog.VirtualDialogFactory;
import net.fennora.carman.common.dialog.VirtualDialogLayer;

/** The accessibility prompt: shown once on the car's dialog layer, naming the app; the service counts only when listed and running. */
@RunWith(RobolectricTestRunner.class)
public class AccessibilityPromptTest {

    @Test
    public void thePromptNamesTheAppAndIsShownOnce() {
        Application app = RuntimeEnvironment.getApplication();
        VirtualDialogLayer layer = new VirtualDialogLayer(app);
        // Dialogs from the factory go into this layer, so its child count is the number of prompts
        // shown.
        VirtualDialogFactory.setDialogLayer(layer);

        AccessibilityDialog.showDialog(app);
        // The second call checks that a prompt already shown is not stacked again.
        AccessibilityDialog.showDialog(app);
        // Idling lets posted dialog work land before the layer is counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, layer.getChildCount());
        TextView content = layer.findViewById(R.id.tv_content);
        assertTrue(content.getText().toString().contains(app.getString(R.string.app_name_icon)));
    }

    @Test
    public void aListedServiceThatIsNotRunningIsNotEnabled() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // Another service comes first in the colon-separated list, so the app's entry is found
        // only by reading past it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other/x.Y:" + app.getPackageName() + "/" + AccessibilityResultService.class.getCanonicalName());

        // The service is listed and accessibility is switched on, yet nothing started the service,
        // so the answer must be false.
        assertFalse(AccessibilityDialog.isAccessibilityServiceEnabled(app));
    }
}
