package net.fennora.carman.utils;

/**
 * The screen densities of head units whose own report is known to be wrong, by channel; 0 for
 * the others, whose own value is used.
 */
public class CarDpiUtils {

    public static int getDpiFromChannel(String channel) {
        if (channel == null) {
            return 0;
        }
        switch (channel) {
            case "JSBD28":
            case "JSBD30":
                return 160;
            default:
                return 0;
        }
    }
}
