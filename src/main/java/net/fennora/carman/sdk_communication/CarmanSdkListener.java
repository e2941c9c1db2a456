/*
 * Declares one wide listener contract that covers lifecycle calls (init, open, start, stop,
 * release, disconnect), JSON traffic in four directions (event, reply, request and result), client
 * and session registration, playback and list setters, and display calls. The interface fixes no
 * behaviour and no call order, so each implementer defines both.
 */
package net.fennora.carman.sdk_communication;

import java.util.List;
import java.util.Map;

import app.mcu.ClientInfoHandler;
import app.c2p.RoundScreenMirrorPosHandler.MirrorPosition;
import app.c2p.SubCommandRequestHandler;
import project.ProjectInfoTask;

import net.fennora.carman.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;

import org.json.JSONObject;

public interface CarmanSdkListener {

    boolean isEnabled();

    /**
     * Returns an int whose meaning the interface leaves to the implementer; updateClient takes the
     * same client-info structure.
     */
    int addClient(ECP_C2P_CLIENT_INFO clientInfo);

    int addSession(ClientInfoHandler clientInfoHandler);

    void clearQueue();

    void close();

    void dismiss();

    void hide();

    void onJsonEvent(JSONObject json);

    void onJsonReply(JSONObject json);

    void onJsonRequest(JSONObject json);

    void onJsonResult(JSONObject json);

    void onReceiveQueryWeather();

    /**
     * Returns a raw Map with no type parameters, so callers must cast its keys and values
     * themselves.
     */
    Map onReceiveQueryGps();

    void open();

    void pause();

    void playItem(String path, int position);

    void refresh();

    void release();

    void reset();

    void resume();

    void seekTo(int position);

    void sendJson(JSONObject json);

    void sendRequest(SubCommandRequestHandler request);

    void setAccount(String user, String password, String key);

    void setAlbumIds(int[] ids);

    void setAudioType(AudioType audioType);

    void setChannel(int channel);

    void setCode(int code);

    void setCredentials(String user, String password);

    /**
     * Raw List, like the lists taken by setItems, setTimedItems and setPlaylist, so element types
     * are not checked at compile time.
     */
    void setDevices(List devices);

    /**
     * Takes a boxed Boolean, so null can reach implementers, unlike the primitive flag of
     * setEnabledFor.
     */
    void setEnabled(Boolean enabled);

    void setEnabledFor(boolean enabled, int type);

    void setFavoriteIds(int[] ids);

    void setFlags(boolean first, boolean second, boolean third);

    void setHeight(int first, int second);

    void setIcon(String icon);

    void setItems(List items, int first, int second);

    void setTimedItems(List items, int position, long duration);

    void setLabel(String label);

    void setMessage(String message);

    void setMode(int mode);

    void setMuted(boolean muted);

    void setName(String name);

    void setNavigationListener(ProjectInfoTask projectInfoTask);

    void setOffset(int x, int y);

    void setPath(String path);

    void setPermissions(boolean first, boolean second, boolean third, boolean fourth, boolean fifth);

    void setPlaylist(List items);

    void setPosition(int x, int y);

    void setProgress(int current, int total);

    void setRange(int start, int end);

    void setRecording(boolean recording);

    /**
     * All five parameters are short, and Java does not narrow int arguments in method calls, so
     * int literals must be cast, as in setRegionBounds((short) 1, ...).
     */
    void setRegionBounds(short first, short second, short third, short fourth, short fifth);

    void setResolution(int width, int height);

    void setSelection(int[] ids);

    void setServer(String host, int port);

    void setShuffle(boolean shuffle);

    void setSize(int width, int height);

    void setSongIds(int[] ids);

    void setStateListener(MirrorPosition mirrorPosition);

    void setTime(int first, int second, int third);

    void setTitle(String title);

    void setTrackIds(int[] ids);

    void setUrl(String url);

    void setVisible(boolean visible);

    void setVolumeLevel(int type, int level);

    void setWidth(int first, int second);

    void show();

    void showDialog(String title, String message, int first, int second);

    void showNotice(String first, String second, String third, String fourth);

    void showText(String text);

    void start();

    void stop();

    void stopAll();

    void writeBytes(byte[] data);

    void requestStop();

    void finishSetup();

    void requestData();

    void requestUpdate();

    boolean isActive();

    boolean isReady();

    void init();

    void disconnect();

    void updateClient(ECP_C2P_CLIENT_INFO clientInfo);

    void restart();

    void sync();

    void cancel();

    void ping();

    void connect();

    /**
     * flavor is a boxed Integer and may therefore be null.
     */
    void onFlavorRefused(String channel, Integer flavor);
}
