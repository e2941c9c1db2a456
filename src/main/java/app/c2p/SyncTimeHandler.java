/*
 * Replies to a time-sync request with a JSON body holding epoch time, a local-offset time and the
 * default zone ID, plus a formatted "dateTime" when the car's client info supports corrected time.
 * Client info comes from the PxcManager car connector; when it is null, "dateTime" is left out. A
 * JSONException returns -2147483647 with no body set. Otherwise the reply is logged and encoded,
 * and the result is 0.
 */
package app.c2p;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncTimeHandler extends AbstractCommand {
    public SyncTimeHandler(CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 66640;
    }


    @Override
    public int sendInternal() {
        JSONObject reply = new JSONObject();
        boolean isShowCorrectTime = false;
        try {
            ECP_C2P_CLIENT_INFO info = PxcManager.getInstance(context).getCarConnector().getClientInfo();
            if (info != null) {
                isShowCorrectTime = info.isSupportSyncCorrectTime();
            }
            Calendar gmtCal = Calendar.getInstance(TimeZone
                    .getTimeZone("GMT"));
            // Date.getTime() is epoch milliseconds and does not depend on the calendar's zone, so
            // the GMT calendar gives the current UTC instant.
            reply.put("time", gmtCal.getTime().getTime());
            long currentMillis = Calendar.getInstance().getTimeInMillis();
            TimeZone timeZone = TimeZone.getDefault();
            // Adds the default zone's offset at that instant, including daylight saving, to epoch
            // millis. For example, at UTC+8 this adds 28800000.
            reply.put("currentTime", currentMillis + timeZone.getOffset(currentMillis));
            reply.put("currentTimeZone", timeZone.getID());
            if (isShowCorrectTime) {
                SimpleDateFormat dateFormat;
                // info is non-null here because isShowCorrectTime can only become true after info
                // was read. Channels "21312" and "21313" get colons between day, month and year;
                // all others get dots. Both formats end with milliseconds after a colon.
                if (TextUtils.equals(info.getChannel(), "21312") || TextUtils.equals(info.getChannel(), "21313")) {
                    dateFormat = new SimpleDateFormat("dd:MM:yyyy HH:mm:ss:SSS", Locale.getDefault());
                } else {
                    dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss:SSS", Locale.getDefault());
                }
                String time = dateFormat.format(new Date());
                reply.put("dateTime", time);
            }
        } catch (JSONException e) {
            L.e(name, e);
            error = e;
            return -2147483647;
        }
        try {
            // Logging failures are printed and never stop the reply from being sent.
            L.d(name, String.format("supportSyncCorrectTime:%s, reply:%s", isShowCorrectTime, reply));
        } catch (Exception e) {
            e.printStackTrace();
        }

        encoder.setBody(reply.toString().getBytes());
        return 0;
    }

}
