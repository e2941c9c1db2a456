package sl;

/**
 * Reads the navigation functions that a HUD reports (command 20).
 */
public abstract class NaviUtils {

    /**
     * Bit 0: the HUD shows the destination's name, so navigation info carries it.
     */
    public static boolean isSupported(int naviFunction) {
        return (naviFunction & 1) == 1;
    }
}
