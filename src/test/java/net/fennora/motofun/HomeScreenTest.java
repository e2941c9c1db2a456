/*
 * Boots HomeActivity under Robolectric with its BLE service and its downloader service bound in
 * process, then walks the first-start pages by clicking their agree buttons and checks the
 * preferences each click writes. A second path fakes the media store with the Media provider and
 * with empty mp3 files known to ShadowMediaPlayer. It waits until the player's queue holds both
 * songs, opens the music card and taps the first song; HomeCallTest reuses this helper. Each click
 * advances the shadow clock first and idles the main looper afterwards, and waitFor polls for work
 * that finishes later.
 */
package net.fennora.motofun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import com.liulishuo.filedownloader.services.FileDownloadService;

import app.navi.ui.AppModule;
import net.fennora.carman.bluetooth.BleService;
import net.fennora.carman.bluetooth.FeatureSet;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.view.ClickThrottle;
import net.fennora.carman.music.MusicPlayingManager;
import net.fennora.carman.music.layer.LocalMusicLayer;
import net.fennora.carman.utils.SpUtil;
import net.fennora.motofun.fragment.PermissionSlideFragment;
import net.fennora.motofun.fragment.StatementPageFragment;
import net.fennora.motofun.view.DisclosurePagerView;
import net.fennora.motofun.view.LocationPermissionView;
import net.fennora.motofun.view.PrivacyView;
import net.fennora.motofun.view.HomeLayout;

