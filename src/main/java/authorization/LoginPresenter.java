/*
 * Drives Google sign-in and logout against the app backend. loginByGoogleAuthorize launches the
 * Google sign-in activity, and the caller passes the resulting task to onSignInResult or
 * handleSignInResult. A successful account becomes a LoginRequest posted to the backend. On
 * backend success the session values are saved to preferences, listeners are told through EventBus
 * string events, and onLoginComplete closes the loading dialog once the VIP query finishes, or at
 * once on Moto series builds. Failures at either stage post "http_login_fail", set loginStatus to
 * 0, show a toast and move the split mirror to the background.
 */
package authorization;

import app.channel.VipStatus;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.List;

import app.common.SplitMirrorUtils;

import net.fennora.carman.common.R;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.mirror.LoadingDialogHelper;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.api.Login;
import net.fennora.carman.common.httpapi.api.LoginOutHttp;
import net.fennora.carman.common.httpapi.request.LoginOutReqeust;
import net.fennora.carman.common.httpapi.request.LoginRequest;
import net.fennora.carman.common.httpapi.response.CommonResponse;
import net.fennora.carman.common.httpapi.response.LoginResponse;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.utils.Accounts;
import net.fennora.carman.utils.Config;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;

public abstract class LoginPresenter {
    /**
     * Holds the isAuthorize flag of the most recent loginByGoogleAuthorize call.
     */
    public static boolean needAuthorize;
    /**
     * Set to 0 whenever Google sign-in or the backend login fails.
     */
    public static int loginStatus;

    /**
     * Builds a client that asks for the default sign-in plus the email address. It returns null
     * for a null activity, so login and logout skip the Google step instead of crashing.
     */
    private static GoogleSignInClient getGoogleSignInClient(Activity context) {
        if (context == null) {
            return null;
        }
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        return GoogleSignIn.getClient(context, gso);
    }

    public static String getNickName() {
        // Returns the stored nick name, or null if the key was never written.
        return SpUtil.getString(AppContext.getApplication(), "nick_name", null);
    }

    /**
     * Final step of a successful login. It posts the VIP-info event, closes the loading dialog
     * opened by sendLoginRequest, and posts the toast to the main thread because the caller may be
     * an HTTP or VIP callback.
     */
    private static void handleLoginSuccess() {
        L.d("LoginPresenter", "handleLoginSuccess: " + loginStatus);
        EventBus.getDefault().post("http_login_success_vip_info");
        LoadingDialogHelper.dismissLoading();
        ThreadUtils.runOnMainThread(() -> ToastUtil.showToastRes(AppContext.getApplication(), R.string.login_success));
    }

    /**
     * Package-visible entry point used by the anonymous VIP callbacks; both the error and the
     * loaded outcome finish login here.
     */
    static void onLoginComplete() {
        handleLoginSuccess();
    }

    public static void onSignInResult(Task<GoogleSignInAccount> task) {
        handleSignInResult(task, false);
    }

