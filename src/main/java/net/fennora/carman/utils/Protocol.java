package net.fennora.carman.utils;

import android.graphics.Point;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.common.base.MirrorController;

/**
 * The mirror link's messages between the phone and the car, all little-endian.
 *
 * Every command starts with a {@link ReqBase} header (type, body length, token), the body
 * follows. The car asks for the picture with ReqConfigCapture (type 16), the phone answers with
 * RlyConfigCapture (17); ReqConfigCaptureExtend (96) carries JSON; ReqScreenEvent (32) carries a
 * touch. Frames on the data socket are a 4-byte length and the payload; an empty frame is
 * {@link #INT_ZERO}.
 */
public class Protocol {
    /** The length of an empty frame. */
    public static final byte[] INT_ZERO = new byte[4];

    private static ByteBuffer le(byte[] bytes) {
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * A command header: short type, short body length, int token (for the data socket the display
     * id). The header is kept in its byte form: toByteArray() hands out that array, so reading
     * into it updates the fields. A body that follows a data request (type 114) can be kept with
     * setExtData; its first int is the number of frames the car acknowledges.
     */
    public static class ReqBase {
        private static final int SIZE = 8;
        private final byte[] bytes = new byte[SIZE];
        private byte[] extData;

        public static int size() {
            return SIZE;
        }

        public void byteArrayToFields(byte[] data) {
            System.arraycopy(data, 0, bytes, 0, Math.min(SIZE, data.length));
        }

        public byte[] toByteArray() {
            return bytes;
        }

        public short getCmdType() {
            return le(bytes).getShort(0);
        }

        public void setCmdType(short type) {
            le(bytes).putShort(0, type);
        }

        public short getCmdLength() {
            return le(bytes).getShort(2);
        }

        public void setCmdLength(short length) {
            le(bytes).putShort(2, length);
        }

        public int getCmdToken() {
            return le(bytes).getInt(4);
        }

        public void setCmdToken(int token) {
            le(bytes).putInt(4, token);
        }

        /** The display that a data socket serves, carried in the token. */
        public int getDisplayId() {
            return getCmdToken();
        }

        public byte[] getExtData() {
            return extData;
        }

        public void setExtData(byte[] extData) {
            this.extData = extData;
        }

        /** The frames the car acknowledges: the first int of the body, 0 without one. */
        public int getAckFrames() {
            return extData != null && extData.length >= 4 ? le(extData).getInt(0) : 0;
        }

        @NonNull
        @Override
        public String toString() {
            return "ReqBase{type=" + getCmdType() + ", length=" + getCmdLength() + ", token=" + getCmdToken() + "}";
        }
    }

    /**
     * The car's request for the picture (type 16). Body: short width, short height, byte encoder
     * (1 JPEG images, 2 H.264 by the phone's codec, 4 software H.264), byte fps (0: the phone
     * sends at its own pace), byte orientation (0 as the size says, 1 landscape, 2 portrait), byte
     * screen-mode bits, int bit rate, byte fixed bit rate, byte max JPEG quality, byte encoder
     * threads, byte extend-protocol version, int display id, short length and the car's HUID
     * encrypted for the phone (UTF-8). A shorter body leaves the rest at 0 / empty.
     */
    public static class ReqConfigCapture {
        private short deviceWidth;
        private short deviceHeight;
        private int wantEncoder;
        private int wantFps;
        private int orientation;
        private int screenMode;
        private int bitRate;
        private boolean fixBitrate;
        private int maxQuality;
        private int encodeThreadCnt;
        private int supportExtendProtocol;
        private int displayId;
        private String encryptedHUID = "";
        private final Point cacheVideoSize;

        public ReqConfigCapture(byte[] data, MirrorController host) {
            ByteBuffer b = le(data);
            if (b.remaining() >= 4) {
                deviceWidth = b.getShort();
                deviceHeight = b.getShort();
            }
            if (b.remaining() >= 4) {
                wantEncoder = b.get() & 0xff;
                wantFps = b.get() & 0xff;
                orientation = b.get() & 0xff;
                screenMode = b.get() & 0xff;
            }
            if (b.remaining() >= 8) {
                bitRate = b.getInt();
                fixBitrate = b.get() != 0;
                maxQuality = b.get() & 0xff;
                encodeThreadCnt = b.get() & 0xff;
                supportExtendProtocol = b.get() & 0xff;
            }
            if (b.remaining() >= 4) {
                displayId = b.getInt();
            }
            if (b.remaining() >= 2) {
                int len = b.getShort() & 0xffff;
                if (len > 0 && b.remaining() >= len) {
                    byte[] huid = new byte[len];
                    b.get(huid);
                    encryptedHUID = new String(huid, StandardCharsets.UTF_8);
                }
            }
            cacheVideoSize = getDeviceVideoSize();
        }

        public short getDeviceWidth() {
            return deviceWidth;
        }

        public short getDeviceHeight() {
            return deviceHeight;
        }

        /** The picture's size: the car's screen size, turned as the orientation asks. */
        public Point getDeviceVideoSize() {
            int longSide = Math.max(deviceWidth, deviceHeight);
            int shortSide = Math.min(deviceWidth, deviceHeight);
            if (orientation == 1) {
                return new Point(longSide, shortSide);
            } else if (orientation == 2) {
                return new Point(shortSide, longSide);
            }
            return new Point(deviceWidth, deviceHeight);
        }

        /** The picture's size as the request gave it, kept for those that size images for it. */
        public Point getCacheVideoSize() {
            return new Point(cacheVideoSize);
        }

        public int getWantEncoder() {
            return wantEncoder;
        }

        public int getWantFps() {
            return wantFps;
        }

        public int getOrientation() {
            return orientation;
        }

        public int capScreenMode() {
            return screenMode;
        }

        public int getBitRate() {
            return bitRate;
        }

        public boolean useFixBitrate() {
            return fixBitrate;
        }

        public int getMaxQuality() {
            return maxQuality;
        }

        public int getEncodeThreadCnt() {
            return encodeThreadCnt;
        }

        public int getSupportExtendProtocol() {
            return supportExtendProtocol;
        }

        public int getDisplayId() {
            return displayId;
        }

        public String getEncryptedHUID() {
            return encryptedHUID;
        }

        @NonNull
        @Override
        public String toString() {
            return "ReqConfigCapture{" + deviceWidth + "x" + deviceHeight + ", encoder=" + wantEncoder + ", fps=" + wantFps
                    + ", orientation=" + orientation + ", screenMode=" + screenMode + ", bitRate=" + bitRate
                    + ", display=" + displayId + ", extend=" + supportExtendProtocol + "}";
        }
    }

    /** The phone's answer (type 17): short width, short height, byte encoder, byte extend-protocol version. */
    public static class RlyConfigCapture {
        private short captureWidth;
        private short captureHeight;
        private int encoder;
        private int supportExtendProtocol;

        public void setCaptureWidth(short captureWidth) {
            this.captureWidth = captureWidth;
        }

        public void setCaptureHeight(short captureHeight) {
            this.captureHeight = captureHeight;
        }

        public void setEncoder(int encoder) {
            this.encoder = encoder;
        }

        public void setSupportExtendProtocol(int supportExtendProtocol) {
            this.supportExtendProtocol = supportExtendProtocol;
        }

        public byte[] toByteArray() {
            byte[] bytes = new byte[6];
            le(bytes).putShort(captureWidth).putShort(captureHeight).put((byte) encoder).put((byte) supportExtendProtocol);
            return bytes;
        }

        @NonNull
        @Override
        public String toString() {
            return "RlyConfigCapture{" + captureWidth + "x" + captureHeight + ", encoder=" + encoder + ", extend=" + supportExtendProtocol + "}";
        }
    }

    /**
     * The car's extended request (type 96), UTF-8 JSON: "supportFunction" (bit 0: movie mode) and
     * "viewAreaConfig" with "screenPhysicsSize" {"width","height"} in inches, "safeArea" and
     * "viewAreas" [{"originX","originY","width","height","safeArea"}].
     */
    public static class ReqConfigCaptureExtend {
        private int supportFunction;
        private ViewAreaConfig viewAreaConfig;

        public ReqConfigCaptureExtend(byte[] data) {
            try {
                JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8).trim());
                supportFunction = json.optInt("supportFunction");
                JSONObject config = json.optJSONObject("viewAreaConfig");
                if (config != null) {
                    viewAreaConfig = new ViewAreaConfig(config);
                }
            } catch (JSONException e) {
                L.e("Protocol", "ReqConfigCaptureExtend: " + e.getMessage());
            }
        }

