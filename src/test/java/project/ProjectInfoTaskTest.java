/*
 * Runs ProjectInfoTask and ByteBlobTask as the MCU link does: init with the application, a
 * CmdPacket carrying the body and an output stream, then execute. The listener is a dynamic proxy
 * that records each method name with its first argument and returns null, so any CarmanSdkListener
 * call shows up in calls without writing out every method.
 */
package project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.sdk_communication.CmdPacket;

/** The car's project info (0x01060010) and data blobs (0x01060020) as the MCU link hands them to its listener. */
@RunWith(RobolectricTestRunner.class)
public class ProjectInfoTaskTest {
    private final List<Object[]> calls = new ArrayList<>();
    private final CarmanSdkListener listener = (CarmanSdkListener) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[]{CarmanSdkListener.class}, (proxy, method, args) -> {
                // Only the first argument is kept; a call with no arguments records null.
                calls.add(new Object[]{method.getName(), args == null ? null : args[0]});
                return null;
            });

    private int run(AbstractCommand task, String body) {
        CmdPacket session = new CmdPacket();
        session.setBody(body.getBytes(StandardCharsets.UTF_8));
        // init comes before execute, which works on the session packet given here.
        task.init(RuntimeEnvironment.getApplication(), session, new ByteArrayOutputStream());
        return task.execute();
    }

    @Test
    public void aValidProjectInfoRegistersTheTaskAndABadOneIsRefused() {
        ProjectInfoTask info = new ProjectInfoTask(listener);
        // A body that parses returns 0 and registers the task itself as the navigation listener.
        assertEquals(0, run(info, "{\"project_type\":0,\"protocol_ver\":2}"));
        assertEquals("setNavigationListener", calls.get(0)[0]);
        assertEquals(info, calls.get(0)[1]);

        calls.clear();
        ProjectInfoTask broken = new ProjectInfoTask(listener);
        // A body that is not JSON returns Integer.MIN_VALUE + 1, keeps the JSONException as the
        // task's error and makes no listener call.
        assertEquals(Integer.MIN_VALUE + 1, run(broken, "{not json"));
        assertTrue(broken.getError() instanceof JSONException);
        assertTrue(calls.isEmpty());
    }

    @Test
    public void aBlobReachesTheListenerAsItsBytes() {
        // The body's UTF-8 bytes are passed to writeBytes unchanged.
        run(new ByteBlobTask(listener), "abc");
        assertEquals("writeBytes", calls.get(0)[0]);
        assertEquals("abc", new String((byte[]) calls.get(0)[1], StandardCharsets.UTF_8));
    }
}
