/*
 * Turns four license requests into HTTP exchanges with an activation server and sends each result
 * back over a car connection: registration, status check, certificate download and an online
 * serial-number check. Each public callback either forwards its arguments to a delegate on the
 * main thread or starts the matching task on a background thread. Each task form-encodes its
 * arguments, posts them through ActivateHttpClient, parses the reply and sends a result message
 * through CarConnection.sendCommand. All four tasks use the same gate: network up, retry budget
 * left, and either a session token present or a shared connector that reports connected, else the
 * task schedules itself again one second later. setListener must run before any callback, because
 * each task keeps the listener it was built with.
 */
package net.fennora.carman.sdk_communication;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import analytics.ActionKey;
import app.debug.AppUtil;
import app.message.ClientSetResponse;
import app.message.ClientSetResult;
import app.message.LicenseResult;
import app.message.ResultRequest;
import net.fennora.carman.AnalyticsTracker;
import net.fennora.carman.ErrorSink;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.NetUtils;

public class CarActivateProxy implements ActivateCallback {
    /**
     * When non-null, every callback is handed to this object on the main thread and no HTTP task
     * is started.
     */
    private ActivateCallback delegate;
    /**
     * Receives every result message; it is passed into each task at construction, so a later
     * setListener call does not change tasks already queued.
     */
    private CarConnection listener;

