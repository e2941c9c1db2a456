/*
 * Holds the result of an action: its ids, status, description and output values, parsed from JSON
 * where missing numbers become 0 and missing strings become empty.
 */
package app.spec;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionResult {
    private String did;
    private int siid;
    private int aiid;
    private int status;
    private String description;
    /**
     * Stays null unless the JSON has a non-empty out array, and then holds the raw JSON values in
     * their original order.
     */
    private List out;

    public ActionResult() {
    }

    public int getAiid() {
        return aiid;
    }

    public String getDescription() {
        return description;
    }

    public String getDid() {
        return did;
    }

    public int getSiid() {
        return siid;
    }

    public int getStatus() {
        return status;
    }

    public void setAiid(int aiid) {
        this.aiid = aiid;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setOut(List out) {
        this.out = out;
    }

    public void setSiid(int siid) {
        this.siid = siid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Unlike ActionInfo.parse, an absent or empty out array leaves no default list, so out remains
     * null.
     */
    public static ActionResult parse(JSONObject object) {
        ActionResult actionResult = new ActionResult();
        actionResult.setDid(object.optString("did"));
        actionResult.setSiid(object.optInt("siid"));
        actionResult.setAiid(object.optInt("aiid"));
        // A missing status reads as 0, the same as an explicit 0, so callers cannot tell the two
        // cases apart from this field.
        actionResult.setStatus(object.optInt("status"));
        actionResult.setDescription(object.optString("description"));

        JSONArray out = object.optJSONArray("out");
        if (out != null && out.length() > 0) {
            List outs = new ArrayList<>();
            for (int j = 0; j < out.length(); j++) {
                outs.add(out.opt(j));
            }
            actionResult.setOut(outs);
        }

        return actionResult;
    }
}
