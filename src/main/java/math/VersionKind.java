/*
 * Three version kinds, with the entries list built once from values() and kept in a static field.
 */
package math;

import enums.EnumEntries;
import enums.EnumEntriesFactory;

public enum VersionKind {
    LANGUAGE_VERSION(),
    COMPILER_VERSION(),
    API_VERSION();

    private static final EnumEntries entries = EnumEntriesFactory.entriesOf(values());
}
