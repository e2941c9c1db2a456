package net.fennora.motofun;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.telecom.Call;
import android.telecom.CallScreeningService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CallDetailsBuilder;

/**
 * An incoming call that the system hands to the screening service is answered and let ring (its own process:
 * the phone monitor that the service records the number in is app-wide, so HomeCallTest can't share it).
 */
@RunWith(RobolectricTestRunner.class)
public class MyCallScreeningServiceTest {

    @Test
    public void aScreenedCallIsAnsweredAndLetRing() {
        MyCallScreeningService service = Robolectric.setupService(MyCallScreeningService.class);
        Call.Details call = CallDetailsBuilder.newBuilder().setState(Call.STATE_RINGING).setHandle(Uri.parse("tel:10086")).build();
        service.onScreenCall(call);
        CallScreeningService.CallResponse response = shadowOf(service).getLastRespondToCallInput().orElseThrow().getCallResponse();
        assertFalse(response.getDisallowCall());
    }
}
