/*
 * Batches touch or key events and sends them as one binary body of fixed 10-byte records. Events
 * are appended with addEvent and never removed in this class, so each preRequest sends everything
 * added so far. With no events the body is left untouched.
 */
package app.message;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.sdk_communication.SendCmdProcessor;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class TouchEventRequest extends SendCmdProcessor {
    public static final String TAG = "ECP_P2C_SCREEN_EVENT";
    private final List<TouchEvent> events = new ArrayList<>();

    public static class TouchEvent {
        short eventType;
        short keyValue;
        short pointX;
        short pointY;
        short slot;

        /**
         * Coordinates, slot and key value are narrowed to short, so values outside -32768 to 32767
         * wrap; for example, 40000 becomes -25536.
         */
        public TouchEvent(short eventType, int pointX, int pointY, int slot, int keyValue) {
            this.eventType = eventType;
            this.pointX = (short) pointX;
            this.pointY = (short) pointY;
            this.slot = (short) slot;
            this.keyValue = (short) keyValue;
        }

        @Override
        public String toString() {
            // JSON text for one event, used when the request's own toString prints the list; the
            // wire format is the binary layout in preRequest.
            JSONObject json = new JSONObject();
            try {
                json.put("eventType", (int) this.eventType);
                json.put("pointX", (int) this.pointX);
                json.put("pointY", (int) this.pointY);
                json.put("slot", (int) this.slot);
                json.put("keyValue", (int) this.keyValue);
            } catch (JSONException e) {
                L.e(TouchEventRequest.TAG, e);
            }
            return json.toString();
        }
    }

    public TouchEventRequest(Context context) {
        super(context);
    }

    public void addEvent(TouchEvent touchEvent) {
        this.events.add(touchEvent);
    }

    @Override // net.fennora.carman.sdk_communication.SendCmdProcessor
    public int getCMD() {
        return 1610612816;
    }

    @Override // net.fennora.carman.sdk_communication.SendCmdProcessor
    protected int preRequest() {
        int size = this.events.size();
        if (size > 0) {
            // five little-endian shorts per event
            byte[] data = new byte[size * 10];
            // Little-endian order applies to every field, so an eventType of 1 is written as bytes
            // 01 00.
            ByteBuffer order = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            for (TouchEvent touchEvent : this.events) {
                // Field order within each record is eventType, pointX, pointY, slot, then
                // keyValue.
                order.putShort(touchEvent.eventType).putShort(touchEvent.pointX).putShort(touchEvent.pointY).putShort(touchEvent.slot).putShort(touchEvent.keyValue);
            }
            this.mCmdBaseReq.setBody(data);
        }
        return 0;
    }

    @Override // net.fennora.carman.sdk_communication.SendCmdProcessor
    public String toString() {
        return super.toString() + " " + this.events;
    }
}
