/*
 * Command that decodes the session body as UTF-8 JSON, reads project_type and protocol_ver from
 * it, and then registers itself as the parent's navigation listener. Text that is not valid JSON,
 * or an unknown project_type, stores the exception in error and returns -2147483647. Otherwise,
 * including when there is no text, it returns 0.
 */
package project;

import java.nio.charset.StandardCharsets;

import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectInfoTask extends AbstractCommand {
    private String jsonText;
    private int protocolVer;
    private ProjectType projectType;

    public ProjectInfoTask(CarmanSdkListener listener) {
        super(listener);
        projectType = ProjectType.UNKNOWN;
    }

    @Override
    public int getCmdId() {
        return 17170448;
    }

    @Override
    protected int sendInternal() {
        // jsonText keeps its earlier value when the body is empty, so that text is parsed again.
        if (this.session.getBody() != null && this.session.getBodyLength() > 0) {
            this.jsonText = new String(this.session.getBody(), 0, this.session.getBodyLength(), StandardCharsets.UTF_8);
        }
        String resultStr = this.jsonText;
        if (resultStr != null && resultStr.length() > 0) {
            JSONObject jSONObject;
            try {
                jSONObject = new JSONObject(this.jsonText);
            } catch (JSONException e) {
                L.e(this.name, e);
                this.error = e;
                return -2147483647;
            }
            try {
                // optInt yields 0 for a missing key, so an absent project_type maps to
                // MI_PROJECT_TYPE_MOTOR rather than failing.
                this.projectType = ProjectType.fromType(jSONObject.optInt("project_type"));
            } catch (IllegalArgumentException e) {
                L.e(this.name, e);
                this.error = e;
                return -2147483647;
            }
            this.protocolVer = jSONObject.optInt("protocol_ver");
            this.parent.setNavigationListener(this);
        }
        return 0;
    }

    @Override
    public String toString() {
        return super.toString() + " " + this.jsonText;
    }
}
