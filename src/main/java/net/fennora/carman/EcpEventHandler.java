/*
 * Receives the control events of the EcpEventListener callbacks and turns them into phone-side
 * actions. A back event takes one of three routes, picked by the mirror state from
 * MediaProjectService: pop a mirroring layer or press back in the activity, do a global back
 * through the accessibility service, or send a touch command through the phone connector. Music
 * events go to MusicPlayingManager and are dropped while the phone is ringing or off-hook. All but
 * the pause event also need CustomAudioManager.executePlaying() to return true. The navigation,
 * map, log, test and recap callbacks do nothing.
 */
package net.fennora.carman;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;

import app.callback2.EcpEventListener;
import app.common.PhoneStateMonitor;
import app.elrelix.TouchEventCommand;

import net.fennora.carman.accessibility.AccessibilityResultService;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.music.CustomAudioManager;
import net.fennora.carman.music.MusicPlayingManager;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcForRv;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.L;

public class EcpEventHandler implements EcpEventListener {
    /**
     * Both connectors are read from PxcManager once, in the constructor, and are not refreshed
     * afterwards; the back-key route checks them for null on each event.
     */
    private CarConnection ecpSession;
    private PxcForRv ecpSender;
    private BaseActivity activity;

    public EcpEventHandler(BaseActivity activity) {
        this.activity = activity;
        this.ecpSession = PxcManager.getInstance(activity).getCarConnector();
        this.ecpSender = PxcManager.getInstance(activity).getPhoneConnector();
    }

    @Override
    public void onBackEvent() {
        L.d("EcpEventImpl", "mBaseActivity = " + activity);
        if (activity == null) {
            return;
        }
        // Only 0 and 3 have their own branches; every other value takes the connector route below.
        int controlType = MediaProjectService.getInstance().getMirrorState();
        L.d("EcpEventImpl", "controlType:" + controlType);
        if (controlType == 0) {
            // In state 0 an active mirror pops the top layer in LayerRouter, so back steps out of
            // the mirrored view rather than leaving the activity.
            if (MediaProjectService.getInstance().isMirroring()) {
                LayerRouter.getInstance().popLayer();
            } else {
                activity.onBackPressed();
            }
        } else if (controlType == 3) {
            AccessibilityService service = AccessibilityResultService.getInstance();
            // Without an accessibility service instance the event is logged and dropped; nothing
            // falls back to the other routes.
            if (service == null) {
                L.i("EcpEventImpl", "AccessibilityService is null");
                return;
            }
            service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
        } else {
            // forward a back key press through the phone connector
            if (ecpSession == null || ecpSender == null || ecpSession.getClientInfo() == null) {
                return;
            }
            // The command is sent only when getSupportConnect() returns 0 and the sender reports
            // it is available.
            if (ecpSession.getClientInfo().getSupportConnect() != 0 || !ecpSender.isAvailable()) {
                return;
            }
            TouchEventCommand command = new TouchEventCommand(activity, ecpSender);
            if (activity != null) {
                activity.getWindowManager().getDefaultDisplay();
            }
            // Fixed short arguments and a null payload; the finished command goes out through the
            // phone connector fetched again from PxcManager, not through the ecpSender field.
            command.encodeTouchEvent((short) 0, (short) 0, (short) 4, (short) 0, (short) 1044, null);
            PxcManager.getInstance(activity).getPhoneConnector().sendCommand(command);
        }
    }

    @Override
    public void onMusicPauseEvent() {
        // Pause acts only while music is playing, so a pause during silence is ignored and nothing
        // is logged.
        if (MusicPlayingManager.get().getMusicPlaying().isPlaying()) {
            Application app = AppContext.getApplication();
            // Ringing and off-hook both count as a call, and either one blocks the command.
            boolean isPhoneRing = PhoneStateMonitor.getInstance(app).isRinging()
                    || PhoneStateMonitor.getInstance(app).isOffhook();
            if (!isPhoneRing) {
                L.cd("EcpEventImpl", "onMusicPauseEvent");
                MusicPlayingManager.get().getMusicPlaying().pause("ECP_EVENT");
            }  else {
                L.d("EcpEventImpl", " drop event when phong is calling");
            }
        }
    }

    @Override
    public void onNaviEvent() {

    }

    @Override
    public void onMusicPlayPauseEvent() {
        Application app = AppContext.getApplication();
        boolean isPhoneRing = PhoneStateMonitor.getInstance(app).isRinging()
                || PhoneStateMonitor.getInstance(app).isOffhook();
        if (!isPhoneRing) {
            L.cd("EcpEventImpl", "onMusicPlayPauseEvent");
            // When executePlaying() returns false the event ends here without a log.
            boolean isOk = CustomAudioManager.get().executePlaying();
            if (isOk) {
                MusicPlayingManager.get().getMusicPlaying().playPauseOrResume("ECP_EVENT");
            }
        } else {
            L.d("EcpEventImpl", " drop event when phong is calling");
        }
    }

    @Override
    public void onMapEvent() {

    }

    @Override
    public void onLogObdEvent() {

    }

    @Override
    public void onMusicNextEvent() {
        Application app = AppContext.getApplication();
        boolean isPhoneRing = PhoneStateMonitor.getInstance(app).isRinging()
                || PhoneStateMonitor.getInstance(app).isOffhook();
        if (!isPhoneRing) {
            L.cd("EcpEventImpl", "onMusicNextEvent");
            boolean isOk = CustomAudioManager.get().executePlaying();
            if (isOk) {
                MusicPlayingManager.get().getMusicPlaying().playNext("ECP_EVENT");
            }
        } else {
            L.d("EcpEventImpl", " drop event when phong is calling");
        }
    }

    @Override
    public void onPlayingEvent() {
        // Resume is skipped while music is already playing, so repeated play events don't restart
        // the track.
        if (!MusicPlayingManager.get().getMusicPlaying().isPlaying()) {
            Application app = AppContext.getApplication();
            boolean isPhoneRing = PhoneStateMonitor.getInstance(app).isRinging()
                    || PhoneStateMonitor.getInstance(app).isOffhook();
            if (!isPhoneRing) {
                L.cd("EcpEventImpl", "onPlayingEvent");
                boolean isOk = CustomAudioManager.get().executePlaying();
                if (isOk) {
                    MusicPlayingManager.get().getMusicPlaying().resume("ECP_EVENT");
                }
            } else {
                L.d("EcpEventImpl", " drop event when phong is calling");
            }
        }
    }

    @Override
    public void onTestEvent() {

    }

    @Override
    public void onRecapEvent() {

    }

    @Override
    public void onMusicPrevEvent() {
        Application app = AppContext.getApplication();
        boolean isPhoneRing = PhoneStateMonitor.getInstance(app).isRinging()
                || PhoneStateMonitor.getInstance(app).isOffhook();
        if (!isPhoneRing) {
            L.cd("EcpEventImpl", "onMusicPrevEvent");
            boolean isOk = CustomAudioManager.get().executePlaying();
            if (isOk) {
                MusicPlayingManager.get().getMusicPlaying().playPrev("ECP_EVENT");
            }
        } else {
            L.d("EcpEventImpl", " drop event when phong is calling");
        }
    }

    @Override
    public void onExitEvent() {
        // Unlike onBackEvent, this does not check the activity for null before calling it.
        activity.exitApp(false);
    }
}