    /**
     * getResult throws ApiException when Google sign-in failed or was cancelled, which takes the
     * catch branch. A null account falls through with no request and no event. The Google account
     * id fills both third_id and union_id.
     */
    public static void handleSignInResult(Task<GoogleSignInAccount> task, boolean isFromEmail) {
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            if (account != null) {
                L.d("LoginPresenter", "sign in success:" + account.getId() + ", " + Thread.currentThread().getName());
                LoginRequest loginRequest = new LoginRequest();
                loginRequest.setLogin_type("GOOGLE");
                loginRequest.setThird_id(account.getId());
                loginRequest.setUnion_id(account.getId());
                loginRequest.setThird_nick_name(account.getDisplayName());
                sendLoginRequest(loginRequest);
            }
        } catch (ApiException e) {
            L.w("LoginPresenter", "signInResult:failed code=" + e.getStatusCode()+"");
            EventBus.getDefault().post("http_login_fail");
            loginStatus = 0;
            ThreadUtils.runOnMainThread(() -> ToastUtil.showToastRes(R.string.login_failed));
            SplitMirrorUtils.moveToBackground("GOOGLE_LOGIN_FAILED");
        }
    }

    private static void sendLoginRequest(final LoginRequest loginRequest) {
        // The dialog opened here is closed by handleLoginSuccess on success or by onFailure on
        // error.
        LoadingDialogHelper.showLoading(AppContext.getApplication());

        HttpApiBase<LoginRequest, LoginResponse> loginHttp = new Login();
        L.d("LoginPresenter", "login send request:" + loginRequest.toString());
        loginHttp.setBody(loginRequest);
        loginHttp.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<LoginResponse>() {

            @Override
            public void onSuccess(LoginResponse result, String authToken) {
                L.i("LoginPresenter", "success");
                String token = result.getToken();
                // Session values are persisted before "http_login_success" is posted, so
                // subscribers that read preferences see the new token and ids.
                SpUtil.put(AppContext.getApplication(), "X-TOKEN", token);
                SpUtil.put(AppContext.getApplication(), "user_id", result.getUser_id());
                SpUtil.put(AppContext.getApplication(), "sign", result.getSign_in());
                // account_id comes from the request's Google id, not from the response.
                SpUtil.put(AppContext.getApplication(), "account_id", loginRequest.getThird_id());
                Accounts.saveUserInfo(result.getUser_info());
                EventBus.getDefault().post("http_login_success");

                // Non-Moto builds finish login from either VIP callback and fall through to
                // moveToBackground. Moto builds finish login at once, start a VIP refresh, and
                // return before moveToBackground is reached.
                if (!Config.isMotoSeries()){
                    VipStatus.queryVipInfo(new VipStatus.VipStatusCallback() {
                        @Override
                        public void onError() {
                            LoginPresenter.onLoginComplete();
                        }

                        @Override
                        public void onLoaded(List activationInfoList) {
                            LoginPresenter.onLoginComplete();
                        }
                    });
                }else {
                    LoginPresenter.onLoginComplete();
                    MapboxPresenter.refreshVipStatus();
                    return;
                }

                SplitMirrorUtils.moveToBackground("GOOGLE_LOGIN_SUCCESS");
            }

            @Override
            public void onFailure(Throwable throwable, String error) {
                LoadingDialogHelper.dismissLoading();
                EventBus.getDefault().post("http_login_fail");
                loginStatus = 0;
                L.w("LoginPresenter", throwable.getMessage());
                ThreadUtils.runOnMainThread(() -> ToastUtil.showToastRes(AppContext.getApplication(), R.string.login_failed));
                SplitMirrorUtils.moveToBackground("GOOGLE_LOGIN_FAILED");
            }
        });
        loginHttp.post();
    }

    public static void loginByGoogle2(final Activity context) {
        loginByGoogleAuthorize(context, false);
    }

    /**
     * Launches the sign-in intent with request code 123. The activity's onActivityResult has to
     * match that code to pick up the result and pass its task on. Nothing happens for a null
     * activity or a null intent.
     */
    public static void loginByGoogleAuthorize(final Activity context,boolean isAuthorize) {
        L.e("LoginPresenter", "loginByGoogle()  needAuthorize = " + isAuthorize);
        needAuthorize = isAuthorize;
        GoogleSignInClient client = getGoogleSignInClient(context);
        if (client != null) {
            Intent googleSignInIntent = client.getSignInIntent();
            if (googleSignInIntent != null) {
                context.startActivityForResult(googleSignInIntent, 123);
            }
        }
    }

    /**
     * Runs two independent steps. The backend logout posts "http_login_out_success" on success,
     * and the Google client sign-out starts without waiting for the backend. Neither step removes
     * the locally stored token or ids here, and both only log their failures.
     */
    public static void logout(final Activity context) {
        HttpApiBase<LoginOutReqeust, CommonResponse> loginOutHttp = new LoginOutHttp();
        loginOutHttp.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse response, String responseMsg) {
                L.d("LoginPresenter", "logout success");
                EventBus.getDefault().post("http_login_out_success");
            }

            @Override
            public void onFailure(Throwable throwable, String error) {
                L.w("LoginPresenter", "logout failed:" + error);
            }
        });

        loginOutHttp.post();

        GoogleSignInClient client = getGoogleSignInClient(context);
        if (client != null) {
            client.signOut()
                    .addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(Task task) {
                            L.d("LoginPresenter", "GoogleSignInClient signOut success");
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            L.e("LoginPresenter", "GoogleSignInClient signOut fail:" + e.getMessage());
                        }
                    });
        }
    }
}
