package phonecontrol;

import java.util.List;

import app.spec.IdNamePair;
import app.spec.PropertyInfo;

/**
 * Told what the car's devices do: the result of an action asked of a property, and an action
 * that the car invokes on a property with its arguments.
 */
public interface PhoneControlListener {
    void onInvokeResult(CarDevice device, PropertyInfo property, IdNamePair result);

    void onInvokeAction(CarDevice device, PropertyInfo property, List arguments);
}
