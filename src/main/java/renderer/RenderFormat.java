/*
 * Three output formats, with an entries list cached at class initialization.
 */
package renderer;

import enums.EnumEntries;

import enums.EnumEntriesFactory;

public enum RenderFormat {
    PRETTY,
    DEBUG,
    NONE;

    private static final EnumEntries $ENTRIES = EnumEntriesFactory.entriesOf(values());
}
