package recorder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dash cam page's own buttons (download the video, save the picture) as the requests that its
 * web page would send through jsToAndroid: plugin "record" with the function to run. Without the
 * page's params the layer only logs them.
 */
public class ScreenShotCapture {

    public JSONObject buildDownVideoRequest() throws JSONException {
        return build("download_item_list", "[]");
    }

    public JSONObject buildSaveImageRequest() throws JSONException {
        return build("save_screen_shot", "");
    }

    private JSONObject build(String func, String params) throws JSONException {
        return new JSONObject().put("plugin", "record").put("func", func).put("params", params);
    }
}
