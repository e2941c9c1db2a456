/*
 * Checks FakePointLocationProvider against a LocationConsumer that only records what it is given.
 * The point stored under KEY_CONFIG_FAKE_LOCATION_GPS as longitude then latitude must arrive every
 * two seconds, with a bearing that changes on each update. Updates must stop once the consumer
 * unregisters. Points and bearings go into lists, so counts and values can be checked after the
 * main looper is idled.
 */
package location.fake;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.mapbox.geojson.Point;
import com.mapbox.maps.plugin.locationcomponent.LocationConsumer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The debug fake GPS hands the configured point, turning, to the map's location consumers until the last one leaves. */
@RunWith(RobolectricTestRunner.class)
public class FakePointLocationProviderTest {
    private final List<Point> points = new ArrayList<>();
    private final List<Double> bearings = new ArrayList<>();

    /**
     * Keeps only the first element of each update and ignores the animator options, which is all
     * the assertions need.
     */
    private final LocationConsumer consumer = new LocationConsumer() {
        @Override
        public void onLocationUpdated(Point[] location, Function1<? super ValueAnimator, Unit> options) {
            points.add(location[0]);
        }

        @Override
        public void onBearingUpdated(double[] bearing, Function1<? super ValueAnimator, Unit> options) {
            bearings.add(bearing[0]);
        }

        @Override
        public void onPuckLocationAnimatorDefaultOptionsUpdated(Function1<? super ValueAnimator, Unit> options) {
        }
    };

    @Test
    public void theConfiguredPointReachesTheConsumerEveryTwoSecondsUntilItLeaves() {
        SPUtils.getInstance().put("KEY_CONFIG_FAKE_LOCATION_GPS", "116.4,39.9");
        FakePointLocationProvider provider = new FakePointLocationProvider();
        provider.registerLocationConsumer(consumer);
        // 4100 simulated ms must give exactly two updates, which fits updates at about 2000 and
        // 4000 ms. The bearings 30 then 60 show a step of 30 degrees per update.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));

        assertEquals(2, points.size());
        assertEquals(116.4, points.get(0).longitude(), 1e-9);
        assertEquals(39.9, points.get(0).latitude(), 1e-9);
        assertEquals(30.0, bearings.get(0), 0);
        assertEquals(60.0, bearings.get(1), 0);

        provider.unRegisterLocationConsumer(consumer);
        // Ten more seconds would give about five more updates if the provider were still sending,
        // so the count must stay at 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertEquals(2, points.size());
    }
}