    /**
     * Encodes in UTF-8 for a form body, so a space becomes "+" and "." stays as is; a null
     * argument throws, and the tasks' catch blocks handle that.
     */
    private static String urlEncode(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s, StandardCharsets.UTF_8.name());
    }

    private static boolean isNetworkOpen(Context context) {
        return NetUtils.isOpenNetWork(context);
    }

    /**
     * Registers a device, then asks for the license count, and reports both in one ResultRequest;
     * every exit that sends no reply records REGISTER--100 in analytics, except an exception,
     * which records the exception message instead.
     */
    private static class RegisterTask implements Runnable {
        /**
         * Counts runs that get past the network check, including the delayed re-runs; starting at
         * 5, the sixth such run sees 0 and stops.
         */
        private int retriesLeft = 5;
        /**
         * Read once when the task is built; every network, IMEI and message call in run uses it.
         */
        private final Context context = AppContext.getApplication();
        private final String hardwareId;
        private final String password;
        private final String clientSet;
        private final String version;
        private final String modelId;
        private final CarConnection listener;

        /**
         *
         * @param modelId 设备品牌
         * @param deviceId 设备型号
         * @param password 验证口令
         * @param clientSet 用户信息
         * @param version 设备的SDK版本
         */
        public RegisterTask(CarConnection listener, String modelId, String deviceId, String password, String clientSet,
                            String version) {
            this.listener = listener;
            // Joined with a dot, so modelId "A" and deviceId "42" give "A.42"; this joined value
            // is both sent to the server and used as the reply id.
            this.hardwareId = modelId + "." + deviceId;
            this.password = password;
            this.clientSet = clientSet;
            this.version = version;
            this.modelId = modelId;
        }

        @Override
        public void run() {
            try {
                // The && short-circuits, so a closed network does not use up a retry; both a
                // closed network and a used-up budget skip to the -100 analytics event at the end.
                if (CarActivateProxy.isNetworkOpen(context) && retriesLeft-- > 0) {
                    if (TextUtils.isEmpty(ActivateHttpClient.getSessionToken())) { //没有SessionToken则需要重连
                        AutoTestConnection connection = PxcManager.getInstance(context).getShareConnector();
                        // Goes ahead only when the connector reports both connecting and
                        // connected; otherwise the same instance is posted again after 1000 ms and
                        // keeps its decremented retry count.
                        if (!connection.isConnecting() || !connection.getConnected()) { //已连接车机才能激活，否则延迟重试
                            ThreadUtils.getInstance().executeDelayed(this, 1000);
                            return;
                        }
                    }

                    String encodedHardwareId = urlEncode(hardwareId);
                    String encodedPassword = urlEncode(password);
                    String encodedClientSet = urlEncode(clientSet);
                    String encodedVersion = urlEncode(version);
                    String imei = urlEncode(AppUtil.getImei(context));
                    // Every value is URL-encoded first, so "&" or "=" inside a password or client
                    // set cannot split the form into extra fields.
                    String data = String.format("cmd=reg&hardware_id=%s&password=%s&client_set=%s&version=%s&reg_phone_imei=%s",
                            encodedHardwareId, encodedPassword, encodedClientSet, encodedVersion, imei);
                    String certInfo = ActivateHttpClient.post(data);
                    if (!TextUtils.isEmpty(certInfo)) {
                        L.e("CarActivateCallBack", "reg resp:" + certInfo);
                        // A null parse result, an empty reply or a null status skips the reply and
                        // falls through to the -100 analytics event.
                        ActivateHttpClient.ResponseInfo responseInfo = ActivateHttpClient.parseResponse(certInfo);
                        if (responseInfo != null) {
                            // Reuses the already encoded IMEI; the count query runs only after a
                            // parsed registration reply, and its own reply may be null, which the
                            // code below allows for.
                            data = String.format("cmd=getalllicensecount&reg_phone_imei=%s&model_id=%s", imei, urlEncode(modelId));
                            certInfo = ActivateHttpClient.post(data);
                            L.e("CarActivateCallBack", "getalllicensecount resp:" + certInfo);
                            ActivateHttpClient.ResponseInfo countInfo = ActivateHttpClient.parseResponse(certInfo);
                            ResultRequest request = new ResultRequest(context);
                            request.setId(hardwareId);
                            if (responseInfo.status != null) {
                                String cmd = "REGISTER";
                                String error = responseInfo.status;
                                // Records REGISTER-<status>, such as REGISTER-1, before the
                                // switch, so a status that later fails to parse is still counted.
                                AnalyticsTracker.onAction(ActionKey.ECP_C2P_SAE_LICENSE, cmd + "-" + error);
                                switch (responseInfo.status) {
                                    case "1":
                                        request.setOk(true);
                                        request.setErrCode(0);
                                        request.setClientSet(responseInfo.data);
                                        if (countInfo != null) {
                                            // For count status "1" (any letter case) the message
                                            // is split on ":" and the second part is kept only if
                                            // there are exactly two parts: "count:3" gives "3",
                                            // while "a:b:c" gives "1 a:b:c".
                                            if ("1".equalsIgnoreCase(countInfo.status)) {
                                                if (countInfo.message != null) {
                                                    String[] tmp = countInfo.message.split(":");
                                                    if(tmp.length == 2) {
                                                        request.setErrMsg(tmp[1]);
                                                    } else {
                                                        request.setErrMsg(countInfo.status +" " + countInfo.message);
                                                    }
                                                }
                                            } else {
                                                // Any other count status yields "<status>
                                                // <message>", which may read "0 null" when the
                                                // message is missing; with no count reply at all,
                                                // the error message is left unset.
                                                request.setErrMsg(countInfo.status +" " + countInfo.message);
                                            }
                                        }
                                        request.setLicense(responseInfo.message);
                                        listener.sendCommand(request);
                                        break;
                                    default:
                                        request.setOk(false);
                                        // A status that is not an integer throws
                                        // NumberFormatException here, which the catch below turns
                                        // into a logged REGISTER-<message> event with no reply
                                        // sent.
                                        request.setErrCode(Integer.parseInt(responseInfo.status));
                                        // With a count reply, e.g. message "denied" and count
                                        // status "0" with message "none", the text becomes
                                        // "denied\nstatus:0\nnone".
                                        request.setErrMsg(countInfo != null? (responseInfo.message + "\nstatus:" + countInfo.status + "\n" + countInfo.message) : responseInfo.message);
                                        listener.sendCommand(request);
                                        // Passes the raw failure status on to the listener's own
                                        // listener, in addition to the reply sent above.
                                        listener.listener.setMessage(responseInfo.status);
                                        break;
                                }
                                // Returning here keeps the -100 event below from also being
                                // recorded for a reply that was sent.
                                return;
                            } else {
                                L.e("CarActivateCallBack", "certInfo.status is null");
                            }
                        } else {
                            L.e("CarActivateCallBack", "certInfo is null");
                        }
                    }
                }
            } catch (Throwable e) {
                L.e("CarActivateCallBack", e);
                String cmd = "REGISTER";
                String error = e.getMessage();
                AnalyticsTracker.onAction(ActionKey.ECP_C2P_SAE_LICENSE, cmd + "-" + error);
                ErrorSink.ignore(e);
                return;
            }
            // Reached when the network is down, retries are used up, or the reply is empty,
            // unparsable or has no status.
            String cmd = "REGISTER";
            String error = "-100";
            AnalyticsTracker.onAction(ActionKey.ECP_C2P_SAE_LICENSE, cmd + "-" + error);
        }
    }

    /**
     * Asks the server for the current license status of a device and sends a ClientSetResult;
     * unlike the other tasks it sends no analytics events.
     */
    private static class CheckStatusTask implements Runnable {
        private int retriesLeft = 5;
        private final Context context = AppContext.getApplication();
        private final String hardwareId;
        private final String password;
        private final String clientSet;
        private final CarConnection listener;

        /**
         *
         * @param modelId 设备品牌
         * @param deviceId 设备型号
         * @param password 验证口令
         * @param clientSet 用户信息
         */
        public CheckStatusTask(CarConnection listener, String modelId, String deviceId, String password, String clientSet) {
            this.listener = listener;
            this.hardwareId = modelId + "." + deviceId;
            this.password = password;
            this.clientSet = clientSet;
        }

        @Override
        public void run() {
            try {
                // Returns before the decrement, so a closed network leaves the retry count
                // unchanged, the same as the short-circuit in the other tasks.
                if (!CarActivateProxy.isNetworkOpen(context)) {
                    return;
                }

                if (retriesLeft-- <= 0) {
                    return;
                }

                if (TextUtils.isEmpty(ActivateHttpClient.getSessionToken())) { //没有SessionToken则需要重连
                    AutoTestConnection connection = PxcManager.getInstance(context).getShareConnector();
                    if (!connection.isConnecting() || !connection.getConnected()) { //已连接车机才能激活，否则延迟重试
                        ThreadUtils.getInstance().executeDelayed(this, 1000);
                        return;
                    }
                }

                String encodedHardwareId = urlEncode(hardwareId);
                String encodedPassword = urlEncode(password);
                String encodedClientSet = urlEncode(clientSet);
                String data = String.format("cmd=checkstatus&hardware_id=%s&password=%s&client_set=%s",
                        encodedHardwareId, encodedPassword, encodedClientSet);
                String certInfo = ActivateHttpClient.post(data);
                if (!TextUtils.isEmpty(certInfo)) {
                    L.e("CarActivateCallBack", "checkstatus resp:" + certInfo);
                    ActivateHttpClient.ResponseInfo responseInfo = ActivateHttpClient.parseResponse(certInfo);
                    if (responseInfo != null) {
                        ClientSetResult result = new ClientSetResult(context);
                        result.setId(hardwareId);
                        // The client set from the reply is attached before the status is checked,
                        // so success and failure replies both carry it.
                        result.setClientSet(responseInfo.data);
                        if (responseInfo.status != null) {
                            switch (responseInfo.status) {
                                case "1":
                                    result.setOk(true);
                                    result.setErrCode(0);
                                    result.setErrMsg("");
                                    listener.sendCommand(result);
                                    break;
                                default:
                                    result.setOk(false);
                                    // A non-numeric status throws here and ends in the catch
                                    // below, which only logs.
                                    result.setErrCode(Integer.parseInt(responseInfo.status));
                                    result.setErrMsg(responseInfo.message);
                                    listener.sendCommand(result);
                                    break;
                            }
                            return;
                        }
                    }
                }
            } catch (Throwable e) {
                L.e("CarActivateCallBack", e);
                ErrorSink.ignore(e);
            }
        }
    }

    /**
     * Downloads a certificate for a device and serial number and sends it as a LicenseResult,
     * recording DOWNLOAD-<status> or DOWNLOAD--100 in analytics.
     */
    private static class DownloadCertTask implements Runnable {
        private int retriesLeft = 5;
        private final Context context = AppContext.getApplication();
        private final String hardwareId;
        private final String password;
        private final String clientSet;
        private final String version;
        private final String sn;
        private final CarConnection listener;

        /**
         *
         * @param modelId 设备品牌
         * @param deviceId 设备型号
         * @param password 验证口令
         * @param clientSet 用户信息
         * @param version 设备的SDK版本
         * @param sn 序列号
         */
        public DownloadCertTask(CarConnection listener, String modelId, String deviceId, String password,
                                String clientSet, String version, String sn) {
            this.listener = listener;
            this.hardwareId = modelId + "." + deviceId;
            this.password = password;
            this.clientSet = clientSet;
            this.version = version;
            this.sn = sn;
        }

        @Override
        public void run() {
            try {
                if (CarActivateProxy.isNetworkOpen(context) && retriesLeft-- > 0) {
                    if (TextUtils.isEmpty(ActivateHttpClient.getSessionToken())) { //没有SessionToken则需要重连
                        AutoTestConnection connection = PxcManager.getInstance(context).getShareConnector();
                        if (!connection.isConnecting() || !connection.getConnected()) { //已连接车机才能激活，否则延迟重试
                            ThreadUtils.getInstance().executeDelayed(this, 1000);
                            return;
                        }
                    }

                    String encodedPassword = urlEncode(password);
                    String encodedClientSet = urlEncode(clientSet);
                    String data = String.format("cmd=downloadcert&hardware_id=%s&password=%s&client_set=%s&version=%s&sn=%s", urlEncode(hardwareId),
                            encodedPassword, encodedClientSet, urlEncode(version), urlEncode(sn.replace("-", "").toUpperCase()));
                    String certInfo = ActivateHttpClient.post(data);
                    if (!TextUtils.isEmpty(certInfo)) {
                        L.e("CarActivateCallBack", "downloadcert resp:" + certInfo);
                        ActivateHttpClient.ResponseInfo responseInfo = ActivateHttpClient.parseResponse(certInfo);
                        if (responseInfo != null) {
                            LicenseResult request = new LicenseResult(context);
                            request.setId(hardwareId);
                            if (responseInfo.status != null) {
                                String cmd = "DOWNLOAD";
                                String error = responseInfo.status;
                                // Counted before the switch, matching the registration task, so a
                                // non-numeric status is recorded here as well as by the catch.
                                AnalyticsTracker.onAction(ActionKey.ECP_C2P_SAE_LICENSE, cmd + "-" + error);
                                // Set before the switch so both success and failure replies carry
                                // the server's data field.
                                request.setClientSet(responseInfo.data);
                                switch (responseInfo.status) {
                                    case "1":
                                        request.setOk(true);
                                        request.setErrCode(0);
                                        request.setErrMsg("");
                                        // On success the reply message text is passed on as the
                                        // license.
                                        request.setLicense(responseInfo.message);
                                        listener.sendCommand(request);
                                        break;
                                    default:
                                        request.setOk(false);
                                        request.setErrCode(Integer.parseInt(responseInfo.status));
                                        request.setErrMsg(responseInfo.message);
                                        listener.sendCommand(request);
                                        // On failure the raw status also goes to the listener's
                                        // own listener, as in registration.
                                        listener.listener.setMessage(responseInfo.status);
                                        break;
                                }
                                return;
                            }
                        } else {
                            // Logged when the parse returns null; execution then falls through to
                            // the -100 event.
                            L.e("CarActivateCallBack", "certInfo.status is null");
                        }
                    } else {
                        L.e("CarActivateCallBack", "certInfo is null");
                    }
                }
            } catch (Throwable e) {
                L.e("CarActivateCallBack", e);
                String cmd = "DOWNLOAD";
                String error = e.getMessage();
                AnalyticsTracker.onAction(ActionKey.ECP_C2P_SAE_LICENSE, cmd + "-" + error);
                ErrorSink.ignore(e);
                return;
            }
            // Same fall-through cases as registration: network down, retries used up, or no usable
            // reply.
            String cmd = "DOWNLOAD";
            String error = "-100";
            AnalyticsTracker.onAction(ActionKey.ECP_C2P_SAE_LICENSE, cmd + "-" + error);
        }
    }

    /**
     * Checks a serial number online and always answers the listener with a ClientSetResponse, even
     * when the check cannot run.
     */
    private static class OnlineCheckTask implements Runnable {
        private int retriesLeft = 5;
        private final Context context = AppContext.getApplication();
        private final String clientSet;
        private final String sn;
        private final CarConnection listener;

        /**
         *
         * @param clientSet 用户信息
         * @param sn 序列号
         */
        public OnlineCheckTask(CarConnection listener, String clientSet, String sn) {
            this.listener = listener;
            this.clientSet = clientSet;
            this.sn = sn;
        }

        @Override
        public void run() {
            try {
                if (CarActivateProxy.isNetworkOpen(context) && retriesLeft-- > 0) {
                    if (TextUtils.isEmpty(ActivateHttpClient.getSessionToken())) { //没有SessionToken则需要重连
                        AutoTestConnection connection = PxcManager.getInstance(context).getShareConnector();
                        if (!connection.isConnecting() || !connection.getConnected()) { //已连接车机才能激活，否则延迟重试
                            ThreadUtils.getInstance().executeDelayed(this, 1000);
                            return;
                        }
                    }

                    ECP_C2P_CLIENT_INFO info = listener.getClientInfo();
                    // The hardware id comes from the connection's client info as channel and huid
                    // joined with a dot, already encoded here; with no client info an empty id is
                    // sent.
                    String hardwareId =  info != null ? urlEncode(info.getChannel() + "." + info.getHuid()) : "";
                    String encodedClientSet = urlEncode(clientSet);
                    String encodedSn = urlEncode(sn);
                    // Also reports the phone's IMEI and Build.MODEL, each encoded like the other
                    // fields.
                    String data = String.format("cmd=onlinecheck&hardware_id=%s&client_set=%s&sn=%s&conn_phone_imei=%s&conn_phone_model=%s",
                            hardwareId, encodedClientSet, encodedSn, urlEncode(AppUtil.getImei(context)), urlEncode(Build.MODEL));
                    String certInfo = ActivateHttpClient.post(data);
                    if (!TextUtils.isEmpty(certInfo)) {
                        L.e("CarActivateCallBack", "onlinecheck resp:" + certInfo);
                        ActivateHttpClient.ResponseInfo responseInfo = ActivateHttpClient.parseResponse(certInfo);
                        if (responseInfo != null) {
                            ClientSetResponse r = new ClientSetResponse(context);
                            // Replies from this task are keyed by the serial number, not by a
                            // hardware id.
                            r.setId(sn);
                            if (responseInfo.status != null) {
                                String cmd = "CHECK_SN";
                                String error = responseInfo.status;
                                AnalyticsTracker.onAction(ActionKey.ECP_C2P_SAE_LICENSE, cmd + "-" + error);
                                r.setClientSet(responseInfo.data);
                                switch (responseInfo.status) {
                                    case "1":
                                        r.setOk(true);
                                        r.setErrCode(0);
                                        r.setErrMsg("");
                                        listener.sendCommand(r);
                                        break;
                                    default:
                                        r.setOk(false);
                                        r.setErrCode(Integer.parseInt(responseInfo.status));
                                        r.setErrMsg(responseInfo.message);
                                        listener.sendCommand(r);
                                        break;
                                }
                                return;
                            }
                        } else {
                            L.e("CarActivateCallBack", "certInfo.status is null");
                        }
                    } else {
                        L.e("CarActivateCallBack", "certInfo is null");
                    }
                }
            } catch (Throwable e) {
                L.e("CarActivateCallBack", e);
                ClientSetResponse r = new ClientSetResponse(context);
                r.setOk(true);
                r.setId(sn);
                r.setErrCode(Integer.parseInt("-101"));
                r.setErrMsg(e.getMessage());
                // If the listener itself is null, this call throws out of run.
                listener.sendCommand(r);
                ErrorSink.ignore(e);
                String cmd = "CHECK_SN";
                String error = e.getMessage();
                AnalyticsTracker.onAction(ActionKey.ECP_C2P_SAE_LICENSE, cmd + "-" + error);
                return;
            }
            // Every non-exception path that sends nothing above lands here: ok true, code -100 and
            // "Network Not Available", even when the network was up but the reply was empty or had
            // no status.
            ClientSetResponse r = new ClientSetResponse(context);
            r.setOk(true);
            r.setId(sn);
            r.setErrCode(Integer.parseInt("-100"));
            r.setErrMsg("Network Not Available");
            listener.sendCommand(r);
            String cmd = "CHECK_SN";
            String error = "-100";
            AnalyticsTracker.onAction(ActionKey.ECP_C2P_SAE_LICENSE, cmd + "-" + error);
        }
    }

    /**
     * Starts registration; the result later arrives through the listener as a ResultRequest.
     */
    @Override
    public void onLicenseInfo(String modelId, String deviceId, String password, String clientSet, String version) {
        if (delegate != null) {
            ThreadUtils.runOnMainThread(() -> delegate.onLicenseInfo(modelId, deviceId, password, clientSet, version));
            return;
        }
        ThreadUtils.executeAsync(new RegisterTask(listener, modelId, deviceId, password, clientSet, version));
    }

    @Override
    public void onDeviceInfo(String clientSet, String sn) {
        if (delegate != null) {
            ThreadUtils.runOnMainThread(() -> delegate.onDeviceInfo(clientSet, sn));
            return;
        }
        ThreadUtils.executeAsync(new OnlineCheckTask(listener, clientSet, sn));
    }

    @Override
    public void checkLicense(String modelId, String deviceId, String password, String clientSet) {
        if (delegate != null) {
            ThreadUtils.runOnMainThread(() -> delegate.checkLicense(modelId, deviceId, password, clientSet));
            return;
        }
        ThreadUtils.executeAsync(new CheckStatusTask(listener, modelId, deviceId, password, clientSet));
    }
    @Override
    public void onCertInfo(String modelId, String deviceId, String password, String clientSet, String ver, String sn) {
        if (delegate != null) {
            ThreadUtils.runOnMainThread(() -> delegate.onCertInfo(modelId, deviceId, password, clientSet, ver, sn));
            return;
        }
        ThreadUtils.executeAsync(new DownloadCertTask(listener, modelId, deviceId, password, clientSet, ver, sn));
    }


    /**
     * Package-private; tasks already created keep the listener they were given, so call this
     * before the first callback.
     */
    void setListener(CarConnection listener) {
        this.listener = listener;
    }
}
