/*
 * Three severity levels; values() is passed once to EnumEntriesFactory and the result is kept in a
 * static field.
 */
package app.diagnostics;

import enums.EnumEntriesFactory;
import enums.EnumEntryList;

public enum Severity {
    WARNING,
    ERROR,
    HIDDEN;

    private static final EnumEntryList $ENTRIES = EnumEntriesFactory.create(values());
}
