/*
 * Hosts the first-start slides in a plain AppCompatActivity and records each callback the fragment
 * makes in results. page() finds a slide among the ViewPager's attached children, and click()
 * spaces each click a second after the previous one before pressing.
 */
package net.fennora.motofun.fragment;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.common.view.ClickThrottle;
import net.fennora.carman.utils.SpUtil;
import net.fennora.motofun.R;
import net.fennora.motofun.view.PrivacyView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first start's slides (agreeing to them is HomeScreenTest's): refusing the privacy policy ends the flow. */
@RunWith(RobolectricTestRunner.class)
public class PermissionSlideFragmentTest {
    /**
     * Callback names in the order they arrive, so a test can check both which callbacks ran and
     * how many times.
     */
    private final List<String> results = new ArrayList<>();

    private PermissionSlideFragment show(AppCompatActivity activity) {
        PermissionSlideFragment slides = new PermissionSlideFragment();
        slides.setCallback(new PermissionSlideFragment.PermissionCallback() {
            @Override
            public void onComplete() {
                results.add("complete");
            }

            @Override
            public void onCancel() {
                results.add("cancel");
            }
        });
        // commitNow attaches the fragment and builds its view before returning, so getView() is
        // not null for the caller.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, slides).commitNow();
        return slides;
    }

    @Before
    public void forgetTheLastClick() {
        ClickThrottle.reset();
    }

    private static void click(View button) {
        // One second of clock before the click keeps it apart from any earlier click in time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        button.performClick();
    }

    private static View page(ViewPager pager, Class<? extends View> kind) {
        // Lets the pager attach its page views; only attached children are searched, so a slide
        // that is not yet attached is reported as not shown.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (kind.isInstance(pager.getChildAt(i))) return pager.getChildAt(i);
        }
        throw new AssertionError(kind.getSimpleName() + " is not shown");
    }

    @Test
    public void refusingThePrivacyPolicyEndsTheFlow() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PermissionSlideFragment slides = show(activity);
        ViewPager pager = slides.getView().findViewById(R.id.vPager);
        View disagree = page(pager, PrivacyView.class).findViewById(R.id.btn_disagree);
        click(disagree);
        // Refusing must finish the activity, send exactly one cancel and no complete, and leave
        // the stored privacy agreement false.
        assertTrue(activity.isFinishing());
        assertEquals(List.of("cancel"), results);
        assertFalse(SpUtil.getBoolean(activity, "is_agree_privacy_umeng", false));
    }
}
