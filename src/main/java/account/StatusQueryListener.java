/*
 * Handles the reply to LoginPresenter.queryStatus on the UI thread and passes the outcome to the
 * caller's LoginListener, which may be null.
 */
package account;

import app.common.ToastHelper;

import net.fennora.carman.common.httpapi.HttpApiBase;

import org.json.JSONException;
import org.json.JSONObject;

class StatusQueryListener implements HttpApiBase.JsonHttpResponseListener {

    final LoginPresenter presenter;
    final LoginPresenter.LoginListener listener;

    StatusQueryListener(LoginPresenter presenter, LoginPresenter.LoginListener listener) {
        this.presenter = presenter;
        this.listener = listener;
    }

    @Override
    public void onFailure(final Throwable throwable, String content) {
        presenter.activity.runOnUiThread(() -> {
            presenter.view.onStop();
            // Only a JsonHttpResponseException carries a code; any other failure stops the view
            // without a toast and without calling the listener.
            if (throwable instanceof HttpApiBase.JsonHttpResponseException) {
                HttpApiBase.JsonHttpResponseException e1 = (HttpApiBase.JsonHttpResponseException) throwable;
                int resultCode1 = e1.getCode();
                ToastHelper.showToast(presenter.activity, e1.getMessage());
                if (listener != null) {
                    listener.onActiveFailure(resultCode1);
                }
            }
        });
    }

    @Override
    public void onSuccess(Object object, String content) {
        presenter.activity.runOnUiThread(() -> {
            presenter.view.onStop();
            try {
                // The raw content string is parsed, not the object argument. onActiveSuccess is
                // called only when the reply has a "client_info" object; a reply that is not valid
                // JSON is printed, and the listener hears nothing.
                JSONObject data = new JSONObject(content);
                JSONObject clientInfo = data.optJSONObject("client_info");
                if (listener != null && clientInfo != null) {
                    listener.onActiveSuccess(clientInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }
}
