/*
 * Checks that the phone-info and AP-info requests each write one framed packet whose command id
 * and JSON body can be read back. Each test fills in a request and has sendCmd write it into an
 * in-memory stream. It then hands the bytes to sentBody, which parses them with CmdPacket and
 * returns the decoded body so single fields can be checked.
 */
package command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.fennora.carman.sdk_communication.CmdPacket;
import net.fennora.carman.sdk_communication.ReadResult;

/** The phone's info and AP requests go to the car as packets of their command with a JSON body. */
@RunWith(RobolectricTestRunner.class)
public class CommandRequestTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads exactly one packet from the written bytes, and fails unless readPacket returns OK and
     * the command id matches. Only the first getBodyLength bytes of getBody are decoded as UTF-8,
     * so bytes in the array past the body never reach the JSON parser.
     */
    private static JSONObject sentBody(ByteArrayOutputStream out, int expectedCmd) throws Exception {
        CmdPacket packet = new CmdPacket();
        packet.setInput(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(ReadResult.OK, packet.readPacket());
        assertEquals(expectedCmd, packet.getCmd());
        return new JSONObject(new String(packet.getBody(), 0, packet.getBodyLength(), StandardCharsets.UTF_8));
    }

    @Test
    public void phoneInfoCarriesTheIdentityAndEachNetInterfaceOnce() throws Exception {
        PhoneInfoRequest request = new PhoneInfoRequest(context);
        request.setPhoneId("id-1");
        request.setPhoneName("Pixel");
        request.setPackageName("net.fennora.motofun");
        // The same wlan0 interface is added twice, yet the body must list it once (length 1
        // below). So adding an equal interface again has to leave a single entry in the serialized
        // array.
        for (int i = 0; i < 2; i++) {
            PhoneInfoRequest.NetInterface wlan = new PhoneInfoRequest.NetInterface();
            wlan.setName("wlan0");
            wlan.setAddr("192.168.43.2");
            wlan.setMask("255.255.255.0");
            request.addNetInterface(wlan);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        request.sendCmd(out);

        JSONObject body = sentBody(out, 0x00080010);
        assertEquals("id-1", body.getString("phoneID"));
        assertEquals("Pixel", body.getString("phoneName"));
        assertEquals("net.fennora.motofun", body.getString("packageName"));
        assertEquals(1, body.getJSONArray("netInterface").length());
        assertEquals("192.168.43.2", body.getJSONArray("netInterface").getJSONObject(0).getString("addr"));
    }

    @Test
    public void apInfoLeavesOutWhatIsNotSet() throws Exception {
        ApInfoRequest request = new ApInfoRequest(context);
        request.setSsid("car-ap");
        request.setPassword("12345678");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        request.sendCmd(out);

        JSONObject body = sentBody(out, 0x00080040);
        assertEquals("car-ap", body.getString("ssid"));
        assertEquals("12345678", body.getString("pwd"));
        // Only ssid and password were set, so the auth and ip keys must be missing from the body,
        // not written with empty or null values.
        assertFalse(body.has("auth"));
        assertFalse(body.has("ip"));
    }
}
