/*
 * Drives a phone-number login. sendCaptcha asks the server for a captcha and starts a 60-step
 * countdown on the view. login posts the captcha together with the phone number, the local IP and
 * a device id. queryStatus asks for the activation state of the phone number saved by an earlier
 * successful login. Each request is a FennoraActiveHttp post whose reply goes to a package-private
 * listener class, and those classes read this presenter's view, activity, settings and deviceId
 * fields. deviceId is shared state: the constructor reads it from AppUtil, sendCaptcha may replace
 * it, and login and LoginResponseListener send and store it.
 */
package account;

import android.app.Activity;
import android.text.TextUtils;

import app.common3.ThirdAppExtension;
import app.debug.AppUtil;
import app.presenter.ViewCallback;
import app.ticker.IntervalTicker;

import settings.UserSettings;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Random;
import java.util.regex.Pattern;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.api.FennoraActiveHttp;
import net.fennora.carman.common.httpapi.model.FennoraActiveModel;
import net.fennora.carman.common.httpapi.request.FennoraActiveRequest;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

import org.json.JSONObject;

import rx.Observer;
import rx.Subscription;

/**
 * Presents login logic between view and server.
 */
public class LoginPresenter implements IntervalTicker.TickListener {

    private static final char[] CODE_CHARS = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K',
            'L', 'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V',
            'W', 'X', 'Y', 'Z'
    };
    /**
     * view, activity, deviceId and settings have package access because the response listener
     * classes read them directly.
     */
    ViewCallback view;
    Activity activity;
    /**
     * Accepts exactly 11 digits whose first digit is 1 or 2; for example "13800000000" matches,
     * while "03800000000" and any 10-digit number do not.
     */
    private Pattern phonePattern = Pattern.compile("^[12]\\d{10}$");
    String deviceId;
    /**
     * Built as an IntervalTicker; its observe() stream supplies the elapsed-tick counts that
     * startCountdown turns into a remaining count.
     */
    private ThirdAppExtension ticker;
    /**
     * Subscription of the running countdown, or null when none has been started; stopCountdown is
     * the only place that clears it.
     */
    private Subscription countdown;

    UserSettings settings;

    /**
     * The ticker must exist before registerSmsListener runs, because that method hands this
     * presenter to it as tick listener.
     */
    public LoginPresenter(ViewCallback view, BaseActivity activity) {
        this.view = view;
        this.ticker = new IntervalTicker(activity);
        settings = UserSettings.getInstance(AppContext.getApplication());
        this.activity = activity;
        registerSmsListener();
        deviceId = AppUtil.getImei(this.activity);
    }

    /**
     * Walks every network interface and its addresses, skipping IPv6 addresses and 127.0.0.1. The
     * break leaves only the inner loop, so each later interface with a usable address overwrites
     * the earlier value. The result is the first non-loopback IPv4 address of the last such
     * interface, or null when there is none or the interface list cannot be read.
     */
    private String getLocalIp() {
        String localIpAddress = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inetAddresses = nif.getInetAddresses();
                for (Enumeration<InetAddress> enumIpAddress = inetAddresses;enumIpAddress.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddress.nextElement();
                    if (inetAddress instanceof Inet6Address) {
                        continue;
                    }
                    if (!"127.0.0.1".equals(inetAddress.getHostAddress())) {
                        localIpAddress = inetAddress.getHostAddress();
                        break;
                    }
                }
            }
        } catch (SocketException ex) {
            L.i("LoginPresent", ex.getMessage());
        }
        return localIpAddress;
    }

    /**
     * Draws four characters from CODE_CHARS with a generator seeded by the current time in
     * milliseconds, so the code depends only on the millisecond of the call; 34^4 = 1,336,336
     * codes are possible.
     */
    public static String randomCode() {
        Random r = new Random(System.currentTimeMillis());
        return String.valueOf(CODE_CHARS[r.nextInt(CODE_CHARS.length)]) +
                CODE_CHARS[r.nextInt(CODE_CHARS.length)] +
                CODE_CHARS[r.nextInt(CODE_CHARS.length)] +
                CODE_CHARS[r.nextInt(CODE_CHARS.length)];
    }

    /**
     * Setting tick listener
     */
    private void registerSmsListener() {
        // The field is typed as ThirdAppExtension, so the cast is needed to reach setTickListener.
        if (ticker instanceof IntervalTicker) {
            IntervalTicker temp = (IntervalTicker) ticker;
            temp.setTickListener(this);
        }
    }

    private void startCountdown() {
        // The paused state is set at once, so it already holds before the first tick arrives.
        view.onPause();
        countdown = ticker.observe().subscribe(new Observer<Long>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // An error in the tick stream only restores the view; no resend text is shown.
                view.onResume();
            }

            @Override
            public void onNext(Long aLong) {
                // Each value is the tick count since subscribing. For example, 0 shows "60" and 59
                // shows "1". A value of 60 gives remain 0, which restores the view, shows the
                // resend text and ends the subscription.
                long elapsed = aLong;
                long remain = 60 - elapsed;
                if (remain >= 1) {
                    view.onPause();
                    view.showMessage("" + remain);
                } else {
                    view.onResume();
                    view.showMessage(settings.resendText);
                    stopCountdown();
                }
            }
        });
    }

    /**
     * Does nothing when no subscription is active; SendCaptchaListener and destroy both call it.
     */
    final void stopCountdown() {
        if (countdown != null && !countdown.isUnsubscribed()) {
            countdown.unsubscribe();
            countdown = null;
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Sends whatever deviceId holds at this point, which sendCaptcha may have replaced. The phone
     * number comes from view.getTitle(), and the IP comes from getLocalIp(), which may be null.
     * The model goes to the listener so that the phone number can be stored on success.
     */
    public void login(String captcha, String remark) {
        L.d("LoginPresent", "clickBtnLogin");
        view.onStart();
        view.refresh();
        FennoraActiveRequest activeRequest = new FennoraActiveRequest();
        activeRequest.action = "login";
        FennoraActiveModel activeModel = new FennoraActiveModel();
        activeModel.captcha = captcha;
        activeModel.ip = getLocalIp();
        activeModel.phone_num = view.getTitle();
        activeModel.device_id = deviceId;
        activeModel.remark = remark;
        activeRequest.data = activeModel;
        HttpApiBase<FennoraActiveRequest, Object> loginRequest = new FennoraActiveHttp();
        loginRequest.setBody(activeRequest);
        loginRequest.setOnJsonHttpResponseListener(new LoginResponseListener(this, activeModel));
        loginRequest.post();
    }

    public void destroy() {
        stopCountdown();
    }

    /**
     * Reads the phone number that LoginResponseListener saves after a successful login. If none is
     * saved, nothing is sent and the listener is never called. The view's onStart runs only after
     * the request has been posted.
     */
    public void queryStatus(final LoginListener listener) {
        String phone = SpUtil.getString(activity, "fennora_active_phone_num", "");
        if (!TextUtils.isEmpty(phone)) {
            FennoraActiveRequest activeRequest = new FennoraActiveRequest();
            activeRequest.action = "get-status";
            final FennoraActiveModel model = new FennoraActiveModel();
            model.phone_num = phone;
            model.device_id = deviceId;
            activeRequest.data = model;
            HttpApiBase<FennoraActiveRequest, Object> request = new FennoraActiveHttp();
            request.setBody(activeRequest);
            request.setOnJsonHttpResponseListener(new StatusQueryListener(this, listener));
            request.post();
            view.onStart();
        }
    }

    /**
     * Requests a captcha for the phone number entered in the view.
     */
    public void sendCaptcha() {
        // The countdown starts before the phone check, so it also runs when the view holds no
        // phone number.
        startCountdown();
        String phone = view.getTitle();
        if (!TextUtils.isEmpty(phone)) {
            FennoraActiveRequest activeRequest = new FennoraActiveRequest();
            activeRequest.action = "send_captcha";
            // For phone "13800000000" the candidate id is "13800000000-" followed by a randomCode.
            // If the text of the previous id before its first '-' equals the phone, the previous
            // id is kept, so repeated requests for one number reuse one id. A different number
            // gets the new id.
            String deviceId = phone + "-" + randomCode();
            String prev = this.deviceId;
            this.deviceId = deviceId;
            if (prev != null) {
                String[] parts = prev.split("-");
                if (parts != null && parts.length > 0 && phone.equals(parts[0])) {
                    this.deviceId = prev;
                }
            }
            FennoraActiveModel model = new FennoraActiveModel();
            model.phone_num = phone;
            model.device_id = this.deviceId;
            activeRequest.data = model;
            HttpApiBase<FennoraActiveRequest, Object> request = new FennoraActiveHttp();
            request.setBody(activeRequest);
            request.setOnJsonHttpResponseListener(new SendCaptchaListener(this));
            request.post();
            view.onStart();
        }
    }

    public boolean isValidPhone(String number) {
        return this.phonePattern.matcher(number).matches();
    }

    /**
     * Results of queryStatus: onActiveSuccess receives the "client_info" object from the reply,
     * and onActiveFailure receives the error code of a failed request.
     */
    public interface LoginListener {
        void onActiveSuccess(JSONObject clientInfo);

        void onActiveFailure(int state);
    }

}
