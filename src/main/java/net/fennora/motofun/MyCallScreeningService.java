package net.fennora.motofun;

import android.os.Build;
import android.telecom.Call;
import android.telecom.CallScreeningService;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import app.common.PhoneStateMonitor;

import net.fennora.carman.utils.L;

/**
 * Every call is let ring. The number is recorded only on Android S and later; older versions only log the call.
 */
@RequiresApi(api = Build.VERSION_CODES.N)
public class MyCallScreeningService extends CallScreeningService {

    @Override
    public void onScreenCall(@NonNull Call.Details callDetails) {
        String tag = "MyCallScreeningService";
        L.d(tag, "onScreenCall() callDetails:" + callDetails);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (callDetails.getState() == 2/*STATE_RINGING*/ || callDetails.getState() == 0/*STATE_NEW*/) {
                // The number is the scheme-specific part of the handle URI, so "tel:123" gives
                // "123".
                String number = callDetails.getHandle().getSchemeSpecificPart();
                PhoneStateMonitor.getInstance(getApplicationContext()).setPhoneNumber(number);
            }
        }
        respondToCall(callDetails, new CallResponse.Builder().build());
    }

}
