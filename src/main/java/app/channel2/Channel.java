package app.channel2;

import kotlinx.coroutines.internal.SystemPropsKt;

/**
 * A channel that is both the sending and the receiving side.
 */
public interface Channel extends SendChannel, ReceiveChannel {

    /**
     * Holds channel-wide defaults; there is a single shared instance.
     */
    public static final class Defaults {
        static final Defaults instance = new Defaults();

        private Defaults() {};

        /**
         * Default buffer capacity of buffered channels, read from a system property.
         */
        private static final int defaultBuffer = SystemPropsKt.systemProp("kotlinx.coroutines.channels.defaultBuffer",
                64, 1, Integer.MAX_VALUE - 1);

        public final int getDefaultBuffer() {
            return defaultBuffer;
        }
    }

    static final Defaults defaults = Defaults.instance;

}
