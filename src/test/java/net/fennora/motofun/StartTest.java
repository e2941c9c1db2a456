/*
 * Checks the app's start through its manifest. The Robolectric application is the MainApp
 * singleton that AppContext and Utils also return, resource ids resolve by name in the manifest's
 * package, and the launcher intent finds MainActivity. MainActivity's welcome page stores the
 * caller's from extra and hands on to HomeActivity, whose layout shows the title and navigation
 * cards. The last test sends a speech intent to the home screen twice, first without and then with
 * a stored car channel, and registers one assistant launcher for it to find.
 */
package net.fennora.motofun;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.blankj.utilcode.util.Utils;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.utils.SpeechHelper;
import net.fennora.carman.utils.SpUtil;



import net.fennora.motofun.fragment.LaunchPageFragment;
import net.fennora.motofun.view.HomeLayout;

import app.navi.ui.AppModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start through the manifest, and the resource ids that the first commit's R classes give. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void theManifestStartsTheAppWithItsResources() {
        Application app = RuntimeEnvironment.getApplication();
        // The package name the app runs under is the build's application id.
        assertEquals(BuildConfig.APPLICATION_ID, app.getPackageName());
        // the manifest's start created MainApp, and its onCreate set up what the code reads
        assertSame(app, MainApp.getInstance());
        assertSame(app, AppContext.getApplication());
        assertSame(app, Utils.getApp());
        assertNotNull(((MainApp) app).getViewModelStore());
        Resources res = app.getResources();
        assertEquals("MotoFun", res.getString(R.string.app_name));
        // the first commit's R classes keep their ids, attr's type id included
        // (the resources stay in the manifest's package; the app runs under its application id)
        assertEquals(net.fennora.carman.bluetooth.R.attr.font, res.getIdentifier("font", "attr", "net.fennora.motofun"));
        assertEquals(R.id.tv_left, res.getIdentifier("tv_left", "id", "net.fennora.motofun"));
    }

    @Test
    public void theLauncherShowsTheWelcomePageWhichKeepsWhereTheAppWasOpenedFrom() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first launcher match for this package is MainActivity.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name);
        // The from extra ends up under whichbusiness. Since mideto is only the read default,
        // reading back partner shows that the extra was stored.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch.putExtra("from", "partner")).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof LaunchPageFragment);
        assertEquals("partner", SpUtil.getString(app, "net.fennora.carman.whichbusiness", "mideto"));
    }

    @Test
    public void theWelcomePageHandsOnToTheHomeScreenWithItsCards() {
        Application app = RuntimeEnvironment.getApplication();
        AppServices.bind(app);
        // With no from extra, MainActivity starts HomeActivity and finishes. The intent it started
        // is then used to build the home screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // the home screen shows its cards: the title card first, then the navigation card
        HomeLayout cards = home.findViewById(R.id.layout_home);
        assertNotNull(cards.findCard(AppModule.NONE));
        assertNotNull(cards.findCard(AppModule.NAVI));
    }

    @Test
    public void theSpeechCommandOpensTheOneInstalledAssistantOnceTheCarsChannelIsKnown() {
        Application app = RuntimeEnvironment.getApplication();
        AppServices.bind(app);
        SpUtil.put(app, "isStatement", false);
        SpUtil.put(app, "sp_permission_slide_pager", true);
        // The second entry of GOOGLE_ASSISTANT serves as a package name. A launcher activity is
        // registered under it, so the package manager finds it installed.
        String assistant = SpeechHelper.GOOGLE_ASSISTANT[1];
        ComponentName launcher = new ComponentName(assistant, assistant + ".Launcher");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        Intent speech = new Intent("net.fennora.carman.speech");
        Robolectric.buildActivity(HomeActivity.class, speech).setup();
        // Without a stored channel, the speech intent leaves nothing under which_speech.
        assertEquals("", SpUtil.getString(app, "which_speech", ""));

        // the linked car's channel (ChannelUtil keeps it under this key)
        SpUtil.put(app, "sp_link_channel", "51");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, speech).setup().get();
        Intent started = shadowOf(home).getNextStartedActivity();
        // Pops started intents until one carries ACTION_VOICE_COMMAND. If none does, started ends
        // up null and the next line fails the test.
        while (started != null && !Intent.ACTION_VOICE_COMMAND.equals(started.getAction())) {
            started = shadowOf(home).getNextStartedActivity();
        }
        // The voice command is aimed at the assistant's package, and that package is then stored
        // as which_speech.
        assertEquals(assistant, started.getPackage());
        assertEquals(assistant, SpUtil.getString(app, "which_speech", ""));
    }
}
