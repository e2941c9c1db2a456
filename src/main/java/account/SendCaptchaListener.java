/*
 * Handles the reply to LoginPresenter.sendCaptcha on the UI thread. On failure it shows the resend
 * text, shows the server's message or a fixed text as a toast, stops the countdown and restores
 * the view. On success it only calls view.onStop and leaves the countdown running.
 */
package account;

import app.common.ToastHelper;

import net.fennora.carman.common.httpapi.HttpApiBase;

class SendCaptchaListener implements HttpApiBase.JsonHttpResponseListener {

    final LoginPresenter presenter;

    SendCaptchaListener(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure(Throwable throwable, String content) {
        presenter.activity.runOnUiThread(() -> {
            presenter.view.onStop();
            presenter.view.showMessage(presenter.settings.resendText);
            if (throwable instanceof HttpApiBase.JsonHttpResponseException) {
                HttpApiBase.JsonHttpResponseException e = (HttpApiBase.JsonHttpResponseException) throwable;
                int code = e.getCode();
                ToastHelper.showToast(presenter.activity, e.getMessage());
            } else {
                ToastHelper.showToast(presenter.activity, "验证码获取失败");
            }
            // Stopping the countdown first keeps a later tick from pausing the view again after
            // the onResume below.
            presenter.stopCountdown();
            presenter.view.onResume();
        });
    }

    @Override
    public void onSuccess(Object object, String content) {
        presenter.activity.runOnUiThread(() -> presenter.view.onStop());
    }

}
