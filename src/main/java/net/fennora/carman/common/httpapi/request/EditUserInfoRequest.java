package net.fennora.carman.common.httpapi.request;

import java.util.ArrayList;
import java.util.List;

/**
 * A request body of the app's backend; Gson writes its fields as the JSON "context".
 */
public class EditUserInfoRequest extends BaseRequest {
    private String action;
    private ArrayList<ActionsEntity> actions;

    public void setAction(String action) {
        this.action = action;
    }

    public void setActions(ArrayList<ActionsEntity> actions) {
        this.actions = actions;
    }
}
