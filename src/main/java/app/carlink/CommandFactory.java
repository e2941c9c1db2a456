/*
 * Builds the outgoing HudPacket for each phone-to-device message. Every method lays out a command
 * payload byte by byte and passes it, with a one-byte command code, to HudPacket.create. Strings
 * go through truncateUtf8 with a byte cap and are mostly written behind a single length byte.
 * Integers go through intToBytesLE into 4-byte slots that the layouts reserve. Helper methods turn
 * a remaining time in seconds into arrival clock values and dotted IPv4 text into four bytes for
 * these layouts.
 */
package app.carlink;

import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.fennora.carman.hud.protocol.bean.AppMessage;
import net.fennora.carman.hud.protocol.bean.EC_BTP_P2C_EXTEND_CLIENT_INFO;
import net.fennora.carman.hud.protocol.bean.GpsInfo;
import net.fennora.carman.hud.protocol.bean.NaviInfo;
import net.fennora.carman.hud.protocol.bean.PhoneInfo;
import net.fennora.carman.hud.protocol.bean.VerifyResult;
import net.fennora.carman.hud.protocol.bean.WeatherInfo;

import app.util2.ByteUtils2;
import app.util2.Logger2;

abstract class CommandFactory {
    /**
     * The payload is the acknowledged command's value as encoded by intToBytesLE, sent under
     * command 7.
     */
    static HudPacket createAck(int command) {
        return HudPacket.create((byte) 7, ByteUtils2.intToBytesLE(command));
    }

    static HudPacket createNotification(AppMessage appMessage) {
        // Without a title, the short form is sent: code byte, message length byte, message. With a
        // title, a 4-byte codeNew comes first, then the message and the title, each behind a
        // length byte. For example, message "hi" and title "A" give 4+1+2+1+1 = 9 bytes, with the
        // title length at index 7.
        if (TextUtils.isEmpty(appMessage.getTitle())) {
            byte[] bytes_message = ByteUtils2.truncateUtf8(appMessage.getMessage(), 120);
            byte[] command_data = new byte[bytes_message.length + 2];
            command_data[0] = appMessage.getCode();
            command_data[1] = (byte) bytes_message.length;
            System.arraycopy(bytes_message, 0, command_data, 2, bytes_message.length);
            return HudPacket.create((byte) 34, command_data);
        }

        byte[] bytes_title = ByteUtils2.truncateUtf8(appMessage.getTitle(), 120);
        byte[] bytes_message = ByteUtils2.truncateUtf8(appMessage.getMessage(), 120);
        byte[] command_data = new byte[4 + 1 + bytes_message.length + 1 + bytes_title.length];
        int position = 0;
        byte[] bytes_code = ByteUtils2.intToBytesLE(appMessage.getCodeNew());
        System.arraycopy(bytes_code, 0, command_data, position, bytes_code.length);
        position += bytes_code.length;

        command_data[position] = (byte) bytes_message.length;
        System.arraycopy(bytes_message, 0, command_data, position + 1, bytes_message.length);
        position += bytes_message.length + 1;

        command_data[position] = (byte) bytes_title.length;
        System.arraycopy(bytes_title, 0, command_data, position + 1, bytes_title.length);

        return HudPacket.create((byte) 34, command_data);
    }

    /**
     * Three length-prefixed fields in the order app name, title, message, under command 0x63.
     * Unlike createNotification, no code is sent, and an empty title still gets a zero length
     * byte.
     */
    static HudPacket createNotificationFull(AppMessage appMessage) {
        byte[] bytes_app = ByteUtils2.truncateUtf8(appMessage.getAppName(), 120);
        byte[] bytes_title = ByteUtils2.truncateUtf8(appMessage.getTitle(), 120);
        byte[] bytes_message = ByteUtils2.truncateUtf8(appMessage.getMessage(), 120);

        ByteBuffer byteBuffer = ByteBuffer.allocate(
            1 + bytes_app.length +
                1 + bytes_title.length +
                1 + bytes_message.length
        );

        byteBuffer.put((byte) bytes_app.length);
        byteBuffer.put(bytes_app);
        byteBuffer.put((byte) bytes_title.length);
        byteBuffer.put(bytes_title);
        byteBuffer.put((byte) bytes_message.length);
        byteBuffer.put(bytes_message);
        return HudPacket.create((byte) 0x63, byteBuffer.array());
    }

