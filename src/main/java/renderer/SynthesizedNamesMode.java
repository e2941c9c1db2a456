/*
 * Three choices for which parameter names to render, with an entries list cached once.
 */
package renderer;

import enums.EnumEntries;

import enums.EnumEntriesFactory;

public enum SynthesizedNamesMode {
    ALL,
    ONLY_NON_SYNTHESIZED,
    NONE;

    private static final EnumEntries $ENTRIES = EnumEntriesFactory.entriesOf(values());
}
