/*
 * Acts as a CarmanSdkListener that passes most callbacks straight to a delegate listener, and does
 * nothing or returns a fixed default while no delegate is set. A few callbacks act locally
 * instead: touch, mirror start and stop, and version info drive the PxcForRv mirror controller and
 * MediaProjectService. The two connection-change callbacks release image readers and encoding data
 * on disconnect and update system notifications unless the build is a pipe SDK. The delegate,
 * CarConnection and mirror controller come in through package-private setters, and all callbacks
 * share them.
 */
package net.fennora.carman.sdk_communication;

import java.util.List;
import java.util.Map;

import project.ProjectInfoTask;

import app.c2p.RoundScreenMirrorPosHandler;
import app.c2p.SubCommandRequestHandler;
import app.mcu.ClientInfoHandler;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.bridge.BuildConfigBridge;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.common.base.WifiDirectService;
import net.fennora.carman.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SystemNotifyManager;
import net.fennora.carman.utils.WifiNetworkOwner;

import org.json.JSONObject;

public abstract class PxcCallbackForwarder implements CarmanSdkListener {
    /**
     * Set through setMirrorController. It must be set before setRegionBounds, setPosition,
     * stopAll, setOffset or setVisible(false) runs, because those methods call it without a null
     * check.
     */
    private PxcForRv mirrorController;
    /**
     * Target of the forwarding methods. While it is null, void callbacks are ignored and query
     * callbacks return their defaults.
     */
    private CarmanSdkListener delegate;
    /**
     * Optional. Only setStateListener uses it, and it is skipped when null.
     */
    private CarConnection infoHandler;

    @Override
    public void setMode(int mode) {
        if (null != delegate) {
            delegate.setMode(mode);
        }
    }

    @Override
    public void setRegionBounds(short pointX, short pointY, short eventType, short keyValue, short index) {
        // The touch point is paired with the controller's current screen size, so the width and
        // height reflect the latest setPosition call.
        int width = mirrorController.getScreenWidth();
        int height = mirrorController.getScreenHeight();
        L.d("PxcServiceCallBack", "onReceiveRvScreenTouch() width :" + width + ",height:" + height +
                ",pointX:" + pointX + ",pointY:" + pointY + ",eventType:" + eventType + ",keyValue:" + keyValue);
        // Touches go only to MediaProjectService, together with their index; the delegate never
        // sees them.
        MediaProjectService.getInstance().dispatchTouchEventForRV(width, height, pointX, pointY, eventType, keyValue, index);
    }

    @Override
    public boolean isActive() {
        // With no delegate, this reports inactive (false), as isReady does; isEnabled instead
        // defaults to true.
        if (null != delegate) {
            return delegate.isActive();
        }
        return false;
    }

    @Override
    public void setSize(int size, int totalItems) {
        if (null != delegate) {
            delegate.setSize(size, totalItems);
        }
    }

    @Override
    public void stop() {
        if (null != delegate) {
            delegate.stop();
        }
    }

    @Override
    public void release() {
        if (null != delegate) {
            delegate.release();
        }
    }

    @Override
    public void showText(String text) {
        if (null != delegate) {
            delegate.showText(text);
        }
    }

    @Override
    public void setFlags(boolean createdFlag, boolean readyFlag, boolean errorFlag) {
        if (null != delegate) {
            delegate.setFlags(createdFlag, readyFlag, errorFlag);
        }
    }

    @Override
    public void onJsonReply(JSONObject reply) {
        if (null != delegate) {
            delegate.onJsonReply(reply);
        }
    }

    @Override
    public void setTime(int hours, int minutes, int seconds) {
        if (null != delegate) {
            delegate.setTime(hours, minutes, seconds);
        }
    }

    @Override
    public int addSession(ClientInfoHandler handler) {
        // Without a delegate, the session is not registered anywhere and 0 is returned; addClient
        // follows the same rule.
        if (null != delegate) {
            return delegate.addSession(handler);
        }
        return 0;
    }

    @Override
    public void sendJson(JSONObject json) {
        if (null != delegate) {
            delegate.sendJson(json);
        }
    }

    @Override
    public void onJsonEvent(JSONObject event) {
        if (null != delegate) {
            delegate.onJsonEvent(event);
        }
    }

    @Override
    public void pause() {
        if (null != delegate) {
            delegate.pause();
        }
    }

    @Override
    public void resume() {
        if (null != delegate) {
            delegate.resume();
        }
    }

    @Override
    public void setPlaylist(List value) {
        if (null != delegate) {
            delegate.setPlaylist(value);
        }
    }

