package net.fennora.carman.common.httpapi.response;

import java.util.List;

/**
 * A reply of the app's backend; Gson fills it from the JSON "context".
 */
public class MotoDeviceRightsResponse extends BaseResponse {
    private int binding_right_status;
    private List<Trial> trial_list;

    public int getBinding_right_status() {
        return binding_right_status;
    }

    public List<Trial> getTrial_list() {
        return trial_list;
    }

    public static class Trial {
        private int function_id;
        private int trial_days;

        public int getFunction_id() {
            return function_id;
        }

        public int getTrial_days() {
            return trial_days;
        }
    }
}
