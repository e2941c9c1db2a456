/*
 * Runs the app's start-up and car-link paths under Robolectric, with a HeadUnit that connects to
 * the phone's port on the loopback address. Tests check the SDK start's effects, the status codes
 * EcManager's listeners receive as a car links and unlinks, and how a page's mirror request drives
 * the capture prompt and TrueMirrorService and what reaches the car. Some tests poll, sleeping and
 * idling the main looper, because the link's events come from other threads. EcManager and
 * MirrorLayerFactory keep state across tests, so some tests release them at their end.
 */
package net.fennora.carman.ec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.binding.ids.MapManager;
import com.liulishuo.filedownloader.services.FileDownloadService;
import headunit.HeadUnit;
import kotlin.Unit;
import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.TrueMirrorService;
import net.fennora.carman.common.base.MediaProjectionKeeper;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.base.mirror.ToastContainer;
import net.fennora.carman.sdk_communication.CmdPacket;
import net.fennora.carman.utils.Config;
import net.fennora.motofun.AppServices;
import net.fennora.motofun.BuildConfig;
import net.fennora.motofun.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.wlf.filedownloader.FileDownloader;

/** The app's start runs the SDK's start (MainApp -> EcManager.initSdk); the car link reaches the status listeners; a page's mirror request asks for the screen capture and tells the car its outcome. */
@RunWith(RobolectricTestRunner.class)
public class EcManagerTest {

    @Test
    public void appStartRunsTheSdkStart() {
        // The app id in Config matches the build's application id, and the file downloader is
        // already initialised, both without the test starting anything.
        assertEquals(BuildConfig.APPLICATION_ID, Config.get().getAppId());
        assertTrue(FileDownloader.isInit());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity stack set up at start tracks a freshly built activity as the current one.
        assertSame(activity, ActivityStackManager.getInstance().getCurrentActivity());
    }

