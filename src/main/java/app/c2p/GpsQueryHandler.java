/*
 * Answers a GPS query by asking parent.onReceiveQueryGps for a map and encoding its "location"
 * entry and its address fields as a JSON reply. When the map or its location is null, the reply is
 * just {"status":false}. Otherwise status is true and the reply carries coordinates, speed,
 * altitude, bearing as "course", fix time and six address strings. A JSONException is only
 * printed, and whatever was put before it is still sent with result 0.
 */
package app.c2p;

import android.location.Location;

import java.util.Map;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;

import org.json.JSONException;
import org.json.JSONObject;

public class GpsQueryHandler extends AbstractCommand {

    private JSONObject reply;

    public GpsQueryHandler(CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 66608;
    }


    @Override
    public int sendInternal() {

        reply = new JSONObject();
        try {
            Map<String, Object> map = parent.onReceiveQueryGps();
            if (map == null) reply.put("status", false);
            else {
                // The "location" entry is cast to android.location.Location. An entry of any other
                // type throws ClassCastException, which the JSONException handler below does not
                // catch.
                Location location = (Location) map.get("location");
                if (location == null) reply.put("status", false);
                else {
                    reply.put("status", true);
                    reply.put("longitude", location.getLongitude());
                    reply.put("latitude", location.getLatitude());
                    reply.put("speed", location.getSpeed());
                    reply.put("altitude", location.getAltitude());
                    reply.put("course", location.getBearing());
                    reply.put("time", location.getTime());
                    // Each of the six address keys is sent as "" when absent or null, so a
                    // true-status reply always carries all six.
                    reply.put("province", map.get("province") == null ? "" : map.get("province"));
                    reply.put("city", map.get("city") == null ? "" : map.get("city"));
                    reply.put("district", map.get("district") == null ? "" : map.get("district"));
                    reply.put("road", map.get("road") == null ? "" : map.get("road"));
                    reply.put("number", map.get("number") == null ? "" : map.get("number"));
                    reply.put("poiname", map.get("poiname") == null ? "" : map.get("poiname"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        encoder.setBody(reply.toString().getBytes());
        return 0;
    }

    @Override
    public String toString() {
        // Guards against reply being null before the first sendInternal.
        return super.toString() + " " + (reply == null ? "" : reply.toString());
    }

}
