/*
 * Picks a channel implementation from a capacity and an overflow policy. A suspending policy gives
 * a BufferedChannel and a dropping one gives a ConflatedChannel; the special capacities are
 * handled first.
 */
package app.channel2;

import callbacks.ValueCallback;

public abstract class ChannelFactory {
    public static final Channel createChannel(int capacity, BufferOverflow onBufferOverflow, ValueCallback onUndeliveredElement) {
        return switch (capacity) {
            case 0: // rendezvous
                yield (onBufferOverflow == BufferOverflow.SUSPEND)
                        ? new BufferedChannel(0, onUndeliveredElement)
                        : new ConflatedChannel(1, onBufferOverflow, onUndeliveredElement);
            case -1: // conflated
                // Conflated capacity accepts only SUSPEND, and then it always builds a one-slot
                // channel that drops the oldest element.
                if (onBufferOverflow != BufferOverflow.SUSPEND)
                    throw new IllegalArgumentException(
                            "CONFLATED capacity cannot be used with non-default onBufferOverflow");
                yield new ConflatedChannel(1, BufferOverflow.DROP_OLDEST, onUndeliveredElement);
            case Integer.MAX_VALUE: // unlimited
                yield new BufferedChannel(Integer.MAX_VALUE, onUndeliveredElement); // ignores onBufferOverflow: it has buffer, but never overflows
            case -2: // buffered with the default capacity
                // With SUSPEND this is a BufferedChannel of the default size: 64, unless the
                // system property sets another value between 1 and Integer.MAX_VALUE - 1.
                yield (onBufferOverflow == BufferOverflow.SUSPEND)
                        ? new BufferedChannel(Channel.defaults.getDefaultBuffer(), onUndeliveredElement)
                        : new ConflatedChannel(1, onBufferOverflow, onUndeliveredElement);
            default:
                // Any other capacity is used as given; for example, 10 with DROP_LATEST builds
                // ConflatedChannel(10, DROP_LATEST).
                if (onBufferOverflow == BufferOverflow.SUSPEND)
                    yield new BufferedChannel(capacity, onUndeliveredElement);
                yield new ConflatedChannel(capacity, onBufferOverflow, onUndeliveredElement);
        };
    }

    /**
     * Each mask bit resets one argument: bit 1 sets capacity 0, bit 2 sets SUSPEND, and bit 4
     * drops the callback. For example, mask 6 calls createChannel(capacity, SUSPEND, null).
     */
    public static Channel createChannelWithDefaults(int capacity, BufferOverflow onBufferOverflow, ValueCallback onUndeliveredElement, int mask, Object unused) {
        return createChannel((mask & 1) != 0 ? 0 : capacity, (mask & 2) != 0 ? BufferOverflow.SUSPEND : onBufferOverflow, (mask & 4) != 0 ? null : onUndeliveredElement);
    }
}
