/*
 * Pressure units, each carrying a one-byte wire value from 0 to 2 and a display label.
 */
package app.ble2;

public enum PressureUnit {
    BAR((byte) 0, "Bar"),
    PSI((byte) 1, "Psi"),
    KPA((byte) 2, "Kpa");
    
    public byte value;

    public String text;

    PressureUnit(byte value, String text) {
        this.value = value;
        this.text = text;
    }
}
