/*
 * Lists three flexibility kinds and keeps an entries view built once from values().
 */
package bounds;

import enums.EnumEntries;
import enums.EnumEntriesFactory;

public enum Flexibility {

    INFLEXIBLE,
    FLEXIBLE_UPPER_BOUND,
    FLEXIBLE_LOWER_BOUND;

    private static final EnumEntries<Flexibility> ENTRIES = EnumEntriesFactory.enumEntries(values());

}
