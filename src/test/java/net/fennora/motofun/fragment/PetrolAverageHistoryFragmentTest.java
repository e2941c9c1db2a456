package net.fennora.motofun.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import net.fennora.carman.common.view.ClickThrottle;
import net.fennora.carman.utils.SpUtil;
import net.fennora.motofun.R;

/** The fuel history lists the stored records of the picked days: by default the last week up to today. */
@RunWith(RobolectricTestRunner.class)
public class PetrolAverageHistoryFragmentTest {

    private static String daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    /** The click throttle's static time stays behind for later tests, whose clocks start again: clear it. */
    @org.junit.After
    public void forgetTheLastClick() {
        ClickThrottle.reset();
    }

    @Test
    public void theLastWeeksRecordsAreListedAndBackReturnsToThePicker() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SpUtil.put(activity, "sp_consume_oil_history", "[{\"date\":\"" + daysAgo(0) + "\",\"oilConsume\":41},"
                + "{\"date\":\"" + daysAgo(3) + "\",\"oilConsume\":38},{\"date\":\"" + daysAgo(30) + "\",\"oilConsume\":52}]");
        PetrolAverageHistoryFragment fragment = new PetrolAverageHistoryFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.requireView();
        View confirm = root.findViewById(R.id.tv_view);
        assertTrue(confirm.isEnabled());

        // the confirm button is throttled against the last click anywhere in the app (a static time)
        ClickThrottle.reset();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        confirm.performClick();

        RecyclerView list = root.findViewById(R.id.rc_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(fragment.onBackPressed());
        assertEquals(View.VISIBLE, root.findViewById(R.id.view_time_picker).getVisibility());
    }
}
