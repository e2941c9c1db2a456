package net.fennora.carman.common.httpapi.response;

/**
 * A reply of the app's backend; Gson fills it from the JSON "context".
 */
public class SpecialTrialResponse extends BaseResponse {
    private int can_trial;

    public int getCan_trial() {
        return can_trial;
    }
}
