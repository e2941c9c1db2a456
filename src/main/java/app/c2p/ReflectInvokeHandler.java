/*
 * Decodes the body into payload and, through reflection, invokes PhoneControlCarManager's declared
 * handleResponse(String) on the object from SdkState.getState(). Lookup and invocation failures
 * are only logged, and the result is 0 in every case. payload is a field that only a non-empty
 * body overwrites, so a later empty body on the same instance calls handleResponse again with the
 * earlier text.
 */
package app.c2p;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.sdk_communication.SdkState;
import net.fennora.carman.utils.L;

import phonecontrol.PhoneControlCarManager;

public class ReflectInvokeHandler extends AbstractCommand {

    private String payload = "";

    public ReflectInvokeHandler(CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 67200;
    }

    @Override
    public int sendInternal() {
        if (session.getBody() != null && session.getBodyLength() > 0)
            payload = new String(session.getBody(), 0, session.getBodyLength(), StandardCharsets.UTF_8);

        // hands the payload to a non-public method of the current state object
        if (payload.length() > 0) try {
            Method m = PhoneControlCarManager.class.getDeclaredMethod("handleResponse", String.class);
            // Without this, invoking a non-public method throws IllegalAccessException, which
            // would only be logged.
            m.setAccessible(true);
            // An exception thrown inside handleResponse arrives wrapped in
            // InvocationTargetException and is caught below like a lookup failure.
            m.invoke(SdkState.getState(), payload);
        } catch (Exception e) {
            L.e(name, e);
        }

        return 0;
    }

    @Override
    public String toString() {
        return super.toString() + " " + payload;
    }


}
