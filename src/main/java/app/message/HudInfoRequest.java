/*
 * Sends the current turn-by-turn navigation state as a JSON body. A HudInfo holder is attached
 * with setInfo, and hasInfo reports whether it carries anything worth sending. preRequest copies
 * each HudInfo value into JSON and adds the default time zone ID, an estimated arrival time in
 * epoch milliseconds and a signal value. setInfo must precede sending, because preRequest reads
 * the holder without a null check.
 */
package app.message;

import android.content.Context;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.TimeZone;

import net.fennora.carman.sdk_communication.SendCmdProcessor;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class HudInfoRequest extends SendCmdProcessor {
    /**
     * Null until setInfo is called. preRequest dereferences it directly, so sending without it
     * throws.
     */
    private HudInfo info;

    /**
     * Plain holder for one navigation snapshot; hasData treats zero and empty values as unset.
     */
    public static class HudInfo {
        private int cameraDistance;
        private int cameraSpeed;
        private int cameraType;
        private int carDirection;
        private String currentRoad;
        private int destinationRemainingDistance;
        private int destinationRemainingTime;
        private String naviDestination;
        private int naviIcon;
        private String nextRoad;
        private int roadRemainingDistance;
        private int roadRemainingTime;
        private boolean signalAvailable;
        private int status;

        public int getCameraDistance() {
            return this.cameraDistance;
        }

        public int getCameraSpeed() {
            return this.cameraSpeed;
        }

        public int getCameraType() {
            return this.cameraType;
        }

        public int getCarDirection() {
            return this.carDirection;
        }

        public String getCurrentRoad() {
            return this.currentRoad;
        }

        public int getDestinationRemainingDistance() {
            return this.destinationRemainingDistance;
        }

        public int getDestinationRemainingTime() {
            return this.destinationRemainingTime;
        }

        public String getNaviDestination() {
            return this.naviDestination;
        }

        public int getNaviIcon() {
            return this.naviIcon;
        }

        public String getNextRoad() {
            return this.nextRoad;
        }

        public int getRoadRemainingDistance() {
            return this.roadRemainingDistance;
        }

        public int getRoadRemainingTime() {
            return this.roadRemainingTime;
        }

        /**
         * Maps the flag to 1 when a signal is available and to 2 otherwise, so the default false
         * yields 2.
         */
        public int getSignalIntensity() {
            return this.signalAvailable ? 1 : 2;
        }

        public int getStatus() {
            return this.status;
        }

        /**
         * True if either road string is non-empty or any numeric field other than status is
         * non-zero. status, naviDestination and signalAvailable are not checked, so a holder with
         * only status set reports no data.
         */
        public boolean hasData() {
            return !TextUtils.isEmpty(this.currentRoad) || this.carDirection != 0 || this.cameraType != 0 || this.cameraSpeed != 0 || this.cameraDistance != 0
                    || this.naviIcon != 0 || !TextUtils.isEmpty(this.nextRoad) || this.roadRemainingDistance != 0 || this.roadRemainingTime != 0
                    || this.destinationRemainingDistance != 0 || this.destinationRemainingTime != 0;
        }

        public void setDestinationRemainingDistance(int distanceMeter) {
            this.destinationRemainingDistance = distanceMeter;
        }

        public void setDestinationRemainingTime(int remainingTime) {
            this.destinationRemainingTime = remainingTime;
        }

        public void setNaviIcon(int naviIcon) {
            this.naviIcon = naviIcon;
        }

        public void setNextRoad(String nextRoad) {
            this.nextRoad = nextRoad;
        }

        public void setRoadRemainingDistance(int remainingDistance) {
            this.roadRemainingDistance = remainingDistance;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    public HudInfoRequest(Context context) {
        super(context);
    }

    /**
     * False when no holder is attached, which avoids calling hasData on null.
     */
    public boolean hasInfo() {
        HudInfo hudInfo = this.info;
        return hudInfo != null && hudInfo.hasData();
    }

    public void setInfo(HudInfo hudInfo) {
        this.info = hudInfo;
    }

    @Override // net.fennora.carman.sdk_communication.SendCmdProcessor
    public int getCMD() {
        return 131344;
    }

    @Override // net.fennora.carman.sdk_communication.SendCmdProcessor
    protected int preRequest() {
        JSONObject json = new JSONObject();
        try {
            json.put("status", this.info.getStatus());
            // JSONObject.put with a null value removes the key, so a null road or destination name
            // is left out of the body rather than sent as null.
            json.put("currentRoad", this.info.getCurrentRoad());
            json.put("carDirection", this.info.getCarDirection());
            json.put("cameraType", this.info.getCameraType());
            json.put("cameraSpeed", this.info.getCameraSpeed());
            json.put("cameraDistance", this.info.getCameraDistance());
            json.put("naviIcon", this.info.getNaviIcon());
            json.put("nextRoad", this.info.getNextRoad());
            json.put("roadRemainingDistance", this.info.getRoadRemainingDistance());
            json.put("roadRemainingTime", this.info.getRoadRemainingTime());
            json.put("destinationRemainingDistance", this.info.getDestinationRemainingDistance());
            json.put("destinationRemainingTime", this.info.getDestinationRemainingTime());
            // The arrival time is the device's current time in the default zone plus the remaining
            // seconds, and the zone ID is sent alongside it.
            TimeZone timeZone = TimeZone.getDefault();
            json.put("arriveTimeZone", timeZone.getID());
            Calendar calendar = Calendar.getInstance(timeZone);
            int destinationRemainingTime = this.info.getDestinationRemainingTime();
            // Field 13 is Calendar.SECOND, so the remaining time is taken as seconds, and zero or
            // negative values leave the current time. Example: 600 puts arrival ten minutes from
            // now.
            if (destinationRemainingTime > 0) {
                calendar.add(13, destinationRemainingTime);
            }
            json.put("arriveTime", calendar.getTimeInMillis());
            json.put("signalIntensity", this.info.getSignalIntensity());
            json.put("naviDestination", this.info.getNaviDestination());
        } catch (JSONException e) {
            // Any JSON error is only logged, and the partial object is still sent.
            L.e("ECP_P2C_PHONE_HUDINFO", e);
        }
        L.d("ECP_P2C_PHONE_HUDINFO", json.toString());
        // The body is the JSON text in the platform default charset.
        this.mCmdBaseReq.setBody(json.toString().getBytes());
        return 0;
    }
}
