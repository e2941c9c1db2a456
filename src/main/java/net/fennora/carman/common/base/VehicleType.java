/*
 * Vehicle kinds, each tied to a distinct single-bit code that getValue returns and fromValue maps
 * back.
 */
package net.fennora.carman.common.base;

/**
 * @desc 车辆类型枚举。
 */
public enum VehicleType {
    NI(0x01),
    /**
     * 轻型车引擎。
     */
    LIGHT_VEHICLE_ENGINE(0x04),
    STANDARD(0x08),
    DA(0x10),
    TWICC(0x20),
    FWNCC(0x40);

    private int value;

    private VehicleType(int value) {
        this.value = value;
    }

    /**
     * Matches exact codes only. 0x08 and any unknown or combined code, such as 0x02 or 0x05, all
     * yield STANDARD.
     */
    public static VehicleType fromValue(int val) {
        if (val == LIGHT_VEHICLE_ENGINE.value) {
            return LIGHT_VEHICLE_ENGINE;
        } else if (val == DA.value) {
            return DA;
        } else if (val == NI.value) {
            return NI;
        } else if (val == TWICC.value) {
            return TWICC;
        } else if (val == FWNCC.value) {
            return FWNCC;
        }
        return STANDARD;
    }


    public int getValue() {
        return this.value;
    }
}