    /**
     * Layout: the phone name zero-padded to a 32-byte field, the entry count at index 32, then 8
     * bytes per entry (4 address, 4 mask) from index 33. Two entries give 49 bytes, with the
     * second address at 41 and its mask at 45.
     */
    static HudPacket createClientInfo(EC_BTP_P2C_EXTEND_CLIENT_INFO extend) {
        List<EC_BTP_P2C_EXTEND_CLIENT_INFO.ClientNetInfo> clientNetInfos = extend.getClientNetInfos();
        byte netInfoSize = (byte) clientNetInfos.size();
        byte[] command_data = new byte[32 + 1 + 4 * netInfoSize + 4 * netInfoSize];

        byte[] array = ByteUtils2.truncateUtf8(extend.getPhoneName(), 32);
        System.arraycopy(array, 0, command_data, 0, array.length);
        command_data[32] = netInfoSize;

        for (int i = 0; i < clientNetInfos.size(); i++) {
            final EC_BTP_P2C_EXTEND_CLIENT_INFO.ClientNetInfo info = clientNetInfos.get(i);
            // Skipped entries still count in the header and keep their 8 zero bytes, so later
            // entries stay at offset 33 + i * 8.
            if (info == null) {
                continue;
            }
            String addressIpV4 = info.getAddressIpV4();
            String mask = info.getMask();
            if (addressIpV4 == null || mask == null) {
                continue;
            }

            byte[] addr = parseIpv4(addressIpV4);
            System.arraycopy(addr, 0, command_data, 32 + 1 + i * 8, addr.length);

            byte[] mask2 = parseIpv4(mask);
            System.arraycopy(mask2, 0, command_data, 32 + 1 + i * 8 + 4, mask2.length);
        }
        return HudPacket.create((byte) 0x54, command_data);
    }

    static HudPacket createGps(GpsInfo gpsInfo) {
        byte[] locationName = ByteUtils2.truncateUtf8(gpsInfo.getLocationName(), 64);
        // Longitude, latitude and altitude are decimal text in fixed 12-byte fields, zero-padded
        // and cut by truncateUtf8 when longer. The location name follows at index 36, behind its
        // length byte.
        byte[] command_data = new byte[12 + 12 + 12 + 1 + locationName.length];

        byte[] longitude = ByteUtils2.truncateUtf8(String.valueOf(gpsInfo.getLongitude()), 12);
        System.arraycopy(longitude, 0, command_data, 0, longitude.length);
        byte[] latitude = ByteUtils2.truncateUtf8(String.valueOf(gpsInfo.getLatitude()), 12);
        System.arraycopy(latitude, 0, command_data, 12, latitude.length);
        byte[] altitude = ByteUtils2.truncateUtf8(String.valueOf(gpsInfo.getAltitude()), 12);
        System.arraycopy(altitude, 0, command_data, 12 + 12, altitude.length);

        command_data[12 + 12 + 12] = (byte) locationName.length;
        System.arraycopy(locationName, 0, command_data, 12 + 12 + 12 + 1, locationName.length);
        return HudPacket.create((byte) 0x57, command_data);
    }

    static HudPacket createPhoneInfo(PhoneInfo phoneInfo) {
        return HudPacket.create((byte) 0x30, phoneInfo.toJsonByte());
    }

    static HudPacket createPing() {
        // Shares command code 0x14 with createNaviInfo; the payload is one fixed byte.
        return HudPacket.create((byte) 0x14, new byte[]{0x35});
    }

