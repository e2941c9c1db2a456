/*
 * Turns contact names into the pinyin units that contact search matches against. fillPinyinUnits
 * makes one unit for each Han character, holding each distinct toneless reading. It also makes one
 * unit for each run of other characters. getInitials then reads the first letter of each unit's
 * first reading, and isChinese reports whether any character has a reading. All three go through
 * readingsOf, which checks the Unicode script before asking pinyin4j, and they share the one
 * FORMAT set up in the static block.
 */
package contactutil;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fennora.carman.phone.model.PinyinBaseUnit;
import net.fennora.carman.phone.model.PinyinUnit;

/**
 * The pinyin of contact names, as the contact search matches them.
 */
public class ContactPinyin {
    /**
     * Shared by every call; the static block configures it once before any method can run, and
     * nothing here changes it afterwards.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        // Lower case, no tone digits and ü written as v. Stripping tones is what makes duplicate
        // readings possible in fillPinyinUnits.
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * Adds a unit per Chinese character (one base unit per reading, "重" gives zhong and chong)
     * and a unit per run of other characters (its lower-case text; spaces end a run).
     */
    public static void fillPinyinUnits(String name, List<PinyinUnit> units) {
        // A null name or list is a no-op: nothing is added and nothing is thrown.
        if (name == null || units == null) {
            return;
        }
        // Collects consecutive characters that have no reading, including Han characters that
        // pinyin4j cannot read.
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            String[] readings = readingsOf(c);
            if (readings == null) {
                // A space closes the run without joining it. "Tom Lee" gives the units tom and
                // lee, each base unit keeping the original text ("Tom") next to its lower-case
                // form.
                if (c == ' ') {
                    addRun(run, units);
                } else {
                    run.append(c);
                }
                continue;
            }
            // Flushing the pending run first keeps units in name order: "A张" gives a, then 张.
            addRun(run, units);
            PinyinUnit unit = new PinyinUnit();
            // Once tones are gone, readings can repeat (hao3 and hao4 both become hao). The
            // LinkedHashSet keeps one of each in pinyin4j's order, so getInitials still sees the
            // library's first reading.
            Set<String> distinct = new LinkedHashSet<>();
            for (String reading : readings) {
                distinct.add(reading);
            }
            for (String reading : distinct) {
                unit.getBaseUnits().add(new PinyinBaseUnit(String.valueOf(c), reading));
            }
            units.add(unit);
        }
        // Flushes a run that reaches the end of the name.
        addRun(run, units);
    }

    /**
     * An empty run adds nothing, so leading or doubled spaces make no blank units. Clearing the
     * builder afterwards lets the caller keep reusing it.
     */
    private static void addRun(StringBuilder run, List<PinyinUnit> units) {
        if (run.length() == 0) {
            return;
        }
        PinyinUnit unit = new PinyinUnit();
        unit.getBaseUnits().add(new PinyinBaseUnit(run.toString(), run.toString().toLowerCase()));
        units.add(unit);
        run.setLength(0);
    }

    /**
     * The first letter of each unit's first reading ("张三" gives "zs"); "" without units.
     */
    public static String getInitials(List<PinyinUnit> units) {
        // A run unit adds its first lower-case letter ("张Tom" gives "zt"), while units with no
        // base units or an empty first reading add nothing.
        StringBuilder initials = new StringBuilder();
        if (units != null) {
            for (PinyinUnit unit : units) {
                List<?> baseUnits = unit.getBaseUnits();
                if (!baseUnits.isEmpty()) {
                    // The cast holds for units built by fillPinyinUnits, which only adds
                    // PinyinBaseUnit entries.
                    String pinyin = ((PinyinBaseUnit) baseUnits.get(0)).getPinyin();
                    if (pinyin != null && pinyin.length() > 0) {
                        initials.append(pinyin.charAt(0));
                    }
                }
            }
        }
        return initials.toString();
    }

    /**
     * True when the text holds at least one Chinese character.
     */
    public static boolean isChinese(String text) {
        if (text == null) {
            return false;
        }
        // Uses the same test as fillPinyinUnits, so a Han character without a pinyin4j reading
        // does not count.
        for (int i = 0; i < text.length(); i++) {
            if (readingsOf(text.charAt(i)) != null) {
                return true;
            }
        }
        return false;
    }

    private static String[] readingsOf(char c) {
        // Works on a single char, so each half of a character outside the BMP has script UNKNOWN,
        // is treated as non-Han and lands in a run.
        if (Character.UnicodeScript.of(c) != Character.UnicodeScript.HAN) {
            return null;
        }
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            // Null and empty results both become null, so callers test for one case only; a
            // rejected format combination is likewise reported as no reading.
            return readings == null || readings.length == 0 ? null : readings;
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }
}
