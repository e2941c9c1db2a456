package search;

import java.util.List;

import net.fennora.carman.phone.model.PinyinBaseUnit;
import net.fennora.carman.phone.model.PinyinUnit;

/**
 * Matches a search keyword against a contact's name: the name's own text, or its pinyin, where
 * each character is matched by its whole reading, a start of it (the last one), or its initial.
 */
public class ContactMatcher {

    /**
     * True when the keyword matches; matchedBuffer then holds the part of the name that matched
     * (a run of consecutive characters: "zs" or "zhangs" in "张三" gives "张三").
     */
    public static boolean matches(List<PinyinUnit> units, String name, String keyword, StringBuffer matchedBuffer) {
        if (name == null || keyword == null || keyword.length() == 0) {
            return false;
        }
        int index = name.toLowerCase().indexOf(keyword.toLowerCase());
        if (index >= 0) {
            matchedBuffer.append(name, index, index + keyword.length());
            return true;
        }
        if (units == null) {
            return false;
        }
        String key = keyword.toLowerCase();
        for (int start = 0; start < units.size(); start++) {
            StringBuilder matched = new StringBuilder();
            if (matchFrom(units, start, key, matched)) {
                matchedBuffer.append(matched);
                return true;
            }
        }
        return false;
    }

    private static boolean matchFrom(List<PinyinUnit> units, int index, String key, StringBuilder matched) {
        if (key.isEmpty()) {
            return true;
        }
        if (index >= units.size()) {
            return false;
        }
        for (Object object : units.get(index).getBaseUnits()) {
            PinyinBaseUnit unit = (PinyinBaseUnit) object;
            String pinyin = unit.getPinyin();
            if (pinyin == null || pinyin.isEmpty()) {
                continue;
            }
            int length = matched.length();
            matched.append(unit.getOriginalString());
            if (pinyin.startsWith(key)
                    || key.startsWith(pinyin) && matchFrom(units, index + 1, key.substring(pinyin.length()), matched)
                    || key.charAt(0) == pinyin.charAt(0) && matchFrom(units, index + 1, key.substring(1), matched)) {
                return true;
            }
            matched.setLength(length);
        }
        return false;
    }
}
