/*
 * Carries one invoke-action event (the device, the updated property and the action arguments) so
 * that dispatch can replay it to each listener on the main thread.
 */
package phonecontrol;

import java.util.Objects;

import app.spec.PropertyInfo;

import java.util.List;

public final class InvokeActionCallback implements PhoneControlCarManager.ListenerNotifier {
    public final CarDevice device;
    public final PropertyInfo property;
    public final List arguments;

    public InvokeActionCallback(CarDevice device, PropertyInfo property, List arguments) {
        this.device = device;
        this.property = property;
        this.arguments = arguments;
    }

    @Override
    public final void accept(Object obj) {
        CarDevice device = this.device;
        PropertyInfo property = this.property;
        List args = this.arguments;
        // Each listener must be a non-null PhoneControlListener; null throws here, and any other
        // type fails the cast in deliverAction.
        Objects.requireNonNull(obj);
        PhoneControlCarManager.deliverAction(device, property, args, (PhoneControlListener) obj);
    }
}
