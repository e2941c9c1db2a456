/*
 * Holds an ability key and name read from JSON, where a missing key becomes 0 and a missing name
 * an empty string. Equality and hash use only the key, so two items with the same key but
 * different names count as equal.
 */
package app.spec;

import java.util.Objects;

import org.json.JSONObject;

public class AbilityItem {
    private int key;
    private String name;

    public void setKey(int key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static AbilityItem parse(JSONObject object) {
        AbilityItem ability = new AbilityItem();
        ability.setKey(object.optInt("key"));
        ability.setName(object.optString("name"));
        return ability;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AbilityItem that = (AbilityItem) o;
        return key == that.key;
    }

    @Override
    public int hashCode() {
        return Objects.hash(key);
    }
}