    static HudPacket createNaviInfo(NaviInfo naviInfo, boolean oldProtocol, boolean hasSp) {
        byte crossCode = (byte) naviInfo.getCrossCode();
        byte[] crossDestDis = ByteUtils2.intToBytesLE(naviInfo.getCrossDestDis());
        byte[] roadName = ByteUtils2.truncateUtf8(naviInfo.getRoadName(), 60);
        // The cast to int drops any fractional part of the speed before encoding.
        byte[] speed = ByteUtils2.intToBytesLE((int) naviInfo.getSpeed());
        byte[] remainDis = ByteUtils2.intToBytesLE(naviInfo.getRemainDis());
        byte[] arrivalTime = ByteUtils2.truncateUtf8(formatArrivalTime(naviInfo.getRemainTime()), 19);
        byte[] naviName = ByteUtils2.truncateUtf8(naviInfo.getNaviDestination(), 60);
        byte[] command_data;
        // In the old layout the fixed fields add up to 36 bytes besides the road name: status 1,
        // cross code 1, cross distance 4, road name length 1, speed 4, remaining distance 4,
        // arrival text 19, minutes 2. With hasSp, a length byte and the destination name are
        // appended.
        if (oldProtocol) {
            int lenblen = hasSp ? naviName.length + 1 : 0;
            command_data = new byte[roadName.length + 36 + lenblen];

            int position = 0;
            // Remaining time in whole minutes as a little-endian short; for example, 3725 s gives
            // 62, bytes 0x3E 0x00.
            byte[] bytes_minute = ByteBuffer.allocate(Short.BYTES).order(ByteOrder.LITTLE_ENDIAN).putShort((short) (naviInfo.getRemainTime() / 60)).array();
            Logger2.info("createNaviInfoCommand  minute = " + Arrays.toString(bytes_minute) + "  supportNaviDestination = " + hasSp);
            command_data[position] = naviInfo.getStatus();
            position++;

            command_data[position] = crossCode;
            position++;

            System.arraycopy(crossDestDis, 0, command_data, position, crossDestDis.length);
            position += crossDestDis.length;

            command_data[position] = (byte) roadName.length;
            position++;

            System.arraycopy(roadName, 0, command_data, position, roadName.length);
            position += roadName.length;

            System.arraycopy(speed, 0, command_data, position, speed.length);
            position += speed.length;

            System.arraycopy(remainDis, 0, command_data, position, remainDis.length);
            position += remainDis.length;

            System.arraycopy(arrivalTime, 0, command_data, position, arrivalTime.length);
            // Advances a full 19 bytes whatever the text length, so "0" for zero remaining time is
            // followed by 18 zero bytes.
            position += 19;

            System.arraycopy(bytes_minute, 0, command_data, position, bytes_minute.length);
            position += bytes_minute.length;

            if (hasSp) {
                command_data[position] = (byte) naviName.length;
                System.arraycopy(naviName, 0, command_data, position + 1, naviName.length);
            }
        } else {
            // The new layout replaces the arrival text and minutes with the local arrival hour and
            // minute, both 0 when no time remains; its fixed part is 17 bytes.
            int[] temp = getArrivalHourMinute(naviInfo.getRemainTime());
            Logger2.info("  createNaviInfoCommand  temp = " + Arrays.toString(temp));
            byte arrivalHour = (byte) (temp == null ? 0 : temp[0]);
            byte arrivalMinute = (byte) (temp == null ? 0 : temp[1]);

            command_data = new byte[roadName.length + 17];

            int position = 0;
            command_data[position] = naviInfo.getStatus();
            position++;

            command_data[position] = crossCode;
            position++;

            System.arraycopy(crossDestDis, 0, command_data, position, crossDestDis.length);
            position += crossDestDis.length;

            command_data[position] = (byte) roadName.length;
            position++;

            System.arraycopy(roadName, 0, command_data, position, roadName.length);
            position += roadName.length;

            System.arraycopy(speed, 0, command_data, position, speed.length);
            position += speed.length;

            System.arraycopy(remainDis, 0, command_data, position, remainDis.length);
            position += remainDis.length;

            command_data[position] = arrivalHour;
            command_data[position + 1] = arrivalMinute;
        }
        return HudPacket.create((byte) 0x14, command_data);
    }

    static HudPacket createText(String text) {
        // The text is sent without a length prefix, capped by truncateUtf8 at 120 bytes.
        byte[] textByte = ByteUtils2.truncateUtf8(text, 120);
        return HudPacket.create((byte) 0x55, textByte);
    }

    static HudPacket createVerifyResult(VerifyResult verifyResult) {
        byte[] msg = ByteUtils2.truncateUtf8(verifyResult.getMsg(), 120);
        // The license byte is followed directly by the message, with no length byte in between.
        byte[] command_data = new byte[1 + msg.length];
        command_data[0] = verifyResult.getLicense();
        System.arraycopy(msg, 0, command_data, 1, msg.length);
        return HudPacket.create((byte) 0x60, command_data);
    }

