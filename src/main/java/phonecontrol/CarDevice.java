/*
 * Holds one car device: its did, its name and its PropertyInfo entries, which are looked up by
 * siid. PhoneControlCarManager builds these from the device list and updates property items when
 * actions arrive; identity depends on did alone.
 */
package phonecontrol;

import app.spec.PropertyInfo;

import java.util.List;
import java.util.Objects;

public final class CarDevice {
    private final String did;
    private final String name;
    private final PhoneControlCarManager manager;
    private final List properties;

    /**
     * Keeps the list reference as given; updateProperty mutates the PropertyInfo objects inside
     * it.
     */
    CarDevice(String did, String name, List properties, PhoneControlCarManager manager) {
        this.did = did;
        this.name = name;
        this.properties = properties;
        this.manager = manager;
    }

    /**
     * Linear scan that returns the first property with this siid, or null when none matches.
     */
    public PropertyInfo findProperty(int siid) {
        for (int i = 0; i < properties.size(); i++) {
            PropertyInfo prop = (PropertyInfo) properties.get(i);
            if (prop.getSiid() == siid) {
                return prop;
            }
        }
        return null;
    }

    /**
     * Replaces the items of the first matching property in place and returns it; null means no
     * property has this siid and nothing changed.
     */
    PropertyInfo updateProperty(int siid, List items) {
        for (int i = 0; i < properties.size(); i++) {
            PropertyInfo prop = (PropertyInfo) properties.get(i);
            if (prop.getSiid() == siid) {
                prop.setItems(items);
                return prop;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || CarDevice.class != obj.getClass()) {
            return false;
        }
        CarDevice carDevice = (CarDevice) obj;
        // Two devices with the same did but different names are equal, consistent with hashCode.
        return Objects.equals(this.did, carDevice.did);
    }

    @Override
    public int hashCode() {
        return Objects.hash(new Object[]{this.did});
    }

    @Override
    public String toString() {
        return "CarDevice{did='" + this.did + "', name='" + this.name + "'}";
    }
}
