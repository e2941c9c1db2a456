/*
 * Handles an incoming client-info command by parsing the protobuf body from the session and
 * storing its versions, capability bits, channel, flavor and ids in fields. It also reports the
 * hardware-auth state to analytics. If the flavor and channel pass the allowed-flavor check,
 * applyClientInfo registers this command with the parent, saves the settings and starts a license
 * check. Otherwise handleVerifyFailure runs and an error code is returned. sendClientInfoReply
 * reads protoVersion, so it expects sendInternal to have parsed a body first, and the is*Supported
 * getters read single bits of supportFunction.
 */
package app.mcu;

import com.google.protobuf.InvalidProtocolBufferException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import analytics.ActionKey;
import net.fennora.carman.AnalyticsTracker;
import net.fennora.carman.ECTinyPlus;
import net.fennora.carman.common.base.MediaDataCache;
import net.fennora.carman.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.sdk_communication.ActivateCallback;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.utils.ChannelUtil;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

public class ClientInfoHandler extends AbstractCommand {
    /**
     * Receives the license check once accepted client info has been applied.
     */
    private final ActivateCallback connection;

    private String sdkVersion;
    private String protoVersion;
    private int supportFunction;
    private String channel;
    private Integer flavor;
    private String huid;
    private String uuid;

    public ClientInfoHandler(CarmanSdkListener application, ActivateCallback connection) {
        super(application);
        this.connection = connection;
    }

    @Override
    public int getCmdId() {
        return 17301520;
    }

    @Override
    protected int sendInternal() {
        ECTinyPlus.ClientInfo receive = null;

        // A parse is tried only when a body with a positive length exists; a parse failure is
        // logged and leaves receive null.
        try {
            if (session.getBody() != null && session.getBodyLength() > 0) {
                receive = ECTinyPlus.ClientInfo.parseFrom(wrapBuffer(session.getBody(), session.getBodyLength()));
            }
        } catch (InvalidProtocolBufferException e) {
            L.e("MCU_C2P_CLIENT_INFO", e);
        }

        L.d("MCU_C2P_CLIENT_INFO", "receive: " + receive);

        if (receive != null) {
            sdkVersion = receive.getSdkVersion();
            protoVersion = receive.getProtoVersion();
            supportFunction = receive.getSupportFunction();
            // The channel is kept in string form, the form used by the flavor check, the analytics
            // value and the license check.
            channel = String.valueOf(receive.getChannel());
            flavor = receive.getFlavor();
            huid = receive.getHuid();
            uuid = receive.getUuid();

            Map<String, String> map = new HashMap<>();
            //上报定制标识过程
            map.put("chuid", receive.getHardwareAuthState() + "+" + channel + "+" + huid);

            AnalyticsTracker.onAction(ActionKey.HARDWARE_AUTH_STATE, map);

            // On success the addSession result from applyClientInfo is returned; otherwise the
            // verify-failure error code is returned.
            if (checkFlavor(flavor, channel)) {
                return applyClientInfo(receive);
            }

            return handleVerifyFailure();
        }

        // Returned when there is no body or the parse failed; the fields keep whatever values they
        // held before.
        return -2147483644;
    }

    public String getChannel() {
        return channel;
    }

    public String getHuid() {
        return huid;
    }

    public String getFlavorName() {
        return "";
    }

    public int getMessageType() {
        return 20;
    }

    public String getUuid() {
        return uuid;
    }

    public void sendClientInfoReply() {
        ECTinyPlus.ClientInfoRly.Builder builder = ECTinyPlus.ClientInfoRly.newBuilder();
        builder.setProtoVersion(protoVersion);
        builder.setPhoneType(ECTinyPlus.ClientInfoRly.PhoneType.ANDROID);

        // nextInt(Integer.MAX_VALUE) yields a value from 0 to Integer.MAX_VALUE - 1, so the token
        // is never negative.
        int token = new SecureRandom().nextInt(Integer.MAX_VALUE);
        builder.setToken(token);

        //厂商定制信息
        int hardwarePermissionState = SpUtil.getInt(context,
                "sp_hardware_auth_permission_state", 0);
        builder.setHardwarePermissionState(hardwarePermissionState);
        builder.setHardwarePermissionMsg("");

        // The same token sent in the reply becomes the media cache's XOR key, so both sides hold
        // one value.
        MediaDataCache.getInstance().setXorKey(token);

        ECTinyPlus.ClientInfoRly rly = builder.build();
        L.d("MCU_C2P_CLIENT_INFO", "rly: " + rly);
        // The serialized reply becomes the body of the outgoing message.
        encoder.setBody(rly.toByteArray());
    }

    public boolean isGpsSupported() {
        // Tests bit 2 (value 4); for example, supportFunction 5 (binary 101) gives GPS true, OTA
        // true and weather false.
        return (supportFunction & 1 << 2) == 1 << 2;
    }

    public boolean isOtaSupported() {
        // Tests bit 0 (value 1).
        return (supportFunction & 1) == 1;
    }

    public boolean isWeatherSupported() {
        // Tests bit 1 (value 2).
        return (supportFunction & 1 << 1) == 1 << 1;
    }

    private int applyClientInfo(ECTinyPlus.ClientInfo receive) {
        // Only when registration returns 0 are the settings saved and the license check started;
        // any other code is returned unchanged with nothing saved.
        int intCode = parent.addSession(this);
        if (intCode == 0) {
            ChannelUtil.initLinkChannel(context, String.valueOf(receive.getChannel()));
            SpUtil.put(context, "sp_flavor", flavor);

            SpUtil.setCarHuid(context, huid);
            PxcManager.getInstance(context).getLegacyConnector().setClient(this);
            PxcManager.getInstance(context).setPxcType(2);
            L.d("MCU_C2P_CLIENT_INFO", "supportOTA:" + isOtaSupported() + ", supportGPS:" + isGpsSupported() + ", supportWeather:" + isWeatherSupported());
            SpUtil.putSupportFunction(supportFunction);

            // The license check runs last, after channel, flavor, huid and the support bits have
            // been stored; the password comes from the received message.
            connection.checkLicense(channel, huid, receive.getPwd(), "");
        }

        return intCode;
    }

    private int handleVerifyFailure() {
        L.d("MCU_C2P_CLIENT_INFO", "verifyFlavorFailure: ");
        // The parent receives the rejected channel and flavor before the failure code is returned.
        parent.playItem(channel, flavor);
        try {
            // Blocks the calling thread for one second; if interrupted, the stack trace is printed
            // and the failure code is still returned.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return -2147483642;
    }

    private static boolean checkFlavor(Integer flavor, String channel) {
        return ECP_C2P_CLIENT_INFO.isFlavorAllowedByString(String.valueOf(flavor), channel);
    }
}
