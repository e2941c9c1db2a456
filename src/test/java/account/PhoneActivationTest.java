/*
 * Robolectric tests drive the phone activation form against the backend that AppBackendCase
 * provides. form hosts FennoraActiveFragment in a test page and fills in the phone number.
 * tapAndWait presses a button and blocks until the progress indicator hides again. One test sends
 * a wrong code and then the captured one. The other closes the backend first, so the code request
 * fails.
 */
package account;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import appbackend.AppBackendCase;
import net.fennora.carman.mirror.CarLayers;
import net.fennora.carman.system.R;
import net.fennora.carman.system.view.fragment.FennoraActiveFragment;
import net.fennora.motofun.fragment.AboutFragmentTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone activation: a valid number's code is asked of the app's backend; only the code sent to the number activates the phone; a code request that fails may be asked again. */
@RunWith(RobolectricTestRunner.class)
public class PhoneActivationTest extends AppBackendCase {

    private static View form() {
        // The hosting activity comes from AboutFragmentTest; setup takes it through to resumed
        // before the fragment is added.
        AboutFragmentTest.Page page = Robolectric.buildActivity(AboutFragmentTest.Page.class).setup().get();
        page.showFragment(new FennoraActiveFragment(), false);
        // Idling commits the fragment transaction, so getView returns the form.
        shadowOf(Looper.getMainLooper()).idle();
        View form = page.getCurrentFragment().getView();
        ((TextView) form.findViewById(R.id.et_phone)).setText("13800000000");
        return form;
    }

    /** Taps the button and waits for the backend's answer (the progress that the tap shows goes). */
    private static void tapAndWait(View form, int button) throws InterruptedException {
        form.findViewById(button).performClick();
        // Asserted right after the click, so progress must show before any answer arrives.
        assertEquals(View.VISIBLE, form.findViewById(R.id.pb_progress).getVisibility());
        // The progress view going GONE marks the backend's answer as handled.
        CarLayers.waitFor(() -> form.findViewById(R.id.pb_progress).getVisibility() == View.GONE);
    }

    @Test
    public void aWrongCodeIsRefusedAndTheCodeSentToTheNumberActivatesThePhone() throws Exception {
        View form = form();
        tapAndWait(form, R.id.btn_get);
        // The code the backend recorded for this number, readable only after the request has
        // completed.
        String code = backend.captchaSentTo("13800000000");
        ((TextView) form.findViewById(R.id.et_memo)).setText("demo bike");
        ((TextView) form.findViewById(R.id.et_verification_code)).setText("0000".equals(code) ? "1111" : "0000");
        tapAndWait(form, R.id.btn_login);
        // A refused code leaves the activated state hidden.
        assertEquals(View.GONE, form.findViewById(R.id.tv_state).getVisibility());

        ((TextView) form.findViewById(R.id.et_verification_code)).setText(code);
        tapAndWait(form, R.id.btn_login);
        // The correct code shows the state and hides the form's content.
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_state).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.ll_content).getVisibility());
    }

    @Test
    public void aFailedCodeRequestStopsTheCountdownAndOffersToResend() throws Exception {
        // With the backend closed, the code request fails.
        backend.close();
        View form = form();
        TextView getCode = form.findViewById(R.id.btn_get);

        getCode.performClick();
        // The tap disables the button at once, before any answer.
        assertFalse(getCode.isEnabled());
        String resend = form.getContext().getString(net.fennora.carman.common.R.string.resend_captcha);
        // Polls at most 200 times with 20 ms sleeps, about 4 s. Each pass idles the main looper so
        // the failure callback posted there can run.
        for (int i = 0; i < 200 && !getCode.isEnabled(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(getCode.isEnabled());
        // After the failure the button shows the resend text.
        assertEquals(resend, getCode.getText().toString());
    }
}
