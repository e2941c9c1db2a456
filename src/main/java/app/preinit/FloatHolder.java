/*
 * Holds one private float that starts at zero.
 */
package app.preinit;

public class FloatHolder {

    private float value = 0.0F;
}
