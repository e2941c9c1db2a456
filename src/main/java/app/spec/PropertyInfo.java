/*
 * Describes one property by siid, name, control type, allowed abilities and numeric range, built
 * from JSON by parse. Equality and hash use only siid, so a set keeps one entry per siid. parse
 * returns null when siid or name is missing.
 */
package app.spec;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropertyInfo {
    /**
     * -1 marks a property that has not been given a siid yet, and parse always sets it from the
     * JSON.
     */
    private int siid = -1;

    private String name;

    private int controlType;

    private List controlAbility;

    private ValueRange controlRange;

    /**
     * parse never fills this list, so it stays null unless setItems is called.
     */
    private List items;

    public int getSiid() {
        return siid;
    }

    public void setControlAbility(List controlAbility) {
        this.controlAbility = controlAbility;
    }

    public void setControlRange(ValueRange controlRange) {
        this.controlRange = controlRange;
    }

    public void setControlType(int controlType) {
        this.controlType = controlType;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSiid(int siid) {
        this.siid = siid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PropertyInfo that = (PropertyInfo) o;
        return siid == that.siid;
    }

    @Override
    public int hashCode() {
        return Objects.hash(siid);
    }

    public static PropertyInfo parse(JSONObject object) {
        try {
            // siid and name are required: getInt and getString throw JSONException when either is
            // absent, which is caught below and turns the result into null.
            int siid = object.getInt("siid");
            String name = object.getString("name");
            int controlType = object.optInt("controlType");
            JSONArray controlAbilityArray = object.optJSONArray("controlAbility");
            JSONObject controlRangeJson = object.optJSONObject("controlRange");
            PropertyInfo property = new PropertyInfo();
            property.setSiid(siid);
            property.setName(name);
            property.setControlType(controlType);
            // controlAbility stays null for a missing or empty array, and entries that are not
            // JSON objects are skipped. For example, three entries where one is a number yield two
            // items.
            if (controlAbilityArray != null && controlAbilityArray.length() > 0) {
                List<AbilityItem> controlAbility = new ArrayList<>(controlAbilityArray.length());
                for (int i = 0; i < controlAbilityArray.length(); i++) {
                    JSONObject abilityObject = controlAbilityArray.optJSONObject(i);
                    if (abilityObject != null) {
                        AbilityItem ability = AbilityItem.parse(abilityObject);
                        controlAbility.add(ability);
                    }
                }
                property.setControlAbility(controlAbility);
            }

            if (controlRangeJson != null) {
                ValueRange controlRange = new ValueRange();
                // optDouble yields NaN for a missing max, min or step, so a partial range object
                // still produces a ValueRange.
                controlRange.setMax(controlRangeJson.optDouble("max"));
                controlRange.setMin(controlRangeJson.optDouble("min"));
                controlRange.setStep(controlRangeJson.optDouble("step"));
                property.setControlRange(controlRange);
            }
            return property;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
