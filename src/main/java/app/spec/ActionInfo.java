/*
 * Describes an action call by did, siid, aiid and input values, filled from a JSON object where
 * missing fields default to an empty string or 0.
 */
package app.spec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionInfo {
    private String did;
    private int siid;
    private int aiid;

    /**
     * Defaults to an immutable one-element list holding -1, which is kept whenever the JSON has no
     * non-empty in array.
     */
    private List ins = Collections.singletonList(-1);

    public ActionInfo() {
    }

    public int getAiid() {
        return aiid;
    }

    public String getDid() {
        return did;
    }

    public List getIns() {
        return ins;
    }

    public int getSiid() {
        return siid;
    }

    public void setAiid(int aiid) {
        this.aiid = aiid;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setIns(List ins) {
        this.ins = ins;
    }

    public void setSiid(int siid) {
        this.siid = siid;
    }

    public static ActionInfo parse(JSONObject object) {
        ActionInfo action = new ActionInfo();
        action.setDid(object.optString("did"));
        action.setSiid(object.optInt("siid"));
        action.setAiid(object.optInt("aiid"));

        JSONArray in = object.optJSONArray("in");
        if (in != null && in.length() > 0) {
            List ins = new ArrayList<>();
            for (int j = 0; j < in.length(); j++) {
                // Elements are stored as the raw JSON values, such as Integer, String or
                // JSONObject, without conversion.
                ins.add(in.opt(j));
            }
            action.setIns(ins);
        }

        return action;
    }
}
