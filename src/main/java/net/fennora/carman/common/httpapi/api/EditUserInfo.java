/*
 * Posts an EditUserInfoRequest to "edit-user-info" and reads the reply into EditUserInfoResponse.
 */
package net.fennora.carman.common.httpapi.api;

import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.request.EditUserInfoRequest;
import net.fennora.carman.common.httpapi.response.EditUserInfoResponse;

/**
 * The backend's "edit-user-info" api.
 */
public class EditUserInfo extends HttpApiBase<EditUserInfoRequest, EditUserInfoResponse> {

    @Override
    public String getApiName() {
        return "edit-user-info";
    }

    @Override
    protected Class<EditUserInfoResponse> getClazz() {
        // The reply's target type for HttpApiBase.
        return EditUserInfoResponse.class;
    }
}
