package net.fennora.carman.utils;

/**
 * The screen densities of head units whose own report is known to be wrong, by channel; -1 for
 * the others, whose density is worked out from their size (the caller's "not found").
 */
public class CarDpiUtils {

    public static int getDpiFromChannel(String channel) {
        if (channel == null) {
            return -1;
        }
        switch (channel) {
            case "JSBD28":
            case "JSBD30":
                return 160;
            default:
                return -1;
        }
    }
}
