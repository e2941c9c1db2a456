/*
 * Robolectric tests that reach the settings tree by clicking a new MirrorSettingCard and then
 * follow rows through the layer that each click puts on top of the shared LayerRouter.
 * AppBackendCase supplies online() and signIn, and its backend answers the account calls. The
 * deletion path installs its own DialogContainer as the car's dialog container, so the confirm
 * dialog appears in a view the test can search; tearDown resets it along with the router.
 */
package app.layer2;

import static net.fennora.carman.system.FeedbackTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import app.layer.NormalWebviewLayer;
import appbackend.AppBackendCase;
import net.fennora.carman.common.base.mirror.DialogContainer;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.mirror.CarLayers;
import net.fennora.carman.mirror.MirrorSettingCard;
import net.fennora.carman.system.R;
import net.fennora.carman.utils.Accounts;

/** The settings page's tree (the car home's settings card opens it): contact us, about and its statement, a signed-in user's name, personal info and account deletion (the backend removes the account). */
@RunWith(RobolectricTestRunner.class)
public class CarSettingsTest extends AppBackendCase {

    @After
    public void tearDown() {
        LayerRouter.getInstance().releaseAll();
        // The dialog container is static state, so a container set by one test would otherwise
        // serve the next.
        MirrorLayerFactory.setCarDialogContainer(null);
    }

    /**
     * Returns the settings layer's view; it stays valid for clicks after other layers are pushed
     * over it.
     */
    private static View open(Activity host) {
        click(new MirrorSettingCard(host));
        return LayerRouter.getInstance().getTopFragment().getView();
    }

    @Test
    public void theRowsLeadToContactUsAndToAboutWithItsStatement() {
        View settings = open(CarLayers.host());
        click(settings.findViewById(R.id.item_contact_us));
        assertTrue(LayerRouter.getInstance().getTopFragment() instanceof ContactUsLayer);
        // Only non-empty contact text is checked, not its wording.
        assertTrue(((TextView) LayerRouter.getInstance().getTopFragment().getView().findViewById(R.id.tv_hint1)).getText().length() > 0);

        click(settings.findViewById(R.id.item_about));
        assertTrue(LayerRouter.getInstance().getTopFragment() instanceof AboutLayer);
        click(LayerRouter.getInstance().getTopFragment().getView().findViewById(R.id.tv_about_statement));
        assertTrue(LayerRouter.getInstance().getTopFragment() instanceof StatementLayer);
    }

    @Test
    public void aboutsPolicyLinkOpensThePolicyPageOnline() {
        click(open(CarLayers.host()).findViewById(R.id.item_about));
        // Networking is switched on only after About is open, just before the policy link is
        // tapped.
        online();
        click(LayerRouter.getInstance().getTopFragment().getView().findViewById(R.id.tv_about_policy));
        assertTrue(LayerRouter.getInstance().getTopFragment() instanceof NormalWebviewLayer);
        // The web layer gets the policy address under the same "url" key NormalWebviewLayer reads.
        assertEquals(AboutLayer.getPrivacyUrl(), LayerRouter.getInstance().getTopFragment().getArguments().getString("url"));
    }

    @Test
    public void aSignedInUserGoesFromTheUserAreaToPersonalInfoAndOnToAccountDeletion() throws Exception {
        Activity host = CarLayers.host();
        signIn("g-8", "Ann");
        View settings = open(host);
        assertEquals("Ann", ((TextView) settings.findViewById(R.id.user_name)).getText().toString());

        click(settings.findViewById(R.id.user_area));
        assertTrue(LayerRouter.getInstance().getTopFragment() instanceof PersonalInfoLayer);
        // The same id, tv_logoff, is clicked twice: here on personal info, where it opens the
        // deletion layer, then below on that layer itself.
        click(LayerRouter.getInstance().getTopFragment().getView().findViewById(R.id.tv_logoff));
        assertTrue(LayerRouter.getInstance().getTopFragment() instanceof LogoffLayer);

        // no subscription holds the account, so its deletion is offered and, confirmed, done
        online();
        DialogContainer dialogs = new DialogContainer(host);
        // Installing the container before the click makes the confirm dialog land in a view the
        // test holds.
        MirrorLayerFactory.setCarDialogContainer(dialogs);
        click(LayerRouter.getInstance().getTopFragment().getView().findViewById(R.id.tv_logoff));
        int enter = net.fennora.carman.common.R.id.tv_enter;
        // The newest child is the dialog; the wait ends when it shows its enter button.
        CarLayers.waitFor(() -> dialogs.getChildCount() > 0 && dialogs.getChildAt(dialogs.getChildCount() - 1).findViewById(enter) != null);
        dialogs.getChildAt(dialogs.getChildCount() - 1).findViewById(enter).performClick();
        // Checked right after the click: the local sign-out happens by the time the click returns.
        assertFalse(Accounts.isLogin(host));
        // Backend deletion is polled, since it may finish only after the click returns.
        CarLayers.waitFor(() -> !backend.hasAccount("g-8"));
    }
}
