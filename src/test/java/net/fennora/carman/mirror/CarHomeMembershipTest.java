/*
 * Runs a membership refresh end to end on top of AppBackendCase. The map card is built while the
 * cached "mapbox_valid" flag is true, so its vipView starts hidden. A token is then stored and
 * VipStatus.refreshVipStatus() is called. The test polls until the answer has made the badge
 * visible, then destroys the home.
 */
package net.fennora.carman.mirror;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.channel.VipStatus;
import app.navi.ui.AppModule;
import appbackend.AppBackendCase;
import net.fennora.carman.common.view.IMirrorCard;
import net.fennora.carman.common.view.MirrorHomeViewPager;
import net.fennora.carman.utils.SpUtil;

/** The membership's answer reaches the car home: a map card whose membership lapsed shows its members-only badge again. */
@RunWith(RobolectricTestRunner.class)
public class CarHomeMembershipTest extends AppBackendCase {

    @Test
    public void anUnpaidAnswerPutsTheBadgeBackOnTheMapCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The cards exist as soon as the home is constructed (they are searched for at once), so
        // both settings have to be written before that.
        SpUtil.put(app, "sp_mapbox_mode", 1);
        // commit() writes synchronously, so the flag is already stored when the home is built on
        // the next line.
        app.getSharedPreferences("vip_status", 0).edit().putBoolean("mapbox_valid", true).commit();
        MirrorHomeCardView home = new MirrorHomeCardView(CarLayers.host(), null);
        MirrorHomeViewPager pager = home.findViewById(net.fennora.carman.ec.R.id.view_pager);
        MirrorMapBoxCard map = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((IMirrorCard) pager.getChildAt(i)).getCardType() == AppModule.MAPBOX) map = (MirrorMapBoxCard) pager.getChildAt(i);
        }
        assertEquals(View.GONE, map.vipView.getVisibility());

        SpUtil.put(app, "X-TOKEN", "tk-1");
        VipStatus.refreshVipStatus();
        // Each round idles the main looper and sleeps 50 ms, so both posted main-thread work and
        // work on other threads can finish. With 100 rounds the assert below fails after about
        // five seconds.
        for (int i = 0; i < 100 && map.vipView.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, map.vipView.getVisibility());
        // A destroyed home ignores later resets (see CarHomeTest), so this home does not rebuild
        // cards in later tests.
        home.onDestroy();
    }
}
