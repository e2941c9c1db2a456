/*
 * Runs the About and debug pages in a minimal host activity and drives them on Robolectric's main
 * looper. open() builds the host, shows a fragment and drains pending main-thread work, so views
 * can be looked up at once. tap() moves the looper's clock forward before each click, so any logic
 * that counts taps by time sees real gaps between them. ClickThrottle keeps static state, so it is
 * reset before every test; otherwise a click remembered from an earlier test could swallow the
 * first tap.
 */
package net.fennora.motofun.fragment;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.common.view.ClickThrottle;
import net.fennora.carman.system.fragment.DebugFragment;
import net.fennora.carman.system.view.fragment.FennoraActiveFragment;
import net.fennora.carman.utils.SpUtil;
import app.debug.AppUtil;
import net.fennora.motofun.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About: the version and this year's copyright; the privacy link opens the policy; five quick taps on the version open the debug page, whose DPI field stores what is typed, seven on the logo the activation page. */
@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    /**
     * The smallest BaseActivity that can host these fragments; getContainerId tells showFragment
     * to place them in the window's content view.
     */
    public static class Page extends BaseActivity {
        @Override
        public int getContainerId() {
            return android.R.id.content;
        }
    }

    @Before
    public void forgetTheLastClick() {
        ClickThrottle.reset();
    }

    private static Page open(Fragment fragment) {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        page.showFragment(fragment, false);
        // Draining the main looper lets the fragment transaction and view creation finish before
        // the caller looks up any view.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static void tap(View view, long afterMillis) {
        // idleFor advances the clock by afterMillis and runs every task due in that span, so taps
        // made in a row land that many milliseconds apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(afterMillis));
        view.performClick();
        // Runs work the click posted, such as a page change, before the caller asserts on the
        // current fragment.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aboutShowsTheVersionAndTheCopyrightAndLeadsToPrivacy() {
        Page page = open(new AboutFragment());
        TextView version = page.findViewById(R.id.tv_version);
        // The version line must match AppUtil.getUserAgent exactly, not just contain it.
        assertEquals(AppUtil.getUserAgent(page), version.getText().toString());
        String copyright = ((TextView) page.findViewById(R.id.tv_copyright)).getText().toString();
        // The year is read from the current calendar, so the check follows the clock rather than a
        // fixed year.
        assertTrue(copyright, copyright.contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));

        tap(page.findViewById(R.id.tv_privacy), 1000);
        assertTrue(page.getCurrentFragment() instanceof PrivacyFragment);
    }

    @Test
    public void fiveQuickTapsOnTheVersionOpenTheDebugPageAndSlowOnesDoNot() {
        Page page = open(new AboutFragment());
        TextView version = page.findViewById(R.id.tv_version);
        // a phone has been up a while: its first taps are not "within three seconds" of zero
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // Five taps 800 ms apart: from the first to the fifth is 4 × 800 = 3200 ms, just over
        // three seconds, so the About page must stay.
        for (int i = 0; i < 5; i++) tap(version, 800);
        assertTrue(page.getCurrentFragment() instanceof AboutFragment);
        // Four more taps 500 ms apart: with the last slow tap, five taps now fall within 4 × 500 =
        // 2000 ms, so the debug page must open.
        for (int i = 0; i < 4; i++) tap(version, 500);
        assertTrue(page.getCurrentFragment() instanceof DebugFragment);
    }

    @Test
    public void aDpiTooLongForTheDebugFieldLeavesTheStoredOne() {
        // The debug page is shown directly here, not reached through the taps on the version.
        Page page = open(new DebugFragment());
        EditText dpi = page.findViewById(net.fennora.carman.system.R.id.item_dpi);
        dpi.setText("480");
        // The second value is eleven digits, 99,999,999,999, which is above the int limit of
        // 2,147,483,647, so the stored value must stay at the 480 typed before it.
        dpi.setText("99999999999");
        assertEquals(480, SpUtil.getInt(page, "SP_DPI", 0));
    }

    @Test
    public void sevenQuickTapsOnTheLogoOpenTheActivationPageWhichAsksForAValidNumberThenACode() {
        Page page = open(new AboutFragment());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // Seven taps 300 ms apart: from the first to the seventh is 6 × 300 = 1800 ms, well inside
        // the window.
        for (int i = 0; i < 7; i++) tap(page.findViewById(R.id.iv_applogo), 300);
        assertTrue(page.getCurrentFragment() instanceof FennoraActiveFragment);

        View form = page.getCurrentFragment().getView();
        TextView number = form.findViewById(net.fennora.carman.system.R.id.et_phone);
        // Five digits are refused: the toast asks for a valid number, and the get-code button
        // stays enabled so the user can try again.
        number.setText("12345");
        View getCode = form.findViewById(net.fennora.carman.system.R.id.btn_get);
        getCode.performClick();
        assertEquals(page.getString(net.fennora.carman.system.R.string.tpl_verify_valid_number), ShadowToast.getTextOfLatestToast());
        assertTrue(getCode.isEnabled());
        number.setText("13800000000");
        // With a valid eleven-digit number but no code entered, login is refused with the
        // valid-code toast instead.
        form.findViewById(net.fennora.carman.system.R.id.btn_login).performClick();
        assertEquals(page.getString(net.fennora.carman.system.R.string.tpl_verify_valid_code), ShadowToast.getTextOfLatestToast());
    }
}
