/*
 * Decodes payloads received from the device into message config flags, a call setting, handshake
 * beans and a navigation HUD map. Binary handshakes are read from one ByteBuffer at fixed offsets,
 * and optional trailing sections are parsed only when the data is long enough. Short input returns
 * the freshly constructed bean instead of throwing. Most multi-byte integers are decoded with
 * bytesToIntLE or a little-endian ByteBuffer; the handshake MTU is the exception and is read
 * big-endian.
 */
package app.carlink;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.fennora.carman.hud.protocol.bean.AppMessageConfig;
import net.fennora.carman.hud.protocol.bean.BleHandShakeInnerResponse;
import net.fennora.carman.hud.protocol.bean.BleHandShakeOldResponse;
import net.fennora.carman.hud.protocol.bean.BleHandShakeOuterResponse;
import net.fennora.carman.hud.protocol.bean.BleHandShakeResponse;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.ByteUtils2;
import app.util2.Logger2;

abstract class ResponseParser {
    static AppMessageConfig parseAppMessageConfig(byte[] data, final boolean isOldProtocol) {
        // Old protocol: a first byte of 1 enables all four flags; anything else, including empty
        // data, disables them all.
        if (isOldProtocol) {
            boolean isEnable = data.length > 0 && data[0] == 1;
            AppMessageConfig appMessageConfig = new AppMessageConfig(isEnable, isEnable, isEnable, isEnable);
            Logger2.info("parseAppMessageConfig(): " + appMessageConfig);
            return appMessageConfig;
        }
        if (data.length >= 4) {
            // The new protocol reads the first 4 bytes as a little-endian bit set. Bit 0 gives the
            // first flag, bit 2 the second and bit 1 the third, and the fourth is always true. For
            // example, flags 5 give true, true, false, true. Fewer than 4 bytes return null.
            int flags = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt();
            AppMessageConfig appMessageConfig = new AppMessageConfig(
                (flags & 1) == 1,
                (flags & 4) == 4,
                (flags & 2) == 2,
                true
            );
            Logger2.info("parseAppMessageConfig(): " + appMessageConfig);
            return appMessageConfig;
        }
        return null;
    }

    public static boolean parseCallConfig(byte[] data) {
        Logger2.info("parseCallConfig() " + ByteUtils2.joinHex(",", data));
        // Only a single-byte payload can give false: the result is true when that byte is 0. Any
        // other length, including empty, returns true.
        if (data.length == 1) {
            return data[0] == 0;
        }
        return true;
    }

    public static BleHandShakeResponse parseHandShakeInner(byte[] data) {
        BleHandShakeInnerResponse bleHandShake = new BleHandShakeInnerResponse(0x59);

        // The base section is 74 bytes: channel 4, uuid 32, pwd 32, support flags 4, blesdk 1, wpn
        // 1. String fields are zero-padded, and trim removes padding characters at or below a
        // space.
        if (data.length < 74) {
            Logger2.error("parseHandShakeOuter error ! data = " + Arrays.toString(data));
            return bleHandShake;
        }

        byte[] channelData = new byte[4];
        byte[] uuidData = new byte[32];
        byte[] pwdData = new byte[32];
        byte[] supportData = new byte[4];

        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        byteBuffer.rewind();

        byteBuffer.get(channelData, 0, channelData.length);
        bleHandShake.setChannel(ByteUtils2.bytesToIntLE(channelData));

        byteBuffer.get(uuidData, 0, uuidData.length);
        bleHandShake.setUuid(new String(uuidData, StandardCharsets.UTF_8).trim());

        byteBuffer.get(pwdData, 0, pwdData.length);
        bleHandShake.setPwd(new String(pwdData, StandardCharsets.UTF_8).trim());

        byteBuffer.get(supportData, 0, supportData.length);
        bleHandShake.setSupportFunction(ByteUtils2.bytesToIntLE(supportData));

        bleHandShake.setBlesdk(byteBuffer.get());

        bleHandShake.setWpn(byteBuffer.get());

        // The extension adds 68 bytes (flavor 4, brand 16, model 24, config 24), so it is read
        // only when at least 142 bytes arrived; shorter data keeps just the base fields.
        if (data.length < 142) {
            return bleHandShake;
        }

        byte[] flavorData = new byte[4];
        byte[] carBrandData = new byte[16];
        byte[] carModelData = new byte[24];
        byte[] carConfigData = new byte[24];

        byteBuffer.get(flavorData, 0, flavorData.length);
        bleHandShake.setFlavor(new String(flavorData, StandardCharsets.UTF_8).trim());

        byteBuffer.get(carBrandData, 0, carBrandData.length);
        bleHandShake.setCarBrand(new String(carBrandData, StandardCharsets.UTF_8).trim());

        byteBuffer.get(carModelData, 0, carModelData.length);
        bleHandShake.setCarModel(new String(carModelData, StandardCharsets.UTF_8).trim());

        byteBuffer.get(carConfigData, 0, carConfigData.length);
        bleHandShake.setCarConfig(new String(carConfigData, StandardCharsets.UTF_8).trim());

        return bleHandShake;
    }

