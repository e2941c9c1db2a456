package app.channel2;

import enums.EnumEntries;
import enums.EnumEntriesFactory;

/**
 * What a channel does when a value is sent while its buffer is full.
 */
public enum BufferOverflow {
    SUSPEND,
    DROP_OLDEST,
    DROP_LATEST;
    /**
     * $ENTRIES holds the constants in declaration order, as values() returns them.
     */
    private static final EnumEntries<BufferOverflow> $ENTRIES = EnumEntriesFactory.entriesOf(values());
}
