/*
 * Exercises permission requests from PermissionCheck through PermissionRequestManager's queue to
 * PermissionRequestActivity, with Robolectric recording the started page instead of showing it.
 * Most tests build a plain activity as the screen to ask on and start one or more checks by code.
 * answerThePermissionPage then runs each started page: it finds the page intent, builds the
 * activity, answers the dialog it asked for and destroys it. The manager is a singleton, so tests
 * that queue requests first call onDestroy to drop what an earlier test left open. By the
 * assertions, code 9 asks for CAMERA, 2 for RECORD_AUDIO and 4 for READ_CONTACTS.
 */
package net.fennora.carman;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import app.navi.ui.AppModule;
import net.fennora.carman.bridge.PermissionBridge;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.view.ClickThrottle;
import net.fennora.carman.mirror.CarLayers;
import net.fennora.carman.music.layer.LocalMusicLayer;
import net.fennora.carman.utils.PermissionCheck;
import net.fennora.carman.utils.PermissionRequestManager;
import net.fennora.motofun.HomeActivity;
import net.fennora.motofun.HomeScreenEventsTest;
import net.fennora.motofun.R;
import net.fennora.motofun.view.HomeLayout;

/**
 * A permission asked for with no car screen to show it: the phone's request page asks, and the caller hears the answer;
 * over the app's active screen (the home screen, ForegroundApp's) the page goes full screen. From the home screen, the
 * manifest's page asks in turn: the home screen's phone-state request, then the music card's.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {

    @Test
    public void theRequestPageAsksForTheCameraAndTheCallerHearsItGranted() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Boolean> answer = new AtomicReference<>();
        // This only starts the request. The page is launched later, so the next lines poll for it.
        PermissionCheck.startCheckPermission(9, answer::set);

        AtomicReference<Intent> started = new AtomicReference<>();
        // updateAndGet keeps the first intent found, because getNextStartedActivity removes each
        // intent it returns and a second call would lose it.
        CarLayers.waitFor(() -> started.updateAndGet(i -> i != null ? i : shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(PermissionRequestActivity.class.getName(), started.get().getComponent().getClassName());

        ActivityController<PermissionRequestActivity> page =
                Robolectric.buildActivity(PermissionRequestActivity.class, started.get()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(page.get()).getLastRequestedPermission();
        assertNotNull(asked);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);

        // CAMERA is granted on the shadow as well as in the result array, so any later permission
        // check agrees with the answer given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        page.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, page.get().isFinishing());
        // The answer is checked only after the page is destroyed and 200 ms are idled, which gives
        // the caller time to hear it.
        page.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Boolean.TRUE, answer.get());
    }

    @Test
    public void theRequestPageGoesFullScreenOverTheAppsActiveScreen() {
        HomeScreenEventsTest.startHome(RuntimeEnvironment.getApplication());
        PermissionRequestActivity page = Robolectric.buildActivity(PermissionRequestActivity.class).setup().get();
        // Full screen is applied on focus, so the test calls onWindowFocusChanged itself. The
        // flags must be exactly immersive-sticky plus hide-navigation, with no others.
        page.onWindowFocusChanged(true);
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION,
                page.getWindow().getDecorView().getSystemUiVisibility());
    }

    @Test
    public void aPermissionOnceGrantedAndLaterRevokedIsAskedForAgainNotSentToTheSettings() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionCheck.startCheckPermission(9, null);
        assertEquals(Manifest.permission.CAMERA, answerThePermissionPage(home, true));

        // After the grant, the permission is revoked through the shadow. The second request must
        // open the page and ask for CAMERA again instead of going to the settings.
        shadowOf(home.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        PermissionCheck.startCheckPermission(9, null);
        assertEquals(Manifest.permission.CAMERA, answerThePermissionPage(home, false));
    }

    @Test
    public void aQueuedRequestGrantedMeanwhileAnswersAndTheNextOneIsAsked() throws Exception {
        PermissionRequestManager.getManager().onDestroy(); // a request that another test left open goes
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Boolean> micAnswer = new AtomicReference<>();
        PermissionCheck.startCheckPermission(9, null);
        PermissionCheck.startCheckPermission(2, micAnswer::set);
        PermissionCheck.startCheckPermission(4, null);
        // The microphone is granted while its request waits behind the camera one. After the
        // camera page closes, code 2 must be answered true with no page, and the next page asked
        // is contacts.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(Manifest.permission.CAMERA, answerThePermissionPage(home, true));
        assertEquals(Manifest.permission.READ_CONTACTS, answerThePermissionPage(home, true));
        assertEquals(Boolean.TRUE, micAnswer.get());
    }

    @Test
    public void aRequestWithNoScreenToAskOnHearsNoAndTheNextOneIsAsked() throws Exception {
        PermissionRequestManager.getManager().onDestroy();
        // Clearing the stack manager's static instance leaves no screen to launch the page from,
        // so this request must be answered false instead of hanging.
        ReflectionHelpers.setStaticField(ActivityStackManager.class, "instance", null); // no screen of the app is open
        AtomicReference<Boolean> answer = new AtomicReference<>();
        PermissionCheck.startCheckPermission(9, answer::set);
        CarLayers.waitFor(() -> answer.get() != null);
        assertEquals(Boolean.FALSE, answer.get());

        // attach brings the stack manager back, so the activity built next is found and the
        // following request is asked normally.
        ActivityStackManager.getInstance().attach(RuntimeEnvironment.getApplication());
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionCheck.startCheckPermission(2, null);
        assertEquals(Manifest.permission.RECORD_AUDIO, answerThePermissionPage(home, true));
    }

    @Test
    public void aPhoneOnlyRequestQueuedBehindAnotherIsAskedOnThePhone() throws Exception {
        PermissionRequestManager.getManager().onDestroy();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionCheck.startCheckPermission(9, null);
        PermissionCheck.checkPermissionsOnPhone(List.of(PermissionBridge.getImpl().getCommonPermission(home, 2)), null);
        assertEquals(Manifest.permission.CAMERA, answerThePermissionPage(home, true));
        assertEquals(Manifest.permission.RECORD_AUDIO, answerThePermissionPage(home, true));
        // The phone-only request for code 2, queued behind the camera, gets its own page, and that
        // page's intent must carry PERMISSION_SHOW_CAR as false.
        assertFalse(lastPermissionPage.getBooleanExtra("PERMISSION_SHOW_CAR", true));
    }

    @Test
    public void cancellingAllRequestsAnswersTheQueuedOnesAndLaterRequestsAreAsked() throws Exception {
        PermissionRequestManager.getManager().onDestroy();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Boolean> queued = new AtomicReference<>();
        PermissionCheck.startCheckPermission(9, null);
        CarLayers.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // Consumes the cancelled request's page intent, so the next page found belongs to the
        // later request.
        shadowOf(home).getNextStartedActivity(); // the page of the request that is cancelled
        PermissionCheck.startCheckPermission(2, queued::set);
        // Cancelling must answer the queued microphone request false right away, since the next
        // line reads the answer with no idling.
        PermissionRequestManager.getManager().cancelAllPermissionRequest();
        assertEquals(Boolean.FALSE, queued.get());

        // The queue must accept new requests after a cancel: code 4 gets its own page.
        PermissionCheck.startCheckPermission(4, null);
        assertEquals(Manifest.permission.READ_CONTACTS, answerThePermissionPage(home, true));
    }

    @Test
    public void twoCallersAskingForTheSamePermissionBothHearTheAnswer() throws Exception {
        PermissionRequestManager.getManager().onDestroy();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Boolean> first = new AtomicReference<>();
        AtomicReference<Boolean> second = new AtomicReference<>();
        PermissionCheck.startCheckPermission(9, first::set);
        CarLayers.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // The second caller for the same code arrives while the first page is pending. A single
        // answered page must then satisfy both callers.
        PermissionCheck.startCheckPermission(9, second::set);
        assertEquals(Manifest.permission.CAMERA, answerThePermissionPage(home, true));
        assertEquals(Boolean.TRUE, first.get());
        assertEquals(Boolean.TRUE, second.get());
    }

    /** The intent of the permission page that answerThePermissionPage ran last. */
    private static Intent lastPermissionPage;

    /** Runs the permission page that the home screen started (as the manifest resolves it) and answers it; what it asked. */
    private static String answerThePermissionPage(Activity home, boolean grant) throws Exception {
        AtomicReference<Intent> started = new AtomicReference<>();
        CarLayers.waitFor(() -> {
            // Skips intents for other activities that the screen may have started first, and stops
            // at the first one for PermissionRequestActivity. An intent without a component
            // compares as null and is skipped.
            for (Intent next; started.get() == null && (next = shadowOf(home).getNextStartedActivity()) != null; ) {
                if (PermissionRequestActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) started.set(next);
            }
            return started.get() != null;
        });
        // Fails unless the package manager resolves the intent to a declared activity, so the page
        // must be reachable as the manifest defines it.
        assertNotNull(home.getPackageManager().resolveActivity(started.get(), 0));
        lastPermissionPage = started.get();
        ActivityController<PermissionRequestActivity> page = Robolectric.buildActivity(PermissionRequestActivity.class, started.get()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(page.get()).getLastRequestedPermission();
        // On a grant the shadow is updated too, so later checks see the permission as held. On a
        // refusal only the result array says so.
        if (grant) shadowOf(home.getApplication()).grantPermissions(asked.requestedPermissions);
        page.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        page.pause().stop().destroy();
        // The 200 ms idle lets the manager deliver the answer and launch the next queued page
        // before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return asked.requestedPermissions[0];
    }

    @Test
    public void theMusicCardAsksForTheAudioPermissionOnThePermissionPageAndOpensOnceGranted() throws Exception {
        // Clears any click timing left by earlier tests, so the card click below is not dropped.
        ClickThrottle.reset();
        HomeActivity home = HomeScreenEventsTest.startHome(RuntimeEnvironment.getApplication());
        // the home screen's own request comes first, and is refused
        assertEquals(Manifest.permission.READ_PHONE_STATE, answerThePermissionPage(home, false));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ((View) ((HomeLayout) home.findViewById(R.id.layout_home)).findCard(AppModule.MUSIC)).findViewById(R.id.view_card_bg).performClick();
        // The card's click asks for READ_MEDIA_AUDIO through the page. Once it is granted, the
        // local music layer must be on top of the router.
        assertEquals(Manifest.permission.READ_MEDIA_AUDIO, answerThePermissionPage(home, true));
        assertTrue(LayerRouter.getInstance().getTopFragment() instanceof LocalMusicLayer);
    }
}
