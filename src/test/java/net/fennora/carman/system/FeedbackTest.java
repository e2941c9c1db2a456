/*
 * Drives the feedback path through real views. A menu click on a HomeTitleView built on a hosted
 * Page pushes the settings fragment onto the LayerRouter, and a click on its feedback row makes a
 * FeedbackFragment the page's current fragment. Submit is then pressed twice: with both fields
 * empty nothing is started, and once content and contact are filled it starts a chooser wrapping a
 * send intent. Every click goes through the click helper, so each one passes the throttle and its
 * posted work has run before the next lookup.
 */
package net.fennora.carman.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystemClock;

import com.liulishuo.filedownloader.services.FileDownloadService;

import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.mirror.CarLayers;
import net.fennora.carman.system.fragment.FeedbackFragment;
import net.fennora.motofun.view.HomeTitleView;

/** The home title's menu opens the settings; their feedback row opens the feedback page, which hands what was written to an app. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * Host activity whose fragment container is the window's content frame, so fragments pushed
     * for it fill the root view.
     */
    public static class Page extends BaseActivity {
        @Override
        public int getContainerId() {
            return android.R.id.content;
        }
    }

    @After
    public void tearDown() {
        // LayerRouter is a singleton that outlives each test; releasing its layers keeps the
        // settings and feedback pages from being seen by later tests.
        LayerRouter.getInstance().releaseAll();
    }

    /** A click that the click throttle lets through, then the main thread idled. */
    public static void click(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        // Idling runs the fragment transactions and handlers the click posted, so the next
        // findViewById sees the page it opened.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSettingsFeedbackRowOpensThePageThatSendsWhatWasWrittenOnly() {
        Application application = RuntimeEnvironment.getApplication();
        Intent downloaderBind = new Intent(application, FileDownloadService.SeparateProcessService.class);
        // The downloader's separate-process service is answered in-process: a bind for this intent
        // gets the binder of a service Robolectric builds here.
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(downloaderBind, downloaderBind.getComponent(),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(downloaderBind));
        Page page = CarLayers.host(Robolectric.buildActivity(Page.class).setup().get());
        click(new HomeTitleView(page).findViewById(net.fennora.motofun.R.id.v_menu));
        click(LayerRouter.getInstance().getTopFragment().getView().findViewById(net.fennora.motofun.R.id.rl_system_feedback));
        FeedbackFragment feedback = (FeedbackFragment) page.getCurrentFragment();

        View form = feedback.getView();
        ShadowApplication app = shadowOf(page.getApplication());
        // Both fields are still empty here, so this submit must start nothing.
        click(form.findViewById(R.id.btn_submit));
        assertNull(app.getNextStartedActivity());
        ((TextView) form.findViewById(R.id.et_feed_content)).setText("The map froze");
        ((TextView) form.findViewById(R.id.et_contact)).setText("ann@example.com");
        click(form.findViewById(R.id.btn_submit));
        Intent chooser = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the content, a newline, then the contact.
        assertEquals("The map froze\nann@example.com", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
