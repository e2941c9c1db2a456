/*
 * Builds the car home's card view and palace grid on the CarLayers host activity and checks them
 * through their child views. Card types are read from the pager's IMirrorCard children and clicks
 * are fired directly. The main looper is then idled before the LayerRouter's top layer is
 * inspected. Each test destroys its view, and tearDown resets the router and the tile click
 * counter, which are static and would otherwise carry over.
 */
package net.fennora.carman.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.NonNull;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.channel.VipStatus;
import app.mirror.appmanager.AppManagerNewLayer;
import app.navi.ui.AppModule;

import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.view.IMirrorCard;
import net.fennora.carman.common.view.MirrorHomeViewPager;
import net.fennora.carman.utils.PageSetting;
import net.fennora.carman.utils.SpUtil;
import net.fennora.custom.home.R;
import net.fennora.custom.home.palace_grid.PalaceGrid;

/** The car home: its cards (each opening its function) and the palace grid's members-only tile. */
@RunWith(RobolectricTestRunner.class)
public class CarHomeTest {

    /**
     * Without this, a layer opened or a click counted in one test would still be seen by the next
     * one.
     */
    @After
    public void tearDown() {
        LayerRouter.getInstance().releaseAll();
        VipTile.clicks = 0;
    }

    @Test
    public void homeShowsTheFixedCardsAndTheAppManagerCardOpensItsLayer() {
        Activity host = CarLayers.host();
        MirrorHomeCardView home = new MirrorHomeCardView(host, null);
        MirrorHomeViewPager pager = home.findViewById(net.fennora.carman.ec.R.id.view_pager);
        List<AppModule> types = new ArrayList<>();
        View managerCard = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            IMirrorCard card = (IMirrorCard) pager.getChildAt(i);
            types.add(card.getCardType());
            if (card.getCardType() == AppModule.MANAGER_APP) managerCard = pager.getChildAt(i);
        }
        // On the phone's screen: phone, music, settings and the app manager; no OTA card.
        assertTrue(types.toString(), types.containsAll(List.of(AppModule.PHONE, AppModule.MUSIC, AppModule.SETTING, AppModule.MANAGER_APP)));
        assertFalse(types.contains(AppModule.OTA));

        SystemClock.sleep(700); // past the clicks' shared throttle
        managerCard.performClick();
        // Idling lets any navigation that the click posted finish before the top layer is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LayerRouter.getInstance().getTopFragment() instanceof AppManagerNewLayer);
        home.onDestroy();
    }

    @Test
    public void theYoutubeCardOpensTheVideoPageWhichWaitsBehindItsNotice() {
        // CarLayers.host() is called only for its effect, and its result is unused; the home below
        // is built on the application context.
        CarLayers.host();
        MirrorHomeCardView home = new MirrorHomeCardView(RuntimeEnvironment.getApplication(), null);
        SystemClock.sleep(700); // past the clicks' shared throttle
        findCard(home, AppModule.YOUTOBE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View page = LayerRouter.getInstance().getTopFragment().getView();
        View web = page.findViewById(net.fennora.carman.ec.R.id.web_view);
        // The web view stays hidden until the notice's agree button is pressed. It is visible
        // right after the click with no looper idle, so the switch happens within the click
        // itself.
        assertEquals(View.GONE, web.getVisibility());
        page.findViewById(net.fennora.carman.ec.R.id.btn_agree).performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        home.onDestroy();
    }

    @Test
    public void theGoogleMapCardStaysWhenTheHomeIsRebuilt() {
        // Written before the home is built; the test then expects a GOOGLE_MAP card among its
        // cards.
        SpUtil.put(RuntimeEnvironment.getApplication(), "sp_flavor", 2);
        MirrorHomeCardView home = new MirrorHomeCardView(CarLayers.host(), null);
        assertNotNull(findCard(home, AppModule.GOOGLE_MAP));
        // Clearing the membership cache and running 200 ms of looper time gives the home a chance
        // to rebuild its cards, and the Google map card must still be there afterwards.
        VipStatus.clearVipCache();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNotNull(findCard(home, AppModule.GOOGLE_MAP));
        home.onDestroy();
    }

    @Test
    public void aDestroyedHomeNoLongerRebuildsItsCardsOnAReset() {
        MirrorHomeCardView home = new MirrorHomeCardView(CarLayers.host(), null);
        MirrorHomeViewPager pager = home.findViewById(net.fennora.carman.ec.R.id.view_pager);
        // The home is destroyed and the pager then emptied by hand, so any child seen after the
        // reset could only come from a rebuild.
        home.onDestroy();
        pager.removeAllViews();
        PageSetting.getInstance().notifyReset(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A count of 0 shows the destroyed home did not respond to the reset.
        assertEquals(0, pager.getChildCount());
    }

    /**
     * Returns the first pager child whose card type matches, or null if none does; every child is
     * cast to IMirrorCard, so a child that is not a card would throw ClassCastException.
     */
    private static View findCard(MirrorHomeCardView home, AppModule type) {
        MirrorHomeViewPager pager = home.findViewById(net.fennora.carman.ec.R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((IMirrorCard) pager.getChildAt(i)).getCardType() == type) return pager.getChildAt(i);
        }
        return null;
    }

    @Test
    public void membersOnlyTileRunsOnlyWithTheTwinSpaceMembership() {
        Activity host = CarLayers.host();
        MirrorPalaceGridView grid = new MirrorPalaceGridView(host);
        // The tile is registered with VipTile's class, so the grid's "vip" entry is a VipTile
        // whose performClick only counts.
        grid.getHolder().addPalaceGrid(new PalaceGrid("vip", "VIP", VipTile.class));
        View icon = findTile(grid, "vip");

        // Without the membership the tap goes to the member centre, not to the tile.
        icon.performClick();
        assertEquals(0, VipTile.clicks);

        // commit() stores twin_space_valid synchronously, so the next tap already sees the
        // membership.
        host.getSharedPreferences("vip_status", Context.MODE_PRIVATE).edit().putBoolean("twin_space_valid", true).commit();
        // Waits out the shared click throttle again, because the first tap counted against it.
        SystemClock.sleep(700);
        icon.performClick();
        assertEquals(1, VipTile.clicks);
        grid.onDestroy();
    }

    /**
     * Finds the tile's position in the holder and takes the draggable grid's child at that
     * position, returning its icon view, which is what the test taps.
     */
    private static View findTile(MirrorPalaceGridView grid, String key) {
        View pager = grid.findViewById(R.id.draggable_grid);
        int position = grid.getHolder().findPositionWithPalaceGrid(key);
        return ((android.view.ViewGroup) pager).getChildAt(position).findViewById(R.id.iv_icon);
    }

    /**
     * A members-only grid item whose performClick only counts and reports the click handled, so
     * the test can tell whether a tap reached the tile itself.
     */
    public static class VipTile extends PalaceGridVIPItem {
        /**
         * Static so the test can read it without a reference to the instance the grid creates;
         * tearDown resets it to 0.
         */
        static int clicks;

        public VipTile(@NonNull Context context, @NonNull PalaceGrid item) {
            super(context, item);
        }

        @Override
        public boolean performClick() {
            clicks++;
            return true;
        }
    }
}
