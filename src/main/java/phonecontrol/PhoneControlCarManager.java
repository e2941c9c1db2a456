/*
 * Parses JSON responses from the car into CarDevice objects and invoke events, and notifies
 * registered PhoneControlListener objects on the main thread. handleChannel must first set a
 * non-empty channel and the supported flag; until then handleResponse drops everything. Each
 * response must carry a requestId equal to that channel. Its intent picks the path: get-devices
 * rebuilds the device map, while invoke-action goes to a result or action handler, which
 * dispatches only when both the device (by did) and the property (by siid) exist.
 */
package phonecontrol;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.utils.GsonUtils;
import net.fennora.carman.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.spec.ActionInfo;
import app.spec.ActionResult;
import app.spec.IdNamePair;
import app.spec.PropertyInfo;

public final class PhoneControlCarManager {
    /**
     * Maps did to CarDevice; each device list replaces it wholesale.
     */
    private final Map devices = new HashMap();
    /**
     * Listeners passed to dispatch; each one must be a PhoneControlListener.
     */
    private final List callbacks = new ArrayList();
    /**
     * Also serves as the requestId that every accepted response must carry.
     */
    private String channel;
    private boolean supported;

    /**
     * A deferred call run once per listener; its implementations cast the listener to
     * PhoneControlListener.
     */
    interface ListenerNotifier {
        void accept(Object obj);
    }

    public static void deliverResult(CarDevice device, PropertyInfo property, int i, String str, PhoneControlListener listener) {
        listener.onInvokeResult(device, property, new IdNamePair(i, str));
    }

    public static void deliverAction(CarDevice carDevice, PropertyInfo propertyInfo, List list, PhoneControlListener listener) {
        listener.onInvokeAction(carDevice, propertyInfo, list);
    }

    /**
     * Only aiid 8192 (0x2000) is accepted. The action's ins replace the property's items before
     * listeners see the event, and an unknown did or siid drops the event silently.
     */
    private void handleInvokeAction(ActionInfo info) {
        if (info == null) {
            L.e("PhoneControlCarManager", "onInvokeAction() return because action null");
        } else if (info.getAiid() == 8192) {
            List ins = info.getIns();
            CarDevice carDevice = (CarDevice) this.devices.get(info.getDid());
            if (carDevice != null) {
                PropertyInfo updateProperty = carDevice.updateProperty(info.getSiid(), ins);
                if (updateProperty != null) {
                    dispatch(this.callbacks, new InvokeActionCallback(carDevice, updateProperty, ins));
                }
            }
        } else {
            L.e("PhoneControlCarManager", "onInvokeAction() aiid must == 0x2000");
        }
    }

    /**
     * Only aiid 4097 (0x1001) is accepted. Status and description go to listeners for the property
     * found by siid, and nothing on the device changes.
     */
    private void handleInvokeResult(ActionResult info) {
        if (info == null) {
            L.e("PhoneControlCarManager", "onInvokeResult() return because result null");
        } else if (info.getAiid() == 4097) {
            int status = info.getStatus();
            String description = info.getDescription();
            CarDevice carDevice = (CarDevice) this.devices.get(info.getDid());
            if (carDevice != null) {
                PropertyInfo findProperty = carDevice.findProperty(info.getSiid());
                if (findProperty != null) {
                    dispatch(this.callbacks, new InvokeResultCallback(carDevice, findProperty, status, description));
                }
            }
        } else {
            L.e("PhoneControlCarManager", "onInvokeResult() aiid must == 0x1001" + GsonUtils.toJson(info));
        }
    }

    // Notifies a snapshot of the registered listeners on the main thread
    private static void dispatch(List list, ListenerNotifier notifier) {
        ThreadUtils.runOnMainThread(() -> { if (list.size() > 0) {
            // Copying first lets a listener add or remove listeners during notification without a
            // ConcurrentModificationException.
            for (Object obj : new ArrayList(list)) {
                notifier.accept(obj);
            }
        }});
    }

