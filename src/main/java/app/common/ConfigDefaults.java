/*
 * Holds two mutable static settings: a flag that starts off and a limit that starts at 50.
 */
package app.common;

public abstract class ConfigDefaults {

    public static boolean enabled = false;

    public static int limit = 50;

}