    public static BleHandShakeResponse parseHandShakeOld(byte[] data) {
        BleHandShakeOldResponse bleHandShake = new BleHandShakeOldResponse(0x30);
        try {
            String strData = new String(data, StandardCharsets.UTF_8);
            // Missing keys fall back to the opt defaults, an empty string or 0. Malformed JSON is
            // logged, and the bean is returned with whatever was set before the failure.
            JSONObject jsonObject = new JSONObject(strData);
            bleHandShake.setUuid(jsonObject.optString("uuid"));
            bleHandShake.setSupportFunction(jsonObject.optInt("supportFunction"));
            bleHandShake.setPwd(jsonObject.optString("pwd"));
            bleHandShake.setBlesdk(jsonObject.optInt("blesdk"));
        } catch (JSONException e) {
            Logger2.error("e = " + e);
        }
        return bleHandShake;
    }

    public static BleHandShakeResponse parseHandShakeOuter2(byte[] data) {
        BleHandShakeOuterResponse bleHandShake = new BleHandShakeOuterResponse(0x58);

        // The base section is key, uuid and pwd at 32 bytes each plus a 4-byte flavor, 100 bytes
        // in all.
        if (data.length < 100) {
            Logger2.error("parseHandShakeOuter error ! data = " + Arrays.toString(data));
            return bleHandShake;
        }

        byte[] keyData = new byte[32];
        byte[] uuidData = new byte[32];
        byte[] pwdData = new byte[32];
        byte[] flavorData = new byte[4];

        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        byteBuffer.rewind();

        byteBuffer.get(keyData, 0, keyData.length);
        bleHandShake.setKey(new String(keyData, StandardCharsets.UTF_8).trim());

        byteBuffer.get(uuidData, 0, uuidData.length);
        bleHandShake.setUuid(new String(uuidData, StandardCharsets.UTF_8).trim());

        byteBuffer.get(pwdData, 0, pwdData.length);
        bleHandShake.setPwd(new String(pwdData, StandardCharsets.UTF_8).trim());

        byteBuffer.get(flavorData, 0, flavorData.length);
        bleHandShake.setFlavor(ByteUtils2.bytesToIntLE(flavorData));

        // The 66-byte extension (brand 16, model 24, code 24, MTU 2) needs at least 166 bytes.
        // Brand, model and code are read only to reach the MTU.
        if (data.length < 166) {
            Logger2.info("parseHandShakeOuter() " + bleHandShake);
            return bleHandShake;
        }

        byte[] brandbyte = new byte[16];
        byte[] modelbyte = new byte[24];
        byte[] code = new byte[24];
        byte[] mtubyte = new byte[2];

        byteBuffer.get(brandbyte, 0, brandbyte.length);
        byteBuffer.get(modelbyte, 0, modelbyte.length);
        byteBuffer.get(code, 0, code.length);
        byteBuffer.get(mtubyte, 0, mtubyte.length);
        // For example, bytes 0x00 0xF7 give an MTU of 247.
        bleHandShake.setMtu((mtubyte[0] & 0x00ff) << 8 | mtubyte[1] & 0x00ff); // 大端序
        Logger2.info("setMtu() " + ByteUtils2.toHexByte(mtubyte[0]) + ", " + ByteUtils2.toHexByte(mtubyte[1]));

        Logger2.info("parseHandShakeOuter() " + bleHandShake);
        return bleHandShake;
    }

    public static Map parseNaviHud(byte[] data) {
        Logger2.info("parseNaviHud  data = " + Arrays.toString(data));
        Map result = new HashMap();
        // One byte gives hudOpened from that byte, maxNaviIcon 0x35 and function 0. Zero or two
        // bytes give hudOpened 1, maxNaviIcon -1 and function 0. From three bytes on, maxNaviIcon
        // comes from bytes 1-2 little-endian, and function from bytes 3-4 only when at least five
        // bytes exist. For example, [1, 0x40, 0x00] gives hudOpened 1, maxNaviIcon 64 and function
        // 0.
        if (data.length < 3) {
            if (data.length == 1) {
                result.put("hudOpened", ByteUtils2.bytesToIntLE(new byte[]{data[0], 0, 0, 0}));
                result.put("maxNaviIcon", 0x35);
            } else {
                result.put("hudOpened", 1);
                result.put("maxNaviIcon", -1);
            }
            result.put("function", 0);
            return result;
        } else {
            byte[] hudOpened = new byte[]{data[0], 0, 0, 0};
            byte[] maxNaviIcon = new byte[]{data[1], data[2], 0, 0};
            result.put("hudOpened", ByteUtils2.bytesToIntLE(hudOpened));
            result.put("maxNaviIcon", ByteUtils2.bytesToIntLE(maxNaviIcon));
            if (data.length > 4) {
                byte[] function = new byte[]{data[3], data[4], 0, 0};
                result.put("function", ByteUtils2.bytesToIntLE(function));
            } else {
                result.put("function", 0);
            }
        }
        return result;
    }
}