/** The home screen's start: the privacy slides and the disclaimer on the first start, and the music card over the phone's music. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /** The phone's media store: two songs. */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        /**
         * Ignores the selection and the order and returns the same two rows on every query, each
         * with two strings, a file path and a duration of 180 000 or 200 000 ms.
         * MatrixCursor.addRow needs as many values as columns, so the projection must name four
         * columns in that order.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Alpha", "A", song("alpha"), 180_000L});
            cursor.addRow(new Object[]{"Beta", "B", song("beta"), 200_000L});
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Builds the path of name.mp3 in the app's files directory. The provider's rows and the
     * helper's created files use this same path, so ShadowMediaPlayer has media info for every
     * song the provider lists.
     */
    private static String song(String name) {
        return new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".mp3").getPath();
    }

    /**
     * Maps the BLE service intent, which carries the HUD feature in KEY_SUPPORT, and the
     * downloader's separate-process service intent to binders from Robolectric-built services. The
     * activity's bindService calls then connect in process. ClickThrottle is reset before the
     * activity is built.
     */
    private static HomeActivity startHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, BleService.class).putStringArrayListExtra("KEY_SUPPORT", new ArrayList<>(Arrays.asList(FeatureSet.FeatureType.HUD.getValue())));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, BleService.class),
                Robolectric.buildService(BleService.class).create().get().onBind(bind));
        Intent downloaderBind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(downloaderBind, downloaderBind.getComponent(),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(downloaderBind));
        ClickThrottle.reset();
        return Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
    }

    /**
     * Same polling as HomeCallTest: up to 5 s, with a 20 ms sleep and a main-looper idle each
     * round, and a final assert.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Moves the shadow system clock one second ahead before each tap, then runs what the tap
     * posted to the main looper. Back-to-back clicks in a test are therefore a second apart on the
     * app's clock.
     */
    private static void click(View button) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds a page by its view class among the pager's children rather than by index. The first
     * child of that class wins, and a missing page fails the test with the class name.
     */
    private static View page(ViewPager pager, Class<? extends View> kind) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (kind.isInstance(pager.getChildAt(i))) return pager.getChildAt(i);
        }
        throw new AssertionError(kind.getSimpleName() + " is not shown");
    }

    @Test
    public void theFirstStartShowsThePrivacySlidesThenTheDisclaimerUntilTheyAreAgreedTo() throws Exception {
        HomeActivity home = startHome();
        // With neither first-start preference set, the current fragment is the slides.
        PermissionSlideFragment slides = (PermissionSlideFragment) home.getCurrentFragment();
        ViewPager pager = slides.getView().findViewById(R.id.vPager);
        // The privacy agree records is_agree_privacy_umeng; after the location agree,
        // sp_permission_slide_pager is set and the disclaimer follows.
        click(page(pager, PrivacyView.class).findViewById(R.id.btn_agree));
        assertTrue(SpUtil.getBoolean(home, "is_agree_privacy_umeng", false));
        click(page(pager, DisclosurePagerView.class).findViewById(R.id.btn_agree));
        click(page(pager, LocationPermissionView.class).findViewById(R.id.btn_agree));
        assertTrue(SpUtil.getBoolean(home, "sp_permission_slide_pager", false));

        StatementPageFragment statement = (StatementPageFragment) home.getCurrentFragment();
        WebView text = statement.getView().findViewById(R.id.statement_webview);
        // The disclaimer text loads from the app's assets, the English file under the test's
        // locale.
        assertEquals("file:///android_asset/disclaimer_en.html", shadowOf(text).getLastLoadedUrl());
        click(statement.getView().findViewById(R.id.statement_ok));
        // The read default is true, so false shows that OK wrote isStatement. The statement
        // fragment is removed, and the activity stays open.
        assertFalse(SpUtil.getBoolean(home, "isStatement", true));
        assertFalse(home.isFinishing());
        assertFalse(statement.isAdded());
    }

    /** Starts the home screen (its first-start pages done) over two songs, opens the music card and plays the first. */
    static TextView playTheFirstSongFromTheMusicCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers Media under "media", the media store's authority, so the app's queries for
        // audio reach it.
        Robolectric.buildContentProvider(Media.class).create("media");
        // Audio read permission lets the app query the store. Phone-state permission is granted
        // here too, so that HomeCallTest's call states reach the app.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_PHONE_STATE);
        for (String name : new String[]{"alpha", "beta"}) {
            // Each song gets an empty file and a media entry of 180 000 ms with no preparation
            // delay, so the shadow player can prepare it even though the file holds no audio.
            new java.io.FileOutputStream(song(name)).close();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song(name)), new ShadowMediaPlayer.MediaInfo(180_000, 0));
        }
        // Both first-start preferences are marked done, so the home screen opens on its cards.
        SpUtil.put(app, "isStatement", false);
        SpUtil.put(app, "sp_permission_slide_pager", true);
        HomeActivity home = startHome();
        // the app's start hands the media store's songs to the player's queue
        waitFor(() -> MusicPlayingManager.get().getMusicPlaying().getPlayingList().size() == 2);

        HomeLayout cards = home.findViewById(R.id.layout_home);
        // Tapping the music card's background makes LocalMusicLayer the top fragment of
        // LayerRouter.
        click(((View) cards.findCard(AppModule.MUSIC)).findViewById(R.id.view_card_bg));
        LocalMusicLayer layer = (LocalMusicLayer) LayerRouter.getInstance().getTopFragment();
        ListView songs = layer.getView().findViewById(net.fennora.carman.music.R.id.local_list);
        assertEquals("Alpha", songs.getAdapter().getItem(0));
        assertEquals("Beta", songs.getAdapter().getItem(1));

        // Clicking position 0 plays Alpha. The button text changing to music_pause shows that
        // playback has started.
        songs.performItemClick(songs.getChildAt(0), 0, 0);
        TextView playPause = layer.getView().findViewById(net.fennora.carman.music.R.id.img_music_playpause);
        waitFor(() -> app.getString(net.fennora.carman.common.R.string.music_pause).contentEquals(playPause.getText()));
        return playPause;
    }

    @Test
    public void theMusicCardListsThePhonesMusicAndATapPlaysIt() throws Exception {
        playTheFirstSongFromTheMusicCard();
        // The player's current title confirms that the tapped row is the one playing.
        assertEquals("Alpha", MusicPlayingManager.get().getMusicPlaying().getPlayingInfo().getTitle());
    }
}