    @Test
    public void outsideTheSdkTheMapSearchRunsWithoutRightsAfterItsDelay() {
        AtomicBoolean ran = new AtomicBoolean();
        // With 2 the callback runs the action only after a delay: nothing has run before the
        // looper's clock moves, and after 200 ms it has.
        MapManager.INSTANCE.getSearchCallback().invoke(2, () -> {
            ran.set(true);
            return Unit.INSTANCE;
        });
        assertFalse(ran.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(ran.get());
    }

    @Test
    public void carLinkReachesTheStatusListeners() throws Exception {
        // the host hands back the file downloader's service, which the managers' start binds
        Application app = RuntimeEnvironment.getApplication();
        // Binds to the downloader's separate-process service are answered with the binder of a
        // service built here, since Robolectric has no service to bind otherwise.
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(bind));
        EcManager manager = EcManager.getInstance();
        // Starts the managers, which bind the downloader service set up above.
        manager.initManagers(null);
        List<Integer> codes = new CopyOnWriteArrayList<>();
        manager.addStatusListener((status, enter) -> codes.add(status));
        // The JSON describes the head unit the HeadUnit presents; try-with-resources closes it,
        // which breaks the link.
        try (HeadUnit car = new HeadUnit("{\"flavor\":51,\"channel\":\"default\",\"HUID\":\"hu-1\",\"HUName\":\"car\",\"transportType\":2}")) {
            car.connect("127.0.0.1", HeadUnit.PHONE_PORT);
            // Polls up to 100 times at 50 ms, about five seconds, for status 1 after connecting.
            for (int i = 0; i < 100 && !codes.contains(1); i++) Thread.sleep(50);
            assertTrue(codes.contains(1));
        }
        // After the car closes, status 2 is awaited the same way, also idling the main looper so
        // anything posted there runs.
        for (int i = 0; i < 100 && !codes.contains(2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(codes.contains(2));
        // Releasing keeps the singleton's managers out of later tests.
        manager.releaseAll();
    }

    @Test
    public void aRefusedScreenCaptureTellsTheLinkedCarThatTheMirrorStaysOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServices.bind(app);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        try (HeadUnit car = new HeadUnit("{\"flavor\":51,\"channel\":\"default\",\"HUID\":\"hu-1\",\"HUName\":\"car\",\"transportType\":2}")) {
            car.connect("127.0.0.1", HeadUnit.PHONE_PORT);
            // a page puts the phone's screen on the car: the system's capture prompt opens
            home.startMirrorFor("test");
            // The prompt is refused while the car is still linked, so the resulting status can
            // reach it.
            refuseCapture(app, home);
            // Waits up to 5000 ms for each command of type 132096 and skips them until one's body
            // holds status 16384; a null means a wait timed out, which fails the assertNotNull.
            CmdPacket status = car.awaitCommand(132096, 5000);
            while (status != null && !HeadUnit.body(status).contains("\"status\":16384")) {
                status = car.awaitCommand(132096, 5000);
            }
            assertNotNull(status);
        }
    }

    /** Refuses the system's capture prompt that the screen opened; the refusal goes through the mirror service, as the grant would. */
    private static void refuseCapture(Application app, Activity home) {
        // Idling first lets the prompt asked for by startMirrorFor be started.
        shadowOf(Looper.getMainLooper()).idle();
        // The capture prompt is the activity started for result; its intent is answered with
        // RESULT_CANCELED and no data.
        Intent prompt = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(prompt, Activity.RESULT_CANCELED, null);
        Intent result = shadowOf(app).getNextStartedService();
        // Skips other started services until the one carrying the projection result action.
        while (!"net.fennora.carma.action.MEDIA_PROJECTION_RESULT".equals(result.getAction())) {
            result = shadowOf(app).getNextStartedService();
        }
        // The intent has to resolve to a service declared in the manifest, as the system requires
        // to start it.
        assertNotNull(app.getPackageManager().resolveService(result, 0));
        // Robolectric records started services without running them, so TrueMirrorService is built
        // with that intent and its start command run here.
        Robolectric.buildService(TrueMirrorService.class, result).create().startCommand(0, 1);
    }

    @Test
    public void aMirrorAskedForWhileTheScreenIsStoppedCanBeAskedForAgainOnceItIsBack() {
        Application app = RuntimeEnvironment.getApplication();
        AppServices.bind(app);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.pause().stop();
        // a stopped screen can't host the capture prompt: no prompt opens
        home.get().startMirrorFor("test");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home.get()).getNextStartedActivityForResult());
        // back on the screen, the next request opens the prompt
        home.restart().resume();
        home.get().startMirrorFor("test");
        // refuseCapture finds a prompt started by this second request, showing that the request
        // made while stopped did not block it.
        refuseCapture(app, home.get());
    }

    @Test
    public void aGrantWhileAnOldProjectionIsStillHeldKeepsTheMirrorServiceRunning() {
        Application app = RuntimeEnvironment.getApplication();
        // a projection that the system granted earlier (its side answers nothing)
        MediaProjectionKeeper.getInstance().setMediaProjection(new MediaProjection(app, (IMediaProjection) Proxy.newProxyInstance(
                IMediaProjection.class.getClassLoader(), new Class<?>[]{IMediaProjection.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE : method.getReturnType() == int.class ? 0 : null)));
        // A RESULT_OK grant while a projection is held; after the service handles it, the keeper
        // holds no projection and no service has been stopped.
        Intent result = new Intent("net.fennora.carma.action.MEDIA_PROJECTION_RESULT").putExtra("code", Activity.RESULT_OK);
        Robolectric.buildService(TrueMirrorService.class, result).create().startCommand(0, 1);
        assertNull(MediaProjectionKeeper.getInstance().getMediaProjection());
        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void whileACarIsLinkedTheAppLeavingThePhonesFrontAsksOnTheCarToKeepItOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServices.bind(app);
        // Registering the car's toast container makes a toast shown on the car become its child.
        ToastContainer carToasts = new ToastContainer(app);
        MirrorLayerFactory.setCarToastContainer(carToasts);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        List<Integer> codes = new CopyOnWriteArrayList<>();
        EcManager.getInstance().addStatusListener((status, enter) -> codes.add(status));
        try (HeadUnit car = new HeadUnit("{\"flavor\":51,\"channel\":\"default\",\"HUID\":\"hu-1\",\"HUName\":\"car\",\"transportType\":2}")) {
            car.connect("127.0.0.1", HeadUnit.PHONE_PORT);
            for (int i = 0; i < 100 && !codes.contains(1); i++) Thread.sleep(50);
            // Waits another 200 ms after status 1 before leaving the front.
            Thread.sleep(200);
            // Leaving the foreground while linked; advancing the clock 500 ms makes work posted
            // with a delay up to that long due when the looper is idled.
            home.pause().stop();
            ShadowSystemClock.advanceBy(Duration.ofMillis(500));
            for (int i = 0; i < 20 && carToasts.getChildCount() == 0; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Exactly one toast was put on the car, asking there to keep the app open.
            assertEquals(1, carToasts.getChildCount());
        } finally {
            // Runs even when an assertion fails, so the car containers and the link are not left
            // behind for other tests.
            MirrorLayerFactory.dismissCarContainers();
            EcManager.getInstance().releaseAll();
        }
    }
}
