/*
 * Handles the reply to LoginPresenter.login on the UI thread. On failure it resets the view and
 * shows the server's message as a toast, or a fixed text when the error carries none. On success
 * it saves the phone number and the presenter's deviceId and makes the view visible.
 */
package account;

import app.common.ToastHelper;
import app.debug.AppUtil;

import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.model.FennoraActiveModel;
import net.fennora.carman.utils.SpUtil;

class LoginResponseListener implements HttpApiBase.JsonHttpResponseListener {

    final LoginPresenter presenter;
    final FennoraActiveModel model;

    LoginResponseListener(LoginPresenter presenter, FennoraActiveModel model) {
        this.presenter = presenter;
        this.model = model;
    }

    @Override
    public void onFailure(final Throwable throwable, String content) {
        presenter.activity.runOnUiThread(() -> {
            presenter.view.onDestroy();
            presenter.view.onStop();
            if (throwable instanceof HttpApiBase.JsonHttpResponseException) {
                HttpApiBase.JsonHttpResponseException e = (HttpApiBase.JsonHttpResponseException) throwable;
                int code = e.getCode();
                ToastHelper.showToast(presenter.activity, e.getMessage());
            } else {
                ToastHelper.showToast(presenter.activity, "登录失败");
            }
        });
    }

    @Override
    public void onSuccess(Object object, String content) {
        presenter.activity.runOnUiThread(() -> {
            presenter.view.onDestroy();
            // LoginPresenter.queryStatus later reads this saved number. The device id stored next
            // is the one the login request carried, unless sendCaptcha ran in between.
            SpUtil.put(presenter.activity, "fennora_active_phone_num", model.phone_num);
            AppUtil.setImei(presenter.activity, presenter.deviceId);
            presenter.view.setVisible(true);
        });
    }

}