    /**
     * The new delegate takes effect for the next forwarded call. Passing null turns every
     * forwarding method back into a no-op or default return.
     */
    void setDelegate(CarmanSdkListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void playItem(String value, int duration) {
        if (null != delegate) {
            delegate.playItem(value, duration);
        }
    }

    /**
     * Needed only for mirror-position updates in setStateListener.
     */
    void setInfoHandler(CarConnection infoHandler) {
        this.infoHandler = infoHandler;
    }

    @Override
    public void seekTo(int seconds) {
        if (null != delegate) {
            delegate.seekTo(seconds);
        }
    }

    /**
     * Must be called before any mirror-related callback arrives; see the mirrorController field.
     */
    void setMirrorController(PxcForRv mirrorController) {
        this.mirrorController = mirrorController;
    }

    @Override
    public void showNotice(String title, String message, String priority, String category) {
        if (null != delegate) {
            delegate.showNotice(title, message, priority, category);
        }
    }

    @Override
    public int addClient(ECP_C2P_CLIENT_INFO clientInfo) {
        if (null != delegate) {
            return delegate.addClient(clientInfo);
        }
        return 0;
    }

    @Override
    public void clearQueue() {
        if (null != delegate) {
            delegate.clearQueue();
        }
    }

    @Override
    public void setTrackIds(int[] ids) {
        if (null != delegate) {
            delegate.setTrackIds(ids);
        }
    }

    @Override
    public void setAlbumIds(int[] ids) {
        if (null != delegate) {
            delegate.setAlbumIds(ids);
        }
    }

    @Override
    public void setSongIds(int[] ids) {
        if (null != delegate) {
            delegate.setSongIds(ids);
        }
    }

    @Override
    public void setTimedItems(List value, int flag, long data) {
        if (null != delegate) {
            delegate.setTimedItems(value, flag, data);
        }
    }

    @Override
    public void refresh() {
        if (null != delegate) {
            delegate.refresh();
        }
    }

    @Override
    public void setRange(int startValue, int endValue) {
        if (null != delegate) {
            delegate.setRange(startValue, endValue);
        }
    }

    @Override
    public void setFavoriteIds(int[] ids) {
        if (null != delegate) {
            delegate.setFavoriteIds(ids);
        }
    }

    @Override
    public void updateClient(ECP_C2P_CLIENT_INFO clientInfo) {
        if (null != delegate) {
            delegate.updateClient(clientInfo);
        }
    }

    @Override
    public void setProgress(int min, int max) {
        if (null != delegate) {
            delegate.setProgress(min, max);
        }
    }

    @Override
    public void writeBytes(byte[] bytes) {
        if (null != delegate) {
            delegate.writeBytes(bytes);
        }
    }

    @Override
    public void finishSetup() {
        if (null != delegate) {
            delegate.finishSetup();
        }
    }

    @Override
    public void setVolumeLevel(int value, int progress) {
        if (null != delegate) {
            delegate.setVolumeLevel(value, progress);
        }
    }

    @Override
    public void setPosition(int width, int controlType) {
        // The delegate gets no call here. The log tag shows this is the mirror-start path.
        L.d("PxcServiceCallBack", "onReceiveRvMirrorStart() width :" + width + ",controlType:" + controlType);
        // The width and controlType arguments are stored as the controller's screen size, which
        // later touch events read back.
        mirrorController.setScreenSize(width, controlType);
        // The projecting flag set here is cleared only by stopAll and by setVisible(false).
        mirrorController.setProjecting(true);
    }

    @Override
    public void setMuted(boolean muted) {
        if (null != delegate) {
            delegate.setMuted(muted);
        }
    }

    @Override
    public void setEnabled(Boolean enabled) {
        if (null != delegate) {
            delegate.setEnabled(enabled);
        }
    }

    @Override
    public void setTitle(String value) {
        if (null != delegate) {
            delegate.setTitle(value);
        }
    }

    @Override
    public void close() {
        if (null != delegate) {
            delegate.close();
        }
    }

    @Override
    public void setShuffle(boolean shuffle) {
        L.d("PxcServiceCallBack", "onPxcForMCULiteConnectChanged: " + shuffle);
        // On disconnect, encoder resources are released before the delegate hears about it, so the
        // delegate runs after image readers and encoding data are gone.
        if (!shuffle) {
            MediaProjectService.getInstance().releaseImageReaders();
            MediaProjectService.getInstance().clearEncodingData("onPxcForMCULiteConnectChanged disconnect");
        }
        if (null != delegate) {
            delegate.setShuffle(shuffle);
        }
        // Pipe-SDK builds skip system notifications. Otherwise, true maps to the connected notice
        // and false to the disconnected one.
        if (!BuildConfigBridge.getImpl().isPipeSdk()) {
            if (shuffle) {
                SystemNotifyManager.getInstance().onEcConnected();
            } else {
                SystemNotifyManager.getInstance().onEcDisconnected();
            }
        }
    }

    @Override
    public void open() {
        if (null != delegate) {
            delegate.open();
        }
    }

    @Override
    public void setNavigationListener(ProjectInfoTask listener) {
        if (null != delegate) {
            delegate.setNavigationListener(listener);
        }
    }

    @Override
    public void setResolution(int x, int y) {
        if (null != delegate) {
            delegate.setResolution(x, y);
        }
    }

    @Override
    public void setAccount(String accountImagePath, String accountName, String recordName) {
        if (null != delegate) {
            delegate.setAccount(accountImagePath, accountName, recordName);
        }
    }

    @Override
    public void setStateListener(RoundScreenMirrorPosHandler.MirrorPosition position) {
        // Both the connection holder and the delegate get the same position. Either one may be
        // absent without affecting the other.
        if (infoHandler != null) {
            infoHandler.setMirrorPosition(position);
        }
        if (null != delegate) {
            delegate.setStateListener(position);
        }
    }

    @Override
    public void setAudioType(AudioType value) {
        if (null != delegate) {
            delegate.setAudioType(value);
        }
    }

    @Override
    public void start() {
        if (null != delegate) {
            delegate.start();
        }
    }

    @Override
    public void stopAll() {
        L.d("PxcServiceCallBack", "onReceiveRvMirrorStop()");
        // Only clears the projecting flag; screen size and state on the controller stay as they
        // were.
        mirrorController.setProjecting(false);
    }

    @Override
    public void setName(String deviceName) {
        if (null != delegate) {
            delegate.setName(deviceName);
        }
    }

    @Override
    public void setUrl(String url) {
        if (null != delegate) {
            delegate.setUrl(url);
        }
    }

    @Override
    public void init() {
        if (null != delegate) {
            delegate.init();
        }
    }

    @Override
    public void setCode(int code) {
        if (null != delegate) {
            delegate.setCode(code);
        }
    }

    @Override
    public void setChannel(int value) {
        if (null != delegate) {
            delegate.setChannel(value);
        }
    }

    @Override
    public void setServer(String server, int port) {
        if (null != delegate) {
            delegate.setServer(server, port);
        }
    }

    @Override
    public void onJsonResult(JSONObject result) {
        if (null != delegate) {
            delegate.onJsonResult(result);
        }
    }

    @Override
    public void setRecording(boolean recording) {
        L.d("PxcServiceCallBack", "onPxcForCarConnectChanged: " + recording);
        // On connect, the mirroring dialog is dismissed and Wi-Fi Direct auto-connect is enabled,
        // with the call site passed as a tag.
        if (recording) {
            WifiNetworkOwner.getInstance().dismissMirroringDialog(true);
            WifiDirectService.setAutoConnect(true, "onPxcForCarConnectChanged");
        } else {
            // On disconnect, the cleanup matches setShuffle's, and
            // MdnsClient.getValidInterfaces(true) is also called.
            MediaProjectService.getInstance().releaseImageReaders();
            MediaProjectService.getInstance().clearEncodingData("onPxcForCarConnectChanged disconnect");
            MdnsClient.getValidInterfaces(true);
        }
        if (!BuildConfigBridge.getImpl().isPipeSdk()) {
            if (recording) {
                SystemNotifyManager.getInstance().onEcConnected();
            } else {
                SystemNotifyManager.getInstance().onEcDisconnected();
            }
        }
        // Unlike setShuffle, the delegate is told last, after cleanup and notifications have
        // finished.
        if (null != delegate) {
            delegate.setRecording(recording);
        }
    }

    @Override
    public void setWidth(int width, int height) {
        if (null != delegate) {
            delegate.setWidth(width, height);
        }
    }

    @Override
    public void setHeight(int height, int index) {
        if (null != delegate) {
            delegate.setHeight(height, index);
        }
    }

    @Override
    public boolean isReady() {
        if (null != delegate) {
            return delegate.isReady();
        }
        return false;
    }

    @Override
    public void setOffset(int version, int controlType) {
        L.d("PxcServiceCallBack", "onReceiveRvInfo() version :" + version + ",controlType:" + controlType);
        // The first argument is stored as controller state and the second as its channel id,
        // before the version check below.
        mirrorController.setState(version);
        mirrorController.setChannelId(controlType);
        // For example, a version of 5000 or more starts the old RV listener, while 4999 only
        // records state and channel.
        if (version >= 5000) {
            // The listener starts on a pool thread, so this callback returns at once. If the app
            // is exiting by the time the task runs, the task does nothing.
            ThreadUtils.getInstance().executeOnPool(() -> {
                if (ThreadUtils.isExiting()) {
                    return;
                }
                MediaProjectService.getInstance().startOldRVListen();
            });
        }
    }

    @Override
    public void reset() {
        if (null != delegate) {
            delegate.reset();
        }
    }

    @Override
    public void setCredentials(String username, String password) {
        if (null != delegate) {
            delegate.setCredentials(username, password);
        }
    }

    @Override
    public void cancel() {
        if (null != delegate) {
            delegate.cancel();
        }
    }

    @Override
    public void setItems(List items, int count, int total) {
        if (null != delegate) {
            delegate.setItems(items, count, total);
        }
    }

    @Override
    public Map onReceiveQueryGps() {
        // Returns null when no delegate is set, so callers must handle a missing map.
        if (null != delegate) {
            return delegate.onReceiveQueryGps();
        }
        return null;
    }

    @Override
    public void onReceiveQueryWeather() {
        if (null != delegate) {
            delegate.onReceiveQueryWeather();
        }
    }

    @Override
    public void setEnabledFor(boolean enabled, int count) {
        if (null != delegate) {
            delegate.setEnabledFor(enabled, count);
        }
    }

    @Override
    public void setPermissions(boolean enabled, boolean writable, boolean readable, boolean executable, boolean visible) {
        if (null != delegate) {
            delegate.setPermissions(enabled, writable, readable, executable, visible);
        }
    }

    @Override
    public void setSelection(int[] selection) {
        if (null != delegate) {
            delegate.setSelection(selection);
        }
    }

    @Override
    public void requestStop() {
        if (null != delegate) {
            delegate.requestStop();
        }
    }

    @Override
    public void onJsonRequest(JSONObject request) {
        if (null != delegate) {
            delegate.onJsonRequest(request);
        }
    }

    @Override
    public void requestUpdate() {
        if (null != delegate) {
            delegate.requestUpdate();
        }
    }

    @Override
    public void setDevices(List devices) {
        if (null != delegate) {
            delegate.setDevices(devices);
        }
    }

    @Override
    public void setMessage(String value) {
        if (null != delegate) {
            delegate.setMessage(value);
        }
    }

    @Override
    public void dismiss() {
        if (null != delegate) {
            delegate.dismiss();
        }
    }

    @Override
    public void sendRequest(SubCommandRequestHandler request) {
        if (null != delegate) {
            delegate.sendRequest(request);
        }
    }

    @Override
    public void showDialog(String message, String code, int type, int level) {
        if (null != delegate) {
            delegate.showDialog(message, code, type, level);
        }
    }

    @Override
    public void setPath(String path) {
        if (null != delegate) {
            delegate.setPath(path);
        }
    }

    @Override
    public boolean isEnabled() {
        // Unlike isActive and isReady, this defaults to true when no delegate is set.
        if (null != delegate) {
            return delegate.isEnabled();
        }
        return true;
    }

    @Override
    public void setLabel(String label) {
        if (null != delegate) {
            delegate.setLabel(label);
        }
    }

    @Override
    public void hide() {
        if (null != delegate) {
            delegate.hide();
        }
    }

    @Override
    public void setIcon(String iconPath) {
        if (null != delegate) {
            delegate.setIcon(iconPath);
        }
    }

    @Override
    public void show() {
        if (null != delegate) {
            delegate.show();
        }
    }

    @Override
    public void ping() {
        if (null != delegate) {
            delegate.ping();
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // Hiding stops projection on the controller before the delegate is told, and showing
        // leaves the projecting flag untouched.
        if (!visible) {
            mirrorController.setProjecting(false);
        }
        if (null != delegate) {
            delegate.setVisible(visible);
        }
    }

    @Override
    public void requestData() {
        if (null != delegate) {
            delegate.requestData();
        }
    }

    @Override
    public void connect() {
        if (null != delegate) {
            delegate.connect();
        }
    }

    @Override
    public void restart() {
        if (null != delegate) {
            delegate.restart();
        }
    }

    @Override
    public void sync() {
        if (null != delegate) {
            delegate.sync();
        }
    }

    @Override
    public void onFlavorRefused(String channel, Integer flavor) {
        if (null != delegate) {
            delegate.onFlavorRefused(channel, flavor);
        }
    }

    @Override
    public void disconnect() {
        if (null != delegate) {
            delegate.disconnect();
        }
    }

}
