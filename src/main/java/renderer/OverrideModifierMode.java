/*
 * Three rendering modes for override and open modifiers, with an entries list built once from
 * values().
 */
package renderer;

import enums.EnumEntries;

import enums.EnumEntriesFactory;

public enum OverrideModifierMode {
    RENDER_OVERRIDE,
    RENDER_OPEN,
    RENDER_OPEN_OVERRIDE;

    private static final EnumEntries $ENTRIES = EnumEntriesFactory.entriesOf(values());
}