    static HudPacket createRaw(byte[] v) {
        // Sends the caller's bytes unchanged under command 0x64.
        return HudPacket.create((byte) 0x64, v);
    }

    static HudPacket createWeather(WeatherInfo weatherInfo) {
        byte[] name = ByteUtils2.truncateUtf8(weatherInfo.getName(), 60);
        // Layout: name length, name, then type, wind level, wind direction, temperature and
        // humidity, one byte each. Each keeps only its low 8 bits, so a temperature of -5 is sent
        // as 0xFB.
        byte[] command_data = new byte[6 + name.length];

        command_data[0] = (byte) name.length;
        System.arraycopy(name, 0, command_data, 1, name.length);
        command_data[1 + name.length] = (byte) weatherInfo.getTypeCode();
        command_data[2 + name.length] = (byte) weatherInfo.getWindLevel();
        command_data[3 + name.length] = (byte) weatherInfo.getWindDirection();
        command_data[4 + name.length] = (byte) weatherInfo.getTemperature();
        command_data[5 + name.length] = (byte) weatherInfo.getHumidity();
        return HudPacket.create((byte) 0x02, command_data);
    }

    static HudPacket createWeatherExt(WeatherInfo weatherInfo) {
        // Same payload as createWeather, sent under command 0x56 instead of 0x02.
        byte[] name = ByteUtils2.truncateUtf8(weatherInfo.getName(), 60);
        byte[] command_data = new byte[6 + name.length];

        command_data[0] = (byte) name.length;
        System.arraycopy(name, 0, command_data, 1, name.length);
        command_data[1 + name.length] = (byte) weatherInfo.getTypeCode();
        command_data[2 + name.length] = (byte) weatherInfo.getWindLevel();
        command_data[3 + name.length] = (byte) weatherInfo.getWindDirection();
        command_data[4 + name.length] = (byte) weatherInfo.getTemperature();
        command_data[5 + name.length] = (byte) weatherInfo.getHumidity();
        return HudPacket.create((byte) 0x56, command_data);
    }

    /**
     * Returns the arrival clock time as [hour, minute] in the default time zone, from now plus the
     * remaining seconds, or null for 0. At 22:50 with 1800 s left it gives [23, 20]; crossing
     * midnight wraps, so 00:10 gives [0, 10].
     */
    static int[] getArrivalHourMinute(int remainTimeInSec) {
        if (remainTimeInSec == 0) {
            return null;
        }
        long timeStamp = System.currentTimeMillis() + remainTimeInSec * 1000L;

        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Date date = new Date(timeStamp);
        Logger2.info("  getArrivalHourMinute = " + dateFormat.format(date));
        String temp = dateFormat.format(date);
        String[] split = temp.split(":");
        String s = split[0];
        int hour = TextUtils.isEmpty(s) ? 0 : Integer.parseInt(s);

        String s1 = split[1];
        int minute = TextUtils.isEmpty(s1) ? 0 : Integer.parseInt(s1);
        return new int[]{hour, minute};
    }

    static String formatArrivalTime(int remainTimeInSec) {
        // Returns "0" for zero remaining time. Otherwise it returns the arrival date and time as
        // dd.MM.yyyy HH:mm:ss, which is 19 characters and fits the 19-byte field that
        // createNaviInfo reserves.
        if (remainTimeInSec == 0) {
            return "0";
        }
        long timeStamp = System.currentTimeMillis() + remainTimeInSec * 1000L;
        DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        Date date = new Date(timeStamp);
        Logger2.info("  getArrivalTime = " + dateFormat.format(date));
        return dateFormat.format(date);
    }

    public static byte[] parseIpv4(String ipv4) {
        byte[] data = new byte[4];
        try {
            String[] split = ipv4.split("\\.");
            data[0] = (byte) (Integer.parseInt(split[0]) & 0xFF);
            data[1] = (byte) (Integer.parseInt(split[1]) & 0xFF);
            data[2] = (byte) (Integer.parseInt(split[2]) & 0xFF);
            data[3] = (byte) (Integer.parseInt(split[3]) & 0xFF);
        } catch (Exception e) {
            Logger2.error(" invalid ip = " + ipv4);
        }
        return data;
    }
}