    /**
     * Clears the map before validating, so a null or empty array leaves no devices. A missing did
     * becomes an empty-string key, and a repeated did keeps only the last entry. Properties that
     * are not objects or that fail to parse are skipped.
     */
    private void handleDeviceList(JSONArray jSONArray) {
        this.devices.clear();
        if (jSONArray == null || jSONArray.length() <= 0) {
            L.e("PhoneControlCarManager", "onGetDevicesResp() deviceArray null");
            return;
        }
        for (int i = 0; i < jSONArray.length(); i++) {
            JSONObject optJSONObject = jSONArray.optJSONObject(i);
            if (optJSONObject != null) {
                String optString = optJSONObject.optString("did");
                String optString2 = optJSONObject.optString("name");
                JSONArray optJSONArray = optJSONObject.optJSONArray("properties");
                ArrayList arrayList = new ArrayList();
                if (optJSONArray != null && optJSONArray.length() > 0) {
                    for (int i2 = 0; i2 < optJSONArray.length(); i2++) {
                        JSONObject optJSONObject2 = optJSONArray.optJSONObject(i2);
                        if (optJSONObject2 != null) {
                            PropertyInfo parse = PropertyInfo.parse(optJSONObject2);
                            if (parse != null) {
                                arrayList.add(parse);
                            }
                        }
                    }
                }
                this.devices.put(optString, new CarDevice(optString, optString2, arrayList, this));
            }
        }
        PhoneControlCarManager manager = this;
        ThreadUtils.runOnMainThread(() -> manager.getClass());
    }

    /**
     * When both are present, result wins over action; when neither is, the message is logged and
     * dropped.
     */
    private void handleInvokeJson(JSONObject jSONObject) {
        JSONObject optJSONObject = jSONObject.optJSONObject("result");
        JSONObject optJSONObject2 = jSONObject.optJSONObject("action");
        if (optJSONObject != null) {
            handleInvokeResult(ActionResult.parse(optJSONObject));
        } else if (optJSONObject2 != null) {
            handleInvokeAction(ActionInfo.parse(optJSONObject2));
        } else {
            L.e("PhoneControlCarManager", "onInvokeAction() error json:" + jSONObject);
        }
    }

    /**
     * Sets the gate that isAvailable checks; a null or empty channel, or false, disables response
     * handling.
     */
    private void handleChannel(String str, boolean z) {
        L.d("PhoneControlCarManager", "onReceiveChannel() channel:" + str + ", supportPhoneControlCar:" + z);
        this.channel = str;
        this.supported = z;
    }

    /**
     * Ignores responses until isAvailable holds. Empty input, a requestId other than channel or an
     * unknown intent is logged or dropped, and malformed JSON is caught and logged.
     */
    private void handleResponse(String str) {
        char c = 0;
        if (isAvailable()) {
            try {
                if (str == null || str.length() <= 0) {
                    L.e("PhoneControlCarManager", "onReceiveResp() resp: " + str);
                    return;
                }
                JSONObject jSONObject = new JSONObject(str);
                String optString = jSONObject.optString("requestId");
                if (!TextUtils.equals(this.channel, optString)) {
                    L.e("PhoneControlCarManager", String.format("onResp() requestId:%s receiveRequestId:%s different", new Object[]{this.channel, optString}));
                    return;
                }
                String optString2 = jSONObject.optString("intent");
                // Dispatch on the response intent
                int hashCode = optString2.hashCode();
                // Each hash test is backed by equals, so only the exact strings get-devices (c=0)
                // and invoke-action (c=1) match; anything else gets 65535 and returns.
                if (hashCode != -1687278293) {
                    if (hashCode == 395143526 && optString2.equals("get-devices")) {
                        c = 0;
                    } else {
                        c = 65535;
                    }
                } else if (optString2.equals("invoke-action")) {
                    c = 1;
                } else {
                    c = 65535;
                }
                if (c != 0) {
                    if (c == 1) {
                        handleInvokeJson(jSONObject);
                        return;
                    }
                    return;
                }
                handleDeviceList(jSONObject.optJSONArray("devices"));
            } catch (JSONException e) {
                L.e("PhoneControlCarManager", e);
            }
        }
    }

    /**
     * True only when supported is set and channel is non-null and non-empty.
     */
    private boolean isAvailable() {
        return this.supported && this.channel != null && this.channel.length() > 0;
    }
}
