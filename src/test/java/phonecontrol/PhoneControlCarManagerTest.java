/*
 * Exercises PhoneControlCarManager without a car by calling its private handleChannel and
 * handleResponse through reflection and adding a listener straight into its private callbacks
 * list. setUp opens channel req-7 and answers a get-devices request with one device, lamp, whose
 * property siid 2 is brightness; each test then feeds invoke-action messages and checks what the
 * listener got. respond idles the main looper after each message, so listener calls posted there
 * have run before the assertions.
 */
package phonecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.spec.IdNamePair;
import app.spec.PropertyInfo;

/** The car's phone-control messages, entered as the car link does (by reflection), reach the listeners. */
@RunWith(RobolectricTestRunner.class)
public class PhoneControlCarManagerTest {
    private final PhoneControlCarManager manager = new PhoneControlCarManager();
    /**
     * Each entry holds the device, the property and the argument list of one onInvokeAction call.
     */
    private final List<Object[]> actions = new ArrayList<>();
    private final List<Object[]> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The list is reached by its field name, so renaming the field breaks this setup.
        Field callbacks = PhoneControlCarManager.class.getDeclaredField("callbacks");
        callbacks.setAccessible(true);
        ((List) callbacks.get(manager)).add(new PhoneControlListener() {
            @Override
            public void onInvokeResult(CarDevice device, PropertyInfo property, IdNamePair result) {
                results.add(new Object[]{device, property, result});
            }

            @Override
            public void onInvokeAction(CarDevice device, PropertyInfo property, List arguments) {
                actions.add(new Object[]{device, property, arguments});
            }
        });
        Method channel = PhoneControlCarManager.class.getDeclaredMethod("handleChannel", String.class, boolean.class);
        channel.setAccessible(true);
        // Opens the channel for request id req-7 (the boolean passed is true); the tests send
        // messages under other ids to see them dropped.
        channel.invoke(manager, "req-7", true);
        // The device list comes before any action, since actions are matched to the CarDevice and
        // PropertyInfo built from it.
        respond("{\"requestId\":\"req-7\",\"intent\":\"get-devices\",\"devices\":[{\"did\":\"lamp\",\"name\":\"Lamp\","
                + "\"properties\":[{\"siid\":2,\"name\":\"brightness\"}]}]}");
    }

    private void respond(String json) throws Exception {
        Method response = PhoneControlCarManager.class.getDeclaredMethod("handleResponse", String.class);
        response.setAccessible(true);
        response.invoke(manager, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anActionAndAResultOfTheCarReachTheListener() throws Exception {
        // aiid 8192 with in [40] is the message expected at onInvokeAction; 4097 with a status and
        // a description is the one expected at onInvokeResult.
        respond("{\"requestId\":\"req-7\",\"intent\":\"invoke-action\",\"action\":{\"did\":\"lamp\",\"siid\":2,\"aiid\":8192,\"in\":[40]}}");
        respond("{\"requestId\":\"req-7\",\"intent\":\"invoke-action\",\"result\":{\"did\":\"lamp\",\"siid\":2,\"aiid\":4097,\"status\":0,\"description\":\"ok\"}}");

        assertEquals(1, actions.size());
        CarDevice lamp = (CarDevice) actions.get(0)[0];
        assertEquals("CarDevice{did='lamp', name='Lamp'}", lamp.toString());
        // assertSame: the listener gets the very PropertyInfo the device holds, not one rebuilt
        // from the message.
        assertSame(lamp.findProperty(2), actions.get(0)[1]);
        assertEquals(Arrays.asList(40), actions.get(0)[2]);
        assertEquals(1, results.size());
        assertSame(lamp.findProperty(2), results.get(0)[1]);
    }

    @Test
    public void messagesForAnotherRequestOrAnUnknownDeviceOrAnotherActionAreDropped() throws Exception {
        // Each message differs from a delivered one in one field: the request id, the device id
        // (fan was never listed) and the aiid (4097 carrying in arguments instead of a result).
        respond("{\"requestId\":\"other\",\"intent\":\"invoke-action\",\"action\":{\"did\":\"lamp\",\"siid\":2,\"aiid\":8192,\"in\":[1]}}");
        respond("{\"requestId\":\"req-7\",\"intent\":\"invoke-action\",\"action\":{\"did\":\"fan\",\"siid\":2,\"aiid\":8192,\"in\":[1]}}");
        respond("{\"requestId\":\"req-7\",\"intent\":\"invoke-action\",\"action\":{\"did\":\"lamp\",\"siid\":2,\"aiid\":4097,\"in\":[1]}}");
        assertEquals(0, actions.size());
        assertEquals(0, results.size());
    }
}
