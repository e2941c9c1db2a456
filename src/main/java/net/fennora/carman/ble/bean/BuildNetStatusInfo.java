/*
 * Holds a car's build-net status report: a status code, the phone hotspot band and a nested
 * description of the car's network device. There are no setters, so the fields are filled from
 * outside. BleNetHelper.onBuildNetStatus builds it with GsonUtils.fromJson and passes the nested
 * device on to its mode check.
 */
package net.fennora.carman.ble.bean;

public class BuildNetStatusInfo {

    private int status;
    private int phoneApFrequency;
    private CarNetDeviceInfo carNetDeviceInfo;

    public int getStatus() {
        return status;
    }

    /**
     * The band of the phone's hotspot that the car asks for; 0 when the car names none.
     */
    public int getPhoneApFrequency() {
        return phoneApFrequency;
    }

    public CarNetDeviceInfo getCarNetDeviceInfo() {
        return carNetDeviceInfo;
    }

    /**
     * Inner non-static class, so each instance belongs to an enclosing report. BleNetHelper acts
     * only on mode 8, and in that case it stores mac.
     */
    public class CarNetDeviceInfo {
        String ssid;
        String pwd;
        String auth;
        public String mac;
        String name;
        int mode;

        public String getSsid() {
            return ssid;
        }

        public String getPwd() {
            return pwd;
        }

        public String getAuth() {
            return auth;
        }

        public String getMac() {
            return mac;
        }

        public String getName() {
            return name;
        }

        public int getMode() {
            return mode;
        }

        @Override
        public String toString() {
            return "{" +
                    "ssid='" + ssid +
                    "', pwd='" + pwd +
                    "', auth='" + auth +
                    "', mac='" + mac +
                    "', name='" + name +
                    "', mode=" + mode +
                    '}';
        }
    }

    /**
     * Omits phoneApFrequency, and prints null when there is no device info.
     */
    @Override
    public String toString() {
        return "BuildNetStatusInfo{" +
                "status=" + status +
                ", CarNetDeviceInfo=" + (carNetDeviceInfo != null ? carNetDeviceInfo.toString() : null) +
                '}';
    }
}