        public int getSupportFunction() {
            return supportFunction;
        }

        public ViewAreaConfig getViewAreaConfig() {
            return viewAreaConfig;
        }

        @NonNull
        @Override
        public String toString() {
            return "ReqConfigCaptureExtend{supportFunction=" + supportFunction + ", viewAreaConfig=" + viewAreaConfig + "}";
        }
    }

    /** Where on the car's screen the picture may be drawn. */
    public static class ViewAreaConfig {
        private final ScreenPhysicsSize screenPhysicsSize;
        private final ViewArea safeArea;
        private final List<ViewArea> viewAreas = new ArrayList<>();
        private final boolean circle;

        ViewAreaConfig(JSONObject json) {
            JSONObject size = json.optJSONObject("screenPhysicsSize");
            screenPhysicsSize = size == null ? null : new ScreenPhysicsSize(size.optDouble("width", 0), size.optDouble("height", 0));
            safeArea = ViewArea.from(json.optJSONObject("safeArea"));
            JSONArray areas = json.optJSONArray("viewAreas");
            for (int i = 0; areas != null && i < areas.length(); i++) {
                ViewArea area = ViewArea.from(areas.optJSONObject(i));
                if (area != null) {
                    viewAreas.add(area);
                }
            }
            circle = "circle".equalsIgnoreCase(json.optString("screenShape"));
        }

        public ScreenPhysicsSize getScreenPhysicsSize() {
            return screenPhysicsSize;
        }

        public ViewArea getSafeArea() {
            return safeArea;
        }

        public List<ViewArea> getViewAreas() {
            return viewAreas;
        }

        /** A round screen ("screenShape": "circle"). */
        public boolean isCircle() {
            return circle;
        }

        @NonNull
        @Override
        public String toString() {
            return "ViewAreaConfig{size=" + screenPhysicsSize + ", safeArea=" + safeArea + ", viewAreas=" + viewAreas + ", circle=" + circle + "}";
        }
    }

    /** A rectangle on the car's screen, in pixels, with the part of it that is safe to draw on. */
    public static class ViewArea {
        private final int originX;
        private final int originY;
        private final int width;
        private final int height;
        private final ViewArea safeArea;

        public ViewArea(int originX, int originY, int width, int height, ViewArea safeArea) {
            this.originX = originX;
            this.originY = originY;
            this.width = width;
            this.height = height;
            this.safeArea = safeArea;
        }

        static ViewArea from(JSONObject json) {
            if (json == null) {
                return null;
            }
            return new ViewArea(json.optInt("originX"), json.optInt("originY"), json.optInt("width"), json.optInt("height"),
                    from(json.optJSONObject("safeArea")));
        }

        public int getOriginX() {
            return originX;
        }

        public int getOriginY() {
            return originY;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public ViewArea getSafeArea() {
            return safeArea;
        }

        @NonNull
        @Override
        public String toString() {
            return "ViewArea{" + originX + "," + originY + " " + width + "x" + height + (safeArea != null ? " safe=" + safeArea : "") + "}";
        }
    }

    /** The screen's size in inches. */
    public static class ScreenPhysicsSize {
        private final double physWidth;
        private final double physHeight;

        public ScreenPhysicsSize(double physWidth, double physHeight) {
            this.physWidth = physWidth;
            this.physHeight = physHeight;
        }

        public double getPhysWidth() {
            return physWidth;
        }

        public double getPhysHeight() {
            return physHeight;
        }

        @NonNull
        @Override
        public String toString() {
            return physWidth + "x" + physHeight + "in";
        }
    }

    /**
     * A touch on the car's screen (type 32): short action (MotionEvent's), short pointer slot,
     * int x, int y, in the picture's pixels.
     */
    public static class ReqScreenEvent {
        public int action;
        public int slot;
        public int pointX;
        public int pointY;

        public ReqScreenEvent(byte[] data, int offset) {
            ByteBuffer b = le(data);
            b.position(offset);
            if (b.remaining() >= 4) {
                action = b.getShort();
                slot = b.getShort();
            }
            if (b.remaining() >= 8) {
                pointX = b.getInt();
                pointY = b.getInt();
            }
        }

        @NonNull
        @Override
        public String toString() {
            return "ReqScreenEvent{action=" + action + ", slot=" + slot + ", x=" + pointX + ", y=" + pointY + "}";
        }
    }
}
