package account;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import appbackend.AppBackendCase;
import net.fennora.carman.system.R;
import net.fennora.carman.system.view.fragment.FennoraActiveFragment;
import net.fennora.motofun.fragment.AboutFragmentTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone activation: a valid number's code is asked of the app's backend; the backend (signed out) refuses, and the number may ask again. */
@RunWith(RobolectricTestRunner.class)
public class PhoneActivationTest extends AppBackendCase {

    @Test
    public void aRefusedCodeRequestStopsTheCountdownAndOffersToResend() throws Exception {
        AboutFragmentTest.Page page = Robolectric.buildActivity(AboutFragmentTest.Page.class).setup().get();
        page.showFragment(new FennoraActiveFragment(), false);
        shadowOf(Looper.getMainLooper()).idle();
        View form = page.getCurrentFragment().getView();
        ((TextView) form.findViewById(R.id.et_phone)).setText("13800000000");
        TextView getCode = form.findViewById(R.id.btn_get);

        getCode.performClick();
        assertFalse(getCode.isEnabled());
        String resend = page.getString(net.fennora.carman.common.R.string.resend_captcha);
        for (int i = 0; i < 200 && !getCode.isEnabled(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(getCode.isEnabled());
        assertEquals(resend, getCode.getText().toString());
    }
}
