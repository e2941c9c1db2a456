/*
 * Carries one invoke result (the device, the property, a status code and a message) so that
 * dispatch can hand it to each registered listener on the main thread.
 */
package phonecontrol;

import java.util.Objects;

import app.spec.PropertyInfo;

public final class InvokeResultCallback implements PhoneControlCarManager.ListenerNotifier {
    public final CarDevice device;
    public final PropertyInfo property;
    public final int code;
    public final String message;

    public InvokeResultCallback(CarDevice device, PropertyInfo property, int code, String message) {
        this.device = device;
        this.property = property;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void accept(Object obj) {
        CarDevice device = this.device;
        PropertyInfo property = this.property;
        int i = this.code;
        String str = this.message;
        // Throws on a null listener; deliverResult wraps code and message in an IdNamePair for the
        // listener.
        Objects.requireNonNull(obj);
        PhoneControlCarManager.deliverResult(device, property, i, str, (PhoneControlListener) obj);
    }
}
