package net.fennora.carman.common.httpapi.api;

import java.io.File;
import java.util.Collections;
import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.request.UpdateReportRequest;
import net.fennora.carman.common.httpapi.response.UpdateReportResponse;

/**
 * The backend's "update-report" api.
 */
public class UpdateReport extends HttpApiBase<UpdateReportRequest, UpdateReportResponse> {

    private File uploadFile;

    /**
     * The log file that goes with the report: its name and its path.
     */
    public void setUploadFilePath(String fileName, String filePath) {
        uploadFile = filePath == null ? null : new File(filePath);
    }

    /**
     * Sends the report with its log file as a form when one is set.
     */
    @Override
    public void post() {
        if (uploadFile != null && uploadFile.exists()) {
            postByForm("text/plain", Collections.singletonList(uploadFile));
        } else {
            super.post();
        }
    }

    @Override
    public String getApiName() {
        return "update-report";
    }

    @Override
    protected Class<UpdateReportResponse> getClazz() {
        return UpdateReportResponse.class;
    }
}
